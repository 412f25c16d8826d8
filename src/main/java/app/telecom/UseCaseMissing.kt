package app.telecom

import app.feature.Feature

/// Use cases required by a feature that are missing. Carries the use-case name(s) and the
/// feature that needs them.
data class UseCaseMissing(val requiredUseCases: String, val featureRequiring: Feature) : FeatureIssue

// Stand-in for CameraX's feature-group issue type (under the invented name the dead
// app.telecom.UseCaseMissing uses).
package app.telecom

interface FeatureIssue

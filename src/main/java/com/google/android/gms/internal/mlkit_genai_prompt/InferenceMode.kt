/*
 * Three modes: inference without a cache, with one, or cache only.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

/** How a request uses the prompt caches. */
enum class InferenceMode {
    INFERENCE_WITHOUT_CACHE,
    INFERENCE_WITH_CACHE,
    INFERENCE_CACHE_ONLY,
}

/*
 * Maps inference modes to fixed integer codes and fetches the app Context from GenAiRuntime.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import com.google.mlkit.genai.prompt.GenerationConfig

internal object GenAiUtils {
  fun mapInferenceModeToCode(config: GenerationConfig, mode: InferenceMode): Int {
    return when (mode) {
      InferenceMode.INFERENCE_WITHOUT_CACHE -> 636
      InferenceMode.INFERENCE_WITH_CACHE -> 643
      InferenceMode.INFERENCE_CACHE_ONLY -> 644
    }
  }

  fun getAppContext(): Context {
    // The !! throws NullPointerException if the context state has no value yet.
    return GenAiRuntime.getContextState().value!!
  }
}

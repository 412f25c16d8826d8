/*
 * Lets content generation be invoked as a function, forwarding each request and streaming callback
 * to GenAiRuntime.generateContentInternal.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import com.google.mlkit.genai.common.StreamingCallback
import com.google.mlkit.genai.prompt.GenerateContentRequest

internal class GenerateContentFunction(private val receiver: GenAiRuntime) {
  suspend operator fun invoke(
    request: GenerateContentRequest,
    callback: StreamingCallback,
  ) = receiver.generateContentInternal(request, callback)
}

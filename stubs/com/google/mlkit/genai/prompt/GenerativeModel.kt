// Stand-in for ML Kit GenAI Prompt's public types (com.google.mlkit:genai-prompt, Google Maven only):
// the model interface, its configuration, requests, responses and cached contexts. The model itself
// is com.google.android.gms.internal.mlkit_genai_prompt.zzou (GenAiRuntime), made by Generation.getClient().
package com.google.mlkit.genai.prompt

import android.graphics.Bitmap
import com.google.mlkit.genai.common.DownloadStatus
import com.google.mlkit.genai.common.StreamingCallback
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.flow.Flow

interface GenerativeModel {
    /** A FeatureStatus value. */
    suspend fun checkStatus(): Int

    fun download(): Flow<DownloadStatus>

    suspend fun generateContent(request: GenerateContentRequest): GenerateContentResponse

    suspend fun generateContent(prompt: String): GenerateContentResponse =
        generateContent(GenerateContentRequestKt.generateContentRequest(TextPart(prompt), zzb()))

    /** Also hands the answer's text to [streamingCallback] as it comes. */
    suspend fun generateContent(request: GenerateContentRequest, streamingCallback: StreamingCallback): GenerateContentResponse

    suspend fun generateContent(prompt: String, streamingCallback: StreamingCallback): GenerateContentResponse =
        generateContent(GenerateContentRequestKt.generateContentRequest(TextPart(prompt), zzb()), streamingCallback)

    suspend fun getBaseModelName(): String

    suspend fun countTokens(request: GenerateContentRequest): CountTokensResponse

    /** Loads the model ahead of the first request. */
    suspend fun warmup()

    suspend fun clearImplicitCaches()

    fun getCaches(): Caches

    /** The executor that the Java futures run on. */
    fun zzf(): ExecutorService
}

class GenerationConfig private constructor() {
    class Builder {
        fun build() = GenerationConfig()
    }

    companion object {
        fun builder() = Builder()
    }
}

class TextPart(val textString: String)

class ImagePart(val bitmap: Bitmap) {
    val width get() = bitmap.width
    val height get() = bitmap.height

    companion object
}

class PromptPrefix(val textString: String)

class GenerateContentRequest private constructor(
    val image: ImagePart?,
    val text: TextPart,
    val promptPrefix: PromptPrefix?,
) {
    /**
     * These five are fixed here, and the builder sets none of them; ML Kit's request builder lets
     * each be set.
     */
    val temperature = 0f
    val topK = 3
    val seed = 0
    val candidateCount = 1
    val maxOutputTokens = 256

    class Builder(private val image: ImagePart?, private val text: TextPart) {
        private var promptPrefix: PromptPrefix? = null

        fun setPromptPrefix(promptPrefix: PromptPrefix) = apply { this.promptPrefix = promptPrefix }

        fun build() = GenerateContentRequest(image, text, promptPrefix)
    }

    companion object {
        fun builder(text: TextPart) = Builder(null, text)
        fun builder(image: ImagePart?, text: TextPart) = Builder(image, text)
    }
}

class Candidate private constructor(val text: String, val finishReason: Int) {
    companion object {
        fun zza(text: String, finishReason: Int) = Candidate(text, finishReason)
    }
}

class GenerateContentResponse private constructor(val candidates: List<Candidate>) {
    companion object {
        fun zza(candidates: List<Candidate>) = GenerateContentResponse(candidates)
    }
}

class CountTokensResponse(val totalTokens: Int)

class CreateCachedContextRequest(val name: String, val promptPrefix: PromptPrefix)

class CachedContext(val name: String, val promptPrefix: PromptPrefix)

// Stand-in for AICore's on-device model, a device this machine does not have. The model's feature
// is unavailable until its status is set; once available, the model answers each request from the
// request's text through `answer` (by default the text itself), once per asked candidate, and hands
// the answer to the streaming callback. A prompt prefix's state is kept in its implicit cache file.
// It counts a token per word and per image.
package com.google.android.gms.internal.mlkit_genai_prompt

import android.os.ParcelFileDescriptor
import com.google.mlkit.genai.common.FeatureStatus
import com.google.mlkit.genai.common.GenAiException

object GenAiEngine {
    @JvmField
    val feature = GenAiFeature("prompt", FeatureStatus.UNAVAILABLE, 1L shl 20)

    /** The name that the device gives its model. */
    const val modelName = "on-device stand-in"

    @Volatile
    var answer: (String) -> String = { it }

    fun generate(request: zzgt): zzgu {
        warmup()
        val text = answer(prefix(request.prefixCache) + request.parts.mapNotNull { it.text }.joinToString(""))
        request.streaming?.callback?.onNewText(text)
        return zzgu(List(request.candidateCount) { zzgq(1f - it / 10f, 0, text) })
    }

    fun warmup() {
        if (feature.status != FeatureStatus.AVAILABLE) {
            throw GenAiException("The on-device model is not available", null, 0)
        }
    }

    /** One token per word of the texts and one per image. */
    fun countTokens(request: zzgt) = zzcx(request.parts.sumOf { part ->
        part.text?.split(' ')?.count { it.isNotEmpty() } ?: 1
    })

    /** The prefix's state: read from its cache file, or written to a new one. */
    private fun prefix(cache: zzgp?): String {
        val parameters = cache?.parameters ?: return ""
        parameters.fileDescriptorToRead?.let { fd ->
            return ParcelFileDescriptor.AutoCloseInputStream(fd).use { String(it.readBytes()) }
        }
        parameters.fileDescriptorToWrite?.let { fd ->
            ParcelFileDescriptor.AutoCloseOutputStream(fd).use { it.write(parameters.promptPrefix.toByteArray()) }
        }
        return parameters.promptPrefix
    }
}

/**
 * A feature of the on-device model (stand-in). A download reports the model's size, then its
 * progress, releases the waiter on [DownloadRequest.resume] and makes the feature available.
 */
class GenAiFeature(private val name: String, @Volatile var status: Int, private val sizeBytes: Long) {
    suspend fun checkStatus(): Int = status

    internal suspend fun download(request: DownloadRequest) {
        if (status != FeatureStatus.DOWNLOADABLE) {
            throw GenAiException("$name cannot be downloaded", null, 0)
        }
        status = FeatureStatus.DOWNLOADING
        request.downloadCallback.onDownloadStarted(sizeBytes)
        request.resume?.complete(Unit)
        request.downloadCallback.onDownloadProgress(sizeBytes)
        status = FeatureStatus.AVAILABLE
        request.onCompleted()
    }

    override fun toString() = name
}

// Stand-in for ML Kit GenAI's common types (com.google.mlkit:genai-common, Google Maven only): the
// feature status codes, the exception, the download callback and statuses, the streaming callback.
package com.google.mlkit.genai.common

object FeatureStatus {
    const val UNAVAILABLE = 0
    const val DOWNLOADABLE = 1
    const val DOWNLOADING = 2
    const val AVAILABLE = 3
}

class GenAiException(message: String, cause: Throwable?, val errorCode: Int) : Exception(message, cause) {
    /** An int that is one of the error codes. */
    annotation class ErrorCode
}

interface DownloadCallback {
    fun onDownloadStarted(bytesToDownload: Long)
    fun onDownloadProgress(totalBytesDownloaded: Long)
    fun onDownloadCompleted()
    fun onDownloadFailed(e: GenAiException)
}

fun interface StreamingCallback {
    fun onNewText(text: String)
}

sealed class DownloadStatus {
    class DownloadStarted(val bytesToDownload: Long) : DownloadStatus()
    class DownloadProgress(val totalBytesDownloaded: Long) : DownloadStatus()
    object DownloadCompleted : DownloadStatus()
    class DownloadFailed(val e: GenAiException) : DownloadStatus()
}

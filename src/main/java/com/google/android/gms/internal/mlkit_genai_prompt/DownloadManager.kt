package com.google.android.gms.internal.mlkit_genai_prompt

import android.util.Log
import com.google.mlkit.genai.common.DownloadCallback
import com.google.mlkit.genai.common.FeatureStatus
import com.google.mlkit.genai.common.GenAiException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class DownloadManager(
  private val primaryFeature: GenAiFeature,
  private val features: List<GenAiFeature>,
) {
  /**
   * A feature maps to true once its download has failed. An absent key means no failure has been
   * recorded.
   */
  private val statusMap = LinkedHashMap<GenAiFeature, Boolean>()

  /**
   * Initiates and orchestrates asynchronous downloads for all specified GenAI features.
   *
   * This method prioritizes the "primary" feature (if it is downloadable) and launches
   * concurrent download jobs for all other pending features.
   */
  suspend fun downloadAll(downloadCallback: DownloadCallback) = coroutineScope {
    // 1. Initialize progress tracking
    val totalFeatures = AtomicInteger(0)
    val primaryDownloadable = primaryFeature.checkStatus() == FeatureStatus.DOWNLOADABLE

    // Identify features that are downloadable and have not already failed
    val otherFeaturesToDownload =
      features.filter { feature ->
        val isFeatureDownloadable = feature.checkStatus() == FeatureStatus.DOWNLOADABLE
        // Features that failed earlier are skipped, so a later call does not retry them.
        val hasFailed = statusMap[feature] == true

        isFeatureDownloadable && !hasFailed
      }

    // For example, a downloadable primary plus two other downloadable features gives
    // pendingDownloads 3. Every job gets this total for progress.
    val primaryPending = if (primaryDownloadable) 1 else 0
    val pendingDownloads = primaryPending + otherFeaturesToDownload.size

    // Early exit: If nothing is pending, notify success immediately
    if (pendingDownloads == 0) {
      downloadCallback.onDownloadCompleted()
      return@coroutineScope
    }

    // 2. Manage Dependency Coordination
    // Use a Deferred to track if the Primary Feature download has officially started
    val primaryDownloadStarted = CompletableDeferred<Unit>()

    // Determine execution order: Primary-first if pending, otherwise pick the first pending feature
    val primaryToLaunch: GenAiFeature
    val backgroundFeatures: List<GenAiFeature>

    if (primaryDownloadable) {
      primaryToLaunch = primaryFeature
      backgroundFeatures = otherFeaturesToDownload
    } else {
      // This cannot throw: pendingDownloads is nonzero and the primary is not pending, so the list
      // holds at least one feature.
      primaryToLaunch = otherFeaturesToDownload.first()
      backgroundFeatures = otherFeaturesToDownload.drop(1)
    }

    // 3. Launch Concurrent Jobs
    val activeDownloadJobs = mutableListOf<Job>()

    // Launch the Primary Download Manager Job
    activeDownloadJobs +=
      launch {
        PrimaryDownloadJob(
          downloadManager = this@DownloadManager,
          featureToDownload = primaryToLaunch,
          downloadCallback = downloadCallback,
          startedSignal = primaryDownloadStarted,
          completedCount = totalFeatures,
          totalFeatureCount = pendingDownloads,
        )
      }

    // Background feature downloads must wait for the primary download to at least start
    if (backgroundFeatures.isNotEmpty()) {
      try {
        // This completes once the first job has started, or fails if that download throws a
        // GenAiException. When there are no background features, nothing waits here.
        primaryDownloadStarted.await()
      } catch (e: Exception) {
        Log.w("DownloadManager", "Primary download start failed: ${e.message}")
        // If the chosen "primary" was actually the primary feature and it failed to start,
        // all launched jobs are cancelled and no background downloads are started.
        if (primaryToLaunch == primaryFeature) {
          activeDownloadJobs.forEach { it.cancel() }
          return@coroutineScope
        }
      }

      // Launch remaining jobs concurrently
      backgroundFeatures.forEach { feature ->
        activeDownloadJobs +=
          launch {
            FeatureDownloadJob(
              downloadManager = this@DownloadManager,
              feature = feature,
              callback = downloadCallback,
              completedCount = totalFeatures,
              totalFeatureCount = pendingDownloads,
            )
          }
      }
    }

    // Wait for all child jobs to finish before completing the coroutineScope
    activeDownloadJobs.forEach { it.join() }
  }

  suspend fun computeDownloadState(): Int {
    val primaryFeatureStatus = primaryFeature.checkStatus()
    if (primaryFeatureStatus == FeatureStatus.UNAVAILABLE) {
      return FeatureStatus.UNAVAILABLE
    } else {
      val statuses =
        features.map {
          // A feature already marked failed counts as UNAVAILABLE instead of being queried again.
          if (statusMap[it] == true) {
            FeatureStatus.UNAVAILABLE
          } else {
            it.checkStatus()
          }
        }
      // DOWNLOADABLE takes priority, then DOWNLOADING. An UNAVAILABLE non-primary feature does not
      // change the result, which then falls back to AVAILABLE.
      if (primaryFeatureStatus == FeatureStatus.DOWNLOADABLE || statuses.contains(FeatureStatus.DOWNLOADABLE)) {
        return FeatureStatus.DOWNLOADABLE
      } else if (primaryFeatureStatus == FeatureStatus.DOWNLOADING || statuses.contains(FeatureStatus.DOWNLOADING)) {
        return FeatureStatus.DOWNLOADING
      } else {
        return FeatureStatus.AVAILABLE
      }
    }
  }

  suspend fun downloadFeature(
    feature: GenAiFeature,
    downloadCallback: DownloadCallback,
    asyncDownload: Boolean = false,
    resumeSignal: CompletableDeferred<Unit>? = null,
    onCompleted: () -> Unit,
  ) {
    downloadFeatureInternal(feature, downloadCallback, asyncDownload, resumeSignal, onCompleted)
  }

  private suspend fun downloadFeatureInternal(
    feature: GenAiFeature,
    downloadCallback: DownloadCallback,
    asyncDownload: Boolean,
    resumeSignal: CompletableDeferred<Unit>?,
    onCompleted: () -> Unit,
  ) {
    try {
      val downloadRequest =
        DownloadRequest(
          asyncDownload = asyncDownload,
          downloadCallback = downloadCallback,
          resume = resumeSignal,
          downloadManager = this,
          feature = feature,
          onCompleted = onCompleted,
        )

      feature.download(downloadRequest)
    } catch (e: GenAiException) {
      // Only GenAiException is handled. The failure is recorded, a waiter on resumeSignal is
      // released with the error, and onCompleted still runs so the job finishes.
      markFailed(feature, e, downloadCallback)
      resumeSignal?.completeExceptionally(e)
      onCompleted()
    }
  }

  fun reportFailure(feature: GenAiFeature, e: GenAiException, downloadCallback: DownloadCallback) {
    markFailed(feature, e, downloadCallback)
  }

  fun isFailed(feature: GenAiFeature): Boolean {
    return statusMap[feature] == true
  }

  private fun markFailed(feature: GenAiFeature, e: GenAiException, downloadCallback: DownloadCallback) {
    statusMap[feature] = true
    val featureName = feature.toString()
    Log.w("DownloadManager", "Failed to download feature: $featureName", e)
    // Only a primary failure reaches the callback. Other failures are only recorded and logged.
    if (feature == primaryFeature) {
      downloadCallback.onDownloadFailed(e)
    }
  }
}

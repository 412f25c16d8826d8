/*
 * Splits a download of several features into one primary job, whose startedSignal the others wait
 * on, and one job for each remaining feature. All the jobs share one AtomicInteger, so only the
 * job that finishes last can report completion.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import com.google.mlkit.genai.common.DownloadCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred

/** One feature's download, as DownloadManager hands it to the feature. */
internal class DownloadRequest(
    val asyncDownload: Boolean,
    val downloadCallback: DownloadCallback,
    val resume: CompletableDeferred<Unit>?,
    val downloadManager: DownloadManager,
    val feature: GenAiFeature,
    val onCompleted: () -> Unit,
)

/** Downloads the feature that goes first; [startedSignal] is released once it has started. */
internal suspend fun PrimaryDownloadJob(
    downloadManager: DownloadManager,
    featureToDownload: GenAiFeature,
    downloadCallback: DownloadCallback,
    startedSignal: CompletableDeferred<Unit>,
    completedCount: AtomicInteger,
    totalFeatureCount: Int,
) = downloadManager.downloadFeature(featureToDownload, downloadCallback, resumeSignal = startedSignal,
    onCompleted = reportIfLast(downloadManager, featureToDownload, downloadCallback, completedCount, totalFeatureCount))

/** Downloads one of the other features once the first has started. */
internal suspend fun FeatureDownloadJob(
    downloadManager: DownloadManager,
    feature: GenAiFeature,
    callback: DownloadCallback,
    completedCount: AtomicInteger,
    totalFeatureCount: Int,
) = downloadManager.downloadFeature(feature, callback,
    onCompleted = reportIfLast(downloadManager, feature, callback, completedCount, totalFeatureCount))

/** The last download to finish reports completion, unless its own failed (the failure was reported). */
private fun reportIfLast(
    downloadManager: DownloadManager,
    feature: GenAiFeature,
    callback: DownloadCallback,
    completedCount: AtomicInteger,
    totalFeatureCount: Int,
): () -> Unit = {
    if (completedCount.incrementAndGet() == totalFeatureCount && !downloadManager.isFailed(feature)) {
        // incrementAndGet gives each finisher a distinct count. With three features, only the call
        // that takes it from 2 to 3 reports, and only if its own feature did not fail.
        callback.onDownloadCompleted()
    }
}

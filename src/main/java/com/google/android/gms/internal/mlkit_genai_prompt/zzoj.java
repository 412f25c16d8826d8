/*
 * Flow collector that turns each DownloadStatus into the matching DownloadCallback call. A started
 * status passes the bytes to download, progress passes the total bytes so far, and failed passes
 * its exception. Completed passes no argument. Calls run synchronously inside emit, which never
 * suspends and returns Unit.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.DownloadCallback;
import com.google.mlkit.genai.common.DownloadStatus;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

final class zzoj implements FlowCollector {
    final DownloadCallback zza;

    public zzoj(DownloadCallback downloadCallback) {
        this.zza = downloadCallback;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value that is not a DownloadStatus fails this cast with a ClassCastException before
        // any callback runs.
        DownloadStatus downloadStatus = (DownloadStatus) value;
        // The branches are tested in order and exclude one another, so each status leads to one
        // callback call at most.
        boolean isStarted = downloadStatus instanceof DownloadStatus.DownloadStarted;
        DownloadCallback downloadCallback = this.zza;
        if (isStarted) {
            downloadCallback.onDownloadStarted(((DownloadStatus.DownloadStarted) downloadStatus).getBytesToDownload());
        } else if (downloadStatus instanceof DownloadStatus.DownloadProgress) {
            downloadCallback.onDownloadProgress(((DownloadStatus.DownloadProgress) downloadStatus).getTotalBytesDownloaded());
        } else if (downloadStatus instanceof DownloadStatus.DownloadFailed) {
            downloadCallback.onDownloadFailed(((DownloadStatus.DownloadFailed) downloadStatus).getE());
        } else if (downloadStatus instanceof DownloadStatus.DownloadCompleted) {
            downloadCallback.onDownloadCompleted();
        } else {
            // Any other status subtype is not a DownloadStatus of this API.
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}

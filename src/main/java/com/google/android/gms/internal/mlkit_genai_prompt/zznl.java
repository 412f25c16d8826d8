/*
 * Adapts DownloadCallback to a producer channel: each callback offers a matching DownloadStatus,
 * and the completed and failed callbacks then close the channel, which ends the stream.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.DownloadCallback;
import com.google.mlkit.genai.common.DownloadStatus;
import com.google.mlkit.genai.common.GenAiException;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.channels.ProducerScope;

// Forwards download callbacks as download statuses to the producer's channel.
public final class zznl implements DownloadCallback {
    final ProducerScope zza;

    public zznl(ProducerScope producer) {
        this.zza = producer;
    }

    @Override
    public final void onDownloadCompleted() {
        ProducerScope producer = this.zza;
        DownloadStatus.DownloadCompleted downloadCompleted = DownloadStatus.DownloadCompleted.INSTANCE;
        SendChannel channelSender = (SendChannel) producer;
        // offer does not suspend, so the status is sent from whatever thread invokes the callback;
        // closing afterwards lets the completed status reach the collector before the stream ends
        // normally.
        channelSender.offer(downloadCompleted);
        channelSender.close(null);
    }

    @Override
    public final void onDownloadFailed(GenAiException e) {
        e.getClass();
        DownloadStatus.DownloadFailed downloadFailed = new DownloadStatus.DownloadFailed(e);
        SendChannel channelSender = (SendChannel) this.zza;
        channelSender.offer(downloadFailed);
        // Closing with the exception makes the collector see it as the failure cause after the
        // DownloadFailed status.
        channelSender.close(e);
    }

    /**
     * Start and progress statuses leave the channel open for further updates.
     */
    @Override
    public final void onDownloadProgress(long totalBytesDownloaded) {
        ((SendChannel) this.zza).offer(new DownloadStatus.DownloadProgress(totalBytesDownloaded));
    }

    @Override
    public final void onDownloadStarted(long bytesToDownload) {
        ((SendChannel) this.zza).offer(new DownloadStatus.DownloadStarted(bytesToDownload));
    }
}

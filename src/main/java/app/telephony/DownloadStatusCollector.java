/*
 * Singleton flow collector that accepts each DownloadStatus emission and discards it. It returns
 * Unit at once, so collection never suspends here.
 */
package app.telephony;

import com.google.mlkit.genai.common.DownloadStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class DownloadStatusCollector implements FlowCollector {
    public static final DownloadStatusCollector INSTANCE = new DownloadStatusCollector();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // The cast throws ClassCastException if the flow emits anything other than a
        // DownloadStatus.
        DownloadStatus downloadStatus = (DownloadStatus) obj;
        return Unit.INSTANCE;
    }

}

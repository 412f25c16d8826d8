/*
 * Runs a deferred media load for CarMediaService and delivers it through a
 * MediaBrowserService.Result. Mode 0 turns the service's tour entries into media items, each with
 * a bitmap decoded from the entry's photo path. Any other mode turns its voicemail entries into
 * media items without an image. Each run sends exactly one result list.
 */
package app.car;

import android.service.media.MediaBrowserService;

import com.peldenex.peldenex_proto.car.CarMediaService;

import java.util.ArrayList;
import java.util.List;

/** Runnable deferred loader for car media callbacks. */
public final class CarMediaLoader implements Runnable {
    public final int mode;
    public final CarMediaService service;
    public final MediaBrowserService.Result callback;

    public CarMediaLoader(CarMediaService service, MediaBrowserService.Result callback, int mode) {
        this.mode = mode;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        CarMediaService service = this.service;
        MediaBrowserService.Result callback = this.callback;
        switch (mode) {
            case 0:
                List list = service.buildTourItems();
                // collectionSizeOrDefault presizes the output to the list's size, or to 10 when
                // given an iterable that is not a collection.
                ArrayList result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Object obj : list) {
                    MediaEntry entry = (MediaEntry) obj;
                    // Each photo is decoded in turn on whatever thread runs this Runnable, before
                    // the single sendResult call below.
                    result.add(CarMediaService.toMediaItem(entry, CarMediaService.decodeScaledBitmap(entry.photoPath)));
                }
                callback.sendResult(new ArrayList(result));
                break;
            default:
                List list2 = service.buildVoicemailItems();
                ArrayList result2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list2, 10));
                for (Object obj2 : list2) {
                    result2.add(CarMediaService.toMediaItem((MediaEntry) obj2, null));
                }
                callback.sendResult(new ArrayList(result2));
                break;
        }
    }
}

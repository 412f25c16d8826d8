/*
 * Captures what a MediaBrowserService hands to a Result during tests. It sits in the framework's
 * package so it can override the package-private onResultSent, and its latch releases await once
 * the result has been sent.
 */
package android.service.media;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What a media browser service sends its client for one request, as the client would get it. */
public class CollectingResult<T> extends MediaBrowserService.Result<T> {
    private final CountDownLatch sent = new CountDownLatch(1);
    private volatile T result;

    public CollectingResult(MediaBrowserService service) {
        service.super("test");
    }

    @Override
    void onResultSent(T result, int flags) {
        this.result = result;
        sent.countDown();
    }

    public T await() throws InterruptedException {
        // Waits at most ten seconds, then returns the stored value, which stays null if nothing
        // was sent.
        sent.await(10, TimeUnit.SECONDS);
        return result;
    }
}

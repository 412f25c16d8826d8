/*
 * A network callback that records a chosen network in a shared one-slot array and releases a latch
 * once a network reports validation. The caller supplies both objects, so it can block on the
 * latch and then read picked[0].
 */
package app.telephony;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.CountDownLatch;

public final class NetworkWaiter extends ConnectivityManager.NetworkCallback {
    public final Network[] picked;
    public final CountDownLatch ready;

    public NetworkWaiter(Network[] networkArr, CountDownLatch countDownLatch) {
        this.picked = networkArr;
        this.ready = countDownLatch;
    }

    @Override
    public final void onAvailable(Network network) {
        Network[] networkArr = this.picked;
        // The first available network is kept only as a fallback, and only while the slot is still
        // empty.
        if (networkArr[0] == null) {
            networkArr[0] = network;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // 16 = NET_CAPABILITY_VALIDATED
        if (networkCapabilities.hasCapability(16)) {
            // A validated network overwrites any earlier pick, and only validation counts the
            // latch down.
            this.picked[0] = network;
            this.ready.countDown();
        }
    }
}

// Stand-in for car-app's CarConnection (Google Maven only). No car host runs here: the connection
// type starts as not connected; a host stand-in or a test sets it through the MutableLiveData.
package androidx.car.app.connection;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CarConnection {
    public static final int CONNECTION_TYPE_NOT_CONNECTED = 0;
    public static final int CONNECTION_TYPE_NATIVE = 1;
    public static final int CONNECTION_TYPE_PROJECTION = 2;

    private final MutableLiveData<Integer> type = new MutableLiveData<>(CONNECTION_TYPE_NOT_CONNECTED);

    /**
     * This stub ignores the context; car-app uses it to ask the host for the connection type.
     */
    public CarConnection(Context context) {
    }

    public LiveData<Integer> getType() {
        return type;
    }
}

/*
 * Receives a location result and stores it as the SOS service's lastLocation when it is non-null.
 * A null result keeps the previous location.
 */
package app.telephony;

import android.location.Location;

import com.peldenex.peldenex_proto.SosService;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function0;

public final class LocationConsumer implements Consumer {
    public final Function0 callback;

    public final SosService service;

    public LocationConsumer(SosService sosService, Function0 callback0) {
        this.service = sosService;
        this.callback = callback0;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        SosService sosService = this.service;
        Function0 callback = this.callback;
        Location it = (Location) obj;
        if (it != null) {
            sosService.lastLocation = it;
        } else {
            Object obj2 = SosService.sosSuffixes;
        }
        // The callback runs on both branches, so the follow-up happens even when no position was
        // obtained.
        callback.invoke();
    }
}

/*
 * Takes the Bluetooth headset profile proxy once it connects, looks for a connected device whose
 * address is listed in the "trigger_devices" value of the "moto_mode" preferences, then closes the
 * proxy. The matching device, or null when none matches, is handed to the service's main handler
 * inside a TaskRunner. The proxy is used only within the callback that delivers it.
 */
package app.telephony;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.tasks.TaskRunner;

import com.peldenex.peldenex_proto.MotoRingService;

import java.util.ArrayList;
import java.util.Set;

public final class HeadsetProfileListener implements BluetoothProfile.ServiceListener {
    public final MotoRingService service;
    public final BluetoothAdapter adapter;

    public HeadsetProfileListener(MotoRingService service, BluetoothAdapter adapter) {
        this.service = service;
        this.adapter = adapter;
    }

    /**
     * Nothing to undo here, because onServiceConnected closes the proxy right after its one
     * lookup.
     */
    @Override public void onServiceDisconnected(int profile) {}
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        String csv = service.getSharedPreferences("moto_mode", Context.MODE_PRIVATE)
            .getString("trigger_devices", "");
        ArrayList<String> addresses = new ArrayList<>();
        // Splits the stored comma list and drops blank entries, e.g. "A,,B" gives [A, B]; entries
        // are not trimmed, so "A, B" keeps " B" and that address will never match.
        for (Object entry : (Iterable<?>) kotlin.text.StringsKt.split(csv != null ? csv : "", new char[]{','}, false, 0)) {
            if (!kotlin.text.StringsKt.isBlank((String) entry)) addresses.add((String) entry);
        }
        Set<?> accepted = kotlin.collections.CollectionsKt.toSet(addresses);
        BluetoothDevice accDevice = null;
        // Without Bluetooth connect permission getConnectedDevices throws SecurityException; the
        // device then stays null rather than failing the callback.
        try {
            for (BluetoothDevice d : proxy.getConnectedDevices()) {
                // Matching is exact string equality, and the first listed connected device that
                // matches wins.
                if (accepted.contains(d.getAddress())) { accDevice = d; break; }
            }
        } catch (SecurityException ignored) {}
        // The proxy is closed before posting, so the posted task must not rely on it.
        this.adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
        service.mainHandler.post(new TaskRunner(26, this.service, accDevice));
    }
}

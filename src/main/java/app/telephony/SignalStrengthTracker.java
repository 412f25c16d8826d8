/*
 * Turns raw cell signal updates into scored readings per subscription and reports them.
 * registerStrengthListeners attaches one listener per active subscription, choosing the callback
 * or the legacy API by platform level. Each update goes through updateSignal, which scores it with
 * findBestCell and normalizeLevel, records it and stores it in lastStrengths. When the change is
 * large enough, it hands a snapshot of every stored reading to onChangeListener. lastStrengths is
 * shared static state, guarded by locking on itself.
 */
package app.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.sim.SimInfoHelper;
import kotlin.collections.CollectionsKt;

public final class SignalStrengthTracker {
    /**
     * Receives the full list of current readings. While it is null, readings are still stored but
     * not reported.
     */
    public static volatile MainActivityCallback onChangeListener;
    /**
     * Holds the registered listener or callback per subscription id. It keeps them reachable and
     * stops the same subscription from being registered twice.
     */
    public static final HashMap listeners = new HashMap();
    /**
     * Latest reading per slot value, which is the subscription id when registration comes from
     * registerStrengthListeners.
     */
    public static final HashMap lastStrengths = new HashMap();

    public static final void updateSignal(Context context, int simSlot, SignalStrength signalStrength) {
        // Updates with no usable cell are ignored entirely: nothing is recorded, stored or
        // reported.
        Reading bestCell = findBestCell(simSlot, signalStrength);
        if (bestCell != null) {
            // Every usable reading is recorded, even one too small a change to report.
            SignalTileRecorder.INSTANCE.recordSignal(context, bestCell);
            HashMap map = lastStrengths;
            Reading signalReading;
            synchronized (map) {
                // put returns the slot's previous reading, which decides below whether to notify.
                signalReading = (Reading) map.put(simSlot, bestCell);
            }
            // Notify only on a technology change or a noticeable score change
            if (signalReading == null || !signalReading.rat.equals(bestCell.rat) || Math.abs(signalReading.score - bestCell.score) >= 3) {
                // The listener is read into a local once, so a concurrent reset cannot null it
                // between the check and the call.
                MainActivityCallback mainActivityCallback = onChangeListener;
                if (mainActivityCallback != null) {
                    List listL0;
                    synchronized (map) {
                        Collection collectionValues = map.values();
                        // The values are copied under the lock, so the callback runs on a snapshot
                        // outside it.
                        listL0 = CollectionsKt.toList((Iterable) collectionValues);
                    }
                    mainActivityCallback.invoke(listL0);
                }
            }
        }
    }

    /**
     * Returns a reading for the first entry, in the platform's order, whose type is 5G, 4G, 3G or
     * 2G and whose power value is valid. Other types and invalid entries are skipped, and null
     * means none qualified. The power ranges are -115 to -80 for 5G and 4G, -110 to -80 for 3G,
     * and -105 to -75 for 2G.
     */
    public static Reading findBestCell(int simSlot, SignalStrength signalStrength) {
        for (CellSignalStrength cellSignalStrength : signalStrength.getCellSignalStrengths()) {
            if (cellSignalStrength instanceof CellSignalStrengthNr) {
                CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellSignalStrength;
                int rsrp = cellSignalStrengthNr.getSsRsrp();
                if (isValidSignal(rsrp)) {
                    int level = normalizeLevel(rsrp, -115, -80);
                    int sinr = cellSignalStrengthNr.getSsSinr();
                    Integer numValueOf = Integer.valueOf(sinr);
                    if (!isValidSignal(sinr)) {
                        numValueOf = null;
                    }
                    Integer num = null;
                    if (numValueOf != null) {
                        num = Integer.valueOf(normalizeLevel(numValueOf.intValue(), -5, 25));
                    }
                    // Blend signal quality (30%) with signal power (70%) when available
                    return new Reading(simSlot, num != null ? ((num.intValue() * 3) + (level * 7)) / 10 : level, rsrp, numValueOf, "5G");
                }
            } else if (cellSignalStrength instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte cellSignalStrengthLte = (CellSignalStrengthLte) cellSignalStrength;
                int rsrp = cellSignalStrengthLte.getRsrp();
                if (isValidSignal(rsrp)) {
                    int level = normalizeLevel(rsrp, -115, -80);
                    int rssnr = cellSignalStrengthLte.getRssnr();
                    Integer numValueOf2 = Integer.valueOf(rssnr);
                    // LTE quality outside -20..40 is treated as unavailable, so the score falls
                    // back to power alone.
                    if (!isValidSignal(rssnr) || -20 > rssnr || rssnr >= 41) {
                        numValueOf2 = null;
                    }
                    Integer num = null;
                    if (numValueOf2 != null) {
                        num = Integer.valueOf(normalizeLevel(numValueOf2.intValue(), -5, 25));
                    }
                    return new Reading(simSlot, num != null ? ((num.intValue() * 3) + (level * 7)) / 10 : level, rsrp, numValueOf2, "4G");
                }
            } else if (cellSignalStrength instanceof CellSignalStrengthWcdma) {
                int dbm = ((CellSignalStrengthWcdma) cellSignalStrength).getDbm();
                if (isValidSignal(dbm)) {
                    return new Reading(simSlot, normalizeLevel(dbm, -110, -80), dbm, null, "3G");
                }
            } else if (cellSignalStrength instanceof CellSignalStrengthGsm) {
                int dbm2 = ((CellSignalStrengthGsm) cellSignalStrength).getDbm();
                if (isValidSignal(dbm2)) {
                    return new Reading(simSlot, normalizeLevel(dbm2, -105, -75), dbm2, null, "2G");
                }
            }
        }
        return null;
    }

    // Maps value linearly from [min, max] to a 0..100 score
    public static int normalizeLevel(int value, int min, int max) {
        // Integer division truncates and the result is clamped. So -60 in -115..-80 gives 157
        // before clamping to 100, and -120 gives -14, which clamps to 0.
        return kotlin.ranges.RangesKt.coerceIn((value - min) * 100 / (max - min), 0, 100);
    }

    public static void registerStrengthListeners(Context context) {
        // Without phone state permission nothing is registered. The granted result is 0.
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            return;
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return;
        }
        Iterator it = SimInfoHelper.getSimInfoMaps(context).iterator();
        while (it.hasNext()) {
            // Entries whose subscriptionId is missing, not an Integer, or negative are skipped.
            Object subscription = ((Map) it.next()).get("subscriptionId");
            Integer num = subscription instanceof Integer ? (Integer) subscription : null;
            if (num != null) {
                int subscriptionId = num.intValue();
                if (subscriptionId >= 0) {
                    HashMap map = listeners;
                    // A subscription already in the map is left alone, so repeated calls only add
                    // new ones.
                    if (!map.containsKey(num)) {
                        TelephonyManager subscriptionManager = telephonyManager.createForSubscriptionId(subscriptionId);
                        Context applicationContext = context.getApplicationContext();
                        // API 31 and later use a telephony callback delivered on the main
                        // executor. Earlier levels use the legacy listener with 256, the signal
                        // strengths event.
                        if (Build.VERSION.SDK_INT >= 31) {
                            SignalStrengthCallback signalStrengthCallback = new SignalStrengthCallback(applicationContext, subscriptionId);
                            subscriptionManager.registerTelephonyCallback(context.getMainExecutor(), signalStrengthCallback);
                            map.put(num, signalStrengthCallback);
                        } else {
                            SignalStrengthListener signalStrengthListener = new SignalStrengthListener(applicationContext, subscriptionId);
                            subscriptionManager.listen(signalStrengthListener, 256);
                            map.put(num, signalStrengthListener);
                        }
                    }
                }
            }
        }
    }

    public static boolean isValidSignal(int value) {
        // Integer.MAX_VALUE is the platform's marker for an unavailable measurement. Any other
        // value counts as valid.
        return (value == Integer.MAX_VALUE || value == Integer.MAX_VALUE) ? false : true;
    }
}

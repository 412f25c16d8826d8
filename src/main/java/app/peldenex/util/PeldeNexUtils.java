/*
 * Collects static helpers for an Android app: reading card records from an encrypted preferences
 * file, building a home-screen widget's views, checking device identity from Build fields, backing
 * up and cleaning secure-storage preferences around a migration, finding a loader thread's class
 * loader, and small byte, array and logging routines. The three card loaders open the same
 * encrypted file through openEncryptedPrefs, parse each string value as JSON and catch failures,
 * returning whatever they gathered. The migration helpers share one status key plus "_MIGRATED"
 * marker keys held in two preference stores of a v.f_2, and "_BACKUP" copies in the data and key
 * stores: backupSecureStorage writes the copies, cleanupMigratedEntries drops originals, and
 * removeBackupEntries and deleteBackup drop the copies. Two static fields cache a thread and its
 * class loader between calls.
 */
package app.peldenex.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import app.telephony.CardHit;
import app.telephony.Favorite;
import app.telephony.SortKeySelector;
import app.telephony.TourCard;
import app.util2.AppHelper;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import com.peldenex.peldenex_proto.FileWidgetService;
import com.peldenex.peldenex_proto.MainActivity;
import com.peldenex.peldenex_proto.R;
import com.peldenex.peldenex_proto.WidgetActionReceiver;
import com.peldenex.peldenex_proto.car.CarMediaService;

import f7.g0_2;
import f7.l_2;

import app.adapter.m0_2;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Abstract only so subclasses can supply the six abstract methods at the bottom; every helper
 * above them is static and needs no instance.
 */
public abstract class PeldeNexUtils implements i7.c_2 {

    public static String sharedText;

    /**
     * Thread found or started by resolveDynamiteClassLoader; once it is set, later calls reuse it
     * without scanning thread groups again.
     */
    public static Thread dynamiteThread;

    /**
     * Cached context class loader of dynamiteThread; while it stays null,
     * resolveDynamiteClassLoader repeats the whole lookup on each call.
     */
    public static ClassLoader dynamiteClassLoader;

    /**
     * With a non-null cause, a close failure is attached to that cause as suppressed and not
     * thrown, so the original error stays the primary one. A null closeable does nothing.
     */
    public static final void closeQuietly(AutoCloseable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause != null) {
                try {
                    closeable.close();
                    return;
                } catch (Throwable closeError) {
                    addSuppressedCompat(cause, closeError);
                    return;
                }
            }
            if (closeable instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) closeable).close();
                } catch (Exception e) {
                    // Without a cause, a checked close exception is rethrown unchecked through
                    // sneakyThrow, so this method needs no throws clause.
                    throw sneakyThrow(e);
                }
                return;
            }
            if (closeable instanceof TypedArray) {
                ((TypedArray) closeable).recycle();
                return;
            }
            if (closeable instanceof ExecutorService) {
                ExecutorService executorService = (ExecutorService) closeable;
                if (executorService != ForkJoinPool.commonPool()) {
                    boolean terminated = executorService.isTerminated();
                    if (!terminated) {
                        executorService.shutdown();
                        boolean interrupted = false;
                        // Waits until the executor has terminated; an interrupt forces shutdownNow once
                        while (!terminated) {
                            try {
                                terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException unused) {
                                if (!interrupted) {
                                    executorService.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handles only the mirroring EXIF cases: values 1, 3, 6 and 8 come back unchanged, 2 and 7 are
     * flipped left to right, 4 and 5 top to bottom, and any value outside 1 to 8 is logged and
     * returned unchanged. Null input gives null.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        switch (orientation) {
            case 1:
            case 3:
            case 6:
            case 8:
                return bitmap;
            case 2:
            case 4:
            case 5:
            case 7:
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                if (orientation != 2) {
                    if (orientation != 7) {
                        if (orientation != 4) {
                            if (orientation != 5) {
                                return bitmap;
                            }
                            // A y scale of -1 about the centre mirrors the rows in place; for
                            // example, a 100x60 bitmap pivots at (50, 30), so the result keeps the
                            // same bounds.
                            matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                        } else {
                            matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                        }
                    } else {
                        matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
                    }
                } else {
                    // An x scale of -1 about the centre mirrors the columns without shifting the
                    // image.
                    matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
                }
                // The last argument asks for filtering during the transform; createBitmap may hand
                // back the same instance when nothing changes.
                Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // The source is recycled only when a new bitmap was made, so the returned object
                // is never a recycled one; callers must not keep using their old reference after a
                // flip.
                if (flipped != bitmap) {
                    bitmap.recycle();
                }
                return flipped;
            default:
                Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
                return bitmap;
        }
    }

    /**
     * Builds a fresh widget layout on each call. The three count views are filled by
     * AppHelper.bindWidgetCounters before the list and click targets are wired.
     */
    public static RemoteViews buildWidgetViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_file);
        AppHelper.bindWidgetCounters(context, remoteViews, R.id.countMissed, R.id.countVm, R.id.countTasks, 9500);
        // List rows come from FileWidgetService through the adapter intent, and fileEmpty is shown
        // when that adapter reports no rows.
        remoteViews.setRemoteAdapter(R.id.fileList, new Intent(context, FileWidgetService.class));
        remoteViews.setEmptyView(R.id.fileList, R.id.fileEmpty);
        // All rows share one broadcast template aimed at WidgetActionReceiver with the
        // WIDGET_ACTION action. The request codes here and below differ, so the platform keeps the
        // three PendingIntents apart.
        remoteViews.setPendingIntentTemplate(R.id.fileList, PendingIntent.getBroadcast(context, 9509, new Intent(context, WidgetActionReceiver.class).setAction("com.peldenex.peldenex_proto.WIDGET_ACTION"), 167772160));
        // Tapping the empty view or the title opens the same "home" destination, each with its own
        // request code.
        remoteViews.setOnClickPendingIntent(R.id.fileEmpty, AppHelper.openPendingIntent(9508, context, "home"));
        remoteViews.setOnClickPendingIntent(R.id.fileTitle, AppHelper.openPendingIntent(9507, context, "home"));
        return remoteViews;
    }

    /**
     * Only the first count slots are checked; later slots are ignored. The first null found raises
     * NullPointerException naming its index, so a null at slot 12 gives "at index 12".
     */
    public static void checkNotNullElements(Object[] items, int count) {
        for (int index = 0; index < count; index++) {
            if (items[index] == null) {
                // The capacity is the digit count plus the nine characters of "at index ", so the
                // builder never has to grow.
                StringBuilder sb = new StringBuilder(String.valueOf(index).length() + 9);
                sb.append("at index ");
                sb.append(index);
                throw new NullPointerException(sb.toString());
            }
        }
    }

    /**
     * Nulls the slots from inclusive to exclusive. If from is at least to, the array is left as it
     * is.
     */
    public static final void clearRange(Object[] items, int from, int to) {
        while (from < to) {
            items[from] = null;
            from++;
        }
    }

    /**
     * This check and the ones after it share one shape: Build.MANUFACTURER or Build.BRAND must
     * equal the expected name, ignoring case, and only then is Build.DEVICE compared, also
     * ignoring case.
     */
    public static boolean isRedmiJoyeuseDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Redmi")) {
            if (!Build.BRAND.equalsIgnoreCase("Redmi")) {
                return false;
            }
        }
        return "joyeuse".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isSamsungA05sDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (!Build.BRAND.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        // Here the device name alone is not enough: Build.MODEL must also contain the model
        // prefix. It is upper-cased with Locale.ROOT so the result does not depend on the user's
        // locale.
        if ("a05s".equalsIgnoreCase(Build.DEVICE)) {
            String upperCase = Build.MODEL.toUpperCase(Locale.ROOT);
            return kotlin.text.StringsKt.contains(upperCase, "SM-A057", false);
        }
        return false;
    }

    public static boolean isSamsungJ7Device() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (!Build.BRAND.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        return "J7XELTE".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isSamsungOn7Device() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (!Build.BRAND.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        return "ON7XELTE".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isSamsungQ4qDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (!Build.BRAND.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        // Any one of three device names counts as a match.
        return "q4q".equalsIgnoreCase(Build.DEVICE) || "SCG16".equalsIgnoreCase(Build.DEVICE) || "SC-55C".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isOnePlus6Device() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("OnePlus")) {
            if (!Build.BRAND.equalsIgnoreCase("OnePlus")) {
                return false;
            }
        }
        return "OnePlus6".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isOnePlus6TDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("OnePlus")) {
            if (!Build.BRAND.equalsIgnoreCase("OnePlus")) {
                return false;
            }
        }
        return "OnePlus6T".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isNokiaB2nDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Nokia")) {
            if (!Build.BRAND.equalsIgnoreCase("Nokia")) {
                return false;
            }
        }
        String str = Build.DEVICE;
        return "B2N".equalsIgnoreCase(str) || "B2N_sprout".equalsIgnoreCase(str);
    }

    public static boolean isHuaweiHwaneDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            if (!Build.BRAND.equalsIgnoreCase("Huawei")) {
                return false;
            }
        }
        return "HWANE".equalsIgnoreCase(Build.DEVICE);
    }

    /**
     * Lists cards from the encrypted store that have at least one non-blank task or a non-blank
     * reminder, keeps at most one per name and sorts them by SortKeySelector(2). An exception
     * while opening or iterating the store ends the scan and returns the cards gathered so far,
     * which may be none.
     */
    public static ArrayList<TourCard> loadContacts(CarMediaService carMediaService) {
        carMediaService.getClass();
        ArrayList cards = new ArrayList();
        // Holds the names already added. The store's map has no defined order, so which of several
        // same-name cards is kept is not fixed.
        HashSet seenNames = new HashSet();
        try {
            for (Map.Entry<String, ?> entry : ((HashMap<String, ?>) openEncryptedPrefs(carMediaService).getAll()).entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    JSONObject card;
                    try {
                        // A value that is not valid JSON skips just this entry instead of ending
                        // the scan.
                        card = new JSONObject((String) value);
                    } catch (Exception unused) {
                        continue;
                    }
                    // optString yields an empty string for a missing field, so an absent name and
                    // a blank name are both rejected below.
                    String name = card.optString("name");
                    name.getClass();
                    if (!kotlin.text.StringsKt.isBlank(name)) {
                        String number = card.optString("number");
                        if (!kotlin.text.StringsKt.isBlank(number)) {
                            // The card's number, when present, replaces the preference key as its
                            // identifier; otherwise the key itself is used.
                            key = number;
                        }
                        key.getClass();
                        if (!kotlin.text.StringsKt.isBlank(key)) {
                            JSONArray taskArray = card.optJSONArray("tasks");
                            ArrayList tasks = new ArrayList();
                            if (taskArray != null) {
                                int length = taskArray.length();
                                for (int i = 0; i < length; i++) {
                                    // Blank task entries are dropped; for example, ["call", "", "
                                    // "] yields just ["call"].
                                    String task = taskArray.optString(i);
                                    task.getClass();
                                    if (kotlin.text.StringsKt.isBlank(task)) {
                                        task = null;
                                    }
                                    if (task != null) {
                                        tasks.add(task);
                                    }
                                }
                            }
                            String reminder = card.optString("reminder");
                            // Only cards with open tasks or a reminder are listed, one per name
                            if (!tasks.isEmpty() || !kotlin.text.StringsKt.isBlank(reminder)) {
                                if (seenNames.add(name)) {
                                    String company = card.optString("company");
                                    company.getClass();
                                    String note = card.optString("note");
                                    note.getClass();
                                    reminder.getClass();
                                    String photo = card.optString("photo");
                                    // A blank photo becomes null, so consumers test for null
                                    // rather than for an empty string.
                                    cards.add(new TourCard(key, name, company, note, reminder, tasks, kotlin.text.StringsKt.isBlank(photo) ? null : photo));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Sorting happens in place after reading ends, including when the scan stopped early.
        kotlin.collections.CollectionsKt.sortWith(cards, kotlin.comparisons.ComparisonsKt.compareBy(new SortKeySelector(2)));
        return cards;
    }

    /**
     * Returns a CardHit for every card with a non-blank name, keyed by its number or else by its
     * preference key. Unlike loadContacts, it keeps duplicates and does not sort. Failures are
     * handled the same way: bad JSON skips one entry, and anything else ends the scan.
     */
    public static ArrayList loadSimpleContacts(Context context) {
        context.getClass();
        ArrayList cards = new ArrayList();
        try {
            for (Map.Entry<String, ?> entry : ((HashMap<String, ?>) openEncryptedPrefs(context).getAll()).entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    JSONObject card;
                    try {
                        card = new JSONObject((String) value);
                    } catch (Exception unused) {
                        continue;
                    }
                    String name = card.optString("name");
                    name.getClass();
                    if (!kotlin.text.StringsKt.isBlank(name)) {
                        String number = card.optString("number");
                        if (!kotlin.text.StringsKt.isBlank(number)) {
                            key = number;
                        }
                        // company is an empty string, not null, when the field is missing.
                        cards.add(new CardHit(Objects.requireNonNull(key), name, Objects.requireNonNull(card.optString("company"))));
                    }
                }
            }
        } catch (Exception unused) {
        }
        return cards;
    }

    /**
     * Opens the "call_cards" file shared by the card loaders. The master key uses AES-256-GCM.
     * Preference names use deterministic AES-256-SIV, so a given name always maps to the same
     * stored name, and values use AES-256-GCM. Creating the file can throw, and each caller
     * catches that.
     */
    public static SharedPreferences openEncryptedPrefs(Context context) {
        MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(context);
        masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
        return EncryptedSharedPreferences.create(context, "call_cards", masterKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    /**
     * Renders length items starting at offset as "[a, b]"; an item that is the collection itself
     * prints as "(this Collection)" to avoid endless recursion. Example: items {x, y, z} with
     * offset 1 and length 2 give "[y, z]".
     */
    public static final String collectionToString(Object[] items, int offset, int length, Collection collection) {
        // Presizes for about three characters per item plus the brackets; longer items just grow
        // the builder.
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object item = items[offset + i];
            if (item == null ? collection == null : item == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(item);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns true when either store, storage.q_2 or storage.X, holds a key that ends in
     * "_MIGRATED" and contains keyPart. Both are read as SharedPreferences.
     */
    public static boolean hasMigratedMarker(v.f_2 storage, String keyPart) {
        for (Object markers : new Object[] {storage.q_2, storage.X})
        for (Map.Entry<String, ?> entry : ((SharedPreferences) markers).getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("_MIGRATED") && key.contains(keyPart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the favourites list from cards with a non-negative favPos, one per position, sorted
     * by SortKeySelector(0). The number comes from favNumber, then number, then the preference
     * key. Cards whose name or resulting key is blank are skipped.
     */
    public static List loadFavoriteContacts(Context context) {
        context.getClass();
        HashMap map = new HashMap();
        try {
            for (Map.Entry<String, ?> entry : ((HashMap<String, ?>) openEncryptedPrefs(context).getAll()).entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    JSONObject card;
                    try {
                        card = new JSONObject((String) value);
                    } catch (Exception unused) {
                        continue;
                    }
                    if (card.has("favPos")) {
                        // optInt gives -1 when favPos cannot be read as a number, and the check
                        // below rejects that like any other negative position.
                        int position = card.optInt("favPos", -1);
                        // The first card found for a position wins
                        if (position >= 0 && !map.containsKey(Integer.valueOf(position))) {
                            String name = card.optString("name");
                            String number = card.optString("favNumber");
                            if (kotlin.text.StringsKt.isBlank(number)) {
                                number = card.optString("number");
                            }
                            if (!kotlin.text.StringsKt.isBlank(number)) {
                                key = number;
                            }
                            name.getClass();
                            if (!kotlin.text.StringsKt.isBlank(name)) {
                                key.getClass();
                                if (kotlin.text.StringsKt.isBlank(key)) {
                                    continue;
                                } else {
                                    Integer positionKey = Integer.valueOf(position);
                                    String photo = card.optString("photo");
                                    // Example: favPos 2, a blank favNumber and number "555" store
                                    // a Favorite under position 2 with key "555".
                                    map.put(positionKey, new Favorite(key, name, kotlin.text.StringsKt.isBlank(photo) ? null : photo, position));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Only the map values are returned, so each position survives only inside its Favorite.
        Collection favorites = map.values();
        favorites.getClass();
        return kotlin.collections.CollectionsKt.sortedWith(favorites, new SortKeySelector(0));
    }

    /**
     * Maps a single-bit flag to its bit position: 1 gives 0, 64 gives 6 and 512 gives 9. Combined
     * or zero values, such as 3 or 0, throw IllegalArgumentException.
     */
    public static int flagToIndex(int i) {
        if (i == 1) {
            return 0;
        }
        if (i != 2) {
            if (i != 4) {
                if (i != 8) {
                    if (i != 16) {
                        if (i != 32) {
                            if (i != 64) {
                                if (i != 128) {
                                    if (i != 256) {
                                        if (i == 512) {
                                            return 9;
                                        }
                                        throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + i);
                                    }
                                    return 8;
                                }
                                return 7;
                            }
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Java bytes are signed, so UTF-8 continuation bytes 0x80 to 0xBF are -128 to -65. Any byte
     * above -65 is either ASCII or a leading byte.
     */
    public static boolean isNotUtf8ContinuationByte(byte b) {
        return b > -65;
    }

    // Finds or starts the "GmsDynamite" thread and caches its context class loader
    public static synchronized ClassLoader resolveDynamiteClassLoader() {
        // The whole lookup runs under the class lock, so concurrent callers wait and then share
        // the cached result.
        if (dynamiteClassLoader == null) {
            Thread thread = dynamiteThread;
            ClassLoader classLoader = null;
            if (thread == null) {
                // The search starts at the main thread's group, so an existing loader group is
                // found again rather than created a second time.
                ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (mainGroup != null) {
                    // Locking Void.class serialises the enumerate-and-create step with any other
                    // code that takes the same lock.
                    synchronized (Void.class) {
                        try {
                            int groupCount = mainGroup.activeGroupCount();
                            // activeGroupCount is an estimate, and enumerate fills at most this
                            // many slots.
                            ThreadGroup[] groups = new ThreadGroup[groupCount];
                            mainGroup.enumerate(groups);
                            ThreadGroup loaderGroup = null;
                            for (int i = 0; i < groupCount; i++) {
                                if ("dynamiteLoader".equals(groups[i].getName())) {
                                    loaderGroup = groups[i];
                                    break;
                                }
                            }
                            // A missing group is created as a child of the main thread's group.
                            if (loaderGroup == null) {
                                loaderGroup = new ThreadGroup(mainGroup, "dynamiteLoader");
                            }
                            int threadCount = loaderGroup.activeCount();
                            Thread[] threads = new Thread[threadCount];
                            loaderGroup.enumerate(threads);
                            for (int i = 0; i < threadCount; i++) {
                                if ("GmsDynamite".equals(threads[i].getName())) {
                                    thread = threads[i];
                                    break;
                                }
                            }
                            if (thread == null) {
                                // A new loader thread starts with a null context class loader, so
                                // the read below yields null until that thread sets one.
                                thread = new DynamiteLoaderThread(loaderGroup, "GmsDynamite");
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                        }
                    }
                }
                // If enumeration was denied, thread is still null here and null is cached, so the
                // next call tries again.
                dynamiteThread = thread;
            }
            if (thread != null) {
                synchronized (thread) {
                    try {
                        // Reads through the cached field while holding the thread's monitor.
                        classLoader = dynamiteThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            // A null result is stored as well, which keeps the outer check true on the next call.
            dynamiteClassLoader = classLoader;
        }
        return dynamiteClassLoader;
    }

    /**
     * Logs only when the "TRuntime."-prefixed tag is enabled at ERROR level (6); otherwise the
     * message and exception are dropped.
     */
    public static void logError(String tag, String message, Exception exception) {
        String fullTag = "TRuntime.".concat(tag);
        if (Log.isLoggable(fullTag, 6)) {
            Log.e(fullTag, message, exception);
        }
    }

    /**
     * Keeps the list to at most four entries, each cut to its first 110 characters, and ignores
     * blank strings. Example: a 150-character string adds only its first 110 characters, and a
     * fifth call adds nothing.
     */
    public static final void addLimitedEntry(String str, ArrayList arrayList) {
        if (arrayList.size() >= 4 || kotlin.text.StringsKt.isBlank(str)) {
            return;
        }
        arrayList.add(kotlin.text.StringsKt.take(str, 110));
    }

    // Falls back to a reflective addSuppressed call when the SDK version is below 19
    public static void addSuppressedCompat(Throwable target, Throwable suppressed) {
        try {
            target.getClass();
            suppressed.getClass();
            // A throwable cannot suppress itself, so passing the same object twice is skipped.
            if (target != suppressed) {
                Integer sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion == null || sdkVersion.intValue() >= 19) {
                    target.addSuppressed(suppressed);
                    return;
                }
                // When no reflective method is available, the suppressed error is not recorded and
                // no error is raised.
                Method method = app.throwable.SuppressedAccess.addSuppressedMethod;
                if (method != null) {
                    method.invoke(target, suppressed);
                }
            }
        } catch (Throwable e) {
            // Reflection failures are rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Always builds a j7.a_2 from the value of keyHolder.q. When the provider from l_2.a() exists
     * and offers "AESCMAC", that j7.a_2 is combined in a g0_2 with a provider-backed j7.b_2 made
     * from the same value. If the provider is null or lacks the algorithm, only the j7.a_2 is
     * returned.
     */
    public static i7.c_2 createMacPrimitive(i7.a_2 key) {
        m0_2 keyHolder = key.Z;
        j7.a_2 fallbackMac = new j7.a_2(((m7.a_2) keyHolder.q).b());
        int i = 20;
        try {
            b7.c_2 requirement = j7.b_2.X;
            Provider provider = l_2.a();
            if (provider != null) {
                // The call is made only for its exception: NoSuchAlgorithmException is a
                // GeneralSecurityException, so a provider without AESCMAC falls through to the
                // catch.
                Mac.getInstance("AESCMAC", provider);
                return new g0_2(fallbackMac, new j7.b_2(((m7.a_2) keyHolder.q).b(), provider), i, false);
            }
            // Thrown so a missing provider reaches the same fallback as a missing algorithm.
            throw new GeneralSecurityException("Conscrypt not available");
        } catch (GeneralSecurityException unused) {
            return fallbackMac;
        }
    }

    /**
     * Stores true as 1 and false as 0 in field a of a new wrapper.
     */
    public static final pb.a_2 toBoolWrapper(boolean z) {
        pb.a_2 wrapper = new pb.a_2();
        wrapper.a = z ? 1 : 0;
        return wrapper;
    }

    public static final pb.b_2 toIntWrapper(int i) {
        pb.b_2 wrapper = new pb.b_2();
        wrapper.a = i;
        return wrapper;
    }

    public static final pb.d_2 toObjectWrapper(Object obj) {
        pb.d_2 wrapper = new pb.d_2();
        wrapper.a = obj;
        return wrapper;
    }

    /**
     * Copies secure-storage entries to "_BACKUP" twins and leaves the originals in place. The
     * status is read from storage.q_2 and then from storage.X. A "complete" or "deleted" status
     * skips the work. A "started" status means an earlier run stopped midway, so its partial
     * copies are removed before starting again.
     */
    public static void backupSecureStorage(SharedPreferences dataPrefs, SharedPreferences keyPrefs, v.f_2 storage, x8.f_2 options, String keyPart) {
        String status = ((SharedPreferences) storage.q_2).getString("FlutterSecureStorageBackupStatus", null);
        if (status == null) {
            status = ((SharedPreferences) storage.X).getString("FlutterSecureStorageBackupStatus", null);
        }
        if ("complete".equals(status) || "deleted".equals(status)) {
            Log.d("MigrationBackup", "Backup already exists (status: " + status + "), skipping");
            return;
        }
        if ("started".equals(status)) {
            Log.w("MigrationBackup", "Found incomplete backup (status: started), deleting and restarting");
            removeBackupEntries(dataPrefs, keyPrefs, keyPart);
        }
        Log.i("MigrationBackup", "Starting backup creation (rename operation)...");
        // The status is written to storage.q_2 only when options.f is set. It is recorded as
        // "started" before any copying, so an interrupted run is detected on the next call.
        if (options.f) {
            ((SharedPreferences) storage.q_2).edit().putString("FlutterSecureStorageBackupStatus", "started").commit();
        }
        int keyCount = 0;
        SharedPreferences.Editor dataEditor = dataPrefs.edit();
        int dataCount = 0;
        // Only string values whose key contains keyPart are copied, and existing backups are not
        // copied again; for example, "vault_pin" becomes "vault_pin_BACKUP". Reading getAll while
        // edits are pending is fine, because the edits apply only on commit.
        for (Map.Entry<String, ?> entry : dataPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ((value instanceof String) && key.contains(keyPart) && !key.endsWith("_BACKUP")) {
                dataEditor.putString(key + "_BACKUP", (String) value);
                dataCount++;
            }
        }
        // Key entries are copied only after the data copy commits. A failed data write therefore
        // leaves no key backups, and any recorded status stays "started".
        if (dataEditor.commit()) {
            SharedPreferences.Editor keyEditor = keyPrefs.edit();
            // Unlike the data pass, every string key entry is copied, with no keyPart filter.
            for (Map.Entry<String, ?> keyEntry : keyPrefs.getAll().entrySet()) {
                String key = keyEntry.getKey();
                Object value = keyEntry.getValue();
                if ((value instanceof String) && !key.endsWith("_BACKUP")) {
                    keyEditor.putString(key + "_BACKUP", (String) value);
                    keyCount++;
                }
            }
            // The status becomes "complete" only after both commits succeed. If either commit
            // fails, the method logs and returns with the originals untouched.
            if (keyEditor.commit()) {
                if (options.f) {
                    ((SharedPreferences) storage.q_2).edit().putString("FlutterSecureStorageBackupStatus", "complete").commit();
                }
                Log.i("MigrationBackup", "Backup complete: " + dataCount + " data items, " + keyCount + " wrapped keys, 0 ESP items - originals preserved until migration succeeds");
                return;
            }
            Log.e("MigrationBackup", "Failed to copy wrapped keys to backup");
            return;
        }
        Log.e("MigrationBackup", "Failed to copy encrypted data to backup");
    }

    /**
     * Removes from storage.q_2 every key that ends in "_MIGRATED" and contains keyPart; storage.X
     * is not touched. The editor commits even when nothing matched, and the count is logged only
     * when it is not zero.
     */
    public static void removeMigratedMarkers(v.f_2 storage, String keyPart) {
        SharedPreferences configPrefs = (SharedPreferences) storage.q_2;
        SharedPreferences.Editor editor = configPrefs.edit();
        int removed = 0;
        for (Map.Entry<String, ?> entry : configPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("_MIGRATED") && key.contains(keyPart)) {
                editor.remove(key);
                removed++;
            }
        }
        editor.commit();
        if (removed > 0) {
            Log.d("MigrationBackup", "Deleted " + removed + " _MIGRATED marker entries from configSource");
        }
    }

    /**
     * Deletes original entries after migration while keeping the "_BACKUP" copies. A data entry
     * containing keyPart is kept if its key plus "_MIGRATED" exists in either store, and is
     * removed otherwise. Example: data keys "p_a" and "p_b" with "p_a_MIGRATED" in storage.X keep
     * p_a and remove p_b. All key entries stay as well, because a marker exists.
     */
    public static void cleanupMigratedEntries(SharedPreferences dataPrefs, SharedPreferences keyPrefs, v.f_2 storage, String keyPart) {
        SharedPreferences.Editor dataEditor = dataPrefs.edit();
        int keyCount = 0;
        int dataCount = 0;
        int preservedCount = 0;
        for (Map.Entry<String, ?> entry : dataPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.endsWith("_BACKUP") && key.contains(keyPart)) {
                String markerKey = key + "_MIGRATED";
                if (((SharedPreferences) storage.q_2).contains(markerKey) || ((SharedPreferences) storage.X).contains(markerKey)) {
                    Log.d("MigrationBackup", "Preserving already-migrated key in dataSource: " + key);
                    preservedCount++;
                } else {
                    dataEditor.remove(key);
                    dataCount++;
                }
            }
        }
        // The data removals are committed before the key pass begins.
        dataEditor.commit();
        // As in the per-key check above, a marker in storage.q_2 or storage.X keeps the key entries.
        if (hasMigratedMarker(storage, keyPart)) {
            Log.d("MigrationBackup", "Preserving keyStorage originals (new wrapped AES key) — already-migrated keys exist");
        } else {
            SharedPreferences.Editor keyEditor = keyPrefs.edit();
            for (Map.Entry<String, ?> keyEntry : keyPrefs.getAll().entrySet()) {
                String key = keyEntry.getKey();
                // When no marker exists, every non-backup key entry is removed, whether or not it
                // contains keyPart.
                if (!key.endsWith("_BACKUP")) {
                    keyEditor.remove(key);
                    keyCount++;
                }
            }
            keyEditor.commit();
        }
        Log.d("MigrationBackup", "Deleted " + dataCount + " original data entries (preserved " + preservedCount + " already-migrated), " + keyCount + " original key entries");
    }

    /**
     * Removes the data "_BACKUP" entries that contain keyPart, plus every "_BACKUP" entry in
     * keyPrefs whether or not it contains keyPart. Each editor commits on its own, so a failure in
     * the second leaves the first one's removals in place.
     */
    public static void removeBackupEntries(SharedPreferences dataPrefs, SharedPreferences keyPrefs, String keyPart) {
        SharedPreferences.Editor dataEditor = dataPrefs.edit();
        int dataCount = 0;
        for (Map.Entry<String, ?> entry : dataPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("_BACKUP") && key.contains(keyPart)) {
                dataEditor.remove(key);
                dataCount++;
            }
        }
        dataEditor.commit();
        SharedPreferences.Editor keyEditor = keyPrefs.edit();
        int keyCount = 0;
        for (Map.Entry<String, ?> keyEntry : keyPrefs.getAll().entrySet()) {
            String key = keyEntry.getKey();
            if (key.endsWith("_BACKUP")) {
                keyEditor.remove(key);
                keyCount++;
            }
        }
        keyEditor.commit();
        if (dataCount > 0 || keyCount > 0) {
            Log.d("MigrationBackup", "Deleted " + dataCount + " data _BACKUP entries, " + keyCount + " key _BACKUP entries, 0 ESP _BACKUP entries");
        }
    }

    /**
     * After the copies are removed, the status key is removed from storage.q_2 only. A status held
     * in storage.X stays, and backupSecureStorage falls back to it when storage.q_2 has none.
     */
    public static void deleteBackup(SharedPreferences dataPrefs, SharedPreferences keyPrefs, v.f_2 storage, String keyPart) {
        removeBackupEntries(dataPrefs, keyPrefs, keyPart);
        ((SharedPreferences) storage.q_2).edit().remove("FlutterSecureStorageBackupStatus").commit();
        Log.d("MigrationBackup", "Backup deleted and status key removed");
    }

    // Shifts the 16-byte block left by one bit and folds the carried-out top bit back in with 0x87
    public static byte[] cmacDoubleBlock(byte[] block) {
        // Only 16-byte blocks are accepted.
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] doubled = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each byte is shifted left with its low bit cleared, then takes the top bit of the
            // next byte as its new low bit; the last byte has no next byte to take from.
            byte shifted = (byte) ((block[i] << 1) & 254);
            doubled[i] = shifted;
            if (i < 15) {
                doubled[i] = (byte) (shifted | ((byte) ((block[i + 1] >> 7) & 1)));
            }
        }
        // block[0] >> 7 is -1 when its top bit is set and 0 otherwise, so the & 135 yields 0x87 or
        // 0. Example: a block of zeros except block[0] = 0x80 doubles to all zeros with a last
        // byte of 0x87.
        doubled[15] = (byte) ((((byte) ((block[0] >> 7) & 135)) ^ doubled[15]) & 255);
        return doubled;
    }

    /**
     * Formats only when the "TRuntime."-prefixed tag is enabled at DEBUG level (3), so disabled
     * logging skips the cost of String.format.
     */
    public static void logDebugFormat(String tag, String format, Object arg) {
        String fullTag = "TRuntime.".concat(tag);
        if (Log.isLoggable(fullTag, 3)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }

    /**
     * Reads and clears the "q" string set in the private "wa_queue" preferences and returns its
     * entries in the set's iteration order. The set is copied into a list before the removal, and
     * apply writes that removal asynchronously. An empty or missing set returns an empty list
     * without any write.
     */
    public static List drainWaQueue(MainActivity mainActivity) {
        mainActivity.getClass();
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("wa_queue", 0);
        Set<String> stringSet = sharedPreferences.getStringSet("q", kotlin.collections.SetsKt.emptySet());
        stringSet.getClass();
        List queued = kotlin.collections.CollectionsKt.toList(stringSet);
        if (!((Collection) queued).isEmpty()) {
            sharedPreferences.edit().remove("q").apply();
        }
        return queued;
    }

    /**
     * The declared exception is a checked type from the shaded protobuf package, so callers must
     * catch or declare it.
     */
    public abstract String decodeUtf8(byte[] bytes, int offset, int length) throws com.google.crypto.tink.shaded.protobuf.g0_2;

    public abstract int encodeUtf8(String text, byte[] bytes, int offset, int length);

    public abstract w6.j getKeysetHandle();

    public abstract int writeBytes(byte[] bytes, int offset, int length);

    public abstract void buildPath(n6.t_2 path, float first, float second);

    public abstract Integer getOptionalInteger();
}

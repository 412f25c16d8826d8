/*
 * Finds the contact data rows that a known calling app stores for a given phone number, and opens
 * one of them. findCallOptions reduces the number to its last nine digits. It then queries
 * ContactsContract.Data for the mimetypes in knownApps and keeps the first row per app whose data1
 * value reduces to the same digits. Each result's dataId and mimetype can then be passed to
 * openCallOption, which starts a VIEW intent on that data row.
 */
package app.telephony;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.activity.PlaceholderFormatter;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class ContactMatcher {

    /**
     * Each entry links an app key and display label to the contact-data mimetype that app writes;
     * the list order also sets the order of findCallOptions results.
     */
    public static final List<KnownApp> knownApps = ArraysKt.asList(new KnownApp[]{new KnownApp("whatsapp", "WhatsApp", "vnd.android.cursor.item/vnd.com.whatsapp.video.call"), new KnownApp("whatsapp_business", "WhatsApp Business", "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call"), new KnownApp("meet", "Google Meet", "vnd.android.cursor.item/vnd.com.google.android.apps.tachyon.phone"), new KnownApp("signal", "Signal", "vnd.android.cursor.item/vnd.org.thoughtcrime.securesms.call")});

    /** Keeps only the digits and returns at most the last nine of them. */
    public static String lastDigits(String digits) {
        StringBuilder out = new StringBuilder();
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            char c = digits.charAt(i);
            if (Character.isDigit(c)) {
                out.append(c);
            }
        }
        String digits2 = out.toString();
        // For example, "+33 6 12 34 56 78" keeps "33612345678" (11 digits), and the last nine,
        // "612345678", are returned; shorter inputs are returned whole.
        return digits2.length() <= 9 ? digits2 : digits2.substring(digits2.length() - 9);
    }

    public static boolean openCallOption(long dataId, Context context, String mimetype) {
        // A non-positive id or a blank mimetype returns false without building an intent.
        if (dataId <= 0 || StringsKt.isBlank(mimetype)) {
            return false;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start the
        // viewer.
        Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, mimetype).addFlags(268435456);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            // Any launch failure, such as no matching activity, is reported as false instead of
            // being thrown.
            return false;
        }
    }

    public static List<CallOption> findCallOptions(Context context, String reference) {
        String reference2 = lastDigits(reference);
        // Fewer than six digits, or READ_CONTACTS not granted (0 is PERMISSION_GRANTED), falls
        // through to the empty list.
        if (reference2.length() >= 6 && context.checkSelfPermission("android.permission.READ_CONTACTS") == 0) {
            List<KnownApp> list = knownApps;
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
            // The map lets each cursor row's mimetype be looked up as its app; the capacity is
            // kept at 16 or more.
            Map<String, KnownApp> appsByMime = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (KnownApp knownApp : list) {
                appsByMime.put(knownApp.mimetype, knownApp);
            }
            List<String> mimetypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (KnownApp knownApp : list) {
                mimetypes.add(knownApp.mimetype);
            }
            Map<String, CallOption> optionsByKey = new LinkedHashMap<>();
            Cursor cur = null;
            try {
                // Only the id, mimetype and data1 columns are read, and the mimetype list is
                // passed as the selection arguments.
                cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"_id", "mimetype", "data1"}, "mimetype IN (" + CollectionsKt.joinToString(mimetypes, ",", "", "", -1, "...", new PlaceholderFormatter(7)) + ')', (String[]) mimetypes.toArray(new String[0]), null);
            } catch (Exception unused) {
            }
            // A failed query leaves cur null and ends in the empty list.
            if (cur != null) {
                try {
                    while (cur.moveToNext()) {
                        String str = cur.getString(1);
                        if (str == null) {
                            continue;
                        }
                        KnownApp knownApp = appsByMime.get(str);
                        // Rows with an unknown mimetype are skipped, and so is any app that
                        // already has a match, so each app keeps only its first matching row.
                        if (knownApp == null || optionsByKey.containsKey(knownApp.key)) {
                            continue;
                        }
                        String string = cur.getString(2);
                        // Numbers match when their last nine digits are equal, so different
                        // formatting or country prefixes do not prevent a match.
                        if (string != null && lastDigits(string).equals(reference2)) {
                            String str2 = knownApp.key;
                            optionsByKey.put(str2, new CallOption(cur.getLong(0), str2, knownApp.label, str));
                        }
                    }
                } catch (Throwable th) {
                    try {
                        // The throwable is rethrown after closeFinally closes the cursor, so the
                        // cursor is released on failure too.
                        throw th;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(cur, th);
                    }
                }
                cur.close();
                ArrayList<CallOption> out = new ArrayList<>();
                // Results follow the order of knownApps, not the order of the cursor rows.
                for (KnownApp knownApp2 : list) {
                    CallOption callOption = optionsByKey.get(knownApp2.key);
                    if (callOption != null) {
                        out.add(callOption);
                    }
                }
                return out;
            }
        }
        return CollectionsKt.emptyList();
    }
}

/*
 * Queues car call notes as a JSON array in encrypted shared preferences. enqueue builds one JSON
 * row, reads the stored array under "queue", appends the row and writes the array back.
 * getEncryptedPrefs opens the encrypted store anew on every call. Calls on one instance, such as
 * the shared static one, are serialized by its lock.
 */
package app.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Persists car call notes in an encrypted local queue. */
public final class CarNoteQueue {

    public static final CarNoteQueue instance = new CarNoteQueue();

    public static SharedPreferences getEncryptedPrefs(Context context) {
        MasterKey.Builder builder = new MasterKey.Builder(context);
        builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
        // Preference names are encrypted with AES256_SIV and values with AES256_GCM, under a
        // master key built with the AES256_GCM scheme.
        return EncryptedSharedPreferences.create(context, "pending_car_notes", builder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    public final synchronized void enqueue(Context context, String number, String name, String text) {
        // Notes with a blank number or blank text are dropped without any log. A blank name is
        // still stored.
        if (kotlin.text.StringsKt.isBlank(number) || kotlin.text.StringsKt.isBlank(text)) {
            return;
        }

        JSONObject row = new JSONObject();
        try {
            row.put("number", number);
            row.put("name", name);
            row.put("text", text);
            row.put("createdAt", System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSONException from put is passed on unchecked through rethrow, whereas storage
            // failures below are only logged.
            throw rethrow(e);
        }

        try {
            SharedPreferences prefs = getEncryptedPrefs(context);
            JSONArray list;
            try {
                list = new JSONArray(prefs.getString("queue", "[]"));
            } catch (Exception e) {
                // Stored text that does not parse as a JSON array is replaced by an empty array,
                // so the write below leaves just the new row under "queue".
                list = new JSONArray();
            }
            list.put(row);

            SharedPreferences.Editor editor = prefs.edit();
            String json = list.toString();
            SharedPreferences.Editor b_ = editor;
            b_.putString("queue", json);
            // commit writes synchronously, so the updated queue is saved before enqueue returns.
            b_.commit();
        } catch (Exception e) {
            // Any failure while opening or writing the encrypted store is logged with the note's
            // number and not rethrown.
            Log.e("CarNoteQueue", "failed to queue car note for ".concat(number), e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

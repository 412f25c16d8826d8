// Stand-in for androidx.security.crypto's EncryptedSharedPreferences (Google Maven only). With no
// Android Keystore here, the store is the app's plain SharedPreferences file of that name.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedSharedPreferences {
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
            PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme) {
        // This stub ignores the master key and both schemes, so nothing is encrypted.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

// Stand-in for androidx.security.crypto's MasterKey (Google Maven only). The Android Keystore is a
// device that is not here: the key is only a description of the scheme asked for.
package androidx.security.crypto;

import android.content.Context;

public final class MasterKey {
    public enum KeyScheme { AES256_GCM }

    final String alias;
    final KeyScheme scheme;

    MasterKey(String alias, KeyScheme scheme) {
        this.alias = alias;
        this.scheme = scheme;
    }

    public static final class Builder {
        private KeyScheme scheme;

        public Builder(Context context) {
        }

        public Builder setKeyScheme(KeyScheme scheme) {
            this.scheme = scheme;
            return this;
        }

        /**
         * With no scheme set this stub builds anyway; MasterKey.Builder.build throws instead.
         */
        public MasterKey build() {
            return new MasterKey("_androidx_security_master_key_", scheme);
        }
    }
}

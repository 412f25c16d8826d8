/*
 * Encoder singleton for zzagj values; encode only casts its two arguments, so a wrong type fails
 * with ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import encoding.EncoderContext;
import encoding.ValueEncoder;

final class zzyp implements ValueEncoder {
    static final zzyp zza = new zzyp();

    private zzyp() {
    }

    // Writes no fields.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagj item = (zzagj) value;
        EncoderContext context = (EncoderContext) encoderContext;
    }
}

/*
 * Encoder singleton for zzagi values; encode only casts its two arguments, so a wrong type fails
 * with ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import encoding.EncoderContext;
import encoding.ValueEncoder;

final class zzyo implements ValueEncoder {
    static final zzyo zza = new zzyo();

    private zzyo() {
    }

    // Writes no fields.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagi item = (zzagi) value;
        EncoderContext context = (EncoderContext) encoderContext;
    }
}

/*
 * Singleton encoder for zzagp values. Its static initializer hands tag 1 and a new HashMap to
 * FieldTags.putTag. encode casts both arguments first, so a wrong type fails with
 * ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.HashMap;

import encoding.EncoderContext;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzyt implements ValueEncoder {
    static final zzyt zza = new zzyt();

    static {
        zzla tag = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        FieldTags.putTag(tag, map, tag, map);
    }

    private zzyt() {
    }

    // Always throws a NullPointerException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagp item = (zzagp) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}

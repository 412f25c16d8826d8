/*
 * Singleton encoder for zzagt values. Its static initializer hands tag 1 and a new HashMap to
 * FieldTags.putTag. encode casts both arguments first, so a wrong type fails with
 * ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.HashMap;

import encoding.EncoderContext;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzyx implements ValueEncoder {
    static final zzyx zza = new zzyx();

    static {
        zzla tag = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        FieldTags.putTag(tag, map, tag, map);
    }

    private zzyx() {
    }

    // Always throws a NullPointerException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagt item = (zzagt) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}

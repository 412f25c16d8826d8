/*
 * Singleton encoder for zzagy values. Its static initializer chains two tags: putTagAndNext takes
 * tag 1, a fresh map and the number 2, and returns the tag that putTag then receives with a second
 * map. encode casts its arguments first.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.HashMap;

import encoding.EncoderContext;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzzc implements ValueEncoder {
    static final zzzc zza = new zzzc();

    static {
        zzla tag = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        zzla tag1 = FieldTags.putTagAndNext(tag, map, tag, map, 2);
        HashMap map1 = new HashMap<>();
        FieldTags.putTag(tag1, map1, tag1, map1);
    }

    private zzzc() {
    }

    // Always throws a NullPointerException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagy item = (zzagy) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}

/*
 * Single entry point that creates GenerativeModel clients from a given GenerationConfig, or from a
 * default config built with the zza block, which changes nothing.
 */
package com.google.mlkit.genai.prompt;

import com.google.android.gms.internal.mlkit_genai_prompt.zzou;

public final class Generation {
    public static final Generation INSTANCE = new Generation();

    private Generation() {
    }

    public final GenerativeModel getClient() {
        return getClient(GenerationConfigKt.generationConfig(new zza()));
    }

    public final GenerativeModel getClient(GenerationConfig config) {
        return new zzou(config);
    }
}

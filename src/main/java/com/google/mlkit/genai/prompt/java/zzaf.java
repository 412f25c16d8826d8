package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.prompt.GenerativeModel;

/**
 * Holds the model for the coroutine bodies of the Java futures (CheckStatusCoroutine, zzaa…zzae),
 * which read it through zza.
 */
final class zzaf {
    private final GenerativeModel model;

    zzaf(GenerativeModel model) {
        this.model = model;
    }

    static GenerativeModel zza(zzaf holder) {
        return holder.model;
    }
}

/*
 * Request block that leaves a GenerateContentRequest.Builder unchanged; it throws on a null
 * argument or one of another type.
 */
package com.google.mlkit.genai.prompt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class zzc implements Function1 {
    @Override
    public final Object invoke(Object builder) {
        ((GenerateContentRequest.Builder) builder).getClass();
        return Unit.INSTANCE;
    }
}

package com.google.mlkit.genai.prompt;

import functions.Function1;

import core.Unit;

public final class zza implements Function1 {
    @Override
    public final Object invoke(Object builder) {
        ((GenerationConfig.Builder) builder).getClass();
        return Unit.INSTANCE;
    }
}

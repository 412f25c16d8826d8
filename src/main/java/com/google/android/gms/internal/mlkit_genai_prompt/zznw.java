/*
 * On each invocation, supplies the executor for the main thread of the application context held by
 * the MlKitContext singleton.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import android.content.Context;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Executor;

public final class zznw implements Function0 {
    @Override
    public final Executor invoke() {
        MlKitContext instance = MlKitContext.getInstance();
        Context applicationContext = instance.getApplicationContext();
        Executor mainExecutor = applicationContext.getMainExecutor();
        // The getClass call only forces a NullPointerException if no executor came back.
        mainExecutor.getClass();
        return mainExecutor;
    }
}

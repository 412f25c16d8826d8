/*
 * Returns the application context of the MlKitContext singleton, looking it up again on every call
 * rather than storing it.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import android.content.Context;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import kotlin.jvm.functions.Function0;

public final class zznx implements Function0 {
    @Override
    public final Context invoke() {
        return MlKitContext.getInstance().getApplicationContext();
    }
}

package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.prompt.Caches;

import gb.p_2;

import qb.x_2;

import app.util2.g_2;

import s1.i_2;

import sa.n_2;

import wa.c_2;

import xa.a_2;

import ya.h_2;

/**
 * Runs caches.get for one name and hands the outcome to the completer. Label 0 is the first entry
 * and label 1 is the resumption.
 */
final class GetCacheCoroutine extends h_2 implements p_2 {
    final String cacheName;
    Object callback;
    int label;
    final i_2 completer;
    final PromptCachesFutures owner;

    public GetCacheCoroutine(i_2 completerState, PromptCachesFutures promptCachesFutures, String str, c_2 continuation) {
        super(2, continuation);
        this.completer = completerState;
        this.owner = promptCachesFutures;
        this.cacheName = str;
    }

    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        return new GetCacheCoroutine(this.completer, this.owner, this.cacheName, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCacheCoroutine) create((x_2) obj, (c_2) obj2)).invokeSuspend(n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2 completerState;
        Caches caches;
        String str;
        Object obj2 = a_2.COROUTINE_SUSPENDED;
        int i = this.label;
        n_2 unit = n_2.a;
        if (i == 0) {
            g_2.K(obj);
        }
        // Label 0 starts the call; any other label resumes after suspension.
        try {
            if (i == 0) {
                completerState = this.completer;
                PromptCachesFutures promptCachesFutures = this.owner;
                caches = PromptCachesFutures.getCaches(promptCachesFutures);
                str = this.cacheName;
                // The completer is saved before suspending so the resumed branch can restore it.
                this.callback = completerState;
                // The label is set before the call, so a resumption never repeats get.
                this.label = 1;
                obj = caches.get(str, this);
                // When the call suspends, the marker is returned and the result arrives as obj
                // later.
                if (obj == obj2) {
                    return obj2;
                }
            } else {
                completerState = (i_2) this.callback;
                g_2.K(obj);
            }
            completerState.b(obj);
        } catch (Exception e) {
            // Exceptions from the call or on resumption end here instead of reaching b. Errors
            // still propagate.
            this.completer.d(e);
        }
        return unit;
    }
}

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
 * Runs caches.list and hands the outcome to the completer. Label 0 is the first entry and label 1
 * is the resumption.
 */
final class ListCachesCoroutine extends h_2 implements p_2 {
    Object callback;
    int label;
    final i_2 completer;
    final PromptCachesFutures owner;

    public ListCachesCoroutine(i_2 completerState, PromptCachesFutures promptCachesFutures, c_2 continuation) {
        super(2, continuation);
        this.completer = completerState;
        this.owner = promptCachesFutures;
    }

    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        return new ListCachesCoroutine(this.completer, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListCachesCoroutine) create((x_2) obj, (c_2) obj2)).invokeSuspend(n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2 completerState;
        Caches caches;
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
                // The completer is saved before suspending so the resumed branch can restore it.
                this.callback = completerState;
                // The label is set before the call, so a resumption never repeats list.
                this.label = 1;
                obj = caches.list(this);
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

package com.google.firebase.components;

import inject.Provider;

import java.util.Map;

import events.Listener;

/**
 * One Runnable shape for three deferred calls. The selector decides how target and action are
 * cast, so a mismatched pair throws ClassCastException when run.
 */
public final class d_2 implements Runnable {
    public final Object q;
    public final int p;
    public final Object X;

    public d_2(int selector, Object target, Object action) {
        this.p = selector;
        this.X = target;
        this.q = action;
    }

    @Override
    public final void run() {
        int selector = this.p;
        Object target = this.X;
        Object action = this.q;
        switch (selector) {
            case 0:
                ComponentRuntime.b((OptionalProvider) target, (Provider) action);
                return;
            case 1:
                ComponentRuntime.d((LazySet) target, (Provider) action);
                return;
            default:
                EventBus.a((Map.Entry) target, (Listener) action);
                return;
        }
    }
}

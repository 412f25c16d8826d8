package com.google.firebase.components;

import inject.Provider;

/**
 * Defers one of two registrar lookups until get() runs, so the registrar is only touched when the
 * value is actually requested.
 */
public final class b_2 implements Provider {
    public final ComponentRegistrar b;
    public final int a;

    public b_2(ComponentRegistrar componentRegistrar, int selector) {
        this.a = selector;
        this.b = componentRegistrar;
    }

    @Override
    public final Object get() {
        int selector = this.a;
        ComponentRegistrar componentRegistrar = this.b;
        // The selector picks which registrar lookup this provider runs
        switch (selector) {
            case 0:
                return ComponentRuntime.c(componentRegistrar);
            // Every selector except 0 lands here, so an unexpected value still returns a result
            // instead of throwing.
            default:
                return ComponentRuntime.Builder.a(componentRegistrar);
        }
    }
}

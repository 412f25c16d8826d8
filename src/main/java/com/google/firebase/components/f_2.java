package com.google.firebase.components;

import inject.Provider;

import java.util.Collections;

public final class f_2 implements Provider {
    public final int a;

    public f_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get() {
        // Selector 0 returns OptionalProvider.a(); any other value returns an empty set.
        switch (this.a) {
            case 0:
                return OptionalProvider.a();
            default:
                return Collections.emptySet();
        }
    }
}

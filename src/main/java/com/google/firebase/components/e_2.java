package com.google.firebase.components;

import inject.ComponentProcessor;
import inject.Provider;

import java.util.List;

public final class e_2 implements ComponentProcessor, ComponentRegistrarProcessor {
    /**
     * Never returns. Builds the message as prefix, then first, then second, so "a", 1, 2 gives
     * "a12", then throws DependencyException.
     */
    public static void b(Object first, String prefix, Object second) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(second);
        throw new DependencyException(sb.toString());
    }

    @Override
    public void process(Provider provider) {
        OptionalProvider.c(provider);
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }
}

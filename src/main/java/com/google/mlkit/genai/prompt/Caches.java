/*
 * Declares suspend operations, seen from Java, that create a cached context from a request, fetch
 * or delete one by name, and list them.
 */
package com.google.mlkit.genai.prompt;

import com.google.mlkit.genai.common.GenAiException;

import kotlin.coroutines.Continuation;

public interface Caches {
    Object create(CreateCachedContextRequest createCachedContextRequest, Continuation continuation) throws GenAiException;

    Object delete(String name, Continuation continuation);

    Object get(String name, Continuation continuation);

    Object list(Continuation continuation);
}

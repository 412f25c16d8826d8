// Stand-in for a Guava-style future (obfuscated com.google.common.util.concurrent.d_2), used by dead library code in src/main/java/app/task/TargetTask.java.
package com.google.common.util.concurrent

import java.util.concurrent.CompletableFuture

class d_2 : CompletableFuture<Any?>()

// Stand-in for Play services' Dynamite loader thread, started by dead code in
// app/peldenex/util/PeldeNexUtils.java.
package app.peldenex.util

class DynamiteLoaderThread(group: ThreadGroup, name: String) : Thread(group, name)

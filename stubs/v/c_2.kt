// Stand-in for a camera2-pipe component holder (obfuscated v.c_2) whose a supplies its x.o_2 graph.
package v

import java.util.function.Supplier

class c_2(@JvmField val a: Supplier<x.o_2>)

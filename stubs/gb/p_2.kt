// kotlin.jvm.functions.Function2 under the R8 name (gb.p_2) that the dead app/adapter/DelegatingAdapter takes.
package gb

interface p_2 : Function2<Any?, Any?, Any?>

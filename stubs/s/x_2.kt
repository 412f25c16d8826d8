// Stand-in for an R8 outline holder class (obfuscated s.x_2) whose class object dead code in
// android/support/v4/media/a_2.kt uses as a placeholder tag.
package s

class x_2

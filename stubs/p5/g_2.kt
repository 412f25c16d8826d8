// Stand-in for Tink's Key (obfuscated p5.g_2), the base of the keys that dead Tink code makes
// primitives from.
package p5

/**
 * This declares none of Tink's abstract Key methods, such as getParameters.
 */
abstract class g_2

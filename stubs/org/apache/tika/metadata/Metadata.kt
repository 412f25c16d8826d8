// Stand-in for Apache Tika's Metadata (names to values) for the dead Tika code in the R8 bags; the
// bags call obfuscated members that the served Tika does not have.
package org.apache.tika.metadata

/**
 * Holds one value per name; Tika's Metadata can hold several values for a name.
 */
class Metadata : HashMap<String, String>()

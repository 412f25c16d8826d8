// Stand-in for the Tink primitive interface (obfuscated w6.b_2) that dead Tink code asks the registry for.
package w6

interface b_2

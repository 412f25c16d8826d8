// Stand-in for a camera2-pipe piece (obfuscated y.d_2) that the dead app/adapter/DelegatingAdapter takes.
package y

class d_2

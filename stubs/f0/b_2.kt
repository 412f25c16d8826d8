// Stand-in for a camera2-pipe piece (obfuscated f0.b_2) that the dead app/adapter/DelegatingAdapter takes.
package f0

class b_2

// Stand-in for a camera2-pipe interface (obfuscated v.l_2) that the dead app/adapter/DelegatingAdapter implements.
package v

interface l_2

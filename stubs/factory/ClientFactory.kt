// Stand-in for Play services' client builder (invented name ClientFactory), used by dead library code in src/main/java/app/util2/AppHelper.kt; Play
// services cannot be had here.
package factory

interface ClientFactory

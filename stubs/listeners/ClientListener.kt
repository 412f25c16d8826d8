// Stand-in for a Play services connection listener (invented name ClientListener), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package listeners

interface ClientListener : callbacks.ConnectionCallbacks, callbacks.ConnectionFailedListener

// Stand-ins for Play services' connection callbacks (invented names), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package callbacks

interface ConnectionCallbacks

interface ConnectionFailedListener

// Stand-ins for Play services' API client types (invented names ApiClient, BaseClient), used by dead library code in src/main/java/androidx/lifecycle/y_2.java;
// Play services cannot be had here.
package client

interface ApiClient

abstract class BaseClient : ApiClient {
    abstract fun disconnect(reason: String)
}

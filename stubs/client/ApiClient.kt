// Stand-ins for Play services' API client types (invented names ApiClient, BaseClient), used by dead library code in src/main/java/app/task/TargetTask.java;
// Play services cannot be had here.
package client

interface ApiClient

abstract class BaseClient : ApiClient {
    abstract fun disconnect(reason: String)
}

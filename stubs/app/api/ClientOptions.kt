// Stand-ins for the Play services API client internals (Api.ApiOptions.NoOptions,
// GoogleApi.Settings) that the SMS Retriever start in app.io.SqlOperation names; Play services
// cannot run here.
package app.api

class ClientOptions private constructor() {
    companion object {
        @JvmField
        val none = ClientOptions()
    }
}

class ClientSettings private constructor() {
    companion object {
        @JvmField
        val defaults = ClientSettings()
    }
}

// Stand-in for the Play services SMS Retriever Api descriptor; Play services cannot run here.
package app.auth

object SmsApiConstants {
    @JvmField
    val api = "SmsRetriever.API"
}

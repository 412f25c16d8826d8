// Stand-ins for the Play services SMS Retriever call pieces (Feature, TaskApiCall body) that
// app.io.SqlOperation builds; Play services cannot run here.
package app.apicall

import app.sms.SmsCodeClient

class SmsApiFeature(@JvmField val name: String, @JvmField val version: Long)

class SmsTaskListener(@JvmField val client: SmsCodeClient)

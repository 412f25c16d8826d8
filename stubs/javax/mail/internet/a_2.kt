// Stand-in for datatransport's TransportScheduleCallback under the obfuscated name the dead code in
// app/task/ReceiverTask.kt uses (not JavaMail).
package javax.mail.internet

interface a_2 {
    fun onSchedule(error: Exception?)
}

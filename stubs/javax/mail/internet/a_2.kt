// Stand-in for datatransport's TransportScheduleCallback under the obfuscated name the dead code in
// androidx/car/app/utils/b_2.kt uses (not JavaMail).
package javax.mail.internet

interface a_2 {
    fun onSchedule(error: Exception?)
}

package app.telephony

/** Suspend action that runs one [MissedCallNotifier] step, chosen by [kind]. */
class CallPollLambda(private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return when (kind) {
            // Kind 0 polls model status; any other kind polls the download.
            0 -> MissedCallNotifier.pollModelStatusOnce()
            else -> MissedCallNotifier.pollDownloadOnce()
        }
    }
}

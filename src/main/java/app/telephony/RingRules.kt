package app.telephony

/**
 * Règles de sonnerie sans dépendance Android.
 */
internal object RingRules {
    /**
     * L'appel doit-il sonner ? « always » sonne toujours, « never » jamais.
     * Sinon il faut une percée, puis un cercle vide ou au moins une clé
     * de [keys] présente dans le cercle.
     */
    fun shouldRing(
        phone: String,
        breakthrough: Boolean,
        whitelist: Set<String>,
        keys: ArrayList<String>?,
    ): Boolean {
        // never : silence absolu.
        if (phone == "never") return false
        // Here phone carries the mode word. "always" rings even without a breakthrough.
        if (phone != "always") {
            // Sans percée : silence.
            if (!breakthrough) return false
            // Cercle vide : toute percée sonne.
            if (whitelist.isEmpty()) return true
            // Cercle non vide : il faut une clé listée.
            if (keys.isNullOrEmpty()) return false
            // Example: a circle of {"a"} with keys ["b", "a"] gives true. Duplicate keys change
            // nothing.
            return keys.any { it in whitelist }
        }
        // « always » sonne toujours.
        return true
    }

    /** Durées de report proposées, en minutes. */
    val SNOOZE_OPTIONS_MINUTES: List<Long> = listOf(5, 15, 30)
}

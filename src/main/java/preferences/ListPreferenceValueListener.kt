package preferences

/** Decides whether a list preference takes its new value (it may also act on the choice). */
interface ListPreferenceValueListener {
    fun onValueChanged(key: String?, newValue: String): Boolean
}

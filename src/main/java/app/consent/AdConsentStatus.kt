package app.consent

/** Which ads the user's IAB TCF choices allow: personalised, non-personalised, limited, not clear, none. */
enum class AdConsentStatus { All, NonPersonalized, Limited, Unclear, None }

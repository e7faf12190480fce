package app.consent

/** Where the consent flow stands ([ConsentManager.consentStatus]). */
abstract class ConsentStateBase

/** The start: consent information not known yet. */
object ConsentUnknownState : ConsentStateBase()

/** Consent allows ad requests. */
object CanRequestAdsState : ConsentStateBase()

/** Consent could not be obtained (the update failed, or the form left ads not allowed). */
object ConsentNotObtainedState : ConsentStateBase()

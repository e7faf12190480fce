package app.billing

/** The state of one product, as the purchases queried from Play Billing give it. */
sealed class PurchaseState

/** Not owned. */
object NotPurchased : PurchaseState()

/** Bought, but the payment is still pending. */
object PaymentPending : PurchaseState()

/** Not known yet: billing has not answered. */
object Loading : PurchaseState()

/** Billing could not be used (for example no Play Store), so ownership is unknown. */
object FailState : PurchaseState()

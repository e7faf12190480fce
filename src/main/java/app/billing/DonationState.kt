package app.billing

/** Whether the user bought the removal of ads. The first value stands until purchases or Block Store answer. */
enum class DonationState {
    Unknown,
    NotDonatedYet,
    Donated,
}

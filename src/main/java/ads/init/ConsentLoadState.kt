package ads.init

/** Whether the user is known to be free of ads (a donation, or a reward's ad-free date). */
enum class ConsentLoadState { Loading, NotDonated, Donated }

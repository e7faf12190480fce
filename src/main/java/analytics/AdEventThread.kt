package analytics

/** Where an ad event comes from: the main screen's ad area, or the remove-ads / rewards screens. */
enum class AdEventThread { Main, RemoveAds }

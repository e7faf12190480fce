package utils

/** Posted by the ad area when the user asks to remove ads. */
class RequestedToRemoveAdsEvent

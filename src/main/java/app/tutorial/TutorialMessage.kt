package app.tutorial

/** A text the tutorial shows as a toast (ClickDispatcher type 5). */
class TutorialMessage(@JvmField val message: String)

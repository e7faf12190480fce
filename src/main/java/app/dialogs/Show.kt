/*
 * Overloads that show a DialogFragment through a chosen fragment manager, with a null tag unless
 * one is passed.
 */
package app.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** The ways the app shows its dialogs. */
fun DialogFragment.show(fragmentManager: FragmentManager) = show(fragmentManager, null)

fun DialogFragment.show(activity: FragmentActivity, tag: String?) = show(activity.supportFragmentManager, tag)

/**
 * The parent's child manager ties the dialog to that fragment rather than to the activity.
 */
fun DialogFragment.show(parent: Fragment) = show(parent.childFragmentManager)

package com.lb.lwp_plus.utils

import androidx.appcompat.app.AppCompatDialogFragment

/** The base of the app's dialogs. */
open class DialogFragmentEx : AppCompatDialogFragment()

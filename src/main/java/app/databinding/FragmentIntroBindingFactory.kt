package app.databinding

import android.view.View
import com.lb.lwp_plus.databinding.Fragment1IntroBinding

object FragmentIntroBindingFactory {
    /**
     * As a JvmField the binder is a plain static field, so Java callers read it without a getter.
     */
    @JvmField
    val BINDER : (View) -> Fragment1IntroBinding = Fragment1IntroBinding::bind
}

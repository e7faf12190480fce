// Third-party branch split out of the app class app.removeads.RemoveAdsActionListener (src/main/java/app/removeads/RemoveAdsActionListener.kt):
// the AppLovin else branch. Moved unchanged; not compiled.
package app.removeads

import android.app.Activity
import android.view.View
import com.applovin.impl.s1_2

/**
 * Fields are untyped and their meaning depends on action. For 0–2, owner is a RemoveAdsFragment,
 * context a ProductDetails, and details a Ref.ObjectRef holding SubscriptionOfferDetails. A
 * mismatch throws ClassCastException only at click time.
 */
class RemoveAdsActionListener(
    private val owner: Any,
    private val context: Any,
    private val details: Any,

    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {


        when (action) {
            else -> {

                // Any other action forwards the three fields and the clicked view unchanged to
                // s1_2.T.
                s1_2.T(
                    owner as s1_2,
                    context as Activity,
                    details as com.applovin.impl.sdk.j_2,
                    v
                )

            }
        }
    }
}

package fallback

import com.lb.lwp_plus.R
import images.FallbackImage

/**
 * The six sets of house images; [index] is the set shown now, [lastChangeTime] when it was chosen
 * (elapsed realtime). Each set has a wide and a boxy image.
 */
object FallbackImages {
    var index = 0
    var lastChangeTime: Long? = null

    val imageSets: Array<Array<FallbackImage>> = arrayOf(
        arrayOf(wide(R.drawable.house_ad_1_wide, 0xff3949ab), box(R.drawable.house_ad_1_box, 0xff3949ab)),
        arrayOf(wide(R.drawable.house_ad_2_wide, 0xff00897b), box(R.drawable.house_ad_2_box, 0xff00897b)),
        arrayOf(wide(R.drawable.house_ad_3_wide, 0xffef6c00), box(R.drawable.house_ad_3_box, 0xffef6c00)),
        arrayOf(wide(R.drawable.house_ad_4_wide, 0xff8e24aa), box(R.drawable.house_ad_4_box, 0xff8e24aa)),
        arrayOf(wide(R.drawable.house_ad_5_wide, 0xff43a047), box(R.drawable.house_ad_5_box, 0xff43a047)),
        arrayOf(wide(R.drawable.house_ad_6_wide, 0xffc62828), box(R.drawable.house_ad_6_box, 0xffc62828)),
    )

    private fun wide(resId: Int, color: Long) = FallbackImage(resId, 320, 100, 40, 12, color.toInt())

    private fun box(resId: Int, color: Long) = FallbackImage(resId, 300, 250, 30, 25, color.toInt())
}

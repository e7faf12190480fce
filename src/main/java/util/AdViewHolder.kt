package util

import android.graphics.Point
import com.google.android.gms.ads.AdView

/** A banner being loaded and the size (in dp) it was asked for. */
class AdViewHolder(val adView: AdView, val expectedSize: Point)

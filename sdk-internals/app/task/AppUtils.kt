// Third-party parts split out of the app class app.task.AppUtils (src/main/java/app/task/AppUtils.kt):
// the class body (TypefaceCompat base) and the library statics (transition, Lottie, ExoPlayer, Compose, edge effects,
// Glide, Material elevation, window insets, ...). Moved unchanged; not compiled.
package app.task

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EdgeEffect
import androidx.core.view.allViews
import base.DefaultConfig
import com.google.android.exoplayer2.ParserException
import com.lb.lwp_plus.R
import edge.EdgeEffectApi31
import edge.EdgeEffectLegacy
import fontinfo.FontEntry
import fontres.FamilyResourceEntry
import insets.WindowApi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import logging.AdsLogger
import owner.TreeOwner
import pooling.ListenerHolder
import providers.Provider
import shape.AlternateProvider
import shape.ElevatedDrawable
import shape.RewardItem2
import shape.StyleMatcher
import transition.ViewGroupApi29

/**
 * Builds Typeface objects: subclasses supply family lookup and creation from resources or font
 * entries, while the base class copies a font resource to a temporary file to load it and picks
 * the entry nearest a requested weight and italic style. The companion object holds unrelated
 * static helpers for layout suppression, cache file paths, URL parsing, clamping, edge-effect
 * pulls, animator grouping, settings intents, stream reading, status bar flags and shadow
 * elevation. The only state they share is sCanUseFallback, which suppressLayout reads and clears.
 */
abstract class AppUtils {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Takes an Int and ignores it, so it serves only as a separate constructor signature.
     */
    constructor(@Suppress("UNUSED_PARAMETER") variant: Int)

    abstract fun findFamily(familyName: String, fonts: List<*>): List<*>

    abstract fun createFromResources(context: Context, family: FamilyResourceEntry, resources: Resources, i: Int): Typeface?
    abstract fun createFromFontInfo(context: Context, fonts: Array<FontEntry>, cancellationSignal: Int): Typeface?

    open fun createFromFontInfoFallback(
        context: Context,
        fonts: List<*>,
        style: Int,
    ): Typeface? {
        // The base version always throws, so this path works only in a subclass that overrides it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createTypefaceFromResource(
        context: Context,
        resources: Resources,
        resId: Int,
        filename: String?,
        style: Int,
    ): Typeface? {
        // With no cache file available it returns null before any copying is tried.
        val tmpFile = FontFileUtils.getCacheFile(context) ?: return null

        try {
            // A failed copy gives null, and the finally block still removes the temporary file.
            if (!FontFileUtils.copyToFile(tmpFile, resources, resId)) {
                return null
            }
            // Any RuntimeException raised while building the typeface is turned into a null result
            // by the catch below.
            return Typeface.createFromFile(tmpFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit, including the early null return and the catch, so the temporary
            // copy is removed whether or not loading succeeded.
            tmpFile.delete()
        }
    }

    /**
     * Scores each entry and keeps the lowest score; an empty array returns null. Example: BOLD or
     * ITALIC asks for weight 700, italic; a 400 italic entry scores 400, a 700 upright entry
     * scores 1, so the upright bold one wins.
     */
    open fun findBestFont(fonts: Array<FontEntry>, style: Int): FontEntry? {
        StyleMatcher(20)
        // Only the bold bit matters here: set means 700, clear means 400.
        val want = if ((style and Typeface.BOLD) == 0) 400 else 700
        val italic = (style and Typeface.ITALIC) != 0

        var best: FontEntry? = null
        var bestScore = Int.MAX_VALUE

        for (font in fonts) {
            // The weight gap is doubled, so the italic mismatch of 1 can only break a tie between
            // equal weight gaps; a gap of just 1 already costs 2.
            val penalty = abs(font.weight - want) * 2 + (if (font.italic == italic) 0 else 1)
            // The strict comparison keeps the earlier entry when two scores are equal.
            if (best == null || bestScore > penalty) {
                best = font
                bestScore = penalty
            }
        }

        return best
    }

    companion object {
        /**
         * Starts true and is set to false once the fallback call fails with NoSuchMethodError; it
         * is never set back to true, so every later call on older releases skips the attempt.
         */
        @JvmField
        var sCanUseFallback = true

        /**
         * From API 29 (Q) on, calls the helper directly; on older releases it tries the same call
         * only while sCanUseFallback is still true.
         */
        @JvmStatic
        fun suppressLayout(view: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ViewGroupApi29.suppressLayout(view, suppress)
                return
            }

            if (sCanUseFallback) {
                try {
                    // If the method is missing, the error clears the flag and this call does
                    // nothing, with no error passed to the caller.
                    ViewGroupApi29.suppressLayout(view, suppress)
                } catch (t: NoSuchMethodError) {
                    sCanUseFallback = false
                }
            }
        }

        /**
         * Makes sure rootDirectory is a directory by deleting a plain file of that name and
         * creating any missing folders. It returns the file named by DefaultConfig.concat of
         * subDirectory and ".temp" inside it, without creating that file. The result of mkdirs is
         * not checked.
         */
        @JvmStatic
        fun getTempFile(rootDirectory: String, subDirectory: String): File {
            val cacheDirectory = File(rootDirectory)
            if (cacheDirectory.isFile)
                cacheDirectory.delete()
            if (!cacheDirectory.exists())
                cacheDirectory.mkdirs()
            return File(cacheDirectory, DefaultConfig.concat(subDirectory, ".temp"))
        }


        /**
         * An empty string gives null without logging; a string the URL constructor rejects is
         * logged and also gives null.
         */
        @JvmStatic
        fun stringToUrl(link: String): URL? {
            if (link.isEmpty()) {
                return null
            }
            return try {
                URL(link)
            } catch (e: Exception) {
                AdsLogger.log("stringToURL: $link : $e", null)
                null
            }
        }

        /**
         * Walks the view and all its descendants, and puts an empty ListenerHolder under the
         * saveable id tag on every view that has none, so each view holds one after the pass.
         */
        @JvmStatic
        fun clearTags(view: View) {
            for (descendant in view.allViews) {
                var listeners: ListenerHolder? =
                    descendant.getTag(androidx.compose.ui.R.id.compose_view_saveable_id_tag) as ListenerHolder?
                if (listeners == null) {
                    listeners = ListenerHolder()
                    descendant.setTag(androidx.compose.ui.R.id.compose_view_saveable_id_tag, listeners)
                }

                // Any registered listener fails with a ClassCastException.
                for (index in listeners.listeners.lastIndex downTo 0) {
                    listeners.listeners[index].javaClass
                    throw ClassCastException()
                }
            }
        }


        /** Throws a [ParserException] if `expression` is false.  */
        @JvmStatic
        @Throws(ParserException::class)
        fun checkCondition(errorMessage: String, expression: Boolean) {
            if (!expression) {
                throw ParserException.a(errorMessage, null)
            }
        }

        /**
         * The minimum is tested first, so if minValue is greater than maxValue, the value 4 with
         * min 5 and max 3 gives 5. A NaN value fails both tests and comes back as NaN.
         */
        @JvmStatic
        fun clampFloat(value: Float, minValue: Float, maxValue: Float): Float {
            if (value < minValue) {
                return minValue
            }
            if (value > maxValue) {
                return maxValue
            }
            return value
        }

        /**
         * Same order of tests as clampFloat: 10 with the range 0 to 5 gives 5, and -2 gives 0.
         */
        @JvmStatic
        fun clampInt(value: Int, minValue: Int, maxValue: Int): Int {
            if (value < minValue) {
                return minValue
            }
            if (value > maxValue) {
                return maxValue
            }
            return value
        }

        /**
         * Type 1 gives AlternateProvider; type 0 and every other value give RewardItem2. Both are
         * built with the argument 1.
         */
        @JvmStatic
        fun createProvider(providerType: Int): Provider {
            when (providerType) {
                0 -> return RewardItem2(1)
                1 -> return AlternateProvider(1)
            }
            return RewardItem2(1)
        }

        /**
         * Below API 31 the distance is always reported as 0.
         */
        @JvmStatic
        fun getEdgeEffectDistance(edgeEffect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.getDistance(edgeEffect)
            } else {
                0f
            }
        }

        /**
         * Builds four intents, in order: the all-files access page for this package (a package:
         * URI), the general all-files access page, the settings screen, and an explicit settings
         * component. Each one gets NO_HISTORY, NEW_DOCUMENT and CLEAR_TASK added.
         */
        @JvmStatic
        fun getAllFilesAccessIntents(context: Context): Array<Intent> {
            return arrayOf(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).setData(
                    Uri.fromParts(
                        "package",
                        context.packageName, null
                    )
                ),
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                Intent(Settings.ACTION_SETTINGS),
                Intent().setComponent(
                    ComponentName("com.android.settings", "com.android.settings.Settings")
                )
            ).onEach { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }


        /**
         * Copies the stream in 16 KB chunks until read returns -1. An empty stream gives an empty
         * array, not null. An IOException gives null and is logged only if the "Utils" tag is
         * loggable at WARN. The stream is not closed here, so the caller still owns it.
         */
        @JvmStatic
        fun readBytes(inputStream: InputStream): ByteArray? {
            val buffer =
                ByteArrayOutputStream(16384)
            try {
                val data = ByteArray(16384)
                var bytesRead: Int
                while ((inputStream.read(data).also { bytesRead = it }) != -1) {
                    buffer.write(data, 0, bytesRead)
                }
                buffer.flush()
            } catch (e: IOException) {
                if (Log.isLoggable("Utils", Log.WARN)) {
                    Log.w("Utils", "Error reading data from stream", e)
                }
                return null
            }
            return buffer.toByteArray()
        }

        /**
         * Prepares the directory the same way as getTempFile, but uses fileName exactly as given.
         */
        @JvmStatic
        fun getFileInDir(rootDirectory: String, fileName: String): File {
            val root = File(rootDirectory)
            if (root.isFile) {
                root.delete()
            }
            if (!root.exists()) {
                root.mkdirs()
            }
            return File(root, fileName)
        }

        /**
         * On API 31 and later it returns what the helper reports. On older releases it pulls the
         * legacy way and always returns the whole deltaDistance.
         */
        @JvmStatic
        fun pullEdgeEffect(
            edgeEffect: EdgeEffect,
            deltaDistance: Float,
            displacement: Float
        ): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement)
            } else {
                EdgeEffectLegacy.onPull(edgeEffect, deltaDistance, displacement)
                deltaDistance
            }
        }

        /**
         * Finds the longest startDelay plus duration, then puts a do-nothing 0 to 0 animator of
         * that length at index 0, so the set lasts as long as its longest member. Example: delay
         * 100 with duration 200, and delay 0 with duration 250, give 300. This changes the
         * caller's list, and a null element throws through the !! check.
         */
        @JvmStatic
        fun playAnimatorsTogether(animatorSet: AnimatorSet, items: ArrayList<Animator?>) {
            var maxDuration = 0L
            val numAnimations: Int = items.size
            for (i in 0..<numAnimations) {
                val anim = items.get(i)
                maxDuration = max(maxDuration, anim!!.startDelay + anim.duration)
            }
            val anim = ValueAnimator.ofInt(0, 0)
            anim.duration = maxDuration
            items.add(0, anim)
            animatorSet.playTogether(items)
        }

        /**
         * Stores the owner under R.id.view_tree_owner, replacing any earlier tag on that view.
         */
        @JvmStatic
        fun setOwnerTag(view: View, tag: TreeOwner) {
            view.setTag(R.id.view_tree_owner, tag)
        }

        /**
         * API 35 and later, and API 30 to 34, each use their own WindowApi helper. Older releases
         * edit the deprecated system UI flags on the decor view.
         */
        @JvmStatic
        fun setLightStatusBar(window: Window, isLightStatusBar: Boolean) {
            if (Build.VERSION.SDK_INT >= 35) {
                WindowApi.applyApi35(window,isLightStatusBar)
            } else if(Build.VERSION.SDK_INT >= 30) {
                WindowApi.applyApi30(window,isLightStatusBar)
            } else {
                @Suppress("DEPRECATION")
                val view = window.decorView
                @Suppress("DEPRECATION")
                var flags = view.getSystemUiVisibility()
                flags = if (isLightStatusBar) {
                    // Clears only the three layout flags and keeps every other bit; the else
                    // branch sets the same three flags.
                    flags and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()
                } else {
                    flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                @Suppress("DEPRECATION")
                view.setSystemUiVisibility(flags)
            }
        }

        /**
         * Does nothing unless the state has an overlay provider and it is enabled. Otherwise it
         * adds up the elevation of each ancestor until it reaches a parent that is not a View.
         * Example: parents with elevation 4 and 2 give 6.
         */
        @JvmStatic
        fun updateShadowElevation(
            sharedElement: View,
            fromNode: ElevatedDrawable
        ) {
            val dropShadow = fromNode.state.overlayProvider
            if (dropShadow != null && dropShadow.enabled) {
                // Sum the elevation of all ancestors, not of the view itself.
                var view: View? = sharedElement.parent as? View
                var summedElevation = 0f
                while (view is View) {
                    summedElevation += view.elevation
                    val parent = view.parent
                    view = if (parent is View) {
                        parent
                    } else {
                        null
                    }
                }

                // The exact float comparison lets updateElevation run only when the sum has
                // changed.
                if (fromNode.state.parentElevation != summedElevation) {
                    fromNode.state.parentElevation = summedElevation
                    fromNode.updateElevation()
                }
            }
        }

    }

}

// From app.task.AppUtils companion (src/main/java/app/task/AppUtils.kt): findNavController as it came, an
// inlined copy of androidx.navigation.Navigation.findNavController(activity, viewId); the app now calls that.
/*
        @JvmStatic
        fun findNavController(context: TutorialActivity): NavController {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                val viewById = context.findViewById<View?>(R.id.nav_host_fragment_container)
                    ?: throw IllegalArgumentException("ID does not reference a View inside this Activity")
                // Walks from the host view up through its parents and returns the first controller
                // found. Failing that, it throws rather than returning null.
                return SequenceUtils.firstOrNull(
                    SequenceUtils.mapNotNull(
                        SequenceUtils.generate(NavLookups.nextParent, viewById), NavLookups.controllerOf
                    )
                ) ?: throw IllegalStateException(
                    "Activity " + context + " does not have a NavController set on " + R.id.nav_host_fragment_container
                )
            } else {
                val viewById = ActivityApi28.requireHostView(context)
                return SequenceUtils.firstOrNull(
                    SequenceUtils.mapNotNull(
                        SequenceUtils.generate(NavLookups.nextParent, viewById), NavLookups.controllerOf
                    )
                ) ?: throw IllegalStateException(
                    "Activity " + context + " does not have a NavController set on " + R.id.nav_host_fragment_container
                )
            }
        }


*/

package com.lb.lwp_plus.activities.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The image cropper's view: the bitmap fitted into the view, with a frame of the screen's shape
 * over it. One finger moves the frame, two fingers resize it; it stays on the image.
 */
class CropView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var bitmap: Bitmap? = null
        set(value) {
            field = value
            layoutImage()
        }

    /** The frame's width / height (the screen's). */
    var frameAspectRatio = 9f / 16f
        set(value) {
            field = value
            layoutImage()
        }

    /** Where the bitmap is drawn, and the frame, in the view's coordinates. */
    private val imageRect = RectF()
    private val frame = RectF()

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    private val moveDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            setFrame(frame.width(), frame.centerX() - distanceX, frame.centerY() - distanceY)
            return true
        }
    })
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            setFrame(frame.width() * detector.scaleFactor, frame.centerX(), frame.centerY())
            return true
        }
    })

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        layoutImage()
    }

    /** Fits the bitmap into the view and puts the largest frame that fits on it in its middle. */
    private fun layoutImage() {
        val bitmap = bitmap
        if (bitmap == null || width == 0 || height == 0) {
            invalidate()
            return
        }
        val scale = min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        setFrame(maxFrameWidth(), imageRect.centerX(), imageRect.centerY())
    }

    private fun maxFrameWidth() = min(imageRect.width(), imageRect.height() * frameAspectRatio)

    /** Places the frame at the given width (a quarter of the largest at least) and centre, kept on the image. */
    private fun setFrame(frameWidth: Float, centerX: Float, centerY: Float) {
        val largest = maxFrameWidth()
        val w = max(largest / 4, min(frameWidth, largest))
        val h = w / frameAspectRatio
        val left = max(imageRect.left, min(centerX - w / 2, imageRect.right - w))
        val top = max(imageRect.top, min(centerY - h / 2, imageRect.bottom - h))
        frame.set(left, top, left + w, top + h)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress)
            moveDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = bitmap ?: return
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint)
        // the image outside the frame is shaded
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint)
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }

    /** The framed part of the bitmap, in its pixels. */
    fun getCropRect(): Rect {
        val bitmap = bitmap!!
        val scale = bitmap.width / imageRect.width()
        val rect = Rect(
            ((frame.left - imageRect.left) * scale).roundToInt(),
            ((frame.top - imageRect.top) * scale).roundToInt(),
            ((frame.right - imageRect.left) * scale).roundToInt(),
            ((frame.bottom - imageRect.top) * scale).roundToInt()
        )
        rect.intersect(0, 0, bitmap.width, bitmap.height)
        return rect
    }
}

package com.evvidor.handy.mission.signature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The signature pad of the signature screen (ActivitySignatureBinding.activitySignatureDrawingView).
 * Each finger stroke is drawn as a black path and, when the finger lifts, painted onto a white
 * bitmap of the view's size, which the screen saves as the signature file.
 */
class DrawingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 4 * resources.displayMetrics.density
    }

    /** The stroke under the finger; it joins the bitmap when the finger lifts. */
    private val path = Path()
    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null
    private var hasDrawing = false
    private var lastX = 0f
    private var lastY = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        newBitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(newBitmap)
        // A resize (e.g. the keyboard opening for the name field) keeps what was already signed.
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        bitmap = newBitmap
        bitmapCanvas = canvas
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A scrolling parent must not take the stroke away.
                parent?.requestDisallowInterceptTouchEvent(true)
                path.reset()
                path.moveTo(x, y)
            }
            MotionEvent.ACTION_MOVE -> path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            MotionEvent.ACTION_UP -> {
                // A tap without moving still leaves a dot, thanks to the round cap.
                path.lineTo(x, y)
                bitmapCanvas?.drawPath(path, paint)
                path.reset()
                hasDrawing = true
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> path.reset()
            else -> return false
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Wipes the signature (the clean-screen button).
     */
    fun clear() {
        bitmap?.eraseColor(Color.WHITE)
        path.reset()
        hasDrawing = false
        invalidate()
    }

    /**
     * A copy of the signature, black on white at the view's size, or null while nothing has been
     * drawn (or the view was never laid out), so an empty pad is never saved as a signature.
     */
    fun getBitmap(): Bitmap? =
        if (hasDrawing) bitmap?.copy(Bitmap.Config.ARGB_8888, false) else null
}

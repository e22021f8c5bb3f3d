/*
 * Draws a black overlay that stays visible only in the four corners outside a rounded rectangle
 * the size of the view. Both constructors set up the same fill paint, layer and radius. draw then
 * paints the whole view black and clears the rounded rectangle.
 */
package eu.talrivo.mobo.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import eu.talrivo.mobo.R

class ScannerRoundCornerOverlayView : View {
    private val paint = Paint()
    private var radius: Float = 0f

    constructor(context: Context?) : super(context) {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(getContext(), R.color.black)
        paint.isAntiAlias = true
        // With its own hardware layer, the CLEAR pass in draw erases only this view's pixels, so
        // what lies beneath shows through.
        setLayerType(View.LAYER_TYPE_HARDWARE, null) //dont' forget this line!
        radius = getContext().resources.getDimension(R.dimen.large_corner_radius)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(getContext(), R.color.black)
        paint.isAntiAlias = true
        setLayerType(View.LAYER_TYPE_HARDWARE, null) //dont' forget this line!
        radius = getContext().resources.getDimension(R.dimen.large_corner_radius)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.xfermode = null
        canvas?.drawRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        // Clearing also erases what super.draw drew inside the curve, leaving only the corners
        // black.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas?.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
    }
}

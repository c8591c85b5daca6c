/*
 * A camera capture view that clips itself to a rounded rectangle through a ViewOutlineProvider.
 * The radius comes from an XML attribute or a dimension resource, or from setRadius. In BLACK_BARS
 * mode with top-right alignment, the outline follows the preview rectangle instead of the whole
 * view. The outline is rebuilt whenever the radius or the aspect ratio changes, as long as a
 * preview size is known.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.garbelio.hantaiphone.R
import org.linphone.mediastream.video.capture.CaptureTextureView

class RoundCornersTextureView : CaptureTextureView {
    private var mRadius = 0f

    /**
     * Without attributes, alignTopRight is false, unlike the XML default of true. mRadius stays 0,
     * so corners are square until setRadius is called.
     */
    constructor(context: Context) : super(context) {
        mAlignTopRight = false
        mDisplayMode = DisplayMode.BLACK_BARS
        setRoundCorners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
        setRoundCorners()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs)
        setRoundCorners()
    }

    private fun readAttributes(attrs: AttributeSet) {
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RoundCornersTextureView, 0, 0)
        try {
            mAlignTopRight =
                a.getBoolean(R.styleable.RoundCornersTextureView_alignTopRight, true)
            val displayModeIndex =
                a.getInteger(R.styleable.RoundCornersTextureView_displayMode, DisplayMode.BLACK_BARS.ordinal)
            // Maps 1 to OCCUPY_ALL_SPACE and 2 to HYBRID. Any other value, including 0, falls back
            // to BLACK_BARS.
            mDisplayMode = when (displayModeIndex) {
                1 -> DisplayMode.OCCUPY_ALL_SPACE
                2 -> DisplayMode.HYBRID
                else -> DisplayMode.BLACK_BARS
            }
            // Falls back to the dimension resource in pixels when the attribute is absent. A value
            // that fails to parse gives 0, which means square corners.
            mRadius = try {
                a.getFloat(
                    R.styleable.RoundCornersTextureView_radius,
                    context.resources.getDimension(R.dimen.voip_round_corners_texture_view_radius)
                )
            } catch (ex: NumberFormatException) {
                0f
            }
        } finally {
            a.recycle()
        }
    }

    fun setRadius(radius: Float) {
        mRadius = radius
        setRoundCorners()
    }

    private fun setRoundCorners() {
        // getOutline runs on each outline update and reads the current width, height, preview
        // rectangle and mRadius at that moment.
        val provider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                var rect = Rect(0, 0, width, height)
                // If the View shows the camera preview without filling the entire View size,
                // make sure to fit the Outline to the preview size when working with BLACK_BARS mode
                if (previewRectF != null && actualDisplayMode == DisplayMode.BLACK_BARS) {
                    // The preview floats are truncated to ints. For example, top 100.7 becomes
                    // 100.
                    if (mAlignTopRight) {
                        rect = Rect(
                            previewRectF.left.toInt(), previewRectF.top.toInt(),
                            previewRectF.right.toInt(), previewRectF.bottom.toInt()
                        )
                    }
                }
                outline.setRoundRect(rect, mRadius)
            }
        }
        outlineProvider = provider
        // Without clipping, the outline would only shape shadows and the content would still draw
        // square corners.
        clipToOutline = true
    }

    override fun setAspectRatio(width: Int, height: Int) {
        super.setAspectRatio(width, height)
        val previewSize = previewVideoSize
        // While the preview size is still zero, the outline is not rebuilt.
        if (previewSize.width > 0 && previewSize.height > 0) {
            setRoundCorners() // Updates the shape of the View
        }
    }
}

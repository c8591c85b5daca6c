// Stand-in for the Linphone SDK's mediastream library (not served by a registry): the TextureView
// the engine draws the camera preview into. It keeps the captured video size it is given and works
// out where the preview sits in the view; the stand-in engine has no media, so nothing is drawn.
package org.linphone.mediastream.video.capture;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.TextureView;

public class CaptureTextureView extends TextureView {
    public enum DisplayMode {
        /** The whole video shows, scaled to fit; bars fill the rest. */
        BLACK_BARS,
        /** The video fills the view, cropped where the shapes differ. */
        OCCUPY_ALL_SPACE,
        /** Fills when video and view have the same orientation, else black bars. */
        HYBRID
    }

    protected boolean mAlignTopRight = true;
    protected DisplayMode mDisplayMode = DisplayMode.BLACK_BARS;
    /** Where the preview sits in the view, or null before sizes are known. */
    protected RectF previewRectF;
    private Size mCapturedVideoSize = new Size(0, 0);

    public CaptureTextureView(Context context) {
        super(context);
    }

    public CaptureTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called with the size of the captured video. */
    public void setAspectRatio(int width, int height) {
        mCapturedVideoSize = new Size(width, height);
        updatePreviewRect();
    }

    public Size getPreviewVideoSize() {
        return mCapturedVideoSize;
    }

    public DisplayMode getActualDisplayMode() {
        if (mDisplayMode != DisplayMode.HYBRID) return mDisplayMode;
        boolean videoPortrait = mCapturedVideoSize.getHeight() > mCapturedVideoSize.getWidth();
        boolean viewPortrait = getHeight() > getWidth();
        return videoPortrait == viewPortrait ? DisplayMode.OCCUPY_ALL_SPACE : DisplayMode.BLACK_BARS;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePreviewRect();
    }

    private void updatePreviewRect() {
        int videoWidth = mCapturedVideoSize.getWidth();
        int videoHeight = mCapturedVideoSize.getHeight();
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            previewRectF = null;
            return;
        }
        if (getActualDisplayMode() != DisplayMode.BLACK_BARS) {
            previewRectF = new RectF(0, 0, width, height);
            return;
        }
        float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        float previewWidth = videoWidth * scale;
        float previewHeight = videoHeight * scale;
        float left = mAlignTopRight ? width - previewWidth : (width - previewWidth) / 2;
        float top = mAlignTopRight ? 0 : (height - previewHeight) / 2;
        previewRectF = new RectF(left, top, left + previewWidth, top + previewHeight);
    }
}

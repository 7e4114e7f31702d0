/*
 * Stand-in for the bingoogolapple scanner view (cn.bingoogolapple.qrcode.core.QRCodeView), which
 * no registry serves. The camera is a device and there is none here: the view draws the scan
 * frame, keeps the camera and spotting state, and decodes what a run hands in with
 * handInDecodedText(text) (what the camera would have read), reporting it to the Delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /** What the scanner reports. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint framePaint = new Paint();
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean showRect;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        spotting = false;
        showRect = false;
        cameraOpen = false;
        invalidate();
    }

    public void showScanRect() {
        showRect = true;
        invalidate();
    }

    /** Starts looking for a code in what the camera sees. */
    public void startSpot() {
        if (cameraOpen) {
            spotting = true;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * What the camera read: while the view is spotting, the text is reported to the Delegate's
     * onScanQRCodeSuccess on the main looper and spotting stops (startSpot looks again).
     * Returns false, and reports nothing, when the view is not spotting.
     */
    public boolean handInDecodedText(final String text) {
        if (!spotting) {
            return false;
        }
        spotting = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, framePaint);
        }
    }
}

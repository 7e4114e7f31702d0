/*
 * Stand-in for the bingoogolapple ZXing scanner view (cn.bingoogolapple.qrcode.zxing.ZXingView),
 * which no registry serves: the camera scanner view of core.QRCodeView (see there how a run hands
 * in the decoded text).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

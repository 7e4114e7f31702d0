/*
 * A TextView that always reports itself focused, so a marquee set on it keeps scrolling even when
 * another view holds the real focus; the RemoteView annotation lets it be used inside RemoteViews.
 */
package com.hj.devices.HJSH.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

/**
 * 一直处于焦点事件的TextView，this TextView will alway scroll horizontal
 */
@RemoteViews.RemoteView
public class SHomeAutoScrollTextView extends TextView {

    public SHomeAutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SHomeAutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHomeAutoScrollTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}

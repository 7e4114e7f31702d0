/*
 * A GridView that measures its height against a very large AT_MOST limit, so it takes the full
 * height of all its rows instead of scrolling, and then writes that height into its layout params.
 */
package com.hj.devices.HJSH.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 自定义GridView,解决嵌套在ScrollView中显示不全问题
 */
public class CoralGridView extends GridView{

	public CoralGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CoralGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoralGridView(Context context) {
		super(context);
	}
	

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {         
        /*这个参数自定义，2的29次幂减1 */
    	int heightMeasureVal = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);      
        // The size must fit in the 30 bits below the two mode bits of a MeasureSpec, which is why
        // MAX_VALUE is shifted right by 2.
        super.onMeasure(widthMeasureSpec, heightMeasureVal);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height keeps the parent's later layout passes at the full grid
        // height.
        params.height = getMeasuredHeight();
    } 
}

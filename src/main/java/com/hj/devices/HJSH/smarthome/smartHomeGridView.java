/*
 * A GridView that sizes itself to the full height of all its rows instead of scrolling, so it can
 * be nested in a scrolling parent.
 */
package com.hj.devices.HJSH.smarthome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class smartHomeGridView extends GridView {


   public smartHomeGridView(Context context, AttributeSet attrs){
       super(context ,attrs);
   }
   public smartHomeGridView(Context context){super(context);}
   public smartHomeGridView(Context context, AttributeSet attrs, int defStyle){
       super(context, attrs,defStyle);
   }
   /**
    * A MeasureSpec keeps its mode in the top two bits, so the size is Integer.MAX_VALUE shifted
    * right by 2 to fit the remaining bits, and AT_MOST lets the grid take as much height as its
    * rows need.
    */
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // 让网格按全部内容高度展开，以便嵌套在滚动视图中
       int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
       super.onMeasure(widthMeasureSpec, expandSpec);

   }
}

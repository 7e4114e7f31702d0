/*
 * Shows which security delay is selected among four image-and-text pairs. One pair is lit with the
 * security_time background and the cffc000 text colour, and the other three are dimmed with
 * security_time_unclick and c737373. Values 0, 30 and 45 light the first three pairs. Any other
 * value lights the fourth pair and writes that value into its text. The class holds no time value
 * itself; callers pass the number on every call, and the views are fixed at construction.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

//安防设置时间选择
public class SecurityTimeSelect {
    /**
     * Pairs 0 to 3 hold the views for the 0, 30 and 45 options and for the custom option, in that
     * order; each image shows a selection state and its text is recoloured to match.
     */
    private ImageView iv0;
    private TextView tv0;

    private ImageView iv1;
    private TextView tv1;

    private ImageView iv2;
    private TextView tv2;

    private ImageView iv3;
    private TextView tv3;

    /**
     * All eight views must be non-null, because every call to selectTime touches each of them.
     */
    public SecurityTimeSelect(ImageView iv0, TextView tv0, ImageView iv1, TextView tv1, ImageView iv2, TextView tv2, ImageView iv3, TextView tv3) {
        this.iv0 = iv0;
        this.tv0 = tv0;
        this.iv1 = iv1;
        this.tv1 = tv1;
        this.iv2 = iv2;
        this.tv2 = tv2;
        this.iv3 = iv3;
        this.tv3 = tv3;
    }

    //0、30、45 选中对应项，其他值选中自定义项并显示秒数
    public void selectTime(int seconds){
        // Each branch sets all four pairs, so the earlier selection never needs to be cleared
        // first, and calls can come in any order.
        switch (seconds){
            case 0:
                iv0.setBackgroundResource(R.drawable.security_time);
                tv0.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            // Choosing 30 leaves tv3's text as it was, so a custom value shown earlier stays
            // visible while dimmed.
            case 30:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time);
                tv1.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            case 45:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time);
                tv2.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            // Every value other than 0, 30 and 45 lands here, including negative values; for
            // example, 60 lights pair 3.
            default:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time);
                tv3.setTextColor(AppUtil.getColor(R.color.cffc000));
                // The number is written as-is with the 秒 suffix, so 60 shows as "60秒"; only this
                // branch changes any text.
                tv3.setText(seconds + "秒");
                break;
        }
    }


    /**
     * 与 selectTime(int) 相同，context 未使用
     */
    public void selectTime(Context cont , int min){
        // The min argument is handled exactly like seconds in the other overload, including the 秒
        // suffix added in the default branch.
        switch (min){
            case 0:
                iv0.setBackgroundResource(R.drawable.security_time);
                tv0.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            case 30:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time);
                tv1.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            case 45:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time);
                tv2.setTextColor(AppUtil.getColor(R.color.cffc000));
                iv3.setBackgroundResource(R.drawable.security_time_unclick);
                tv3.setTextColor(AppUtil.getColor(R.color.c737373));
                break;
            default:
                iv0.setBackgroundResource(R.drawable.security_time_unclick);
                tv0.setTextColor(AppUtil.getColor(R.color.c737373));
                iv1.setBackgroundResource(R.drawable.security_time_unclick);
                tv1.setTextColor(AppUtil.getColor(R.color.c737373));
                iv2.setBackgroundResource(R.drawable.security_time_unclick);
                tv2.setTextColor(AppUtil.getColor(R.color.c737373));
                iv3.setBackgroundResource(R.drawable.security_time);
                tv3.setTextColor(AppUtil.getColor(R.color.cffc000));
                tv3.setText(min + "秒");
                break;
        }
    }

}

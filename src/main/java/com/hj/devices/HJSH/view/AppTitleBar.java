/*
 * A composite title bar that inflates its layout into itself, keeps its child views in fields, and
 * offers setters and getters so screens can change the text, colours, visibility and click
 * handlers. Each constructor calls initView first, so every accessor can rely on the fields being
 * set. By default, tapping the left container, the left image or the right image finishes the
 * Activity found by unwrapping the view's context. Calling setLeftBtnListener replaces that
 * default on the left side. The right image keeps it unless a caller changes it through
 * getRightImgBtn.
 */
package com.hj.devices.HJSH.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;

/**
 * 标题栏自定义组件
 * @ClassName: AppTitleBar
 */
public class AppTitleBar extends RelativeLayout {
	/**
	 * These child views are filled by initView during construction; every setter and getter below
	 * reads them without a null check.
	 */
	private RelativeLayout mRlTitle;
	private TextView mTitle;
	private RelativeLayout mRlLeft;
	private ImageView mBtnLeft;
	private TextView mBtnRight;
	private ImageView mImgBtnRight;

	public AppTitleBar(Context context) {
		super(context);
		initView(context);
	}

	public AppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// setAttrs must run after initView, since attribute handling would act on the views that
		// initView has just looked up.
		setAttrs(context, attrs);
	}

	public AppTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		setAttrs(context, attrs);
	}

	/**
	 * 初始化组件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Passing this as the root attaches the inflated layout to this RelativeLayout, and the
		// call returns that root, so the lookups below search this bar's own children.
		View v = LayoutInflater.from(context).inflate(
				R.layout.apptitlebar, this);
		mRlTitle = (RelativeLayout) v.findViewById(R.id.apptitlebar_rl);
		mTitle = (TextView) v.findViewById(R.id.apptitlebar_tv_Title);
		mRlLeft = (RelativeLayout) v.findViewById(R.id.apptitlebar_rl_Left);
		mBtnLeft = (ImageView) v.findViewById(R.id.apptitlebar_btn_Left);
		mImgBtnRight = (ImageView)v.findViewById(R.id.apptitlebar_im_Right);
		mBtnRight = (TextView) v.findViewById(R.id.apptitlebar_btn_Right);
		// 添加默认返回按钮的事件
		mBtnLeft.setOnClickListener(listener);
		mRlLeft.setOnClickListener(listener);
		// The right image shares the finish-on-tap listener, while the right text button gets no
		// default handler and does nothing until setRightBtnListener is called.
		mImgBtnRight.setOnClickListener(listener);
	}
	

	/**
	 * 返回按钮监听事件
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// getContext() may be a wrapper, such as a themed context, rather than the Activity
			// itself, so the chain is unwrapped first; if no Activity is found, the tap is
			// ignored.
			Activity activity = scanForActivity(getContext());
			if (activity != null)
				activity.finish();
		}
	};
	
	/**
	 * 获取activity
	 * @param cont
	 * @return
	 */
	 private Activity scanForActivity(Context cont) {
	     // Walks down getBaseContext() links until it reaches an Activity. An Application context
	     // ends at a base that is not a wrapper, so the result is null.
	     if (cont == null)
	         return null;
	     else if (cont instanceof Activity)
	         return (Activity)cont;
	     else if (cont instanceof ContextWrapper)
	         return scanForActivity(((ContextWrapper)cont).getBaseContext());

	     return null;
	 }
	
	/**
	 * 设置各组件属性
	 * @param context
	 * @param attrs
	 */
	private void setAttrs(Context context, AttributeSet attrs) {

		if (isInEditMode()) {
			return;
		}
	}

	/**
	 * 设置左边按钮显示
	 * 
	 * @param visibility
	 */
	public void setLeftBtnVisibility(int visibility) {
		// Both the container and the image are set, so a hidden button does not leave a clickable
		// area behind and the two never disagree when shown again.
		mRlLeft.setVisibility(visibility);
		mBtnLeft.setVisibility(visibility);
	}

	/**
	 * 设置左边按钮背景色
	 * 
	 * @param btnLeftsrc
	 */
	public void setLeftBtnBackground(int btnLeftsrc) {
		mBtnLeft.setBackgroundResource(btnLeftsrc);
	}

	/**
	 * 设置左边按钮监听事件
	 * 
	 * @param btnLeftListener
	 */
	public void setLeftBtnListener(OnClickListener btnLeftListener) {
		// Replaces the default finish listener on both the container and the image, so a tap
		// anywhere on the left side runs only the caller's handler.
		mRlLeft.setOnClickListener(btnLeftListener);
		mBtnLeft.setOnClickListener(btnLeftListener);
	}

	/**
	 * 设置右边按钮显示
	 * 
	 * @param visibility
	 */
	public void setRightBtnVisibility(int visibility) {
		// Affects only the text button; the right image button's visibility is changed through
		// getRightImgBtn.
		mBtnRight.setVisibility(visibility);
	}

	/**
	 * 设置右边按钮背景色
	 * 
	 * @param rightsrc
	 */
	public void setRightBtnBackground(int rightsrc) {
		mBtnRight.setBackgroundResource(rightsrc);
	}

	/***
	 * 设置右边按钮字体颜色
	 * 
	 * @param color
	 */
	public void setRightBtnTextColor(int color) {
		mBtnRight.setTextColor(color);
	}

	/**
	 * 设置右边按钮字号
	 * 
	 * @param unit
	 * @param size
	 */
	public void setRightBtnTextSize(int unit, int size) {
		// unit is a TypedValue unit constant, for example sp, and the int size is widened to the
		// float that TextView expects.
		mBtnRight.setTextSize(unit, size);
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param text
	 */
	public void setRightBtnText(String text) {
		mBtnRight.setText(text);
	}

	/**
	 * 设置右边按钮监听事件
	 * 
	 * @param btnRightListener
	 */
	public void setRightBtnListener(OnClickListener btnRightListener) {
		mBtnRight.setOnClickListener(btnRightListener);
	}

	/**
	 * 设置标题字体颜色
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	/***
	 * 设置标题字体字号
	 * 
	 * @param unit
	 * @param size
	 */
	public void setTitleTextSize(int unit, int size) {
		mTitle.setTextSize(unit, size);
	}

	/***
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	/**
	 * 设置标题文字监听事件
	 * 
	 * @param titleListener
	 */
	public void setTitleClickListener(OnClickListener titleListener) {
		mTitle.setOnClickListener(titleListener);
	}

	/**
	 * 获取title控件
	 * 
	 * @return
	 */
	public RelativeLayout getTitleView() {
		// The getters return the live views, so changes made through them show at once and can
		// override the defaults set in initView.
		return mRlTitle;
	}

	/**
	 * 获取标题文字
	 * 
	 * @return
	 */
	public TextView getTitleText() {
		return mTitle;
	}

	/**
	 * 获取左边按钮布局
	 * 
	 * @return
	 */
	public RelativeLayout getLeftLay() {
		return mRlLeft;
	}

	/**
	 * 获取左边按钮
	 * 
	 * @return
	 */
	public ImageView getLeftBtn() {
		return mBtnLeft;
	}

	/**
	 * 获取右边按钮
	 * 
	 * @return
	 */
	public TextView getRightBtn() {
		return mBtnRight;
	}
	
	/**
	 * 获取右边按钮
	 * 
	 * @return
	 */
	public ImageView getRightImgBtn() {
		return mImgBtnRight;
	}
}

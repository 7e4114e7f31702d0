/*
 * Static helpers that each build a Dialog in the MyDialog style from a layout, wire a no and a yes
 * button, and report the result through DialogListener.mListener(flagNo, flagYes, value). Cancel
 * always reports (true, false, null). Confirm reports (false, true, trimmed field text) for the
 * input variants, or (false, true, null) for the title-only variants. Each helper returns without
 * showing anything when the context is null, and closes the dialog before calling the listener, so
 * the listener may open another dialog. No state is kept between calls.
 */
package com.hj.devices.HJSH.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.R;

import java.lang.ref.WeakReference;

public class SecurityDialog {
	public static void show_DialogEt(Context context,
			final DialogListener listener) {
		if (context == null)
			return;
		// The weak reference is read back at once, while the parameter still holds the context
		// strongly, so get() returns the same context.
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View.inflate(context, R.layout.security_dialog_et, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view
				.findViewById(R.id.alert_dialog_et);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		// 设置输入文本为数字，并且是可输入小数的
		alert_dialog_et.setKeyListener(new DigitsKeyListener(false, true));
		// 设置文本的最大输入限制
		alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		// 设置文本键盘Key布局为数字
		alert_dialog_et.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));

		// By now the second setKeyListener has replaced the first, so this field accepts only the
		// digits 0–9. LengthFilter(2) caps it at two digits, for example "07" or "42". setFilters
		// also replaces any filters declared in the layout.
		alert_dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					// A null listener is allowed; the dialog still closes.
					listener.mListener(true, false, null);
				}
			}
		});
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before dismissal and trimmed, so "  12 " is reported as "12".
				// It can be an empty string.
				String ets = alert_dialog_et.getText().toString().trim();
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, ets);
				}
			}
		});
		dialog.show();

	}
	
	/**
	 * A title-and-value edit dialog. comment must not be null, because comment.length() is called
	 * on it; the title is concatenated with "", so a null title shows as "null".
	 */
	public static void show_DialogEt(Context context, String title,String comment,
			final DialogListener listener) {
		if (context == null)
			return;
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View.inflate(context, R.layout.security_dialog_et_name, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view
				.findViewById(R.id.alert_dialog_et);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		
		TextView alert_dialog_title = (TextView) view.findViewById(R.id.alert_dialog_title);
		alert_dialog_title.setText(""+title);
		alert_dialog_et.setText("" + comment);//默认参数
		// The cursor is placed after the prefilled value. The 6-char filter is installed after
		// setText, so it limits only later edits and does not shorten a longer prefilled value.
		alert_dialog_et.setSelection(comment.length());
		
		//限制输入6个字符
			alert_dialog_et.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(6) });
		
		alert_dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(true, false, null);
				}
			}
		});
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ets = alert_dialog_et.getText().toString().trim();
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, ets);
				}
			}
		});
		dialog.show();

	}
	
	/**
	 * In every call in this class exactly one of flagNo and flagYes is true, and value is non-null
	 * only on confirm from an input dialog.
	 */
	public interface DialogListener {
		/**
		 * 判断布尔，是否选择为true，否则为false,value来自弹出框里输入框的值
		 */
		public void mListener(boolean flagNo, boolean flagYes, String value);
	}

	public interface InfraredDialogListener {
	}

	/**
	 * @param context
	 * @param title
	 * @param listener
	 */
	public static void show_DialogYK(Context context, String title,
			final DialogListener listener) {
		// Title-only confirm dialog using the security_dialog layout; neither button reports a
		// value.
		if (context == null)
			return;
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View.inflate(context, R.layout.security_dialog, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		alert_dialog_title.setText("" + title);

		alert_dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(true, false, null);
				}
			}
		});
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, null);
				}
			}
		});
		dialog.show();

	}

	/**
	 * @param context
	 * @param title
	 * @param listener
	 */
	public static void show_Dialog(Context context, String title,
			final DialogListener listener) {
		// Builds the same title-only confirm dialog from the same layout and with the same
		// callbacks as show_DialogYK.
		if (context == null)
			return;
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View.inflate(context, R.layout.security_dialog, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		alert_dialog_title.setText("" + title);

		alert_dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(true, false, null);
				}
			}
		});
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, null);
				}
			}
		});
		dialog.show();
	}

	/*
	 * 修改名称
	 */
	public static void show_SetNameDialogEt(Context context, String name,
			final DialogListener listener) {
		// name must not be null, because name.length() is called on it. The current name is
		// prefilled with the cursor at its end, and later edits are limited to 6 chars in total.
		if (context == null)
			return;
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View
				.inflate(context, R.layout.security_setname_dialog, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view
				.findViewById(R.id.alert_dialog_et);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		alert_dialog_et.setText("" + name);
		alert_dialog_et.setSelection(name.length());
		alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		alert_dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(true, false, null);
				}
			}
		});
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ets = alert_dialog_et.getText().toString().trim();
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, ets);
				}
			}
		});
		dialog.show();
	}
	
	public static void setSXTPswDialogEt(Context context, String title,
			final DialogListener listener){
		if (context == null)
			return;
		WeakReference<Context> mWeakReference = new WeakReference<Context>(
				context);
		final Dialog dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		View view = View
				.inflate(context, R.layout.security_setname_dialog, null);

		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view
				.findViewById(R.id.alert_dialog_et);
		TextView alert_dialog_no = (TextView) view
				.findViewById(R.id.alert_dialog_no);
		TextView alert_dialog_yes = (TextView) view
				.findViewById(R.id.alert_dialog_yes);
		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		alert_dialog_title.setText(title);
		alert_dialog_title.setText("提示");
		alert_dialog_et.setHint("请输入浏览密码");
		// No prefill here; the field starts empty with a hint, takes up to 10 chars, and the emoji
		// check of ContainsEmojiEditText still applies.
		alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		
		alert_dialog_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(true, false, null);
				}
			}
		});
		
		alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String ets = alert_dialog_et.getText().toString().trim();
				dialog.dismiss();
				dialog.cancel();
				if (listener != null) {
					listener.mListener(false, true, ets);
				}
			}
		});
		dialog.show();
	}

}

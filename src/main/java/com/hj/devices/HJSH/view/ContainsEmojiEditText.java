/*
 * An EditText that rejects inserted text containing characters outside the accepted ranges, such
 * as the two-char surrogate pairs used by emoji. beforeTextChanged saves the text before each
 * edit. onTextChanged checks any insertion of two or more chars and, if it fails the check,
 * restores the saved text with the cursor at the end. The resetText flag keeps that restoring
 * setText from being saved or checked as if it were user input.
 */
package com.hj.devices.HJSH.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 过滤表情包的自定义EditText控件
 */
public class ContainsEmojiEditText extends EditText {

    /**
     * Set just before the text is restored and cleared by the next onTextChanged, which is the one
     * the restoring setText itself triggers.
     */
    private boolean resetText;
    private int cursorPos;
    private String inputAfterText;
    private Context mContext;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs){ 
        super(context, attrs); 
        this.mContext = context;
        initEditText();
    }
    
    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        this.mContext = context;
        initEditText();
    } 
    
    private void initEditText() {
    	addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					cursorPos = getSelectionEnd();
					inputAfterText = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// Single-char inserts are never checked. For example, an emoji such as U+1F600
					// arrives as count 2 and makes the text 2 chars longer, so it is checked,
					// while typing "a" is not.
					if (count >= 2 && (s.toString().length() - inputAfterText.length()) >= 2) {// 表情符号的字符长度最小为2
						CharSequence input = s.subSequence(start, start
								+ count);
						if (containsEmoji(input.toString())) {
							// The flag must be set before setText, because setText calls this
							// watcher again at once; the nested beforeTextChanged then skips the
							// snapshot and the nested onTextChanged clears the flag.
							resetText = true;
							// 是表情符号就将文本还原为输入表情符号之前的内容
							setText(inputAfterText);
							CharSequence text = getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} else {
					resetText = false;
				}
			}
		});
	}
    
	/**
	 * 检测是否有emoji表情
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Returns true at the first char that isEmojiCharacter rejects. A char holds at most
		// 0xFFFF, so surrogate halves 0xD800–0xDFFF fall outside every accepted range. Control
		// chars below 0x20, other than tab, LF and CR, are rejected as well.
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 判断是否是Emoji
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
}

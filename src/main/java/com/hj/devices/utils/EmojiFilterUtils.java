package com.hj.devices.utils;

import com.hj.devices.HJSH.view.ContainsEmojiEditText;

/**
 * Name checks for user input: the rule itself lives in ContainsEmojiEditText.
 */
public final class EmojiFilterUtils {

    private EmojiFilterUtils() {
    }

    /** True when the text holds an emoji (or another character the name fields refuse). */
    public static boolean containsEmoji(String source) {
        return ContainsEmojiEditText.containsEmoji(source);
    }
}

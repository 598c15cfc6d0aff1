/*
 * Codes are looked up in a fixed table, and any bracketed text not in the table is left as typed.
 */
package com.gj.rong.emoji;

import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes that messages carry, such as [微笑], into their emoji; other text and its
 * spans stay.
 */
public final class EmojiParser {

    /**
     * The code is one to four characters inside square brackets, with no bracket in between, and
     * group 1 is the text inside.
     */
    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]{1,4})]");
    private static final Map<String, String> EMOJIS = new HashMap<>();

    static {
        EMOJIS.put("微笑", "\uD83D\uDE0A");
        EMOJIS.put("大笑", "\uD83D\uDE04");
        EMOJIS.put("流泪", "\uD83D\uDE22");
        EMOJIS.put("爱心", "\u2764");
        EMOJIS.put("赞", "\uD83D\uDC4D");
        EMOJIS.put("玫瑰", "\uD83C\uDF39");
    }

    private EmojiParser() {
    }

    public static CharSequence parse(CharSequence text) {
        if (text == null) {
            return "";
        }
        // The builder copies the input's spans, so styling outside the replaced codes is kept.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = CODE.matcher(text);
        // The matcher scans the unchanged input, but the builder shrinks with each replacement.
        // shift is the number of chars removed so far, to map input positions onto the builder.
        // For example, "a[微笑]b": the match 1..5 becomes a two-char emoji, so shift becomes 2 for
        // later matches.
        int shift = 0;
        while (matcher.find()) {
            String emoji = EMOJIS.get(matcher.group(1));
            if (emoji != null) {
                builder.replace(matcher.start() - shift, matcher.end() - shift, emoji);
                shift += matcher.end() - matcher.start() - emoji.length();
            }
        }
        return builder;
    }
}

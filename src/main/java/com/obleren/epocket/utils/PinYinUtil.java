package com.obleren.epocket.utils;

import android.os.Build;

/**
 * Chinese to pinyin, as the drug and test searches match it: syllables without tones, lowercase,
 * joined by a separator, e.g. covertCnTextToPinyin("阿司匹林", "'") gives "a'si'pi'lin". Other
 * characters are kept (lowercased) and also separated from the syllables. The conversion uses the
 * platform's ICU transliterator (Android 10+); on older systems Chinese characters are kept as
 * they are.
 */
public class PinYinUtil {

    private static Object sTransliterator;

    private PinYinUtil() {
    }

    /**
     * True for a CJK unified ideograph (U+4E00..U+9FA5).
     */
    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static String covertCnTextToPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        StringBuilder result = new StringBuilder();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isChinese(c)) {
                if (other.length() > 0) {
                    appendPart(result, other.toString(), separator);
                    other.setLength(0);
                }
                appendPart(result, toPinyin(c), separator);
            } else if (Character.isWhitespace(c)) {
                if (other.length() > 0) {
                    appendPart(result, other.toString(), separator);
                    other.setLength(0);
                }
            } else {
                other.append(Character.toLowerCase(c));
            }
        }
        if (other.length() > 0) {
            appendPart(result, other.toString(), separator);
        }
        return result.toString();
    }

    private static void appendPart(StringBuilder result, String part, String separator) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (result.length() > 0) {
            result.append(separator);
        }
        result.append(part);
    }

    /**
     * The toneless pinyin of one character, the character itself when it cannot be converted.
     */
    private static String toPinyin(char c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (sTransliterator == null) {
                    sTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
                }
                String pinyin = ((android.icu.text.Transliterator) sTransliterator).transliterate(String.valueOf(c)).trim();
                if (pinyin.length() > 0) {
                    return pinyin;
                }
            } catch (RuntimeException e) {
                // no transliteration rules on this system
            }
        }
        return String.valueOf(c);
    }
}

/*
 * Maps each character of a string to an uppercase initial: ASCII is upper-cased, a character whose
 * GB2312 encoding is two bytes is turned into a region-position number and looked up in
 * LETTER_STARTS, and anything unmatched is returned unchanged.
 */
package com.normetec.library.sort;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于城市/商圈按字母索引。
 * GB2312 一级汉字按拼音排序，按区位码所在区间即可得到首字母；
 * 其它字符（字母、数字、二级汉字等）原样保留，字母转大写。
 */
public class CharacterParser {
    /** 各首字母在GB2312一级汉字中的起始区位码（区号*100+位号），最后一个是一级汉字的结束 */
    private static final int[] LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * 23 letters against 24 boundaries, so LETTER_STARTS[i + 1] in the lookup never runs past the
     * end.
     */
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * @return 每个汉字换成它拼音的首字母（大写），例如 "北京" → "BJ"，"Abc1" → "ABC1"
     */
    public String getSelling(String chs) {
        StringBuilder builder = new StringBuilder();
        if (chs != null) {
            for (int i = 0; i < chs.length(); i++) {
                builder.append(getFirstLetter(chs.charAt(i)));
            }
        }
        return builder.toString();
    }

    private char getFirstLetter(char ch) {
        if (ch < 0x80) {
            return Character.toUpperCase(ch);
        }
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length == 2) {
            // Each byte minus 160 gives region and position; e.g. bytes 0xB0 0xA1 give 16*100+1 =
            // 1601, which lies in [1601, 1637) and maps to A.
            int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                    return LETTERS[i];
                }
            }
        }
        return ch;
    }
}

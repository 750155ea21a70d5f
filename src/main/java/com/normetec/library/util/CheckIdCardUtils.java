/*
 * Validates resident ID numbers and derives age from the embedded birth date. Both public checks
 * go through getBirthday, which extracts yyyyMMdd by length and rejects impossible, pre-1900 or
 * future dates; the 18-digit path also compares the last character with getCheckCode.
 */
package com.normetec.library.util;

import java.util.Calendar;

/**
 * 居民身份证号校验：18位（前17位数字，出生日期有效，末位为 ISO 7064 MOD 11-2 校验码，X 不分大小写）
 * 或15位（全数字，出生日期 19yyMMdd 有效）。
 */
public class CheckIdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * @return 非空且全是数字0-9
     */
    public static boolean isNum(String str) {
        return str != null && str.matches("[0-9]+");
    }

    public static boolean validateCard(String card) {
        if (card == null) {
            return false;
        }
        // Surrounding whitespace is ignored; any length other than 15 or 18 after trimming fails.
        card = card.trim();
        if (card.length() == 15) {
            return isNum(card) && getBirthday(card) != null;
        }
        if (card.length() == 18) {
            String body = card.substring(0, 17);
            return isNum(body) && getBirthday(card) != null
                    && Character.toUpperCase(card.charAt(17)) == getCheckCode(body);
        }
        return false;
    }

    /**
     * @return 按出生日期算到今天的周岁，号码中没有有效出生日期时返回0
     */
    public static int getAgeByIdCard(String card) {
        // Only the birth date is used here; the check character is not verified.
        Calendar birthday = card == null ? null : getBirthday(card.trim());
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        // A birthday not yet reached this year subtracts one; e.g. a year difference of 24 in the
        // same month, with today's day 19 before the birth day 20, gives 23.
        if (months < 0 || months == 0 && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static char getCheckCode(String body) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted digit sum modulo 11 indexes CHECK_CODES; e.g. a sum of 68 gives 68 % 11 = 2
        // and the code 'X'.
        return CHECK_CODES[sum % 11];
    }

    /**
     * @return 出生日期，不是1900年以后到今天之间的有效日期时返回null
     */
    private static Calendar getBirthday(String card) {
        String date;
        if (card.length() == 18) {
            date = card.substring(6, 14);
        } else if (card.length() == 15) {
            // 15-digit numbers hold a two-digit year, which is always read as 19xx.
            date = "19" + card.substring(6, 12);
        } else {
            return null;
        }
        if (!isNum(date)) {
            return null;
        }
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        // Non-lenient mode makes getTimeInMillis throw for values such as month 13 or day 30 in
        // February instead of rolling them over.
        birthday.setLenient(false);
        birthday.set(year, month - 1, day);
        try {
            birthday.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (year < 1900 || birthday.after(Calendar.getInstance())) {
            return null;
        }
        return birthday;
    }
}

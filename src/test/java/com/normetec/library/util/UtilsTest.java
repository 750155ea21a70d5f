/*
 * Checks several static helpers: the MD5 hex digest, the ID card checks and the age derived from a
 * card, the first pinyin letters of Chinese text, and the login password encryption, which inserts
 * the key's characters into the MD5 digest.
 */
package com.normetec.library.util;

import com.normetec.library.sort.CharacterParser;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void md5IsLowercaseHex() {
        // The 32 expected hex digits are all lowercase.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Encoder.encodeByMD5("123456"));
    }

    @Test
    public void idCardRules() {
        // Covers 18-digit cards with either case of the final X, the 15-digit form, an impossible
        // date, and a 16-digit length.
        assertTrue(CheckIdCardUtils.validateCard("11010519491231002X"));
        assertTrue(CheckIdCardUtils.validateCard("11010519491231002x"));
        assertFalse(CheckIdCardUtils.validateCard("110105194912310021"));   // 校验码错误
        assertFalse(CheckIdCardUtils.validateCard("110105194902300020"));   // 2月30日
        assertTrue(CheckIdCardUtils.validateCard("110105491231002"));       // 15位
        assertFalse(CheckIdCardUtils.validateCard("110105490230002"));
        assertFalse(CheckIdCardUtils.validateCard("1101051949123100"));
        // The birth date is 1 January, so the expected age holds on every day of the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000,
                CheckIdCardUtils.getAgeByIdCard("110105200001010016"));
        assertTrue(CheckIdCardUtils.isNum("13800138000"));
        assertFalse(CheckIdCardUtils.isNum(""));
        assertFalse(CheckIdCardUtils.isNum("138a"));
    }

    @Test
    public void pinyinFirstLetters() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("BJ", parser.getSelling("北京"));
        assertEquals("SH", parser.getSelling("上海"));
        assertEquals("CD", parser.getSelling("成都"));
        // Latin letters come back uppercased and digits unchanged.
        assertEquals("ABC1", parser.getSelling("abc1"));
    }

    @Test
    public void loginPasswordCarriesTheKeyInsideTheMd5() {
        // Each key character goes in at its index among 0-9a-zA-Z, or at the end past the length.
        assertEquals("e10adc3949" + "a" + "ba59abbe56e057f20f883e", EncryptUtils.loginPwdEncrypt("123456", "a"));
        // '0' has index 0 and goes in front; 'Z' has index 61, past the 32-character digest, so it
        // is appended. Likewise 'a' above has index 10 and lands after ten characters.
        assertEquals("0" + "e10adc3949ba59abbe56e057f20f883e" + "Z", EncryptUtils.loginPwdEncrypt("123456", "0Z"));
        // An empty key gives an empty result, not the plain digest.
        assertEquals("", EncryptUtils.loginPwdEncrypt("123456", ""));
    }
}

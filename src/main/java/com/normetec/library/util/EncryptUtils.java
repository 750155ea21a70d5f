/*
 * Mixes a login key into a password's MD5 encoding: the encoding is split into single characters,
 * each key character is inserted at its index in the 62-character alphabet from getEncryptKeys,
 * and the list is joined back.
 */
package com.normetec.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种加密
 */
public class EncryptUtils {

    /**
     * 登录密码加密
     * @param pwd           密码
     * @param loginKey      加密key
     * @return              加密后的密码
     */
    public static String loginPwdEncrypt(String pwd, String loginKey) {
        // A null or empty password or key yields an empty string instead of an encoding.
        if(StringUtils.isAnyEmpty(pwd, loginKey)) {
            return "";
        }

        String encryptPwd = Encoder.encodeByMD5(pwd);
        List<String> encryptKeys = getEncryptKeys();
        List<String> pwdArr = StringUtils.stringToStringList(encryptPwd);
        List<String> loginKeyArr = StringUtils.stringToStringList(loginKey);

        for(String string : loginKeyArr) {
            // Insertions grow the list, so later key characters shift earlier ones; 'b' sits at
            // index 11, so with 32 characters present it becomes the twelfth, and indexes past the
            // end append instead.
            int position = encryptKeys.indexOf(string);
            if(position >= pwdArr.size())
                pwdArr.add(string);
            else
                pwdArr.add(position, string);
        }
        return StringUtils.stringListToString(pwdArr);
    }

    public static List<String> getEncryptKeys() {
        List<String> encryptKeys = new ArrayList<String>();
        // Digits take indexes 0-9, lowercase letters 10-35 and uppercase letters 36-61.
        for(int i = 0 ;i < 10; i++) {
            encryptKeys.add(i + "");
        }
        String letStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        encryptKeys.addAll(StringUtils.stringToStringList(letStr));
        return encryptKeys;
    }
}

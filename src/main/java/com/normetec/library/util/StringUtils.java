package com.normetec.library.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers: emptiness checks for one string or a varargs batch, splitting into
 * one-character strings and joining back, and an all-digits test.
 */
public abstract class StringUtils {
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * A null array, a zero-length array, or one holding only null or empty strings gives true; any
     * non-empty element gives false.
     */
    public static boolean isAllEmpty(String... strings) {
        boolean isNull = true;
        if(strings != null) {
            for(String string : strings) {
                if(isNotEmpty(string)) {
                    isNull = false;
                    break;
                }
            }
        }
        return isNull;
    }

    /**
     * A null array gives true and a zero-length array false; otherwise the result is true as soon
     * as one element is null or empty.
     */
    public static boolean isAnyEmpty(String... strings) {
        boolean isNull = true;
        if(strings != null) {
            isNull = false;
            for(String string : strings) {
                if(isEmpty(string)) {
                    isNull = true;
                    break;
                }
            }
        }
        return isNull;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

	/**
	 * Null or empty input gives an empty list; "ab" gives ["a", "b"].
	 */
	public static List<String> stringToStringList(String string) {
        List<String> list = new ArrayList<String>();
        if(!isEmpty(string)) {
            char[] strS = string.toCharArray();
            for(char str : strS) {
                list.add(String.valueOf(str));
            }
        }
        return list;
    }

    public static String stringListToString(List<String> stringList) {
    	// A null or empty list gives an empty string.
    	if(stringList == null || stringList.size() == 0) {
    		return "";
    	}
        StringBuffer stringBuffer = new StringBuffer();
        for(String s : stringList) {
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }

    public static boolean isNumeric(String str){
        // matches requires the whole string to be digits, so "12a" and "" both give false.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}

package cn.selteto.magpie.utils;

public class StringHelper {
    /**
     * The character codes of the text, e.g. "AB" gives "6566"; used as the id of a category's title row.
     */
    public static String Str2ASCII(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append((int) c);
        }
        return sb.toString();
    }

    /**
     * Turns each \\uXXXX escape into its character and keeps the rest.
     */
    public static String decodeUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(str.charAt(i++));
            }
        }
        return sb.toString();
    }

    /**
     * Hides the middle four digits of a mobile number: 13812345678 gives 138****5678.
     */
    public static String mobileMiddleEncrypt(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}

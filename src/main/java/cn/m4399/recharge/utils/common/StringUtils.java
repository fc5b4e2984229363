/*
 * Thin regex helpers over String.matches and replaceAll, plus a length that weights Chinese
 * characters.
 */
package cn.m4399.recharge.utils.common;

public class StringUtils {

    /**
     * True when regex matches the whole text.
     */
    public static boolean matches(String regex, String text) {
        return text.matches(regex);
    }

    public static String removeAll(String regex, String text) {
        return text.replaceAll(regex, "");
    }

    /**
     * A Chinese character counts 2, any other character 1.
     */
    public static int getWeightedLength(String text) {
        // Deleting every character outside U+4E00 to U+9FA5 leaves only the Chinese ones, so their
        // count is added once more. For example, "张3" gives 2 + 1 = 3.
        return text.length() + removeAll("[^\\u4e00-\\u9fa5]", text).length();
    }
}

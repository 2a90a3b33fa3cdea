/*
 * Removes all spaces from a string and re-splits it into space-separated groups of the given
 * sizes, for displays such as 3-4-4.
 */
package com.zenvivo.xcs.client.utils;

import android.text.TextUtils;

public class StringGroupUtils {

    /**
     * 根据规则去掉原字符串中已有空格分成多组加空格展示，比如 3-4-4
     *
     * @param groups           每组的字符串数量 比如 3 - 4 - 4
     * @param str              需要分组的字符串
     * @param keepTrailingZero 是否保持最后位数不足分组位数
     * @return 分隔完成的有空格的字符串展示
     */
    public static String groupWithSpaces(int[] groups, String str, boolean keepTrailingZero) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (groups == null || groups.length == 0) {
            return str;
        }

        str = str.replaceAll(" ", "");
        int index = 0;
        int sub = 0;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            sub += groups[i];
            if (str.length() <= sub) {
                sb.append(" " + str.substring(index));
                break;
            } else {
                sb.append(" " + str.substring(index, sub));
            }
            index += groups[i];
        }

        // Example with groups {3,4,4}: "1381234567890" becomes "138 1234 5678" when
        // keepTrailingZero is true. It becomes "138 1234 567890" when false, because leftover
        // characters join the last group without a space.
        if (str.length() > sub && !keepTrailingZero) {
            sb.append(str.substring(index));
        }

        // Drops the leading space that was added before the first group.
        return sb.toString().replaceFirst(" ", "");
    }
}

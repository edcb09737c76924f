package com.prirarix.util;

/**
 * 字符串工具类
 * 
 */
public final class StringUtils {

    /**
     * 字符串是否为null或空
     * 
     * @param text
     *            字符串
     * @return true为null或空
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

package com.prirarix.foundation.international;

import java.util.ResourceBundle;

/**
 * 国际化消息
 * 
 */
public final class MessageFormat {

    /**
     * 获取消息文本
     * 
     * @param key
     *            消息键
     * @return 消息资源messages中该键的文本
     */
    public static String format(String key) {
        return ResourceBundle.getBundle("messages").getString(key);
    }
}

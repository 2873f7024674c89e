/*
 * Delegates typed JSON parsing to fastjson, so callers depend on one entry point.
 */
package com.bravetor.opac.common;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具
 */
public class JsonUtil {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}

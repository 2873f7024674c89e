/*
 * Shared formatters for four-digit years and two-digit months, plus a UTF-8 URL encoder.
 */
package com.bravetor.opac.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

/**
 * 通用工具
 */
public class CommonUtils {

    public static final SimpleDateFormat SDF_yyyy = new SimpleDateFormat("yyyy");

    public static final SimpleDateFormat SDF_MM = new SimpleDateFormat("MM");

    /**
     * 以UTF-8进行URL编码
     */
    public static String encode2UTF8(String str) {
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not expected to run; the checked
            // exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

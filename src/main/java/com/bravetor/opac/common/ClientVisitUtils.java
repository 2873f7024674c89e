/*
 * Works out the client address for a request, preferring the proxy header over the socket peer.
 */
package com.bravetor.opac.common;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户端访问工具
 */
public class ClientVisitUtils {

    /**
     * 获取客户端IP：有X-Forwarded-For时取其第一个地址
     */
    public static String getRemortIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}

/*
 * Adds CORS headers to every response it handles and answers preflight requests itself.
 */
package com.bravetor.opac.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 跨域：允许的来源取自初始化参数allowOrigin，OPTIONS预检请求直接返回200
 */
public class CorsFilter implements Filter {
    private String allowOrigin;

    @Override
    public void init(FilterConfig filterConfig) {
        // Read once at init, so every response names this single origin; the credentials header
        // rules out a wildcard origin.
        allowOrigin = filterConfig.getInitParameter("allowOrigin");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletResponse res = (HttpServletResponse) response;
        res.setHeader("Access-Control-Allow-Origin", allowOrigin);
        res.setHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        res.setHeader("Access-Control-Allow-Headers", "Content-Type");
        res.setHeader("Access-Control-Allow-Credentials", "true");
        // A preflight stops here with 200 and the headers above, so no controller needs an OPTIONS
        // mapping.
        if ("OPTIONS".equals(((HttpServletRequest) request).getMethod())) {
            res.setStatus(HttpServletResponse.SC_OK);
            return;
        }
        filterChain.doFilter(request, response);
    }
}

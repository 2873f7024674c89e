/*
 * Rejects every HTTP method other than GET and POST with 405 before the request reaches the rest
 * of the chain.
 */
package com.bravetor.opac.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求方法检查：只允许GET和POST
 */
public class RequestMethodFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        String method = ((HttpServletRequest) request).getMethod();
        // The comparison is exact and case-sensitive, so HEAD, PUT, DELETE and OPTIONS all fail.
        // CORS preflights only succeed if CorsFilter answers them earlier in the chain.
        if (!"GET".equals(method) && !"POST".equals(method)) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        filterChain.doFilter(request, response);
    }
}

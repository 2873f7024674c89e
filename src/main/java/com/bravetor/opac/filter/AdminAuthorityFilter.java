/*
 * Refuses with 403 any request whose session lacks an "admin" attribute, and lets the rest
 * through.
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
 * 管理员权限检查：会话中没有管理员时返回403
 */
public class AdminAuthorityFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // getSession() creates a session when none exists, so an anonymous request gets a new
        // empty session and is then refused.
        if (((HttpServletRequest) request).getSession().getAttribute("admin") == null) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
            // Returning without calling the chain keeps the target from running after the error is
            // sent.
            return;
        }
        filterChain.doFilter(request, response);
    }
}

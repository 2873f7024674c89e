/*
 * Sends visitors without a "reader" session attribute to the login page. MobileReaderActionFilter
 * and XMReaderRegisterFilter reuse it unchanged.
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
 * 读者登录检查：会话中没有读者时跳转到登录页
 */
public class AuthorityFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        // "reader" is set by ReaderController.doLogin, so only a completed login gets past this
        // check.
        if (req.getSession().getAttribute("reader") == null) {
            ((HttpServletResponse) response).sendRedirect(req.getContextPath() + "/reader/login");
            // Redirect only: the chain is skipped, so the protected page is never rendered.
            return;
        }
        filterChain.doFilter(request, response);
    }
}

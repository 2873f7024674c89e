/*
 * Sends logged-in readers who have no certificate number to the profile update page before
 * anything else; anonymous visitors pass through untouched.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.Reader;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 完善信息检查：已登录读者没有证件号时跳转到修改信息页
 */
public class ImproveInfomationFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        // The cast relies on "reader" always holding a Reader, as ReaderController stores it.
        Reader reader = (Reader) req.getSession().getAttribute("reader");
        // A null reader is left for the login filters to handle; a blank or whitespace-only
        // rdCertify counts as missing.
        if (reader != null && StringUtils.isBlank(reader.getRdCertify())) {
            ((HttpServletResponse) response).sendRedirect(req.getContextPath() + "/reader/updateReader");
            return;
        }
        filterChain.doFilter(request, response);
    }
}

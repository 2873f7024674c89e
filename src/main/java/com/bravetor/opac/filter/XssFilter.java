/*
 * Wraps each request so that parameter values read through getParameter or getParameterValues have
 * script blocks and javascript: prefixes stripped before controllers see them.
 */
package com.bravetor.opac.filter;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * XSS过滤：请求参数去掉<script>…</script>和javascript:
 */
public class XssFilter implements Filter {
    /**
     * The match is non-greedy and DOTALL, so each script element is removed separately, even
     * across lines: "a<script>x</script>b<script>y</script>c" becomes "abc", and "JavaScript:go()"
     * becomes "go()".
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>.*?</script>|javascript:", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // The wrapper, not the original request, goes down the chain, so later filters and
        // controllers read the cleaned values.
        filterChain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
            @Override
            public String getParameter(String name) {
                return clean(super.getParameter(name));
            }

            @Override
            public String[] getParameterValues(String name) {
                String[] values = super.getParameterValues(name);
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        // Cleans the array returned by the wrapped request in place.
                        values[i] = clean(values[i]);
                    }
                }
                return values;
            }
        }, response);
    }

    private static String clean(String value) {
        // Null stays null, so absent parameters still read as absent.
        return value == null ? null : SCRIPT.matcher(value).replaceAll("");
    }
}

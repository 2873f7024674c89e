/*
 * Guards the gt interface URLs with an IP allow-list kept in system options. getPathPatterns tells
 * which paths the filter is meant for. doFilter compares the caller's address from
 * ClientVisitUtils with the list, which is read from the database on every request, so edits to
 * the list apply without a restart.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 接口IP白名单：客户端IP在gtInterfaceWhiteIps中才放行，否则返回403
 */
public class GtInterfaceIpWhiteIpAccessFilter implements Filter {
    private final SystemOptionService systemOptionService;

    public GtInterfaceIpWhiteIpAccessFilter(SystemOptionService systemOptionService) {
        this.systemOptionService = systemOptionService;
    }

    /**
     * 受保护的路径：系统参数gtInterfaceUrls，为空时为/gt/*
     */
    public String getPathPatterns() {
        String urls = systemOptionService.getOptionValue("gtInterfaceUrls");
        return StringUtils.isBlank(urls) ? "/gt/*" : urls;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        String ip = ClientVisitUtils.getRemortIP((HttpServletRequest) request);
        // trimToEmpty turns a missing option into "", which splits into one empty entry, so no
        // client passes until the list is set.
        String whiteIps = StringUtils.trimToEmpty(systemOptionService.getOptionValue("gtInterfaceWhiteIps"));
        if (!Arrays.asList(whiteIps.split("\\s*[,;]\\s*")).contains(ip)) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        filterChain.doFilter(request, response);
    }
}

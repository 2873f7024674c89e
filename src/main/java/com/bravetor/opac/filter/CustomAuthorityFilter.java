/*
 * Servlet filter that sends visitors with no logged-in reader to an external sign-in page for two
 * specific library codes, and passes every other request down the chain. It reads the session
 * attribute "reader" and a map of system options stored in the servlet context. It then builds a
 * return path to /special/toOpac and appends it URL-encoded to the sign-in address as
 * redirect_uri, with response_type=code.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomAuthorityFilter implements Filter {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    public ReaderService readerService;

    @Autowired
    public OrderService orderService;

    @Autowired
    public HttpClient httpClient;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // Any non-null value counts as logged in; the object itself is not inspected.
        Object reader = req.getSession().getAttribute("reader");
        // The options map must already be stored in the servlet context, because get is called on
        // it without a null check.
        Map<String, String> systemOptionMap = (Map<String, String>) req.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        if (reader == null) {
            String baseUrl = systemOptionMap.get("GLOBAL_OPAC_BASEURL");
            String usedSinggleLoginAppid = systemOptionMap.get("usedSinggleLoginAppid");
            //跳转第三方认证页面
            String oauthTokenService = StringUtils.trimToEmpty(systemOptionMap.get("oauthTokenService"));
            //单点登录循环跳转验证
            if ("U1TJ022008".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE")) && StringUtils.isBlank(req.getParameter("appid"))) {
                String client_id = "YOUR_CLIENT_ID";
                if (StringUtils.isNotBlank(usedSinggleLoginAppid)) {
                    client_id = usedSinggleLoginAppid;
                }
                // A blank or null base URL is replaced by the context path, so with context /opac
                // the target is /opac/special/toOpac; a null base URL alone would have produced
                // the text null/special/toOpac.
                String specialPath = baseUrl + "/special/toOpac";
                if (StringUtils.isBlank(baseUrl)) {
                    specialPath = req.getContextPath() + "/special/toOpac";
                }
                // Encoded so the whole path survives as a single query-parameter value in the
                // sign-in URL.
                specialPath = CommonUtils.encode2UTF8(specialPath);
                String path = "https://sso.library.example/#/login?client_id=" + client_id + "&response_type=code&redirect_uri=" + specialPath;
                // Returning here keeps the chain from running after the redirect has been sent.
                res.sendRedirect(path);
                return;
            } else if ("EHBE027114".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE"))) {
                // The oauthTokenService option holds a JSON object whose app_id and url entries
                // are read below.
                Map<String, Object> map = JsonUtil.parseObject(oauthTokenService, Map.class);
                logger.info("跳转第三方认证页面{}", map);
                String app_id = "YOUR_APP_ID";
                Object configuredAppId = map.get("app_id");
                if (configuredAppId != null && StringUtils.isNotBlank(configuredAppId.toString())) {
                    app_id = configuredAppId.toString();
                }
                String specialPath = baseUrl + "/special/toOpac";
                if (StringUtils.isBlank(baseUrl)) {
                    specialPath = req.getContextPath() + "/special/toOpac";
                }
                String url = (String) map.get("url");
                specialPath = CommonUtils.encode2UTF8(specialPath);
                String path = url + "/open/authorize?app_id=" + app_id + "&response_type=code&redirect_uri=" + specialPath;
                logger.info("跳转登录示例机构登录页面url{}", path);
                res.sendRedirect(path);
                return;
            }

        }
        filterChain.doFilter(req, res);
    }

    @Override
    public void destroy() {

    }
}

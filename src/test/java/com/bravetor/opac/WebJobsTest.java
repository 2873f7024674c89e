/*
 * Web-level tests of the application's startup, filters and interceptors: Druid as the pool,
 * system options published to the servlet context, hot-book click counting, single sign-on
 * redirects chosen by library code, a per-client rate limit, path guards, ETags on static files
 * and CORS headers. Tests that change options reset them in finally so later tests see defaults.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.druid.pool.DruidDataSource;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.domain.Reader;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class WebJobsTest extends WebTestBase {
    /**
     * URL-encoded special/toOpac callback on the test base address, expected as redirect_uri in
     * both single sign-on redirects.
     */
    private static final String SPECIAL = "http%3A%2F%2Flocalhost%3A8080%2Fspecial%2FtoOpac";
    @Autowired
    private DataSource dataSource;
    @Autowired
    private GlobalConfig globalConfig;
    @Autowired
    private ServletContext servletContext;

    @Test
    void startsOnDruidWithSchemaAndOptions() {
        assertTrue(dataSource instanceof DruidDataSource);
        Map<?, ?> options = (Map<?, ?>) servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        assertEquals("http://localhost:8080", options.get("GLOBAL_OPAC_BASEURL"));
        assertEquals("http://localhost:8092", options.get("igjUri"));
    }

    @Test
    void hotBookCountsOncePerIpBookAndMonthWithXssStripped() throws Exception {
        jdbc.update("DELETE FROM pageclicks WHERE bookrecno = 990001");
        // Three hits on one book: the second repeats the first client and is not counted, the
        // third has a different first X-Forwarded-For address and is, giving 2 clicks. Script tags
        // are stripped regardless of case, leaving classno I24, and the page is recorded as
        // detailmarc.
        mockMvc.perform(get("/hotbook/990001").param("classno", "<SCRIPT>alert(1)</script>I24"));
        mockMvc.perform(get("/hotbook/990001"));
        mockMvc.perform(get("/hotbook/990001").header("X-Forwarded-For", "10.1.1.1, 10.0.0.2"));
        Map<String, Object> row = jdbc.queryForMap("SELECT clicks, classno, page FROM pageclicks WHERE bookrecno = 990001");
        assertEquals(2, row.get("clicks"));
        assertEquals("I24", row.get("classno"));
        assertEquals("detailmarc", row.get("page"));
    }

    @Test
    void singleSignOnRedirectsForTheTwoLibraryCodes() throws Exception {
        try {
            setOption("GLOBAL_LIBRARY_CODE", "U1TJ022008");
            setOption("usedSinggleLoginAppid", "app42");
            // setServletContext is called again after each option change and in finally so
            // GlobalConfig works from the new values.
            globalConfig.setServletContext(servletContext);
            // Library code U1TJ022008 sends an anonymous login to the sign-on page with the
            // configured appid as client_id; a request already carrying appid is served normally.
            mockMvc.perform(get("/reader/login")).andExpect(redirectedUrl(
                    "https://sso.library.example/#/login?client_id=app42&response_type=code&redirect_uri=" + SPECIAL));
            mockMvc.perform(get("/reader/login").param("appid", "app42")).andExpect(status().isOk());

            setOption("GLOBAL_LIBRARY_CODE", "EHBE027114");
            setOption("oauthTokenService", "{\"app_id\":\"\",\"url\":\"https://auth.example\"}");
            globalConfig.setServletContext(servletContext);
            // For EHBE027114 the authorize address comes from the oauthTokenService JSON, and a
            // reader already in the session is not redirected.
            mockMvc.perform(get("/reader/login")).andExpect(redirectedUrl(
                    "https://auth.example/open/authorize?app_id=YOUR_APP_ID&response_type=code&redirect_uri=" + SPECIAL));
            mockMvc.perform(get("/reader/login").sessionAttr("reader", new Reader())).andExpect(status().isOk());
        } finally {
            setOption("GLOBAL_LIBRARY_CODE", null);
            setOption("usedSinggleLoginAppid", null);
            setOption("oauthTokenService", null);
            globalConfig.setServletContext(servletContext);
        }
        mockMvc.perform(get("/reader/login")).andExpect(status().isOk());
    }

    @Test
    void rateLimitRejectsPastTheNumberOfRequests() throws Exception {
        // Every request uses one remote address and no cookies, so all count against the same
        // client: 120 pass and the 121st gets the throttle text.
        RequestPostProcessor noCookieClient = r -> { r.setRemoteAddr("10.9.9.9"); return r; };
        for (int i = 0; i < 120; i++) {
            mockMvc.perform(get("/reader/login").with(noCookieClient)).andExpect(status().isOk());
        }
        String body = mockMvc.perform(get("/reader/login").with(noCookieClient)).andReturn().getResponse().getContentAsString();
        assertEquals("请求太快了，请120秒后重试，期间继续访问会重新计算时间", body);
    }

    @Test
    void accessFiltersGuardTheirPaths() throws Exception {
        // Without a session reader these three paths redirect to login; a reader lacking a
        // certificate is sent to updateReader, and one with a certificate passes through to the
        // 404 of an unmapped path.
        for (String path : new String[]{"/reader/getReaderInfo", "/m/loan/renew", "/xmapp/register"}) {
            mockMvc.perform(get(path)).andExpect(redirectedUrl("/reader/login"));
        }
        mockMvc.perform(get("/reader/getReaderInfo").sessionAttr("reader", new Reader())).andExpect(redirectedUrl("/reader/updateReader"));
        Reader reader = new Reader();
        reader.setRdCertify("110101199001011234");
        mockMvc.perform(get("/reader/getReaderInfo").sessionAttr("reader", reader)).andExpect(status().isNotFound());
        // A 404 rather than 403 shows a guard let the request through: /admin needs an admin
        // session attribute, /book/callnos refuses PUT but passes GET, and /gt/query passes only
        // once the semicolon-separated whitelist contains the mock client's 127.0.0.1.
        mockMvc.perform(get("/admin")).andExpect(status().isForbidden());
        mockMvc.perform(get("/admin").sessionAttr("admin", "admin")).andExpect(status().isNotFound());
        mockMvc.perform(put("/book/callnos")).andExpect(status().isMethodNotAllowed());
        mockMvc.perform(get("/book/callnos")).andExpect(status().isNotFound());
        mockMvc.perform(get("/gt/query")).andExpect(status().isForbidden());
        try {
            setOption("gtInterfaceWhiteIps", "10.0.0.1; 127.0.0.1");
            mockMvc.perform(get("/gt/query")).andExpect(status().isNotFound());
        } finally {
            setOption("gtInterfaceWhiteIps", null);
        }
    }

    @Test
    void etagOnStaticPathsAndCorsHeaders() throws Exception {
        // The first response carries an ETag and sending it back in If-None-Match yields 304; the
        // OPTIONS preflight is answered 200 with origin, methods and credentials, and even the 404
        // for GET keeps the origin header.
        String etag = mockMvc.perform(get("/media/etag.txt")).andExpect(status().isOk()).andReturn().getResponse().getHeader("ETag");
        assertNotNull(etag);
        mockMvc.perform(get("/media/etag.txt").header("If-None-Match", etag)).andExpect(status().isNotModified());
        mockMvc.perform(options("/jsonAnalytics/x")).andExpect(status().isOk())
                .andExpect(header().string("Access-Control-Allow-Origin", "http://localhost:8080"))
                .andExpect(header().string("Access-Control-Allow-Methods", "GET, POST, OPTIONS"))
                .andExpect(header().string("Access-Control-Allow-Credentials", "true"));
        mockMvc.perform(get("/jsonAnalytics/x")).andExpect(status().isNotFound())
                .andExpect(header().string("Access-Control-Allow-Origin", "http://localhost:8080"));
    }
}

/*
 * Drives two outside services through the application: the igj code service and the SMS alert of
 * ConnectionPoolInterceptor. The igj test chains init code, auth code and token check, each step
 * using the code from the previous reply, and expects result code 1 for an unknown code or a
 * different app id. The alert test compares the gateway's log before and after forcing the
 * interceptor's limit down.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.service.CodeService;
import com.bravetor.opac.interceptor.ConnectionPoolInterceptor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * igj 与短信网关替身由.ci/run启动，短信记录写入target/sms-gateway.log
 */
class OutsideServicesTest extends WebTestBase {
    @Autowired
    private CodeService codeService;
    @Autowired
    private ConnectionPoolInterceptor connectionPoolInterceptor;

    @Test
    void igjCodesThroughTheService() {
        CodeQueryBo bo = new CodeQueryBo();
        bo.setAppId("opac-test");
        IgjResult<ExpiresCodeInfoDto> init = codeService.getInitCode(bo);
        assertEquals(0, init.getCode());
        bo.setInitCode(init.getData().getCode());
        IgjResult<ExpiresCodeInfoDto> auth = codeService.getAuthCode(bo);
        assertEquals(0, auth.getCode());
        assertTrue(auth.getData().getExpiresIn() > 0);
        IgjResult<ExpiresUserTokenDto> token = codeService.checkRequestCode("opac-test", auth.getData().getCode(), "access");
        assertEquals(0, token.getCode());
        assertNotNull(token.getData().getUserToken());
        assertEquals(1, codeService.checkRequestCode("opac-test", "unknown", "access").getCode());
        assertEquals(1, codeService.checkRequestCode("other-app", auth.getData().getCode(), "access").getCode());
    }

    @Test
    void connectionAlertSendsOneSmsAnHour() throws Exception {
        Path record = Paths.get("target/sms-gateway.log");
        int before = lines(record).size();
        // The current limit is saved and put back in finally because one interceptor bean serves
        // the whole context; left at 0 it would keep raising alerts in later tests.
        Object maxConnections = ReflectionTestUtils.getField(connectionPoolInterceptor, "maxConnections");
        try {
            ReflectionTestUtils.setField(connectionPoolInterceptor, "maxConnections", 0);
            // Two requests over the limit add only one log line, so a second alert within the hour
            // is held back.
            mockMvc.perform(get("/reader/login"));
            mockMvc.perform(get("/reader/login"));
        } finally {
            ReflectionTestUtils.setField(connectionPoolInterceptor, "maxConnections", maxConnections);
        }
        List<String> after = lines(record);
        assertEquals(before + 1, after.size());
        assertTrue(after.get(before).startsWith("SMS to 13800000000: OPAC系统服务器连接数异常"));
    }

    private static List<String> lines(Path path) throws Exception {
        // A missing log counts as empty, so the check works before the gateway has written
        // anything.
        return Files.exists(path) ? Files.readAllLines(path) : Collections.<String>emptyList();
    }
}

/*
 * Checks reader login through /reader/doLogin and the password strength rules of ReaderService. A
 * matching password puts the reader in the session; a wrong or missing one returns to the login
 * view. With strength checking on for the reader's library, a weak but correct password shows a
 * message and leaves the session empty, and the options are reset in finally.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.bravetor.opac.service.ReaderService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class ReaderLoginTest extends WebTestBase {
    @Autowired
    private ReaderService readerService;

    private MockHttpServletRequestBuilder login(String rdid, String password) {
        return post("/reader/doLogin").param("rdid", rdid).param("rdPasswd", password);
    }

    @Test
    void loginWithPasswordStrengthCheck() throws Exception {
        jdbc.update("DELETE FROM reader WHERE rdid IN ('T-GOOD', 'T-WEAK')");
        // Passwords are stored as the database's MD5 hex of the plain text, and login succeeds
        // against them, so login compares in that form.
        jdbc.update("INSERT INTO reader (rdid, rdpasswd, rdcertify, rdlib) VALUES ('T-GOOD', MD5('abc12345'), '110101199001011234', 'LIB1'),"
                + " ('T-WEAK', MD5('123456'), '110101199001015678', 'LIB1')");
        MvcResult good = mockMvc.perform(login("T-GOOD", "abc12345"))
                .andExpect(view().name("api/message")).andExpect(model().attribute("message", "登录成功")).andReturn();
        assertNotNull(good.getRequest().getSession().getAttribute("reader"));
        mockMvc.perform(login("T-GOOD", "abc1234")).andExpect(view().name("reader/login"))
                .andExpect(model().attribute("message", "读者证号或密码错误"));
        mockMvc.perform(post("/reader/doLogin")).andExpect(view().name("reader/login"));
        try {
            setOption("passwordStrengthChecking", "1");
            // LIB1 is in the checked list, so both test readers fall under the rule.
            setOption("pwdStrengthCheckedLibcodes", "LIB0,LIB1");
            MvcResult weak = mockMvc.perform(login("T-WEAK", "123456")).andExpect(view().name("api/message"))
                    .andExpect(model().attribute("message", "密码不符合要求，请求修改密码后重新登录")).andReturn();
            assertNull(weak.getRequest().getSession().getAttribute("reader"));
        } finally {
            setOption("passwordStrengthChecking", null);
            setOption("pwdStrengthCheckedLibcodes", null);
        }
    }

    @Test
    void passwordStrengthRules() {
        // Eight characters mixing letters and digits pass; seven characters, letters only or
        // digits only fail; a password equal to the rdid fails, as does one equal to the
        // certificate's last eight characters (0101123X); with a null certificate that last check
        // is skipped.
        assertTrue(readerService.passwordStrengthCheck("abc12345", "R001", "11010119900101123X"));
        assertFalse(readerService.passwordStrengthCheck("abc1234", "R001", "11010119900101123X"));
        assertFalse(readerService.passwordStrengthCheck("abcdefgh", "R001", "11010119900101123X"));
        assertFalse(readerService.passwordStrengthCheck("12345678", "R001", "11010119900101123X"));
        assertFalse(readerService.passwordStrengthCheck("R0010001", "R0010001", "11010119900101123X"));
        assertFalse(readerService.passwordStrengthCheck("0101123X", "R001", "11010119900101123X"));
        assertTrue(readerService.passwordStrengthCheck("abc12345", "R001", null));
    }
}

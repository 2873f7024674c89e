/*
 * Boots the full application on a random port for subclassed tests, with MockMvc for requests and
 * JdbcTemplate for direct database setup, such as writing system options.
 */
package com.bravetor.opac;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试基类：整个应用(含Servlet过滤器)运行在随机端口上，opac库与替身服务由.ci/run准备
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class WebTestBase {
    @Autowired
    protected MockMvc mockMvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * 设置系统参数，value为null时删除
     */
    protected void setOption(String name, String value) {
        // Deleting before inserting leaves at most one row per name, so repeated calls overwrite
        // the option, and null only clears it.
        jdbc.update("DELETE FROM systemoption WHERE optionname = ?", name);
        if (value != null) {
            jdbc.update("INSERT INTO systemoption (optionname, optionvalue) VALUES (?, ?)", name, value);
        }
    }
}

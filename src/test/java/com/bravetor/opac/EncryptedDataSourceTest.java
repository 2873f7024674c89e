/*
 * Starts the context without a web server, with the encryption flag on and an encrypted username,
 * and checks that the DataSource is a newDataSource that reports the decrypted name and can open a
 * valid connection. A second newDataSource built by hand from plain properties shows that
 * unencrypted values are kept as given.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.common.config.newDataSource;

import java.sql.Connection;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 用户名为 printf %s root | openssl enc -aes-128-ecb -K (AES_KEY_PLACEHOLDER的MD5) -base64 的结果
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE,
        properties = {"spring.datasource.encrypte=true", "spring.datasource.username=O+S/3gPliNWa2sLqzGfnRQ==",
                "spring.cache.ehcache.config=classpath:ehcache-second-context.xml"})
class EncryptedDataSourceTest {
    @Autowired
    private DataSource dataSource;

    @Test
    void encryptedCredentialsAreDecryptedAndPlainOnesKept() throws Exception {
        assertTrue(dataSource instanceof newDataSource);
        assertEquals("root", ((newDataSource) dataSource).getUsername());
        try (Connection connection = dataSource.getConnection()) {
            // isValid waits at most two seconds for the server to answer.
            assertTrue(connection.isValid(2));
        }

        DataSourceProperties plain = new DataSourceProperties();
        plain.setUrl("jdbc:mariadb://localhost:3306/opac");
        plain.setUsername("root");
        // This instance is made outside the container, so its initialisation callback is called
        // explicitly before its getters are checked.
        newDataSource plainDataSource = new newDataSource(plain);
        plainDataSource.afterPropertiesSet();
        assertEquals("root", plainDataSource.getUsername());
        assertEquals("jdbc:mariadb://localhost:3306/opac", plainDataSource.getUrl());
    }
}

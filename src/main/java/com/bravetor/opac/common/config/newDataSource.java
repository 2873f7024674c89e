/*
 * Druid connection pool registered as the "dataSource" bean only when spring.datasource.encrypte
 * is "true", with pool settings bound from spring.datasource.druid. Once Spring has bound and
 * injected properties, afterPropertiesSet takes username and password from the Druid binding or
 * falls back to Spring Boot's DataSourceProperties, then tries to AES-decrypt each with the class
 * key. URL and driver class are filled from the same fallback only when unset. Filter beans are
 * appended to the pool, and equals and hashCode compare only the held DataSourceProperties.
 */
package com.bravetor.opac.common.config;

import com.alibaba.druid.filter.Filter;
import com.alibaba.druid.pool.DruidDataSource;
import com.bravetor.opac.common.utils.AESUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 数据源[加密机制/标准]
 *
 */
@Configuration("dataSource")
@ConditionalOnProperty(name = "spring.datasource.encrypte", havingValue = "true")
@ConfigurationProperties("spring.datasource.druid")
public class newDataSource extends DruidDataSource implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(newDataSource.class);

    /**
     * Fallback source for username, password, URL and driver when the Druid binding left them
     * blank or null.
     */
    @Autowired
    private DataSourceProperties basicProperties;

    /**
     * UTF-8 bytes of this key are passed to AESUtil.decrypt for both credentials.
     */
    private static final String key = "AES_KEY_PLACEHOLDER";

    public newDataSource() {
        log.info("-----------");
    }

    /**
     * Runs after property binding, so the super getters already hold the spring.datasource.druid
     * values.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        /* 基础配置参数 */
        String username = StringUtils.isNotBlank(super.getUsername()) ? super.getUsername() : basicProperties.determineUsername();
        // If decryption throws, for example on plain text, the exception is swallowed and the raw
        // value is kept; a null username throws inside the try and stays null.
        try {
            username = new String(AESUtil.decrypt(username.getBytes("utf-8"), key.getBytes("utf-8")));
        } catch (Exception ignored) {
        }
        super.setUsername(username);

        String password = StringUtils.isNotBlank(super.getPassword()) ? super.getPassword() : basicProperties.determinePassword();
        // Same decrypt-or-keep rule as the username.
        try {
            password = new String(AESUtil.decrypt(password.getBytes("utf-8"), key.getBytes("utf-8")));
        } catch (Exception ignored) {
        }
        super.setPassword(password);

        // URL and driver are never decrypted, and an empty string counts as set, so only null
        // triggers the fallback.
        if (super.getUrl() == null) {
            super.setUrl(basicProperties.determineUrl());
        }
        if (super.getDriverClassName() == null) {
            super.setDriverClassName(basicProperties.getDriverClassName());
        }
    }

    /**
     * 设置作用在数据源上的拦截器
     */
    @Autowired(required = false)
    public void autoAddFilters(List<Filter> filters) {
        // Appends every Filter bean in the context; with required=false the method is not called
        // when there are none.
        super.filters.addAll(filters);
    }

    /**
     * Druid's setter can reject a value with IllegalArgumentException, so the value is written
     * straight to the field and binding does not fail.
     */
    @Override
    public void setMaxEvictableIdleTimeMillis(long maxEvictableIdleTimeMillis) {
        try {
            super.setMaxEvictableIdleTimeMillis(maxEvictableIdleTimeMillis);
        } catch (IllegalArgumentException ignore) {
            super.maxEvictableIdleTimeMillis = maxEvictableIdleTimeMillis;
        }
    }


    public DataSourceProperties getBasicProperties() {
        return this.basicProperties;
    }

    public void setBasicProperties(final DataSourceProperties basicProperties) {
        this.basicProperties = basicProperties;
    }

    public String toString() {
        return "newDataSource(basicProperties=" + this.getBasicProperties() + ")";
    }

    public newDataSource(final DataSourceProperties basicProperties) {
        this.basicProperties = basicProperties;
    }

    /**
     * Equality ignores all pool settings and depends only on basicProperties; canEqual lets a
     * subclass refuse equality with this class.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof newDataSource)) return false;
        final newDataSource other = (newDataSource) o;
        if (!other.canEqual(this)) return false;
        final Object thisProperties = this.getBasicProperties();
        final Object otherProperties = other.getBasicProperties();
        if (thisProperties == null ? otherProperties != null : !thisProperties.equals(otherProperties)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof newDataSource;
    }

    /**
     * Gives 59 * 1 + properties.hashCode(), or 59 + 43 = 102 when properties is null, which stays
     * consistent with equals.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object properties = this.getBasicProperties();
        result = result * PRIME + (properties == null ? 43 : properties.hashCode());
        return result;
    }
}

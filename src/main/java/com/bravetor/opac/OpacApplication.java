/*
 * Spring Boot entry point. The annotations also register servlet components found by scanning,
 * turn on @Scheduled and cache annotations, and make every MyBatis mapper interface under
 * com.bravetor.opac.mapper a bean.
 */
package com.bravetor.opac;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * OPAC 启动类
 */
@SpringBootApplication
@ServletComponentScan
@EnableScheduling
@EnableCaching
@MapperScan("com.bravetor.opac.mapper")
public class OpacApplication {

    public static void main(String[] args) {
        SpringApplication.run(OpacApplication.class, args);
    }
}

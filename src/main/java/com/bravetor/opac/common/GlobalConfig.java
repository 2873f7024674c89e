/*
 * Copies all system options from the database into an application-wide servlet context attribute
 * when the context is handed to this bean at startup.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * 启动时把系统参数放入ServletContext
 */
@Component
public class GlobalConfig implements ServletContextAware {

    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public void setServletContext(ServletContext servletContext) {
        // The map is a snapshot taken once, so later edits to systemoption do not reach this
        // attribute, unlike SystemOptionService lookups, which query each time.
        servletContext.setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", systemOptionService.getOptionMap());
    }
}

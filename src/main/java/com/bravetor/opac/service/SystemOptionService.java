package com.bravetor.opac.service;

import java.util.Map;

/**
 * 系统参数
 */
public interface SystemOptionService {

    /**
     * 获取参数值，不存在时为null
     */
    String getOptionValue(String optionName);

    /**
     * 获取全部参数
     */
    Map<String, String> getOptionMap();
}

/*
 * Per-IP request count, with the start of counting in milliseconds.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * 访问IP计数
 */
@Data
public class UserIp {
    private String ip;
    private Integer count;
    /** 计数开始时间(毫秒) */
    private Long ft;
}

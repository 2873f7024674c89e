/*
 * One score change for a reader, with its reason and time.
 */
package com.bravetor.opac.domain;

import java.util.Date;

import lombok.Data;

/**
 * 读者积分记录
 */
@Data
public class Score {
    private String rdid;
    private Integer score;
    private String reason;
    private Date scoreTime;
}

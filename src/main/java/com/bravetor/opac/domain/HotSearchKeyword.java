/*
 * Key pair that HotSearchKeywordDAO matches exactly when it accumulates daily counts.
 */
package com.bravetor.opac.domain;

import java.util.Date;

import lombok.Data;

/**
 * 热门检索词
 */
@Data
public class HotSearchKeyword {
    private String searchKey;
    private Date searchTime;
}

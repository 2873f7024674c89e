/*
 * Restriction record for one reader id, with its reason and validity period.
 */
package com.bravetor.opac.domain;

import java.util.Date;

import lombok.Data;

/**
 * 读者权限限制(黑名单)
 */
@Data
public class ReaderPrivilege {
    private String rdid;
    private String privilege;
    private String reason;
    private Date beginDate;
    private Date endDate;
}

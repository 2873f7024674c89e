/*
 * Reader account that is stored in the session after login. rdPasswd holds the MD5 hex that
 * ReaderServiceImpl.login compares against, and a blank rdCertify makes ImproveInfomationFilter
 * redirect to the profile page.
 */
package com.bravetor.opac.domain;

import java.util.Date;

import lombok.Data;

/**
 * 读者
 */
@Data
public class Reader {
    private String rdid;
    private String rdName;
    private String rdPasswd;
    /** 证件号 */
    private String rdCertify;
    /** 姓名拼音 */
    private String rdPinyin;
    /** 所在馆 */
    private String rdLib;
    /** 读者类型 */
    private String rdType;
    /** 读者类别 */
    private String rdSort;
    /** 证件状态：1-有效 2-挂失 3-暂停 4-注销 5-请制证 6-已制证 */
    private Integer rdCfState;
    private Date rdStartDate;
    private Date rdEndDate;
    private String rdPhone;
    private Date createTime;
}

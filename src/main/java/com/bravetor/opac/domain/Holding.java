/*
 * One physical copy, identified by barcode and tied to its bibliographic record through bookrecno;
 * Lombok generates the accessors.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * 馆藏册
 */
@Data
public class Holding {
    private String barcode;
    private Long bookrecno;
    private String title;
    /** 馆代码 */
    private String libcode;
    /** 馆藏地 */
    private String local;
    /** 索书号 */
    private String callno;
    /** 架位号 */
    private String shelfno;
    private Integer route;
    /** 状态：2-在架 3-借出 */
    private Integer state;
    private Integer renewNum;
}

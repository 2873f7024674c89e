/*
 * Holds either one copy's location details, or the totalNum and loanableNum counts when copies are
 * summed per record and location.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * 馆藏预览：单册或按题录/馆藏地汇总的册数
 */
@Data
public class HoldingPreview {
    private Long bookrecno;
    private String barcode;
    private String libcode;
    private String local;
    private String callno;
    private String shelfno;
    private Integer state;
    /** 馆藏册数 */
    private Integer totalNum;
    /** 在架可借册数 */
    private Integer loanableNum;
}

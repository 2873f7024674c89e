/*
 * Links a reader's named tag to a record; bookNum carries per-tag counts.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * 读者标签
 */
@Data
public class Tag {
    private String rdid;
    private String tagName;
    private Long bookrecno;
    private String title;
    /** 标签下书籍数 */
    private Integer bookNum;
}

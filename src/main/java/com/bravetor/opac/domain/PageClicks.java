/*
 * Row passed to PageClicksMapper; the date is split into year, month and day integers, and clicks
 * holds the count.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * 页面点击统计
 */
@Data
public class PageClicks {
    private Long bookrecno;
    private String page;
    private Integer dateYear;
    private Integer dateMonth;
    private Integer dateDay;
    private Integer booktype;
    private String classno;
    private String rdid;
    private Integer clicks;
}

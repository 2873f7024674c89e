/*
 * Reservation row that MyBatis-Plus maps to the reservation table, with fields matched to columns
 * by name. title is excluded from the mapping and stays null unless a query fills it.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 预约
 */
@Data
@TableName("reservation")
public class Reservation {
    /**
     * Marks id as the key that MyBatis-Plus uses for by-id lookups and updates.
     */
    @TableId
    private String id;
    private String rdid;
    private Long bookrecno;
    private String barcode;
    private String packageno;
    private String callno;
    private String libcode;
    /** 取书地点 */
    private String picklocal;
    /** 状态：1-未分配 2-已到书可取 3-已取书 4-已取消 */
    private Integer status;
    private Date resdate;
    private String linkman;
    private String phonecode;
    private String sendsite;
    private String sendremark;
    private Integer pickuptype;
    /** 订单号 */
    private String taskuuid;
    /** 题名，取自biblios */
    @TableField(exist = false)
    private String title;
}

/*
 * Holds the fields of a book reservation request: book key, holding-location id, reader id,
 * recipient name, phone and address, note, pickup type and payment order number; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

@Data
public class ReservationVO {
    /**
     * 书籍的主键
     */
    private Long bookrecno;
    /**
     * 馆藏地id
     */
    private String id;
    /**
     * 用户id
     */
    private String rdid;
    /**
     * 收件人姓名
     */
    private String linkman;
    /**
     * 手机号
     */
    private String phonecode;
    /**
     *收件地址
     */
    private String sendsite;
    /**
     *信件备注
     */
    private String sendremark;
    /**
     * 取件方式
     */
    private Integer pickuptype;
    /**
     * 微信支付成功返回订单号
     */
    private String taskuuid;
    private String isSavePersonalInfo;
}

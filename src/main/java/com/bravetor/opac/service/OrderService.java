package com.bravetor.opac.service;

/**
 * 订单
 */
public interface OrderService {
}

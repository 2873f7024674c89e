/*
 * Registers the OrderService bean; the interface declares no methods.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.service.OrderService;

import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl implements OrderService {
}

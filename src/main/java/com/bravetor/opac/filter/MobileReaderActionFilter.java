package com.bravetor.opac.filter;

/**
 * 手机端读者操作登录检查，规则同AuthorityFilter
 */
public class MobileReaderActionFilter extends AuthorityFilter {
}

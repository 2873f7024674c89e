package com.bravetor.opac.filter;

/**
 * xmapp读者登录检查，规则同AuthorityFilter
 */
public class XMReaderRegisterFilter extends AuthorityFilter {
}

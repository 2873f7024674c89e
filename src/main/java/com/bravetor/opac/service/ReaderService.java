package com.bravetor.opac.service;

import com.bravetor.opac.domain.Reader;

/**
 * 读者
 */
public interface ReaderService {

    /**
     * 密码强度检查：至少8位，同时含字母和数字，不等于读者证号，不是证件号的一部分
     */
    boolean passwordStrengthCheck(String password, String rdid, String rdCertify);

    /**
     * 读者登录：密码的MD5与读者密码相符时返回读者，否则为null
     */
    Reader login(String rdid, String rdPasswd);
}

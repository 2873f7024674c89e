/*
 * Implements the reader password policy, and login against the MD5 hashes stored with each reader
 * and loaded through ReaderMapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.ReaderService;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReaderServiceImpl implements ReaderService {

    @Autowired
    private ReaderMapper readerMapper;

    @Override
    public boolean passwordStrengthCheck(String password, String rdid, String rdCertify) {
        // Length and character-class checks come first. "abc12345" passes, "abcdefgh" fails for
        // lack of a digit, "ab12" fails for length, and null fails.
        if (password == null || password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
            return false;
        }
        // StringUtils.contains is false when rdCertify is null, so readers without a certificate
        // number only face the rdid check.
        return !password.equals(rdid) && !StringUtils.contains(rdCertify, password);
    }

    @Override
    public Reader login(String rdid, String rdPasswd) {
        if (StringUtils.isBlank(rdid) || rdPasswd == null) {
            return null;
        }
        Reader reader = readerMapper.getReaderByRdid(rdid);
        // md5Hex yields lower-case hex, and equalsIgnoreCase also accepts stored hashes in upper
        // case. A missing reader and a wrong password both give null.
        if (reader != null && DigestUtils.md5Hex(rdPasswd).equalsIgnoreCase(reader.getRdPasswd())) {
            return reader;
        }
        return null;
    }
}

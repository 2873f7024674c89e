package com.bravetor.opac.igjApp.service;

import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;

/**
 * igj 授权码服务
 */
public interface CodeService {

    /**
     * 获取初始码
     */
    IgjResult<ExpiresCodeInfoDto> getInitCode(CodeQueryBo codeQueryBo);

    /**
     * 获取授权码
     */
    IgjResult<ExpiresCodeInfoDto> getAuthCode(CodeQueryBo codeQueryBo);

    /**
     * 校验请求码，换取用户令牌
     */
    IgjResult<ExpiresUserTokenDto> checkRequestCode(String appId, String requestCode, String accessToken);
}

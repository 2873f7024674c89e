/*
 * Forwards code requests to a remote HTTP service and returns its typed reply unchanged. Each
 * method builds a JSON body and posts it to a path under the base URL, which is read from the
 * igjUri system option on every call. Each then returns the deserialized IgjResult body, which is
 * null when the response has none. getInitCode and getAuthCode send a serialized CodeQueryBo bean,
 * while checkRequestCode builds its body from three strings. No state is kept between calls.
 */
package com.bravetor.opac.igjApp.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.service.CodeService;
import com.bravetor.opac.service.SystemOptionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class CodeServiceImpl implements CodeService {

    private static final Logger log = LoggerFactory.getLogger(CodeServiceImpl.class);

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public IgjResult<ExpiresCodeInfoDto> getInitCode(CodeQueryBo codeQueryBo) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // fastjson maps the bean's readable properties into a JSONObject; the cast depends on the
        // argument being a bean, since toJSON maps collections and simple values to other types.
        JSONObject fromObject = (JSONObject ) JSONObject.toJSON(codeQueryBo);
        HttpEntity<JSONObject> httpEntity = new HttpEntity<>(fromObject,headers);
        log.debug("getInitCode:"+fromObject);
        // The anonymous ParameterizedTypeReference subclass keeps the full generic type at
        // runtime, so the ExpiresCodeInfoDto nested inside IgjResult is deserialized as that class
        // rather than as a plain map.
        ResponseEntity<IgjResult<ExpiresCodeInfoDto>> responseEntity = this.restTemplate.exchange(systemOptionService.getOptionValue("igjUri") + "/initCode/getInitCode.do", HttpMethod.POST, httpEntity, new ParameterizedTypeReference<IgjResult<ExpiresCodeInfoDto>>() {
        });
        log.debug("getInitCode:"+responseEntity.getBody());
        return responseEntity.getBody();
    }

    @Override
    public IgjResult<ExpiresCodeInfoDto> getAuthCode(CodeQueryBo codeQueryBo) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        JSONObject fromObject = (JSONObject) JSONObject.toJSON(codeQueryBo);
        HttpEntity<JSONObject> httpEntity = new HttpEntity<>(fromObject,headers);
        ResponseEntity<IgjResult<ExpiresCodeInfoDto>> responseEntity = this.restTemplate.exchange(systemOptionService.getOptionValue("igjUri") + "/authCode/getAuthCode.do", HttpMethod.POST, httpEntity, new ParameterizedTypeReference<IgjResult<ExpiresCodeInfoDto>>() {
        });
        // These debug lines run only after exchange returns, so a call that throws leaves no log
        // of its request body, whereas getInitCode logs before sending.
        log.debug("getAuthCode:"+fromObject);
        log.debug("getAuthCode:"+responseEntity.getBody());

        return responseEntity.getBody();
    }

    @Override
    public IgjResult<ExpiresUserTokenDto> checkRequestCode(String appId, String requestCode, String accessToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // fluentPut returns the same JSONObject, so the chain builds one body holding the keys
        // appId, requestCode and accessToken.
        JSONObject param = new JSONObject().fluentPut("appId", appId).fluentPut("requestCode", requestCode).fluentPut("accessToken", accessToken);
        HttpEntity<JSONObject> httpEntity = new HttpEntity<>(param,headers);
        ResponseEntity<IgjResult<ExpiresUserTokenDto>> responseEntity = this.restTemplate.exchange(systemOptionService.getOptionValue("igjUri") + "/request/checkRequestCode.do", HttpMethod.POST, httpEntity, new ParameterizedTypeReference<IgjResult<ExpiresUserTokenDto>>() {
        });
        // accessToken is left out of the log
        log.debug("checkRequestCode: appId=" + appId + ", requestCode=" + requestCode);
        log.debug("checkRequestCode:"+responseEntity.getBody());

        return responseEntity.getBody();
    }

}

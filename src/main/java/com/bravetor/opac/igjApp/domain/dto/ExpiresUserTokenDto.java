/*
 * User token from checkRequestCode, together with its lifetime.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;

@Data
public class ExpiresUserTokenDto {
    private String userToken;
    /**
     * 有效期(秒)
     */
    private Long expiresIn;
}

/*
 * Code returned by CodeService, together with its lifetime.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;

@Data
public class ExpiresCodeInfoDto {
    private String code;
    /**
     * 有效期(秒)
     */
    private Long expiresIn;
}

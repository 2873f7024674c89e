/*
 * Generic envelope for CodeService replies: status code, message and payload.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;

@Data
public class IgjResult<T> {
    /**
     * 0 为成功
     */
    private Integer code;
    private String msg;
    private T data;
}

/*
 * Input to CodeService code queries: the app id and its initial code.
 */
package com.bravetor.opac.igjApp.domain.bo;

import lombok.Data;

@Data
public class CodeQueryBo {
    private String appId;
    private String initCode;
}

/*
 * Plain Lombok bean holding a name, a counting method and a field count.
 */
package com.bravetor.opac.domain;

import lombok.Data;

/**
 * PBC类型
 */
@Data
public class PBCtype {
    private String countWay;
    private Integer fieldCount;
    private String name;
}

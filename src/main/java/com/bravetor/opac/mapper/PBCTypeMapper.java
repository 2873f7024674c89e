package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PBCtype;

import java.util.List;

/**
 * getCountWay returns a primitive int, so MyBatis throws when its query yields no row instead of
 * returning 0.
 */
public interface PBCTypeMapper{

    /**
     * 获取pbc列表
     * @return List<PBCtype>
     */
    List<PBCtype> getPBCtypeList();

    /**
     * 获取CountWay对应的FieldCount值
     * @param countWay
     * @return
     */
    int getCountWay(String countWay);

}

package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ReaderMapper {

    /**
     * 获得读者
     *
     * @param param
     * @return List<Reader>
     */
    List<Reader> getReader(Reader param);

    /**
     * 根据证件号或拼音获得读者
     *
     * @param rdCertify
     * @return List<Reader>
     */
    List<Reader> getReaderlikeCertify(@Param("rdCertify") String rdCertify);

    /**
     * 获得读者
     *
     * @param rdid
     * @return Reader
     */
    Reader getReaderByRdid(String rdid);

    /**
     * 获得读者的读者类型
     *
     * @param sortName
     * @return List<String>
     */
    List<String> getRdSortList(@Param("sortName") String sortName);

    /**
     * 获取读者的保证金和押金
     *
     * @param rdid
     * @return Map<String, Object>
     */
    Map<String, Object> getSpecialDepositAndDeposit(String rdid);

    /**
     * 获得读者未缴纳的各项费用合计
     *
     * @param rdid
     * @return
     */
    double getReaderDebt(String rdid);

    /**
     * 判断证件号是否已存在
     *
     * @param certify
     * @return int
     */
    int isExistReaderByCertify(@Param("certify") String certify, @Param("status") Integer status);

    /**
     * 注册-验证自编码范围
     *
     * @param rdid
     * @return Map<String, String>
     */
    Map<String, String> getRdidCreationRange(String rdid);

    /**
     * 自助新增临时读者
     *
     * @param params
     * @return int
     */
    int addTempReader(Map<String, Object> params);

    /**
     * 注册-增加注册验证表
     *
     * @param params
     * @return int
     */
    int addRegisterCheck(Map<String, Object> params);

    /**
     * 获取读者在有效期内有效的证数量
     *
     * @param rdid
     * @return int
     */
    int getReaderRdidCountValid(String rdid);

    /**
     * 在一卡通流程中，获取读者在可用期内所有“请制证”或“已制证”的卡片数量
     *
     * @param rdid
     * @return
     */
    int getReaderCardCountInUsablePeriod(String rdid);

    /**
     * 更新读者信息
     *
     * @param params
     * @return int 更新了几条
     */
    int updateReader(Reader params);

    /**
     * 读者续借册数加一
     *
     * @param rdid
     * @param addCount
     * @return int
     */
    int updateTotalRenewNum(@Param("rdid") String rdid, @Param("addCount") Integer addCount);

    /**
     * 读者预约加一
     *
     * @param rdid
     * @param addCount
     * @return int
     */
    int updateTotalResNum(@Param("rdid") String rdid, @Param("addCount") Integer addCount);

    /**
     * 更新借阅次数
     *
     * @param rdid
     * @return
     */
    int increaseTimes(String rdid);

    /**
     * 获取读者因被列为黑名单导致失效的借阅
     *
     * @param params
     * @return
     */
    List<ReaderPrivilege> getReaderPrivilege(Map<String, Object> params);

    /**
     * 获取读者积分记录
     *
     * @param rdid
     * @param startDate
     * @param endDate
     * @return
     */
    List<Score> getIntegralLog(@Param("rdid") String rdid, @Param("startDate") String startDate, @Param("endDate") String endDate);

    /**
     * 得到要在opcg库建立的读者信息
     *
     * @param time
     * @return
     */
    List<Reader> getReadersNewByField(@Param("time") Date time, @Param("filed") String filed);

    /**
     * 得到在一定时间范围内,在OPAC中建立的读者信息
     *
     * @param time
     * @return
     */
    List<Reader> getReaders(@Param("time") Date time);

    /**
     * 根据读者类型和证件状态，获得读者
     *
     * @param rdcfstates 证件状态
     * @param isGtSort   是否按不需要group by 写入的sort语句
     * @return
     */
    List<Reader> getReadersByRdCertify(@Param("rdcertify") String rdcertify, @Param("rdcfstates") List<String> rdcfstates, @Param("isGtSort") String isGtSort);

    /**
     * 取得当前证到期超过指定年限的读者信息
     *
     * @param expirationdates 介绍日期(取当前日期减一年)
     * @param rdtypes         读者类型列表
     * @param rdcfstates      证件状态
     * @return
     */
    List<Map<String, Object>> getReadersAndTypeInfo(@Param("expirationdates") List expirationdates, @Param("rdtypes") List<String> rdtypes
            , @Param("rdcfstates") List rdcfstates, @Param("rdid") String rdid);

    /**
     * 获取用户识别号
     *
     * @param where
     * @param order
     * @return
     */
    List<Map<String, Object>> user_getUserInfo(@Param("where") String where, @Param("order") String order);

    /**
     * 查询读者属于这个类型的这个条件的最大rdid
     * @return String
     */
    String getMaxRdidByNb();



    /**
     * rdtypes is a raw List, so the element type is not checked at compile time, and MyBatis
     * iterates whatever objects it holds.
     */
    List<Reader> getReaderByRdtypeAndRdcertify(@Param("rdtypes") List rdtypes, @Param("rdcertify") String rdcertify);

    /**
     * 根据条件，查询读者当前被通知的书刊信息
     *
     * @param rdid
     * @return
     */
    List<Map<String, Object>> getNoticeByRdid(@Param("rdid") String rdid);


    /**
     * 获取读者证号
     *
     * @return
     */
    String getReaderRdid();

    /**
     * 获取读者当前所在馆
     */
    String getRdLibByRrdid(@Param("rdid") String rdid);
}

package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.vo.ReservationVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Extending BaseMapper<Reservation> inherits MyBatis-Plus generic CRUD, such as insert, selectById
 * and updateById, alongside the custom statements below. reservationStatus returns Integer, so no
 * matching row gives null. isBookInReservation and bookReservedCount return int and throw on a
 * null result. searchType is the two-digit string code listed in the docs. For the Map-based
 * methods, the keys must match the statement's placeholder names.
 */
public interface ReservationMapper extends BaseMapper<Reservation> {

    /**
     * 取预约册已预留的列表
     *
     * @param rdid String
     * @return List<Reservation>
     */
    List<Reservation> getReservationGetBookList(String rdid);

    /**
     * 取已预约未到达的图书
     *
     * @param rdid       String
     * @param searchType 00-全部（按题名，索书号，订单号）,01-题名,02-索书号,03-订单号,04-条码
     * @param searchValue
     * @return
     */
    List<Reservation> getCurrentReservationList(@Param("rdid") String rdid, @Param("searchType") String searchType, @Param("searchValue") String searchValue);

    /**
     * 是否存在该预约
     *
     * @param barcode
     * @param packageno
     * @return int
     */
    int isBookInReservation(@Param("barcode") String barcode, @Param("packageno") String packageno);

    /**
     * 获得题录相关预约信息
     *
     * @param paramMap <String,Object>
     * @return List<Map < String, Object>>
     */
    List<Map<String, Object>> getReservationCountByBookrecno(Map<String, Object> paramMap);

    /**
     * 获取已预约册数
     *
     * @param paraMap <String,Object>
     * @return int
     */
    int bookReservedCount(Map<String, Object> paraMap);

    /**
     * 新增预约
     *
     * @param hm
     * @return int
     */
    int addReservation(Map<String, Object> hm);

    /**
     * 取预约到图书的列表
     *
     * @param rdid       String
     * @param searchType 00-全部（按题名，索书号，订单号）,01-题名,02-索书号,03-订单号,04-条码
     * @param searchValue
     * @return
     */
    List<Reservation> getHistoryReservationList(@Param("rdid") String rdid, @Param("searchType") String searchType, @Param("searchValue") String searchValue);

    /**
     * 根据题录号，获得同一读者未分或可取的预约的状态
     *
     * @param bookrecno
     * @param rdid
     * @param id
     * @return Integer
     */
    Integer reservationStatus(@Param("bookrecno") Long bookrecno, @Param("rdid") String rdid, @Param("id") String id);

    /**
     * 根据条件，修改预约的状态
     *
     * @param hm
     * @return int
     */
    int updateStatus(Map<String, Object> hm);

    /**
     * 根据条件，修改无预约信息的预约的状态
     *
     * @param hm
     * @return int
     */
    int updateStatus0(Map<String, Object> hm);

    /**
     * 根据当前图书馆代码，获得图书馆
     *
     * @param queryFieldName
     * @return
     */
    List<Map<String, String>> getPickLocalsByLibcode(String queryFieldName);

    /**
     * 根据条件，修改预约记录的物流配送的信息
     *
     * @param reservationVO
     * @return int
     */
    int updateReservationExpressInfo(ReservationVO reservationVO);

    /**
     * 根据ID获取预约信息
     */
    Reservation getReservationInfoById(String id);

}

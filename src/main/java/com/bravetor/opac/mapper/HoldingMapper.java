package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface HoldingMapper {


    /**
     * 获取 馆藏，在馆 在架的数量
     * 用于 检索列表 对应的 馆藏馆际总馆藏，可借册的显示
     *
     * @param centerCount      集群服务器 的数量
     * @param subSelect        子查询语句
     * @param bookrecnos       查询的题录号
     * @param curLibcodes      当前访问的馆代码
     * @param glc              总馆代码
     * @param selectColumns    列内容
     * @param filterSql        条件的sql语句
     * @return
     */
    List<HoldingPreview> getHoldingPreviewList(
            @Param("centerCount") int centerCount,
            @Param("subSelect") String subSelect,
            @Param("bookrecnos") List<Long> bookrecnos,
            @Param("curLibcodes") List<String> curLibcodes,
            @Param("glc") String glc,
            @Param("selectColumns") String selectColumns,
            @Param("filterSql") String filterSql
    );


    /**
     * 获取 馆藏，在馆 在架的数量
     * 用于 检索列表 对应的 馆藏馆际总馆藏，可借册的显示
     *
     * @param centerCount      集群服务器 的数量
     * @param subSelect        子查询语句
     * @param bookrecnos       查询的题录号
     * @param curLibcodes      当前访问的馆代码
     * @param glc              总馆代码
     * @param selectColumns    列内容
     * @param filterSql        条件的sql语句
     * @return
     */
    List<Holding> getHoldingList(
            @Param("centerCount") int centerCount,
            @Param("subSelect") String subSelect,
            @Param("bookrecnos") List<Long> bookrecnos,
            @Param("curLibcodes") List<String> curLibcodes,
            @Param("glc") String glc,
            @Param("selectColumns") String selectColumns,
            @Param("filterSql") String filterSql
    );



    /**
     * 获取 集群服务器 的数量
     * 用于 检索列表 对应的 馆藏馆际总馆藏，可借册的显示
     *
     * @return
     */
    int getClusterCenterCount();


    /**
     * Holding previews for a single bookrecno, narrowed by filterSql. The Long is boxed, so null
     * can reach the statement.
     */
    List<HoldingPreview> getHoldingPreviewForQRCodeList(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql);

    /**
     * 当前题录 馆藏趋势分析 统计
     *
     * @return List<Map < String, Object>>
     */
    List<Map<String, Object>> getHoldingLoanTrendStatistics(@Param("bookrecno") Long bookrecno);

    /**
     * 获取题目下的所有的馆藏 按照规则拍序
     *
     * @param bookrecno  题录id
     * @param filterSql  过滤的sql
     * @param holdingListWithoutCurLibOrLocal 将当前馆相关的排序过滤不做统一排序
     * @param glc        总馆Code
     * @return
     */
    List<Holding> getHoldingListByBookrecnoWithOrdered(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql, @Param("holdingListWithoutCurLibOrLocal") String holdingListWithoutCurLibOrLocal, @Param("glc") String glc);

    /**
     * 根据状态获取册
     *
     * @param bookrecno
     * @param libcode
     * @param state
     * @return
     */
    List<Holding> getHoldingListByState(@Param("bookrecno") Long bookrecno, @Param("libcode") String libcode, @Param("state") int state);

    /**
     * 根据状态,与首选索书号获取册
     *
     * @param bookrecno 题录id
     * @param libcode   图书馆代码
     * @param state     状态
     * @param callNos   首选索书号
     * @return
     */
    List<Holding> getHoldingListByStateAndCallNo(@Param("bookrecno") Long bookrecno, @Param("libcode") String libcode, @Param("state") int state, @Param("callNos") List<String> callNos);

    /**
     * 根据 题名获取  流通册到锁的信息
     *
     * @param bookrecnos
     * @param libcode
     * @param state
     * @return
     */
    List<Map<String, Object>> getHoldingListByBookrecnos(@Param("bookrecnos") List<String> bookrecnos, @Param("libcode") String libcode, @Param("state") Integer state);

    /**
     * 获取可以流转的 册
     *
     * @param bookrecno 题录ID
     * @param libcode   图书馆
     * @return
     */
    List<Holding> getHoldingListInLoan(@Param("bookrecno") Long bookrecno, @Param("libcode") String libcode);


    /**
     * 获取题录下的馆藏
     *
     * @param bookrecno 题录id
     * @param filterSql 过滤的sql
     * @param shelfno   架位号
     * @return
     */
    List<HoldingPreview> listHoldingPreview(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql, @Param("shelfno") String shelfno);


    /**
     * Same parameters and bound names as listHoldingPreview; only the mapped statement behind it
     * differs.
     */
    List<HoldingPreview> listHoldingPreview2(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql, @Param("shelfno") String shelfno);





    /**
     * 获得续借馆藏
     *
     * @param rdid
     * @return List<Holding>
     */
    List<Holding> getPrelendBookHoldings(@Param("rdid") String rdid);

    /**
     * 续借馆藏 累加
     *
     * @param barcode
     * @return int
     */
    int updateRewnewNum(@Param("barcode") String barcode);

    /**
     * 根据条码号获取馆藏
     *
     * @param barcode String 册条码号
     * @return Holding
     */
    Holding getRecnoAndTitleAndByBarcode(@Param("barcode") String barcode);

    /**
     * 根据bookrecno获取馆藏 按索书号排序
     *
     * @param bookrecno
     * @param filterSql
     * @param shelfno
     * @return List<HoldingPreview>
     */
    List<HoldingPreview> listHoldingPreviewTJBH1(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql, @Param("shelfno") String shelfno);

    /**
     * 根据bookrecno获取馆藏 按route排序
     *
     * @param bookrecno
     * @param filterSql
     * @param shelfno
     * @return List<HoldingPreview>
     */
    List<HoldingPreview> listHoldingPreviewTJBH2(@Param("bookrecno") Long bookrecno, @Param("filterSql") String filterSql, @Param("shelfno") String shelfno);

}

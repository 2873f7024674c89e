/*
 * Integration tests that call the reader, holding, reservation, tag and pbctype mappers against
 * the real schema and compare results with rows written through plain JDBC. Each test runs in a
 * rolled-back transaction, and seed first empties the fixture tables, so asserted counts depend
 * only on rows inserted here plus those a test adds. The helpers at the end reduce mapper results
 * to barcode lists, id lists or a map keyed by bookrecno.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.Tag;
import com.bravetor.opac.domain.vo.ReservationVO;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.PBCTypeMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.mapper.ReservationMapper;
import com.bravetor.opac.mapper.TagMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 每个测试在事务中运行并回滚；先清空涉及的表，再写入本测试的数据
 */
@Transactional
class MapperTest extends WebTestBase {
    @Autowired
    private ReaderMapper readerMapper;
    @Autowired
    private HoldingMapper holdingMapper;
    @Autowired
    private ReservationMapper reservationMapper;
    @Autowired
    private TagMapper tagMapper;
    @Autowired
    private PBCTypeMapper pbcTypeMapper;

    @BeforeEach
    void seed() {
        // prelend, loanlog and picklocal, filled by single tests, are not in this list and are
        // cleared only by the rollback.
        for (String table : new String[]{"reader", "fees", "holding", "reservation", "tag", "pbctype", "biblios", "clustercenter"}) {
            jdbc.update("DELETE FROM " + table);
        }
        // Reader 100 has rdcfstate 1, an end date far ahead and deposit 100; reader 101 has
        // rdcfstate 4 and a lapsed end date. Both share rdsort S1, with types T1 and T2.
        jdbc.update("INSERT INTO reader (rdid, rdname, rdcertify, rdpinyin, rdlib, rdtype, rdsort, rdcfstate, rdenddate, deposit)"
                + " VALUES ('100', '张三', '110101199001011234', 'zhangsan', 'L1', 'T1', 'S1', 1, '2099-01-01', 100),"
                + " ('101', '李四', '110101199001015678', 'lisi', 'L2', 'T2', 'S1', 4, '2020-01-01', 0)");
        jdbc.update("INSERT INTO biblios (bookrecno, title) VALUES (1, '红楼梦'), (2, '三国演义')");
        // Bookrecno 1 has four copies, B1 (state 2) and B2 (state 3) in L1, B3 in L2 and B4 in
        // GLC; bookrecno 2 has only B5 in L2.
        jdbc.update("INSERT INTO holding (barcode, bookrecno, libcode, local, callno, shelfno, route, state) VALUES"
                + " ('B1', 1, 'L1', 'A', 'I242/1', 'S1', 2, 2), ('B2', 1, 'L1', 'A', 'I242/1', 'S1', 1, 3),"
                + " ('B3', 1, 'L2', 'B', 'I242/2', 'S2', 3, 2), ('B4', 1, 'GLC', 'C', 'I242/1', 'S3', 4, 2), ('B5', 2, 'L2', 'B', 'I243', 'S2', 5, 2)");
        // R1 and R2 have status 1 and order numbers in taskuuid; R3 and R4 have other statuses and
        // none. R2 has no barcode.
        jdbc.update("INSERT INTO reservation (id, rdid, bookrecno, barcode, callno, libcode, status, resdate, taskuuid) VALUES"
                + " ('R1', '100', 1, 'B1', 'I242/1', 'L1', 1, NOW(), 'ORDER1'), ('R2', '100', 2, NULL, 'I243', 'L2', 1, NOW(), 'ORDER2'),"
                + " ('R3', '100', 1, 'B3', 'I242/2', 'L2', 2, NOW(), NULL), ('R4', '100', 2, 'B5', 'I243', 'L2', 3, NOW(), NULL)");
    }

    @Test
    void readerStatements() {
        // Unpaid fees 2.5 and 1 give the debt of 3.5, the paid 9 is left out, and reader 101 with
        // no fee rows gets 0.0.
        jdbc.update("INSERT INTO fees (rdid, fee, paid) VALUES ('100', 2.5, 0), ('100', 1, 0), ('100', 9, 1)");
        assertEquals("张三", readerMapper.getReaderByRdid("100").getRdName());
        assertEquals(3.5, readerMapper.getReaderDebt("100"));
        assertEquals(0.0, readerMapper.getReaderDebt("101"));
        // Only reader 100's pinyin contains this text and neither certificate does, so the single
        // match comes from a column other than rdcertify.
        assertEquals(1, readerMapper.getReaderlikeCertify("zhang").size());
        assertEquals(Arrays.asList("T1", "T2"), readerMapper.getRdSortList("S1"));
        assertEquals(100, ((Number) readerMapper.getSpecialDepositAndDeposit("100").get("deposit")).intValue());
        assertEquals(1, readerMapper.isExistReaderByCertify("110101199001015678", null));
        assertEquals(0, readerMapper.isExistReaderByCertify("110101199001015678", 1));
        // Reader 100 counts as valid; reader 101, with state 4 and a lapsed end date, does not.
        assertEquals(1, readerMapper.getReaderRdidCountValid("100"));
        assertEquals(0, readerMapper.getReaderRdidCountValid("101"));
        assertEquals(1, readerMapper.updateTotalResNum("100", 2));
        assertEquals(1, readerMapper.increaseTimes("100"));
        assertEquals(Arrays.asList(2, 1), jdbc.queryForList("SELECT totalresnum FROM reader WHERE rdid = '100' UNION ALL SELECT loantimes FROM reader WHERE rdid = '100'", Integer.class));
        assertEquals("101", readerMapper.getMaxRdidByNb());
        assertEquals("102", readerMapper.getReaderRdid());
        assertEquals("L2", readerMapper.getRdLibByRrdid("101"));
        assertEquals(1, readerMapper.getReadersByRdCertify("110101199001011234", Arrays.asList("1", "2"), "ORDER BY rdid").size());
        assertEquals("101", readerMapper.getReadersAndTypeInfo(Collections.singletonList("2021-01-01"), null, null, null).get(0).get("rdid"));
        assertEquals("100", readerMapper.user_getUserInfo("rdlib = 'L1'", "rdid").get(0).get("rdid"));
        assertEquals(1, readerMapper.getNoticeByRdid("100").size());
    }

    @Test
    void getReaderFiltersOnlyOnGivenFields() {
        // An empty Reader applies no filter and returns both readers; rdlib L2 narrows to 101, and
        // adding rdcfstate 1 gives nothing since 101 has state 4.
        assertEquals(2, readerMapper.getReader(new Reader()).size());
        Reader byLib = new Reader();
        byLib.setRdLib("L2");
        assertEquals("101", readerMapper.getReader(byLib).get(0).getRdid());
        byLib.setRdCfState(1);
        assertTrue(readerMapper.getReader(byLib).isEmpty());
    }

    @Test
    void updateReaderChangesOnlyGivenFields() {
        // Only rdid and phone are set; the name and certificate read back unchanged, so null
        // fields are left out of the UPDATE.
        Reader change = new Reader();
        change.setRdid("100");
        change.setRdPhone("13900000000");
        assertEquals(1, readerMapper.updateReader(change));
        Reader reader = readerMapper.getReaderByRdid("100");
        assertEquals("13900000000", reader.getRdPhone());
        assertEquals("张三", reader.getRdName());
        assertEquals("110101199001011234", reader.getRdCertify());
    }

    @Test
    void holdingStatements() {
        // T-PRE is pre-lent B5, the only copy of bookrecno 2, which is why that title comes back
        // below.
        jdbc.update("INSERT INTO prelend (rdid, barcode) VALUES ('T-PRE', 'B5')");
        jdbc.update("INSERT INTO loanlog (barcode, bookrecno, loandate) VALUES ('B1', 1, '2026-01-05'), ('B2', 1, '2026-01-20'), ('B1', 1, '2026-02-01')");
        assertEquals(0, holdingMapper.getClusterCenterCount());
        assertEquals("红楼梦", holdingMapper.getRecnoAndTitleAndByBarcode("B1").getTitle());
        assertEquals(1, holdingMapper.updateRewnewNum("B1"));
        // For bookrecno 1 in L1 only B1 and B2 qualify, giving 2; of these only B2 has state 3,
        // and neither has callno X.
        assertEquals(2, holdingMapper.getHoldingListInLoan(1L, "L1").size());
        assertEquals(1, holdingMapper.getHoldingListByState(1L, "L1", 3).size());
        assertEquals(0, holdingMapper.getHoldingListByStateAndCallNo(1L, "L1", 2, Collections.singletonList("X")).size());
        assertEquals(2, holdingMapper.getHoldingListByBookrecnos(Arrays.asList("1", "2"), "L2", 2).size());
        assertEquals(2, ((Number) holdingMapper.getHoldingLoanTrendStatistics(1L).get(0).get("loancount")).intValue());
        assertEquals("三国演义", holdingMapper.getPrelendBookHoldings("T-PRE").get(0).getTitle());
        assertEquals(3, holdingMapper.getHoldingPreviewForQRCodeList(1L, null).size());
        assertEquals(Arrays.asList("B1", "B2"), barcodes(holdingMapper.listHoldingPreview(1L, "libcode = 'L1'", "S1")));
        assertEquals(3, holdingMapper.listHoldingPreview2(1L, null, null).size());
        // The second ordering follows route 1 to 4 (B2, B1, B3, B4); the first keeps the three
        // copies with callno I242/1 ahead of B3.
        assertEquals(Arrays.asList("B1", "B2", "B4", "B3"), barcodes(holdingMapper.listHoldingPreviewTJBH1(1L, null, null)));
        assertEquals(Arrays.asList("B2", "B1", "B3", "B4"), barcodes(holdingMapper.listHoldingPreviewTJBH2(1L, null, null)));
        // The third argument is an ORDER BY expression that ranks L2 first, so B3 leads; the rest
        // follow in the statement's own order, with the GLC copy B4 before B1 and B2.
        List<Holding> ordered = holdingMapper.getHoldingListByBookrecnoWithOrdered(1L, null, "CASE WHEN libcode = 'L2' THEN 0 ELSE 1 END", "GLC");
        assertEquals(Arrays.asList("B3", "B4", "B1", "B2"), ordered.stream().map(Holding::getBarcode).collect(Collectors.toList()));
    }

    @Test
    void holdingPreviewListFragments() {
        List<Long> books = Arrays.asList(1L, 2L);
        List<String> cur = Collections.singletonList("L1");
        // Mode 0 with current library L1 and GLC counts bookrecno 1's copies B1, B2 and B4: total
        // 3, and the two in state 2 (B1, B4) are loanable. Bookrecno 2 has no copy there and gets
        // no row.
        Map<Long, HoldingPreview> local = byBook(holdingMapper.getHoldingPreviewList(0, null, books, cur, "GLC", null, null));
        assertEquals(3, local.get(1L).getTotalNum());
        assertEquals(2, local.get(1L).getLoanableNum());
        assertNull(local.get(2L));
        // Mode 1 with the extra condition h.state = 2 counts state-2 copies in any library: B1, B3
        // and B4 for bookrecno 1, and B5 for bookrecno 2.
        Map<Long, HoldingPreview> cluster = byBook(holdingMapper.getHoldingPreviewList(1, null, books, cur, "GLC", null, "h.state = 2"));
        assertEquals(3, cluster.get(1L).getTotalNum());
        assertEquals(1, cluster.get(2L).getTotalNum());
        // A subquery passed as the row source limits copies to L2, and the column expression takes
        // each book's smallest callno: I242/2 from B3 and I243 from B5.
        List<HoldingPreview> sub = holdingMapper.getHoldingPreviewList(1, "SELECT * FROM holding WHERE libcode = 'L2'", books, cur, null, "MIN(h.callno) AS callno", null);
        assertEquals(Arrays.asList("I242/2", "I243"), sub.stream().map(HoldingPreview::getCallno).collect(Collectors.toList()));
        assertEquals(Arrays.asList("B1", "B2", "B4"), holdingMapper.getHoldingList(0, null, Collections.singletonList(1L), cur, "GLC", null, null)
                .stream().map(Holding::getBarcode).collect(Collectors.toList()));
    }

    @Test
    void reservationStatementsAndBaseMapperCrud() {
        jdbc.update("INSERT INTO picklocal (id, libcode, name) VALUES ('P1', 'L1', '总服务台')");
        Reservation reservation = new Reservation();
        reservation.setId("R9");
        reservation.setRdid("101");
        reservation.setBookrecno(2L);
        reservation.setStatus(1);
        // insert, updateById and selectById are the mapper's generic CRUD methods; the picklocal
        // set after insert is written by updateById and read back.
        assertEquals(1, reservationMapper.insert(reservation));
        reservation.setPicklocal("P1");
        assertEquals(1, reservationMapper.updateById(reservation));
        assertEquals("P1", reservationMapper.selectById("R9").getPicklocal());
        Map<String, Object> hm = new HashMap<>();
        hm.put("id", "R10");
        hm.put("rdid", "101");
        hm.put("bookrecno", 1L);
        assertEquals(1, reservationMapper.addReservation(hm));
        assertEquals(1, reservationMapper.bookReservedCount(hm));
        assertEquals(1, reservationMapper.isBookInReservation("B3", null));
        assertEquals(1, reservationMapper.getReservationGetBookList("100").size());
        assertEquals("三国演义", reservationMapper.getHistoryReservationList("100", "00", null).get(0).getTitle());
        assertEquals(1, reservationMapper.reservationStatus(2L, "100", null));
        assertNull(reservationMapper.reservationStatus(2L, "101", "R0"));
        // Bookrecno 1 now has R1, R3 and the new R10, hence three rows.
        assertEquals(3, reservationMapper.getReservationCountByBookrecno(hm).size());
        hm.put("status", 4);
        // With rdid 100 and id R10 updateStatus matches nothing, since R10 belongs to 101; without
        // the id it reaches reader 100's reservations on bookrecno 1, R1 and R3, so 2 rows change.
        assertEquals(1, reservationMapper.updateStatus0(hm));
        hm.put("rdid", "100");
        assertEquals(0, reservationMapper.updateStatus(hm));
        hm.remove("id");
        assertEquals(2, reservationMapper.updateStatus(hm));
        assertEquals("总服务台", reservationMapper.getPickLocalsByLibcode("L1").get(0).get("name"));
        // The id carries the pick-up location P1; of reader 100's reservations on bookrecno 2 only
        // R2 is changed, and its linkman is read back.
        ReservationVO vo = new ReservationVO();
        vo.setRdid("100");
        vo.setBookrecno(2L);
        vo.setId("P1");
        vo.setLinkman("张三");
        assertEquals(1, reservationMapper.updateReservationExpressInfo(vo));
        assertEquals("张三", reservationMapper.getReservationInfoById("R2").getLinkman());
    }

    @Test
    void currentReservationSearchTypes() {
        // Type 00 with no text lists reader 100's status-1 reservations R1 and R2, and with text
        // matches an order number; 01 matches title, 02 call number, 03 the order number in
        // taskuuid and 04 the barcode, so a call number given as a barcode finds nothing.
        assertEquals(Arrays.asList("R1", "R2"), ids(reservationMapper.getCurrentReservationList("100", "00", null)));
        assertEquals(Collections.singletonList("R2"), ids(reservationMapper.getCurrentReservationList("100", "00", "ORDER2")));
        assertEquals(Collections.singletonList("R1"), ids(reservationMapper.getCurrentReservationList("100", "01", "红楼")));
        assertEquals(Collections.singletonList("R2"), ids(reservationMapper.getCurrentReservationList("100", "02", "I243")));
        assertEquals(Collections.singletonList("R1"), ids(reservationMapper.getCurrentReservationList("100", "03", "ORDER1")));
        assertEquals(Collections.singletonList("R1"), ids(reservationMapper.getCurrentReservationList("100", "04", "B1")));
        assertTrue(reservationMapper.getCurrentReservationList("100", "04", "I243").isEmpty());
    }

    @Test
    void tagStatements() {
        // Reader 100 gets two tags and bookrecno 1 is filed under the first; a null name lists
        // both tags, a name lists only that tag with book count 1, and the second tag holds no
        // books.
        assertEquals(1, tagMapper.addTag("100", "小说"));
        assertEquals(1, tagMapper.addTag("100", "历史"));
        Map<String, Object> hm = new HashMap<>();
        hm.put("rdid", "100");
        hm.put("tagName", "小说");
        hm.put("bookrecno", 1L);
        assertEquals(1, tagMapper.addBookToTag(hm));
        List<Tag> all = tagMapper.getTagList("100", null);
        assertEquals(2, all.size());
        List<Tag> novels = tagMapper.getTagList("100", "小说");
        assertEquals(1, novels.size());
        assertEquals(1, novels.get(0).getBookNum());
        assertEquals("红楼梦", tagMapper.getBookListInTag("100", "小说").get(0).getTitle());
        assertTrue(tagMapper.getBookListInTag("100", "历史").isEmpty());
    }

    @Test
    void pbcTypeStatements() {
        jdbc.update("INSERT INTO pbctype (countway, fieldcount, name) VALUES ('A', 3, '甲'), ('B', 5, '乙')");
        List<PBCtype> types = pbcTypeMapper.getPBCtypeList();
        assertEquals("A", types.get(0).getCountWay());
        assertEquals(5, pbcTypeMapper.getCountWay("B"));
    }

    private static List<String> barcodes(List<HoldingPreview> previews) {
        return previews.stream().map(HoldingPreview::getBarcode).collect(Collectors.toList());
    }

    private static List<String> ids(List<Reservation> reservations) {
        return reservations.stream().map(Reservation::getId).collect(Collectors.toList());
    }

    /**
     * Collectors.toMap throws on a repeated bookrecno, so the preview lists passed here must have
     * at most one row per book.
     */
    private static Map<Long, HoldingPreview> byBook(List<HoldingPreview> previews) {
        return previews.stream().collect(Collectors.toMap(HoldingPreview::getBookrecno, Function.identity()));
    }
}

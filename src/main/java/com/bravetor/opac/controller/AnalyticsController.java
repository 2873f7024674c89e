/*
 * Records a book detail-page click at most once per book, client IP and month while the cache
 * keeps the flag. hotBook builds a key from the book record number, the IP and the formatted year
 * and month, then looks it up in pageClicksExpireFlagCache. Only on a miss does it fill a
 * PageClicks row with date parts, class number, book type and the session reader's id. It saves
 * the row through PageClicksService and then marks the key in the cache.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.PageClicks;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PageClicksService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 访问统计控制层
 *
 */
@Controller
public class AnalyticsController {

    @Autowired
    public CacheManager cacheManager;

    @Autowired
    public PageClicksService pageClicksService;

    /**
     * 统计热门图书
     */
    @RequestMapping(value = "/hotbook/{bookrecno}")
    @ResponseBody
    public void hotBook(@PathVariable Long bookrecno, @RequestParam(required = false, value = "booktype") Integer booktype, HttpServletRequest request, HttpServletResponse response) {
        Cache cache = cacheManager.getCache("pageClicksExpireFlagCache");
        // One Date instance keeps the year, month and day from the same moment.
        Date tempDate = new Date();
        String dateYear = CommonUtils.SDF_yyyy.format(tempDate);
        String dateMonth = CommonUtils.SDF_MM.format(tempDate);
        String dateDay = new SimpleDateFormat("dd").format(tempDate);
        String ip = StringUtils.trimToEmpty(ClientVisitUtils.getRemortIP(request));
        response.setContentType("application/text");
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        String key = bookrecno + ":" + ip + dateYear + dateMonth;
        Object element = cache.get(key);
        if (element == null) {
            PageClicks pageClicks = new PageClicks();
            pageClicks.setBookrecno(bookrecno);
            pageClicks.setPage("detailmarc");
            pageClicks.setDateYear(Integer.parseInt(dateYear));
            pageClicks.setDateMonth(Integer.parseInt(dateMonth));
            pageClicks.setDateDay(Integer.parseInt(dateDay));
            String classno=StringUtils.trimToEmpty(request.getParameter("classno"));
            pageClicks.setClassno(classno);
            pageClicks.setBooktype(booktype);
            // Anonymous visitors are saved with no rdid.
            if (reader != null) {
                pageClicks.setRdid(reader.getRdid());
            }
            pageClicksService.saveOrUpdatePageClicks(pageClicks);
            // The flag is stored only after saving, so if the save throws, the key stays absent
            // and the next request tries again.
            cache.put(key, "1");
        }
    }
}

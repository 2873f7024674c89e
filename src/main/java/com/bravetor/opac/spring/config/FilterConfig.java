package com.bravetor.opac.spring.config;

import com.bravetor.opac.filter.AdminAuthorityFilter;
import com.bravetor.opac.filter.AuthorityFilter;
import com.bravetor.opac.filter.CorsFilter;
import com.bravetor.opac.filter.CustomAuthorityFilter;
import com.bravetor.opac.filter.GtInterfaceIpWhiteIpAccessFilter;
import com.bravetor.opac.filter.ImproveInfomationFilter;
import com.bravetor.opac.filter.MobileReaderActionFilter;
import com.bravetor.opac.filter.RequestMethodFilter;
import com.bravetor.opac.filter.XMReaderRegisterFilter;
import com.bravetor.opac.filter.XssFilter;
import com.bravetor.opac.service.SystemOptionService;

import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.ShallowEtagHeaderFilter;

@Configuration
public class FilterConfig {
	/**
	 * Used only to look up the gateway IP filter bean by name in
	 * gtInterfaceIpWhiteIpAccessFilterRegistration.
	 */
	@Autowired
	private ApplicationContext ctx;
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * Spring Boot sees filter beans. Because each one here also has a FilterRegistrationBean, Boot
	 * applies that registration instead of mapping the bean to every path.
	 */
	@Bean
	public Filter authorityFilter() {
		return new AuthorityFilter();
	}

	@Bean
	public Filter customAuthorityFilter() {
		return new CustomAuthorityFilter();
	}

	@Bean
	public Filter gtInterfaceIpWhiteIpAccessFilter(@Autowired SystemOptionService systemOptionService) {
		return new GtInterfaceIpWhiteIpAccessFilter(systemOptionService);
	}

	@Bean
	public Filter xssFilter() {
		return new XssFilter();
	}

	@Bean
	public Filter adminAuthorityFilter() {
		return new AdminAuthorityFilter();
	}

	@Bean
	public Filter mobileReaderActionFilter() {
		return new MobileReaderActionFilter();
	}

	@Bean
	public Filter XMReaderRegisterFilter() {
		return new XMReaderRegisterFilter();
	}
	
	@Bean
	public Filter RequestMethodFilter() {
		return new RequestMethodFilter();
	}
	
	@Bean
    public FilterRegistrationBean customAuthorityFilterRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(customAuthorityFilter());
        registration.addUrlPatterns(
            "/reader/login"
        );
        registration.setName("CustomAuthorityFilter");
        return registration;
    }
	
	@Bean
    public FilterRegistrationBean authorityFilterRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(authorityFilter());
        registration.addUrlPatterns(
            "/loan/*",
            "/reader/getReaderInfo",
            "/reader/listIntegralLog",
            "/reader/reportLoss",
            "/reader/setReceiveMessageNotifies",
            "/reader/getReceiveMessageNotifies",
            "/reader/updateReader",
            "/reader/updatePassword",
            "/reader/getLoanRule/*",
            "/reader/readerPrivilegeList/*",
            "/reader/space",
            "/reservation/*",
            "/finance/*",
            "/prelend/*",
            "/tag/privateTagList/*",
            "/tag/privateTagBookList/*",
            "/tag/addPrivateTag/*",
            "/tag/updatePrivateTag/*",
            "/tag/deletePrivateTag/*",
            "/tag/addBookToTag/*",
            "/tag/updateBookTagInfo/*",
            "/layoutConfig/*",
            "/privateCollection/*",
            "/recommend/addRecommend",
            "/recommend/addCommend",
            "/recommend/getHistoryRdRecommendList",
            "/recommend/historyList",
            "/recommend/historyCustomList",
            "/recommend/historyVenderBookList",
            "/recommend/historyJournalList",
            "/recommend/recommendCurrentBookList/*",
            "/recommend/recommendCurrentCustomList/*",
            "/recommend/addRecommendJournal/*",
            "/recommend/transferAmounts",
            "/recommend/doTransferAmounts",
            "/recommend/addRecommendBook/*",
            "/ebook/loan/*",
            "/reader/rdNavigate",
            "/reader/rdNavigate/*",
            "/reader/space/*"
        );
        registration.setName("AuthorityFilter");
        return registration;
    }
	
	@Bean
	public Filter improveInfomationFilter() {
		return new ImproveInfomationFilter();
	}
	
	@Bean
	public FilterRegistrationBean improveInfomationFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(improveInfomationFilter());
        // Overlaps with AuthorityFilter's paths, so a request such as "/reader/getReaderInfo"
        // passes through both filters.
        registration.addUrlPatterns(
			"/reader/getReaderInfo",
			"/reader/space/*",
			"/reader/listIntegralLog",
			"/reader/readerPrivilegeList",
			"/loan/renewList",
			"/loan/currentSpecLoanList",
			"/loan/currentLoanList",
			"/loan/historyLoanList",
			"/loan/returnBookList",
			"/loan/currentOrderList",
			"/reservation/currentReservationList",
			"/reservation/historyReservationList",
			"/finance/financeList",
			"/privateCollection/privateCollectionList",
			"/recommend/batchBookList",
			"/tag/privateTagList",
			"/prelend/currentPrelendList",
			"/loan/currentSpecLoanList",
			"/booklist/list",
			"/rss/goPage",
			"/recommend/addCommend",
			"/recommend/custom",
			"/prelend/doPrelend/*",
			"/prelend/canPrelendList/*"
		);
        registration.setName("ImproveInfomationFilter");
        return registration;
	}
	
	
	@Bean
	public FilterRegistrationBean corsFilterRegistration(@Autowired SystemOptionService systemOptionService) {
		// CorsFilter is not a bean; the registration wraps a new instance directly.
		FilterRegistrationBean registrationBean = new FilterRegistrationBean(new CorsFilter());
		registrationBean.addUrlPatterns("/jsonAnalytics/*","/bookReturn/*","/expressLoan/*","/loan/*","/reader/loss/register");
        registrationBean.setName("CorsFilter");
        // The allowed origin is read from the "GLOBAL_OPAC_BASEURL" option once, when this bean is
        // created, and is handed to the filter as an init parameter.
        registrationBean.addInitParameter("allowOrigin", systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL"));
        return registrationBean;
	}

	@Bean
	public FilterRegistrationBean gtInterfaceIpWhiteIpAccessFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		// Looked up by bean name, which must match the gtInterfaceIpWhiteIpAccessFilter method
		// name above.
		GtInterfaceIpWhiteIpAccessFilter gtInterfaceIpWhiteIpAccessFilter = (GtInterfaceIpWhiteIpAccessFilter) ctx
				.getBean("gtInterfaceIpWhiteIpAccessFilter");
		registration.setFilter(gtInterfaceIpWhiteIpAccessFilter);
		String[] split = gtInterfaceIpWhiteIpAccessFilter.getPathPatterns().split(",|;");
		registration.addUrlPatterns(split);
		registration.setName("GtInterfaceIpWhiteIpAccessFilter");
		return registration;
	}

	@Bean
	public FilterRegistrationBean xssFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(xssFilter());
		registration.addUrlPatterns("/*");
		registration.setName("XssFilter");
		registration.setOrder(-999);
		return registration;
	}

	@Bean
	public FilterRegistrationBean adminAuthorityFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(adminAuthorityFilter());
		// "/admin" and "/admin/" are listed separately because exact entries match only the
		// literal path. Admin subtrees not listed here are not covered.
		registration.addUrlPatterns("/currentContent/*", "/admin", "/admin/", "/admin/systemOption/*",
				"/admin/navigator/*", "/admin/faq/*", "/admin/prompt/*", "/admin/weixin/*", "/admin/libEnquirie",
				"/admin/libEnquirie/*", "/admin/ShelfPosition", "/admin/ShelfPosition/*", "/admin/raffle/*",
				"/admin/bookSpecial/*", "/weixin/Consult/admin/*", "/admin/BGSearch/*", "/admin/sysconfig/*",
				"/admin/sysLib/*", "/admin/readerRegisterInfo/*", "/admin/rdNavigateManage",
				"/admin/rdNavigateManage/*", "/admin/dictionary/*", "/admin/dicItem/*", "/admin/mobileArea/*",
				"/weixin/account/service/listTemplateLog/*", "/admin/log/method-req/*", "/admin/index", "/admin/index/*",
				"/admin/resourceMsgShow", "/admin/resourceMsgShow/*", "/operator/systemOptions", "/zgt/admin/cilckStatistics");
		registration.setName("AdminAuthorityFilter");
		return registration;
	}

	@Bean
	public FilterRegistrationBean mobileReaderActionFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(mobileReaderActionFilter());
		registration.addUrlPatterns("/m/reader/action/readerEticketDetail/*", "/m/reader/action/signUp",
				"/m/reader/action/focusClick/*", "/m/reader/action/focusRemove/*", "/m/reader/action/applyActions/*",
				"/m/reader/action/attentionActions", "/m/reader/action/attentionActionsForword/*",
				"/m/reader/train/signUp", "/m/reader/train/applyTrains/*", "/m/prelend/*", "/m/reservation/*",
				"/m/reader/space", "/m/reader/listIntegralLog", "/m/reader/getReaderInfo", "/m/reader/updateReader",
				"/m/reader/updatePassword", "/m/reader/leavewords", "/m/reader/doleavewords","/m/reader/listNewAction","/m/reader/listReaderEticket",
				"/m/reader/readerEticketDetail","/m/reader/actionDetail","/m/reader/signUp","/m/reader/bookRecommend","/m/reader/readerMenu","/m/loan/*","/m/finance/financeList",
				"/m/reader/setReceiveMessageNotifies", "/m/reader/getReceiveMessageNotifies",
				"/m/privateCollection/*");
		registration.setName("MobileReaderActionFilter");
		return registration;
	}

	@Bean
	public FilterRegistrationBean XMReaderRegisterFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(XMReaderRegisterFilter());
		// Every path under "/xmapp" passes through this filter.
		registration.addUrlPatterns("/xmapp/*");
		registration.setName("XMReaderRegisterFilter");
		return registration;
	}

	/**
	 * 对图片、脚本和样式等静态资源添加ETag
	 */
	@Bean
	public FilterRegistrationBean filterRegistrationBean() {
		// ShallowEtagHeaderFilter buffers each response, derives an ETag from the body and answers
		// 304 Not Modified when the request's If-None-Match matches. The response is still
		// generated each time; only the transfer is saved.
		ShallowEtagHeaderFilter eTagFilter = new ShallowEtagHeaderFilter();
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(eTagFilter);
		// Only the static resource folders get this filter, so responses on other paths are not
		// buffered by it.
		registration.addUrlPatterns("/media/*", "/newlook/images/*", "/newlook/js/*", "/newlook/style/*");
		return registration;
	}
	
	@Bean
	public FilterRegistrationBean RequestMethodFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(RequestMethodFilter());
		registration.addUrlPatterns("/book/callnos","/book/holdingPreviews","/tree/libcodes","/browse/query",
				"/getExistsBookrecnoList/*","/api/libcodes","/browse/count","/newpub/count","/json/localList/all","/newpub/query");
		registration.setName("RequestMethodFilter");
		return registration;
	}

}

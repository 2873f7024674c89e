/*
 * Throttles requests per remote IP address with a fixed time window kept in memory. Each address
 * maps to a UserIp holding a request count and a window start time. The count grows on each
 * request and resets once the window has elapsed. When it reaches the limit, the request is
 * answered with a wait message instead of reaching the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.UserIp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * ip访问请求过滤器
 */
@WebFilter(filterName = "ipFilter", urlPatterns = {"/*"}, asyncSupported = true)
public class IpRequestFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(IpRequestFilter.class);
    // Window length in milliseconds, since it is compared with differences of
    // System.currentTimeMillis.
    @Value("${request.time-period:90000000}")
    private int timePeriod;
    @Value("${request.number-requests:90000000}")
    private int numberRequests;
    // No default is given, so this property must be configured.
    @Value("${request.rejection-time}")
    private int rejectionTime;
    // 按ip记录的访问计数
    private final Map<String, UserIp> userIps = new ConcurrentHashMap<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        response.setContentType("text/html;charset=utf-8");
        //判断ip
        String ip = request.getRemoteAddr();
        // Counters are kept per remote address, whether or not the client returns a session cookie.
        UserIp userIp = userIps.get(ip);
        if (userIp == null) {
            UserIp u = new UserIp();
            u.setCount(1);
            u.setFt(System.currentTimeMillis());
            u.setIp(ip);
            userIps.put(ip, u);
        } else {
            Long ft = userIp.getFt();
            // With no start time the message is written, but the request still continues to the
            // chain.
            if (ft == null) {
                response.getWriter().write("请求时间为空");
            } else {
                long time = System.currentTimeMillis() - userIp.getFt();
                if (time > timePeriod) { //超过设定的时间段则重新计数
                    userIp.setCount(1);
                    userIp.setFt(System.currentTimeMillis());
                    userIp.setIp(ip);
                    userIps.put(ip, userIp);
                } else if (userIp.getCount() >= numberRequests) {
                    // Moving the start time rejectionTime into the future makes the window end
                    // timePeriod + rejectionTime from now, while the count stays at the limit.
                    // Every request until then is refused and pushes the end further out; e.g.
                    // 60000 and 30000 give 90 seconds in the message.
                    userIp.setFt(System.currentTimeMillis() + rejectionTime);
                    long totalTime = timePeriod + rejectionTime;
                    long seconds = totalTime / 1000;
                    response.getWriter().write("请求太快了，请" + seconds + "秒后重试，期间继续访问会重新计算时间");
                    log.error("ip地址" + ip + "访问较为频繁");
                    return;
                } else {
                    userIp.setCount(userIp.getCount() + 1);
                    userIp.setIp(ip);
                    userIps.put(ip, userIp);
                }
            }
        }
        filterChain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }
}

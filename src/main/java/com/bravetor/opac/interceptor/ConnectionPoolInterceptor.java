/*
 * Sends an alert SMS when the Druid pool's active connection count reaches the max.connections
 * threshold, checking before each intercepted request. preHandle only reads the count and logs,
 * and it always returns true, so requests are never blocked. sendSMSIfNeeded uses lastSmsSentTime,
 * shared across all requests, to limit sending to once per hour.
 */
package com.bravetor.opac.interceptor;

import com.alibaba.druid.pool.DruidDataSource;
import com.bravetor.opac.operation.enums.SendSmsOperationEnum;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class ConnectionPoolInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(ConnectionPoolInterceptor.class);

    // 最大连接数阈值
    @Value("${max.connections}")
    private int maxConnections;

    // sms地址
    @Value("${sms.url}")
    private String url;

    // sms用户名
    @Value("${sms.sms-user}")
    private String smsUser;

    // sms密码
    @Value("${sms.sms-password}")
    private String smsPassword;

    // 告警短信接收号码
    @Value("${sms.phone}")
    private String phone;

    // 注入数据源
    @Autowired
    private DataSource dataSource;

    // 记录上一次发送短信的时间 , 初始化为一小时前
    private Date lastSmsSentTime = new Date(System.currentTimeMillis() - 60 * 60 * 1000);


    /**
     * Requires the injected DataSource to be a DruidDataSource; any other type makes the cast
     * throw ClassCastException on every request.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 强转为Druid数据源类
        DruidDataSource druidDataSource = (DruidDataSource) dataSource;
        // 查找监控获取当前活跃连接数
        int activeCount = druidDataSource.getActiveCount();

        // 判断连接数是否超过最大值
        if (activeCount >= maxConnections) {
            // 超过最大连接数时发送告警短信
            sendSMSIfNeeded(activeCount);
            // This runs on every request over the threshold, even when the SMS is held back; the
            // figure logged as the maximum is the pool's maxActive, not maxConnections.
            log.error("当前服务异常，目前数据库活跃连接数: " + activeCount + "超出阈值，最大连接数: " + druidDataSource.getMaxActive());
        }
        return true;
    }

    // 设计不多于一小时发送一次短信
    public synchronized void sendSMSIfNeeded(int activeCount) {
        // Because the initial time is one hour back, the first breach sends at once. After a send
        // at 10:00:00, a breach at 10:59:59 gives 3,599,000 ms and is skipped, while one at
        // 11:00:00 gives 3,600,000 and sends. synchronized makes the check and the update one step
        // across request threads.
        if (System.currentTimeMillis() - lastSmsSentTime.getTime() >= 60 * 60 * 1000) {
            // 超过1小时，发送短信并更新发送时间
            String content = "OPAC系统服务器连接数异常, 超出服务器设定阈值 当前连接数 ：" + activeCount + " 请及时查看";

            final String sign = DigestUtils.md5Hex(smsUser + smsPassword + phone + content);

            System.out.println("加密签名字符串 ：" + sign);

            SendSmsOperationEnum.SMS1.op(url, smsUser, smsPassword, phone, content, null);

            // The time is updated only after op returns, so if the send throws, the old time stays
            // and the next breach tries again.
            lastSmsSentTime = new Date();
        }
    }



}

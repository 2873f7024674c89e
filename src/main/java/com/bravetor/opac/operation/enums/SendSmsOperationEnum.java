/*
 * Sends one text message by posting a form to an SMS gateway with Commons HttpClient. The single
 * constant SMS1 carries the operation. Callers pass the gateway URL, account, message and optional
 * send time, and get back the raw response text.
 */
package com.bravetor.opac.operation.enums;

import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 短信发送
 */
public enum SendSmsOperationEnum {
    SMS1;

    /**
     * 以表单POST发送短信，sign = md5Hex(user + password + phone + content)；返回网关应答
     */
    public String op(String url, String user, String password, String phone, String content, String sendTime) {
        PostMethod post = new PostMethod(url);
        post.getParams().setContentCharset("UTF-8");
        post.addParameter("user", user);
        post.addParameter("phone", phone);
        post.addParameter("content", content);
        // The password is never posted itself, only hashed into sign: user "u", password "p",
        // phone "1" and content "c" sign the string "up1c".
        post.addParameter("sign", DigestUtils.md5Hex(user + password + phone + content));
        if (sendTime != null) {
            post.addParameter("sendTime", sendTime);
        }
        try {
            new HttpClient().executeMethod(post);
            // Returns the body whatever the HTTP status, so the caller interprets the gateway
            // reply.
            return post.getResponseBodyAsString();
        } catch (IOException e) {
            throw new IllegalStateException("短信发送失败", e);
        } finally {
            // Runs after both success and failure, so the connection is always released.
            post.releaseConnection();
        }
    }
}

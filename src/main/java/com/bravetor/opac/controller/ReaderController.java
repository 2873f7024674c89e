/*
 * Serves the reader login page and handles its form post. ReaderService checks the credentials; on
 * success the returned Reader is placed in the session under "reader", the attribute the login and
 * profile filters look for. A message page then sends the browser to the site root.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 读者控制层
 */
@Controller
public class ReaderController {

    @Autowired
    private ReaderService readerService;

    /**
     * 登录页
     */
    @GetMapping("/reader/login")
    public String login() {
        return "reader/login";
    }

    /**
     * 读者登录，成功后读者放入会话
     */
    @PostMapping("/reader/doLogin")
    public ModelAndView doLogin(Reader reader, HttpServletRequest request) {
        // Spring binds the form fields rdid and rdPasswd onto a Reader; the plain password is
        // passed on and hashed inside the service.
        Reader login = readerService.login(reader.getRdid(), reader.getRdPasswd());
        if (login == null) {
            // An unknown id and a wrong password get the same message, shown again on the login
            // view.
            return new ModelAndView("reader/login", "message", "读者证号或密码错误");
        }
        request.getSession().setAttribute("reader", login);
        ModelAndView mav = new ModelAndView("api/message", "message", "登录成功");
        // furl points the message page at the application root, including any context path.
        mav.addObject("furl", request.getContextPath() + "/");
        return mav;
    }
}

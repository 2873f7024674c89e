/*
 * Wraps reader login with a password strength check. The options are read first, then the login
 * always runs. The submitted password is tested only when the "passwordStrengthChecking" option
 * equals "1", a reader is in the session afterwards, and that reader's library code is listed in
 * "pwdStrengthCheckedLibcodes". A weak password replaces the login view with a message page and
 * removes the reader from the session.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 读者登录密码强度检查
 */
@Aspect
@Component
public class PwdStrengthCheckedAspect {
	private static final Logger log = LoggerFactory.getLogger(PwdStrengthCheckedAspect.class);
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private ReaderService readerService;

	@Pointcut("execution(public * com.bravetor.opac.controller.ReaderController.doLogin(..))")
	public void doLogin(){}
	
	/**
	 * args(reader,..) binds the first argument of doLogin, whose password is the one the user just
	 * submitted.
	 */
	@Around("doLogin() && args(reader,..)")
	public ModelAndView doLoginAround(ProceedingJoinPoint proceedingJoinPoint,Reader reader) throws Throwable {
		HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		// 密码强度检查
		String passwordStrengthChecking = systemOptionService.getOptionValue("passwordStrengthChecking");
		String pwdStrengthCheckedLibcodes = systemOptionService.getOptionValue("pwdStrengthCheckedLibcodes");
        // The login proceeds before any check, so a failing check undoes the session afterwards
        // rather than blocking the attempt.
        ModelAndView proceed = (ModelAndView)proceedingJoinPoint.proceed();
        Object obj = req.getSession().getAttribute("reader");
        // A missing session reader is taken to mean the login did not succeed, and the original
        // view is returned unchanged.
        if (obj == null || !StringUtils.equals("1", passwordStrengthChecking)) {
        	return proceed;
        }
        
        try {
            if (shouldCheckPasswordStrength(passwordStrengthChecking, pwdStrengthCheckedLibcodes, obj)) {
                Reader login = (Reader) obj;
                // Tests the submitted password against the identity and certificate of the reader
                // now held in the session.
                if (!readerService.passwordStrengthCheck(reader.getRdPasswd(), 
                                                        login.getRdid(), 
                                                        login.getRdCertify())) {
                    proceed = createPasswordStrengthErrorResponse(req);
                    req.getSession().removeAttribute("reader");
                }
            }
        } catch (RuntimeException e) {
            log.error("Error checking password strength", e);
        }

        return proceed;
    }

    private boolean shouldCheckPasswordStrength(String passwordStrengthChecking, 
                                                String pwdStrengthCheckedLibcodes, 
                                                Object obj) {
        // Entries are split on commas without trimming: "A,B" matches a reader whose library is
        // "B", but "A, B" yields " B" and does not.
        String[] pwdCheckLibs = StringUtils.trimToEmpty(pwdStrengthCheckedLibcodes).split(",");
        List<String> pwdCheckLibList = Arrays.asList(pwdCheckLibs);
        return "1".equals(passwordStrengthChecking) && pwdCheckLibList.contains(((Reader)obj).getRdLib());
    }

    private ModelAndView createPasswordStrengthErrorResponse(HttpServletRequest req) {
        ModelAndView messageView = new ModelAndView("api/message");
        messageView.addObject("message", "密码不符合要求，请求修改密码后重新登录");
        // The message page's link points to password retrieval under the application's context
        // path.
        messageView.addObject("furl", req.getContextPath() + "/reader/retrievePassword");
        return messageView;
    }
}

/*
 * Registers ConnectionPoolInterceptor on every request path and exposes a default RestTemplate and
 * a commons-httpclient HttpClient as beans for injection.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.interceptor.ConnectionPoolInterceptor;

import org.apache.commons.httpclient.HttpClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {
	@Autowired
	private ConnectionPoolInterceptor connectionPoolInterceptor;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(connectionPoolInterceptor).addPathPatterns("/**");
	}

	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}

	@Bean
	public HttpClient httpClient() {
		return new HttpClient();
	}
}

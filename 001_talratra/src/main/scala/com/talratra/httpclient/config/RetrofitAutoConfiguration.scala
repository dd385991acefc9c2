package com.talratra.httpclient.config

import java.util.Optional

import com.talratra.httpclient.annotation.EnableHttpClients
import org.springframework.context.annotation.{Bean, Configuration}

@Configuration
class RetrofitAutoConfiguration {

  @Bean
  def retrofitContext(specs: Optional[java.util.List[RetrofitClientSpecification]]): RetrofitClientContext = {
    val retrofitClientContext = new RetrofitClientContext
    // With no specification beans the Optional is empty, and the context keeps the configurations
    // it started with.
    specs.ifPresent(e => retrofitClientContext.setConfigurations(e))
    retrofitClientContext
  }

  /**
   * Nested here so the client scan of com.talratra.services runs whenever this configuration is loaded.
   */
  @EnableHttpClients(basePackages = Array("com.talratra.services"))
  @Configuration
  class RetrofitClientConfiguration
}

/*
 * Turns on AspectJ auto-proxying and registers a LoggingAspect built from the Environment, but
 * only while the dev profile is active.
 */
package com.talratra.logging.config

import com.talratra.logging.aop.LoggingAspect
import org.springframework.context.annotation.{Bean, Configuration, EnableAspectJAutoProxy, Profile}
import org.springframework.core.env.Environment

@EnableAspectJAutoProxy
@Configuration
class LoggingAspectAutoConfiguration {
  @Bean
  @Profile(Array("dev"))
  def loggingAspect(env: Environment): LoggingAspect = new LoggingAspect(env)
}

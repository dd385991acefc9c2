/*
 * Supplies a Jackson ObjectMapper and its Java time, Optional and Afterburner modules, each only
 * when no bean of that type is already defined.
 */
package com.talratra.jackson.config

import com.fasterxml.jackson.databind.{DeserializationFeature, ObjectMapper}
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.afterburner.AfterburnerModule
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.{Bean, Configuration}

@Configuration
class JacksonAutoConfiguration {

  @Bean
  @ConditionalOnMissingBean
  def javaTimeModule(): JavaTimeModule = new JavaTimeModule

  @Bean
  @ConditionalOnMissingBean
  def jdk8TimeModule(): Jdk8Module = new Jdk8Module

  @Bean
  @ConditionalOnMissingBean
  def afterburnerModule(): AfterburnerModule = new AfterburnerModule

  @Bean
  @ConditionalOnMissingBean
  def objectMapper(): ObjectMapper = {
    val om = new ObjectMapper
    // Ignores JSON properties with no matching field instead of failing the whole read.
    om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    om
  }
}

package com.talratra.httpclient.config

import org.springframework.cloud.context.named.NamedContextFactory.Specification

/**
 * Lets the Retrofit client context look up the configuration classes for the client called name.
 */
class RetrofitClientSpecification(name: String, configs: Array[Class[_]]) extends Specification {
  override def getName(): String = name
  override def getConfiguration(): Array[Class[_]] = configs
}

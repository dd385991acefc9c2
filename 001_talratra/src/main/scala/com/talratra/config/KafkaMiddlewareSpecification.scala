/*
 * Names a Spring Cloud named-context specification by a name and its configuration classes.
 */
package com.talratra.config

import org.springframework.cloud.context.named.NamedContextFactory.Specification

class KafkaMiddlewareSpecification(name: String, configs: Array[Class[_]]) extends Specification {
  override def getName(): String = name
  override def getConfiguration(): Array[Class[_]] = configs
}

/*
 * Spring configuration that registers a KafkaMiddlewareContext filled from any
 * KafkaMiddlewareSpecification beans, and turns on Kafka middleware scanning of the services
 * package through a nested configuration class.
 */
package com.talratra.config

import java.util.Optional

import com.talratra.config.annotation.EnableKafkaMiddleware
import org.springframework.context.annotation.{Bean, Configuration}

@Configuration
class KafkaAutoConfiguration {

  @Bean
  def kafkaContext(specs: Optional[java.util.List[KafkaMiddlewareSpecification]]): KafkaMiddlewareContext = {
    val kafkaMiddlewareContext = new KafkaMiddlewareContext
    // When no specification beans exist, the Optional is empty and the context is returned without
    // configurations being set.
    specs.ifPresent((e: java.util.List[KafkaMiddlewareSpecification]) => kafkaMiddlewareContext.setConfigurations(e))
    kafkaMiddlewareContext
  }

  /**
   * The nested class exists only to carry the scanning annotation.
   */
  @Configuration
  @EnableKafkaMiddleware(basePackages = Array("com.talratra.services"))   class KafkaMiddlewareConfiguration{}
}

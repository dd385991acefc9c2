/*
 * Creates named child contexts with DefaultKafkaMiddlewareConfiguration as default, source kafka,
 * property kafka.middleware.name.
 */
package com.talratra.config

import org.springframework.cloud.context.named.NamedContextFactory

class KafkaMiddlewareContext extends NamedContextFactory[KafkaMiddlewareSpecification](classOf[DefaultKafkaMiddlewareConfiguration], "kafka", "kafka.middleware.name") {}

package com.talratra

import com.talratra.config.ApplicationProperties
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.context.properties.EnableConfigurationProperties

/**
 * The program's configuration: scans com.talratra for the *AutoConfiguration classes and binds
 * ApplicationProperties. Started by KafkaMiddlewareApplication.main.
 */
@SpringBootApplication
@EnableConfigurationProperties(Array(classOf[ApplicationProperties]))
class Application

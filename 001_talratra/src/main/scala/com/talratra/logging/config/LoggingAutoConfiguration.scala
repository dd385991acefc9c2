/*
 * Adds JSON console and Logstash appenders to Logback while Spring constructs this configuration,
 * using the application name and logging properties. The name is serialized once into a JSON
 * object and passed to each appender and the listener as custom fields.
 */
package com.talratra.logging.config

import java.util

import ch.qos.logback.classic.LoggerContext
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.talratra.config.ApplicationProperties
import com.talratra.logging.utils.LoggingUtils
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Configuration

@Configuration
class LoggingAutoConfiguration @throws[JsonProcessingException]() (@Value("${spring.application.name}") appName: String,
                               applicationProperties: ApplicationProperties,
                               mapper: ObjectMapper) {
  {
    /**
     * The cast holds only when Logback is the SLF4J binding; any other binding throws
     * ClassCastException during construction.
     */
    val context: LoggerContext = LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext]

    val map = new util.HashMap[String, String]()
    map.put("app_name", appName)

    /**
     * For an appName of orders this gives {"app_name":"orders"}.
     */
    val customFields: String = mapper.writeValueAsString(map)

    val loggingProperties = applicationProperties.getLogging
    val logstashProperties = loggingProperties.getLogstash

    if (loggingProperties.isUseJsonFormat) {
      LoggingUtils.addJsonConsoleAppender(context, customFields)
    }
    if (logstashProperties.isEnabled) {
      LoggingUtils.addLogstashTcpSocketAppender(context, customFields, logstashProperties)
    }
    // The context listener is added once when either output is on; e.g. JSON off with Logstash on
    // still adds it.
    if (loggingProperties.isUseJsonFormat || logstashProperties.isEnabled) {
      LoggingUtils.addContextListener(context, customFields, loggingProperties)
    }
  }
}

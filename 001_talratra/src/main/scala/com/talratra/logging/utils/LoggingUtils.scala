package com.talratra.logging.utils

import ch.qos.logback.classic.{Logger, LoggerContext}
import ch.qos.logback.classic.spi.{ILoggingEvent, LoggerContextListener}
import ch.qos.logback.core.{Appender, ConsoleAppender}
import ch.qos.logback.core.spi.ContextAwareBase
import com.talratra.config.ApplicationProperties.Logging
import com.talratra.config.ApplicationProperties.Logging.Logstash
import net.logstash.logback.appender.LogstashTcpSocketAppender
import net.logstash.logback.encoder.LogstashEncoder
import org.slf4j.{Logger => Slf4jLogger}

/**
 * Adds the JSON console and Logstash appenders to the root logger; every event carries the
 * custom fields, e.g. {"app_name":"orders"}.
 */
object LoggingUtils {
  private val CONSOLE_APPENDER_NAME = "CONSOLE"
  private val JSON_CONSOLE_APPENDER_NAME = "JSON_CONSOLE"
  private val LOGSTASH_APPENDER_NAME = "LOGSTASH"

  /**
   * Console output becomes JSON: the plain console appender is replaced.
   */
  def addJsonConsoleAppender(context: LoggerContext, customFields: String): Unit = {
    val appender = new ConsoleAppender[ILoggingEvent]
    appender.setContext(context)
    appender.setEncoder(encoder(context, customFields))
    appender.setName(JSON_CONSOLE_APPENDER_NAME)
    appender.start()
    attach(context, appender, CONSOLE_APPENDER_NAME)
  }

  /**
   * JSON log events go over TCP to host:port.
   */
  def addLogstashTcpSocketAppender(context: LoggerContext, customFields: String, logstashProperties: Logstash): Unit = {
    val appender = new LogstashTcpSocketAppender
    appender.setContext(context)
    appender.addDestination(logstashProperties.getHost + ":" + logstashProperties.getPort)
    appender.setEncoder(encoder(context, customFields))
    appender.setRingBufferSize(logstashProperties.getQueueSize)
    appender.setName(LOGSTASH_APPENDER_NAME)
    appender.start()
    attach(context, appender)
  }

  /**
   * Puts the appenders back after the Logback context is reset; stopping the context drops it.
   */
  def addContextListener(context: LoggerContext, customFields: String, loggingProperties: Logging): Unit = {
    val listener = new LogbackLoggerContextListener(loggingProperties, customFields)
    listener.setContext(context)
    context.addListener(listener)
  }

  private def encoder(context: LoggerContext, customFields: String) = {
    val encoder = new LogstashEncoder
    encoder.setContext(context)
    encoder.setCustomFields(customFields)
    encoder.start()
    encoder
  }

  /**
   * Adds the appender to the root logger in place of any appender of the same or a replaced name,
   * so a repeated call leaves one of each.
   */
  private def attach(context: LoggerContext, appender: Appender[ILoggingEvent], replaced: String*): Unit = {
    val root = context.getLogger(Slf4jLogger.ROOT_LOGGER_NAME)
    (appender.getName +: replaced).foreach(name => Option(root.getAppender(name)).foreach(old => {
      root.detachAppender(old)
      old.stop()
    }))
    root.addAppender(appender)
  }

  private class LogbackLoggerContextListener(properties: Logging, customFields: String)
    extends ContextAwareBase with LoggerContextListener {

    override def isResetResistant: Boolean = true

    override def onReset(context: LoggerContext): Unit = {
      if (properties.isUseJsonFormat) addJsonConsoleAppender(context, customFields)
      if (properties.getLogstash.isEnabled) addLogstashTcpSocketAppender(context, customFields, properties.getLogstash)
    }

    override def onStart(context: LoggerContext): Unit = onReset(context)

    override def onStop(context: LoggerContext): Unit = {}

    override def onLevelChange(logger: Logger, level: ch.qos.logback.classic.Level): Unit = {}
  }
}

/*
 * Holds the settings bound from keys under "application": per-connection Kafka consumer settings,
 * and the logging switches that LoggingUtils reads. Nested objects are created up front and
 * exposed through getters, so binding fills them in place. Scalar fields keep their initial values
 * when no key sets them. Relaxed binding maps keys such as bootstrap-servers onto
 * bootstrapServers.
 */
package com.talratra.config

import java.time.Duration
import java.util

import org.springframework.boot.context.properties.ConfigurationProperties

import scala.beans.{BeanProperty, BooleanBeanProperty}

/**
 * Settings under the prefix "application", bound from the program's configuration.
 */
@ConfigurationProperties(prefix = "application")
class ApplicationProperties {
  /**
   * Declared as a val with only a getter, so the binder cannot replace this object and instead
   * sets properties on the instance it gets back.
   */
  @BeanProperty val kafka = new ApplicationProperties.Kafka
  @BeanProperty val logging = new ApplicationProperties.Logging
}

object ApplicationProperties {

  class Kafka {
    // connection name -> connection
    @BeanProperty var connections: util.Map[String, Kafka.Connection] = new util.LinkedHashMap
  }

  object Kafka {
    class Connection {
      @BeanProperty var consumer = new Connection.Consumer
    }

    object Connection {
      class Consumer {
        @BeanProperty var bootstrapServers: String = _
        @BeanProperty var groupId: String = _
        @BooleanBeanProperty var enableAutoCommit: Boolean = true
        @BeanProperty var autoCommitInterval: Duration = Duration.ofSeconds(5)
        @BeanProperty var keyDeserializer: String = _
        @BeanProperty var valueDeserializer: String = _
        // put over the defaults built from the fields above
        @BeanProperty var properties: util.Map[String, String] = new util.HashMap
        // topic name -> target url
        @BeanProperty var topics: util.Map[String, String] = new util.LinkedHashMap
      }
    }
  }

  class Logging {
    /**
     * The default comes from ApplicationDefaults, so a missing key keeps that value.
     */
    @BooleanBeanProperty var useJsonFormat: Boolean = ApplicationDefaults.Logging.useJsonFormat
    @BeanProperty val logstash = new Logging.Logstash
  }

  object Logging {
    class Logstash {
      @BooleanBeanProperty var enabled: Boolean = ApplicationDefaults.Logging.Logstash.enabled
      @BeanProperty var host: String = ApplicationDefaults.Logging.Logstash.host
      @BeanProperty var port: Int = ApplicationDefaults.Logging.Logstash.port
      @BeanProperty var queueSize: Int = ApplicationDefaults.Logging.Logstash.queueSize
    }
  }
}

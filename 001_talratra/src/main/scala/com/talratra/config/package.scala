/*
 * Holds constant defaults for async thread pool sizes and queue capacity, and for JSON console and
 * Logstash logging.
 */
package com.talratra

package object config {

  object ApplicationDefaults {

    object Async {
      val corePoolSize = 2
      val maxPoolSize = 50
      val queueCapacity = 1000
    }

    object Logging {
      val useJsonFormat = false
      object Logstash {
        val enabled = false
        val host = "localhost"
        val port = 5000
        val queueSize = 512
      }
    }

  }
}

package com.talratra.listener

import org.apache.kafka.clients.consumer.ConsumerRecord
import org.springframework.kafka.listener.MessageListener

/**
 * @tparam K type of the consumer message key
 * @tparam V type of the consumer message value
 */
abstract class AbstractMessageListener[K, V] {

  def onMessage(data: ConsumerRecord[K, V], targetUrl: String): Unit

  /**
   * Wraps a one-argument function as a Spring Kafka MessageListener; targetUrl is not passed
   * through.
   */
  def createListener(onMessage: ConsumerRecord[K, V] => Unit): MessageListener[K, V] =
    (message: ConsumerRecord[K, V]) => onMessage(message)
}

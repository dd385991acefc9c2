/*
 * Sends the value of each consumed record to the url configured for its topic, and logs a failed
 * post without rethrowing it.
 */
package com.talratra.services.listeners

import com.talratra.config.annotation.KafkaMiddlewareListener
import com.talratra.listener.AbstractMessageListener
import com.talratra.services.endpoints.ReceiverEndpoint
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.slf4j.LoggerFactory

import scala.concurrent.ExecutionContext

/**
 * Posts each record's value to the target url of its topic.
 */
@KafkaMiddlewareListener(name = "forwarder")
class ForwardingListener(endpoint: ReceiverEndpoint) extends AbstractMessageListener[Integer, String] {

  import ForwardingListener.log

  override def onMessage(data: ConsumerRecord[Integer, String], targetUrl: String): Unit =
    // Fire and forget: onMessage returns before the post completes, and only a failed future
    // reaches the log; the trailing exception lets SLF4J print its stack trace.
    endpoint.post(targetUrl, data.value).failed.foreach(e =>
      log.error("Post of {} record {} to {} failed", data.topic, data.offset.toString, targetUrl, e))(ExecutionContext.global)
}

object ForwardingListener {
  private val log = LoggerFactory.getLogger(classOf[ForwardingListener])
}

/*
 * Starts the application in prod with JSON console output and a Logstash appender pointed at a
 * local socket. It then checks that events carry app_name both before and after the Logback
 * context is reset.
 */
package com.talratra.logging

import java.io.{BufferedReader, InputStreamReader}
import java.net.{InetAddress, ServerSocket}

import ch.qos.logback.classic.LoggerContext
import com.talratra.KafkaMiddlewareApplication
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.slf4j.LoggerFactory
import org.springframework.boot.test.system.{CapturedOutput, OutputCaptureExtension}

@ExtendWith(Array(classOf[OutputCaptureExtension]))
class LoggingTest {

  @Test
  def logsJsonWithAppNameToConsoleAndLogstashAndKeepsItAfterAReset(output: CapturedOutput): Unit = {
    // Port 0 picks a free port, and the 10-second accept timeout turns a missing connection into a
    // failure rather than a hang.
    val logstash = new ServerSocket(0, 50, InetAddress.getLoopbackAddress)
    logstash.setSoTimeout(10000)
    val ctx = KafkaMiddlewareApplication.start("--spring.profiles.active=prod",
      "--application.logging.use-json-format=true", "--application.logging.logstash.enabled=true",
      s"--application.logging.logstash.port=${logstash.getLocalPort}")
    try {
      assertFalse(ctx.containsBean("loggingAspect"))
      val log = LoggerFactory.getLogger(getClass)
      log.info("first")
      // Each call accepts a new connection and reads it until a matching line or the end of the
      // stream. After the reset, the new appender opens its own connection, which the second call
      // accepts.
      def received(message: String) = Iterator.continually(new BufferedReader(new InputStreamReader(logstash.accept().getInputStream)))
        .flatMap(in => Iterator.continually(in.readLine()).takeWhile(_ != null))
        .exists(line => line.contains(s"\"message\":\"$message\"") && line.contains("\"app_name\":\"talratra\""))
      assertTrue(received("first"))
      assertTrue(output.getOut.linesIterator.exists(line => line.startsWith("{\"@timestamp") && line.contains("\"app_name\":\"talratra\"")))

      LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext].reset()
      log.warn("after reset")
      assertTrue(output.getOut.linesIterator.exists(line => line.startsWith("{") && line.contains("\"message\":\"after reset\"")))
      assertTrue(received("after reset"))
    } finally {
      ctx.close()
      logstash.close()
    }
  }
}

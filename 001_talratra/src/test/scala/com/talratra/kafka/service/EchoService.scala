package com.talratra.kafka.service

import java.util.concurrent.CompletableFuture

import org.springframework.scheduling.annotation.Async
import org.springframework.stereotype.Service

/**
 * A service where the logging aspect applies, with @Async work for the task executor.
 */
@Service
class EchoService {
  def echo(text: String): String = if (text.isEmpty) throw new IllegalArgumentException("empty") else text

  @Async
  def threadName(): CompletableFuture[String] = CompletableFuture.completedFuture(Thread.currentThread.getName)

  @Async
  def fail(): Unit = throw new IllegalStateException("async failure")
}

/*
 * Turns on Spring's @Async and @Scheduled handling, and gives async methods a thread pool sized
 * from Spring Boot's task-execution properties, plus a handler for errors they throw.
 */
package com.talratra.async.config

import java.util.concurrent.Executor

import org.slf4j.LoggerFactory
import org.springframework.aop.interceptor.SimpleAsyncUncaughtExceptionHandler
import org.springframework.boot.autoconfigure.task.TaskExecutionProperties
import org.springframework.context.annotation.{Bean, Configuration}
import org.springframework.scheduling.annotation.{AsyncConfigurer, EnableAsync, EnableScheduling}
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor

@Configuration
@EnableAsync
@EnableScheduling
class AsyncAutoConfiguration(private val taskExecutionProperties: TaskExecutionProperties)
  extends AsyncConfigurer {

  import AsyncAutoConfiguration.log

  /**
   * The bean name taskExecutor is also the one Spring's async support looks up by default, so both
   * routes share this single pool.
   */
  @Bean(name = Array("taskExecutor"))
  override def getAsyncExecutor(): Executor = {
    log.debug("Creating Async Task Executor")
    val executor: ThreadPoolTaskExecutor = new ThreadPoolTaskExecutor

    executor.setCorePoolSize(taskExecutionProperties.getPool.getCoreSize)
    executor.setMaxPoolSize(taskExecutionProperties.getPool.getMaxSize)
    executor.setQueueCapacity(taskExecutionProperties.getPool.getQueueCapacity)
    executor.setThreadNamePrefix(taskExecutionProperties.getThreadNamePrefix)
    // Builds the real thread pool from the settings above; until this runs, the executor has no
    // pool to hand tasks to.
    executor.initialize()
    executor
  }

  /**
   * Void async methods have no caller to rethrow to, so this handler logs what escapes them.
   */
  override def getAsyncUncaughtExceptionHandler() = new SimpleAsyncUncaughtExceptionHandler()

}

object AsyncAutoConfiguration {
  private val log = LoggerFactory.getLogger(classOf[AsyncAutoConfiguration])
}

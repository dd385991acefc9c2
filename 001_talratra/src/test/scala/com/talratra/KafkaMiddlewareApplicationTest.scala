/*
 * Starts the application once with extra settings files from a temp directory and a jar. It then
 * checks the profiles, the merged settings, the logging aspect's output in dev, the task executor
 * and JSON reading. Every test shares the one context built in start and closed in stop.
 */
package com.talratra

import java.nio.file.Files
import java.util.concurrent.TimeUnit
import java.util.jar.{JarEntry, JarOutputStream}

import com.fasterxml.jackson.databind.ObjectMapper
import com.talratra.httpclient.Library
import com.talratra.httpclient.config.RetrofitClientContext
import com.talratra.kafka.service.EchoService
import okhttp3.ResponseBody
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.TestInstance.Lifecycle
import org.junit.jupiter.api.extension.ExtendWith
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test, TestInstance}
import org.springframework.boot.test.system.{CapturedOutput, OutputCaptureExtension}
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor
import retrofit2.Converter

import scala.beans.BeanProperty

@TestInstance(Lifecycle.PER_CLASS)
@ExtendWith(Array(classOf[OutputCaptureExtension]))
class KafkaMiddlewareApplicationTest {
  private var ctx: ConfigurableApplicationContext = _

  @BeforeAll
  def start(): Unit = {
    val dir = Files.createTempDirectory("settings")
    Files.writeString(dir.resolve("extra.yml"), "spring.task.execution:\n  thread-name-prefix: work-\n  pool:\n    core-size: 3\n    max-size: 5\n")
    Files.writeString(dir.resolve("extra-dev.yml"), "spring.task.execution.pool.queue-capacity: 7\n")
    val jar = new JarOutputStream(Files.newOutputStream(dir.resolve("packed.jar")))
    // The directory entry comes first; putNextEntry closes it, so the write below lands in
    // config/packed.yml.
    Seq("config/", "config/packed.yml").foreach(entry => jar.putNextEntry(new JarEntry(entry)))
    jar.write("packed.value: from-jar\n".getBytes)
    jar.close()
    // Both locations are globs: one over the temp directory's yml files, one over config/ inside
    // the jar.
    ctx = KafkaMiddlewareApplication.start(s"--app.config.location=file:$dir/*.yml",
      s"--app.config.location=jar:${dir.resolve("packed.jar").toUri}!/config/*.yml")
  }

  @AfterAll
  def stop(): Unit = ctx.close()

  @Test
  def startsWithTheDevProfileByDefault(): Unit = {
    assertArrayEquals(Array[AnyRef](), ctx.getEnvironment.getActiveProfiles.asInstanceOf[Array[AnyRef]])
    assertArrayEquals(Array[AnyRef]("dev"), ctx.getEnvironment.getDefaultProfiles.asInstanceOf[Array[AnyRef]])
    assertEquals("talratra", ctx.getEnvironment.getProperty("spring.application.name"))
    assertTrue(ctx.containsBean("loggingAspect"))
  }

  @Test
  def readsExtraSettingsFilesAndTheirDevTwins(): Unit = {
    assertEquals("work-", ctx.getEnvironment.getProperty("spring.task.execution.thread-name-prefix"))
    // This value comes only from extra-dev.yml, which is read alongside extra.yml because dev is
    // the default profile.
    assertEquals("7", ctx.getEnvironment.getProperty("spring.task.execution.pool.queue-capacity"))
    assertEquals("from-jar", ctx.getEnvironment.getProperty("packed.value"))
  }

  @Test
  def logsEntryExitAndErrorsOfServicesInDev(output: CapturedOutput): Unit = {
    val service = ctx.getBean(classOf[EchoService])
    assertEquals("hi", service.echo("hi"))
    // An empty string makes echo throw, which produces the two error lines checked below: the
    // exception has no cause, hence 'NULL', and its message is 'empty'.
    assertThrows(classOf[IllegalArgumentException], () => service.echo(""))
    val name = "com.talratra.kafka.service.EchoService.echo()"
    assertTrue(output.getOut.contains(s"Enter: $name with argument[s] = [hi]"))
    assertTrue(output.getOut.contains(s"Exit: $name with result = hi"))
    assertTrue(output.getOut.contains(s"Illegal argument: [] in $name"))
    assertTrue(output.getOut.contains(s"Exception in $name with cause = 'NULL' and exception = 'empty'"))
  }

  @Test
  def runsAsyncWorkOnTheConfiguredExecutor(output: CapturedOutput): Unit = {
    val executor = ctx.getBean("taskExecutor", classOf[ThreadPoolTaskExecutor])
    assertEquals(3, executor.getCorePoolSize)
    assertEquals(5, executor.getMaxPoolSize)
    // The queue is empty here, so its remaining capacity equals the configured capacity of 7.
    assertEquals(7, executor.getThreadPoolExecutor.getQueue.remainingCapacity)
    val service = ctx.getBean(classOf[EchoService])
    assertTrue(service.threadName().get(5, TimeUnit.SECONDS).startsWith("work-"))
    service.fail()
    // fail() returns at once and its exception is handled on a worker thread, so the test polls
    // the captured output every 50 ms for up to 5 seconds.
    val deadline = System.currentTimeMillis + 5000
    while (!output.getOut.contains("async failure") && System.currentTimeMillis < deadline) Thread.sleep(50)
    assertTrue(output.getOut.contains("Unexpected exception occurred invoking async method"))
  }

  @Test
  def readsJsonWithUnknownFields(): Unit = {
    val read = ctx.getBean(classOf[ObjectMapper]).readValue("""{"name":"a","unknown":1}""", classOf[Named])
    assertEquals("a", read.name)
    // The converter comes from the receiver client's child context. It is asked for Named with no
    // annotations and a null Retrofit, and must also skip the unknown field.
    val converter = ctx.getBean(classOf[RetrofitClientContext]).getInstance("receiver", classOf[Converter.Factory])
      .responseBodyConverter(classOf[Named], Array(), null).asInstanceOf[Converter[ResponseBody, Named]]
    assertEquals("a", converter.convert(ResponseBody.create("""{"name":"a","unknown":1}""", null)).name)
  }

  @Test
  def libraryMethodAnswersTrue(): Unit = assertTrue(new Library().someLibraryMethod())
}

/**
 * Target bean for the JSON reads; its setter lets Jackson fill name.
 */
class Named {
  @BeanProperty var name: String = _
}

/*
 * Runs the application against an embedded Kafka broker with one connection, local, whose topics
 * map either to a mock receiver or to an unreachable port. It checks the beans registered for the
 * listener and for the HTTP client. The forwarding test produces records to four topics, then
 * checks which ones arrive as POSTs, which failure is logged, and that the group id from the
 * properties map is used.
 */
package com.talratra.config

import java.util.concurrent.TimeUnit

import com.talratra.KafkaMiddlewareApplication
import com.talratra.httpclient.config.{RetrofitClientContext, RetrofitClientFactoryBean}
import com.talratra.services.endpoints.ReceiverEndpoint
import okhttp3.mockwebserver.{MockResponse, MockWebServer}
import org.apache.kafka.clients.admin.AdminClient
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.TestInstance.Lifecycle
import org.junit.jupiter.api.extension.ExtendWith
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test, TestInstance}
import org.springframework.boot.test.system.{CapturedOutput, OutputCaptureExtension}
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.kafka.test.EmbeddedKafkaBroker
import org.springframework.kafka.test.context.EmbeddedKafka
import org.springframework.kafka.test.condition.EmbeddedKafkaCondition
import org.springframework.kafka.test.utils.KafkaTestUtils
import org.springframework.test.util.ReflectionTestUtils
import retrofit2.HttpException

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.jdk.CollectionConverters._

/**
 * Topic other gets no url in start, so its records have no target.
 */
@EmbeddedKafka(topics = Array("orders", "audit", "broken", "other"))
@TestInstance(Lifecycle.PER_CLASS)
@ExtendWith(Array(classOf[OutputCaptureExtension]))
class KafkaMiddlewareTest {
  private val receiver = new MockWebServer
  private var broker: EmbeddedKafkaBroker = _
  private var ctx: ConfigurableApplicationContext = _

  @BeforeAll
  def start(): Unit = {
    broker = EmbeddedKafkaCondition.getBroker
    val consumer = "--application.kafka.connections.local.consumer."
    // auto.offset.reset=earliest lets the consumer read records produced before it joined, and the
    // group.id here is later checked to override the groupId field. Port 1 on localhost makes
    // posts to broken fail.
    ctx = KafkaMiddlewareApplication.start(
      consumer + "bootstrap-servers=" + broker.getBrokersAsString,
      consumer + "topics.orders=" + receiver.url("/orders"),
      consumer + "topics.audit=" + receiver.url("/audit"),
      consumer + "topics.broken=http://localhost:1/broken",
      consumer + "properties[auto.offset.reset]=earliest",
      consumer + "properties[group.id]=overridden")
  }

  @AfterAll
  def stop(): Unit = {
    ctx.close()
    receiver.shutdown()
  }

  @Test
  def registersEachListenerWithItsSpecification(): Unit = {
    // The & prefix returns the factory bean itself instead of the object it produces.
    assertTrue(ctx.getBean("&forwarder").isInstanceOf[KafkaMiddlewareFactoryBean])
    // The specification bean's name is the listener name plus .KafkaMiddlewareSpecification, and
    // the context holds that same instance under the listener name.
    val specification = ctx.getBean("forwarder.KafkaMiddlewareSpecification", classOf[KafkaMiddlewareSpecification])
    val configurations = ReflectionTestUtils.getField(ctx.getBean(classOf[KafkaMiddlewareContext]), "configurations")
    assertSame(specification, configurations.asInstanceOf[java.util.Map[String, AnyRef]].get("forwarder"))
  }

  @Test
  def forwardsEachRecordToTheUrlOfItsTopic(output: CapturedOutput): Unit = {
    // One queued response for each of the two posts expected to reach this server.
    Seq.fill(2)(receiver.enqueue(new MockResponse))
    val producer = new KafkaProducer[Integer, String](KafkaTestUtils.producerProps(broker))
    Seq("orders" -> "one", "other" -> "dropped", "broken" -> "lost", "audit" -> "two").foreach { case (topic, value) =>
      producer.send(new ProducerRecord[Integer, String](topic, 1, value)).get()
    }
    producer.close()
    // Compared as a set because records on different topics may be posted in either order. Each
    // body is the value as a JSON string, e.g. "one".
    val requests = Seq.fill(2)(receiver.takeRequest(30, TimeUnit.SECONDS))
    assertEquals(Set("POST /orders \"one\"", "POST /audit \"two\""),
      requests.map(r => s"${r.getMethod} ${r.getPath} ${r.getBody.readUtf8}").toSet)
    // No third request arrives within 2 seconds: the record on other is not posted here, and the
    // one on broken goes to port 1.
    assertNull(receiver.takeRequest(2, TimeUnit.SECONDS))
    // The offset is 0 because this is the only record sent to broken.
    assertTrue(output.getOut.contains("Post of broken record 0 to http://localhost:1/broken failed"))
    val admin = AdminClient.create(Map[String, AnyRef]("bootstrap.servers" -> broker.getBrokersAsString).asJava)
    try assertTrue(admin.listConsumerGroups.all.get.asScala.exists(_.groupId == "overridden")) finally admin.close()
  }

  @Test
  def postsThroughTheHttpClient(): Unit = {
    assertTrue(ctx.getBean("&receiver").isInstanceOf[RetrofitClientFactoryBean])
    val configurations = ReflectionTestUtils.getField(ctx.getBean(classOf[RetrofitClientContext]), "configurations")
    assertTrue(configurations.asInstanceOf[java.util.Map[String, AnyRef]].containsKey("receiver"))

    val server = new MockWebServer
    server.enqueue(new MockResponse().setBody("ok"))
    server.enqueue(new MockResponse().setResponseCode(500))
    try {
      val endpoint = ctx.getBean(classOf[ReceiverEndpoint])
      assertEquals("ok", Await.result(endpoint.post(server.url("/in").toString, "body"), 10.seconds).string)
      val request = server.takeRequest()
      assertEquals("POST /in \"body\"", s"${request.getMethod} ${request.getPath} ${request.getBody.readUtf8}")
      // A 500 response makes the future fail with Retrofit's HttpException.
      assertThrows(classOf[HttpException], () => Await.result(endpoint.post(server.url("/in").toString, "x"), 10.seconds))
    } finally server.shutdown()
  }
}

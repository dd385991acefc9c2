/*
 * Reads ApplicationProperties and ReceiverEndpoint from the context stored by
 * setApplicationContext, so getObject needs that context set first. For each entry in the kafka
 * connections map, the consumer's topic map gives both the subscribed topic names and the URL
 * passed to the listener with each record. Consumer settings start from fixed keys built from the
 * connection's consumer block and are then overlaid by its free-form properties map.
 */
package com.talratra.config

import java.util

import com.talratra.config.ApplicationProperties.Kafka
import com.talratra.config.ApplicationProperties.Kafka.Connection
import com.talratra.listener.AbstractMessageListener
import com.talratra.services.endpoints.ReceiverEndpoint
import org.springframework.beans.BeansException
import org.springframework.beans.factory.{DisposableBean, InitializingBean, SmartFactoryBean}
import org.springframework.context.{ApplicationContext, ApplicationContextAware}
import org.springframework.kafka.core.DefaultKafkaConsumerFactory
import org.springframework.kafka.listener.{ContainerProperties, KafkaMessageListenerContainer}

import scala.jdk.CollectionConverters._
import scala.beans.BeanProperty
import scala.concurrent.ExecutionContext
import scala.collection.mutable

/**
 * Builds one listener of the class in `type` and starts one consumer container per configured
 * connection, all sharing that listener. Containers start inside getObject, so each call starts
 * another set; eager init makes the context call it once at start-up. destroy stops them all.
 */
class KafkaMiddlewareFactoryBean extends SmartFactoryBean[Any] with ApplicationContextAware with InitializingBean with DisposableBean {
  @BeanProperty var `type`: Class[_] = _
  @BeanProperty var name: String = _
  @BeanProperty var ctx: ApplicationContext = _
  private val containers = mutable.ListBuffer[KafkaMessageListenerContainer[Integer, String]]()

  override def getObject(): Any = {
    val applicationProperties = ctx.getBean(classOf[ApplicationProperties])
    val endpoint = ctx.getBean(classOf[ReceiverEndpoint])
    val kafkaProperties = applicationProperties.kafka
    val connections: util.Map[String, Connection] = kafkaProperties.connections
    // The class in type needs a public constructor taking one ReceiverEndpoint and must be an
    // AbstractMessageListener, or reflection or the cast throws here.
    val listener = `type`.getConstructor(classOf[ReceiverEndpoint]).newInstance(endpoint).asInstanceOf[AbstractMessageListener[Integer, String]]

    for ((name, connection) <- connections.asScala) {

      // topic name -> target url
      val topics: mutable.Map[String, String] = connection.consumer.topics.asScala
      val topicNames = topics.keys.toArray

      val containerProps = new ContainerProperties(topicNames: _*)
      // A record on topic orders with map entry orders -> url reaches onMessage with that url; a
      // record whose topic is not in the map is ignored.
      containerProps.setMessageListener(listener.createListener(message => {
        topics
          .get(message.topic())
          .fold(())(url => listener.onMessage(message, url))
      }))

      val container = createContainer(containerProps, connection)
      // The connection's map key, not the name field, becomes the container's bean name.
      container.setBeanName(name)
      container.start()
      containers += container
    }

    listener
  }

  implicit val ec: ExecutionContext = ExecutionContext.global

  private def createContainer(containerProps: ContainerProperties, connection: Kafka.Connection) = {
    val props = consumerProps(connection.getConsumer).asJava
    // Entries from the connection's properties map go in after the fixed ones, so the same key
    // there, such as session.timeout.ms, wins.
    props.putAll(connection.getConsumer.properties)
    val cf = new DefaultKafkaConsumerFactory[Integer, String](props)
    new KafkaMessageListenerContainer[Integer, String](cf, containerProps)
  }

  /**
   * The auto-commit interval is converted to milliseconds as a string, and the session timeout is
   * fixed at 30000 ms.
   */
  private def consumerProps(config: ApplicationProperties.Kafka.Connection.Consumer): mutable.Map[String, Object] = {
    mutable.HashMap[String, Object](
      "bootstrap.servers" -> config.getBootstrapServers,
      "group.id" -> config.getGroupId,
      "enable.auto.commit" -> (config.enableAutoCommit: java.lang.Boolean),
      "auto.commit.interval.ms" -> config.autoCommitInterval.toMillis.toString,
      "session.timeout.ms" -> "30000",
      "key.deserializer" -> config.keyDeserializer,
      "value.deserializer" -> config.valueDeserializer)
  }

  /**
   * Reports the listener class before getObject runs, so the context can match the bean by type.
   */
  override def getObjectType(): Class[_] = `type`

  override def isEagerInit(): Boolean = true

  @throws[BeansException]
  override def setApplicationContext(applicationContext: ApplicationContext): Unit = {
    ctx = applicationContext
  }

  /**
   * Stops every container that getObject started.
   */
  override def destroy(): Unit = containers.foreach(_.stop())

  @throws[Exception]
  override def afterPropertiesSet(): Unit = {

  }
}

/*
 * Registers a Retrofit client bean for each @HttpClient interface by plugging these annotation and
 * bean classes into the inherited registrar's hooks.
 */
package com.talratra.httpclient.config

import com.talratra.config.KafkaMiddlewareRegistrar
import com.talratra.httpclient.annotation.{EnableHttpClients, HttpClient}
import org.springframework.beans.factory.support.BeanDefinitionBuilder

/**
 * Registers a RetrofitClientSpecification and a RetrofitClientFactoryBean for every @HttpClient
 * interface under the packages of @EnableHttpClients.
 */
class HttpClientsRegistrar extends KafkaMiddlewareRegistrar {
  override protected def enableAnnotation = classOf[EnableHttpClients]
  override protected def componentAnnotation = classOf[HttpClient]
  override protected def factoryBeanClass = classOf[RetrofitClientFactoryBean]
  override protected def specificationClass = classOf[RetrofitClientSpecification]

  /**
   * Copies the annotation's baseUrl attribute onto the factory bean, whose getObject passes it to
   * Retrofit.Builder.baseUrl.
   */
  override protected def addFactoryBeanProperties(builder: BeanDefinitionBuilder, attributes: java.util.Map[String, AnyRef]): Unit =
    builder.addPropertyValue("baseUrl", attributes.get("baseUrl"))
}

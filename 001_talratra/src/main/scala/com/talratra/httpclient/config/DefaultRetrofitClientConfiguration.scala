/*
 * Supplies two Retrofit beans: a Jackson converter factory built on the context's ObjectMapper,
 * and a Scala call adapter factory.
 */
package com.talratra.httpclient.config

import com.fasterxml.jackson.databind.ObjectMapper
import org.springframework.context.annotation.{Bean, Configuration}
import org.springframework.beans.factory.annotation.Autowired
import retrofit2.adapter.scala.ScalaCallAdapterFactory
import retrofit2.{CallAdapter, Converter}
import retrofit2.converter.jackson.JacksonConverterFactory

@Configuration
class DefaultRetrofitClientConfiguration {

  /**
    * 这里可以设置不同的 Converter.Factory，每次接口调用时，都会调用 converterFactory 对结果进行转换
    */
  @Bean
  @Autowired
  def jacksonConverter(objectMapper: ObjectMapper): Converter.Factory = JacksonConverterFactory.create(objectMapper)

  /**
   * Created with the factory's default settings; Retrofit consults call adapters when a client
   * method's return type is not a plain Call.
   */
  @Bean
  def scalaClassAdapter(): CallAdapter.Factory = ScalaCallAdapterFactory.create
}

package com.talratra.httpclient.config

import org.springframework.beans.factory.FactoryBean
import org.springframework.context.{ApplicationContext, ApplicationContextAware}
import retrofit2.{CallAdapter, Converter, Retrofit}

import scala.beans.BeanProperty

/**
 * Builds the Retrofit client of the interface in `type`, with the converter and call adapter
 * factories of the retrofitContext child context called name.
 */
class RetrofitClientFactoryBean extends FactoryBean[Any] with ApplicationContextAware {
  @BeanProperty var `type`: Class[_] = _
  @BeanProperty var name: String = _
  @BeanProperty var baseUrl: String = _
  @BeanProperty var ctx: ApplicationContext = _

  override def getObject(): Any = {
    val context = ctx.getBean(classOf[RetrofitClientContext])
    val builder = new Retrofit.Builder().baseUrl(baseUrl)
    context.getInstances(name, classOf[Converter.Factory]).values.forEach(f => builder.addConverterFactory(f))
    context.getInstances(name, classOf[CallAdapter.Factory]).values.forEach(f => builder.addCallAdapterFactory(f))
    builder.build.create(`type`)
  }

  override def getObjectType(): Class[_] = `type`

  override def setApplicationContext(applicationContext: ApplicationContext): Unit = ctx = applicationContext
}

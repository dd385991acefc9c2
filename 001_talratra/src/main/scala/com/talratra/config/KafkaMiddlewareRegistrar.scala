package com.talratra.config

import java.lang.annotation.Annotation

import com.talratra.config.annotation.{EnableKafkaMiddleware, KafkaMiddlewareListener}
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition
import org.springframework.beans.factory.support.{BeanDefinitionBuilder, BeanDefinitionRegistry}
import org.springframework.context.annotation.{ClassPathScanningCandidateComponentProvider, ImportBeanDefinitionRegistrar}
import org.springframework.core.`type`.AnnotationMetadata
import org.springframework.core.`type`.filter.AnnotationTypeFilter
import org.springframework.util.{ClassUtils, StringUtils}

import scala.collection.mutable
import scala.jdk.CollectionConverters._

class KafkaMiddlewareRegistrar extends ImportBeanDefinitionRegistrar {
  /**
   * What is scanned for and registered; the HTTP client registrar overrides these.
   */
  protected def enableAnnotation: Class[_ <: Annotation] = classOf[EnableKafkaMiddleware]
  protected def componentAnnotation: Class[_ <: Annotation] = classOf[KafkaMiddlewareListener]
  protected def factoryBeanClass: Class[_] = classOf[KafkaMiddlewareFactoryBean]
  protected def specificationClass: Class[_] = classOf[KafkaMiddlewareSpecification]
  protected def addFactoryBeanProperties(builder: BeanDefinitionBuilder, attributes: java.util.Map[String, AnyRef]): Unit = {}

  override def registerBeanDefinitions(metadata: AnnotationMetadata,
                                       registry: BeanDefinitionRegistry): Unit = {
    // Passing false turns off the default @Component filters, so only the include filter added
    // below selects candidates.
    val scanner = new ClassPathScanningCandidateComponentProvider(false) {
      // 重写 isCandidateComponent 方法，定义了一个自定义的判断逻辑，用于判断候选的 bean 是否合格
      override def isCandidateComponent(beanDefinition: AnnotatedBeanDefinition): Boolean = {
        // 判断标准是：bean 必须是独立的（isIndependent()）并且不是注解（!isAnnotation()）
        beanDefinition.getMetadata.isIndependent && !beanDefinition.getMetadata.isAnnotation
      }
    }
    // KafkaMiddlewareListener.class 添加到扫描器的包含过滤器中
    // 这个过滤器的作用是：只有标注了 @KafkaMiddlewareListener 的 类，才会被识别为候选的 bean
    scanner.addIncludeFilter(new AnnotationTypeFilter(componentAnnotation))

    // 从 metadata 入参中获取所有的 basePackages，就是配置的 @EnableKafkaMiddleware 注解中指定的包
    val basePackages = getBasePackages(metadata)
    // 扫描这些包下的所有类文件
    basePackages.flatMap(e => {
      // 将 basePackages 的结果集转化为 扫描器 scanner 的候选组件集合
      // scanner 收集到所有标注了 @KafkaMiddlewareListener 的类
      scanner.findCandidateComponents(e).asScala
    }) foreach { candidateComponent => {
      // The cast holds because this scanner builds its candidates from annotation metadata.
      val beanDefinition = candidateComponent.asInstanceOf[AnnotatedBeanDefinition]
      // 拿 beanDefinition 的类上面的注解中的属性
      val attributes = beanDefinition.getMetadata.getAnnotationAttributes(componentAnnotation.getCanonicalName)
      // 拿类上面注解 @KafkaMiddlewareListener 的 name 属性值
      val name = attributes.get("name").toString

      // 直接构造了一个新的 Bean 定义，这个 Bean 的类型是 KafkaMiddlewareFactoryBean
      val kafkaMiddlewareFactoryBeanBuilder = BeanDefinitionBuilder.genericBeanDefinition(factoryBeanClass)
      // 这行代码的目的是将 原 Bean 的类型（即 beanDefinition.getBeanClassName()）作为属性，注入到新定义的 Bean 中
      // 也就是说，原始类的信息被存储在新的 Bean 中
      // 这里加入一个属性到 KafkaMiddlewareFactoryBean 类中
      kafkaMiddlewareFactoryBeanBuilder.addPropertyValue("type", beanDefinition.getBeanClassName)
      // Listener names must be unique, because both bean names registered for this class are
      // derived from name.
      kafkaMiddlewareFactoryBeanBuilder.addPropertyValue("name", name)
      addFactoryBeanProperties(kafkaMiddlewareFactoryBeanBuilder, attributes)

      // 将 注解 @KafkaMiddlewareListener 的 configuration 属性传递进去了，使用的是目标 Bean 自身的名字
      registerClientConfiguration(registry, name, attributes.get("configuration"))

      // 以 name 注册 KafkaMiddlewareFactoryBean 的定义
      registry.registerBeanDefinition(name, kafkaMiddlewareFactoryBeanBuilder.getBeanDefinition)
    }}
  }

  /**
   * Combines value, basePackages and the packages of basePackageClasses, skipping blank strings.
   * Only when all three give nothing is the importing class's package used, e.g. com.talratra.App scans
   * com.talratra.
   */
  protected def getBasePackages(importingClassMetadata: AnnotationMetadata): mutable.Set[String] = {
    val attributes: java.util.Map[String, AnyRef] = importingClassMetadata.getAnnotationAttributes(enableAnnotation.getCanonicalName)
    val basePackages: mutable.Set[String] = mutable.HashSet()
    attributes.get("value").asInstanceOf[Array[String]].foreach(pkg => {
      if(StringUtils.hasText(pkg)) {
        basePackages += pkg
      }
    })
    attributes.get("basePackages").asInstanceOf[Array[String]].foreach(pkg => {
      if(StringUtils.hasText(pkg)) {
        basePackages += pkg
      }
    })
    attributes.get("basePackageClasses").asInstanceOf[Array[Class[_]]].foreach(clazz => basePackages += ClassUtils.getPackageName(clazz))
    if (basePackages.isEmpty) {
      basePackages += ClassUtils.getPackageName(importingClassMetadata.getClassName)
    }
    basePackages
  }

  /**
   * The bean name is name plus ".KafkaMiddlewareSpecification", e.g.
   * "orders.KafkaMiddlewareSpecification", so it never collides with the factory bean registered
   * under name alone.
   */
  def registerClientConfiguration(registry: BeanDefinitionRegistry, name: AnyRef, configuration: AnyRef): Unit = {
    val builder = BeanDefinitionBuilder.genericBeanDefinition(specificationClass)
    builder.addConstructorArgValue(name)
    builder.addConstructorArgValue(configuration)
    // 将生成的 bean 定义注册到 spring 容器中
    registry.registerBeanDefinition(name.toString + "." + specificationClass.getSimpleName, builder.getBeanDefinition)
  }
}

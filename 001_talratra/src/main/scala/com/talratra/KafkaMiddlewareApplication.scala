/*
 * Starts the Spring Boot application, first turning an app.config.location option into
 * spring.config.name and spring.config.location arguments. The start method builds the application
 * with classOf[Application] as its source and sets a default profile through DefaultProfileUtil.
 * It then calls the overridden run, which rewrites the argument list before handing it to
 * SpringApplication.run.
 */
package com.talratra

import java.io.File
import java.util

import com.talratra.config.{ApplicationConstants, DefaultProfileUtil}
import org.springframework.boot.{DefaultApplicationArguments, SpringApplication}
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.core.io.ResourceLoader
import org.springframework.core.io.support.PathMatchingResourcePatternResolver

import scala.collection.mutable.ListBuffer

class KafkaMiddlewareApplication(resourceLoader: ResourceLoader, private[this] val primarySources: Class[_]) extends SpringApplication(resourceLoader, primarySources) {

  def this(primarySources: Class[_]) = this(null, primarySources)

  override def run(args: String*): ConfigurableApplicationContext = {
    val argsBuffer: ListBuffer[String] = new ListBuffer[String]
    argsBuffer ++= args
    val arguments = new DefaultApplicationArguments(args:_*)
    // support spring boot configuration name
    if (arguments.containsOption(ApplicationConstants.APPLICATION_CONFIG_LOCATION)) {
      val names = new util.ArrayList[String]
      names.add(ApplicationConstants.SPRING_CONFIG_NAME_DEFAULT)
      val locations = new util.ArrayList[String]
      locations.add(ApplicationConstants.SPRING_CONFIG_LOCATION_DEFAULT)
      val resolver = new PathMatchingResourcePatternResolver(this.getClass.getClassLoader)
      val patterns = arguments.getOptionValues(ApplicationConstants.APPLICATION_CONFIG_LOCATION)
      patterns.forEach((e: String) => {
        var location = e
        // A pattern such as conf/app-dev.yml on a system using / adds its directory conf/ as a
        // location, while a pattern with no separator is added whole.
        if (e.contains(File.separator)) location = e.substring(0, e.lastIndexOf(File.separator) + 1)
        locations.add(location)
        resolver.getResources(e).foreach(resource => if (resource.isReadable) {
          val filename = resource.getFilename
          // Drops the last extension and every "-dev", so app-dev.yml gives the name app; names
          // already collected, including the default application, are not added twice.
          val name = filename.substring(0, filename.lastIndexOf(".")).replace("-dev", "")
          if (!names.contains(name)) names.add(name)
        })
      })
      if (names.size > 0) argsBuffer += "--" + ApplicationConstants.SPRING_CONFIG_NAME + "=" + String.join(",", names)
      if (locations.size > 0) argsBuffer += "--" + ApplicationConstants.SPRING_CONFIG_LOCATION_NAME + "=" + String.join(",", locations)
    }
    // The caller's own arguments come first and the built config options are appended after them.
    super.run(argsBuffer.toArray:_*)
  }
}

object KafkaMiddlewareApplication {

  def main(args: Array[String]): Unit = start(args: _*)

  def start(args: String*): ConfigurableApplicationContext = {
    val app = new KafkaMiddlewareApplication(classOf[Application])
    DefaultProfileUtil.addDefaultProfile(app)
    app.run(args: _*)
  }
}

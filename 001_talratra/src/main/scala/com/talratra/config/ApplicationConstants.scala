package com.talratra.config

/**
 * Application constants.
 */
object ApplicationConstants {
  // Profile for the development environment
  val SPRING_PROFILE_DEVELOPMENT = "dev"

  // Profile for the application on the test environment
  val SPRING_PROFILE_TEST = "test"

  // Profile for running in production
  val SPRING_PROFILE_PRODUCTION = "prod"

  // Profile used when deploying to a cloud platform
  val SPRING_PROFILE_CLOUD = "cloud"

  // Profile used when deploying to Heroku cloud platform
  val SPRING_PROFILE_HEROKU = "heroku"

  // Profile used when deploying to AWS ECS
  val SPRING_PROFILE_AWS_ECS = "aws-ecs"

  // Spring profile used when Swagger is enabled
  val SPRING_PROFILE_SWAGGER = "swagger"

  // Spring profile used when liquibase is disabled
  val SPRING_PROFILE_NO_LIQUIBASE = "no-liquibase"

  // Spring profile used when application is running on Kubernetes
  val SPRING_PROFILE_K8S = "k8s"

  /**
   * Property keys passed to Spring Boot as command-line options by KafkaMiddlewareApplication.run.
   */
  val SPRING_CONFIG_LOCATION_NAME = "spring.config.location"
  val SPRING_CONFIG_LOCATION_DEFAULT = "classpath:./config/"
  val SPRING_CONFIG_NAME = "spring.config.name"
  val SPRING_CONFIG_NAME_DEFAULT = "application"
  /**
   * Option read by KafkaMiddlewareApplication. Its values are resource patterns, and each adds a
   * config location plus one name per matched file.
   */
  val APPLICATION_CONFIG_LOCATION = "app.config.location"

}

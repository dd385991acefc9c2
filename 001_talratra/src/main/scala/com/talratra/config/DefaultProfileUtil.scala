package com.talratra.config

import org.springframework.boot.SpringApplication

object DefaultProfileUtil {
  private final val SPRING_PROFILE_DEFAULT = "spring.profiles.default"

  /**
   * Set a default to use when no profile is configured.
   */
  def addDefaultProfile(app: SpringApplication): Unit = {
    val defProperties = new java.util.HashMap[String, Object]
    defProperties.put(SPRING_PROFILE_DEFAULT, ApplicationConstants.SPRING_PROFILE_DEVELOPMENT)
    // Replaces any default properties set earlier on app. The "dev" default applies only when no
    // active profile is set.
    app.setDefaultProperties(defProperties)
  }
}

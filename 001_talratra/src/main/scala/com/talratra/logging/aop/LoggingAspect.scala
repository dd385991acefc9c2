package com.talratra.logging.aop

import java.util

import com.talratra.config.ApplicationConstants
import org.aspectj.lang.{JoinPoint, ProceedingJoinPoint}
import org.aspectj.lang.annotation._
import org.slf4j.LoggerFactory
import org.springframework.core.env.{Environment, Profiles}

/**
 * Logs entry, exit and failures of matched service methods, and reads the Spring Environment only
 * to choose how much detail an exception log gets.
 */
@Aspect
class LoggingAspect(private val env: Environment) {

  import LoggingAspect.log

  @Pointcut("within(@org.springframework.stereotype.Service *)")
  def springBeanPointcut(): Unit = {

  }

  @Pointcut("within(com.talratra.kafka.service..*)")
  def applicationPackagePointcut(): Unit = {
  }

  /**
   * Runs after a matched method throws, and the exception still propagates, so an
   * IllegalArgumentException can be logged both here and in logAround.
   */
  @AfterThrowing(pointcut="applicationPackagePointcut() && springBeanPointcut()",throwing="e")
  def logAfterThrowing(joinPoint: JoinPoint, e: Throwable): Unit = {
    // In dev, the trailing exception argument makes SLF4J also log the full stack trace.
    if (env.acceptsProfiles(Profiles.of(ApplicationConstants.SPRING_PROFILE_DEVELOPMENT))) {
      log.error("Exception in {}.{}() with cause = '{}' and exception = '{}'",
        joinPoint.getSignature.getDeclaringTypeName,
        joinPoint.getSignature.getName,
        if (e.getCause != null) e.getCause else "NULL", e.getMessage, e)

    } else {
      // Outside the development profile only the cause is logged, with no message or stack trace.
      log.error("Exception in {}.{}() with cause = {}",
        joinPoint.getSignature.getDeclaringTypeName,
        joinPoint.getSignature.getName,
        if (e.getCause != null) e.getCause else "NULL")
    }
  }

  @Around("applicationPackagePointcut() && springBeanPointcut()")
  @throws[Throwable]
  def logAround(joinPoint: ProceedingJoinPoint): AnyRef = {
    // Guards skip building the argument string when debug is off.
    if (log.isDebugEnabled) {
      log.debug("Enter: {}.{}() with argument[s] = {}",
        joinPoint.getSignature.getDeclaringTypeName,
        joinPoint.getSignature.getName, util.Arrays.toString(joinPoint.getArgs))
    }
    try {
      // Runs the target method; its value must be passed back at the end, or callers would receive
      // a different result.
      val result = joinPoint.proceed
      if (log.isDebugEnabled) {
        log.debug("Exit: {}.{}() with result = {}",
          joinPoint.getSignature.getDeclaringTypeName,
          joinPoint.getSignature.getName,
          result)
      }
      result
    } catch {
      // Only IllegalArgumentException is logged here, then rethrown unchanged.
      case e: IllegalArgumentException =>
        // Arguments are logged at error level even when debug is off.
        log.error("Illegal argument: {} in {}.{}()", util.Arrays.toString(joinPoint.getArgs),
          joinPoint.getSignature.getDeclaringTypeName, joinPoint.getSignature.getName)
        throw e
    }
  }
}

object LoggingAspect {
  /**
   * One logger, named after the aspect class, shared by every instance.
   */
  private val log = LoggerFactory.getLogger(classOf[LoggingAspect])
}

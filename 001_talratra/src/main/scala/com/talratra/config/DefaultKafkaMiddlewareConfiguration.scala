/*
 * Empty configuration class used as the default by KafkaMiddlewareContext.
 */
package com.talratra.config

class DefaultKafkaMiddlewareConfiguration {}

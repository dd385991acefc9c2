/*
 * Runtime-retained annotation for classes, carrying a required name and optional configuration
 * classes that reflection can read.
 */
package com.talratra.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface KafkaMiddlewareListener {
    String name();

    // When omitted, this is an empty array rather than null.
    Class<?>[] configuration() default {};
}

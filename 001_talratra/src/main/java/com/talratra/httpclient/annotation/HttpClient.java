/*
 * Type-level annotation that requires a name and base URL and accepts optional configuration
 * classes.
 */
package com.talratra.httpclient.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
public @interface HttpClient {

    String name();

    Class<?>[] configuration() default {};

    String baseUrl();
}

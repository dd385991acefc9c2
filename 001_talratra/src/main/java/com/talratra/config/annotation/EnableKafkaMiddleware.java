package com.talratra.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.talratra.config.KafkaMiddlewareRegistrar;
import org.springframework.context.annotation.Import;

/**
 * Scans the given packages (by default the annotated class's package) for
 * {@link KafkaMiddlewareListener} classes and registers them.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import(KafkaMiddlewareRegistrar.class)
public @interface EnableKafkaMiddleware {
    String[] value() default {};

    String[] basePackages() default {};

    Class<?>[] basePackageClasses() default {};
}

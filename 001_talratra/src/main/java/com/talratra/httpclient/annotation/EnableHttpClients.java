package com.talratra.httpclient.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.talratra.httpclient.config.HttpClientsRegistrar;
import org.springframework.context.annotation.Import;

/**
 * Scans the given packages (by default the annotated class's package) for {@link HttpClient}
 * interfaces and registers a client for each.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import(HttpClientsRegistrar.class)
public @interface EnableHttpClients {
    String[] value() default {};

    String[] basePackages() default {};

    Class<?>[] basePackageClasses() default {};
}

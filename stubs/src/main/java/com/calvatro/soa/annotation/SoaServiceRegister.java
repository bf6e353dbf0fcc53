// Stand-in for the platform's SOA provider registration. No SOA registry exists here: the class is an
// ordinary Spring bean (the mark is a @Component) reachable through its interface.
package com.calvatro.soa.annotation;

import org.springframework.stereotype.Component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Component
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SoaServiceRegister {
    Class<?> interfaceClass() default void.class;
}

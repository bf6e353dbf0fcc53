// Stand-in for the platform's plug-in extension point mark. No plug-ins exist here, so the marked
// method always runs its own body.
package com.calvatro.application.plugin.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Plugable {
}

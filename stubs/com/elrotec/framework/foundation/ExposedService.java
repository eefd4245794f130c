/*
 * Stand-in for the host plug-in framework (not rebuilt here): the annotation by which the host
 * finds the class that serves an API interface.
 */
package com.elrotec.framework.foundation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExposedService {
    String name();

    String impl();
}

/*
 * Stand-in for the plug-in platform's Feature annotation, which is not part of this project.
 */
package com.epages.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a plug-in and the plug-ins it depends on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Feature {

    String value();

    String[] dependencies() default {};

}

/*
 * Stand-in for the framework annotation of the same name, which no registry serves: the pattern
 * that names an instance, for example "%s|name".
 */
package com.haulmont.chile.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NamePattern {
    String value();
}

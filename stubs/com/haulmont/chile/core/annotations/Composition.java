/*
 * Stand-in for the framework annotation of the same name, which no registry serves: marks a
 * reference whose elements are parts of the owner.
 */
package com.haulmont.chile.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Composition {
}

/*
 * Stand-in for the framework interface of the same name, which no registry serves: marks an entity
 * class that was enhanced after compilation.
 */
package com.haulmont.cuba.core.sys;

public interface CubaEnhanced {
}

/*
 * Stand-in for the framework enum of the same name, which no registry serves.
 */
package com.haulmont.cuba.core.global;

public enum DeletePolicy {
    /** The referred entities are deleted with their owner. */
    CASCADE
}

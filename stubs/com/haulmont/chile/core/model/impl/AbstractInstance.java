/*
 * Stand-in for the framework class of the same name, which no registry serves: the base of every
 * instance, which keeps the listeners that hear of its property changes.
 */
package com.haulmont.chile.core.model.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    protected transient List<PropertyChangeListener> propertyChangeListeners;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new ArrayList<>();
        }
        propertyChangeListeners.add(listener);
    }

    /** Tells each listener that the property went from prev to curr. */
    public void propertyChanged(String property, Object prev, Object curr) {
        if (propertyChangeListeners != null) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, property, prev, curr);
            for (PropertyChangeListener listener : propertyChangeListeners) {
                listener.propertyChange(event);
            }
        }
    }
}

/*
 * Stand-in for the framework class of the same name, which no registry serves: the mapped
 * superclass of the entities. It holds the UUID key and the change-tracking and fetch-group state
 * that EclipseLink's weaving gives a woven class, and answers _persistence_get / _persistence_set
 * for its own attribute id.
 */
package com.haulmont.cuba.core.entity;

import com.haulmont.chile.core.model.impl.AbstractInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.descriptors.changetracking.ChangeTracker;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.queries.FetchGroupTracker;
import org.eclipse.persistence.sessions.Session;

@MappedSuperclass
public abstract class StandardEntity extends AbstractInstance implements Cloneable, ChangeTracker, FetchGroupTracker {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID", length = 36)
    protected String id = UUID.randomUUID().toString();

    protected transient PropertyChangeListener _persistence_listener;

    protected FetchGroup _persistence_fetchGroup;

    protected boolean _persistence_shouldRefreshFetchGroup;

    protected transient Session _persistence_session;

    protected transient Object _persistence_primaryKey;

    public Object _persistence_get(String attributeName) {
        return attributeName == "id" ? this.id : null;
    }

    public void _persistence_set(String attributeName, Object value) {
        if (attributeName == "id") {
            this.id = (String)value;
        }
    }

    /** A plain copy, as the host makes for its working copies. */
    public Object _persistence_shallow_clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** A copy for the application: it runs the _persistence_post_clone chain. */
    @Override
    public Object clone() {
        return ((StandardEntity)this._persistence_shallow_clone())._persistence_post_clone();
    }

    /** The copy hears none of the source's propertyChanged listeners. */
    public Object _persistence_post_clone() {
        this.propertyChangeListeners = null;
        return this;
    }

    public PropertyChangeListener _persistence_getPropertyChangeListener() {
        return this._persistence_listener;
    }

    public void _persistence_setPropertyChangeListener(PropertyChangeListener listener) {
        this._persistence_listener = listener;
    }

    /** Tells the host's change listener, when there is one, that the attribute changed. */
    public void _persistence_propertyChange(String name, Object oldValue, Object newValue) {
        if (this._persistence_listener != null && oldValue != newValue) {
            this._persistence_listener.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
        }
    }

    /** An attribute that was not fetched is loaded while attached and refused when detached. */
    public void _persistence_checkFetched(String attributeName) {
        if (!this._persistence_isAttributeFetched(attributeName)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attributeName);
        }
    }

    public void _persistence_checkFetchedForSet(String attributeName) {
        if (!this._persistence_isAttributeFetched(attributeName)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attributeName);
        }
    }

    public boolean _persistence_isAttributeFetched(String attributeName) {
        return this._persistence_fetchGroup == null || this._persistence_fetchGroup.containsAttributeInternal(attributeName);
    }

    public FetchGroup _persistence_getFetchGroup() {
        return this._persistence_fetchGroup;
    }

    public void _persistence_setFetchGroup(FetchGroup fetchGroup) {
        this._persistence_fetchGroup = fetchGroup;
    }

    public void _persistence_resetFetchGroup() {
    }

    public boolean _persistence_shouldRefreshFetchGroup() {
        return this._persistence_shouldRefreshFetchGroup;
    }

    public void _persistence_setShouldRefreshFetchGroup(boolean shouldRefreshFetchGroup) {
        this._persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup;
    }

    public Session _persistence_getSession() {
        return this._persistence_session;
    }

    public void _persistence_setSession(Session session) {
        this._persistence_session = session;
    }
}

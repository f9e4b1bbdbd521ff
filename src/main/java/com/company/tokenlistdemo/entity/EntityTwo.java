/*
 * Persistent child entity with a name and a lazily loaded many-to-one reference to its owning
 * EntityOne, stored in column ENTITY_ONE_ID. The name follows the same pattern as EntityOne:
 * public accessors call fetch-checked _persistence_ accessors that notify the change listener, and
 * setters raise propertyChanged only on a real change. The reference is also backed by a value
 * holder. The entityOne field is a copy that is refreshed from the holder on every checked read
 * and write. The whole holder can be swapped through _persistence_set_entityOne_vh. Cloning
 * duplicates the holder and clears the session-bound state.
 */
package com.company.tokenlistdemo.entity;

import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface;
import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedLazy;

@NamePattern("%s|name")
@Table(name = "TOKENLISTDEMO_ENTITY_TWO")
@Entity(name = "tokenlistdemo$EntityTwo")
public class EntityTwo extends StandardEntity implements PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedLazy, PersistenceWeavedChangeTracking, CubaEnhanced {
    private static final long serialVersionUID = -1669904448377240667L;

    @Column(name = "NAME")
    protected String name;

    /**
     * With LAZY fetching, the owner can stay unloaded until it is first read through the value
     * holder below.
     */
    @JoinColumn(name = "ENTITY_ONE_ID")
    @ManyToOne(fetch = FetchType.LAZY)
    protected EntityOne entityOne;

    public void setName(String name) {
        String __oldValue = this.getName();
        this._persistence_set_name(name);
        if (!Objects.equals(__oldValue, name)) {
            this.propertyChanged("name", __oldValue, name);
        }

    }

    public String getName() {
        return this._persistence_get_name();
    }

    public void setEntityOne(EntityOne entityOne) {
        // Calling the getter here can load the owner through the holder, so the event always
        // carries the owner that was in place before.
        EntityOne __oldValue = this.getEntityOne();
        this._persistence_set_entityOne(entityOne);
        if (!Objects.equals(__oldValue, entityOne)) {
            this.propertyChanged("entityOne", __oldValue, entityOne);
        }

    }

    public EntityOne getEntityOne() {
        return this._persistence_get_entityOne();
    }

    /**
     * The holder is cloned, not shared, so setting the owner on the copy does not change the
     * source's holder. A null holder is left null and is created on first use.
     */
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        if (this._persistence_entityOne_vh != null) {
            this._persistence_entityOne_vh = (WeavedAttributeValueHolderInterface)this._persistence_entityOne_vh.clone();
        }

        this._persistence_listener = null;
        this._persistence_fetchGroup = null;
        this._persistence_session = null;
        this._persistence_primaryKey = null;
        return this;
    }

    public Object _persistence_new(PersistenceObject factory) {
        return new EntityTwo();
    }

    public Object _persistence_get(String attributeName) {
        if (attributeName == "name") {
            return this.name;
        } else {
            // Like the name branch, this uses a reference comparison. Any name other than the two
            // literals goes to StandardEntity.
            return attributeName == "entityOne" ? this.entityOne : super._persistence_get(attributeName);
        }
    }

    public void _persistence_set(String attributeName, Object value) {
        if (attributeName == "name") {
            this.name = (String)value;
        } else if (attributeName == "entityOne") {
            this.entityOne = (EntityOne)value;
        } else {
            super._persistence_set(attributeName, value);
        }

    }

    public String _persistence_get_name() {
        this._persistence_checkFetched("name");
        return this.name;
    }

    public void _persistence_set_name(String name) {
        this._persistence_checkFetchedForSet("name");
        this._persistence_propertyChange("name", this.name, name);
        this.name = name;
    }

    /**
     * This field is not mapped to a column and is left out of XML binding; it holds only the
     * runtime holder for entityOne.
     */
    @Transient
    @XmlTransient
    protected WeavedAttributeValueHolderInterface _persistence_entityOne_vh;

    /**
     * The holder is created only once and starts with the field's current value. The newly-created
     * flag makes the next _persistence_get_entityOne_vh call sync the field and the holder.
     */
    protected void _persistence_initialize_entityOne_vh() {
        if (this._persistence_entityOne_vh == null) {
            this._persistence_entityOne_vh = new ValueHolder(this.entityOne);
            this._persistence_entityOne_vh.setIsNewlyWeavedValueHolder(true);
        }

    }

    public WeavedAttributeValueHolderInterface _persistence_get_entityOne_vh() {
        this._persistence_initialize_entityOne_vh();
        // A new holder, or one coordinated with the property, is checked against the checked
        // getter. If the two differ as instances, the value goes through the setter so both sides
        // agree before the holder is returned.
        if (this._persistence_entityOne_vh.isCoordinatedWithProperty() || this._persistence_entityOne_vh.isNewlyWeavedValueHolder()) {
            EntityOne newEntityOne = this._persistence_get_entityOne();
            if (newEntityOne != this._persistence_entityOne_vh.getValue()) {
                this._persistence_set_entityOne(newEntityOne);
            }
        }

        return this._persistence_entityOne_vh;
    }

    public void _persistence_set_entityOne_vh(WeavedAttributeValueHolderInterface valueHolder) {
        this._persistence_entityOne_vh = valueHolder;
        // When the new holder already has a value, it is copied into the field through the setter,
        // but only if it is a different instance from the current one.
        if (valueHolder.isInstantiated()) {
            EntityOne newEntityOne = this._persistence_get_entityOne();
            Object actualEntityOne = valueHolder.getValue();
            if (newEntityOne != actualEntityOne) {
                this._persistence_set_entityOne((EntityOne)actualEntityOne);
            }
        } else {
            // For a holder that is not yet loaded, the field is cleared so it holds no stale
            // owner. The next checked read fills it from the holder.
            this.entityOne = null;
        }

    }

    public EntityOne _persistence_get_entityOne() {
        this._persistence_checkFetched("entityOne");
        this._persistence_initialize_entityOne_vh();
        // The holder, not the field, holds the authoritative value. Each read copies the holder's
        // value into the field, so the field never lags behind a holder that was loaded or
        // replaced.
        this.entityOne = (EntityOne)this._persistence_entityOne_vh.getValue();
        return this.entityOne;
    }

    public void _persistence_set_entityOne(EntityOne entityOne) {
        this._persistence_checkFetchedForSet("entityOne");
        this._persistence_initialize_entityOne_vh();
        // The field is refreshed from the holder before the notification, so the listener gets the
        // holder's current owner as the old value.
        this.entityOne = (EntityOne)this._persistence_entityOne_vh.getValue();
        this._persistence_propertyChange("entityOne", this.entityOne, entityOne);
        this.entityOne = entityOne;
        // The field and the holder are both updated, so later reads through either one return the
        // same owner.
        this._persistence_entityOne_vh.setValue(entityOne);
    }
}

/*
 * Persistent entity with a name and a set of EntityTwo children that point back to it through
 * their entityOne field; deleting it also deletes those children. The public getters and setters
 * go through the _persistence_ accessors. Those accessors check that the attribute was fetched
 * before reading or writing it, and they notify the persistence change listener. The public
 * setters also raise propertyChanged when the value really changed. _persistence_get and
 * _persistence_set read and write the raw fields by name without these checks, and hand any other
 * name to StandardEntity.
 */
package com.company.tokenlistdemo.entity;

import com.haulmont.chile.core.annotations.Composition;
import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.entity.annotation.OnDelete;
import com.haulmont.cuba.core.global.DeletePolicy;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.util.Objects;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;

@NamePattern("%s|name")
@Table(name = "TOKENLISTDEMO_ENTITY_ONE")
@Entity(name = "tokenlistdemo$EntityOne")
public class EntityOne extends StandardEntity implements PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedChangeTracking, CubaEnhanced {
    private static final long serialVersionUID = 8917520300966856213L;

    @Column(name = "NAME")
    protected String name;

    @OnDelete(DeletePolicy.CASCADE)
    @Composition
    @OneToMany(mappedBy = "entityOne")
    protected Set<EntityTwo> entitiesTwo;

    public void setEntitiesTwo(Set<EntityTwo> entitiesTwo) {
        // The old value is read through the getter, not the field, so the fetch check runs before
        // anything is written.
        Set __oldValue = this.getEntitiesTwo();
        this._persistence_set_entitiesTwo(entitiesTwo);
        // Objects.equals on two sets compares their contents. Replacing {a, b} with a new set that
        // holds {a, b} stores the new reference but raises no propertyChanged.
        if (!Objects.equals(__oldValue, entitiesTwo)) {
            this.propertyChanged("entitiesTwo", __oldValue, entitiesTwo);
        }

    }

    public Set<EntityTwo> getEntitiesTwo() {
        return this._persistence_get_entitiesTwo();
    }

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

    /**
     * After the superclass step, the copy's listener, fetch group, session and primary key are set
     * to null, so the copy shares none of them with the source.
     */
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        this._persistence_listener = null;
        this._persistence_fetchGroup = null;
        this._persistence_session = null;
        this._persistence_primaryKey = null;
        return this;
    }

    public Object _persistence_new(PersistenceObject factory) {
        return new EntityOne();
    }

    /**
     * Names are compared with ==, so they match only when the caller passes the same interned
     * string as these literals. Any other name falls through to the superclass.
     */
    public Object _persistence_get(String attributeName) {
        if (attributeName == "entitiesTwo") {
            return this.entitiesTwo;
        } else if (attributeName == "name") {
            return this.name;
        } else {
            return super._persistence_get(attributeName);
        }
    }

    public void _persistence_set(String attributeName, Object value) {
        if (attributeName == "entitiesTwo") {
            this.entitiesTwo = (Set)value;
        } else if (attributeName == "name") {
            this.name = (String)value;
        } else {
            super._persistence_set(attributeName, value);
        }

    }

    public Set _persistence_get_entitiesTwo() {
        this._persistence_checkFetched("entitiesTwo");
        return this.entitiesTwo;
    }

    public void _persistence_set_entitiesTwo(Set entitiesTwo) {
        this._persistence_checkFetchedForSet("entitiesTwo");
        // The listener gets this.entitiesTwo as the old value, so it must be called before the
        // field is overwritten.
        this._persistence_propertyChange("entitiesTwo", this.entitiesTwo, entitiesTwo);
        this.entitiesTwo = entitiesTwo;
    }

    public String _persistence_get_name() {
        this._persistence_checkFetched("name");
        return this.name;
    }

    /**
     * The fetch check runs first, so a write to an attribute that was not fetched is refused
     * before the listener sees any change.
     */
    public void _persistence_set_name(String name) {
        this._persistence_checkFetchedForSet("name");
        this._persistence_propertyChange("name", this.name, name);
        this.name = name;
    }
}

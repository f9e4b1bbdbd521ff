/*
 * Exercises EntityOne and EntityTwo against EclipseLink on the tokenlistdemo unit, with a new
 * factory per test from open and close. Rows are made through Example.store and read back through
 * fresh, which empties EclipseLink's identity maps so reads reach the database. partial loads a
 * child with one attribute fetched, and detach serializes it so the transient session and
 * listeners are lost while the fetch group stays. Listeners add their events to heard, and the
 * tests check what was reported by inspecting that list.
 */
package com.company.tokenlistdemo.entity;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.eclipse.persistence.config.QueryHints;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.sessions.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.company.tokenlistdemo.Example.store;
import static org.junit.Assert.*;

/** Runs the entities in their host: EclipseLink on the tokenlistdemo persistence unit. */
public class EntitiesTest {
    private EntityManagerFactory emf;
    /**
     * Collects each event from listeners the tests register, either by addPropertyChangeListener
     * or as the host's change listener; JUnit makes a new instance per test, so the list starts
     * empty each time.
     */
    private final List<PropertyChangeEvent> heard = new ArrayList<>();

    @Before
    public void open() {
        emf = Persistence.createEntityManagerFactory("tokenlistdemo");
    }

    @After
    public void close() {
        emf.close();
    }

    /** A new EntityManager that reads from the database, not from the shared cache. */
    private EntityManager fresh() {
        // Initializing all identity maps drops every cached object of the session, so the next
        // find builds a new instance from the row instead of reusing one left from store.
        emf.unwrap(Session.class).getIdentityMapAccessor().initializeAllIdentityMaps();
        return emf.createEntityManager();
    }

    private Object id(Object entity) {
        return emf.getPersistenceUnitUtil().getIdentifier(entity);
    }

    private EntityTwo firstChild(EntityOne owner) {
        // Takes whichever child the set yields first; every call here is on an owner stored with
        // exactly one child.
        return owner.getEntitiesTwo().iterator().next();
    }

    private EntityTwo partial(EntityManager em, EntityTwo child, String attribute) {
        FetchGroup fetchGroup = new FetchGroup();
        fetchGroup.addAttribute(attribute);
        // The FETCH_GROUP hint loads only the named attribute, so _persistence_isAttributeFetched
        // reports the others as unfetched.
        return em.find(EntityTwo.class, id(child), Collections.singletonMap(QueryHints.FETCH_GROUP, fetchGroup));
    }

    /** A serialized copy, which carries no session. */
    private static EntityTwo detach(EntityTwo entity) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The round trip leaves the transient fields (session, host listener,
            // propertyChangeListeners) empty while the non-transient fetch group survives, so the
            // copy still knows what was not fetched.
            out.writeObject(entity);
        }
        return (EntityTwo)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void storesAndLoadsOwnerWithChildren() {
        EntityOne owner = store(emf, "one", "a", "b");
        EntityOne loaded = fresh().find(EntityOne.class, id(owner));
        assertEquals("one", loaded.getName());
        Set<String> names = new HashSet<>();
        for (EntityTwo child : loaded.getEntitiesTwo()) {
            names.add(child.getName());
            // One EntityManager returns one instance per row, so each child's back-reference is
            // the loaded owner itself.
            assertSame(loaded, child.getEntityOne());
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), names);
    }

    @Test
    public void nameChangeIsHeardOnlyWhenItChangesAndIsStored() {
        EntityOne owner = store(emf, "one");
        EntityManager em = fresh();
        EntityOne managed = em.find(EntityOne.class, id(owner));
        managed.addPropertyChangeListener(heard::add);
        em.getTransaction().begin();
        // Setting the name it already has must report nothing; only the real change to renamed
        // gives the single event checked after commit.
        managed.setName("one");
        assertTrue(heard.isEmpty());
        managed.setName("renamed");
        em.getTransaction().commit();
        assertEquals(1, heard.size());
        assertEquals("name", heard.get(0).getPropertyName());
        assertEquals("one", heard.get(0).getOldValue());
        assertEquals("renamed", heard.get(0).getNewValue());
        // Read through fresh, this checks that the commit wrote the new name to the database, not
        // just to the instance.
        assertEquals("renamed", fresh().find(EntityOne.class, id(owner)).getName());
    }

    @Test
    public void replacingChildrenByAnEqualSetStoresItSilently() {
        EntityOne managed = fresh().find(EntityOne.class, id(store(emf, "one", "a", "b")));
        // The copy holds the same child instances, so it equals the current set: the field takes
        // the new set object, yet no change is reported.
        Set<EntityTwo> same = new HashSet<>(managed.getEntitiesTwo());
        managed.addPropertyChangeListener(heard::add);
        managed.setEntitiesTwo(same);
        assertSame(same, managed.getEntitiesTwo());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void ownerIsLoadedLazilyAndNewOwnerIsStored() {
        EntityTwo stored = firstChild(store(emf, "first", "a"));
        EntityOne second = store(emf, "second");
        EntityManager em = fresh();
        EntityTwo child = em.find(EntityTwo.class, id(stored));
        // Right after find, the owner's value holder is not instantiated, so the reference is
        // lazy.
        assertFalse(child._persistence_entityOne_vh.isInstantiated());
        child.addPropertyChangeListener(heard::add);
        em.getTransaction().begin();
        EntityOne target = em.find(EntityOne.class, id(second));
        child.setEntityOne(target);
        em.getTransaction().commit();
        // The old value in the event is the first owner, so setting the reference loads the
        // previous owner through the holder before reporting.
        assertEquals("first", ((EntityOne)heard.get(0).getOldValue()).getName());
        assertSame(target, child.entityOne);
        assertSame(target, child._persistence_entityOne_vh.getValue());
        assertEquals("second", fresh().find(EntityTwo.class, id(stored)).getEntityOne().getName());
    }

    @Test
    public void swappedOwnerHolderIsCopiedOrClearsTheField() {
        EntityTwo stored = firstChild(store(emf, "first", "a"));
        EntityOne second = store(emf, "second");
        EntityTwo child = new EntityTwo();
        // An instantiated holder has its value copied into the field, whereas the holder of a
        // freshly found child is not instantiated, so the field is cleared and getEntityOne then
        // loads first through that holder.
        child._persistence_set_entityOne_vh(new ValueHolder(second));
        assertSame(second, child.entityOne);
        child._persistence_set_entityOne_vh(fresh().find(EntityTwo.class, id(stored))._persistence_entityOne_vh);
        assertNull(child.entityOne);
        assertEquals("first", child.getEntityOne().getName());
    }

    @Test
    public void unfetchedAttributeLoadsWhileAttachedAndIsRefusedWhenDetached() throws Exception {
        EntityTwo stored = firstChild(store(emf, "one", "a"));
        // While the EntityManager from fresh is open, reading the unfetched owner loads it on
        // demand.
        assertEquals("one", partial(fresh(), stored, "name").getEntityOne().getName());

        // The detached copy keeps a fetch group naming only name but has no session, so reads and
        // writes of entityOne are expected to throw IllegalStateException before any listener
        // hears of them.
        EntityTwo detached = detach(partial(fresh(), stored, "name"));
        detached.addPropertyChangeListener(heard::add);
        try {
            detached.getEntityOne();
            fail("read of an unfetched attribute while detached");
        } catch (IllegalStateException expected) {
        }
        try {
            detached.setEntityOne(new EntityOne());
            fail("write of an unfetched attribute while detached");
        } catch (IllegalStateException expected) {
        }
        assertTrue(heard.isEmpty());
        assertEquals("a", detached.getName());
        // name was fetched, so it reads and writes normally, and that write is the one event
        // heard.
        detached.setName("b");
        assertEquals("b", detached.getName());
        assertEquals(1, heard.size());
    }

    @Test
    public void cloneSharesNoSessionStateListenersOrHolder() {
        EntityTwo stored = firstChild(store(emf, "one", "a"));
        // Fetching only entityOne gives source a fetch group, and getEntityOne instantiates its
        // holder, so both are present to be shared or not.
        EntityTwo source = partial(fresh(), stored, "entityOne");
        source.getEntityOne();
        source.addPropertyChangeListener(heard::add);
        EntityTwo copy = (EntityTwo)source.clone();
        // The copy is expected to start with no host listener, fetch group or session, while
        // source keeps all three.
        assertNull(copy._persistence_getPropertyChangeListener());
        assertNull(copy._persistence_getFetchGroup());
        assertNull(copy._persistence_getSession());
        assertNotNull(source._persistence_getPropertyChangeListener());
        assertNotNull(source._persistence_getFetchGroup());
        assertNotNull(source._persistence_getSession());
        // Changes to the copy reach none of source's listeners and leave source's owner as one, so
        // the copy does not share source's value holder.
        copy.setName("copy");
        copy.setEntityOne(new EntityOne());
        assertTrue(heard.isEmpty());
        assertEquals("one", source.getEntityOne().getName());

        // _persistence_shallow_clone is a plain field copy, so the listener and value holder are
        // the same objects as source's.
        EntityTwo working = (EntityTwo)source._persistence_shallow_clone();
        assertSame(source._persistence_getPropertyChangeListener(), working._persistence_getPropertyChangeListener());
        assertSame(source._persistence_entityOne_vh, working._persistence_entityOne_vh);
    }

    @Test
    public void rawAccessByInternedNameOnlySkipsChecksAndListeners() throws Exception {
        EntityOne owner = store(emf, "one", "a");
        EntityTwo stored = firstChild(owner);
        EntityTwo detached = detach(partial(fresh(), stored, "name"));
        detached.addPropertyChangeListener(heard::add);
        // heard is installed as the host listener too, so a raw write would be recorded if it
        // reported anything.
        detached._persistence_setPropertyChangeListener(heard::add);
        // entityOne was not fetched, yet raw get answers null instead of throwing, so raw access
        // skips the fetch check.
        assertNull(detached._persistence_get("entityOne"));
        detached._persistence_set("entityOne", owner);
        assertSame(owner, detached._persistence_get("entityOne"));
        detached._persistence_set("name", "raw");
        assertEquals("raw", detached._persistence_get("name"));
        // Neither raw write was heard, so raw access also bypasses both kinds of listener.
        assertTrue(heard.isEmpty());

        // Attribute names are compared with ==, so a String equal to "name" but not the interned
        // literal matches nothing: the set is ignored and the get answers null.
        String name = new String("name");
        detached._persistence_set(name, "ignored");
        assertNull(detached._persistence_get(name));
        assertEquals("raw", detached.getName());
        // The literal "id" is answered by the base class on both entity types, while the
        // non-interned name misses on each.
        assertEquals(id(stored), detached._persistence_get("id"));
        assertNull(owner._persistence_get(name));
        assertEquals(id(owner), owner._persistence_get("id"));
    }

    @Test
    public void removingAnOwnerRemovesItsChildrenOnly() {
        EntityOne removed = store(emf, "removed", "a", "b");
        EntityOne kept = store(emf, "kept", "c");
        EntityManager em = fresh();
        em.getTransaction().begin();
        em.remove(em.find(EntityOne.class, id(removed)));
        em.getTransaction().commit();
        EntityManager reader = fresh();
        assertNull(reader.find(EntityOne.class, id(removed)));
        // The in-memory owner from store still lists its children, giving the keys to look up;
        // each must be gone from the database.
        for (EntityTwo child : removed.getEntitiesTwo()) {
            assertNull(reader.find(EntityTwo.class, id(child)));
        }
        // The other owner keeps its one child, so the removal reached only the removed owner's
        // children.
        assertEquals(1, reader.find(EntityOne.class, id(kept)).getEntitiesTwo().size());
    }
}

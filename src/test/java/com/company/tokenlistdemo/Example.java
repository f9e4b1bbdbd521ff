/*
 * Builds an owner with two children through store, which persists them in one transaction. main
 * then reads them back from the database, renames one child with a listener attached, and removes
 * the owner. Each stage uses its own EntityManager, and emf stays open until the last check.
 */
package com.company.tokenlistdemo;

import com.company.tokenlistdemo.entity.EntityOne;
import com.company.tokenlistdemo.entity.EntityTwo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Does the host's part: makes the EntityManagerFactory from the tokenlistdemo persistence unit,
 * stores an owner with two children, reads them back, renames a child and deletes the owner.
 */
public class Example {
    /** Stores an owner with children of the given names and returns the owner. */
    public static EntityOne store(EntityManagerFactory emf, String name, String... childNames) {
        EntityOne owner = new EntityOne();
        owner.setName(name);
        Set<EntityTwo> children = new HashSet<>();
        for (String childName : childNames) {
            EntityTwo child = new EntityTwo();
            child.setName(childName);
            // Each child is linked back to its owner as well as added to the set, so both sides
            // agree before persisting.
            child.setEntityOne(owner);
            children.add(child);
        }
        owner.setEntitiesTwo(children);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(owner);
        // Children are persisted one by one after the owner, so their insert does not rely on any
        // cascade setting on the set.
        children.forEach(em::persist);
        em.getTransaction().commit();
        em.close();
        return owner;
    }

    public static void main(String[] args) {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("tokenlistdemo");
        EntityOne stored = store(emf, "owner", "first", "second");
        Object id = emf.getPersistenceUnitUtil().getIdentifier(stored);
        System.out.println("stored: " + stored.getName() + " " + id + " with " + stored.getEntitiesTwo().size() + " children");

        // Emptying the shared cache makes the find below read the database rather than hand back
        // the objects cached from store.
        emf.getCache().evictAll();
        EntityManager em = emf.createEntityManager();
        EntityOne owner = em.find(EntityOne.class, id);
        System.out.println("read back: " + owner.getName() + " with " + owner.getEntitiesTwo().size() + " children");
        // With two children stored, the loop leaves child on the last one the set yields; which
        // one that is depends on HashSet order.
        EntityTwo child = null;
        for (EntityTwo each : owner.getEntitiesTwo()) {
            child = each;
            System.out.println("  " + child.getName() + ", owned by " + child.getEntityOne().getName());
        }

        // The listener hears propertyChanged, so it prints the rename; the commit then writes the
        // new name through this managed child.
        child.addPropertyChangeListener(event -> System.out.println(
                "heard: " + event.getPropertyName() + " " + event.getOldValue() + " -> " + event.getNewValue()));
        em.getTransaction().begin();
        child.setName("renamed");
        em.getTransaction().commit();
        em.close();

        emf.getCache().evictAll();
        em = emf.createEntityManager();
        // After another eviction this read comes from the database, showing the rename was stored.
        System.out.println("renamed: " + em.find(EntityTwo.class, emf.getPersistenceUnitUtil().getIdentifier(child)).getName());
        em.getTransaction().begin();
        em.remove(em.find(EntityOne.class, id));
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        // The owner is looked up again and the EntityTwo rows left are counted by entity name,
        // showing whether the removal took the children too.
        System.out.println("deleted: owner found " + (em.find(EntityOne.class, id) != null) + ", children left "
                + em.createQuery("select count(e) from tokenlistdemo$EntityTwo e").getSingleResult());
        em.close();
        emf.close();
    }
}

/*
 * Stand-in for the part of the framework that acts on @OnDelete(DeletePolicy.CASCADE), which no
 * registry serves. Named in persistence.xml as EclipseLink's session customizer, it has the host
 * remove the entities of each field so marked when their owner is removed, in the same unit of work.
 */
package com.haulmont.cuba.core.sys;

import com.haulmont.cuba.core.entity.annotation.OnDelete;
import com.haulmont.cuba.core.global.DeletePolicy;

import java.lang.reflect.Field;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.mappings.ForeignReferenceMapping;
import org.eclipse.persistence.sessions.Session;

public class OnDeleteCascadeCustomizer implements SessionCustomizer {
    @Override
    public void customize(Session session) {
        for (ClassDescriptor descriptor : session.getDescriptors().values()) {
            for (Field field : descriptor.getJavaClass().getDeclaredFields()) {
                OnDelete onDelete = field.getAnnotation(OnDelete.class);
                if (onDelete != null && onDelete.value() == DeletePolicy.CASCADE) {
                    ((ForeignReferenceMapping)descriptor.getMappingForAttributeName(field.getName())).setCascadeRemove(true);
                }
            }
        }
    }
}

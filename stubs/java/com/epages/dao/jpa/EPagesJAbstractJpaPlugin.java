/*
 * Stand-in for the plug-in platform's EPagesJAbstractJpaPlugin, which is not part of this project.
 */
package com.epages.dao.jpa;

import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.EPagesj;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

/**
 * A plug-in whose entity classes join the platform's {@link EPagesj} persistence unit.
 */
public abstract class EPagesJAbstractJpaPlugin extends AbstractPlugin {

    protected void bindJpaManagedClasses(Class<?>... entityClasses) {
        final Multibinder<Class<?>> binder = Multibinder.newSetBinder(binder(), new TypeLiteral<Class<?>>() { }, EPagesj.class);
        for (Class<?> entityClass : entityClasses) {
            binder.addBinding().toInstance(entityClass);
        }
    }

}

/*
 * Stand-in for the plug-in platform's AbstractPlugin, which is not part of this project.
 */
package com.epages.plugin;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

/**
 * A plug-in is a Guice module; the classes handed to {@link #bindToJaxRs(Class)} are served by
 * the platform's Jersey application.
 */
public abstract class AbstractPlugin extends AbstractModule {

    /** Names the set of classes that the platform serves over JAX-RS. */
    public static final String JAX_RS = "jaxrs";

    protected void bindToJaxRs(Class<?> type) {
        Multibinder.newSetBinder(binder(), new TypeLiteral<Class<?>>() { }, Names.named(JAX_RS))
                .addBinding().toInstance(type);
    }

}

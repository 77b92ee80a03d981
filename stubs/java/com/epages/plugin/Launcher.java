/*
 * Stand-in for the plug-in platform's start-up, which is not part of this project: it does the
 * platform's part for the OAuth1 plug-ins and no more.
 */
package com.epages.plugin;

import com.epages.commons.health.HealthCheck;
import com.epages.oauth1.OAuth1Plugin;
import com.epages.oauth1.OAuth1ServicePlugin;
import com.epages.oauth1.jpa.OAuth1EncryptionMigration;
import com.epages.oauth1.jpa.OAuth1VerificationMigration;
import com.epages.oauth1.mongodb.OAuth1MongoDBPlugin;
import com.epages.oauth1.raml.OAuth1RamlPlugin;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.mongodb.MongoClientURI;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Set;

import javax.inject.Singleton;
import javax.persistence.EntityManagerFactory;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

import org.apache.onami.persist.PersistenceModule;
import org.apache.onami.persist.PersistenceService;
import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.jersey.InjectionManagerProvider;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.MultipleLinesSqlCommandExtractor;
import org.jvnet.hk2.guice.bridge.api.GuiceBridge;
import org.jvnet.hk2.guice.bridge.api.GuiceIntoHK2Bridge;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.repository.support.MongoRepositoryFactory;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;
import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Builds one injector from the OAuth1 plug-ins, runs the migration health checks and serves the
 * plug-ins' JAX-RS classes. Settings are system properties: {@value #HTTP_PORT} (8080),
 * {@value #DATABASE_URL} (an in-memory H2 database), {@value #MONGODB_URI}
 * (mongodb://localhost:27017/oauth1) and the encryption key of the CryptoConverter.
 */
public final class Launcher {

    public static final String HTTP_PORT = "oauth1.http.port";
    public static final String DATABASE_URL = "oauth1.db.url";
    public static final String MONGODB_URI = "oauth1.mongodb.uri";

    private Launcher() {
    }

    public static void main(String[] args) {
        final Injector injector = createInjector();
        runHealthChecks(injector);
        final HttpServer server = serve(injector);
        System.out.println("OAuth1 service listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static Injector createInjector() {
        final Injector injector = Guice.createInjector(new OAuth1Plugin(), new OAuth1ServicePlugin(),
                new OAuth1MongoDBPlugin(), new OAuth1RamlPlugin(), new PlatformModule());
        injector.getInstance(Key.get(PersistenceService.class, EPagesj.class)).start();
        return injector;
    }

    public static void runHealthChecks(Injector injector) {
        for (Class<? extends HealthCheck> type : Arrays.asList(OAuth1VerificationMigration.class, OAuth1EncryptionMigration.class)) {
            final HealthCheck check = injector.getInstance(type);
            final HealthCheck.Result result = check.check();
            System.out.println(check.getName() + ": " + (result.isHealthy() ? "healthy" : "unhealthy") + ": " + result.getMessage());
        }
    }

    public static HttpServer serve(final Injector injector) {
        final Set<Class<?>> classes = injector.getInstance(Key.get(new TypeLiteral<Set<Class<?>>>() { }, Names.named(AbstractPlugin.JAX_RS)));
        final ResourceConfig config = new ResourceConfig(classes).register(JacksonFeature.class).register(new Feature() {
            @Override
            public boolean configure(FeatureContext context) {
                final ServiceLocator locator = InjectionManagerProvider.getInjectionManager(context).getInstance(ServiceLocator.class);
                GuiceBridge.getGuiceBridge().initializeGuiceBridge(locator);
                locator.getService(GuiceIntoHK2Bridge.class).bridgeGuiceInjector(injector);
                return true;
            }
        });
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + Integer.getInteger(HTTP_PORT, 8080) + "/"), config);
    }

    private static final class PlatformModule extends PersistenceModule {

        @Override
        protected void configurePersistence() {
            bindContainerManagedPersistenceUnitProvidedBy(getProvider(EntityManagerFactory.class))
                    .annotatedWith(EPagesj.class).useLocalTransaction();
        }

        @Provides
        @Singleton
        EntityManagerFactory entityManagerFactory(@EPagesj Set<Class<?>> entityClasses) {
            final Configuration configuration = new Configuration()
                    .setProperty("hibernate.connection.url", System.getProperty(DATABASE_URL, "jdbc:h2:mem:oauth1;DB_CLOSE_DELAY=-1"))
                    .setProperty("javax.persistence.schema-generation.database.action", "create")
                    .setProperty("javax.persistence.schema-generation.create-source", "script")
                    .setProperty("javax.persistence.schema-generation.create-script-source", "oauth1-schema.sql")
                    .setProperty("hibernate.hbm2ddl.import_files_sql_extractor", MultipleLinesSqlCommandExtractor.class.getName());
            for (Class<?> entityClass : entityClasses) {
                configuration.addAnnotatedClass(entityClass);
            }
            return configuration.buildSessionFactory();
        }

        @Provides
        @EPagesj
        JpaRepositoryFactory jpaRepositoryFactory(EntityManagerFactory factory) {
            return new JpaRepositoryFactory(SharedEntityManagerCreator.createSharedEntityManager(factory));
        }

        @Provides
        @Singleton
        RepositoryFactorySupport mongoRepositoryFactory() throws UnknownHostException {
            final MongoClientURI uri = new MongoClientURI(System.getProperty(MONGODB_URI, "mongodb://localhost:27017/oauth1"));
            return new MongoRepositoryFactory(new MongoTemplate(new SimpleMongoDbFactory(uri)));
        }

    }

}

/*
 * Guice module for the "OAuth1MongoDB" feature, which it declares as depending on the "OAuth1"
 * feature. It binds both service interfaces to their implementations. It also builds each Spring
 * Data repository once, from the injected RepositoryFactorySupport, and the services reach these
 * singletons through providers.
 */
package com.epages.oauth1.mongodb;

import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.Feature;
import com.google.inject.Provides;

import javax.inject.Singleton;

import org.springframework.data.repository.core.support.RepositoryFactorySupport;

@Feature(
        value = "OAuth1MongoDB",
        dependencies = {"OAuth1"}
)
public class OAuth1MongoDBPlugin extends AbstractPlugin {

    @Override
    protected void configure() {
        bind(ConsumerService.class).to(ConsumerServiceImpl.class);
        bind(AccessTokenService.class).to(AccessTokenServiceImpl.class);
    }

    @Provides
    @Singleton
    public ConsumerRepository consumerRepoProvider(RepositoryFactorySupport factory) {
        return factory.getRepository(ConsumerRepository.class);
    }

    @Provides
    @Singleton
    public AccessTokenRepo accessTokenRepoProvider(RepositoryFactorySupport factory) {
        return factory.getRepository(AccessTokenRepo.class);
    }

}

/*
 * Reads and writes consumers through the consumer repository, which is fetched from the provider
 * on each call. A failed lookup becomes EmptyResultDataAccessException, which
 * AccessTokenServiceImpl translates into IllegalArgumentException.
 */
package com.epages.oauth1.mongodb;

import com.epages.oauth1.SecureRandomStringGenerator;
import com.epages.oauth1.UUIDGenerator;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.dao.EmptyResultDataAccessException;

final class ConsumerServiceImpl implements ConsumerService {

    private final Provider<ConsumerRepository> repoProvider;

    @Inject
    public ConsumerServiceImpl(Provider<ConsumerRepository> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public Consumer get(String consumerKey) {
        final Consumer consumer = repoProvider.get().findOne(consumerKey);
        if (consumer == null) {
            // The key is the document id, so at most one consumer can match, hence an expected
            // size of 1.
            throw new EmptyResultDataAccessException("Consumer " + consumerKey + " not found", 1);
        }
        return consumer;
    }

    @Override
    public Consumer create(String name) {
        // Generates the key and the secret itself, so callers supply only the name; the saved
        // instance is returned.
        return save(new Consumer(UUIDGenerator.randomUUIDNoDashes(), SecureRandomStringGenerator.getNext(), name));
    }

    @Override
    public Consumer save(final Consumer consumer) {
        return repoProvider.get().save(consumer);
    }

    @Override
    public Iterable<Consumer> getAll() {
        return repoProvider.get().findAll();
    }

    @Override
    public void deleteAll() {
        repoProvider.get().deleteAll();
    }
}

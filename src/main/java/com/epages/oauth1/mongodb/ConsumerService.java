/*
 * Contract for fetching, creating, saving, listing and clearing OAuth1 consumers.
 */
package com.epages.oauth1.mongodb;

public interface ConsumerService {
    Consumer get(String key);

    Consumer create(String name);

    Consumer save(Consumer consumer);

    void deleteAll();

    Iterable<Consumer> getAll();
}

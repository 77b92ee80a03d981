/*
 * Spring Data CRUD repository for Consumer documents, looked up by consumer key.
 */
package com.epages.oauth1.mongodb;

import org.springframework.data.repository.CrudRepository;

public interface ConsumerRepository extends CrudRepository<Consumer, String> {
}

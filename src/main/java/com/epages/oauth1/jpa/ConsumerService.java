/*
 * Declares lookup, creation, saving and removal of OAuth1 consumer entities by consumer key or
 * owner name.
 */
package com.epages.oauth1.jpa;

public interface ConsumerService {

	OAuth1ConsumerEntity get(String consumerKey);
	
	boolean exists(String consumerKey);

	OAuth1ConsumerEntity create(String ownerName);

	OAuth1ConsumerEntity create(OAuth1ConsumerEntity consumer);

	void remove(String consumerKey);

	OAuth1ConsumerEntity save(OAuth1ConsumerEntity consumer);

}

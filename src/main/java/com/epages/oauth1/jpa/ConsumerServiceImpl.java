/*
 * Keeps OAuth1 consumers in JPA through the @EPagesj entity manager, with each public method in a
 * transaction. get wraps the private find and turns a miss into NoResultException, while exists
 * uses find directly. remove builds on get, and save falls back to create for new keys.
 */
package com.epages.oauth1.jpa;

import com.epages.plugin.EPagesj;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.apache.onami.persist.EntityManagerProvider;
import org.apache.onami.persist.Transactional;

class ConsumerServiceImpl implements ConsumerService {

	private final EntityManagerProvider emProvider;

	@Inject
	public ConsumerServiceImpl(@EPagesj EntityManagerProvider emProvider) {
		this.emProvider = emProvider;
	}

	@Transactional
	@Override
	public OAuth1ConsumerEntity get(String consumerKey) {
		OAuth1ConsumerEntity consumer = find(consumerKey);
		if (consumer == null) {
			// Callers depend on this exception: AccessTokenServiceImpl then builds no token, and
			// ConsumerResource.delete catches it.
			throw new NoResultException("Consumer " + consumerKey + " not found");
		}
		return consumer;
	}

	private OAuth1ConsumerEntity find(String consumerKey) {
		return emProvider.get().find(OAuth1ConsumerEntity.class, consumerKey);
	}

	@Transactional
	@Override
	public boolean exists(String consumerKey) {
		return find(consumerKey) != null;
	}

	@Transactional
	@Override
	public OAuth1ConsumerEntity create(String ownerName) {
		final OAuth1ConsumerEntity consumer = new OAuth1ConsumerEntity.Builder(
				ownerName).build();
		return create(consumer);
	}

	@Transactional
	@Override
	public void remove(String consumerKey) {
		final OAuth1ConsumerEntity entity = get(consumerKey);
		// Removing the consumer also removes its tokens, through CascadeType.ALL on the tokens
		// mapping.
		emProvider.get().remove(entity);
	}

	@Transactional
	@Override
	public OAuth1ConsumerEntity create(OAuth1ConsumerEntity consumer) {
		emProvider.get().persist(consumer);
		return consumer;
	}

	@Transactional
	@Override
	public OAuth1ConsumerEntity save(OAuth1ConsumerEntity consumer) {
		EntityManager em = emProvider.get();
		// look up the consumer first; if it is not found it gets created
		OAuth1ConsumerEntity oldConsumer = em.find(OAuth1ConsumerEntity.class, consumer.getKey());
		if (oldConsumer == null) {
			// not in db -> persist
			return create(consumer);
		}
		// merge to handle saving of updates; the tokens are not part of the given consumer and stay
		consumer.setTokens(oldConsumer.getTokens());
		// merge returns a managed copy, not the passed consumer; without the copied tokens,
		// orphanRemoval would delete the stored ones.
		return em.merge(consumer);
	}


}

/*
 * Runs as a health check that loads every OAuth1 consumer on each check. It writes the secret of
 * each consumer, and of each of its tokens, back through bulk JPQL UPDATE statements. The check
 * reports the number of updated rows as a healthy result. createConsumer separately fills the
 * database with generated consumers and tokens.
 */
package com.epages.oauth1.jpa;

import com.epages.commons.health.HealthCheck;
import com.epages.plugin.EPagesj;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.Priority;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.onami.persist.EntityManagerProvider;
import org.apache.onami.persist.Transactional;

@Priority(2000)
public class OAuth1EncryptionMigration implements HealthCheck {
	
	private final EntityManagerProvider emProvider;

	@Inject
	public OAuth1EncryptionMigration(@EPagesj EntityManagerProvider emProvider) {
		this.emProvider = emProvider;
	}
	
	@Override
	public String getName() {
		return "OAUTH1 Secrets Encryption";
	}
	
	@Override
	public Result check() {
		final int n = encryptSecrets();
		// If the thread is interrupted, no result is built and RollbackException propagates out of
		// check.
		return Result.healthy(String.format("encrypted records: %d", n));
	}

	/**
	 * Bulk JPQL updates set the secret column of the row whose key or token matches, without going
	 * through the loaded entity objects.
	 */
	private static final String consQuery = String.format("UPDATE %s c SET c.secret = :secret WHERE c.key = :key", OAuth1ConsumerEntity.class.getSimpleName());
	private static final String tokenQuery = String.format("UPDATE %s t SET t.secret = :secret WHERE t.token = :token", OAuth1TokenEntity.OAUTH1_TOKEN);

	@Transactional
	public int encryptSecrets() {
		final EntityManager em = emProvider.get();
		final CriteriaBuilder cb = em.getCriteriaBuilder();
		final CriteriaQuery<OAuth1ConsumerEntity> cq = cb.createQuery(OAuth1ConsumerEntity.class);
		
		Root<OAuth1ConsumerEntity> rootEntry = cq.from(OAuth1ConsumerEntity.class);
		CriteriaQuery<OAuth1ConsumerEntity> all = cq.select(rootEntry);
		TypedQuery<OAuth1ConsumerEntity> allQuery = em.createQuery(all);
		
		final List<OAuth1ConsumerEntity> resultList = allQuery.getResultList();

		// Each query is created once and rebound with new parameters for every row.
		final Query updateConsumerQuery = em.createQuery(consQuery);
		final Query updateTokenQuery = em.createQuery(tokenQuery);
		
		int updateCount = 0;
		
		for (OAuth1ConsumerEntity consumer : resultList) {

			// Interrupting the thread stops the run by throwing RollbackException, a runtime
			// exception, out of the transactional method.
			if(Thread.currentThread().isInterrupted()) {
				throw new RollbackException("cmd was interrupted");
			}
			
			updateConsumerQuery
				.setParameter("secret", consumer.getSecret())
				.setParameter("key", consumer.getKey());
			
			// executeUpdate returns the number of rows changed, so two consumers with three tokens
			// each normally add up to 8.
			updateCount += updateConsumerQuery.executeUpdate();
			
			// The tokens mapping is lazy, so iterating it loads each consumer's tokens inside this
			// transaction.
			for (OAuth1TokenEntity token : consumer.getTokens()) {

				if (Thread.currentThread().isInterrupted()) {
					throw new RollbackException("cmd was interrupted");
				}
				
				updateTokenQuery.setParameter("secret", token.getSecret())
					.setParameter("token", token.getToken());
				
				updateCount += updateTokenQuery.executeUpdate();
			}
		}

		return updateCount;
	}
	
	
	/**
	 * Creates consumers named consumer0 up to consumer(n-1), each with tokenNumber tokens for
	 * principal "DemoShop" that hold every stored role; createConsumer(2, 3) persists two
	 * consumers with three tokens each.
	 */
	@Transactional
	public void createConsumer(int consumers, int tokenNumber) {
		final EntityManager em = emProvider.get();

		final TypedQuery<RoleEntity> query = emProvider.get()
				.createQuery("Select r from "+ RoleEntity.class.getSimpleName() + " r", RoleEntity.class);
		Set<RoleEntity> roles = Sets.newHashSet(query.getResultList());
		
		for (int i = 0; i < consumers; i++) {

			final OAuth1ConsumerEntity consumer = new OAuth1ConsumerEntity.Builder("consumer" + i)
				.build();
			
			final OAuth1TokenEntity.Builder builder = new OAuth1TokenEntity.Builder(consumer, "DemoShop", roles);
			for (int j = 0; j < tokenNumber; j++) {
				final OAuth1TokenEntity token = builder.build();
				consumer.addToken(token);
			}

			// Persisting the consumer also persists its tokens through the cascade on the tokens
			// list.
			em.persist(consumer);
		}
	}
}

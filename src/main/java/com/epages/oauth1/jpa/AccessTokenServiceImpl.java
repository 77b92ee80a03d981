/*
 * Stores and looks up OAuth1 access tokens through JPA, and every public method runs in a
 * transaction on the @EPagesj entity manager. create and save fetch the owning consumer from
 * ConsumerService and add the token to its token list. The consumer's cascade then carries the
 * token to the database. findRoles resolves role names from callers against the stored RoleEntity
 * rows.
 */
package com.epages.oauth1.jpa;

import com.epages.oauth1.AccessTokenContext;
import com.epages.plugin.EPagesj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.apache.onami.persist.EntityManagerProvider;
import org.apache.onami.persist.Transactional;

class AccessTokenServiceImpl implements AccessTokenService {

	private final EntityManagerProvider emProvider;
	private final ConsumerService consumerService;

	@Inject
	public AccessTokenServiceImpl(@EPagesj EntityManagerProvider emProvider,
			ConsumerService consumerService) {
		this.emProvider = emProvider;
		this.consumerService = consumerService;
	}

	@Transactional
	@Override
	public OAuth1TokenEntity get(String tokenValue) {
		// A primary-key find returns null when no token has this value; exists and delete rely on
		// that null.
		return emProvider.get().find(OAuth1TokenEntity.class, tokenValue);
	}

	@Transactional
	@Override
	public boolean exists(String token) {
		return get(token) != null;
	}
	
	@Transactional
	@Override
	public List<OAuth1TokenEntity> findByShopId(String shopId) {
		final EntityManager em = emProvider.get();
		// The shop id is compared with the token's principal, so a shop's tokens are those whose
		// principal equals its id.
		TypedQuery<OAuth1TokenEntity> query = em
				.createQuery(
						"select t from "
								+ OAuth1TokenEntity.class.getName()
								+ " as t where t.principal = :shopId", OAuth1TokenEntity.class);
		query.setParameter("shopId", shopId);
		return query.getResultList();
	}

	@Transactional
	@Override
	public boolean delete(String tokenValue) {
		final OAuth1TokenEntity entity = get(tokenValue);
		if (entity == null) {
			return false;
		}
		emProvider.get().remove(entity);
		return true;
	}

	@Transactional
	@Override
	public OAuth1TokenEntity create(AccessTokenContext context) {
		// The bound ConsumerServiceImpl throws NoResultException for an unknown consumer key, so
		// no token is built in that case.
		final OAuth1ConsumerEntity consumer = consumerService.get(context
				.getConsumerKey());
		final EntityManager entityManager = emProvider.get();

		final Set<RoleEntity> roles = findRoles(context.getRoles());

		final OAuth1TokenEntity token = OAuth1TokenEntity
				.builder(consumer, context.getPrincipal(), roles)
				.build();
		consumer.addToken(token);
		// Only the consumer is persisted; the new token reaches the database through the cascade
		// on the consumer's tokens.
		entityManager.persist(consumer);
		return token;
	}

	/**
	 * Keeps the stored roles whose names appear in the given set and silently drops unknown names:
	 * {"sf", "x"} with only "sf" stored yields one RoleEntity. The set must be non-null whenever
	 * any role is stored.
	 */
	private Set<RoleEntity> findRoles(Set<String> roles) {
		List<RoleEntity> allRoles = getAllRoles();
		final Set<RoleEntity> roleSet = new HashSet<>();
		for (RoleEntity role : allRoles) {
			if(roles.contains(role.getName())){
				roleSet.add(role);
			}
		}
		return roleSet;
	}

	@Override
	@Transactional
	public OAuth1TokenEntity save(OAuth1Token token) {
		OAuth1TokenEntity tokenToPersist = get(token.getToken());
		// An unknown token value starts a fresh entity, so save both updates existing tokens and
		// inserts new ones.
		if(tokenToPersist == null){
			tokenToPersist = new OAuth1TokenEntity();
		}
		final OAuth1ConsumerEntity consumer = consumerService.get(token
				.getConsumerKey());
		final Set<RoleEntity> roles = findRoles(token.getRoles());
		tokenToPersist.setToken(token.getToken());
		tokenToPersist.setSecret(token.getSecret());
		tokenToPersist.setRoles(roles);
		tokenToPersist.setPrincipal(token.getPrincipal());
		tokenToPersist.setConsumer(consumer);
		consumer.addToken(tokenToPersist);
		// Nothing is persisted explicitly; the managed consumer's cascade writes the token when
		// the transaction flushes.
		return tokenToPersist;
	}

	@Override
	@Transactional
	public List<RoleEntity> getAllRoles() {
		final TypedQuery<RoleEntity> query = emProvider.get()
				.createQuery("Select r from "+ RoleEntity.class.getSimpleName() + " r", RoleEntity.class);
		return query.getResultList();	
	}
	
	@Override
	@Transactional
	public RoleEntity getRoleByName(String rolename) {
		final TypedQuery<RoleEntity> query = emProvider.get()
				.createQuery("Select r from "+ RoleEntity.class.getSimpleName() + " r where r.name = :rolename ", RoleEntity.class);
		query.setParameter("rolename", rolename);
		// getSingleResult throws NoResultException when no role has this name and
		// NonUniqueResultException when several do.
		return query.getSingleResult();	
	}
	
}

/*
 * Wires the JPA side of OAuth1. It registers the consumer, token and role entities and binds the
 * service interfaces and Jersey's OAuth1Provider to their JPA implementations. It also adds the
 * token and consumer resources to JAX-RS.
 */
package com.epages.oauth1.jpa;

import com.epages.dao.jpa.EPagesJAbstractJpaPlugin;
import com.epages.plugin.EPagesj;
import com.epages.plugin.Feature;
import com.google.inject.Provides;

import org.glassfish.jersey.server.oauth1.OAuth1Provider;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;

@Feature(value = "OAuth1Jpa", dependencies = { "OAuth1" })
public class OAuth1JpaPlugin extends EPagesJAbstractJpaPlugin {

	@Override
	protected void configure() {
		bindJpaManagedClasses(OAuth1ConsumerEntity.class,
				OAuth1TokenEntity.class, RoleEntity.class);
		bind(ConsumerService.class).to(ConsumerServiceImpl.class);
		bind(AccessTokenService.class).to(AccessTokenServiceImpl.class);
		bind(OAuth1Provider.class).to(OAuth1ProviderJpa.class);

		bindToJaxRs(AccessTokenResource.class);
		bindToJaxRs(ConsumerResource.class);
	}

	@Provides
	public RoleRepository getRoleRepository(@EPagesj JpaRepositoryFactory factory) {
		return factory.getRepository(RoleRepository.class);
	}
}

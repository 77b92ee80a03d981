/*
 * Declares storage operations for OAuth1 access tokens and their roles; get is the only method
 * marked as possibly returning null.
 */
package com.epages.oauth1.jpa;

import com.epages.oauth1.AccessTokenContext;

import java.util.List;

import javax.annotation.Nullable;

public interface AccessTokenService {

	@Nullable
	OAuth1TokenEntity get(String token);

	List<OAuth1TokenEntity> findByShopId(String shopId);

	boolean delete(String token);

	OAuth1TokenEntity create(AccessTokenContext context);

	OAuth1TokenEntity save(OAuth1Token token);
	
	List<RoleEntity> getAllRoles();
	
	RoleEntity getRoleByName(String name);
	
	boolean exists(String token);

}

/*
 * Maps an OAuth1 access token to the OAUTH1_TOKEN table and exposes it to Jersey as an
 * OAuth1Token. The token string is the primary key, and the secret passes through CryptoConverter
 * to and from its column. The principal is kept only as its name, and roles load eagerly through
 * the OAUTH1_TOKEN_ROLE join table. The nested Builder either mints a fresh token for a consumer
 * and shop id or copies an existing token onto another consumer.
 */
package com.epages.oauth1.jpa;

import com.epages.dao.jpa.CryptoConverter;
import com.epages.oauth1.OAuth1Principal;
import com.epages.oauth1.SecureRandomStringGenerator;
import com.epages.oauth1.UUIDGenerator;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.ws.rs.core.MultivaluedHashMap;

@Entity(name = OAuth1TokenEntity.OAUTH1_TOKEN)
public class OAuth1TokenEntity implements org.glassfish.jersey.server.oauth1.OAuth1Token {

    /*pp*/static final String OAUTH1_TOKEN = "OAUTH1_TOKEN";

    @Id
    @Column(name = "ID", length = 255)
    private String token;

    @Column(length = 255)
    @Convert(converter = CryptoConverter.class)
    private String secret;

    @ManyToOne(optional = false)
    private OAuth1ConsumerEntity consumer;

    @Column(length = 40)
    private String principal;

    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "OAUTH1_TOKEN_ROLE", joinColumns = {@JoinColumn(name = "ID")}, inverseJoinColumns = {@JoinColumn(name = "ROLE_ID")})
    private Set<RoleEntity> roles;

    public OAuth1TokenEntity() {
    }

    /**
     * Calls getName on the principal, so a null principal throws NullPointerException; only that
     * name is persisted, into a column declared with length 40.
     */
    public OAuth1TokenEntity(String token, String secret, OAuth1ConsumerEntity consumer, Principal principal, Set<RoleEntity> roles) {
        this.token = token;
        this.secret = secret;
        this.consumer = consumer;
        this.principal = principal.getName();
        this.roles = roles;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public OAuth1ConsumerEntity getConsumer() {
        return consumer;
    }

    @Override
    @Transient
    public MultivaluedHashMap<String, String> getAttributes() {
        // Attributes are not persisted; every call returns a new empty map.
        return new MultivaluedHashMap<>(0);
    }

    /**
     * Builds a new OAuth1Principal from the stored name and the token value on each call.
     */
    public Principal getPrincipal() {
        return new OAuth1Principal(principal, token);
    }

    /**
     * Exact, case-sensitive match on role names; returns false when no role in the set matches.
     */
    public boolean isInRole(String rolename) {
        for (RoleEntity role : roles) {
            if (role.getName().equals(rolename)) {
                return true;
            }
        }
        return false;
    }

    public void setRoles(Set<RoleEntity> roles) {
        this.roles = roles;
    }

    public Set<RoleEntity> getRoles() {
        return roles;
    }

    public static final Builder builder(OAuth1ConsumerEntity consumer, String shopId, Set<RoleEntity> roles) {
        return new Builder(consumer, shopId, roles);
    }

    /*pp*/ static Builder builder(OAuth1TokenEntity token, OAuth1ConsumerEntity consumer) {
        return new Builder(token, consumer);
    }

    /*pp*/ static Builder builder(OAuth1ConsumerEntity consumer, String shopId) {
        // Shop-id form that starts with an empty HashSet, so roles can be added to the token
        // later.
        return builder(consumer, shopId, new HashSet<>());
    }

    /**
     * Holds either an existing token to copy or a consumer, shop id and roles for a new token;
     * build picks the mode by whether token is null.
     */
    public static final class Builder {
        private OAuth1TokenEntity token;
        private OAuth1ConsumerEntity consumer;
        private String shopId;
        private Set<RoleEntity> roles;

        public Builder(OAuth1ConsumerEntity consumer, String shopId, Set<RoleEntity> roles) {
            this.consumer = consumer;
            this.shopId = shopId;
            this.roles = roles;
        }

        public Builder(OAuth1TokenEntity token, OAuth1ConsumerEntity consumer) {
            this.token = token;
            this.consumer = consumer;
        }

        public OAuth1TokenEntity build() {
            if (token == null) {
                // Anonymous principal whose name is the shop id, which the constructor then stores
                // as the principal column.
                Principal newPrincipal = new Principal() {
                    @Override
                    public String getName() {
                        return shopId;
                    }
                };
                // The id is a dash-free random UUID and the secret comes from
                // SecureRandomStringGenerator, both generated on each build call.
                return new OAuth1TokenEntity(UUIDGenerator.randomUUIDNoDashes(), SecureRandomStringGenerator.getNext(), consumer, newPrincipal, roles);
            } else {
                // Keeps the token value, secret, the name its principal reports and the same role
                // set object, changing only the consumer.
                return new OAuth1TokenEntity(token.getToken(), token.getSecret(), consumer, token.getPrincipal(), token.getRoles());
            }
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setConsumer(OAuth1ConsumerEntity consumer) {
        this.consumer = consumer;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

}

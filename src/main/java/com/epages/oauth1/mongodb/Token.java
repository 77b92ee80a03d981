/*
 * Access token stored as a MongoDB document and exposed to Jersey's OAuth1 support, with the token
 * value as its id. It embeds the whole consumer and also keeps the consumer's key as a separate
 * field. The principal is stored as an indexed OAuth1Principal. New tokens and rebuilt copies are
 * made through Builder. A fresh token gets a generated value and secret, an empty attribute map
 * and a principal named after the shop id. A copy keeps every field except the consumer, which is
 * replaced.
 */
package com.epages.oauth1.mongodb;

import com.epages.oauth1.OAuth1Principal;
import com.epages.oauth1.SecureRandomStringGenerator;
import com.epages.oauth1.UUIDGenerator;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.glassfish.jersey.server.oauth1.OAuth1Token;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.PersistenceConstructor;
import org.springframework.data.annotation.Transient;
import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = Token.OAUTH1_TOKEN)
@TypeAlias(Token.OAUTH1_TOKEN)
@XmlRootElement
public class Token implements OAuth1Token {
    static final String OAUTH1_TOKEN = "oauth1_token";

    @Id
    private String token;
    private String secret;
    private Consumer consumer;
    private String consumerKey;

    @Indexed
    private OAuth1Principal principal;
    private Set<String> roles;
    private MultivaluedHashMap<String, String> attributes;

    public Token() {
    }

    @PersistenceConstructor
    public Token(String token, String secret, Consumer consumer, Principal principal, Set<String> roles, MultivaluedHashMap<String, String> attributes) {
        this.token = token;
        this.secret = secret;
        this.consumer = consumer;
        this.consumerKey = consumer.getKey();
        this.principal = new OAuth1Principal(principal.getName(), token);
        this.roles = roles;
        this.attributes = attributes;
    }


    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    @XmlTransient
    public Consumer getConsumer() {
        return consumer;
    }

    @Transient
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public MultivaluedHashMap<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public Principal getPrincipal() {
        return principal;
    }

    @Override
    public boolean isInRole(String role) {
        // roles must be non-null, and a Token made through the no-argument constructor has none
        // set.
        return roles.contains(role);
    }


    public Set<String> getRoles() {
        return roles;
    }

    final static Builder builder(Consumer consumer, String shopId, Set<String> roles) {
        return new Builder(consumer, shopId, roles);
    }

    final static Builder builder(Token token, Consumer consumer) {
        return new Builder(token, consumer);
    }

    /**
     * Shortcut that gives the new token an empty, mutable role set.
     */
    final static Builder builder(Consumer consumer, String shopId) {
        return builder(consumer, shopId, new HashSet<String>());
    }


    /**
     * Holds either a template token to copy, or the consumer, shop id and roles for a new token. A
     * non-null token selects copy mode in build.
     */
    static final class Builder {

        private Token token;
        private Consumer consumer;
        private String shopId;
        private Set<String> roles;

        public Builder(Consumer consumer, String shopId, Set<String> roles) {
            this.consumer = consumer;
            this.shopId = shopId;
            this.roles = roles;
        }

        public Builder(Token token, Consumer consumer) {
            this.token = token;
            this.consumer = consumer;
        }

        public Token build() {
            if (token == null) {
                // Anonymous principal whose name is the shop id. The Token constructor copies that
                // name into an OAuth1Principal, so findByPrincipalName can later find the token by
                // shop id.
                Principal newPrincipal = new Principal() {
                    @Override
                    public String getName() {
                        return shopId;
                    }
                };
                return new Token(UUIDGenerator.randomUUIDNoDashes(), SecureRandomStringGenerator.getNext(), consumer, newPrincipal, roles, new MultivaluedHashMap<String, String>());
            }
            return new Token(token.getToken(), token.getSecret(), consumer, token.getPrincipal(), token.getRoles(), token.getAttributes());
        }
    }
}

/*
 * Stores an OAuth1 consumer's key, secret and display name as a MongoDB document. The key is the
 * document id, and the collection name also serves as the type alias. Toward Jersey's OAuth1
 * support it only holds the key and secret: it reports no role and a null principal, and both of
 * these are excluded from XML binding.
 */
package com.epages.oauth1.mongodb;

import java.security.Principal;

import javax.xml.bind.annotation.XmlTransient;

import org.glassfish.jersey.server.oauth1.OAuth1Consumer;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = Consumer.OAUTH1_CONSUMER)
@TypeAlias(Consumer.OAUTH1_CONSUMER)
public class Consumer implements OAuth1Consumer {
    static final String OAUTH1_CONSUMER = "oauth1_consumer";

    @Id
    private String key;
    private String secret;
    private String name;

    /**
     * Lets the mapping and XML layers create an empty instance before they fill in its fields.
     */
    public Consumer() {
    }

    public Consumer(String key, String secret, String name) {
        this.key = key;
        this.secret = secret;
        this.name = name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    public String getName() {
        return name;
    }

    @Override
    @XmlTransient
    public boolean isInRole(String role) {
        return false;
    }

    @Override
    @XmlTransient
    public Principal getPrincipal() {
        return null;
    }
}

/*
 * JPA entity for the OAUTH1_CONSUMER table that also acts as Jersey's OAuth1Consumer and is bound
 * to XML/JSON through JAXB annotations. It owns its OAuth1TokenEntity rows, which are mapped by
 * their consumer field and are stored and deleted along with it. The nested Builder generates a
 * key and secret when none is given.
 */
package com.epages.oauth1.jpa;

import com.epages.dao.jpa.CryptoConverter;
import com.epages.oauth1.SecureRandomStringGenerator;
import com.epages.oauth1.UUIDGenerator;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.glassfish.jersey.server.oauth1.OAuth1Consumer;

@XmlRootElement
@Entity
@Table(name="OAUTH1_CONSUMER")
public class OAuth1ConsumerEntity implements OAuth1Consumer {

    /**
     * The key is the primary key, stored in column ID with at most 32 characters.
     */
    @Id
    @Column(name="ID", length=32)
    private String key;

    /**
     * The secret passes through CryptoConverter when written to and read from its column.
     */
    @Column(length=255)
    @Convert(converter = CryptoConverter.class)
    private String secret;

    @Column(length=40)
    private String name;
    
    /**
     * With cascade ALL and orphanRemoval, tokens dropped from this list are deleted and removing
     * the consumer removes its tokens. The list starts empty so that addToken works on a new
     * entity.
     */
    @OneToMany(mappedBy = "consumer", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    private List<OAuth1TokenEntity> tokens = new ArrayList<OAuth1TokenEntity>();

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

    public void setKey(String key) {
        this.key = key;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A consumer has no roles or principal of its own: isInRole is always false and getPrincipal
     * returns null.
     */
    @XmlTransient
    @Override
    public boolean isInRole(String role) {
        return false;
    }

    @XmlTransient
    @Override
    public Principal getPrincipal() {
        return null;
    }


    /**
     * Marked transient for JAXB, so the token list is not part of the consumer's XML/JSON form.
     */
    @XmlTransient
    public List<OAuth1TokenEntity> getTokens() {
        return tokens;
    }

    public void setTokens(List<OAuth1TokenEntity> tokens) {
        this.tokens = tokens;
    }
    
    public void addToken(OAuth1TokenEntity token) {
        this.tokens.add(token);
    }

    @Override
    public String toString() {
        return String.format("Consumer [key=%s, secret=%s, name=%s, tokens=%s]",
                key, secret, name, tokens);
    }

    public static final class Builder {
    	
    	private String name;
		private String secret;
		private String key;

		public Builder(String name) {
    		this.name = name;
    	}
    	
    	public Builder secret(String secret) {
    		this.secret = secret;
    		return this;
    	}
    	
    	public Builder key(String key) {
    		this.key = key;
    		return this;
    	}
    	
		public OAuth1ConsumerEntity build() {
			final OAuth1ConsumerEntity consumer = new OAuth1ConsumerEntity();
			consumer.name = name;
			// A missing key comes from UUIDGenerator.randomUUIDNoDashes and a missing secret is a
			// 32-character letter-and-digit string; values that are given are kept as they are.
			consumer.key = key == null? UUIDGenerator.randomUUIDNoDashes()
					: key;
			consumer.secret = secret == null? SecureRandomStringGenerator
					.getNext() : secret;

			return consumer;
		}
    	
    }
}

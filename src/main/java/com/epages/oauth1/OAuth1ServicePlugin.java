/*
 * Registers the "OAuth1Service" feature, which depends on "OAuth1", and adds Jersey's OAuth1
 * server feature and the OAuth1 exception mapper to JAX-RS.
 */
package com.epages.oauth1;

import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.Feature;

import org.glassfish.jersey.server.oauth1.OAuth1ServerFeature;

@Feature(value = "OAuth1Service", dependencies = "OAuth1")
public final class OAuth1ServicePlugin extends AbstractPlugin {

    @Override
    protected void configure() {
        bindToJaxRs(OAuth1ServerFeature.class);
        bindToJaxRs(OAuth1ExceptionMapper.class);
    }

}

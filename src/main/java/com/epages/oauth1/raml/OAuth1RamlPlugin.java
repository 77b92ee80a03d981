/*
 * Plugin for the "RamlConsole" feature that registers OAuth1Resource as a JAX-RS resource.
 */
package com.epages.oauth1.raml;

import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.Feature;

@Feature(
        value = "RamlConsole"
)
public class OAuth1RamlPlugin extends AbstractPlugin {

    @Override
    protected void configure() {
        bindToJaxRs(OAuth1Resource.class);
    }

}

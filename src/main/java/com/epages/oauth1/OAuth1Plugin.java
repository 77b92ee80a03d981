/*
 * Registers the "OAuth1" feature; its only configuration step installs the JPA-backed OAuth1
 * plugin.
 */
package com.epages.oauth1;

import com.epages.oauth1.jpa.OAuth1JpaPlugin;
import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.Feature;

@Feature("OAuth1")
public class OAuth1Plugin extends AbstractPlugin  {

	@Override
	protected void configure() {
		install(new OAuth1JpaPlugin());
	}

}

/*
 * Holds role name string constants; the private constructor blocks instances.
 */
package com.epages.oauth1;

public final class Role {
	
	public static final String SF = "sf";

	private Role() {
	}
	
}

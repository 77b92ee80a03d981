/*
 * Makes random 32-character hex strings by removing the four dashes from a random UUID's text.
 */
package com.epages.oauth1;

import java.util.UUID;

public final class UUIDGenerator {

	private UUIDGenerator() {
		// prevent instantiation
	}

	public static String randomUUIDNoDashes() {
		return UUID.randomUUID().toString().replace("-", "");
	}

}

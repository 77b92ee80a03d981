/*
 * Produces 32-character strings of ASCII letters and digits from one shared SecureRandom, which
 * the static block reseeds once, with eight bytes from its own seed generator, when the class
 * loads.
 */
package com.epages.oauth1;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public final class SecureRandomStringGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		final int eightBytesSeedSize = 8;
		RANDOM.setSeed(RANDOM.generateSeed(eightBytesSeedSize));
	}

	private SecureRandomStringGenerator() {
		// prevent instantiation
	}

	public static String getNext() {
		final int tokenLength = 32;
		return RandomStringUtils.random(tokenLength, 0, 0, true, true, null,
				RANDOM);
	}

}

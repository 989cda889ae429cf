/*
 * Generates a random password of the configured length, 8 by default, from a character set chosen
 * by type. The default type, ASCII, draws from the printable characters.
 */
package com.norvanex.handelion.core.bl.builder;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public class DefaultPasswordBuilder implements PasswordBuilder {

	// passwords are secrets, so they are drawn from a cryptographically strong source
	private static final SecureRandom RANDOM = new SecureRandom();

	private int length = 8;
	private CharactersType type = CharactersType.ASCII;
	
	@Override
	public String build() {
		switch (type) {
			case ALPHABETIC:
				// When start and end are both 0, RandomStringUtils picks its own range and filters
				// it by the letter and digit flags.
				return RandomStringUtils.random(length, 0, 0, true, false, null, RANDOM);
			case ALPHANUMERIC:
				return RandomStringUtils.random(length, 0, 0, true, true, null, RANDOM);
			case NUMERIC:
				return RandomStringUtils.random(length, 0, 0, false, true, null, RANDOM);
			default:
				// Code points run from 32 to 126, because the end bound 127 is exclusive, so space
				// through tilde can appear.
				return RandomStringUtils.random(length, 32, 127, false, false, null, RANDOM);
		}
	}

	@Override
	public PasswordBuilder length(int length) {
		this.length = length;
		return this;
	}
	
	@Override
	public PasswordBuilder withCharactersType(CharactersType type){
		this.type = type;
		return this;
	}

}

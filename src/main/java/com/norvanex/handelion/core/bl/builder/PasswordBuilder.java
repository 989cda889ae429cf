/*
 * Fluent contract for random passwords with a set length and one of four character types.
 */
package com.norvanex.handelion.core.bl.builder;

public interface PasswordBuilder extends Builder<String> {
	public enum CharactersType{ASCII,ALPHABETIC,ALPHANUMERIC,NUMERIC}	
	public PasswordBuilder length(int length);
	public PasswordBuilder withCharactersType(CharactersType type);
}

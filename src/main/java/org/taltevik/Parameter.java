package org.taltevik;

import java.io.Serializable;

/**
 * One named request parameter; toString() gives the value, so Parameters.concatValues() joins
 * the values.
 */
public class Parameter implements Serializable {

	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Gives the value alone, without the name; a null value gives null.
		return value;
	}
}

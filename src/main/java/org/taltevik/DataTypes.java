/*
 * Maps attribute names to data type codes; a name never registered gets code 0.
 */
package org.taltevik;

import java.util.HashMap;

public class DataTypes {
	private HashMap<String, Integer> map = new HashMap<String, Integer>();

	public void register(String name, int code) {
		map.put(name, code);
	}

	public int getCode(String name) {
		Integer code = map.get(name);
		return code == null ? 0 : code.intValue();
	}
}

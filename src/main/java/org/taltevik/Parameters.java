/*
 * Ordered, append-only list of Parameter values that is exposed read-only and can be flattened to
 * a pipe-delimited string.
 */
package org.taltevik;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Parameters implements Serializable{

	private final List<Parameter> values = new ArrayList<Parameter>();
	
	public void add(Parameter ... param){
		values.addAll(Arrays.asList(param));
	}
	
	public void add(Parameter param){
		values.add(param);
	}
	
	public List<Parameter> getValues(){
		return Collections.unmodifiableList(values);
	}
	
	/**
	 * Wraps each value's toString in pipes, so values a and b give |a|b| and an empty list gives a
	 * single |.
	 */
	public String concatValues(){
		StringBuilder b = new StringBuilder();
		b.append("|");
		for (Parameter param: values){
			b.append(param.toString());
			b.append("|");
		}
		return b.toString();
	}
}

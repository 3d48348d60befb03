/*
 * Maps integer data-type codes to the DataTypeAction that converts values of that type. Callers
 * build the standard table with defaultRegister, may add or replace entries with register, and
 * fetch a convertor by code with get, which throws instead of returning null.
 */
package org.taltevik.action;

import java.util.HashMap;
import java.util.Map;

import org.taltevik.ImporterException;

public class DataTypeActionRegister {
	
	private Map<Integer, DataTypeAction> actions = new HashMap<>();

	public DataTypeActionRegister() {
	}
	
	public void register(int dataTypeCode, DataTypeAction action) {
		// A later registration under the same code replaces the earlier one.
		actions.put(dataTypeCode, action);
	}
	
	public DataTypeAction get(int dataTypeCode) {
		DataTypeAction retValue = actions.get(dataTypeCode);
		// A code registered with a null action, such as 7 in the default table, also lands here
		// and throws just like an unknown code.
		if ( retValue == null ) {
			throw new ImporterException(ImporterException.Reason.UNKNOWN_DATA_TYPE, "No DataTypeAction registered - code=" + dataTypeCode);
		}
		return retValue;
	}
	
	public static DataTypeActionRegister defaultRegister() {
		DataTypeActionRegister register = new DataTypeActionRegister();
		register.register(0, new StringConvertor());
		register.register(1, new ShortConvertor());
		register.register(2, new IntegerConvertor());
		register.register(3, new LongConvertor());
		register.register(4, new DateConvertor());
		register.register(5, new DoubleConvertor());
		register.register(6, new FloatConvertor());
		register.register(7, null);
		register.register(8, new BooleanConvertor());
		register.register(9, new GuidConvertor());
		register.register(11, new DownloadFileConvertor());
		register.register(12, new MoveFileConvertor());
		register.register(13, new MoveFolderConvertor());
		register.register(20, new DeleteCascadeConvertor());
		return register;
	}
	
}

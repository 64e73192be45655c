/*
 * Contract to add a map of extra parameters or remove one by name.
 */
package pl.galdeza.obd.readerfree.io;

import java.util.HashMap;

public interface IUpdateParamsList {
	public void addOtherParam(HashMap<String,String> params);
	
	public void removeOtherParam(String paramName);
}

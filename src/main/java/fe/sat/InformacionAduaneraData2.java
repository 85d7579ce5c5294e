/*
 * Adds a public params array to InformacionAduaneraData, and it starts empty.
 */
package fe.sat;

public class InformacionAduaneraData2 extends InformacionAduaneraData{
	public String[] params = {};

	public String[] getParams() {
		return params;
	}
	
	
}

/*
 * Adds a public, initially empty string array, params, to a concept line.
 */
package fe.sat.complementos.v33;

@Deprecated
public class ConceptoEstadoDeCuentaCombustibleData2 extends ConceptoEstadoDeCuentaCombustibleData {

	public String[] params = {};

	public String[] getParams() {
		return params;
	}

}

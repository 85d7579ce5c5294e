/*
 * Adds a public concept array, params and a card number to the statement header. All three start
 * empty.
 */
package fe.sat.complementos.v33;

@Deprecated
public class EstadoDeCuentaCombustibleData2 extends EstadoDeCuentaCombustibleData {

	/**
	 * Kept separately from the inherited eccConcepto's array; filling one does not change the
	 * other.
	 */
	public ConceptoEstadoDeCuentaCombustibleData[] eccConceptoData = {};
	public String[] params = {};
	public String noTarjeta = "";

	public String[] getParams() {
		return params;
	}

	public ConceptoEstadoDeCuentaCombustibleData[] getEccConceptoData() {
		return eccConceptoData;
	}

	public String getNoTarjeta() {
		return noTarjeta;
	}

}

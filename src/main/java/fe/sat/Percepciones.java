/*
 * Totals are boxed Double values, so they may be null, and getPercepcion carries no RegistroSat
 * annotation.
 */
package fe.sat;

public interface Percepciones {
	@RegistroSat(nombre="TotalGravado",obligatorio=true,tipo=1)
	public Double getTotalGravado();
	
	@RegistroSat(nombre="TotalExento",obligatorio=true,tipo=1)
	public Double getTotalExento();	
	
	public Percepcion[] getPercepcion();
	
}

/*
 * Annotated read contract for a fiscal address that maps each getter to its schema attribute
 * through RegistroSat.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Domicilio (t_UbicacionFiscal del CFDI 3.2): calle, municipio, estado, pa&iacute;s y c&oacute;digo postal son obligatorios.
 */
public interface DireccionFiscal12 extends Serializable {
	/**
	 * Every field has min 1, so a value that is present cannot be empty under validation; for
	 * optional fields, XmlUtils skips blank values before it checks the length.
	 */
	@RegistroSat(nombre="calle", obligatorio=true, min=1)
	public String getCalle();
	@RegistroSat(nombre="noExterior", obligatorio=false, min=1)
	public String getNoExterior();
	@RegistroSat(nombre="noInterior", obligatorio=false, min=1)
	public String getNoInterior();
	@RegistroSat(nombre="colonia", obligatorio=false, min=1)
	public String getColonia();
	@RegistroSat(nombre="localidad", obligatorio=false, min=1)
	public String getLocalidad();
	@RegistroSat(nombre="referencia", obligatorio=false, min=1)
	public String getReferencia();
	@RegistroSat(nombre="municipio", obligatorio=true, min=1)
	public String getMunicipio();
	@RegistroSat(nombre="estado", obligatorio=true, min=1)
	public String getEstado();
	@RegistroSat(nombre="pais", obligatorio=true, min=1)
	public String getPais();
	/**
	 * Lookups use the getter name getCP, but the attribute is written as codigoPostal.
	 */
	@RegistroSat(nombre="codigoPostal", obligatorio=true, min=1)
	public String getCP();
}

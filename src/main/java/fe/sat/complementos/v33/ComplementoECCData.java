/*
 * Default ComplementoECC: it holds an eagerly built statement, version "1.0", and the fixed ecc
 * namespace and schema location. The object graph starts here and runs statement → concepts →
 * concept array.
 */
package fe.sat.complementos.v33;

import java.io.Serializable;

import org.jdom.Namespace;

@Deprecated
public class ComplementoECCData implements ComplementoECC, Serializable {

	public EstadoDeCuentaCombustibleData estadoDeCuentaCombustible = new EstadoDeCuentaCombustibleData();
	public String version = "1.0";

	public ComplementoECCData() {
	}

	@Override
	public EstadoDeCuentaCombustible getEstadoDeCuentaCombustible() {
		return this.estadoDeCuentaCombustible;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getSchemaLocation() {
		// Namespace URI and XSD path are separated by one space; the URI matches the one bound to
		// prefix "ecc" in getNamespace.
		return "http://www.sat.gob.mx/ecc http://www.sat.gob.mx/cfd/ecc/ecc.xsd";
	}

	@Override
	public Namespace getNamespace() {
		return Namespace.getNamespace("ecc", "http://www.sat.gob.mx/ecc");
	}

}

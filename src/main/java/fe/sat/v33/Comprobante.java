package fe.sat.v33;

/**
 * Comprobante fiscal digital por internet versi&oacute;n 3.3; sus datos generales son
 * {@link DatosComprobanteData} y sus conceptos {@link Concepto}.
 */
public interface Comprobante extends fe.sat.Comprobante {
}

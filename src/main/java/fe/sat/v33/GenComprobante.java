package fe.sat.v33;

/**
 * Eventos del proceso de generaci&oacute;n de un CFDI 3.3 ({@link ComprobanteXML3_3});
 * son los mismos del CFDI 3.2.
 */
public abstract class GenComprobante extends fe.sat.GenComprobante {
}

package fe.sat;

/**
 * Domicilio fiscal: mismos datos que {@link Direccion12Data}, validados como t_UbicacionFiscal.
 */
public class DireccionFiscal12Data extends Direccion12Data implements DireccionFiscal12 {
	private static final long serialVersionUID = 1L;
}

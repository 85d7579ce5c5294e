package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.complementos.RetencionesLocales;
import fe.sat.complementos.TrasladosLocales;

/**
 * Campos reservados para satisfacer las disposiciones que en materia de
 * impuestos locales establezcan las leyes locales de cada entidad federativa,
 * estos elementos podran ser atributos adicionales de este complemento se
 * anexaran en nuevos elementos, como se muestra en el siguiente ejemplo
 * <p>
 * <retenlocal:retenido o traslado local{nombre} cada uno {Farmaco}=""
 * obligatorios </retenlocal:retenido>? 0,mas Donde los espacios de nombres
 * {nombre} definidos por las entidades federativas no deben repetirse, y deben
 * ir en singular. </p>
 * <br/>
 * Para mantener la congruencia de la informacion, se restringe el facilitar en
 * un comprobante un solo complemento de impuesto locales, y dicho elemento de
 * complemento debe ser de alguna de las leyes locales correspondiente a la
 * jurisdiccion generadora de los impuestos retenidos o trasladados
 * <p>
 * Los datos que aparezan en este complemento se interpretaran como referencia
 * para la validacion por las leyes locales que correspondan
 * </p>
 */
@Deprecated
public interface ImpuestosLocalesComplemento extends ComplementoFe {

    @RegistroSat(obligatorio = true, nombre = "version")
    @Override
    public String getVersion();

    /**
     * Elemento hijo obligatorio de impuestosLocales,Expresa la suma de
     * informacion de todas las retenciones locales
     *
     * @return la suma de las retenciones locales
     */
    @RegistroSat(obligatorio = true, nombre = "TotaldeRetenciones")
    public double getTotaldeRetenciones();

    /**
     * Elemento obligatorio de impuestosLocales,Expresa la suma de todos los
     * impuestos locales trasladados
     *
     * @return la suma de los traslados locales
     */
    @RegistroSat(obligatorio = true, nombre = "TotaldeTraslados")
    public double getTotaldeTraslados();

    /**
     * Elemento obligatorio de impuestosLocales.
     *
     * @return las retenciones locales
     */
    @RegistroSat(obligatorio = true, nombre = "RetencionesLocales")
    public RetencionesLocales[] getRetencionesLocales();

    /**
     * Elemento obligatorio de impuestosLocales
     *
     * @return el impuesto de traslado local
     */
    @RegistroSat(obligatorio = true, nombre = "TrasladosLocales")
    public TrasladosLocales[] getTrasladosLocales();

}

package fe.folios;

public interface FEFoliador {
    /**
     * Obtiene la serie actual de folios.
     * @return Serie de folios.
     */
    public String getActualSerie();
    /**
     * Obtiene el número de folio de la serie actual.
     * @param serie Serie de folios.
     * @return Folio actual de la serie actual.
     */
    public String getActualFolio(String serie);
    /**
     * Obtiene el siguiente folio de acuerdo a la serie actual.
     * @param serie - Numero de serie del folio
     * @return Siguiente folio de la serie actual.
     */
    public String getNextFolio(String serie);
}

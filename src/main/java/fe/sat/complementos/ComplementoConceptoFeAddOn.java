/*
 * Extends ComplementoConceptoFe with a string-array setter for data values, a getter for data
 * names and a Class accessor.
 */
package fe.sat.complementos;

public interface ComplementoConceptoFeAddOn extends ComplementoConceptoFe {

    public void setDataValues(String[] values);

    public String[] getDataNames();

    public Class<?> getMyClass();
}

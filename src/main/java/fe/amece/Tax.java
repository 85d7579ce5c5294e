/*
 * Read-only contract giving a tax's type, percentage and amount as boxed values.
 */
package fe.amece;

@Deprecated
public interface Tax {
	public abstract String getTaxType();

	public abstract Double getTaxPercentage();

	public abstract Double getTaxAmount();
}

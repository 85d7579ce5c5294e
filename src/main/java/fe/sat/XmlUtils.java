package fe.sat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;

/**
 * Utilerias para escribir los atributos del XML a partir de la anotaci&oacute;n
 * {@link RegistroSat} de los getters del modelo.
 */
public class XmlUtils {

	/**
	 * Obtiene el nombre del atributo en el esquema del SAT.
	 * @param className Clase (interfaz) del modelo
	 * @param getter Nombre del getter anotado
	 * @return Nombre del atributo
	 * @throws ComprobanteException si la clase o el getter no existen o no est&aacute;n anotados
	 */
	public String getNombreAnotacion(String className, String getter) throws ComprobanteException {
		return getRegistro(getClase(className), getter).nombre();
	}

	/**
	 * Escribe el atributo; un valor vac&iacute;o opcional no se escribe.
	 * @throws ObligatorioComprobanteException si el valor es obligatorio y viene vac&iacute;o
	 */
	public void setAttributte(Element e, Object value, String className, String getter) throws ComprobanteException {
		setAttributte(e, value, getRegistro(getClase(className), getter), false);
	}

	/**
	 * Escribe el atributo validando adem&aacute;s la longitud y el patr&oacute;n de la anotaci&oacute;n.
	 * @throws PatronComprobanteException si el valor no cumple la longitud o el patr&oacute;n
	 */
	public void setValidAttributte(Element e, Object value, String className, String getter) throws ComprobanteException {
		setValidAttributte(e, value, getClase(className), getter);
	}

	public void setValidAttributte(Element e, Object value, Class<?> clase, String getter) throws ComprobanteException {
		setAttributte(e, value, getRegistro(clase, getter), true);
	}

	private void setAttributte(Element e, Object value, RegistroSat reg, boolean valida) throws ComprobanteException {
		String val = value instanceof Date ? new SimpleDateFormat("".equals(reg.formato()) ? "yyyy-MM-dd'T'HH:mm:ss"
				: reg.formato()).format((Date) value) : value == null ? "" : value.toString();
		if ("".equals(val.trim())) {
			if (reg.obligatorio()) {
				throw new ObligatorioComprobanteException("El atributo " + reg.nombre() + " es obligatorio");
			}
			return;
		}
		if (valida && ((reg.min() > 0 && val.length() < reg.min()) || (reg.max() > 0 && val.length() > reg.max()))) {
			throw new PatronComprobanteException("La longitud del atributo " + reg.nombre() + " [" + val + "] está fuera de "
					+ reg.min() + " a " + reg.max());
		}
		if (valida && !"".equals(reg.patron()) && !val.matches(reg.patron())) {
			throw new PatronComprobanteException("El atributo " + reg.nombre() + " [" + val + "] no cumple el patrón " + reg.patron());
		}
		e.setAttribute(reg.nombre(), val);
	}

	private Class<?> getClase(String className) throws ComprobanteException {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new ComprobanteException("No existe la clase " + className);
		}
	}

	private RegistroSat getRegistro(Class<?> clase, String getter) throws ComprobanteException {
		RegistroSat reg;
		try {
			reg = clase.getMethod(getter).getAnnotation(RegistroSat.class);
		} catch (NoSuchMethodException ex) {
			throw new ComprobanteException("No existe el método " + getter + " en " + clase.getName());
		}
		if (reg == null) {
			throw new ComprobanteException("El método " + getter + " de " + clase.getName() + " no tiene RegistroSat");
		}
		return reg;
	}
}

package fe.amece;

import fe.sat.AdendaFe;
import fe.sat.AdendaFe2;
import fe.sat.Comprobante;
import fe.sat.ComprobanteData;
import fe.sat.EDIComprobante;
import fe.sat.GenAddendaFE;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Agrega las adendas de un comprobante bajo su nodo Addenda y las lee de vuelta.
 * Con <code>estricto</code> un error al generar una adenda se lanza; si no, se reporta
 * y se contin&uacute;a sin ella.
 */
public class GenAddenda {

	private Document doc;
	private Namespace ns;
	private String rootPath;

	/**
	 * @param doc Documento del comprobante
	 * @param rootPath Ruta de configuraci&oacute;n; los jar relativos de las adendas se buscan aqu&iacute;
	 */
	public GenAddenda(Document doc, String rootPath) {
		this.doc = doc;
		this.ns = doc.getRootElement().getNamespace();
		this.rootPath = rootPath;
	}

	/**
	 * Agrega el nodo que genera una adenda AdendaFe
	 */
	public void addNewAdenda(AdendaFe adenda, Comprobante comp) throws Exception {
		Element ae = getAddendaElement();
		Element e = adenda.getAdendaDom(comp, ae);
		if (e != null && e.getParent() == null) {
			ae.addContent(e);
		}
	}

	/**
	 * Agrega la adenda AMECE (requestForPayment) del comprobante
	 */
	public boolean genAddenda(AddendaData addenda, boolean estricto) throws Exception {
		try {
			EDIComprobante edi = new EDIComprobante();
			edi.creacion(addenda, doc);
			getAddendaElement().addContent((Element) edi.getAddenda().detach());
			return true;
		} catch (Exception ex) {
			return error(ex, estricto);
		}
	}

	/**
	 * Agrega la adenda que genera la clase <code>clase</code> (un {@link GenAddendaFE}) cargada del
	 * archivo <code>jar</code>; los ClassLoader de cada jar se guardan en <code>sysMap</code>.
	 */
	public boolean genAddenda(Addenda addenda, boolean estricto, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
		try {
			ClassLoader cl = sysMap.get(jar);
			if (cl == null) {
				File f = new File(jar).isAbsolute() ? new File(jar) : new File(rootPath, jar);
				cl = new URLClassLoader(new URL[] { f.toURI().toURL() }, getClass().getClassLoader());
				sysMap.put(jar, cl);
			}
			GenAddendaFE gen = (GenAddendaFE) Class.forName(clase, true, cl).getDeclaredConstructor().newInstance();
			Element e = gen.getAddendaDoc(ns, addenda);
			Element ae = getAddendaElement();
			if ("Addenda".equals(e.getName()) && ns.equals(e.getNamespace())) {
				ae.addContent(e.removeContent());
			} else {
				ae.addContent(e);
			}
			return true;
		} catch (Exception ex) {
			return error(ex, estricto);
		}
	}

	/**
	 * Ejecuta el post (AdendaFe2.doPost) de las adendas del comprobante sobre el documento
	 */
	public boolean postAddenda(ComprobanteData comp, boolean estricto) throws Exception {
		try {
			for (AdendaFe adenda : comp.getAdendas()) {
				if (adenda instanceof AdendaFe2) {
					((AdendaFe2) adenda).doPost(comp, doc);
				}
			}
			return true;
		} catch (Exception ex) {
			return error(ex, estricto);
		}
	}

	/**
	 * Lee del nodo Addenda las adendas de los plug-ins dados (por su namespace)
	 */
	public AdendaFe[] getAdendas(List<AdendaFe> adds) throws Exception {
		ArrayList<AdendaFe> resp = new ArrayList<AdendaFe>();
		Element ae = doc.getRootElement().getChild("Addenda", ns);
		if (ae != null && adds != null) {
			for (AdendaFe add : adds) {
				for (Iterator it = ae.getChildren().iterator(); it.hasNext();) {
					Element e = (Element) it.next();
					if (e.getNamespace().equals(add.getNamespace())) {
						resp.add(add.getInstance(e));
					}
				}
			}
		}
		return resp.toArray(new AdendaFe[0]);
	}

	private Element getAddendaElement() {
		Element ae = doc.getRootElement().getChild("Addenda", ns);
		if (ae == null) {
			ae = new Element("Addenda", ns);
			doc.getRootElement().addContent(ae);
		}
		return ae;
	}

	private boolean error(Exception ex, boolean estricto) throws Exception {
		if (estricto) {
			throw ex;
		}
		ex.printStackTrace(System.out);
		return false;
	}
}

package fe.xml;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Clase para leer archivos configurados en formato XML.
 * Este tipo de archivos se pueden usar para cargar parametros o propiedades.
 * Puede obtener los valores de los elementos pasando el nombre del elemento a
 * atrapar mediante getValue().
 * Tambien se puede obtener valores de elementos por atributos que 
 * contengan valores especificos.
 */
public class ReadXMLProperties {
    
    private Document doc;
    private String attDiv = "1";
    private String attAbs = "NO";
    
    /** Creates a new instance of ReadXMLProperties */
    public ReadXMLProperties(String xmlFile) {
	
	// Errors are printed and swallowed here. doc stays null, and every getValue then returns "".
	try {
		
		SAXBuilder builder = new SAXBuilder();
		doc = builder.build(xmlFile);
		
	} catch (Exception ex) {
            ex.printStackTrace();
	}
	
    }
    
    public ReadXMLProperties(Object o) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // The file name is the fully qualified class name plus ".xml", which SAXBuilder
            // resolves as a system id.
            doc = builder.build(o.getClass().getName() + ".xml");
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public ReadXMLProperties(Object o, String dir) {
        try {
            SAXBuilder builder = new SAXBuilder();
            String name = o.getClass().getName();
            if (!dir.endsWith("/"))
                dir = dir + "/";
            // The package is stripped, so fe.util.RegistraError with "config" reads
            // config/RegistraError.xml.
            if (name.lastIndexOf(".") > 0)
                name = name.substring(name.lastIndexOf(".")+1);
            doc = builder.build(dir + name + ".xml");
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public ReadXMLProperties(String name, String dir) {
        try {
            SAXBuilder builder = new SAXBuilder();
            if (!dir.endsWith("/"))
                dir = dir + "/";
            // The check ignores case and looks anywhere in the name, so "a.XML.bak" gets no
            // suffix.
            if (name.toUpperCase().indexOf(".XML")<0)
                name += ".xml";
            doc = builder.build(dir + name);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Obtiene el valor del elemento especificado.
     * Se considera que el atributo (Div) es el numero entre el que debe
     * dividir el valor obtenido.
     * @param name Nombre del elemento a obtener su valor
     * @return El valor del elemento
     */
    public String getValue(String name) {
	String resp = "";
        // These are reset on every call, so getDivValue and isAbs describe only the last element
        // read.
        attDiv = "1";
        attAbs = "NO";
	try {
            // For a missing element, getChildText gives null and the following getChild(name)
            // throws inside the try. getValue then returns null, not "".
            resp = doc.getRootElement().getChildText(name);
            if (doc.getRootElement().getChild(name).getAttribute("Div") != null)
                attDiv = doc.getRootElement().getChild(name).getAttributeValue("Div");
            if (doc.getRootElement().getChild(name).getAttribute("Abs") != null)
                attAbs = doc.getRootElement().getChild(name).getAttributeValue("Abs").toUpperCase();
            
	} catch (Exception e) {
            e.printStackTrace();
	}
	return resp;
    }
    
    public String getDivValue() {
        return attDiv;
    }
    
    public boolean isAbs() {
        return attAbs.equals("YES");
    }
    
    /**
     * Obtiene el valor de un elemento, siempre y cuando tenga como atributo
     * el nombre y valor especificado.
     *
     * Funciona de la siguiente manera:
     * element = Elemento donde se aplicara a los valor del attributo
     * att = atributo a buscar
     * name = el valor del atributo buscado
     * value = el valor que tiene el atributo
     *
     * <elemento att="value">xxx</elemento>
     * @param element Elemento para buscar el valor del atributo
     * @param att nombre del atributo
     * @param name valor que debe tener el atributo
     * @return El valor que tiene el elemento
     */
    public String getValueAttribute(String element, String att, String name) {
	String resp = "";
	try {
            // Only direct children of the root are searched. The first child whose attribute
            // equals name exactly wins, and "" is returned when none matches.
            Iterator l = doc.getRootElement().getChildren(element).iterator();
            int i = 0;
            while (l.hasNext()) {
                Element e = (Element) l.next();
                if (e.getAttribute(att) != null &&
                    e.getAttribute(att).getValue().equals(name)) {
                    resp = e.getText();
                    break;
                }
                i++;
            }
	} catch (Exception e) {
            e.printStackTrace();
	}
	return resp;
    }
    
}

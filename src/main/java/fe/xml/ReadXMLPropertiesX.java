package fe.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Clase para leer archivos configurados en formato XML.
 * Este tipo de archivos se pueden usar para cargar parametros o propiedades.
 * 
 * Esta clase a diferencia de ReadXMLProperties esta hecha para poder recuperar
 * datos en cualquier nodo de particular o en general, indicando la ruta
 * del elemento, ej. "/padre/hijo/elemento".
 */
public class ReadXMLPropertiesX {
    
    private Document doc;
    private String attDiv = "1";
    private String attAbs = "NO";
    
    private Map<String, String> fields;
    private Map<String, String> maps;
    
    /** Creates a new instance of ReadXMLPropertiesX */
    public ReadXMLPropertiesX(String xmlFile) throws FileNotFoundException, JDOMException, IOException {
	
	// Unlike ReadXMLProperties, these constructors propagate parse and IO errors instead of
	// leaving doc null.
	SAXBuilder builder = new SAXBuilder();
	doc = builder.build(new File(xmlFile));
	
    }
    
    public ReadXMLPropertiesX(Object o) throws FileNotFoundException, JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // This passes the fully qualified class name plus ".xml" as a system id. The File-based
        // constructors take a file path instead.
        doc = builder.build(o.getClass().getName() + ".xml");
    }
    
    public ReadXMLPropertiesX(Object o, String dir) throws FileNotFoundException, JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        String name = o.getClass().getName();
        if (!dir.endsWith("/"))
            dir = dir + "/";
        // The package is stripped, as in ReadXMLProperties.
        if (name.lastIndexOf(".") > 0)
            name = name.substring(name.lastIndexOf(".")+1);
        doc = builder.build(dir + name + ".xml");
    }
    
    public ReadXMLPropertiesX(String name, String dir) throws FileNotFoundException, JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        if (!dir.endsWith("/"))
            dir = dir + "/";
        if (name.toUpperCase().indexOf(".XML")<0)
            name += ".xml";
        doc = builder.build(new File(dir + name));
    }
    
    /**
     * Obtiene el texto del elemento "sql" que cuelga del elemento indicado
     * por la ruta, y carga sus mapas "field" y "map".
     * @param path Ruta del elemento, ej. /padre/hijo/elemento
     * @return El texto del elemento sql, o null si no se encuentra
     */
    public String getSqlValue(String path) {
	String resp = null;
        try {
            // One leading and one trailing slash are dropped. The path starts below the root and
            // must not name it, so "/a/b/" walks root, then a, then b.
            if (path.startsWith("/"))
                path = path.substring(1);
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            Element e = doc.getRootElement();
            // The walk stops at the first missing node, leaving e null.
            for (String node: path.split("/")) {
                e = e.getChild(node);
                if (e == null)
                    break;
            }
            // fields and maps change only when the path exists. On a missing path they keep the
            // previous call's maps, or stay null if no call has succeeded yet.
            if (e != null) {
                // Returns null when the element has no sql child.
                resp = e.getChildText("sql");
                fields = getMaps(e, "field");
                maps = getMaps(e, "map");
            }
            
	} catch (Exception e) {
            System.out.println("Path not found");
	}
	return resp;
    }
    
    /**
     * Returns the map from the last successful getSqlValue, or null before any.
     */
    public Map<String, String> getFieldsMap() {
        return fields;
    }
    
    /**
     * This does not touch the stored maps. A missing path gives an empty map.
     */
    public Map<String, String> getFieldsMap(String path) {
        Map<String, String> map = new HashMap<String, String>();
        Element e = getElement(path);
        if (e != null)
            map = getMaps(e, "field");
        return map;
    }
    
    public Map<String, String> getValuesMap() {
        return maps;
    }
    
    public Map<String, String> getValuesMap(String path) {
        Map<String, String> map = new HashMap<String, String>();
        Element e = getElement(path);
        if (e != null)
            map = getMaps(e, "map");
        return map;
    }
    
    public Map<String, String> getValuesMap(String path, String tag) {
        Map<String, String> map = new HashMap<String, String>();
        Element e = getElement(path);
        if (e != null)
            map = getMaps(e, tag);
        return map;
    }
    
    /**
     * Obtiene un mapa con el nombre (label) y el valor (value)
     * Siempre y cuando el elemento tenga en atributo
     * label y value definido
     * @param e
     * @return Map<nombre, valor>
     */
    private Map<String, String> getMaps(Element e, String tag) {
        // Children lacking label or value are skipped after the exception is printed. A repeated
        // label keeps the last value.
        HashMap<String, String> map = new HashMap<String, String>();
        @SuppressWarnings("unchecked")
        List<Object> nodes = e.getChildren(tag);
        for (Object node: nodes) {
            try {
                map.put(((Element) node).getAttribute("label").getValue(), ((Element) node).getAttribute("value").getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }
    
    public String getDivValue() {
        return attDiv;
    }
    
    public boolean isAbs() {
        return attAbs.equals("YES");
    }
    
    /**
     * Obtiene el texto del elemento especificado por la ruta.
     * @param path Ruta del elemento, ej. /padre/hijo/elemento
     * @return El texto del elemento, o null si no se encuentra
     */
    public String getValue(String path) {
	String resp = null;
        Element e = getElement(path);
        if (e != null)
            resp = e.getText();
	return resp;
    }
    
    /**
     * Obtiene el elemento absoluto de la ruta indicada
     * @param path Ruta del elemento, ej. /padre/hijo/elemento
     * @return El elemento, o null si no se encuentra
     */
    private Element getElement(String path) {
	Element resp = null;
        try {
            // Uses the same slash trimming and walk as getSqlValue.
            if (path.startsWith("/"))
                path = path.substring(1);
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            Element e = doc.getRootElement();
            for (String node: path.split("/")) {
                e = e.getChild(node);
                if (e == null)
                    break;
            }
            if (e != null)
                resp = e;
	} catch (Exception e) {
            System.out.println("Path not found");
	}
	return resp;
    }
    
    /**
     * Obtiene el valor de un atributo del elemento especificado por la ruta.
     * @param path Ruta del elemento, ej. /padre/hijo/elemento
     * @param att Nombre del atributo
     * @return El valor del atributo, o null si no se encuentra
     */
    public String getAttributeValue(String path, String att) {
	String resp = null;
        try {
            if (path.startsWith("/"))
                path = path.substring(1);
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            Element e = doc.getRootElement();
            for (String node: path.split("/")) {
                e = e.getChild(node);
                if (e == null)
                    break;
            }
            // A missing attribute throws inside the try, so the method prints "Path not found" and
            // returns null, just as for a missing path.
            if (e != null)
                resp = e.getAttribute(att).getValue();
	} catch (Exception e) {
            System.out.println("Path not found");
	}
	return resp;
    }
    
}

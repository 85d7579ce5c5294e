/*
 * Builds an electronic invoice document from a ComprobanteData. The private genCFD drives a
 * ComprobanteXMLExt through fixed stages: base XML, folio assignment, addendas, seal, and an
 * optional PAC stamp, calling a GenComprobante hook between stages. init reads feConfig.xml under
 * rootPath once into map, which supplies the keystore file name, the useFoliador switch and the
 * folio class. The public genCFD overloads store foliador, jar, clase and sysMap in fields and
 * then delegate, so those values stay set for later calls on the same instance. The document
 * getters read the xml built by the last genCFD call, so they need one such call first.
 */
package fe.sat;

import fe.amece.AddendaData;
import fe.amece.Aperak;
import fe.amece.AperakData;
import fe.amece.GenAddenda;
import fe.amece.LineItemData;
import fe.amece.TaxData;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.complementos.ECBComplementoData;
import fe.xml.ReadXMLPropertiesX;

import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;

public class GenComprobanteDefaultExt {
	private ComprobanteXMLExt xml;
	private SeriesFolios foliador;
	
	private double[] totImpuestos = new double[2];
	private BufferedReader br;
	private String[] data;
	private String line="";
	private int invoices=0;
	private Vector<ImpuestoData> vTraslados;
	private Vector<ImpuestoData> vRetenciones;
	private Vector<ConceptoData> vDetalle;
	private Vector<LineItemData> vLineItem;
	private Vector<TaxData> vTax;
	
	
	private String rfcEmisor;
	/**
	 * Keystore file name relative to rootPath, filled from the config key "keystore"; used only
	 * when no certificate or key bytes are passed.
	 */
	private String store = "";
	/**
	 * Passwords sent with rootPath+store to the keystore-based folio and seal calls; setStorePass
	 * and setKeyPass replace them.
	 */
	private String storePass = "STORE_PASSWORD";
	private String keyPass = "KEY_PASSWORD";
	private String rootPath = "config/";
	
	/**
	 * Stays null when feConfig.xml is absent; then useFoliador is never consulted and
	 * getFoliadorDefault falls back to its built-in class name.
	 */
	private Map<String, String> map;
	
	private Connection conn;
	
	private String lastErr = "";
	
	private AperakData aperak;
	
	private GenComprobante gen;
	
	private boolean printXmlEnabled = false;
	
	private String jar = "";
	private String clase = "";
	private HashMap<String, ClassLoader> sysMap;
	
	/**
	 * Decides whether the folio generator assigns the folio. genCFD may switch it to false from
	 * the config, and that value then persists for later calls on this instance.
	 */
	private boolean use = true;

	private XmlPrint xmlP;
	/**
	 * Forwarded to each new ComprobanteXMLExt through setIncrement at the start of every genCFD.
	 */
	private boolean increment = true;
	public void setUseFoliador(boolean use) {
		this.use = use;
	}
	
	public boolean getUseFoliador() {
		return use;
	}
	
	
	public GenComprobanteDefaultExt(Connection conn) throws Exception {
		this.conn = conn;
		init();
	}
	
	/**
	 * Permite incrementar de manera automatica el folio
	 * @param conn
	 * @param increment
	 * @throws Exception
	 */
	
	public GenComprobanteDefaultExt(Connection conn, boolean increment) throws Exception {
		this.conn = conn;
		setIncrement(increment);
		init();
	}
	
	public GenComprobanteDefaultExt(Connection conn, XmlPrint xmlP) throws Exception {
		this.xmlP = xmlP;
		this.conn = conn;
		init();
	}
	
	public GenComprobanteDefaultExt(Connection conn, String rootPath) throws Exception {
		this.conn = conn;
		// Must run before init, because init looks for feConfig.xml under rootPath.
		setRootPath(rootPath);
		init();
	}
	
	public GenComprobanteDefaultExt(Connection conn, String rootPath, boolean increment) throws Exception {
		this.conn = conn;
		setIncrement(increment);
		setRootPath(rootPath);
		init();
	}
	
	public GenComprobanteDefaultExt(Connection conn, String rootPath, XmlPrint xmlP) throws Exception {
		this.xmlP = xmlP;
		this.conn = conn;
		setRootPath(rootPath);
		init();
	}
	
	/**
	 * Loads only while map is null, so later calls such as the one in getCertificado do not reread
	 * the file.
	 */
	private void init() throws Exception {
		if(map == null && (new File(rootPath+"feConfig.xml")).exists()) {
			ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath+"feConfig.xml");
			map = rxml.getValuesMap("/GenComprobanteDefault", "map");
			if(map!=null)
				store = map.get("keystore");
		}
	}
	
	public void setRootPath(String rootPath) {
		// "config" becomes "config/", "config/" is unchanged, and "" stays empty so paths resolve
		// against the working directory; a null argument throws NullPointerException.
		if(!rootPath.equals("") && !rootPath.endsWith("/")) rootPath+="/";
		this.rootPath = rootPath;
	}
	
	public String getRootPath() {
		return rootPath;
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, false);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador, byte[] cerb, byte[] keyb) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, false, cerb, keyb);
	}
	
	public void setFoliador(SeriesFolios foliador) {
		this.foliador = foliador;
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen) throws Exception {
		genCFD(cd, gen, false);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb) throws Exception {
		genCFD(cd, gen, false, cerb, keyb);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, jar, clase, sysMap);
	}
	
	/**
	 * The reflection loader fields stay set after this call, so later plain genCFD calls also
	 * route addendas through clase.
	 */
	public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
		this.jar = jar;
		this.clase = clase;
		this.sysMap = sysMap;
		genCFD(cd, gen);
	}
	
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, produccion, jar, clase, sysMap);
	}
	
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
		this.jar = jar;
		this.clase = clase;
		this.sysMap = sysMap;
		genCFD(cd, gen, produccion);
	}
	
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion) throws Exception {
		// Null certificate and key bytes make the later stages use the keystore at rootPath+store.
		genCFD(cd, gen, produccion, null, null);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb, boolean produccion) throws Exception {
		genCFD(cd, gen, produccion, cerb, keyb);
	}
	
	private void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, byte[] cerb, byte[] keyb) throws Exception {
		this.gen = gen;
		
		// If the hook returns false, the method ends silently, with no XML and no exception.
		boolean continuar = gen.doAntesDelProceso_Continuar(cd);
		
		if(continuar) {
			String tserie = cd.getDatosComprobante().getSerieErp();
			// Dashes are stripped from the ERP folio, e.g. "12-34" becomes "1234".
			String tfolio = cd.getDatosComprobante().getFolioErp().replaceAll("-", "");
			String folio = cd.getDatosComprobante().getFolio();
			
			//Esto se hace por si el xml ya viene foliado y solo se debe generar el sello y demás
			if(map!=null && use && (folio==null || "".equals(folio.trim()))) 
				use = map.get("useFoliador").toUpperCase().equals("YES");
			
			// When a folio is already present, the config check above is skipped. Otherwise a
			// config useFoliador other than "YES" (any case) turns use off. A default foliador is
			// built only when none was supplied, the folio is blank and use is still on.
			if(foliador == null && use && (folio==null || "".equals(folio.trim()))) {
				foliador = getFoliadorDefault(cd);
				foliador.setSerie(tserie, tfolio, tserie);
			}
			
			// Each call replaces the previous xml, so the getters reflect only the latest
			// document.
			xml = new ComprobanteXMLExt(rootPath, gen, xmlP);
			xml.setIncrement(increment);
			
			
			Date fecha = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat dfy = new SimpleDateFormat("yyyy");
			// A blank date leaves the current time in place. An unparsable one is swallowed with
			// the same effect, while "2012-05-10T14:30:00" parses to that moment.
			if(!cd.getDatosComprobante().getFecha().equals(""))
				try {
					fecha = df.parse(cd.getDatosComprobante().getFecha() );
				} catch (Exception e) {
				}
			
			// Each failed stage below only prints a message and returns without throwing, so
			// callers see no error.
			if(xml.genBaseComprobante(cd, tserie, tfolio)) {
				if(printXmlEnabled)
					System.out.println(xml.getDocumentAsText());
					
				gen.doOnDespuesDeValidadorSchema(cd);
				
					String anoAp = "", noAp = "";
					boolean foliado = false;
					// For an account statement, the approval year and number are both the year of
					// fecha (e.g. "2012"). The folio is the account number from the first
					// complemento, which must be an ECBComplementoData, and the serie is empty
					// with the foliador flag false.
					if(cd.getDatosComprobante().getEsEdoCta()) {
						anoAp = dfy.format(fecha);
						noAp = dfy.format(fecha);
						if(cerb!=null && keyb!=null)
							foliado = xml.genFoliosComprobante(cd, foliador, "", 
									""+((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), fecha, cerb, keyb, false, anoAp, noAp);
						else
							foliado = xml.genFoliosComprobante(cd, foliador, "", 
									""+((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), fecha, rootPath+store, storePass, keyPass, false, anoAp, noAp);
					} else {
						// Certificate and key bytes win over the keystore only when both are
						// non-null. The folio passed is the document's own folio when non-blank,
						// else the cleaned ERP folio.
						if(cerb!=null && keyb!=null)
							foliado = xml.genFoliosComprobante(cd, foliador, tserie, 
									cd.getDatosComprobante().getFolio()!=null&&!"".equals(cd.getDatosComprobante().getFolio())?
											cd.getDatosComprobante().getFolio():tfolio, fecha, cerb, keyb, use, anoAp, noAp);
						else
							foliado = xml.genFoliosComprobante(cd, foliador, tserie, 
									cd.getDatosComprobante().getFolio()!=null&&!"".equals(cd.getDatosComprobante().getFolio())?
											cd.getDatosComprobante().getFolio():tfolio, fecha, rootPath+store, storePass, keyPass, use, anoAp, noAp);
					}
					
					// Serie and folio are copied back only when non-empty, so values the caller
					// already set survive; the date, approval data and UUID are always
					// overwritten.
					if(foliado) {
						DatosComprobanteData dcd = cd.getDatosComprobante();
						if(xml.getAttributeSat("serie")!=null && !xml.getAttributeSat("serie").equals("")) {
							dcd.setSerie(xml.getAttributeSat("serie"));
						}
						if(xml.getAttributeSat("folio")!=null && !xml.getAttributeSat("folio").equals("")) {
							dcd.setFolio(xml.getAttributeSat("folio"));
						}
						dcd.setFecha(xml.getAttributeSat("fecha"));
						dcd.setNoAprobacion(xml.getAttributeSat("noAprobacion"));
						dcd.setAnoAprobacion(xml.getAttributeSat("anoAprobacion"));
						dcd.setUUID(xml.getUUID());
						
						gen.doOnDespuesDeFoliador(cd.getDatosComprobante());
						
						//Agregar addendas
						GenAddenda add = new GenAddenda(xml.getDocument(), rootPath);
						if(cd.getAdendas()!=null)
						for(AdendaFe adenda : cd.getAdendas()) {
							add.addNewAdenda(adenda, cd);
						}
						if(cd.getAddenda()!=null)
							for(int i=0; i<cd.getAddenda().length; i++) {
								// A non-empty clase routes the addenda through the class loaded
								// from jar via sysMap; otherwise the entry is cast to AddendaData.
								if(clase != null && !clase.equals("")) {
									add.genAddenda(cd.getAddenda()[i], false, jar, clase,  sysMap);
								}
								else
									add.genAddenda((AddendaData)cd.getAddenda()[i], false);
							}
						
						//Addendas del documento de impresion
						add = new GenAddenda(xml.getDocumentPrint(), rootPath);
						if(cd.getAdendas()!=null)
						for(AdendaFe adenda : cd.getAdendas()) {
							add.addNewAdenda(adenda, cd);
						}
						if(cd.getAddenda()!=null)
							for(int i=0; i<cd.getAddenda().length; i++) {
								if(cd.getAddenda()[i] instanceof AdendaFe)
									add.addNewAdenda((AdendaFe)cd.getAddenda()[i], cd);
								else if(clase != null && !clase.equals("")) {
									add.genAddenda(cd.getAddenda()[i], false, jar, clase, sysMap);
								}
								else
									add.genAddenda((AddendaData)cd.getAddenda()[i], false);
							}
						// Sealing happens after the addendas are added to both documents.
						boolean genOk = false;
						if(cerb!=null && keyb!=null)
							genOk = xml.genSelloComprobante(cerb, keyb);
						else
							genOk = xml.genSelloComprobante(rootPath+store, storePass, keyPass);
						
						if(genOk) {
							
							dcd.setSello(xml.getAttributeSat("sello"));
							dcd.setCertificado(xml.getAttributeSat("certificado"));
							dcd.setNoCertificado(xml.getAttributeSat("noCertificado"));
							
							gen.doOnDespuesDeSellar(cd, dcd.getSello(), dcd.getCertificado());
							// Only CFDI generators get the PAC hook. setTimbre runs when the hook
							// returned bytes or the data already carried a timbre, and the UUID is
							// then refreshed from the stamped XML.
							if(gen instanceof GenComprobanteCfdi) {
								byte[] timbre = ((GenComprobanteCfdi)gen).doAntesPACTimbre(cd, xml);
								if((timbre!=null && timbre.length>0) ||
										(cd.getDatosComprobante().getTimbre()!=null && cd.getDatosComprobante().getTimbre().length>0)) {
									xml.setTimbre(timbre, xml.getDocumentAsText().getBytes("UTF-8"), xml.getDocumentPrintAsText().getBytes("UTF-8"));
									cd.getDatosComprobante().setUUID(xml.getUUID());
								}
							}
								// add is bound to the print document at this point, so postAddenda
								// works on that one.
								if(cd.getAddenda()!=null && cd.getAddenda().length>0)
									add.postAddenda(cd, false);
								// When the final hook fails, a stored xml exception is cleared
								// before rethrowing so it does not surface again; without one, a
								// generic exception is thrown.
								if(!gen.doDespuesCFDOk(cd, xml)) {
									Exception ex = xml.getException();
									xml.setException(null);
									if(ex!=null)
										throw ex;
									throw new Exception("Error al guardar la información o al timbrar el documento -> doDespuesCFDOk() == false");
								}
						} else {
							System.out.println("Problemas al Firmar XML");}
					} else {System.out.println("Problemas al generar Folio");}
			} else {System.out.println("Problemas con datos XML");}
		}
	}
	
	
	public Aperak getAperak() {
		return aperak;
	}
	
	
	private SeriesFolios getFoliadorDefault(ComprobanteData cd) throws ClassNotFoundException, FoliadorException, 
			InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The config value may hold comma-separated parts, and only the first is used as the class
		// name. That class needs a public or accessible constructor taking (Connection, String).
		String tipoFoliador = map!=null?map.get("foliador"):"fe.folios.FoliosDB1a1";
		
		//Instancia por reflexion la clase de foliador configurada (conexion, rootPath)
		String[] vars = tipoFoliador.split(",");
		Class[] param = {
			    Class.forName("java.sql.Connection"),
			    rootPath.getClass()
			};
		Object[] value = {
				conn,
				rootPath
			};
			
		Object foliadorObj =  
			Class.forName(vars[0]).getDeclaredConstructor(param).newInstance(value);
		((SeriesFolios)foliadorObj).init(cd.getEmisor().getRFCEmisor());
		return (SeriesFolios)foliadorObj;
	}
	
	
	
	public void setKeyStore(String store) {
	}
	
	public void setStorePass(String storePass) {
		this.storePass = storePass;
	}
	
	public void setKeyPass(String keyPass) {
		this.keyPass = keyPass;
	}

	/**
	 * Needs a prior genCFD call, because xml is created there.
	 */
	public String getDocumentSat() {
		return xml.getDocumentAsText();
	}
	
	public String getDocumentPrint() {
		return xml.getDocumentPrintAsText();
	}
	
	public void clear() {
		xml.clear();
	}
	
	public void setPrintXmlEnabled(boolean printEnabled) {
		this.printXmlEnabled = printEnabled;
	}
	
	/**
	 * Builds a fresh ComprobanteXMLExt against the keystore, using the gen from the last genCFD
	 * call (null if none was made).
	 */
	public String getCertificado(String rfc) throws Exception {
		init();
		return new ComprobanteXMLExt(rootPath, gen, xmlP).getCertificado(rfc, rootPath+store, storePass, keyPass);
	}
	
	public void setXmlP(XmlPrint xmlP) {
		this.xmlP = xmlP;
	}
	
	public XmlPrint getXmlP() {
		return xmlP;
	}
	
	public Document getDocument(){
		return this.xml.getDocument();
	}

	public boolean isIncrement() {
		return increment;
	}

	public void setIncrement(boolean increment) {
		this.increment = increment;
	}
	
}

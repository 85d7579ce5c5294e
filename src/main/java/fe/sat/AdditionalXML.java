/*
 * Builds a JDOM AdditionalData element, in the namespace given to the constructor, from an
 * Additional. genAdditional appends an Emisor child with its DomicilioFiscal, then a Params child
 * holding the parameter strings and any values set earlier through setParamValue. Each step
 * catches its own exceptions, prints them and reports false. getAdditional returns the same
 * element, so calling genAdditional twice appends the children a second time.
 */
package fe.sat;

import org.jdom.Element;
import org.jdom.Namespace;

public class AdditionalXML {
	private Element e;
	private Namespace ns;
	private String[] param;
	private Double[] paramValue;
	
	public AdditionalXML(Namespace ns){
		e = new Element("AdditionalData",ns);
		this.ns = ns;
	}
	
	public boolean genAdditional(Additional additional){
		boolean addOk = true;
		// Uses &= rather than && so every step runs even after an earlier one fails.
		addOk &= setEmisor(e, additional);
		addOk &= setDomicilio(e, additional);
		addOk &= setParams(e, additional);
		return addOk;
	}
	
	
	private boolean setEmisor(Element e, Additional additional){
		boolean resp = false;
		try{
			Receptor12 em = additional.getEntrega();
			Element add = new Element("Emisor", ns);
			// Emisor is attached before its attributes are set, so a null entrega or address
			// leaves a partial element in place.
			e.addContent(add);
			add.setAttribute("rfc", em.getRFCReceptor());
			add.setAttribute("nombre", em.getNombreReceptor());
			Direccion12 direm = additional.getEntrega().getDireccionReceptor();
			Element d = new Element("DomicilioFiscal",ns);
			add.addContent(d);
			d.setAttribute("calle", direm.getCalle());
			d.setAttribute("noExterior", direm.getNoExterior());
			d.setAttribute("noInterior", direm.getNoInterior());
			d.setAttribute("colonia", direm.getColonia());
			d.setAttribute("localidad", direm.getLocalidad());
			d.setAttribute("municipio", direm.getMunicipio());
			d.setAttribute("estado", direm.getEstado());
			d.setAttribute("pais", direm.getPais());
			d.setAttribute("cp", direm.getCP());
			resp = true;
		}catch(Exception ex){ ex.printStackTrace(); }
		return resp;
	}
	
	private boolean setDomicilio(Element e, Additional additional){
		boolean resp = false;
		try{
			resp = true;
		}catch(Exception ex){ ex.printStackTrace(); }
		return resp;
	}
	
	private boolean setParams(Element e, Additional additional){
		boolean resp = false;
		try{
			param = additional.getParam();
			Element paramS = new Element("Params", ns);
			e.addContent(paramS);
			for(int i=0; i<additional.getParam().length; i++)
				paramS.addContent(new Element("Param"+i, ns).addContent(additional.getParam()[i]));
			for(int i=0; paramValue!=null && i<paramValue.length; i++)
				paramS.addContent(new Element("ParamValue"+i, ns).addContent(""+paramValue[i]));
			resp = true;
		}catch(Exception ex){ ex.printStackTrace(); }
		return resp;
	}
	
	public Element getAdditional(){
		return this.e;
	}
	
	public void setParamValue(Double[] paramValue){
		this.paramValue = paramValue;
	}
}

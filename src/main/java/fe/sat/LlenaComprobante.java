/*
 * Builds the data for an invoice addenda from three database queries for one serie and folio: a
 * header query, a summary query and a detail query. init runs the queries. When each query returns
 * at least one row, it hands this object to EDIComprobante.creacion, which reads values back
 * through the RequestForPayment and Addenda getters. The getters map a logical field name to a
 * column name through the feFieldsList configuration and read that column from the current row of
 * the shared result sets. Null values, failed reads and bad dates become empty strings or zero.
 * Detail rows become LineItem objects, and getAddenda returns the element that EDIComprobante
 * built.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.LineItem;
import fe.amece.RequestForPayment;
import fe.amece.Tax;
import fe.amece.TradeItemTaxInformation;
import fe.amece.TradeItemTaxInformationData;
import fe.db.DBServer;
import fe.util.CantidadEnLetras;
import fe.xml.ReadXMLPropertiesX;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LlenaComprobante implements Addenda, RequestForPayment {
	Document doc;
	/**
	 * Each query has its own DBServer connection, so the header, summary and detail result sets
	 * can all stay open at the same time.
	 */
	private DBServer dbRfph;
	private DBServer dbRfpr;
	private DBServer dbRfpd;
	/**
	 * The result sets are set by init and read by almost every getter. Each getter reads the row
	 * the cursor currently points at.
	 */
	private ResultSet rsh;
	private ResultSet rsr;
	private ResultSet rsd;
	/**
	 * Maps logical field names such as "PayableAmount" to the column names used in the result
	 * sets. Every rxml.getValue call in the getters goes through this reader.
	 */
	private ReadXMLPropertiesX rxml = new ReadXMLPropertiesX("feFieldsList", "config");
	/**
	 * Set only by a successful init. getAddenda delegates to it, so getAddenda needs an earlier
	 * init that returned true.
	 */
	private EDIComprobante genera;
	
	/**
	 * Opens all three connections at construction. The caller must call close when done with this
	 * object.
	 */
	public LlenaComprobante(Namespace ns) throws Exception {
		dbRfph = new DBServer();
		dbRfpr = new DBServer();
		dbRfpd = new DBServer();
		dbRfph.init();
		dbRfpr.init();
		dbRfpd.init();
	}

	public void close(){
		dbRfph.close();
		dbRfpr.close();
		dbRfpd.close();
	}
	
	/**
	 * Parses an XML file and builds the data for serie "V    " and folio 1301. On success it
	 * prints the addenda element, then prints it again pretty-printed inside a new Document.
	 */
	public static void main(String[] args) throws Exception{
		try {
			SAXBuilder  construye= new SAXBuilder(false);
			org.jdom.Document doc =
				construye.build("C:/CEN11.xml");
			LlenaComprobante g = new LlenaComprobante(Namespace.getNamespace("http://www.proveedor.example"));

			// The serie is passed with trailing spaces as it stands. Whether it matches a row
			// depends on how the configured query compares it.
			if (g.init("V    ", 1301L, doc)) {
				System.out.println(g.getAddenda());
				Document d = new Document(g.getAddenda());
				XMLOutputter out = new org.jdom.output.XMLOutputter();
				out.setFormat(Format.getPrettyFormat());
				out.output(d, System.out);
			} else
				System.out.println("No se pudo generar");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*
	El retorno de este metodo se copia como addenda de un comprobante 
	 */
	public Element getAddenda() {
		return genera.getAddenda();
	}

	/*
	 cada vez que se llame a init se construye un comprobante
	 */
	public boolean init(String serie, Long folio, Document doc) {
		boolean resp = false;
		PreparedStatement psh = null, psr = null, psd = null;
		try {
			// The SQL text comes from a second configuration reader built from this object. The
			// field-name mapping comes from rxml instead.
			ReadXMLPropertiesX rSQL = new ReadXMLPropertiesX(this, "config");
			psh =
				dbRfph.c.prepareStatement(rSQL.getValue("qry_RequestForPaymentHeader"));
			// Each of the three queries must take serie as parameter 1 and folio as parameter 2.
			psh.setString(1, serie);
			psh.setLong(2, folio);
			rsh = psh.executeQuery();

			psr =
				dbRfpr.c.prepareStatement(rSQL.getValue("qry_RequestForPaymentResumme"));
			psr.setString(1, serie);
			psr.setLong(2, folio);
			rsr = psr.executeQuery();

			psd =
				dbRfpd.c.prepareStatement(rSQL.getValue("qry_RequestForPaymentDetail"));
			psd.setString(1, serie);
			psd.setLong(2, folio);
			rsd = psd.executeQuery();

			// The && stops early, so if the header query is empty the other cursors are never
			// advanced. On success all three cursors sit on their first row. getLineItem depends
			// on this, because its do-while reads the current row before it calls next.
			if (rsh.next() && rsr.next() && rsd.next()) {
				genera = new EDIComprobante();
				// creacion must do all its reading here. The finally block closes the statements,
				// and under JDBC closing a statement also closes its result set, so the getters
				// cannot read data after init returns.
				genera.creacion(this, doc);
				resp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (psh != null) psh.close();
				if (psr != null) psr.close();
				if (psd != null) psd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resp;
	}

	/**
	 * Pretty-prints doc into the named file. Any IOException is printed to standard output instead
	 * of being thrown.
	 */
	private static void escribeEnArchivo(String archivo, Document doc) {
		FileOutputStream out;
		XMLOutputter serializer;
		try {
			out = new FileOutputStream(archivo);
			serializer = new XMLOutputter();
			serializer.setFormat(Format.getPrettyFormat());
			serializer.output(doc, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}

	public RequestForPayment getRequestForPayment() {
		return this;
	}
	/**
	 * Each call walks the detail cursor forward from its current row to its end.
	 */
	public Object[] getLineItems() {
		return getLineItem();
	}

	public Object[] getTaxes() {
		return getTaxesDB();
	}
	
	
	
	
	public String getSimpleInvoiceType() {
		// Most getters follow this pattern: they look up the configured column name and read it as
		// trimmed text from the header row.
		return getString(rsh, rxml.getValue("SimpleInvoiceType")); 
	}

	public String getContentVersion() {
		// Returns the configured value itself rather than a column from any result set.
		return rxml.getValue("ContentVersion");
	}

	public String getDocumentStructureVersion() {
		return rxml.getValue("DocumentStructureVersion");
	}

	public String getDocumentStatus() {
		return getString(rsh, rxml.getValue("DocumentStatus"));
	}

	public String getDeliveryDate() {
		// The column is reformatted by getCutDate. A missing or short value gives an empty string.
		return getCutDate(rsh, rxml.getValue("DeliveryDate"));
	}

	public String getEntityType() {
		return getString(rsh, rxml.getValue("EntityType"));
	}

	public String getUniqueCreatorIdentification() {
		return "";
	}

	public String getCode() {
		return getString(rsh, rxml.getValue("Code"));
	}

	public String getCantidadConLetra(){
		CantidadEnLetras cl = new CantidadEnLetras();
		// Passes the trimmed text of the summary's payable-amount column to
		// CantidadEnLetras.convierte. A null column is passed as an empty string.
		return cl.convierte(getString(rsr, rxml.getValue("PayableAmount"))); 
	}
	
	public String getReferenceIdentificationType() {
		return getString(rsh, rxml.getValue("ReferenceIdentificationType"));
	}

	public String getReferenceIdentification() {
		return getString(rsh, rxml.getValue("ReferenceIdentification"));
	}

	public String getReferenceDate() {
		return getCutDate(rsh, rxml.getValue("ReferenceDate"));
	}

	public String getAdditionalInformationReferenceIdentificationType() {
		return getString(rsh, rxml.getValue("AdittionalReferenceIdentificationType"));
	}

	public String getAdditionalInformationReferenceIdentification() {
		return getString(rsh, rxml.getValue("AdittionalReferenceIdentification"));
	}

	public String getDeliveryNoteReferenceIdentification() {
		return getString(rsh, rxml.getValue("DeliveryNoteReferenceIdentification"));
	}

	public String getDeliveryNoteReferenceDate() {
		return getCutDate(rsh, rxml.getValue("DeliveryNoteReferenceDate"));
	}
	
	
	public String getBuyerGln() {
		return getString(rsh, rxml.getValue("BuyerGln"));
	}

	public String getPersonOrDepartmentNameText() {
		return getString(rsh, rxml.getValue("PersonOrDepartmentNameText"));
	}

	public String getSellerGln() {
		return getString(rsh, rxml.getValue("SellerGln"));
	}

	public String getAlternatePartyIdentificationType() {
		return getString(rsh, rxml.getValue("AlternatePartyIdentificationType"));
	}

	public String getAlternatePartyIdentification() {
		return getString(rsh, rxml.getValue("AlternatePartyIdentification"));
	}

	public String getShipto() {
		return getString(rsh, rxml.getValue("Shipto"));
	}

	public String getShiptoName() {
		return null;
	}

	public String getShiptoStreetAddressOne() {
		return null;
	}

	public String getShiptoGln() {
		return getString(rsh, rxml.getValue("ShiptoGln"));
	}
	
	public String getPlace() {
		return getString(rsh, rxml.getValue("Place"));
	}

	public String getShiptoPostalCode() {
		return getString(rsh, rxml.getValue("ShiptoPostalCode"));
	}

	public String getStreetAddressZero() {
		return getString(rsh, rxml.getValue("StreetAddressZero"));
	}

	public String getShiptoCity() {
		return getString(rsh, rxml.getValue("ShiptoCity"));
	}

	public String getOrderIdentificationReferenceIdentificationType() {
		return getString(rsh, rxml.getValue("OrderIdentificationReferenceIdentificationType"));
	}

	public String getOrderIdentificationReferenceIdentification() {
		return getString(rsh, rxml.getValue("OrderIdentificationReferenceIdentification"));
	}

	public String getSpecialInstructionText() {
		return getString(rsh, rxml.getValue("SpecialInstructionText"));
	}

	public String getStreetAddressOne() {
		return getString(rsh, rxml.getValue("StreetAddressOne"));
	}

	public String getCurrencyISOcode() {
		return getString(rsh, rxml.getValue("CurrencyISOcode"));
	}

	public String getCurrencyFunction() {
		return getString(rsh, rxml.getValue("CurrencyFunction")); 
	}

	public Double getRateofChange() {
		// getDouble never yields null, so a SQL NULL or a failed read comes back as 0.0, boxed.
		return getDouble(rsh, rxml.getValue("RateofChange"));
	}

	public String getSettlementType() {
		return getString(rsh, rxml.getValue("SettlementType"));
	}

	public String getAllowanceChargeType() {
		return getString(rsh, rxml.getValue("AllowanceChargeType"));
	}

	public String getSpecialServicesType() {
		return getString(rsh, rxml.getValue("SpecialServicesType"));
	}

	public String getBase() {
		return getString(rsh, rxml.getValue("Base"));
	}

	public Double getPercentage() {
		// A constant 0.0. No column is read.
		return 0.00d;
	}

	public Double getTotalAmount() {
		// This and the following amount getters read the summary row (rsr), not the header row.
		return getDouble(rsr, rxml.getValue("TotalAmount"));
	}


	public String getAllowanceOrChargeType() {
		return getString(rsr, rxml.getValue("AllowanceOrChargeType"));
	}

	public String getTotalAllowanceSpecialServicesType() {
		return null;
	}

	public Double getTotalAllowanceChargeAmount() {
		return getDouble(rsr, rxml.getValue("TotalAllowanceChargeAmount"));
	}

	public Double getBaseAmount() {
		return getDouble(rsr, rxml.getValue("BaseAmount"));
	}

	public Double getPayableAmount() {
		return getDouble(rsr, rxml.getValue("PayableAmount"));
	}

	/**
	 * Each getter from here through getAllowancePercentage returns null without reading any result
	 * set.
	 */
	public String getPaymentTermsEvent() {
		return null;
	}
	public String getPaymentTermsRelationTime() {
		return null;
	}
	public String getNetPaymentTermsType() {
		return null;
	}
	public String getPaymentTermsTimePeriodDue() {
		return null;
	}
	public String getPaymentTermsTimePeriod() {
		return null;
	}

	public String getPaymentTermsValue() {
		return null;
	}

	public String getDiscountPaymentDiscountTypeType() {
		return null;
	}

	public String getDiscountPaymentPercentage() {
		return null;
	}

	public String getInvoiceCreatorGln() {
		return null;
	}

	public String getInvoiceCreatorAlternatePartyIdentification() {
		return null;
	}

	public String getInvoiceCreatorName() {
		return null;
	}

	public String getInvoiceCreatorStreetAddressOne() {
		return null;
	}

	public String getInvoiceCreatorCity() {
		return null;
	}

	public String getInvoiceCreatorPostalCode() {
		return null;
	}

	public String getCustomsGln() {
		return null;
	}

	public String getShipmentDetail() {
		return null;
	}

	public String getAllowanceChargeSequenceNumber() {
		return null;
	}

	public String getAllowanceChargeSettlementType() {
		return null;
	}

	public String getAllowanceSpecialServicesType() {
		return null;
	}

	public String getAllowanceBase() {
		return null;
	}

	public Double getAllowancePercentage() {
		return null;
	}

	/**
	 * Builds one LineItem for the current detail row and for each row after it. It stops when next
	 * returns false or when any exception is thrown. Items built before an exception are still
	 * returned, so an error on the third row gives an array of two items.
	 */
	private Object[] getLineItem() {
		Vector<LineItem> res = new Vector<LineItem>();
		try {
			do {
				// Every column is copied into a final local variable before the cursor moves. Each
				// anonymous LineItem keeps the values from its own row, not from whatever row the
				// cursor points at later.
				final String lineItemType = getString(rsd, rxml.getValue("LineItemType")); 
				final String lineItemNumber = getString(rsd, rxml.getValue("LineItemNumber"));
				final String gtin = getString(rsd, rxml.getValue("Gtin"));
				final String alternateTradeItemIdentificationType = getString(rsd, rxml.getValue("AlternateTradeItemIdentificationType"));
				final String alternateTradeItemIdentification = getString(rsd, rxml.getValue("AlternateTradeItemIdentification"));
				final String longText = getString(rsd, rxml.getValue("LongTex"));
				final String unitOfMeasure = getString(rsd, rxml.getValue("UnitOfMeasure"));
				final String invoicedQuantity = getString(rsd, rxml.getValue("InvoicedQuantity"));
				getString(rsd, rxml.getValue("TradeItemTaxInformation"));
				final Double grossPriceAmount = getDouble(rsd, rxml.getValue("GrossPriceAmount"));
				final Double netPriceAmount = getDouble(rsd, rxml.getValue("NetPriceAmount"));
				final Double grossAmount = getDouble(rsd, rxml.getValue("GrossAmount"));
				final Double netAmount = getDouble(rsd, rxml.getValue("NetAmount"));
				final Double taxAmount = getDouble(rsd, rxml.getValue("TaxAmount"));
				final Double percentage = getDouble(rsd, rxml.getValue("Percentage"));
				final Double tax = getDouble(rsd, rxml.getValue("Tax"));
				final Double lineTaxAmount = getDouble(rsd, rxml.getValue("LineTaxAmount"));
				
				final Double additionalQuantity= getDouble(rsd,  rxml.getValue("AdditionalQuantity"));				
				final String additionalQuantityType = getString(rsd, rxml.getValue("AdditionalQuantityType"));
				final String additionalInformationReferenceIdentificationType = getString(rsd, rxml.getValue("AdditionalInformationReferenceIdentificationType"));
				final String additionalInformationReferenceIdentification = getString(rsd, rxml.getValue("AdditionalInformationReferenceIdentification"));
				final String settlementType = getString(rsd, rxml.getValue("SettlementType"));
				final String specialServicesType = getString(rsd, rxml.getValue("SpecialServicesType"));
				
				LineItem lio = new LineItem() {
					public String getLineItemType() {
						return lineItemType; 
					}

					public String getLineItemNumber() {
						return lineItemNumber;
					}

					public String getGtin() {
						return gtin;
					}

					public String getAlternateTradeItemIdentificationType() {
						return alternateTradeItemIdentificationType;
					}

					public String getAlternateTradeItemIdentification() {
						return alternateTradeItemIdentification;
					}

					public String getLongText() {
						return longText;
					}

					public String getUnitOfMeasure() {
						return unitOfMeasure;
					}

					public String getInvoicedQuantity() {
						return invoicedQuantity;
					}

					public TradeItemTaxInformation getTradeItemTaxInformation() {
						// Returns a new, empty TradeItemTaxInformationData on each call. None of
						// the values read from the row are used for it.
						return new TradeItemTaxInformationData();
					}

					public Double getGrossPriceAmount() {
						return grossPriceAmount;
					}

					public Double getNetPriceAmount() {
						return netPriceAmount;
					}

					public Double getGrossAmount() {
						return grossAmount; 
					}

					public Double getNetAmount() {
						return netAmount;
					}

					public Double getTaxAmount() {
						return taxAmount;
					}

					public Double getPercentage() {
						return percentage;
					}

					public String getTradeItemDescriptionInformationLanguage() {
						return null; 
					}

					public String getCustomsGln() {
						return null;
					}

					public String getCustomsReferenceDate() {
						return null;
					}

					public String getCustomsNameAndAddress() {
						return null;
					}

					public String getCustomsAlternatePartyIdentificationType() {
						return null;
					}

					public String getCustomsAlternatePartyIdentification() {
						return null;
					}

					public String getLogisticUnitsserialShippingContainerCodeType() {
						return null;
					}

					public String getLogisticUnitsserialShippingContainerCode() {
						return null;
					}

					public String getPalletInformationPalletQuantity() {
						return null;
					}

					public String getPalletInformationDescriptionType() {
						return null;
					}

					public String getPalletInformationTransportMethodOfPayment() {
						return null;
					}

					public String getPalletInformationDescription() {
						return null;
					}

					public String getExtendedAttributesLotNumberProductionDate() {
						return null;
					}

					public String getExtendedAttributesLotNumber() {
						return null;
					}

					public String getAllowanceChargeType() {
						return null;
					}

					public String getSequenceNumber() {
						return null;
					}

					public String getMonetaryAmountOrPercentagePercentagePerUnit() {
						return null;
					}

					public String getRatePerUnitAmountPerUnit() {
						return null;
					}

					public Double getTax() {
						return tax;
					}

					public Double getLineTaxAmount() {
						return lineTaxAmount;
					}

					// additionalQuantity always holds a boxed primitive from getDouble, so the
					// unboxing here cannot meet a null.
					public double getAdditionalQuantity() {
						return additionalQuantity;
					}

					public String getAdditionalQuantityType() {
						return additionalQuantityType;
					}

					public String getAdditionalInformationReferenceIdentificationType() {
						return additionalInformationReferenceIdentificationType;
					}

					public String getAdditionalInformationReferenceIdentification() {
						return additionalInformationReferenceIdentification;
					}

					public String getSettlementType() {
						return settlementType;
					}

					public String getSpecialServicesType() {
						return specialServicesType;
					}

				};
				res.add(lio);
			} while (rsd.next());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res.toArray();
	}
	
	/**
	 * The loop runs exactly once, so the array always holds one Tax.
	 */
	private Object[] getTaxesDB() {
		Vector<Tax> resp = new Vector<Tax>();
		for(int i=0; i<1; i++) {
			// Unlike LineItem, this Tax reads rsr each time a getter is called. Its values
			// therefore depend on the summary cursor still being open and on its row at call time.
			Tax tax = new Tax(){
				public String getTaxType() {
					return getString(rsr, rxml.getValue("TaxType")); 
				}
				public Double getTaxPercentage() {
					return getDouble(rsr, rxml.getValue("TaxPercentage"));
				}
				public Double getTaxAmount() {
					return getDouble(rsr, rxml.getValue("TaxAmount"));
				}
			};
			resp.add(tax);
		}
		return resp.toArray();
	}
	
	/**
	 * Reads a column as text. Null becomes "", and surrounding whitespace is trimmed, so "  AB1 "
	 * gives "AB1". Any exception, such as an unknown column or a closed result set, is printed and
	 * gives "".
	 */
	private String getString(ResultSet r, String field) {
		String resp = "";
		try {
			resp = r.getString(field);
			if (resp==null) resp = "";
			resp = resp.trim();
		} catch(Exception ex) {ex.printStackTrace();}
		return resp;
	}
	
	/**
	 * JDBC getDouble returns 0 for SQL NULL. An exception is printed and also gives 0.0, so
	 * callers cannot tell a missing value from a real zero.
	 */
	private double getDouble(ResultSet r, String field) {
		Double resp = 0.00;
		try {
			resp = r.getDouble(field);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}
	
	/**
	 * Takes the first eight characters as four, two and two digits joined by hyphens, so
	 * "12345678" becomes "1234-56-78". Any characters after the eighth are dropped. A null value,
	 * or one shorter than eight characters, throws inside the try and gives "".
	 */
	private String getCutDate(ResultSet r, String d) {
		String resp = "";
		try {
			String f = r.getString(d);
			resp = f.substring(0,4)+"-"+f.substring(4,6)+"-"+f.substring(6,8);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}
}

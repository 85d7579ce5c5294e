package fe.amece;

@Deprecated
public interface RequestForPayment {

    /**
     * 4.1.1 Identificador de operación
     *
     * @return
     */
    String getSimpleInvoiceType();

    /**
     * 4.1.2 Versión de AMECE
     *
     * @return
     */
    String getContentVersion();

    /**
     * 4.1.3 Versión del esquema
     *
     * @return
     */
    String getDocumentStructureVersion();

    /**
     * 4.1.4 Finalidad del mensaje
     *
     * @return
     */
    String getDocumentStatus();

    /**
     * 4.2.1 Fecha de expedición de la factura
     *
     * @return
     */
    String getDeliveryDate();

    /**
     * 4.3.1.1 Tipo de identificador entidad
     *
     * @return
     */
    String getEntityType();

    /**
     * 4.3.1.2 Identificador único de factura proporcionado por el emisor
     *
     * @return
     */
    String getUniqueCreatorIdentification();

    /**
     * 4.3.2 Función de la factura
     *
     * @return
     */
    String getCode();

    /**
     * 4.4.3 Texto de notas del proveedor
     *
     * @return
     */
    String getSpecialInstructionText();

    String getCantidadConLetra();

    /**
     * 4.5.1  Tipo de identificador de referencia
     *
     *
     * @return
     */
    String getReferenceIdentificationType();
    /**
     * 4.5.2  Identificador del tipo de referencia
     *
     *
     * @return
     */
    String getReferenceIdentification();
    /**
     * Fecha de la referencia
     *
     *
     * @return
     */
    String getReferenceDate();
    /**
     * Tipo de identificador
     *
     *
     * @return
     */
    String getAdditionalInformationReferenceIdentificationType();
    /**
     * Tipo de identificador
     *
     *
     * @return
     */
    String getOrderIdentificationReferenceIdentificationType();
    /**
     * Identificador de referencia
     *
     *
     * @return
     */
    String getOrderIdentificationReferenceIdentification();

    String getStreetAddressZero();

    String getStreetAddressOne();

    /**
     * 4.6.1.2 Nombre y dirección del punto de entrega
     *
     *
     * @return
     */
    String getPlace();

    String getShiptoGln();

    /**
     * Entrega a nombre de
     *
     *
     * @return
     */
    String getShipto();

    /**
     * Entrega a nombre de
     *
     *
     * @return
     */
    String getShiptoName();

    String getShiptoStreetAddressOne();

    String getShiptoCity();

    String getShiptoPostalCode();

    /**
     * 4.7.1 ISO Código de moneda
     *
     * @return
     */
    String getCurrencyISOcode();

    /**
     * 4.7.2 ISO Función de la moneda
     *
     * @return
     */
    String getCurrencyFunction();

    /**
     * 4.7.3 Tipo de cambio
     *
     * @return
     */
    Double getRateofChange();

    String getAdditionalInformationReferenceIdentification();

    /**
     * 4.8.1.1  Número de nota de entrega
     *
     *
     * @return
     */
    String getDeliveryNoteReferenceIdentification();
    /**
     * Fecha del albarán
     *
     *
     * @return
     */
    String getDeliveryNoteReferenceDate();
    /**
     * 4.9.1.1 GLN Comprador
     *
     *
     * @return
     */
    String getBuyerGln();

    /**
     * 4.9.1.2 Persona o Departamento (Atención de)
     *
     *
     * @return
     */
    String getPersonOrDepartmentNameText();

    /**
     * Vendedor
     *
     *
     * @return
     */
    String getSellerGln();

    /**
     * Tipo de identificador vendedor
     *
     *
     * @return
     */
    String getAlternatePartyIdentificationType();

    /**
     * Identificador correspondiente de vendedor asignado por el sistema del rppt
     *
     *
     * @return
     */
    String getAlternatePartyIdentification();

    String getSettlementType();

    String getAllowanceChargeType();

    String getSpecialServicesType();

    String getBase();

    Double getPercentage();

    Double getTotalAmount();

    /**
     * 4.34.3 Indicador descuento/cargo general de factura
     *
     * @return
     */
    String getAllowanceOrChargeType();

    String getTotalAllowanceSpecialServicesType();

    /**
     * 4.35.2 Importe total descuento/cargo a pie de página
     *
     * @return
     */
    Double getTotalAllowanceChargeAmount();

    Double getBaseAmount();

    /**
     * 4.36.1 Importe neto factura
     *
     * @return
     */
    Double getPayableAmount();

    String getPaymentTermsEvent();

    String getPaymentTermsRelationTime();

    String getNetPaymentTermsType();

    /**
     * 4.36.2.1 Fecha debido
     *
     * @return
     */
    String getPaymentTermsTimePeriodDue();

    String getPaymentTermsTimePeriod();

    String getPaymentTermsValue();

    String getDiscountPaymentDiscountTypeType();

    String getDiscountPaymentPercentage();

    String getInvoiceCreatorGln();

    String getInvoiceCreatorAlternatePartyIdentification();

    String getInvoiceCreatorName();

    String getInvoiceCreatorStreetAddressOne();

    String getInvoiceCreatorCity();

    String getInvoiceCreatorPostalCode();

    String getCustomsGln();

    /**
     * 5.3 Bloque adicional para señalamiento de los datos de despacho y transporte, totales de mercancías y cliente
     *
     * @return
     */
    String getShipmentDetail();

    /**
     * 4.34.1 Número de secuencia de descuento/cargo general de factura
     *
     * @return
     */
    String getAllowanceChargeSequenceNumber();

    /**
     * 4.34.2 Indicador descuento/cargo general de factura
     *
     * @return
     */
    String getAllowanceChargeSettlementType();

    /**
     * 4.24 Códigos de tipo de servicios especiales
     *
     * @return
     */
    String getAllowanceSpecialServicesType();

    /**
     * 4.34.6.1.1 Calificador del importe base
     *
     * @return
     */
    String getAllowanceBase();

    Double getAllowancePercentage();

}

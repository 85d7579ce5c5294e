<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original del CFDI 3.2 (secuencia de atributos publicada por el SAT) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cfdi="http://www.sat.gob.mx/cfd/3" xmlns:divisas="http://www.sat.gob.mx/divisas"
	xmlns:implocal="http://www.sat.gob.mx/implocal" xmlns:donat="http://www.sat.gob.mx/donat"
	xmlns:aieps="http://www.sat.gob.mx/acreditamiento">
	<xsl:output method="text" version="1.0" encoding="UTF-8" indent="no"/>

	<xsl:template name="Requerido">
		<xsl:param name="valor"/>|<xsl:value-of select="normalize-space($valor)"/>
	</xsl:template>
	<xsl:template name="Opcional">
		<xsl:param name="valor"/>
		<xsl:if test="$valor">|<xsl:value-of select="normalize-space($valor)"/></xsl:if>
	</xsl:template>

	<xsl:template match="/">|<xsl:apply-templates select="/cfdi:Comprobante"/>||</xsl:template>

	<xsl:template match="cfdi:Comprobante">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@fecha"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@tipoDeComprobante"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@formaDePago"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@condicionesDePago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@subTotal"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@descuento"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@TipoCambio"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Moneda"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@total"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@metodoDePago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@LugarExpedicion"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@NumCtaPago"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@FolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@SerieFolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@FechaFolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@MontoFolioFiscalOrig"/></xsl:call-template>
		<xsl:apply-templates select="./cfdi:Emisor"/>
		<xsl:apply-templates select="./cfdi:Receptor"/>
		<xsl:for-each select="./cfdi:Conceptos/cfdi:Concepto"><xsl:apply-templates select="."/></xsl:for-each>
		<xsl:apply-templates select="./cfdi:Impuestos"/>
		<xsl:for-each select="./cfdi:Complemento/*"><xsl:apply-templates select="."/></xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:Emisor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@nombre"/></xsl:call-template>
		<xsl:apply-templates select="./cfdi:DomicilioFiscal"/>
		<xsl:if test="./cfdi:ExpedidoEn">
			<xsl:call-template name="Domicilio"><xsl:with-param name="Nodo" select="./cfdi:ExpedidoEn"/></xsl:call-template>
		</xsl:if>
		<xsl:for-each select="./cfdi:RegimenFiscal">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Regimen"/></xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:Receptor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@nombre"/></xsl:call-template>
		<xsl:if test="./cfdi:Domicilio">
			<xsl:call-template name="Domicilio"><xsl:with-param name="Nodo" select="./cfdi:Domicilio"/></xsl:call-template>
		</xsl:if>
	</xsl:template>

	<xsl:template match="cfdi:DomicilioFiscal">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@calle"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@noExterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@noInterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@colonia"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@localidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@referencia"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@municipio"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@estado"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@pais"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@codigoPostal"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="Domicilio">
		<xsl:param name="Nodo"/>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@calle"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@noExterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@noInterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@colonia"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@localidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@referencia"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@municipio"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@estado"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="$Nodo/@pais"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="$Nodo/@codigoPostal"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Concepto">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@cantidad"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@unidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@noIdentificacion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@descripcion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@valorUnitario"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@importe"/></xsl:call-template>
		<xsl:for-each select=".//cfdi:InformacionAduanera"><xsl:apply-templates select="."/></xsl:for-each>
		<xsl:apply-templates select="./cfdi:CuentaPredial"/>
		<xsl:for-each select="./cfdi:ComplementoConcepto/*"><xsl:apply-templates select="."/></xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:InformacionAduanera">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@numero"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@fecha"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@aduana"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:CuentaPredial">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@numero"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Impuestos">
		<xsl:for-each select="./cfdi:Retenciones/cfdi:Retencion">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@totalImpuestosRetenidos"/></xsl:call-template>
		<xsl:for-each select="./cfdi:Traslados/cfdi:Traslado">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@tasa"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@totalImpuestosTrasladados"/></xsl:call-template>
	</xsl:template>

	<!-- Complementos que escribe esta aplicacion -->
	<xsl:template match="divisas:Divisas">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@tipoOperacion"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="implocal:ImpuestosLocales">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TotaldeRetenciones"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TotaldeTraslados"/></xsl:call-template>
		<xsl:for-each select="./implocal:RetencionesLocales">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ImpLocRetenido"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TasadeRetencion"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:for-each select="./implocal:TrasladosLocales">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ImpLocTrasladado"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TasadeTraslado"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="donat:Donatarias">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@noAutorizacion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@fechaAutorizacion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@leyenda"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="aieps:acreditamientoIEPS">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TAR"/></xsl:call-template>
	</xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original del CFDI 3.3 (secuencia de atributos publicada por el SAT) -->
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
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Version"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Serie"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Folio"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Fecha"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@FormaPago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@NoCertificado"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@CondicionesDePago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@SubTotal"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Descuento"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Moneda"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@TipoCambio"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Total"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TipoDeComprobante"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@MetodoPago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@LugarExpedicion"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Confirmacion"/></xsl:call-template>
		<xsl:apply-templates select="./cfdi:CfdiRelacionados"/>
		<xsl:apply-templates select="./cfdi:Emisor"/>
		<xsl:apply-templates select="./cfdi:Receptor"/>
		<xsl:for-each select="./cfdi:Conceptos/cfdi:Concepto"><xsl:apply-templates select="."/></xsl:for-each>
		<xsl:apply-templates select="./cfdi:Impuestos"/>
		<xsl:for-each select="./cfdi:Complemento/*"><xsl:apply-templates select="."/></xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:CfdiRelacionados">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TipoRelacion"/></xsl:call-template>
		<xsl:for-each select="./cfdi:CfdiRelacionado">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@UUID"/></xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:Emisor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Nombre"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@RegimenFiscal"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Receptor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Nombre"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@ResidenciaFiscal"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@NumRegIdTrib"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@UsoCFDI"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Concepto">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ClaveProdServ"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@NoIdentificacion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Cantidad"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ClaveUnidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Unidad"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Descripcion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ValorUnitario"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Descuento"/></xsl:call-template>
		<xsl:for-each select="./cfdi:Impuestos/cfdi:Traslados/cfdi:Traslado">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Base"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TipoFactor"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@TasaOCuota"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:for-each select="./cfdi:Impuestos/cfdi:Retenciones/cfdi:Retencion">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Base"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TipoFactor"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TasaOCuota"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:for-each select="./cfdi:InformacionAduanera">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@NumeroPedimento"/></xsl:call-template>
		</xsl:for-each>
		<xsl:for-each select="./cfdi:CuentaPredial">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Numero"/></xsl:call-template>
		</xsl:for-each>
		<xsl:for-each select="./cfdi:ComplementoConcepto/*"><xsl:apply-templates select="."/></xsl:for-each>
		<xsl:for-each select="./cfdi:Parte">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@ClaveProdServ"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@NoIdentificacion"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Cantidad"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Unidad"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Descripcion"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@ValorUnitario"/></xsl:call-template>
			<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
			<xsl:for-each select="./cfdi:InformacionAduanera">
				<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@NumeroPedimento"/></xsl:call-template>
			</xsl:for-each>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:Impuestos">
		<xsl:for-each select="./cfdi:Retenciones/cfdi:Retencion">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@TotalImpuestosRetenidos"/></xsl:call-template>
		<xsl:for-each select="./cfdi:Traslados/cfdi:Traslado">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TipoFactor"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@TasaOCuota"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="./@Importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="./@TotalImpuestosTrasladados"/></xsl:call-template>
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

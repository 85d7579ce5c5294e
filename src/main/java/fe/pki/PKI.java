package fe.pki;

import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.encoders.Base64;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Manejo de los certificados de sello digital (CSD) y llaves privadas del SAT:
 * lectura del .cer y del .key, vigencia y RFC del certificado, generacion del sello
 * digital de la cadena original y su validacion.
 */
public class PKI {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private String algoritmo;

    /** Sello con SHA1withRSA (CFDI 3.2) */
    public PKI() {
        this("SHA1withRSA");
    }

    /**
     * @param algoritmo Algoritmo de firma, p.e. "SHA256withRSA" para CFDI 3.3
     */
    public PKI(String algoritmo) {
        this.algoritmo = algoritmo;
    }

    /** Lee un certificado X.509 (.cer) de un archivo */
    public X509Certificate getMyCertificate(String path) throws Exception {
        try (InputStream is = new FileInputStream(path)) {
            return getMyCertificate(is);
        }
    }

    /** Lee un certificado X.509 (.cer, DER) de un flujo */
    public X509Certificate getMyCertificate(InputStream is) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
    }

    /**
     * Lee la llave privada del SAT (.key: PKCS#8 DER cifrado con la contrasena)
     *
     * @param is Flujo con el archivo .key
     * @param pass Contrasena de la llave privada
     * @return Llave privada
     * @throws PkiException Si la contrasena no abre la llave
     */
    public PrivateKey getPrivateKeySAT(InputStream is, String pass) throws Exception {
        PKCS8EncryptedPrivateKeyInfo epki = new PKCS8EncryptedPrivateKeyInfo(is.readAllBytes());
        PrivateKeyInfo pki;
        try {
            pki = epki.decryptPrivateKeyInfo(
                    new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BC).build(pass.toCharArray()));
        } catch (Exception ex) {
            throw new PkiException(1101, "La contrasena de la llave privada es incorrecta");
        }
        return new JcaPEMKeyConverter().setProvider(BC).getPrivateKey(pki);
    }

    /**
     * Revisa que la llave privada corresponda a la llave publica del certificado
     *
     * @throws PkiException Par de llaves no correspondientes
     */
    public void validaParDeLlaves(X509Certificate cer, PrivateKey prk) throws Exception {
        RSAPublicKey pub = RSAPublicKey.getInstance(
                SubjectPublicKeyInfo.getInstance(cer.getPublicKey().getEncoded()).parsePublicKey());
        RSAPrivateKey pri = RSAPrivateKey.getInstance(PrivateKeyInfo.getInstance(prk.getEncoded()).parsePrivateKey());
        new PKCSUtils().revisaCorrespondenciaLlaves(pub, pri);
    }

    /**
     * Certificado en base64 y numero de certificado de un .cer
     *
     * @param rfc RFC al que debe pertenecer el certificado
     * @param cerb Bytes del .cer
     * @return {certificado en base64, noCertificado}
     */
    public String[] getCertificateEncodedValues(String rfc, byte[] cerb) throws Exception {
        return getCertificateEncodedValues(rfc, getMyCertificate(new ByteArrayInputStream(cerb)));
    }

    /**
     * Certificado en base64 y numero de certificado del almacen de llaves (alias = RFC)
     *
     * @return {certificado en base64, noCertificado}
     */
    public String[] getCertificateEncodedValues(String rfc, String store, String storePass, String keyPass)
            throws Exception {
        KeyStore.PrivateKeyEntry entrada = (KeyStore.PrivateKeyEntry) getStore(store, storePass).getEntry(rfc,
                new KeyStore.PasswordProtection(keyPass.toCharArray()));
        return getCertificateEncodedValues(rfc, (X509Certificate) entrada.getCertificate());
    }

    private String[] getCertificateEncodedValues(String rfc, X509Certificate cer) throws Exception {
        if (!esDelRfc(cer, rfc))
            throw new PkiException(1203, "El certificado no corresponde al RFC " + rfc);
        return new String[] { new String(getBase64Encode(cer.getEncoded())),
                new String(cer.getSerialNumber().toByteArray(), StandardCharsets.US_ASCII) };
    }

    /**
     * Sello digital (base64) de la cadena original con la llave privada PKCS#8 sin cifrar
     */
    public String getDigitalSignature(String cadena, byte[] pk8) throws Exception {
        PrivateKey prk = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pk8));
        return firma(cadena, prk);
    }

    /**
     * Sello digital (base64) de la cadena original con la llave privada del almacen
     */
    public String getDigitalSignature(String cadena, String store, String storePass, String alias, String keyPass)
            throws Exception {
        return firma(cadena, (PrivateKey) getStore(store, storePass).getKey(alias, keyPass.toCharArray()));
    }

    private String firma(String cadena, PrivateKey prk) throws Exception {
        Signature s = Signature.getInstance(algoritmo);
        s.initSign(prk);
        s.update(cadena.getBytes(StandardCharsets.UTF_8));
        return new String(getBase64Encode(s.sign()));
    }

    /**
     * Certificado del almacen de llaves bajo el alias = RFC, null si no esta
     */
    public X509Certificate getCertificateFromStore(String rfc, String store, String storePass) throws Exception {
        return (X509Certificate) getStore(store, storePass).getCertificate(rfc);
    }

    private KeyStore getStore(String store, String storePass) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream is = new FileInputStream(store)) {
            ks.load(is, storePass.toCharArray());
        }
        return ks;
    }

    /**
     * Revisa la vigencia del certificado a la fecha
     *
     * @throws PkiException Certificado vencido o aun no vigente
     */
    public void chkCertificate(Date fecha, X509Certificate cer) throws PkiException {
        try {
            cer.checkValidity(fecha);
        } catch (CertificateExpiredException ex) {
            throw new PkiException(1201, "Certificado de Sello Digital vencido");
        } catch (CertificateNotYetValidException ex) {
            throw new PkiException(1202, "Certificado de Sello Digital aun no es valido");
        }
    }

    /**
     * Revisa la vigencia del certificado a la fecha y que pertenezca al RFC
     *
     * @throws PkiException Certificado no vigente o de otro RFC
     */
    public void chkCertificate(Date fecha, X509Certificate cer, String rfc) throws PkiException {
        chkCertificate(fecha, cer);
        if (!esDelRfc(cer, rfc))
            throw new PkiException(1203, "El certificado no corresponde al RFC " + rfc);
    }

    /**
     * Revisa el certificado del comprobante: vigente a la fecha del comprobante y del RFC del emisor
     */
    public void chkCertificate(Document doc) throws Exception {
        Element raiz = doc.getRootElement();
        X509Certificate cer = getMyCertificate(new ByteArrayInputStream(Base64.decode(getValor(raiz, "certificado"))));
        Date fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(getValor(raiz, "fecha"));
        chkCertificate(fecha, cer, getValor(raiz.getChild("Emisor", raiz.getNamespace()), "rfc"));
    }

    public byte[] getBase64Encode(byte[] datos) {
        return Base64.encode(datos);
    }

    /**
     * Valida el sello de la cadena original con la llave publica
     *
     * @throws PkiException El sello no corresponde
     */
    public void validaXML(String sello, String cadena, PublicKey pkey) throws Exception {
        Signature s = Signature.getInstance(algoritmo);
        s.initVerify(pkey);
        s.update(cadena.getBytes(StandardCharsets.UTF_8));
        if (!s.verify(Base64.decode(sello)))
            throw new PkiException(1210, "El sello digital no corresponde a la cadena original");
    }

    /**
     * Valida el sello del comprobante con el certificado que incluye
     *
     * @param doc Comprobante sellado
     * @param rootPath Ruta donde se encuentran los XSLT de cadena original
     * @throws PkiException El sello no corresponde
     */
    public void validaXML(Document doc, String rootPath) throws Exception {
        Element raiz = doc.getRootElement();
        X509Certificate cer = getMyCertificate(new ByteArrayInputStream(Base64.decode(getValor(raiz, "certificado"))));
        validaXML(getValor(raiz, "sello"), new Sat().getCadenaOriginal(doc, rootPath), cer.getPublicKey());
    }

    /** El RFC va al inicio del x500UniqueIdentifier del sujeto ("RFC" o "RFC / RFC del representante") */
    private boolean esDelRfc(X509Certificate cer, String rfc) {
        X500Name sujeto = X500Name.getInstance(cer.getSubjectX500Principal().getEncoded());
        for (RDN rdn : sujeto.getRDNs(BCStyle.UNIQUE_IDENTIFIER)) {
            String valor = ((ASN1String) rdn.getFirst().getValue()).getString();
            if (valor.split("/")[0].trim().equalsIgnoreCase(rfc.trim()))
                return true;
        }
        return false;
    }

    /** Valor del atributo en CFDI 3.2 (nombre) o 3.3 (Nombre) */
    private String getValor(Element e, String nombre) {
        String valor = e.getAttributeValue(nombre);
        if (valor == null)
            valor = e.getAttributeValue(Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1));
        return valor;
    }
}

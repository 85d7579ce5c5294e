package fe.pki;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Random;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Utileria de pruebas: genera un par de llaves RSA y un certificado X.509 de prueba
 * al estilo de un CSD del SAT (x500UniqueIdentifier con el RFC, O= nombre y numero de
 * serie cuyos bytes son 20 digitos ASCII), su .cer (DER), su .key (PKCS#8 DER cifrado
 * con contraseña), la llave PKCS#8 sin cifrar y un keystore con alias = RFC.
 */
public class CertificadosPrueba {
    /**
     * Milliseconds in a day.
     */
    public static final long DIA = 24L * 60 * 60 * 1000;
    public final String rfc;
    public final KeyPair llaves;
    public final X509Certificate certificado;
    public final String noCertificado;

    /** Certificado vigente desde ayer y por un año. */
    public CertificadosPrueba(String rfc) throws Exception {
        this(rfc, new Date(System.currentTimeMillis() - DIA), new Date(System.currentTimeMillis() + 365 * DIA));
    }

    public CertificadosPrueba(String rfc, Date desde, Date hasta) throws Exception {
        this.rfc = rfc;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // A new 2048-bit pair per instance, so two instances with the same RFC never have matching
        // keys.
        kpg.initialize(2048);
        llaves = kpg.generateKeyPair();
        // "3000100000" plus 10 zero-padded digits, 20 digits in total. The remainder is below
        // 10^10 in absolute value, so it never needs more than 10 digits. For example, 42 gives
        // 30001000000000000042.
        noCertificado = String.format("3000100000%010d", Math.abs(new Random().nextLong() % 10000000000L));
        // CN and O are "PRUEBA " plus the RFC. The RFC also goes in x500UniqueIdentifier, and " /
        // " plus the RFC in serialNumber.
        X500Name nombre = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, "PRUEBA " + rfc)
                .addRDN(BCStyle.O, "PRUEBA " + rfc).addRDN(BCStyle.UNIQUE_IDENTIFIER, rfc)
                .addRDN(BCStyle.SERIALNUMBER, " / " + rfc).build();
        // Self-signed, with issuer equal to subject. The serial is the ASCII bytes of
        // noCertificado read as an unsigned integer, so its hex shows 3 followed by each digit.
        JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(nombre,
                new BigInteger(1, noCertificado.getBytes(StandardCharsets.US_ASCII)), desde, hasta, nombre,
                llaves.getPublic());
        certificado = new JcaX509CertificateConverter().getCertificate(
                cb.build(new JcaContentSignerBuilder("SHA256withRSA").build(llaves.getPrivate())));
    }

    /** El .cer (DER). */
    public byte[] getCer() throws Exception {
        return certificado.getEncoded();
    }

    /** El .key del SAT: PKCS#8 DER cifrado (PBES2, 3DES) con la contraseña. */
    public byte[] getKey(String password) throws Exception {
        // Encrypts anew on each call, with the BouncyCastle provider given explicitly.
        JceOpenSSLPKCS8EncryptorBuilder eb = new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.DES3_CBC)
                .setProvider(new BouncyCastleProvider()).setPasssword(password.toCharArray());
        return new JcaPKCS8Generator(llaves.getPrivate(), eb.build()).generate().getContent();
    }

    /** La llave privada PKCS#8 DER sin cifrar. */
    public byte[] getPk8() {
        return llaves.getPrivate().getEncoded();
    }

    /** Escribe un keystore PKCS12 en el archivo con la llave bajo el alias = RFC. */
    public File getKeyStore(File archivo, String storePass, String keyPass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // load(null, null) makes an empty keystore. Entries cannot be set before it.
        ks.load(null, null);
        // The alias is the RFC, unlike the CN, which starts with "PRUEBA ".
        ks.setKeyEntry(rfc, llaves.getPrivate(), keyPass.toCharArray(), new X509Certificate[] { certificado });
        try (OutputStream os = new FileOutputStream(archivo)) {
            ks.store(os, storePass.toCharArray());
        }
        return archivo;
    }
}

package fe.pki;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Covers loading a test CSD for RFC, checking that the key matches the certificate, checking
 * validity and RFC, and exporting to PFX.
 */
class PKITest {
    static final String RFC = "AAA010101AAA";
    static CertificadosPrueba csd;
    static PKI pki = new PKI();
    @TempDir
    File dir;

    @BeforeAll
    static void init() throws Exception {
        // The certificate and key pair are generated once for the whole class; getKey returns the
        // key encrypted with the password it is given.
        csd = new CertificadosPrueba(RFC);
    }

    @Test
    void cargaCsd() throws Exception {
        // getMyCertificate takes a path, so the DER bytes are first written to a temp file.
        File cerFile = Files.write(new File(dir, "csd.cer").toPath(), csd.getCer()).toFile();
        X509Certificate cer = pki.getMyCertificate(cerFile.getPath());
        PrivateKey prk = pki.getPrivateKeySAT(new ByteArrayInputStream(csd.getKey("12345678a")), "12345678a");
        pki.validaParDeLlaves(cer, prk);
        pki.chkCertificate(new Date(), cer, RFC);
        // vals[0] is the certificate in Base64 and vals[1] is its certificate number, which must
        // be exactly 20 digits.
        String[] vals = pki.getCertificateEncodedValues(RFC, csd.getCer());
        assertArrayEquals(csd.getCer(), Base64.decode(vals[0]));
        assertEquals(csd.noCertificado, vals[1]);
        assertTrue(vals[1].matches("\\d{20}"));
    }

    @Test
    void rechazos() throws Exception {
        X509Certificate cer = csd.certificado;
        CertificadosPrueba otro = new CertificadosPrueba("BBB010101BBB");
        // This certificate became valid 400 days ago and expired 30 days ago, so chkCertificate
        // must reject it as expired.
        CertificadosPrueba vencido = new CertificadosPrueba(RFC, new Date(System.currentTimeMillis() - 400 * CertificadosPrueba.DIA),
                new Date(System.currentTimeMillis() - 30 * CertificadosPrueba.DIA));
        // This key belongs to another RFC's pair, so its modulus differs from the one in cer.
        PrivateKey otraLlave = pki.getPrivateKeySAT(new ByteArrayInputStream(otro.getKey("x")), "x");
        assertEquals("Par de llaves no correspondientes: El modulo no concuerda",
                assertThrows(PkiException.class, () -> pki.validaParDeLlaves(cer, otraLlave)).getMessage());
        assertEquals("La contrasena de la llave privada es incorrecta", assertThrows(PkiException.class,
                () -> pki.getPrivateKeySAT(new ByteArrayInputStream(csd.getKey("12345678a")), "otra")).getMessage());
        assertEquals("Certificado de Sello Digital vencido",
                assertThrows(PkiException.class, () -> pki.chkCertificate(new Date(), vencido.certificado, RFC)).getMessage());
        assertEquals("El certificado no corresponde al RFC " + RFC,
                assertThrows(PkiException.class, () -> pki.chkCertificate(new Date(), otro.certificado, RFC)).getMessage());
        // getCertificateEncodedValues applies the same RFC check as chkCertificate and fails with
        // the same message.
        assertEquals("El certificado no corresponde al RFC " + RFC,
                assertThrows(PkiException.class, () -> pki.getCertificateEncodedValues(RFC, otro.getCer())).getMessage());
    }

    @Test
    void exportaPfx() throws Exception {
        PrivateKey prk = pki.getPrivateKeySAT(new ByteArrayInputStream(csd.getKey("12345678a")), "12345678a");
        // The alias passed here is the one the entry is read back with below.
        byte[] pfx = new PKCS12Exp().getPfx(new X509Certificate[] { csd.certificado }, csd.certificado.getPublicKey(),
                prk, "clave", "PRUEBA " + RFC);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(pfx), "clave".toCharArray());
        assertArrayEquals(prk.getEncoded(), ks.getKey("PRUEBA " + RFC, "clave".toCharArray()).getEncoded());
        assertEquals(csd.certificado, ks.getCertificate("PRUEBA " + RFC));
    }
}

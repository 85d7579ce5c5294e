package fe.pki;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.*;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PKCSUtilsTest {
    PKCSUtils u = new PKCSUtils();
    byte[] datos = "||3.2|2017-01-01T00:00:00|ingreso|1.00||".getBytes();
    @TempDir
    File dir;

    static KeyPair genera() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys give 128-byte blocks, which the padding lengths below rely on.
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    static RSAPrivateKey privada(KeyPair kp) throws Exception {
        // Turns the JCA keys into the BouncyCastle RSA structures PKCSUtils takes.
        return RSAPrivateKey.getInstance(PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()).parsePrivateKey());
    }

    static RSAPublicKey publica(KeyPair kp) throws Exception {
        return RSAPublicKey.getInstance(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()).parsePublicKey());
    }

    @Test
    void digestiones() throws Exception {
        byte[] abc = "abc".getBytes();
        // Known digests of "abc". SHA-1 also goes through the stream overload.
        assertEquals("da853b0d3f88d99b30283a69e6ded6bb", Hex.toHexString(u.generaDigestion(abc, "MD2")));
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", Hex.toHexString(u.generaDigestion(abc, "MD4")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hex.toHexString(u.generaDigestion(abc, "MD5")));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                Hex.toHexString(u.generaDigestion(new ByteArrayInputStream(abc), "SHA-1")));
    }

    @Test
    void cifrado() throws Exception {
        KeyPair kp = genera();
        // Encrypting with the public key and decrypting with the private key must give the data
        // back.
        assertArrayEquals(datos, u.PKCS1Encripta(false, privada(kp), u.PKCS1Encripta(true, publica(kp), datos)));
        ParametersWithIV k = u.generaRandomKey_3DES_CBC();
        byte[] clave = ((KeyParameter) k.getParameters()).getKey();
        File f = new File(dir, "cifrado");
        Files.write(f.toPath(), u.procesa_3DES_CBC(true, clave, k.getIV(), new ByteArrayInputStream(datos)));
        // Decrypts from a file into a FileTmp, which the try closes.
        try (RandomAccessFile ra = new RandomAccessFile(f, "r"); FileTmp claro = u.procesa_3DES_CBC(false, clave, k.getIV(), ra)) {
            byte[] b = new byte[(int) claro.length()];
            claro.readFully(b);
            assertArrayEquals(datos, b);
        }
    }

    @Test
    void firma() throws Exception {
        KeyPair kp = genera();
        SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded());
        RSAPrivateKeyStructure prs = new RSAPrivateKeyStructure((ASN1Sequence) privada(kp).toASN1Primitive());
        AlgorithmIdentifier sha1 = new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1);
        AlgorithmIdentifier sha1Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
        // No cipher and no key gives a plain signature.
        byte[] firma = u.generaFirma(new ByteArrayInputStream(datos), sha1, sha1Rsa, null, null, prs);
        assertTrue(u.verificaFirma(spki, datos, sha1Rsa, firma, null, null));
        // The same signature verifies through all three overloads. Different data returns false.
        assertTrue(u.verificaFirma(kp.getPublic(), datos, firma));
        assertTrue(u.verificaFirma(spki, datos, firma));
        assertFalse(u.verificaFirma(kp.getPublic(), "otro".getBytes(), firma));
        // firma cifrada con 3DES-CBC: los parametros del algoritmo llevan el vector, iv la clave
        ParametersWithIV k = u.generaRandomKey_3DES_CBC();
        byte[] clave = ((KeyParameter) k.getParameters()).getKey();
        // The 3DES vector goes as the algorithm parameter. The key is passed on its own.
        AlgorithmIdentifier des = new AlgorithmIdentifier(PKCSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(k.getIV()));
        byte[] firma3 = u.generaFirma(new ByteArrayInputStream(datos), sha1, sha1Rsa, des, clave, prs);
        assertTrue(u.verificaFirma(spki, datos, sha1Rsa, firma3, des, clave));
    }

    /** Bloque 01 FF..FF [00] cuerpo, cifrado con la llave privada. */
    byte[] firmaCon(KeyPair kp, int unos, byte[] cuerpo, boolean separador) throws Exception {
        // The block is 01, then unos FF bytes, then an optional 00, then the body. The leading
        // zero of a 128-byte block is implicit in the RSA integer.
        byte[] b = new byte[unos + 1];
        java.util.Arrays.fill(b, (byte) 0xff);
        b[0] = 1;
        byte[] sep = separador ? new byte[1] : new byte[0];
        return u.encripta(privada(kp), org.bouncycastle.util.Arrays.concatenate(b, sep, cuerpo));
    }

    @Test
    void firmaMalformadaNoVerifica() throws Exception {
        KeyPair kp = genera();
        SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded());
        AlgorithmIdentifier sha1Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
        byte[] dig = u.generaDigestion(datos, "SHA-1");
        byte[] info = new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1), dig).getEncoded();
        // solo el digesto al final, sin separador ni DigestInfo
        byte[] soloDigesto = firmaCon(kp, 106, dig, false);
        // A malformed block must throw PkiException, not return false.
        assertThrows(PkiException.class, () -> u.verificaFirma(spki, datos, sha1Rsa, soloDigesto, null, null));
        File f = new File(dir, "datos");
        Files.write(f.toPath(), datos);
        try (RandomAccessFile ra = new RandomAccessFile(f, "r")) {
            // The same rule holds when the data comes from a file.
            assertThrows(PkiException.class, () -> u.verificaFirma(spki, ra, sha1Rsa, soloDigesto, null, null));
        }
        // datos despues del DigestInfo
        byte[] conResto = firmaCon(kp, 80, org.bouncycastle.util.Arrays.concatenate(info, new byte[8]), true);
        assertThrows(PkiException.class, () -> u.verificaFirma(kp.getPublic(), datos, conResto));
        assertThrows(PkiException.class, () -> u.verificaFirma(spki, datos, conResto));
        // padding de un solo FF
        assertThrows(PkiException.class, () -> u.verificaFirma(kp.getPublic(), datos, firmaCon(kp, 1, info, true)));
        // A SHA-1 DigestInfo is 35 bytes, so 125 − 35 = 90 FF bytes gives 1 + 90 + 1 + 35 = 127, a
        // full block that verifies.
        assertTrue(u.verificaFirma(kp.getPublic(), datos, firmaCon(kp, 125 - info.length, info, true)));
        // identificadores de digestion estandar
        AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
        // A digest OID plus rsaEncryption maps to the combined signature OID.
        assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption,
                u.getAlgorithmPKCS1(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1), rsa).getAlgorithm());
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, u.getAlgorithmPKCS1(
                new AlgorithmIdentifier(org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256), rsa).getAlgorithm());
    }

    @Test
    void correspondenciaLlaves() throws Exception {
        KeyPair kp = genera();
        u.revisaCorrespondenciaLlaves(publica(kp), privada(kp));
        // Keys from different pairs fail with error 1060.
        assertEquals(1060, assertThrows(PkiException.class,
                () -> u.revisaCorrespondenciaLlaves(publica(kp), privada(genera()))).getError());
    }
}

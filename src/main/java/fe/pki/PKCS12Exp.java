package fe.pki;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

/**
 * Exporta un certificado y su llave privada a un archivo PKCS#12 (.pfx)
 */
public class PKCS12Exp {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /**
     * Genera el PKCS#12 con la cadena de certificados y la llave privada bajo el alias
     *
     * @param chain Cadena de certificados, el primero es el del titular
     * @param pub Llave publica del titular (identificador local de la llave)
     * @param prk Llave privada
     * @param pass Contrasena del PKCS#12
     * @param alias Nombre (friendlyName) de la llave y el certificado
     * @return Bytes del PKCS#12
     */
    public byte[] getPfx(X509Certificate[] chain, PublicKey pub, PrivateKey prk, String pass, String alias)
            throws Exception {
        char[] pwd = pass.toCharArray();
        SubjectKeyIdentifier id = new JcaX509ExtensionUtils().createSubjectKeyIdentifier(pub);
        PKCS12SafeBag[] certs = new PKCS12SafeBag[chain.length];
        for (int i = 0; i < chain.length; i++) {
            PKCS12SafeBagBuilder cb = new JcaPKCS12SafeBagBuilder(chain[i]);
            if (i == 0) {
                cb.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERBMPString(alias));
                cb.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, id);
            }
            certs[i] = cb.build();
        }
        PKCS12SafeBagBuilder kb = new JcaPKCS12SafeBagBuilder(prk, new JcePKCSPBEOutputEncryptorBuilder(
                PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC).setProvider(BC).build(pwd));
        kb.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERBMPString(alias));
        kb.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, id);

        PKCS12PfxPduBuilder pfx = new PKCS12PfxPduBuilder();
        pfx.addEncryptedData(new JcePKCSPBEOutputEncryptorBuilder(
                PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC).setProvider(BC).build(pwd), certs);
        pfx.addData(kb.build());
        return pfx.build(new JcePKCS12MacCalculatorBuilder().setProvider(BC), pwd).getEncoded(ASN1Encoding.DER);
    }
}

package fe.pki;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.DESKeyGenerator;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Base64;

/***
 *
 * Utilerias para la culminacion de protocolos PKCS, realmente es la parte
 *  criptografica de modulos y exponentes de las llaves.
 *
 */
public class PKCSUtils {

	/**
	 * Has no fields; every method builds its own engines and digests.
	 */
	public PKCSUtils(){}

	/**
	 * Compara dos arreglos de bytes, les compara byte por byte, el indice del arreglo
	 * inicia desde la posicion 0
	 *
	 * @param a Primer arreglo
	 * @param b Segundo arreglo
	 * @return true si ambos arreglos son iguales
	 */
	public boolean igual(byte a[], byte b[]){
		int i;
		boolean res;

		res=false;
		if(a.length==b.length){
			// The loop stops at the first differing byte, and equality holds only if it ran the
			// full length. Two empty arrays are equal.
			for(i=0;i<a.length && a[i]==b[i];i++);
			res=(i==a.length);
		}
		return res;
	}


	/**
	 * Convierte el Objeto Identificador para algoritmo digestor (1.2...)
	 * a su forma en la implementacion (p.e. "SHA-1")
	 *
	 * @param a Algoritmo de que se requiere el nombre
	 * @return nombre de algoritmo reconocido por la implementacion
	 */
	private String getDigestName(AlgorithmIdentifier a)throws PkiException{
	    String nombre_algoritmo;
	    String seq;
		int algoritmo;

		nombre_algoritmo=null;
		seq=a.getAlgorithm().getId();
		// Under the PKCS#1 arc the last arc number picks the digest, so md5WithRSAEncryption
		// (1.2.840.113549.1.1.4) and the bare md5 identifier both map to "MD5". Only MD2, MD4, MD5
		// and SHA-1 are recognized; any other arc, such as 11, ends in code 1160.
		if(seq.startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			seq=seq.substring(PKCSObjectIdentifiers.pkcs_1.getId().length()+1);
			algoritmo=Integer.decode(seq).intValue();
			switch(algoritmo){
			case 2:
				nombre_algoritmo="MD2";
				break;
			case 3:
				nombre_algoritmo="MD4";
				break;
			case 4:
				nombre_algoritmo="MD5";
				break;
			case 5:
				nombre_algoritmo="SHA-1";
				break;
			}
		}else{
		    if (seq.equals(PKCSObjectIdentifiers.md2.getId())){
		        nombre_algoritmo="MD2";
		    }else if(seq.equals(PKCSObjectIdentifiers.md5.getId())){
		        nombre_algoritmo="MD5";
		    }else if(seq.equals(X509ObjectIdentifiers.id_SHA1.getId())){
		        nombre_algoritmo="SHA-1";
		    }
		}
		if(nombre_algoritmo==null) throw new PkiException(1160,
		        "Algoritmo no implementado");
		return nombre_algoritmo;
	}


    /**
     * Convierte un objeto ASN1 ( extendido de ASN1Encodable ) en un arreglo
     * de bytes.
     *
     * @param a Objeto a convertir
     * @return Arreglo de bytes
     */
    public byte[] toByteArray(ASN1Primitive a) throws PkiException{
        ByteArrayOutputStream s;
        DEROutputStream d;
        ASN1Primitive asn1Obj;

        s=new ByteArrayOutputStream();
        d=new DEROutputStream(s);
        try {
            asn1Obj = a.toASN1Primitive();
            d.writeObject(asn1Obj);
        } catch (IOException e) {
            throw new PkiException(1099,
                    e.getMessage());
        }
        return s.toByteArray();
    }

	/**
	 * Lee el primer objeto de un InputStream
	 * @param a Flujo del cual se lee el objeto
	 * @return ASN1Primitive
	 */
	public ASN1Primitive leeDERObject(InputStream a) throws IOException{
		ASN1InputStream s;

		s=new ASN1InputStream(a);
		// Reads one object, returns null at end of stream, and leaves the stream open.
		return s.readObject();
	}


	/**
	 * Genera un digesto
	 *
	 * @param a Objeto del cual se quiere generar un digesto
	 * @param nombre_algoritmo Algoritmo con el que se desea el digesto
	 * @return Digesto
	 */
	public byte[]generaDigestion(DERObjectIdentifier a,
	        String nombre_algoritmo)throws PkiException{
		byte[] blob;

		// The digest covers the full DER encoding of the identifier, tag and length included, not
		// only its content bytes.
		blob=toByteArray(a);
		return generaDigestion(blob,nombre_algoritmo);
	}

	/**
	 * Obtiene un Digestor Java en base a un algoritmo X509
	 *
	 * @param algoritmo Identificador del algoritmo
	 * @return Digestor
	 * @throws PkiException Algoritmo no implementado
	 */
	public Digest getDigest(AlgorithmIdentifier algoritmo) throws PkiException{
	    Digest digesto=null;
	    String nombre;

	    nombre = this.getDigestName(algoritmo);
        if(nombre.equals("MD2")){
            digesto=new MD2Digest();
        }else if(nombre.equals("MD4")){
            digesto=new MD4Digest();
        }else if(nombre.equals("MD5")){
            digesto=new MD5Digest();
        }else if(nombre.equals("SHA-1")){
            digesto=new SHA1Digest();
        }else{
            throw new PkiException(1160,
            "Digestion: Algoritmo no implementado");
        }
        return digesto;
	}

	/**
	 * Genera un digesto
	 *
	 * @param a Arreglo de bytes del cual se quiere generar un digesto
	 * @param nombre_algoritmo Algoritmo con el cual generar el digesto
	 * @return Digesto
	 */
	public byte[] generaDigestion(byte[] a,String nombre_algoritmo)throws PkiException{
		ByteArrayInputStream s;

		s=new ByteArrayInputStream(a);
		return generaDigestion(s,nombre_algoritmo);
	}


	/**
	 * Genera un digesto de datos provenientes de un InputStream
	 *
	 * @param a Flujo de datos
	 * @param nombre_algoritmo Algoritmo con el cual generar el digesto
	 * @return Digesto
	 */
	public byte[]generaDigestion(InputStream a,String nombre_algoritmo)throws PkiException{
		Digest digesto;
		byte buffer[];
		int c;

		digesto=null;
		if(nombre_algoritmo.equals("MD2")){
			digesto=new MD2Digest();
		}else if(nombre_algoritmo.equals("MD4")){
			digesto=new MD4Digest();
		}else if(nombre_algoritmo.equals("MD5")){
			digesto=new MD5Digest();
		}else if(nombre_algoritmo.equals("SHA-1")){
			digesto=new SHA1Digest();
		}else throw new PkiException(1160,
		        "Digestion: Algoritmo no implementado");
		buffer=new byte[2048];

		try{
			// Consumes the stream to its end without closing it. An empty stream yields the digest
			// of empty input. Any read failure is reported as 1117.
			while((c=a.read(buffer))>0){
				digesto.update(buffer,0,c);
			}
		}catch(Exception e){
			throw new PkiException(1117,
			        "Digestion: Error al leer del buffer de datos");
		}

		buffer=null;
		byte[] res=new byte[digesto.getDigestSize()];
		digesto.doFinal(res,0);
		return res;
	}


	/**
	 * Genera un digesto de datos provenientes de un objeto
	 *
	 * @param a Objeto del cual generar el digesto
	 * @param nombre_algoritmo Algoritmo con el cual se desea el digesto
	 * @return Digesto
	 */
	public byte[] generaDigestionObj(Object a,String nombre_algoritmo)throws PkiException{
		if(a instanceof InputStream){
			return generaDigestion((InputStream)a,nombre_algoritmo);
		}else if(a instanceof RandomAccessFile){
			Digest digesto=null;
			if(nombre_algoritmo.equals("MD2")){
				digesto=new MD2Digest();
			}else if(nombre_algoritmo.equals("MD4")){
				digesto=new MD4Digest();
			}else if(nombre_algoritmo.equals("MD5")){
				digesto=new MD5Digest();
			}else if(nombre_algoritmo.equals("SHA-1")){
				digesto=new SHA1Digest();
			}else throw new PkiException(1160,
			        "Digestion: Algoritmo no implementado");

			byte[] buffer;
			RandomAccessFile ra;
			int c;

			ra=(RandomAccessFile)a;
			buffer=new byte[2048];

			try{
				// Starts at the file's current pointer and leaves it at end of file; seek to 0
				// first to digest the whole file.
				while((c=ra.read(buffer))>0){
					digesto.update(buffer,0,c);
				}
			}catch(Exception e){
				throw new PkiException(1117,
				        "Digestion: Error al leer del buffer de datos");
			}

			buffer=null;
			byte[] res=new byte[digesto.getDigestSize()];
			digesto.doFinal(res,0);
			return res;
		}
		// Any other type, including null, is rejected with code 1.
		throw new PkiException(1,"Tipo de objeto incorrecto en generaDigestionObj");
	}


	/**
	 * Encripta un arreglo de bytes, usa el algoritmo RSA, y trata el relleno de
	 * bloques de informacion a encriptar acorde al tamano del modulo de la llave
	 *
	 * @param llave Llave con la cual se encriptara el arreglo
	 * @param blob  Arreglo que se encriptara
	 * @return Arreglo encriptado
	 */
	public byte[] encripta(Object llave,byte[] blob)throws PkiException{
		RSAEngine motor;

		motor=new RSAEngine();
		if(llave instanceof RSAPrivateKey){
			motor.init(true,new RSAKeyParameters(true,
			        ((RSAPrivateKey)llave).getModulus(),((RSAPrivateKey)llave).getPrivateExponent()));
		}else if(llave instanceof RSAPublicKey){
			motor.init(true,new RSAKeyParameters(false,
			        ((RSAPublicKey)llave).getModulus(),((RSAPublicKey)llave).getPublicExponent()));
		}else throw new PkiException(1052,
		        "Encripcion: tipo de llave no implementada");
		int input_block=motor.getInputBlockSize();

		int offset=0;
		int tamano_bloque;
		ByteArrayOutputStream s=new ByteArrayOutputStream();
		byte[] b;
		// Blocks are processed independently with no padding. With a 2048-bit key the input block
		// is 255 bytes, so 600 bytes become blocks of 255, 255 and 90, each giving a 256-byte
		// output, 768 bytes in all. An empty blob returns an empty array. offset advances by a
		// full block even after the short last block, which only ends the loop.
		while(offset<blob.length){
			tamano_bloque=input_block;
			if(tamano_bloque>=blob.length-offset){
				tamano_bloque=blob.length-offset;
			}

		    b = motor.processBlock(blob,offset,tamano_bloque);
			try{
				s.write(b);
				offset+=input_block;
			}catch(IOException e){
				throw new PkiException(1099,e.getMessage());
			}
		}
		b=s.toByteArray();

		return b;
	}

	/**
	 * Desencripta un arreglo de bytes, usa el algoritmo RSA, y trata el relleno de
	 * bloques de informacion a encriptar acorde al tamano del modulo de la llave
	 *
	 * @param llave Llave con la cual se desencriptara el arreglo
	 * @param blob  Arreglo que se desencriptara
	 * @return Arreglo desencriptado
	 */
	public byte[] desencripta(Object llave,byte[] blob)throws PkiException{
		RSAEngine motor;

		motor=new RSAEngine();
		if(llave instanceof RSAPrivateKey){
			motor.init(false,new RSAKeyParameters(true,
			        ((RSAPrivateKey)llave).getModulus(),((RSAPrivateKey)llave).getPrivateExponent()));
		}else if(llave instanceof RSAPublicKey){
			motor.init(false,new RSAKeyParameters(false,
			        ((RSAPublicKey)llave).getModulus(),((RSAPublicKey)llave).getPublicExponent()));
		}else throw new PkiException(1053,
		        "Encripcion: tipo de llave no implementada");
		int input_block=motor.getInputBlockSize();

		int offset=0;
		int tamano_bloque;
		ByteArrayOutputStream s=new ByteArrayOutputStream();
		byte[] b;
		// For decryption the input block is the modulus length, 256 bytes for a 2048-bit key. Each
		// output block may be shorter than 255 bytes when its value has leading zero bytes.
		while(offset<blob.length){
			tamano_bloque=input_block;
			if(tamano_bloque>=blob.length-offset){
				tamano_bloque=blob.length-offset;
			}
		    b = motor.processBlock(blob,offset,tamano_bloque);
			try{
				s.write(b);
				offset+=input_block;
			}catch(IOException e){
				throw new PkiException(1099,e.getMessage());
			}
		}
		b=s.toByteArray();
		return b;
	}


	/**
	 * Encripta un arreglo, usa el algoritmo PKCS1
	 *
	 * @param encripta true si es encriptar, false si es desencriptar
	 * @param k        Llave con la cual se PKCS1Encriptara/Desencriptara
	 * @param blob     Arreglo que se PKCS1Encriptara/Desencriptara
	 * @return Arreglo encriptado
	 */
	public byte[]PKCS1Encripta(boolean encripta,Object k,byte[] blob)throws InvalidCipherTextException, PkiException{
		PKCS1Encoding p;
		RSAKeyParameters llave;

		p=new PKCS1Encoding(new RSAEngine());
		if(k instanceof RSAPrivateKey){
			llave=new RSAKeyParameters(true,((RSAPrivateKey)k).getModulus(),((RSAPrivateKey)k).getPrivateExponent());
		}else if( k instanceof RSAPublicKey){
			llave=new RSAKeyParameters(false,((RSAPublicKey)k).getModulus(),((RSAPublicKey)k).getPublicExponent());
		}else throw new PkiException(1052,
		        "PKCS1 encripta: tipo de llave incorrecto");
		p.init(encripta,llave);
		// Only one block is processed. PKCS1Encoding uses block type 1 for a private key and type
		// 2 for a public key. On encryption blob may hold at most the modulus length minus 11
		// bytes, 245 for a 2048-bit key. Bad padding on decryption throws
		// InvalidCipherTextException.
		return p.processBlock(blob,0,blob.length);
	}


	/**
	 * Obtiene el algoritmo PKCS1 correspondiente a un algoritmo de digestion especifico.
	 * El algoritmo de digestion es combinado a una representacion en algoritmo PKCS.
	 *
	 * md2                    -> md2WithRSAEncryption
	 * md5                    -> md5WithRSAEncryption
	 * "1.3.14.3.2.26"          -> sha1WithRSAEncryption
	 * "2.16.840.1.101.3.4.2.1" -> sha256WithRSAEncryption
	 * "2.16.840.1.101.3.4.2.2" -> sha384WithRSAEncryption
	 * "2.16.840.1.101.3.4.2.3" -> sha512WithRSAEncryption
	 *
	 * @param algoritmo Algoritmo identificador que se combinara
	 * @param llave     Algoritmo identificador de la llave usada para firmado/encriptado
	 * @return Algoritmo PKCS identificador combinado, null si el digestor no es reconocido
	 */
	public AlgorithmIdentifier getAlgorithmPKCS1(AlgorithmIdentifier algoritmo,
					AlgorithmIdentifier llave) throws PkiException{
		AlgorithmIdentifier res;
		String id;

		res=null;
		// For an RSA key an unrecognized digest returns null rather than throwing. Any other key
		// algorithm throws 1054. The SHA-2 results are produced here even though getDigestName and
		// getDigest recognize only MD2, MD4, MD5 and SHA-1.
		if(llave.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption)){
			id=algoritmo.getAlgorithm().getId();
			if(id.equals(PKCSObjectIdentifiers.md2.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.md2WithRSAEncryption,null);
			}else if(id.equals(PKCSObjectIdentifiers.md5.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.md5WithRSAEncryption,null);
			}else if(id.equals(X509ObjectIdentifiers.id_SHA1.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption,null);
			}else if(id.equals(NISTObjectIdentifiers.id_sha256.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,null);
			}else if(id.equals(NISTObjectIdentifiers.id_sha384.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha384WithRSAEncryption,null);
			}else if(id.equals(NISTObjectIdentifiers.id_sha512.getId())){
				res=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha512WithRSAEncryption,null);
			}
		}else throw new PkiException(1054,
		        "Algoritmo PKCS1 no implementado");
		return res;
	}

	/**
	 * Verifica una firma sobre un objeto ASN1
	 *
	 * @param a Llave con la cual se verificara
	 * @param b Datos firmados
	 * @param tipo_digestor Algoritmo usado para generar la firma
	 * @param blob_firma Firma que se quiere verificar
	 * @param algoritmo_3DES Algoritmo 3DES-CBC con que se cifro la firma, sus parametros son el vector de inicializacion
	 * @param clave		 Clave 3DES-CBC con que se cifro la firma
	 * @return true si coincide false de lo contrario
	 */
	public boolean verificaFirma(SubjectPublicKeyInfo a, ASN1Primitive b,
					AlgorithmIdentifier tipo_digestor,ASN1Primitive blob_firma,
					AlgorithmIdentifier algoritmo_3DES,byte[] clave
				)throws PkiException{
		byte[] claro,firma;

		claro=null;
		if(b instanceof DEROctetString){
			claro=((DEROctetString)b).getOctets();
		}else if(b instanceof DERBitString){
			claro=((DERBitString)b).getBytes();
		}else{
			claro=this.toByteArray(b);
		}
		// Any other type of blob_firma than these two throws ClassCastException.
		firma=(blob_firma instanceof DERBitString)?((DERBitString)blob_firma).getBytes():
			((DEROctetString)blob_firma).getOctets();

		return verificaFirma(a,claro,tipo_digestor,firma,algoritmo_3DES,clave);
	}


	/***
	 * Verifica una firma en un arreglo de bytes
	 *
	 * @param a Llave con la cual se vara a verificar
	 * @param b Bloque de datos que se dime si esta firmado
	 * @param tipo_digestor   Algoritmo usado para generar la firma
	 * @param firma           Firma que se quiere verificar
	 * @param algoritmo_3DES Algoritmo 3DES-CBC con que se cifro la firma, sus parametros son el vector de inicializacion
	 * @param clave		 Clave 3DES-CBC con que se cifro la firma
	 * @return Regresa true si coincide la firma, de lo contrario no
	 */
	public boolean verificaFirma(SubjectPublicKeyInfo a, byte[] b,
					AlgorithmIdentifier tipo_digestor, byte[] firma,
					AlgorithmIdentifier algoritmo_3DES,byte[] clave
				)throws PkiException{
		byte[] blob;

		blob=null;
		byte[] digesto;
		digesto=generaDigestion(b,getDigestName(tipo_digestor));

		// tipo_digestor must be a signature identifier under the PKCS#1 arc, such as
		// sha1WithRSAEncryption. A bare digest identifier such as id_SHA1 is accepted by
		// getDigestName but ends in code 1170 here.
		if(tipo_digestor.getAlgorithm().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
		    if(algoritmo_3DES!=null && clave!=null){
			    DEROctetString iv;

		        // The 3DES layer is removed before RSA because pGeneraFirma applies it after RSA.
		        // The parameters must be a DEROctetString holding the IV.
		        iv=(DEROctetString)algoritmo_3DES.getParameters();
			    firma=procesa_3DES_CBC(false,clave,iv.getOctets(),
			                        new ByteArrayInputStream(firma));
		    }
			try {
				   blob=desencripta(
						RSAPublicKey.getInstance(a.getPublicKey()),
					    firma
				   );
			} catch (IOException e) {
				throw new PkiException(1002,
				        e.getMessage());
			}
		}else throw new PkiException(1170,
		        "Verificacion de firma: algoritmo no implementado");

        /*
	     * El bloque desencriptado conserva el padding PKCS1:
	     * 01[FFFF...FF]00+DigestInfo
		 *
	     * el DigestInfo ocupa el resto del bloque
	     */

		if(blob[0] !=1 || (blob[1]!=(byte)0xff))
		    throw new PkiException(1180,
		            "Verificacion de firma: estructura de firma no implementada");

		// The recovered integer has no leading zero bytes, so a well-formed block starts directly
		// at 01. removePadding repeats the 01 FF check and also requires eight FF bytes.
		DigestInfo info=DigestInfo.getInstance(removePadding(blob));
		// Both names must match, so a signature carrying an MD5 DigestInfo fails when
		// tipo_digestor names SHA-1, even if the hash inside is correct.
		return getDigestName(info.getAlgorithmId()).equals(getDigestName(tipo_digestor))
		        && igual(info.getDigest(),digesto);
	}


    /***
     * Verifica una firma en un archivo en disco
     * @param a Llave con la cual se vara a verificar
     * @param b Archivo con los datos firmados
     * @param tipo_digestor   Algoritmo usado para generar la firma
     * @param firma           Firma que se quiere verificar
     * @param algoritmo_3DES Algoritmo 3DES-CBC con que se cifro la firma, sus parametros son el vector de inicializacion
     * @param clave		 Clave 3DES-CBC con que se cifro la firma
     * @return Regresa true si coincide la firma, de lo contrario no
     * @throws PkiException
     */
    public boolean verificaFirma(SubjectPublicKeyInfo a, RandomAccessFile b,
                    AlgorithmIdentifier tipo_digestor, byte[] firma,
                    AlgorithmIdentifier algoritmo_3DES,byte[] clave
                )throws PkiException{
        byte[] blob;
        byte[] digesto;

        blob=null;
        // b is digested from its current file pointer to the end of the file.
        digesto=this.generaDigestionObj(b,this.getDigestName(tipo_digestor));

        // tipo_digestor must be a signature identifier under the PKCS#1 arc; otherwise code 1170.
        if(tipo_digestor.getAlgorithm().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
            if(algoritmo_3DES!=null && clave!=null){
                DEROctetString iv;

                iv=(DEROctetString)algoritmo_3DES.getParameters();
                firma=procesa_3DES_CBC(false,
                                clave,
                                iv.getOctets(),
                                new ByteArrayInputStream(firma));
            }
            try {
                blob=desencripta(
                        RSAPublicKey.getInstance(a.getPublicKey()),
                        firma
                );
            } catch (IOException e) {
                throw new PkiException(1002,
                                        e.getMessage());
            }
        } else throw new PkiException(1170,
                        "Verificacion de firma: algoritmo no implementado");

        /*
         * El bloque desencriptado conserva el padding PKCS1:
         * 01[FFFF...FF]00+DigestInfo
         *
         * el DigestInfo ocupa el resto del bloque
         */

        if(blob[0] !=1 || (blob[1]!=(byte)0xff))
            throw new PkiException(1180,
                    "Verificacion de firma: estructura de firma no implementada");

        DigestInfo info=DigestInfo.getInstance(removePadding(blob));
        return getDigestName(info.getAlgorithmId()).equals(getDigestName(tipo_digestor))
                && igual(info.getDigest(),digesto);
    }


	/**
	 * Se verifica una firma dado que se conocen los datos y la firma
	 *
	 * @param clave Llave publica del firmante
	 * @param datos Datos del cual se supone es la firma
	 * @param firma Firma recibida
	 * @return true si coincide la firma, false de lo contrario.
	 */
	public boolean verificaFirma(SubjectPublicKeyInfo clave,byte[] datos,
					byte[] firma)throws PkiException{
		byte[] blob;
		DigestInfo info;
		ByteArrayInputStream s;

		try {
			blob=desencripta(
			 RSAPublicKey.getInstance(clave.getPublicKey()),
			 firma);
			s=new ByteArrayInputStream(removePadding(blob));
			ASN1Sequence seq=(ASN1Sequence)leeDERObject(s);
			info=new DigestInfo(seq);

			// Unlike the overloads taking tipo_digestor, here the digest algorithm comes from
			// inside the signature, so any of the four supported digests is accepted.
			blob=generaDigestion(datos,getDigestName(info.getAlgorithmId()));
			return igual(info.getDigest(),blob);
		 } catch (IOException e) {
			throw new PkiException(1002,e.getMessage());
		}
	}

	/**
	 * Se verifica una firma digesto, firma esta presentada en formato base64
	 *
	 * @param clave Llave publica del firmante
	 * @param datos Datos del cual se supone es la firma
	 * @param firma   Firma recibida
	 * @return true si coincide la firma, false de lo contrario.
	 */
	public boolean verificaFirma(SubjectPublicKeyInfo clave, byte[] datos,
					String firma)throws PkiException{
		byte[] b;

		b=Base64.decode(firma.getBytes());
		return verificaFirma(clave,datos,b);
	}

	/**Remueve el padding de una firma PKCS1
	 * 01 FF .. FF 00 - Info
	 * con al menos 8 bytes FF, y el Info es solo un DigestInfo en DER
	 */
	private byte[] removePadding(byte[] firma) throws PkiException{
	    int i;

	    if(firma[0]==1){
	        i=1;
	        while(i<firma.length && firma[i]==(byte)(0xff)){
	            i++;
	        }
	        // i counts the 01 byte too, so i>8 means at least eight FF bytes, at indices 1 to 8,
	        // before the 00 separator. i<firma.length guards the read of the separator.
	        if(i>8 && i<firma.length && firma[i]==0){
	            i++;
	            byte[] tmp=new byte[firma.length-i];
	            System.arraycopy(firma, i,tmp, 0, tmp.length);
	            try{
	                DigestInfo info=DigestInfo.getInstance(tmp);
	                ASN1Encodable p=info.getAlgorithmId().getParameters();
	                // Accepts only a DigestInfo whose algorithm parameters are absent or NULL and
	                // whose DER re-encoding equals the remaining bytes exactly. Trailing bytes or
	                // a non-DER encoding after the separator are rejected.
	                if((p==null || p instanceof ASN1Null) && igual(tmp,info.getEncoded(ASN1Encoding.DER))) return tmp;
	            }catch(Exception e){}
	        }
	    }
	    // Every rejected form ends here with code 1190, including parse errors swallowed above.
	    throw new PkiException(1190,"Formato de firma (padding) invalido");
	}

	/**
	 * Verifica una firma a partir de la llave publica.
	 *
	 * @param pkey Llave publica directamente
	 * @param datos Datos del cual se supone es la firma
	 * @param firma   Firma recibida
	 * @return true si coincide la firma, false de lo contrario.
	 */
	public boolean verificaFirma(PublicKey pkey, byte[] datos,
					byte[] firma)throws PkiException{
		byte[] blob;
		DigestInfo info=null;
		ByteArrayInputStream s;

		if(!(pkey instanceof java.security.interfaces.RSAPublicKey))
		    throw new PkiException(1053,
		            "Algoritmo de llave publica no implementado");
		try {
		    java.security.interfaces.RSAPublicKey rsakey = (java.security.interfaces.RSAPublicKey)pkey;
			blob=desencripta(
			        new RSAPublicKey(rsakey.getModulus(), rsakey.getPublicExponent()),
			        firma);
		    blob=removePadding(blob);
			s=new ByteArrayInputStream(blob);
			ASN1Sequence seq=(ASN1Sequence)leeDERObject(s);
			info=new DigestInfo(seq);

			// The digest algorithm is taken from the signature itself, not chosen by the caller.
			blob=generaDigestion(datos,getDigestName(info.getAlgorithmId()));
			return this.igual(info.getDigest(), blob);
	    } catch (IOException e) {
			throw new PkiException(1002,e.getMessage());
		}
	}


	/**
	* Combina un digesto ya calculado con el algoritmo del digestor (algoritmo)
	* para formar el DigestInfo (Information Syntax), y le agrega el padding
	* PKCS1 (01 FF..FF 00) al tamano de bloque de la llave
	*
	* @param datos Digesto de los datos a firmar
	* @param algoritmo Algoritmo del digestor
	* @param privada Llave privada para la firma
	* @return Bloque listo para encriptar
	*/
	private byte[] buildPaddedDigestInfo(byte[] datos, AlgorithmIdentifier algoritmo,
					RSAPrivateKeyStructure privada) throws PkiException{
		RSAEngine motor;

		motor=new RSAEngine();
		// Only the input block size is read from this engine; no block is processed with it.
		motor.init(true,
				new RSAKeyParameters(true, privada.getModulus(),privada.getPublicExponent()));
				int input_block=motor.getInputBlockSize();

		ASN1Primitive[] objetos={algoritmo.toASN1Primitive(), new DEROctetString(datos)};
		ASN1Sequence secuencia=new DERSequence(objetos);

		byte[] encoded = toByteArray(secuencia);

		// The check leaves room for the 01 and 00 bytes and at least one FF byte. Example with a
		// 2048-bit key: input_block is 255, and a 35-byte DigestInfo gives 01 at index 0, 218
		// bytes of FF at indices 1 to 218, 00 at index 219 and the DigestInfo at 220 to 254. The
		// block is one byte shorter than the modulus, so the leading 00 of the PKCS#1 block is
		// implicit.
		if(encoded.length+3>input_block){
			throw new PkiException(1055,"Genera antefirma");
		}

		byte[] entrada=new byte[input_block];

		entrada[0]=1;
		int i;
		for (i=1;i<input_block-encoded.length-1;i++)
				entrada[i]=(byte)0xff;
		entrada[i++]=0;
		System.arraycopy(encoded, 0, entrada, i, encoded.length);

		return entrada;
	}


	/**
	* Genera un digesto de un objeto (InputStream o RandomAccessFile). Combina el digesto
	* con el algoritmo del digestor (algoritmo) para formar el DigestInfo
	* (Information Syntax), y le agrega el padding PKCS1 (01 FF..FF 00)
	*
	* @param a Objeto al cual se quiere generar la firma
	* @param algoritmo Algoritmo del digestor
	* @param privada Llave privada para la firma
	* @return Bloque listo para encriptar
	*/
	private byte[] buildPaddedDigest(Object a, AlgorithmIdentifier algoritmo,
					RSAPrivateKeyStructure privada) throws PkiException{
		byte[] digesto;
		RSAEngine motor;

		digesto=generaDigestionObj(a,this.getDigestName(algoritmo));
		motor=new RSAEngine();
		// Only the input block size is read from this engine; no block is processed with it.
		motor.init(true,
				new RSAKeyParameters(true, privada.getModulus(),privada.getPublicExponent()));
				int input_block=motor.getInputBlockSize();


		ASN1Primitive[] objetos={algoritmo.toASN1Primitive(),new DEROctetString(digesto)};
		ASN1Sequence secuencia=new DERSequence(objetos);

		byte[] encoded = toByteArray(secuencia);

		if(encoded.length+3>input_block){
			throw new PkiException(1055,"Genera antefirma");
		}

		byte[] entrada=new byte[input_block];

		entrada[0]=1;
		int i;
		for (i=1;i<input_block-encoded.length-1;i++)
				entrada[i]=(byte)0xff;
		entrada[i++]=0;
		System.arraycopy(encoded, 0, entrada, i, encoded.length);

		return entrada;
	}

	public byte[] pGeneraFirma(Object a, AlgorithmIdentifier algoritmo,
					AlgorithmIdentifier nombre_algoritmo,AlgorithmIdentifier algoritmo_3DES,
					byte[] clave,RSAPrivateKeyStructure privada)throws PkiException{
		// Signs a and then, only when both algoritmo_3DES and clave are given, encrypts the RSA
		// output with 3DES-CBC using the IV held as a DEROctetString in its parameters. The
		// verifying overloads undo these steps in reverse order. algoritmo is copied as given into
		// the DigestInfo, so its parameters must be absent or NULL for removePadding to accept the
		// result.
		if(nombre_algoritmo.getAlgorithm().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			byte[] entrada=buildPaddedDigest(a,algoritmo,privada);
			byte[] salida=encripta(RSAPrivateKey.getInstance(privada),entrada);
			if(algoritmo_3DES!=null && clave!=null){
				DEROctetString iv;

				iv=(DEROctetString)algoritmo_3DES.getParameters();
				salida=procesa_3DES_CBC(true,clave,iv.getOctets(),new ByteArrayInputStream(salida));
			}
			return salida;
		}
		throw new PkiException(1170,
		        "Generacion de firma: algoritmo no implementado");

	}

	/**
	* Recibe un digesto ya calculado. Lo combina con el algoritmo del
	* digestor (algoritmo) para formar el DigestInfo (Information Syntax),
	* y lo encripta (Firma)
	*
	* @param a Digesto de los datos a firmar
	* @param algoritmo Algoritmo del digestor
	* @param nombre_algoritmo Algoritmo de la firma, esto se refiere al paquete usado para firmar,
	*                          no al digestor
	* @param algoritmo_3DES Algoritmo 3DES-CBC con el cual cifrar la firma, sus parametros son el vector de inicializacion
	* @param clave		 Clave 3DES-CBC
	* @param privada Llave privada para la firma
	* @return Firma
	*/
	public byte[]generaFirmaDig(byte[] a, AlgorithmIdentifier algoritmo,
					AlgorithmIdentifier nombre_algoritmo,AlgorithmIdentifier algoritmo_3DES,
					byte[] clave,RSAPrivateKeyStructure privada)throws PkiException{
		if(nombre_algoritmo.getAlgorithm().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			byte[] entrada=buildPaddedDigestInfo(a,algoritmo,privada);
			byte[] salida=encripta(RSAPrivateKey.getInstance(privada),entrada);
			if(algoritmo_3DES!=null && clave!=null){
				DEROctetString iv;

				iv=(DEROctetString)algoritmo_3DES.getParameters();
				salida=procesa_3DES_CBC(true,clave,iv.getOctets(),new ByteArrayInputStream(salida));
			}
			return salida;
		}
		throw new PkiException(1170,
		        "Generacion de firma: algoritmo no implementado");

	}

    /**
     * Se genera una firma a partir de un archivo temporal
     *
     * @param a Objeto al cual se quiere generar la firma
     * @param algoritmo Algoritmo con el cual se quiere generar la firma
     * @param nombre_algoritmo Algoritmo de la firma, esto se refiere al paquete usado para firmar,
     *                          no al digestor
     * @param algoritmo_3DES Algoritmo 3DES-CBC con el cual cifrar la firma, sus parametros son el vector de inicializacion
     * @param clave		 Clave 3DES-CBC
     * @param privada Llave privada para la firma
     * @return Firma
     * @throws PkiException
     */
	public byte[] generaFirma(RandomAccessFile a, AlgorithmIdentifier algoritmo,
					AlgorithmIdentifier nombre_algoritmo,AlgorithmIdentifier algoritmo_3DES,
					byte[] clave,RSAPrivateKeyStructure privada)	throws PkiException{
		return pGeneraFirma(a,algoritmo,nombre_algoritmo,algoritmo_3DES,clave,privada);
	}


    /**
     * Se genera una firma a partir de un flujo de entrada
     * @param a Objeto al cual se quiere generar la firma
     * @param algoritmo Algoritmo con el cual se quiere generar la firma
     * @param nombre_algoritmo Algoritmo de la firma, esto se refiere al paquete usado para firmar,
     *                          no al digestor
     * @param algoritmo_3DES Algoritmo 3DES-CBC con el cual cifrar la firma, sus parametros son el vector de inicializacion
     * @param clave		 Clave 3DES-CBC
     * @param privada Llave privada para la firma
     * @return Firma
     * @throws PkiException
     */
	public byte[] generaFirma(InputStream a, AlgorithmIdentifier algoritmo,
					AlgorithmIdentifier nombre_algoritmo,AlgorithmIdentifier algoritmo_3DES,
					byte[] clave,RSAPrivateKeyStructure privada) throws PkiException{
		return pGeneraFirma(a,algoritmo,nombre_algoritmo,algoritmo_3DES,clave,privada);
	}


	/**
	* Genera una llave 3DES aleatoria y un vector de inicializacion
	* a partir de una llave DES aleatoria
	*
	* @return Algoritmo 3DES y Vector de Inicializacion
	*/
	public ParametersWithIV generaRandomKey_3DES_CBC(){
		DESedeKeyGenerator generador3des=new DESedeKeyGenerator();
		// With strength 0 the generators fall back to their default lengths: 24 key bytes for
		// DESede and 8 bytes for DES. The 8 DES bytes match the 3DES block size and serve as the
		// IV.
		generador3des.init(new KeyGenerationParameters(new SecureRandom(),0));

		DESKeyGenerator generadordes=new DESKeyGenerator();
		generadordes.init(new KeyGenerationParameters(new SecureRandom(),0));

		return new ParametersWithIV(
				new DESedeParameters(generador3des.generateKey()),generadordes.generateKey());
	}


    /**
     * Realiza la encriptacion o desencriptacion 3DES-CBC
     *
     * @param encripta false desencripta, true encripta
     * @param clave Clave 3DES
     * @param iv Vector de inicializacion
     * @param claro Flujo de entrada
     * @return Datos procesados
     * @throws PkiException
     */
    public byte[] procesa_3DES_CBC(boolean encripta,byte[] clave,byte[] iv,InputStream claro)throws PkiException{
        ByteArrayOutputStream salida=null;

        try{
            // The initial size is only a hint and the buffer grows as needed. Encryption output is
            // (n/8+1)*8 bytes for n input bytes, so a 256-byte RSA signature becomes 264 bytes.
            salida=new ByteArrayOutputStream(claro.available()+8);
            PaddedBufferedBlockCipher motor3des=new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
            motor3des.init(encripta,new ParametersWithIV(new DESedeParameters(clave),iv));

            int l;
            byte[] buffer_entrada=new byte[motor3des.getBlockSize()];
            // Two blocks are needed because when encrypting, doFinal can write a full block held
            // back by processBytes plus a whole padding block. For example 16 input bytes give 24
            // output bytes.
            byte[] buffer_salida=new byte[motor3des.getBlockSize()*2];

            // Reads from the stream's current position until read returns -1; the stream is not
            // closed here.
            while((l=claro.read(buffer_entrada,0,buffer_entrada.length))>0){
                l=motor3des.processBytes(buffer_entrada,0,l,buffer_salida,0);
                if(l!=0) salida.write(buffer_salida,0,l);
            }
            l=motor3des.doFinal(buffer_salida,0);
            salida.write(buffer_salida,0,l);
        }catch(Exception e){
            throw new PkiException(1099,e.getMessage());
        }
        return salida.toByteArray();
    }


	/**
	* Procesa un flujo de datos con la clave 3DES-CBC
	*
	* @param encripta  false desencripta, true encripta.
	* @param clave Clave 3DES
	* @param iv Vector de inicializacion para el algoritmo 3DES-CBC
	* @param claro Flujo de entrada
	* @return Archivo temporal con el resultado, posicionado al inicio.
	*/
	public FileTmp procesa_3DES_CBC(boolean encripta,byte[] clave,byte[] iv,RandomAccessFile claro)throws PkiException{
		FileTmp cifrado=null;
		try{
			// The returned file belongs to the caller. On any failure it is closed here before the
			// error is rethrown as 1099.
			File f = File.createTempFile("p3d",null);

			cifrado=new FileTmp(f,"rw");
		    PaddedBufferedBlockCipher motor3des=new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
		    motor3des.init(encripta,new ParametersWithIV(new DESedeParameters(clave),iv));

		    int l;
		    byte[] buffer_entrada=new byte[motor3des.getBlockSize()];
		    byte[] buffer_salida=new byte[motor3des.getBlockSize()*2];

		    while((l=claro.read(buffer_entrada,0,buffer_entrada.length))>0){
			    l=motor3des.processBytes(buffer_entrada,0,l,buffer_salida,0);
			    if(l!=0) cifrado.write(buffer_salida,0,l);
		    }
		    l=motor3des.doFinal(buffer_salida,0);
		    cifrado.write(buffer_salida,0,l);
			// Rewound so the caller reads the result from the start; claro is left at its end.
			cifrado.seek(0);
			return cifrado;
		}catch(Exception e){
			try{
				if(cifrado!=null) cifrado.close();
			}catch(IOException x){}
			throw new PkiException(1099,e.getMessage());
		}
	}

	/**
	 * Revisa que las llaves publica y privada sean un par correspondiente
	 *
	 * @param pub Llave publica
	 * @param pri Llave privada
	 * @throws PkiException Menciona las partes que no estan correspondiendo
	 */
	public void revisaCorrespondenciaLlaves(RSAPublicKey pub,RSAPrivateKey pri) throws PkiException{
	    String msg="";
	    // Only the public parts carried by both keys are compared. All mismatches are collected so
	    // the message names each one.
	    if(pub.getModulus().compareTo(pri.getModulus())!=0) msg=(msg+": El modulo no concuerda");
	    if(pub.getPublicExponent().compareTo(pri.getPublicExponent())!=0) msg=(msg+": El exponente publico no concuerda");

	    if(msg.length()>0) throw new PkiException(1060,
	            "Par de llaves no correspondientes"+msg);

	    /*
	     * 10 numeros enteros consecutivos
	     * Firmados y verificados
	     */
	    byte[] secuencia={1,2,3,4,5,6,7,8,9,10};
	    // Raw RSA round trip through the private exponent. The first byte is 1, so a matching pair
	    // recovers all 10 bytes; any other length or byte fails with 1060.
	    byte[] firmada = encripta(pri,secuencia);
	    byte[] verificada= desencripta(pub,firmada);
	    int contador;
	    for(contador=0;contador<10 && contador<verificada.length;contador++){
	        if(secuencia[contador]!=verificada[contador]) break;
	    }
	    if(secuencia.length!=verificada.length || contador<10)
	        throw new PkiException(1060,
	                "Par de llaves no correspondientes: resultado incorrecto al "+
	                "encriptar y desencriptar");
	}

}

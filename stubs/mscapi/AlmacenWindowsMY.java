/*
 * Sustituto del almacen "Windows-MY" de Windows (SunMSCAPI). Como en Windows, cada cambio
 * queda guardado al momento; aqui en un archivo PKCS#12: -Dwindowsmy.archivo (por omision
 * ~/windows-my.p12), con la clave -Dwindowsmy.clave (por omision "changeit"). Cada llave
 * conserva la clave con que se guardo.
 */
package mscapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class AlmacenWindowsMY extends KeyStoreSpi {

	private final File archivo = new File(System.getProperty("windowsmy.archivo",
			System.getProperty("user.home") + File.separator + "windows-my.p12"));
	private final char[] clave = System.getProperty("windowsmy.clave", "changeit").toCharArray();
	private final KeyStore p12;

	public AlmacenWindowsMY() throws KeyStoreException {
		p12 = KeyStore.getInstance("PKCS12");
	}

	private interface Lectura<T> {
		T lee() throws KeyStoreException;
	}

	private static <T> T lee(Lectura<T> l) {
		try {
			return l.lee();
		} catch (KeyStoreException ex) {
			throw new ProviderException(ex);
		}
	}

	private void guarda() throws KeyStoreException {
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			p12.store(out, clave);
		} catch (IOException | NoSuchAlgorithmException | CertificateException ex) {
			throw new KeyStoreException("No se pudo guardar " + archivo + ": " + ex.getMessage(), ex);
		}
	}

	/**
	 * Ignores the given stream and password and loads the file with the configured key, or starts
	 * an empty store when the file is absent; the real Windows-MY store reads the Windows
	 * certificate store instead.
	 */
	@Override
	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		if (archivo.exists()) {
			try (InputStream in = new FileInputStream(archivo)) {
				p12.load(in, clave);
			}
		} else {
			p12.load(null, null);
		}
	}

	@Override
	public void engineStore(OutputStream stream, char[] password) throws IOException {
		try {
			guarda();
		} catch (KeyStoreException ex) {
			throw new IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		p12.setKeyEntry(alias, key, password, chain);
		guarda();
	}

	/**
	 * Stores the already encoded key, whereas SunMSCAPI's Windows-MY throws
	 * UnsupportedOperationException for this form.
	 */
	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		p12.setKeyEntry(alias, key, chain);
		guarda();
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		p12.setCertificateEntry(alias, cert);
		guarda();
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		p12.deleteEntry(alias);
		guarda();
	}

	@Override
	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return p12.getKey(alias, password);
		} catch (KeyStoreException ex) {
			throw new ProviderException(ex);
		}
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		return lee(() -> p12.getCertificateChain(alias));
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		return lee(() -> p12.getCertificate(alias));
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		return lee(() -> p12.getCreationDate(alias));
	}

	@Override
	public Enumeration<String> engineAliases() {
		return lee(() -> p12.aliases());
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		return lee(() -> p12.containsAlias(alias));
	}

	@Override
	public int engineSize() {
		return lee(() -> p12.size());
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		return lee(() -> p12.isKeyEntry(alias));
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		return lee(() -> p12.isCertificateEntry(alias));
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		return lee(() -> p12.getCertificateAlias(cert));
	}
}

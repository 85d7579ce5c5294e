package com.fenvatix.edicom.pfx;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import fe.pki.PKCS12Exp;
import fe.pki.PKI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLTaggedObject;

public class FrmPfx extends JFrame implements ActionListener, MouseListener {
	private JTextField txtCer;
	private JTextField txtKey;
	private JButton btnCer;
	private JButton btnKey;
	private JButton btnSave;
	private JButton btnClose;
	private JPanel pnlPfx;
	private JPasswordField txtPass;
	private JLabel lblLogo;
	private JLabel lblURL;
	private JFileChooser open1;
	private JFileChooser open2;

	public static void main(String[] args) {
		new FrmPfx().setVisible(true);
	}

	public FrmPfx() {
		super("Registro Portal");
		this.$$$setupUI$$$();
		open1 = new JFileChooser();
		open2 = new JFileChooser();
		setSize(600, 270);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int) (dim.getWidth() - getWidth()) / 2, (int) (dim.getHeight() - getHeight()) / 2);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setContentPane(pnlPfx);
		setResizable(false);
		pnlPfx.setBackground(Color.white);
		ImageIcon img = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icon.png")));
		setIconImage(img.getImage());
		lblURL.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblURL.addMouseListener(this);
		lblLogo.addMouseListener(this);
		btnCer.addActionListener(this);
		btnKey.addActionListener(this);
		btnSave.addActionListener(this);
		btnClose.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCer) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Archivos (.cer)", "cer");
			open1.setFileFilter(filter);
			if (open1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				txtCer.setText(open1.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource() == btnKey) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Archivos (.key)", "key");
			open2.setFileFilter(filter);
			open2.setSelectedFile(open1.getSelectedFile());
			if (open2.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				txtKey.setText(open2.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource() == btnSave) {
			if (open1.getSelectedFile() != null && open2.getSelectedFile() != null
					&& !new String(txtPass.getPassword()).isEmpty()) {
				try {
					setStore();
					Desktop.getDesktop()
							.browse(new URL("https://login.example/web/liquidaciones/loginCert").toURI());
					System.exit(0);
				} catch (Exception ex) {
					ex.printStackTrace(System.err);
					JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(this, "Llene todos los datos", "Aviso", JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == btnClose) {
			System.exit(0);
		}
	}

	private void setStore() throws Exception {
		try {
			PKI pki = new PKI();
			KeyStore store = null;
			if (isMac())
				store = KeyStore.getInstance("KeychainStore", "Apple");
			else
				store = KeyStore.getInstance("Windows-MY");
			store.load(null, null);
			X509Certificate cer = pki.getMyCertificate(open1.getSelectedFile().getAbsolutePath());
			PrivateKey prk = pki.getPrivateKeySAT(new FileInputStream(open2.getSelectedFile().getAbsolutePath()),
					new String(txtPass.getPassword()));
			pki.validaParDeLlaves(cer, prk);
			validaVigencia(cer);
			store.setKeyEntry(getO(cer.getSubjectDN().getName()), prk, txtPass.getPassword(),
					new X509Certificate[] { cer });
			store.store(null);
		} catch (UnsupportedOperationException ex) {
			return;
		}
	}

	private void validaVigencia(X509Certificate cer) throws Exception {
		Date fecha = new Date();
		if (fecha.compareTo(cer.getNotAfter()) > 0) {
			throw new Exception("Certificado FIEL vencido");
		} else if (fecha.compareTo(cer.getNotBefore()) < 0) {
			throw new Exception("Certificado FIEL aun no es v\u00e1lido");
		}
	}

	private void chkFIEL(X509Certificate cer) throws Exception {
		boolean resp = false;
		try {
			ASN1InputStream aIn = new ASN1InputStream(new ByteArrayInputStream(cer.getEncoded()));
			Object obj = aIn.readObject();
			if (obj instanceof DLSequence) {
				DLSequence seq = ((DLSequence) obj);
				DLSequence st = ((DLSequence) seq.getObjectAt(0));
				for (ASN1Encodable et : st) {
					if (et instanceof DLTaggedObject) {
						DLTaggedObject t = (DLTaggedObject) et;
						if (t.getTagNo() == 3) {
							DLSequence s = (DLSequence) DLSequence.getInstance(t, false).getObjectAt(0);
							for (ASN1Encodable e : s) {
								if (e.toString().contains("2.16.840.1.113730.1.1")) {
									resp = true;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		if (!resp) {
			throw new Exception(
					"Este es un certificado de Sello Digital y se requiere un certificado de FIEL (eFactura)");
		}
	}

	private byte[] getPfx() throws Exception {
		PKCS12Exp pkcs12 = new PKCS12Exp();
		PKI pki = new PKI();
		X509Certificate cer = pki.getMyCertificate(open1.getSelectedFile().getAbsolutePath());
		PrivateKey prk = pki.getPrivateKeySAT(new FileInputStream(open2.getSelectedFile().getAbsolutePath()),
				new String(txtPass.getPassword()));
		return pkcs12.getPfx(new X509Certificate[] { cer }, cer.getPublicKey(), prk, new String(txtPass.getPassword()),
				getO(cer.getSubjectDN().getName()));
	}

	private String getO(String name) {
		String val = "";
		String dat[] = name.split(",");
		for (String d : dat) {
			if (d.contains("O=")) {
				val = d.replaceAll("O=", "").trim();
				break;
			}
		}
		return val;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == lblURL || e.getSource() == lblLogo) {
			try {
				Desktop.getDesktop().browse(new URL("https://app-vendor.example").toURI());
			} catch (Exception ex) {
				ex.printStackTrace(System.err);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private boolean isMac() {
		return (System.getProperty("os.name").toLowerCase().contains("mac") ? true : false);
	}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<< DO NOT edit
	 * this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		pnlPfx = new JPanel();
		pnlPfx.setLayout(new GridLayoutManager(8, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
		final JLabel label1 = new JLabel();
		label1.setText("Certificado:");
		pnlPfx.add(label1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		final Spacer spacer1 = new Spacer();
		pnlPfx.add(spacer1, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_VERTICAL, 1,
				GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		final JLabel label2 = new JLabel();
		label2.setText("Llave:");
		pnlPfx.add(label2, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		txtCer = new JTextField();
		pnlPfx.add(txtCer,
				new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST,
						GridConstraints.FILL_HORIZONTAL,
						GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
						GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
		txtKey = new JTextField();
		pnlPfx.add(txtKey,
				new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST,
						GridConstraints.FILL_HORIZONTAL,
						GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
						GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
		btnCer = new JButton();
		btnCer.setText("Seleccionar ...");
		pnlPfx.add(btnCer, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		btnKey = new JButton();
		btnKey.setText("Seleccionar ...");
		pnlPfx.add(btnKey, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		btnSave = new JButton();
		btnSave.setText("Continuar ...");
		pnlPfx.add(btnSave, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		btnClose = new JButton();
		btnClose.setText("Cancelar");
		pnlPfx.add(btnClose, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JLabel label3 = new JLabel();
		label3.setText("");
		pnlPfx.add(label3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		final JLabel label4 = new JLabel();
		label4.setText("");
		pnlPfx.add(label4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		final JLabel label5 = new JLabel();
		label5.setText("");
		pnlPfx.add(label5, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		final JLabel label6 = new JLabel();
		label6.setText("");
		pnlPfx.add(label6, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		final JLabel label7 = new JLabel();
		label7.setText("Contrase\u00F1a:");
		pnlPfx.add(label7, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		txtPass = new JPasswordField();
		pnlPfx.add(txtPass,
				new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST,
						GridConstraints.FILL_HORIZONTAL,
						GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
						GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
		lblLogo = new JLabel();
		lblLogo.setIcon(new ImageIcon(getClass().getResource("/logotipo_ok2.png")));
		lblLogo.setText("");
		pnlPfx.add(lblLogo, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		lblURL = new JLabel();
		lblURL.setForeground(new Color(-10517162));
		lblURL.setHorizontalAlignment(0);
		lblURL.setText("https://www.vendor.example");
		pnlPfx.add(lblURL, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return pnlPfx;
	}
}

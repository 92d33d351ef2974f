/*
 * Modal dialog asking for a decimal type's precision and scale, prefilled with 8 and 2. The caller
 * constructs it, which blocks until the dialog is hidden, then reads the public Precision and
 * Escala fields. Those values count only when Confirmado is true. Accepting validates the input
 * and hides the dialog; closing the window hides it with Confirmado false.
 */
package ventanas;

import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class VDecimal extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JTextField TFPrecision;
	private JTextField TFEscala;
	private JButton BAceptar;

	/**
	 * Written by AccionAceptar; they may already hold parsed numbers even when the input was
	 * rejected, so Confirmado decides whether they count.
	 */
	public int Precision;
	public int Escala;
	public boolean Confirmado = false;

	public VDecimal(JFrame owner) {

		super(owner, true);

		setSize(250, 150);
		setEnabled(true);
		setTitle(Messages.get("decimal.titulo"));
		setLocationRelativeTo(null);
		setResizable(false);

		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		setVisible(true);
	}

	private void CrearElementos() {

		TFPrecision = new JTextField("8");
		TFEscala = new JTextField("2");
		BAceptar = new JButton(Messages.get("decimal.aceptar"));
	}

	private void PosicionarElementos() {

		setLayout(new GridBagLayout());

		Container c1 = new Container();
		c1.setLayout(new GridLayout(2,2));
		c1.add(new JLabel(Messages.get("decimal.precision")));
		c1.add(TFPrecision);
		c1.add(new JLabel(Messages.get("decimal.decimales")));
		c1.add(TFEscala);

		GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.insets = new Insets(10,10,10,10);
        
		GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 1;
		gbc2.insets = new Insets(5,5,5,5);

		add(c1, gbc1);
		add(BAceptar, gbc2);
	}

	private void DefinirEventos() {

		addWindowListener(new ManejadorVentana());
		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
	}

	public class ManejadorVentana extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// Closing counts as cancelling, and hiding the modal dialog lets the blocked
			// constructor return to the caller.
			Confirmado = false;
			setVisible(false);
		}
	}

	/**
	 * Both fields must parse as integers; then precision must be positive and scale must lie
	 * between 0 and precision. Example: 8 and 2 pass and hide the dialog, 5 and 6 fail because
	 * scale exceeds precision, and "abc" fails the parse. On any failure an error is shown and the
	 * dialog stays open.
	 */
	private void AccionAceptar() {
		boolean correcto = true;
		try {
			Precision = Integer.parseInt(TFPrecision.getText());
			Escala = Integer.parseInt(TFEscala.getText());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, Messages.get("decimal.error.numerico"),
					Messages.get("error.titulo"),
					JOptionPane.ERROR_MESSAGE);
			correcto = false;
		}

		if (correcto) {
			if ((Precision <= 0) || (Escala < 0) || (Escala > Precision)) {
				JOptionPane.showMessageDialog(null, Messages.get("decimal.error.rango"),
						Messages.get("error.titulo"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				Confirmado = true;
				this.setVisible(false);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {

		String comando = e.getActionCommand();

		if (comando == "Aceptar") {
			AccionAceptar();
		}
	}
}

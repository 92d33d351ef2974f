/*
 * Modal dialog that edits the name, width and height of a Figura on the UML panel. The fields
 * start from figura's values. Focus handlers snapshot each field on entry and restore it when the
 * field is left empty, over-long or non-numeric. Enter or the Accept button writes the values
 * back, widens the figure to fit its name and signals the change to PanelDeUML. Escape, Cancel or
 * closing the window only disposes the dialog.
 */
package ventanas;

import gui.GUIPaneles;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import paneles.PanelDeUML;

public class VConfigFiguraUML extends JDialog implements FocusListener,
		ActionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	// Definición de constantes.
	private static final int TECLA_ESC = 27;
	private static final int TECLA_ENTER = 10;

	private Figura figura;

	/**
	 * Snapshots taken in focusGained. focusLost falls back to them, so a rejected edit returns to
	 * the value the field had when it was entered.
	 */
	private String AntAncho, AntAlto, AntNombre;

	private JPanel PTamanyo;
	private JTextField TFNombre, TFAncho, TFAlto;
	private JButton BAceptar, BCancelar;

	/**
	 * Passing true makes the dialog modal, so setVisible blocks the caller until the dialog is
	 * disposed. It comes last so the dialog is fully built and wired first.
	 */
	public VConfigFiguraUML(JFrame pv, Figura f) {
		super(pv, true);
		figura = f;
		setSize(250, 280);
		setEnabled(true);
		setTitle(Messages.get("vConfigFiguraUML.titulo"));
		setLocationRelativeTo(null);
		setResizable(false);
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		setVisible(true);
	}

	private void CrearElementos() {
		TFNombre = new JTextField();
		TFNombre.setText(figura.nombre);
		// The whole name starts selected so typing replaces it.
		TFNombre.setSelectionStart(0);
		TFNombre.setSelectionEnd(figura.nombre.length());
		AntNombre = figura.nombre;
		TFAncho = new JTextField();
		TFAncho.setText("" + figura.ancho);
		AntAncho = "" + figura.ancho;
		TFAlto = new JTextField();
		TFAlto.setText("" + figura.alto);
		AntAlto = "" + figura.alto;

		PTamanyo = new JPanel();
		PTamanyo.setBorder(BorderFactory.createTitledBorder(Messages
				.get("vConfigFiguraUML.panel_dimensiones")));

		BAceptar = new JButton(Messages.get("boton.aceptar"));
		BCancelar = new JButton(Messages.get("boton.cancelar"));
	}

	private void PosicionarElementos() {
		setLayout(new GridBagLayout());

		Container c1 = new Container();
		c1.setLayout(new GridBagLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		// ipadx adds 150 pixels to the name field's preferred width.
		gbc2.ipadx = 150;
		gbc2.insets = new Insets(5, 5, 5, 5);
		c1.add(new JLabel(Messages.get("vConfigFiguraUML.lbl_nombre")), gbc1);
		c1.add(TFNombre, gbc2);
		
		GridBagConstraints gbcNombre = new GridBagConstraints();		
		gbcNombre.gridx = 0;
		gbcNombre.gridy = 0;
		gbcNombre.anchor = GridBagConstraints.WEST;
		gbcNombre.insets = new Insets(5, 5, 5, 5);
		add(c1, gbcNombre);

		PTamanyo.setLayout(new GridLayout(1, 4));
		PTamanyo.add(new JLabel(Messages.get("vConfigFiguraUML.lbl_ancho")));
		PTamanyo.add(TFAncho);
		PTamanyo.add(new JLabel(Messages.get("vConfigFiguraUML.lbl_alto")));
		PTamanyo.add(TFAlto);
		
		GridBagConstraints gbcTamanyo = new GridBagConstraints();
		gbcTamanyo.gridx = 0;
		// The rows between 0, 2 and 5 are empty and take no height, so the three blocks sit
		// directly under one another.
		gbcTamanyo.gridy = 2;
		gbcTamanyo.anchor = GridBagConstraints.WEST;
		gbcTamanyo.fill = GridBagConstraints.HORIZONTAL;
		gbcTamanyo.insets = new Insets(5, 5, 5, 5);
		add(PTamanyo, gbcTamanyo);
		
		Container c3 = new Container();
		c3.setLayout(new GridLayout(1, 2));
		Container c4 = new Container();
		c4.setLayout(new GridBagLayout());
		c4.add(BAceptar, gbc1);
		Container c5 = new Container();
		c5.setLayout(new GridBagLayout());
		c5.add(BCancelar, gbc1);
		c3.add(c4);
		c3.add(c5);				
		GridBagConstraints gbcBotones = new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 5;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);
		add(c3, gbcBotones);
	}

	private void DefinirEventos() {
		addWindowListener(new ManejadorVentana());

		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");

		// The names set here let focusLost and focusGained tell the fields apart.
		TFNombre.addFocusListener(this);
		TFNombre.setName("Nombre");
		TFAncho.addFocusListener(this);
		TFAncho.setName("Ancho");
		TFAlto.addFocusListener(this);
		TFAlto.setName("Alto");

		// Key listeners on every field give Enter and Escape the same effect wherever the caret
		// is.
		TFNombre.addKeyListener(this);
		TFAncho.addKeyListener(this);
		TFAlto.addKeyListener(this);
	}

	public class ManejadorVentana extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			accionCancelar();
		}

	}

	/**
	 * A name that NombreRepetido reports as taken, or that is empty or over 50 characters, is
	 * reverted without a message, and the dialog stays open. Non-integer size text shows an error
	 * and the dialog stays open. Figura.Clonar runs only once the name and sizes pass, before
	 * figura changes.
	 */
	private void accionAceptar() {
		String nombre = TFNombre.getText();
		if (figura.NombreRepetido(nombre) || nombre.length() < 1 || nombre.length() > 50) {
			TFNombre.setText(AntNombre);
		} else {
			// Sizes are parsed before Clonar, so non-integer text leaves figura untouched.
			int alto, ancho;
			try {
				alto = Integer.parseInt(TFAlto.getText());
				ancho = Integer.parseInt(TFAncho.getText());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(null,
						Messages.get("vConfigFiguraUML.error_entero"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			Figura.Clonar();
			figura.nombre = nombre;
			figura.alto = alto;
			figura.ancho = ancho;
			// Widens the figure when the name has more characters than fit at 2 * tamanyoLetra / 3
			// pixels each, using integer division. Example: with tamanyoLetra 9 each character
			// takes 6, so a width of 60 fits 10 characters. A 14-character name then gives 14 * 9
			// * 2 / 3 = 84.
			if (figura.nombre.length() > figura.ancho / (2 * PanelDeUML.tamanyoLetra / 3)) {
				figura.ancho = figura.nombre.length() * PanelDeUML.tamanyoLetra * 2 / 3;
			}
			PanelDeUML.prueba = null;
			GUIPaneles.PUML.repaint();
			PanelDeUML.cambios(true);
			this.dispose();
		}
	}

	private void accionCancelar() {
		// Only prueba is reset; figura is not written.
		PanelDeUML.prueba = null;
		this.dispose();
	}

	/**
	 * An empty name reverts silently. A name over 50 characters, or non-integer size text, shows
	 * an error and then reverts.
	 */
	public void focusLost(FocusEvent e) {
		String campo = ((JTextField) e.getSource()).getName();
		String s;
		if (campo == "Nombre") {
			s = TFNombre.getText();
			if (s.length() < 1)
				TFNombre.setText(AntNombre);
			else if (s.length() > 50) {
				JOptionPane.showMessageDialog(null,
						Messages.get("vConfigFiguraUML.error_nombre_largo"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				TFNombre.setText(AntNombre);
			}
		} else if (campo == "Ancho") {
			s = TFAncho.getText();
			try {
				Integer.parseInt(s);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,
						Messages.get("vConfigFiguraUML.error_entero"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				TFAncho.setText(AntAncho);
			}
		} else if (campo == "Alto") {
			s = TFAlto.getText();
			try {
				Integer.parseInt(s);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,
						Messages.get("vConfigFiguraUML.error_entero"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				TFAlto.setText(AntAlto);
			}
		}
	}

	public void focusGained(FocusEvent e) {
		String campo = ((JTextField) e.getSource()).getName();
		if (campo == "Nombre")
			AntNombre = TFNombre.getText();
		else if (campo == "Ancho")
			AntAncho = TFAncho.getText();
		else if (campo == "Alto")
			AntAlto = TFAlto.getText();
	}

	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		if (comando == "Aceptar") {
			accionAceptar();
		} else if (comando == "Cancelar") {
			accionCancelar();
		}
	}

	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER)
			accionAceptar();
		else if (codigo == TECLA_ESC)
			accionCancelar();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}

/*
 * Modal dialog that edits the name, width and height of a Figura on the star panel. It fills the
 * fields from figura, lays them out, wires the listeners and then blocks in setVisible until it is
 * disposed. Focus handlers snapshot each field on entry and restore the snapshot when the field is
 * left empty, over-long or non-numeric. Accepting, by button or Enter, writes the values into
 * figura, widens it to fit its name and flags PanelDeEstrella as changed. Cancelling or closing
 * the window writes nothing to figura.
 */
package ventanas;

import gui.GUIPaneles;

import welbeVan.ConformedDimensionRegistry;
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

import paneles.PanelDeEstrella;

public class VConfigFiguraEstrella extends JDialog implements FocusListener,
		ActionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	// Definición de constantes.
	private static final int TECLA_SUPR = 127;
	private static final int TECLA_BACK = 8;
	private static final int TECLA_IZQUIERDA = 37;
	private static final int TECLA_DERECHA = 39;
	private static final int TECLA_ENTER = 10;

	private Figura figura;

	/**
	 * Text each field held when it last gained focus. A rejected edit reverts to this, which is
	 * not always the figure's original value.
	 */
	private String AntAncho, AntAlto, AntNombre;

	private JPanel PTamanyo;
	private JTextField TFNombre, TFAncho, TFAlto;
	private JButton BAceptar, BCancelar;

	/**
	 * Passing true makes the dialog modal, so setVisible at the end blocks the caller until an
	 * accept or cancel disposes the dialog. CrearElementos must run first because the later steps
	 * use the fields it creates.
	 */
	public VConfigFiguraEstrella(JFrame pv, Figura f) {
		super(pv, true);
		figura = f;
		setSize(250, 280);
		setEnabled(true);
		setTitle(Messages.get("vConfigFiguraEstrella.titulo"));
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
		// Selecting the whole name lets the first keystroke replace it.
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
				.get("vConfigFiguraEstrella.panel_dim")));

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
		gbc2.ipadx = 150;
		gbc2.insets = new Insets(5, 5, 5, 5);
		c1.add(new JLabel(Messages.get("vConfigFiguraEstrella.lbl_nombre")),
				gbc1);
		c1.add(TFNombre, gbc2);

		GridBagConstraints gbcNombre = new GridBagConstraints();
		gbcNombre.gridx = 0;
		gbcNombre.gridy = 0;
		gbcNombre.anchor = GridBagConstraints.WEST;
		gbcNombre.insets = new Insets(5, 5, 5, 5);
		add(c1, gbcNombre);

		PTamanyo.setLayout(new GridLayout(1, 4));
		PTamanyo.add(new JLabel(Messages
				.get("vConfigFiguraEstrella.lbl_ancho")));
		PTamanyo.add(TFAncho);
		PTamanyo.add(new JLabel(Messages
				.get("vConfigFiguraEstrella.lbl_alto")));
		PTamanyo.add(TFAlto);

		GridBagConstraints gbcTamanyo = new GridBagConstraints();
		gbcTamanyo.gridx = 0;
		// Rows 1, 3 and 4 hold nothing, and GridBagLayout gives empty rows no height, so the
		// blocks stack with no gaps.
		gbcTamanyo.gridy = 2;
		gbcTamanyo.anchor = GridBagConstraints.WEST;
		gbcTamanyo.fill = GridBagConstraints.HORIZONTAL;
		gbcTamanyo.insets = new Insets(5, 5, 5, 5);
		add(PTamanyo, gbcTamanyo);

		Container c3 = new Container();
		c3.setLayout(new GridLayout(1, 2));
		Container c4 = new Container();
		c4.setLayout(new GridBagLayout());
		// Each button gets its own GridBagLayout container so it keeps its preferred size, centred
		// in its half of the grid.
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

		// focusLost and focusGained read these names back to tell which field fired.
		TFNombre.addFocusListener(this);
		TFNombre.setName("Nombre");
		TFAncho.addFocusListener(this);
		TFAncho.setName("Ancho");
		TFAlto.addFocusListener(this);
		TFAlto.setName("Alto");

		TFNombre.addKeyListener(this);
		TFAncho.addKeyListener(this);
		TFAlto.addKeyListener(this);
	}

	public class ManejadorVentana extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			AccionCancelar();
		}
	}

	/**
	 * An empty name, or one NombreRepetido reports as taken, is reverted without a message. A name
	 * over 50 characters is reverted after an error dialog, and non-integer size text shows an
	 * error. In each case the dialog stays open and figura is untouched. Figura.Clonar runs only
	 * after all checks pass, before any field is written.
	 */
	private void AccionAceptar() {
		if (TFNombre.getText().length() < 1
				|| figura.NombreRepetido(TFNombre.getText())) {
			TFNombre.setText(AntNombre);
		} else if (TFNombre.getText().length() > 50) {
			JOptionPane.showMessageDialog(null,
					Messages.get("vConfigFiguraEstrella.error.nombre_largo"),
					Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			TFNombre.setText(AntNombre);
		} else {
			int nuevoAlto, nuevoAncho;
			try {
				nuevoAlto = Integer.parseInt(TFAlto.getText());
				nuevoAncho = Integer.parseInt(TFAncho.getText());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, Messages
						.get("vConfigFigura.error.entero"), Messages
						.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			Figura.Clonar();
			// For a conformed figure, nombre becomes the registry's shared table name, and the
			// typed text is kept as a local name only when it differs. Example: with nombreTabla
			// "Cliente", typing "ClienteVentas" sets the local name, while typing "Cliente" clears
			// it. With no registry entry, nombre is kept and the local name is cleared.
			if (figura.conformada) {
				String nuevoNombre = TFNombre.getText();
				ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry
						.buscar(figura.grupoConformada);
				if (cd != null && !nuevoNombre.equals(cd.nombreTabla)) {
					figura.nombreLocalEnDataMart = nuevoNombre;
				} else {
					figura.nombreLocalEnDataMart = null;
				}
				if (cd != null) {
					figura.nombre = cd.nombreTabla;
				}
			} else {
				figura.nombre = TFNombre.getText();
			}
			// The sizes were parsed before Clonar, so no field is written when they are invalid.
			figura.alto = nuevoAlto;
			figura.ancho = nuevoAncho;
			
			String nombreEfectivo = figura.nombreEfectivo();
			// 2 * tamanyoLetra / 3 is used as the pixel width per character, in integer
			// arithmetic. Example: with tamanyoLetra 12 that is 8, so a width of 100 fits 12
			// characters. A 15-character effective name widens it to 15 * 12 * 2 / 3 = 120.
			if (nombreEfectivo.length() > figura.ancho
					/ (2 * PanelDeEstrella.tamanyoLetra / 3)) {
				figura.ancho = nombreEfectivo.length()
						* PanelDeEstrella.tamanyoLetra * 2 / 3;
			}

			PanelDeEstrella.prueba = null;
			GUIPaneles.PEstrella.repaint();
			PanelDeEstrella.cambios = true;
			this.dispose();
		}
	}

	private void AccionCancelar() {
		// Only prueba is reset; figura is never written, so all edits are dropped.
		PanelDeEstrella.prueba = null;
		this.dispose();
	}

	/**
	 * An empty name reverts silently. A name over 50 characters, or non-integer size text, shows
	 * an error first and then reverts.
	 */
	public void focusLost(FocusEvent e) {
		String campo = ((JTextField) e.getSource()).getName();
		String s;
		if (campo == "Nombre") {
			s = TFNombre.getText();
			if (s.length() < 1)
				TFNombre.setText(AntNombre);
			else if (s.length() > 50) {
				JOptionPane
						.showMessageDialog(
								null,
								Messages.get("vConfigFiguraEstrella.error.nombre_largo"),
								Messages.get("error.titulo"),
								JOptionPane.ERROR_MESSAGE);
				TFNombre.setText(AntNombre);
			}
		} else if (campo == "Ancho") {
			s = TFAncho.getText();
			try {
				Integer.parseInt(s);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, Messages
						.get("vConfigFigura.error.entero"), Messages
						.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				TFAncho.setText(AntAncho);
			}
		} else if (campo == "Alto") {
			s = TFAlto.getText();
			try {
				Integer.parseInt(s);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, Messages
						.get("vConfigFigura.error.entero"), Messages
						.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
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
			AccionAceptar();
		} else if (comando == "Cancelar") {
			AccionCancelar();
		}
	}

	/**
	 * Only Enter is handled, so it accepts from any of the three fields.
	 */
	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER)
			AccionAceptar();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}

/*
 * Modal dialog that adds a named parameter to a MetodoUML: the user types a name, picks a type in
 * a GUISeleccionTipo, and confirming builds a ParametroUML and appends it to the method. The
 * constructor builds the widgets, lays them out, wires the listeners in that order and then shows
 * the dialog; because it is modal, the constructor returns only after the dialog is disposed. The
 * buttons, the type selector and the Enter and Escape keys all lead into AccionAgnadir or
 * AccionTerminar. Choosing the selector's entry at index 1 opens VDominios and then rebuilds the
 * selector.
 */
package ventanas;

import gui.GUISeleccionTipo;

import welbeVan.Messages;
import welbeVan.MetodoUML;
import welbeVan.ParametroUML;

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

public class VCrearParametro extends JDialog implements
		ActionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private static final int TECLA_ESC = KeyEvent.VK_ESCAPE;
	private static final int TECLA_ENTER = KeyEvent.VK_ENTER;

	/**
	 * Method that receives the new parameter; it also supplies the title suffix and the
	 * duplicate-name check.
	 */
	private MetodoUML m;
	private JPanel PParametro, PDominio;
	private JButton BTerminar;
	private JButton BAgnadir;
	private JTextField TFNombre;
	private GUISeleccionTipo Dominio;

	public VCrearParametro(JFrame owner, MetodoUML metodo) {

		super(owner, true);

		m = metodo;

		setSize(280, 250);
		setEnabled(true);
		setTitle(Messages.get("vCrearParametro.titulo") + m.nombre());
		setLocationRelativeTo(null);
		// These three steps must run in this order, since layout and event wiring use the fields
		// CrearElementos assigns. setVisible must come last because on a modal dialog it blocks
		// until disposal.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		setVisible(true);
	}

	private void CrearElementos() {

		TFNombre = new JTextField();
		Dominio = new GUISeleccionTipo(true);
		PParametro = new JPanel();
		PParametro.setBorder(BorderFactory
				.createTitledBorder(Messages.get("vCrearParametro.panel")));
		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages
				.get("vCrearClave.dominio")));
		BTerminar = new JButton(Messages.get("boton.cancelar"));
		BAgnadir = new JButton(Messages.get("boton.incorporar"));
	}

	private void PosicionarElementos() {

		setLayout(new GridBagLayout());

		PParametro.setLayout(new GridLayout(1, 1));
		PParametro.add(new JLabel(Messages.get("vCrearParametro.lbl_parametro")));
		PParametro.add(TFNombre);
        
		GridBagConstraints gbcClave = new GridBagConstraints();
        gbcClave.gridx = 0;
        gbcClave.gridy = 0;
        gbcClave.anchor = GridBagConstraints.WEST;
        gbcClave.fill = GridBagConstraints.HORIZONTAL;
        gbcClave.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 5, 5, 5);

		
		// Name panel goes in grid row 0, the type panel in row 1 and the button strip in row 2,
		// all stretched horizontally.
		add(PParametro, gbcClave);
        
        GridBagConstraints gbcDominio = new GridBagConstraints();
        gbcDominio.gridx = 0;
        gbcDominio.gridy = 1;
        gbcDominio.anchor = GridBagConstraints.WEST;
        gbcDominio.fill = GridBagConstraints.HORIZONTAL;
        gbcDominio.insets = new Insets(5,5,5,5);
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);

		add(PDominio, gbcDominio);

		// Each button sits centred in its own GridBagLayout container, so the 1x2 grid splits the
		// width equally without stretching the buttons.
		Container c3 = new Container();
		c3.setLayout(new GridLayout(1, 2));

		Container c4 = new Container();
		c4.setLayout(new GridBagLayout());
		c4.add(BAgnadir, gbc1);

		Container c5 = new Container();
		c5.setLayout(new GridBagLayout());
		c5.add(BTerminar, gbc1);

		c3.add(c4);
		c3.add(c5);

		GridBagConstraints gbcBotones = new GridBagConstraints();
        gbcBotones.gridx = 0;
        gbcBotones.gridy = 2;
        gbcBotones.anchor = GridBagConstraints.WEST;
        gbcBotones.fill = GridBagConstraints.HORIZONTAL;
        gbcBotones.insets = new Insets(5,5,5,5);
		add(c3, gbcBotones);
	}

	private void DefinirEventos() {

		addWindowListener(new ManejadorVentana());
		BTerminar.addActionListener(this);
		BTerminar.setActionCommand("Terminar");
		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		TFNombre.addKeyListener(this);
		TFNombre.addFocusListener(nuevoFocus());
	}

	/**
	 * Replaces the type selector with a fresh GUISeleccionTipo so that changes made in VDominios
	 * appear. The new instance needs the listener and the "Dominio" command again, otherwise
	 * choosing index 1 would stop reacting. PDominio is re-added at row 1 with the same
	 * constraints as in PosicionarElementos.
	 */
	public void recargarDominios() {
		PDominio.removeAll();
		Dominio = new GUISeleccionTipo(true);
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
        
        GridBagConstraints gbcDominio = new GridBagConstraints();
        gbcDominio.gridx = 0;
        gbcDominio.gridy = 1;
        gbcDominio.anchor = GridBagConstraints.WEST;
        gbcDominio.fill = GridBagConstraints.HORIZONTAL;
        gbcDominio.insets = new Insets(5,5,5,5);
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);
		add(PDominio, gbcDominio);
		this.setVisible(true);
	}

	public class ManejadorVentana extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			AccionTerminar();
		}
	}

	/**
	 * A blank name is ignored without a message and the dialog stays open. A name already among
	 * the method's parameters shows an error and also leaves the dialog open for correction. Only
	 * a new, non-empty name adds a ParametroUML with the selected type and closes the dialog.
	 * Example: with "x" already present, typing "x" shows the error, while typing "y" adds it and
	 * closes.
	 */
	private void AccionAgnadir() {

		if (!TFNombre.getText().equals("")) {

			if (m.estaEnParametros(TFNombre.getText())) {
				JOptionPane
						.showMessageDialog(
								null,
								Messages.get("vCrearParametro.error.mismo_nombre"),
								Messages.get("error.titulo"),
								JOptionPane.ERROR_MESSAGE);
			} else {
				m.agregarParametro(new ParametroUML(TFNombre.getText(), Dominio
						.ElementoSeleccionado()));
				AccionTerminar();
			}
		}
	}

	/**
	 * Cancel, window closing, Escape and a successful add all end here; dispose also lets the
	 * blocked constructor call return.
	 */
	private void AccionTerminar() {
		dispose();
	}

	public void actionPerformed(ActionEvent e) {

		String comando = e.getActionCommand();

		if (comando == "Incorporar") {
			AccionAgnadir();
		} else if (comando == "Terminar") {
			AccionTerminar();
		} else if (comando == "Dominio") {
			// Only the entry at index 1 reacts here; any other choice is simply read later by
			// AccionAgnadir.
			int indice = Dominio.getSelectedIndex();
			if (indice == 1) {
				// Once the VDominios constructor returns, the selector is rebuilt to pick up its
				// changes.
				new VDominios(null);
				recargarDominios();
			}
		}
	}

	/**
	 * Selecting all text on focus lets a newly typed name replace what the field held.
	 */
	private FocusListener nuevoFocus() {
		FocusListener f = new FocusListener() {

			public void focusLost(FocusEvent pE) {

			}

			public void focusGained(FocusEvent pE) {
				JTextField t = (JTextField) pE.getSource();
				t.selectAll();
			}
		};
		return f;
	}

	/**
	 * Enter acts like the add button and Escape like cancel, but only while the name field has
	 * focus, since it is the only component given this listener.
	 */
	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER) {
			AccionAgnadir();
		} else if (codigo == TECLA_ESC) {
			AccionTerminar();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}

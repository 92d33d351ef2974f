/*
 * Builds a modal dialog for multivalued dependencies that follows the same flow as the functional
 * one: pick relations, select attributes on both sides, and add the dependency. The constructor
 * creates, places and wires the components before showing the dialog. Selection changes rebuild
 * the dependencia field and its label through imprimeM. Incorporar passes the dependency to a
 * static Dependencia method and reloads the list. The dialog opens at the shared static PosX and
 * PosY coordinates rather than centered.
 */
package ventanas;

import gui.GUIListaCampos;
import gui.GUIListaDependenciasM;
import gui.GUISeleccionRelacion;

import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Representa la ventana de dependencias multivaluadas
 * 
 *
 */
public class VDependenciasM extends JDialog implements ActionListener,
		MouseListener {
	private static final long serialVersionUID = 1L;
	private JLabel LabelDependencia;
	private JButton BAgnadir;
	private JButton BCerrar;
	private JButton BDetector;
	private GUISeleccionRelacion SelRelacion1;
	private GUISeleccionRelacion SelRelacion2;
	private GUIListaCampos LAtributos1;
	private GUIListaCampos LAtributos2;
	/**
	 * The list is reloaded after every add or detector run.
	 */
	private GUIListaDependenciasM LDependencias;
	/**
	 * Rebuilt whenever a selection changes; Incorporar passes whatever it holds at that moment.
	 */
	private Dependencia dependencia;
	// Posición de la ventana
	public static int PosX = 0;
	/**
	 * These are public and static, so every instance opens at the same place; both start at 0,0.
	 */
	public static int PosY = 0;

	/**
	 * Contructor de la ventana
	 * @param padre
	 */
	public VDependenciasM(JFrame padre) {
		// A true argument makes the dialog modal, blocking the parent frame.
		super(padre, true);
		setSize(700, 500);
		setEnabled(true);
		setTitle(Messages.get("vDependenciasM.titulo"));
		// Uses the shared coordinates instead of centering.
		setLocation(PosX, PosY);
		setResizable(false);
		// The order matters: the layout and the listeners need the fields these calls create.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		// Shown last because a modal dialog blocks here until it is disposed.
		setVisible(true);
	}

	/**
	 * Crea los elementos que muestra la ventana.
	 */
	private void CrearElementos() {
		// The arrow placeholder is replaced by the text from imprimeM below.
		LabelDependencia = new JLabel("   {  } --> --> {  }");
		BAgnadir = new JButton(Messages.get("boton.incorporar"));
		// Starts disabled and is re-evaluated at the end of this method.
		BAgnadir.setEnabled(false);
		BCerrar = new JButton(Messages.get("boton.cerrar"));
		BDetector = new JButton(Messages.get("vDependencias.btn_detector"));
		SelRelacion1 = new GUISeleccionRelacion();
		SelRelacion2 = new GUISeleccionRelacion();
		LAtributos1 = new GUIListaCampos();
		// Both tables are loaded from whichever relation each selector currently reports, with no
		// check for an empty selector.
		LAtributos1.Recargar(SelRelacion1.RelacionSeleccionada());
		LAtributos2 = new GUIListaCampos();
		LAtributos2.Recargar(SelRelacion2.RelacionSeleccionada());
		LDependencias = new GUIListaDependenciasM();

		// The button is usable only when both sides have at least one attribute selected; one side
		// empty keeps it off.
		if (LAtributos1.numElementosSeleccionados() > 0
				&& LAtributos2.numElementosSeleccionados() > 0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);
		// Set before any event can fire, so the handlers never read an unset field.
		dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
				LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   " + dependencia.imprimeM());
	}

	/**
	 * Posiciona los elementos en la ventana.
	 */
	private void PosicionarElementos() {
		// Same grid as the functional dialog: selectors on top, tables with the arrow in row 1,
		// the add row, the list, then the bottom buttons.
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 2;
		c2.gridy = 0;
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 1;
		// The internal padding enlarges each table by 250 by 100 pixels beyond its preferred size.
		c3.ipadx = 250;
		c3.ipady = 100;
		c3.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 1;
		c4.gridy = 1;
		c4.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = 2;
		c5.gridy = 1;
		c5.ipadx = 250;
		c5.ipady = 100;
		c5.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c6 = new GridBagConstraints();
		c6.gridx = 0;
		c6.gridy = 2;
		c6.gridwidth = 3;
		c6.fill = GridBagConstraints.HORIZONTAL;
		c6.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c7 = new GridBagConstraints();
		c7.gridx = 0;
		c7.gridy = 3;
		c7.gridwidth = 3;
		c7.fill = GridBagConstraints.HORIZONTAL;
		// The list receives the most extra space, 600 by 200 pixels, across all three columns.
		c7.ipady = 200;
		c7.ipadx = 600;
		c7.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c8 = new GridBagConstraints();
		c8.gridx = 2;
		c8.gridy = 4;
		c8.anchor = GridBagConstraints.EAST;
		c8.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		// Keeps the add button and the dependency text together in one cell.
		Container Contenedor = new Container();
		Contenedor.setLayout(new BoxLayout(Contenedor, BoxLayout.X_AXIS));
		Contenedor.add(BAgnadir);
		Contenedor.add(LabelDependencia);
		setLayout(new GridBagLayout());
		add(BDetector, c);
		add(SelRelacion1, c1);
		add(SelRelacion2, c2);
		add(LAtributos1, c3);
		add(new JLabel("   ==>   "), c4);
		add(LAtributos2, c5);
		add(Contenedor, c6);
		add(LDependencias, c7);
		add(BCerrar, c8);
	}

	/**
	 * Define los comandos del sistema, y los emparejia con los botones
	 * 
	 */
	private void DefinirEventos() {
		// Each source is tagged with a command string; actionPerformed branches on these exact
		// strings.
		SelRelacion1.addActionListener(this);
		SelRelacion1.setActionCommand("SelRelacion1");
		SelRelacion2.addActionListener(this);
		SelRelacion2.setActionCommand("SelRelacion2");
		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");
		BCerrar.addActionListener(this);
		BCerrar.setActionCommand("Cerrar");
		BDetector.addActionListener(this);
		BDetector.setActionCommand("Detector");
		// Table clicks update the selection without an action event, so they are listened to
		// separately.
		LAtributos1.Tabla.addMouseListener(this);
		LAtributos2.Tabla.addMouseListener(this);
	}

	/**
	 * Controla los eventos que se producen pulsando los botones
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		String cadena = e.getActionCommand();

		if (cadena == "Incorporar") {
			// Stored as a multivalued dependency, unlike the functional dialog.
			Dependencia.AgnadeDependenciaM(dependencia);
			LDependencias.Recargar();
		} else if (cadena == "Cerrar") {
			dispose();
		} else if (cadena == "Detector") {
			// Opens the detector without a parent and then refreshes the list.
			new VDetector(null);
			LDependencias.Recargar();
		} else if (cadena == "SelRelacion1") {
			LAtributos1.Recargar(SelRelacion1.RelacionSeleccionada());
			// Copies the left element choice to the right selector.
			SelRelacion2.SeleccionarElemento(SelRelacion1
					.ElementoSeleccionado());
			dependencia = new Dependencia(
					LAtributos1.ElementosSeleccionados(),
					LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   " + dependencia.imprimeM());
		} else if (cadena == "SelRelacion2") {
			// Turned off before the right table reloads; the shared check that follows decides the
			// final state.
			BAgnadir.setEnabled(false);
			LAtributos2.Recargar(SelRelacion2.RelacionSeleccionada());
			dependencia = new Dependencia(
					LAtributos1.ElementosSeleccionados(),
					LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   " + dependencia.imprimeM());
		}
		// Shared by every command, so the button always matches the current selections.
		if (LAtributos1.numElementosSeleccionados() > 0
				&& LAtributos2.numElementosSeleccionados() > 0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);

	}

	/**
	 * Controla los eventos que se producen clicando las tablas
	 * 
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (LAtributos1.numElementosSeleccionados() > 0
				&& LAtributos2.numElementosSeleccionados() > 0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);
		// Kept in step with the table clicks so the label and Incorporar agree.
		dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
				LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   " + dependencia.imprimeM());
	}

	/**
	 * The remaining mouse callbacks exist to satisfy the interface; mouseReleased acts as a click.
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseClicked(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

}

/*
 * Modal dialog for defining dependencies between attribute sets. The left list shows the fields of
 * the relation chosen in the first selector and the right list those of the second. The selections
 * on both sides form a Dependencia, printed next to the add button. Every change, whether a
 * selector action or a click in either table, rebuilds that Dependencia and decides again whether
 * the add button is enabled. Adding passes it to Dependencia.AgnadeDependencia and reloads the
 * dependency list below; the detector button opens VDetector and reloads that list too.
 */
package ventanas;

import gui.GUIListaCampos;
import gui.GUIListaDependencias;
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

public class VDependencias extends JDialog implements ActionListener,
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
	private GUIListaDependencias LDependencias;

	/**
	 * Built from the current selections and replaced after every change, so the label and the add
	 * action always reflect both lists' latest selection.
	 */
	private Dependencia dependencia;

	/**
	 * Shared by all instances and read when a dialog is constructed, to place it on screen.
	 */
	public static int PosX = 0;
	public static int PosY = 0;

	public VDependencias(JFrame owner) {

		super(owner, true);

		setSize(700, 500);
		setEnabled(true);
		setTitle(Messages.get("vDependencias.titulo"));
		setLocation(PosX, PosY);
		setResizable(false);

		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		setVisible(true);
	}

	private void CrearElementos() {

		// Placeholder text, replaced at the end of CrearElementos by the printed Dependencia.
		LabelDependencia = new JLabel("   { " + " } --> { " + " }");
		BAgnadir = new JButton(Messages.get("boton.incorporar"));
		BAgnadir.setEnabled(false);
		BCerrar = new JButton(Messages.get("boton.cerrar"));
		BDetector = new JButton(Messages.get("vDependencias.btn_detector"));
		SelRelacion1 = new GUISeleccionRelacion();
		SelRelacion2 = new GUISeleccionRelacion();
		LAtributos1 = new GUIListaCampos();
		// Each list is loaded from its selector's current relation before the enable check and the
		// first Dependencia, which both read the lists' selections.
		LAtributos1.Recargar(SelRelacion1.RelacionSeleccionada());
		LAtributos2 = new GUIListaCampos();
		LAtributos2.Recargar(SelRelacion2.RelacionSeleccionada());
		LDependencias = new GUIListaDependencias();

		// The add button is enabled only when both sides have at least one selected field. The
		// same check repeats after every action and table click.
		if ((LAtributos1.numElementosSeleccionados() > 0)
				&& (LAtributos2.numElementosSeleccionados() > 0)) {
			BAgnadir.setEnabled(true);
		} else {
			BAgnadir.setEnabled(false);
		}

		dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
				LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   " + dependencia.imprime());
	}

	private void PosicionarElementos() {

		// Grid layout: row 0 holds the two relation selectors in columns 0 and 2, and row 1 the
		// two field lists with an arrow label between them. Row 2 holds the add button and
		// dependency label across three columns, row 3 the dependency list, and row 4 the detector
		// button on the left and the close button on the right.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5,5,5,5);
        
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 2;
		gbc2.gridy = 0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(5,5,5,5);
        
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 1;
		// Internal padding makes the field lists larger than their preferred size; gbc7 does the
		// same for the dependency list.
		gbc3.ipadx = 250;
		gbc3.ipady = 100;
		gbc3.insets = new Insets(5,5,5,5);
        
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;
		gbc4.gridy = 1;
		gbc4.insets = new Insets(5,5,5,5);
        
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 2;
		gbc5.gridy = 1;
		gbc5.ipadx = 250;
		gbc5.ipady = 100;
		gbc5.insets = new Insets(5,5,5,5);       
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 0;
		gbc6.gridy = 2;
		gbc6.gridwidth = 3;
		gbc6.fill = GridBagConstraints.HORIZONTAL;
		gbc6.insets = new Insets(5,5,5,5);

		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridx = 0;
		gbc7.gridy = 3;
		gbc7.gridwidth = 3;
		gbc7.fill = GridBagConstraints.HORIZONTAL;
		gbc7.ipady = 200;
		gbc7.ipadx = 600;
		gbc7.insets = new Insets(5,5,5,5);

		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 2;
		gbc8.gridy = 4;
		gbc8.anchor = GridBagConstraints.EAST;
		gbc8.insets = new Insets(5,5,5,5);
        
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);

		Container Contenedor = new Container();
		Contenedor.setLayout(new BoxLayout(Contenedor, BoxLayout.X_AXIS));
		Contenedor.add(BAgnadir);
		Contenedor.add(LabelDependencia);

		setLayout(new GridBagLayout());
		add(BDetector, gbc);
		add(SelRelacion1, gbc1);
		add(SelRelacion2, gbc2);
		add(LAtributos1, gbc3);
		add(new JLabel("   ==>   "), gbc4);
		add(LAtributos2, gbc5);
		add(Contenedor, gbc6);
		add(LDependencias, gbc7);
		add(BCerrar, gbc8);
	}

	private void DefinirEventos() {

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
		LAtributos1.Tabla.addMouseListener(this);
		LAtributos2.Tabla.addMouseListener(this);
	}

	public void actionPerformed(ActionEvent e) {

		String comando = e.getActionCommand();

		if (comando == "Incorporar") {
			// The current Dependencia is stored through the static AgnadeDependencia, and the list
			// below is reloaded to show it. The same object stays current until the selection
			// changes.
			Dependencia.AgnadeDependencia(dependencia);
			LDependencias.Recargar();
		} else if (comando == "Cerrar") {
			this.dispose();
		} else if (comando == "Detector") {
			// The dependency list is reloaded once the VDetector constructor returns, so any
			// change made there is shown.
			new VDetector(null);
			LDependencias.Recargar();
		} else if (comando == "SelRelacion1") {
			// Choosing the first relation also selects the same element in the second selector.
			// The Dependencia is then rebuilt from both lists' current selections.
			LAtributos1.Recargar(SelRelacion1.RelacionSeleccionada());
			SelRelacion2.SeleccionarElemento(SelRelacion1
					.ElementoSeleccionado());
			dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
					LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   " + dependencia.imprime());
		} else if (comando == "SelRelacion2") {
			// Disabled while the right list reloads; the check after this chain sets the final
			// state from the reloaded selections.
			BAgnadir.setEnabled(false);
			LAtributos2.Recargar(SelRelacion2.RelacionSeleccionada());
			dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
					LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   " + dependencia.imprime());
		}

		if ((LAtributos1.numElementosSeleccionados() > 0)
				&& (LAtributos2.numElementosSeleccionados() > 0)) {
			BAgnadir.setEnabled(true);
		} else {
			BAgnadir.setEnabled(false);
		}
	}

	/**
	 * A click in either field table updates the Dependencia and the add button after the user
	 * changes a selection within a list. The other mouse callbacks are required by MouseListener
	 * and do nothing.
	 */
	public void mouseClicked(MouseEvent e) {
		if ((LAtributos1.numElementosSeleccionados() > 0)
				&& (LAtributos2.numElementosSeleccionados() > 0)) {
			BAgnadir.setEnabled(true);
		} else {
			BAgnadir.setEnabled(false);
		}
		dependencia = new Dependencia(LAtributos1.ElementosSeleccionados(),
				LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   " + dependencia.imprime());
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		mouseClicked(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}

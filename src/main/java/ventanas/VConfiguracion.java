/*
 * Modal settings dialog that wraps a GUIPanelesConfig built for the panel index given by the
 * caller, with Accept and Cancel buttons beneath it. Accept tells the drawing, ER and star option
 * panels to apply their values, then repaints the diagram and refreshes the toolbar arrows. Cancel
 * only disposes the dialog.
 */
package ventanas;

import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;
import gui.GUIPanelesConfig;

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

public class VConfiguracion extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	// Definición de constantes.
	protected static final String EVT_ACEPTAR = "evtAceptar";
	protected static final String EVT_CANCELAR = "evtCancelar";
	public static final int PanelER = 0;
	public static final int PanelEstrella = 1;
	public static final int PanelUML = 2;

	private GUIPanelesConfig Paneles;
	private JButton BAceptar, BCancelar;
	/**
	 * Panel index from the constructor. It is stored before CrearElementos because
	 * GUIPanelesConfig is created from it.
	 */
	private int p;

	public VConfiguracion(JFrame pv, int panel) {
		super(pv, true);
		setSize(920, 500);
		setEnabled(true);
		setTitle(Messages.get("vConfiguracion.titulo"));
		setLocationRelativeTo(null);
		setLayout(new GridBagLayout());
		setResizable(false);

		p=panel;
		
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
	
		// The dialog is modal, so this call blocks the caller until AccionAceptar or
		// AccionCancelar disposes it.
		setVisible(true);
	}

	private void CrearElementos() {
		Paneles = new GUIPanelesConfig(p);
		BAceptar = new JButton(Messages.get("boton.aceptar"));
		BCancelar = new JButton(Messages.get("boton.cancelar"));
	}

	private void PosicionarElementos() {
		GridBagConstraints gbcPaneles = new GridBagConstraints();
		gbcPaneles.gridx = 0;
		gbcPaneles.gridy = 0;
		gbcPaneles.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gbcBoton = new GridBagConstraints();
		gbcBoton.gridx = 0;
		gbcBoton.gridy = 0;
		gbcBoton.insets = new Insets(5, 5, 5, 5);
		Container b1 = new Container();
		b1.setLayout(new GridBagLayout());
		b1.add(BAceptar, gbcBoton);
		Container b2 = new Container();
		b2.setLayout(new GridBagLayout());
		b2.add(BCancelar, gbcBoton);
		Container botones = new Container();
		botones.setLayout(new GridLayout(1, 2));
		botones.add(b1);
		botones.add(b2);
		GridBagConstraints gbcBotones = new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 1;
		// The buttons go in row 1 under the panels, anchored right. Each sits in its own
		// GridBagLayout container so it keeps its preferred size.
		gbcBotones.anchor = GridBagConstraints.EAST;
		add(Paneles, gbcPaneles);
		add(botones, gbcBotones);
	}

	private void DefinirEventos() {
		BAceptar.setActionCommand(EVT_ACEPTAR);
		BAceptar.addActionListener(this);
		BCancelar.setActionCommand(EVT_CANCELAR);
		BCancelar.addActionListener(this);
	}

	public class ManejadorVentana extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			AccionCancelar();
		}
	}

	/**
	 * The three Aceptar calls come first, so the repaint and corregirFlechas run only after every
	 * option panel has applied its settings.
	 */
	private void AccionAceptar() {
		Paneles.PDibujo.Aceptar();
		Paneles.POpcionesER.Aceptar();
		Paneles.POpcionesEstrella.Aceptar();
		GUIPaneles.PDiagrama.repaint();
		GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		this.dispose();
	}

	private void AccionCancelar() {
		this.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		// The commands compared are the EVT_ constants set in DefinirEventos; any other command is
		// ignored.
		if (comando == EVT_ACEPTAR) {
			AccionAceptar();
		} else if (comando == EVT_CANCELAR) {
			AccionCancelar();
		}
	}
}

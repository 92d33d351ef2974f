/*
 * Modal dialog for listing, adding and deleting the diagram's text restrictions. The constructor
 * builds the panels, places them, wires the listeners, refreshes the shared list from Figura and
 * then shows itself. Because the dialog is modal, the constructor returns only after the dialog is
 * closed. Each add or delete calls Figura.Clonar, changes Figura and then reloads the list, while
 * clicks on the table decide whether the delete button is enabled.
 */
package ventanas;

import gui.GUIListaRestricciones;
import gui.GUIPanelTextoEditable;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import paneles.PanelDeDibujo;

/**
 * Vista que permite introducir y borrar las restricciones del diagrama
 * 
 */
public class VRestricciones extends JDialog implements ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the action commands that DefinirEventos sets on the buttons and that
	 * actionPerformed compares against, so a new button needs its own constant registered in both
	 * places.
	 */
	protected static final String EVT_CERRAR = "evtCerrar";
	protected static final String EVT_AgnADIR = "evtAgnadir";
	protected static final String EVT_BORRAR = "evtBorrar";

	// GUI
	public static GUIListaRestricciones Restricciones = new GUIListaRestricciones(
			false);

	// --- Paneles
	private JPanel PRestric;
	private JPanel PAgnadir;

	// --- Botones
	private JButton BAgnadir;
	private JButton BBorrar;
	private JButton BCerrar;

	// --- GUI Texto
	private GUIPanelTextoEditable texto;

	public VRestricciones(JFrame padre) {
		// la ventana es modal, es decir, hasta que no se cierre esta no se
		// seguira ejecutando el main
		super(padre, true);

		this.setSize(550, 480);
		this.setEnabled(true);

		this.setTitle(Messages.get("vRestricciones.titulo"));
		// Passing null centres the dialog on the screen rather than over the parent frame.
		this.setLocationRelativeTo(null);

		this.setLayout(new GridBagLayout());
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.setResizable(false);

		// Crear y posicionar elementos
		CrearElementos();
		// Positioning uses the components created just before it, and DefinirEventos needs the
		// buttons to exist, so these calls must stay in this order.
		PosicionarElementos();

		// Definir actionCommand y eventos
		DefinirEventos();

		// cargar restricciones
		Restricciones.Recargar();

		// Mostrar ventana creada
		this.setVisible(true);
	}

	/**
	 * Inicializa y configura todos los elementos de la vista.
	 */
	private void CrearElementos() {
		PRestric = new JPanel();
		PRestric.setBorder(BorderFactory
				.createTitledBorder(Messages
						.get("vRestricciones.panel_almacenadas")));

		BBorrar = new JButton(Messages.get("vRestricciones.btn_borrar"));
		// It starts disabled because no row is selected yet; mouseClicked and AccionBorrar switch
		// it on and off afterwards.
		BBorrar.setEnabled(false);

		PAgnadir = new JPanel();
		PAgnadir.setBorder(BorderFactory
				.createTitledBorder(Messages
						.get("vRestricciones.panel_incorporar")));

		// GUI Texto
		texto = new GUIPanelTextoEditable(true);
		BAgnadir = new JButton(Messages.get("boton.incorporar"));

		BCerrar = new JButton(Messages.get("boton.cerrar"));
	}

	/**
	 * Define el layout de los elementos en la vista.
	 */
	private void PosicionarElementos() {
		GridBagConstraints gbcLRestric = new GridBagConstraints();
		gbcLRestric.gridx = 0;
		gbcLRestric.gridy = 0;
		// Internal padding adds 450 by 150 pixels to the list's preferred size, which gives the
		// table its visible area.
		gbcLRestric.ipadx = 450;
		gbcLRestric.ipady = 150;
		gbcLRestric.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBBorrar = new GridBagConstraints();
		gbcBBorrar.gridx = 0;
		gbcBBorrar.gridy = 1;
		gbcBBorrar.insets = new Insets(5, 5, 5, 5);

		PRestric.setLayout(new GridBagLayout());
		// The list is a static component shared by every dialog, so adding it here moves it into
		// this dialog's panel and each new dialog reuses the same list.
		PRestric.add(Restricciones, gbcLRestric);
		PRestric.add(BBorrar, gbcBBorrar);

		GridBagConstraints gbcPRestric = new GridBagConstraints();
		gbcPRestric.gridx = 0;
		gbcPRestric.gridy = 0;
		gbcPRestric.insets = new Insets(5, 5, 5, 5);
		this.add(PRestric, gbcPRestric);

		PAgnadir.setLayout(new GridBagLayout());

		GridBagConstraints gbcBAgnadir = new GridBagConstraints();
		gbcBAgnadir.gridx = 0;
		gbcBAgnadir.gridy = 1;
		gbcBAgnadir.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbctexto = new GridBagConstraints();
		gbctexto.gridx = 0;
		gbctexto.gridy = 0;
		gbctexto.ipady = 60;
		gbctexto.ipadx = 450;
		gbctexto.fill = GridBagConstraints.HORIZONTAL;
		gbctexto.insets = new Insets(5, 5, 5, 5);

		PAgnadir.add(texto, gbctexto);
		PAgnadir.add(BAgnadir, gbcBAgnadir);

		GridBagConstraints gbcPAgnadir = new GridBagConstraints();
		gbcPAgnadir.gridx = 0;
		gbcPAgnadir.gridy = 1;
		gbcPAgnadir.insets = new Insets(5, 5, 5, 5);
		this.add(PAgnadir, gbcPAgnadir);

		GridBagConstraints gbcBCerrar = new GridBagConstraints();
		gbcBCerrar.gridx = 0;
		// The button is placed in row 3 while row 2 stays empty; GridBagLayout gives an empty row
		// no height, so the button sits directly under the add panel.
		gbcBCerrar.gridy = 3;
		gbcBCerrar.insets = new Insets(5, 5, 5, 5);
		this.add(BCerrar, gbcBCerrar);
	}

	/**
	 * Define los eventos de los elementos.
	 */
	private void DefinirEventos() {
		BAgnadir.setActionCommand(EVT_AgnADIR);
		BAgnadir.addActionListener(this);

		BBorrar.setActionCommand(EVT_BORRAR);
		BBorrar.addActionListener(this);

		BCerrar.setActionCommand(EVT_CERRAR);
		BCerrar.addActionListener(this);

		// The listener is attached to the inner table because that is where clicks land, not on
		// the wrapping list component.
		Restricciones.Tabla.addMouseListener(this);

		Restricciones.requestFocus();
	}

	private void AccionAgnadir() {
		// Empty text adds nothing; otherwise the text box is cleared only after the restriction
		// has been stored and the list reloaded.
		if (!texto.EstaVacio()) {
			Figura.Clonar();
			Figura.AgnadirRestriccion(texto.VerTexto());
			PanelDeDibujo.cambios = true;
			Restricciones.Recargar();
			texto.BorrarPanel();
		}
	}

	private void AccionBorrar() {
		// An index of -1 means no row is selected, so nothing is deleted, but the button state
		// below is still updated.
		if (Restricciones.ElementoSeleccionadoInd() != -1) {
			Figura.Clonar();
			Figura.BorrarRestriccion(Restricciones.ElementoSeleccionadoInd());
			Restricciones.Recargar();
			// Marks the drawing as modified after a deletion.
			PanelDeDibujo.cambios = true;
		}

		// Deshabilitar boton borrar si quedan cero restricciones
		BBorrar.setEnabled(Figura.NumeroDeRestricciones() > 0);
	}

	private void AccionCerrar() {
		this.dispose();
	}

	/**
	 * Detecta y atiende los eventos de los elementos.
	 * 
	 * @param e
	 *            Evento producido
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();

		// Only the three commands set in DefinirEventos arrive here; any other command is ignored.
		if (comando == EVT_AgnADIR)
			AccionAgnadir();

		else if (comando == EVT_BORRAR)
			AccionBorrar();

		else if (comando == EVT_CERRAR)
			AccionCerrar();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The button state is checked again on each click of the table, so the delete button
		// follows the current selection.
		if (Restricciones.ElementoSeleccionadoInd() != -1)
			BBorrar.setEnabled(true);
		else
			BBorrar.setEnabled(false);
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
}

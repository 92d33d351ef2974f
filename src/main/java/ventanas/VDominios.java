/*
 * Runs a modal dialog that manages the list of data-type domains. The user can add a domain of
 * type Entero, Cadena, Real, Decimal or Enumerado from a small form, edit or delete a user-defined
 * one, import and export the list through Archivo, and rename all user domains to snake case. The
 * type selector decides which of two numeric fields are shown, and those same two fields carry the
 * range, length, precision, scale or element count for each type. The single add button switches
 * between add and modify mode by swapping its action command, and actionPerformed sends every
 * command to the matching Accion method. After each change the shared static list LDominios is
 * reloaded, the attribute combos of PanelDeTablas are refreshed, and a change flag is raised on a
 * panel chosen by GUIPaneles.panelSeleccionado.
 */
package ventanas;

import gui.GUIListaDominios;
import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Archivo;
import welbeVan.Atributo;
import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeTablas;
import paneles.PanelDeUML;

/**
 * Acts as its own ActionListener for every button and the type selector, and as the MouseListener
 * of the domain table; only mouseClicked does any work.
 */
public class VDominios extends JDialog implements ActionListener, MouseListener {
	private static final long serialVersionUID = 1L;

	// Valores alfanuméricos correspondientes al código de algunas teclas
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;

	// Correspondencia entre eventos y sus acciones
	protected static final String EVT_CERRAR = "evtCerrar";
	/**
	 * Action commands given to the buttons. actionPerformed compares them with ==, which matches
	 * only because each command is set from these same constants or from an identical string
	 * literal, which Java interns to the same object, so any new command must be wired the same
	 * way.
	 */
	protected static final String EVT_AgnADIR = "evtAgnadir";
	protected static final String EVT_BORRAR = "evtBorrar";
	protected static final String EVT_IMPORTAR = "evtImportar";
	protected static final String EVT_EXPORTAR = "evtExportar";
	protected static final String EVT_COMBO = "evtCombo";
	protected static final String EVT_MODIFICAR = "evtModificar";
	protected static final String EVT_MOD = "evtMod";
	protected static final String EVT_SNAKE_CASE = "evtSnakeCase";

	// Elementos de la ventana
	public static GUIListaDominios LDominios = new GUIListaDominios();
	private JPanel PDominios;
	private JPanel PAgnadir;
	private JButton BAgnadir;
	private JButton BImportar;
	private JButton BExportar;
	private JButton BBorrar;
	private JButton BToSnakeCase;
	private JButton BCerrar;
	private JButton BModificar;
	private JButton BCancelarMod;
	private JLabel LNombre;
	private JLabel LTipo;
	private JLabel LLongMin;
	private JLabel LLongMax;
	private JTextField TFNombre;
	/**
	 * The two numeric fields change meaning per type: minimum and maximum for Entero, precision
	 * and scale for Decimal; Cadena (length), Real (precision) and Enumerado (element count) use
	 * only TFLongMin.
	 */
	private JTextField TFLongMin;
	private JTextField TFLongMax;
	/**
	 * Selector whose selected text decides which fields AccionCombo shows and which branch
	 * AccionAgnadir and AccionMod take.
	 */
	private GUISeleccionTipo SelTipo;
	private JTextArea TADescripcion;

	// Número de dominios primitivos
	private int numDomPrimitivos = 0;

	// Constructor.
	public VDominios(JFrame parent) {
		// The true flag makes the dialog modal, so the parent frame is blocked while domains are
		// managed.
		super(parent, true);

		this.setSize(750, 580);
		this.setEnabled(true);
		this.setTitle(Messages.get("dominios.titulo"));
		this.setLocationRelativeTo(null);
		this.setLayout(new GridBagLayout());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);

		// Creación, posición y definición de eventos de los elementos de la
		// ventana
		CrearElementos();
		// Elements must exist before they are laid out and wired, so these three calls keep this
		// order.
		PosicionarElementos();
		DefinirEventos();

		// For a modal dialog setVisible(true) blocks until the dialog is closed, so all setup must
		// come before this call, and the constructor only returns after the user closes the
		// window.
		this.setVisible(true);
	}

	// Creación de los distintos elementos de la ventana
	// Recarga la tabla de datos
	private void CrearElementos() {
		// Stores the highest list index that still belongs to a primitive domain. If
		// VPrincipal.numDomPrimitivos() returns 5, this is 4, so indices 0 to 4 are primitive and
		// index 5 is the first one the user may modify, delete or rename.
		this.numDomPrimitivos = VPrincipal.numDomPrimitivos() - 1;

		PDominios = new JPanel();
		PDominios.setBorder(BorderFactory.createTitledBorder(Messages.get("dominios.almacenados")));
		BBorrar = new JButton(Messages.get("dominios.borrar"));
		BImportar = new JButton(Messages.get("dominios.importar"));
		BExportar = new JButton(Messages.get("dominios.exportar"));
		BModificar = new JButton(Messages.get("dominios.modificar"));
		BToSnakeCase = new JButton("Snake Case");
		BAgnadir = new JButton(Messages.get("dominios.incorporar"));
		BCerrar = new JButton(Messages.get("dominios.cerrar"));
		BCancelarMod = new JButton(Messages.get("boton.cancelar"));
		// Cancel appears only in modify mode. Add stays disabled until a type is chosen, and
		// modify and delete stay disabled until a user domain is clicked; export is offered only
		// when the list already has entries.
		BCancelarMod.setVisible(false);
		BAgnadir.setEnabled(false);
		BModificar.setEnabled(false);
		BBorrar.setEnabled(false);

		PAgnadir = new JPanel();
		PAgnadir.setBorder(BorderFactory.createTitledBorder(Messages.get("dominios.incorporarDominio")));
		LNombre = new JLabel(" " + Messages.get("dominios.nombre"));
		TFNombre = new JTextField();
		LTipo = new JLabel("  " + Messages.get("dominios.tipoDato"));
		SelTipo = new GUISeleccionTipo(false);
		LLongMin = new JLabel(" " + Messages.get("dominios.longitudMaxima"));
		LLongMin.setVisible(false);
		TFLongMin = new JTextField();
		TFLongMin.setVisible(false);
		LLongMax = new JLabel("  " + Messages.get("dominios.valorMaximo") + "  ");
		LLongMax.setVisible(false);
		TFLongMax = new JTextField();
		TFLongMax.setVisible(false);
		TADescripcion = new JTextArea();
		TADescripcion.setVisible(false);

		// LDominios is a static field shared by every instance of this dialog, so it is reloaded
		// here to show the current domains each time a dialog opens.
		LDominios.Recargar();
		BExportar.setEnabled(!LDominios.estaVacia());
	}

	// Ordena en la ventana los distintos elementos
	private void PosicionarElementos() {
		GridBagConstraints gbcLDominios = new GridBagConstraints();
		gbcLDominios.gridx = 0;
		gbcLDominios.gridy = 0;
		gbcLDominios.gridwidth = 5;
		// Internal padding makes the domain table much wider and taller than its preferred size;
		// it spans all five button columns below it.
		gbcLDominios.ipadx = 450;
		gbcLDominios.ipady = 200;
		gbcLDominios.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBImportar = new GridBagConstraints();
		gbcBImportar.gridx = 0;
		gbcBImportar.gridy = 1;
		gbcBImportar.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBExportar = new GridBagConstraints();
		gbcBExportar.gridx = 1;
		gbcBExportar.gridy = 1;
		gbcBExportar.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBModificar = new GridBagConstraints();
		gbcBModificar.gridx = 2;
		gbcBModificar.gridy = 1;
		gbcBModificar.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBBorrar = new GridBagConstraints();
		gbcBBorrar.gridx = 3;
		gbcBBorrar.gridy = 1;
		gbcBBorrar.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBSnakeCase = new GridBagConstraints();
		gbcBSnakeCase.gridx = 4;
		gbcBSnakeCase.gridy = 1;
		gbcBSnakeCase.insets = new Insets(5, 5, 5, 5);

		// Posiciona los dominios y sus botones de gestion dentro del panel
		// correspondiente.
		// De esta forma aparecen como elementos de un mismo grupo dentro de la
		// ventana
		PDominios.setLayout(new GridBagLayout());
		PDominios.add(LDominios, gbcLDominios);
		PDominios.add(BImportar, gbcBImportar);
		PDominios.add(BExportar, gbcBExportar);
		PDominios.add(BModificar, gbcBModificar);
		PDominios.add(BBorrar, gbcBBorrar);
		PDominios.add(BToSnakeCase, gbcBSnakeCase);

		GridBagConstraints gbcPdominios = new GridBagConstraints();
		gbcPdominios.gridx = 0;
		gbcPdominios.gridy = 0;
		gbcPdominios.insets = new Insets(5, 5, 5, 5);

		this.add(PDominios, gbcPdominios);

		// Posiciona los elementos del panel de incorporación
		PAgnadir.setLayout(new GridLayout(3, 4));
		// GridLayout(3, 4) fills cells row by row. The first row holds the name label and field
		// with the type label and selector, the second holds the two labelled numeric fields, and
		// in the third two blank labels push cancel and add into the rightmost cells.
		PAgnadir.add(LNombre);
		PAgnadir.add(TFNombre);
		PAgnadir.add(LTipo);
		PAgnadir.add(SelTipo);
		PAgnadir.add(LLongMin);
		PAgnadir.add(TFLongMin);
		PAgnadir.add(LLongMax);
		PAgnadir.add(TFLongMax);
		PAgnadir.add(new JLabel(""));
		PAgnadir.add(new JLabel(""));
		PAgnadir.add(BCancelarMod);
		PAgnadir.add(BAgnadir);

		GridBagConstraints gbcPAgnadir = new GridBagConstraints();
		gbcPAgnadir.gridx = 0;
		gbcPAgnadir.gridy = 1;
		gbcPAgnadir.ipadx = 154;
		gbcPAgnadir.insets = new Insets(5, 5, 5, 5);
		this.add(PAgnadir, gbcPAgnadir);

		// Posiciona el botón de cerrar.
		GridBagConstraints gbcBCerrar = new GridBagConstraints();
		gbcBCerrar.gridx = 0;
		gbcBCerrar.gridy = 2;
		gbcBCerrar.insets = new Insets(5, 5, 5, 5);
		this.add(BCerrar, gbcBCerrar);
	}

	// Definición de todos los eventos de los elementos de esta clase
	private void DefinirEventos() {
		// Every control reports to this dialog; the command strings set here are the ones
		// actionPerformed dispatches on.
		BAgnadir.setActionCommand(EVT_AgnADIR);
		BAgnadir.addActionListener(this);
		BCancelarMod.setActionCommand("evtCancelarMod");
		BCancelarMod.addActionListener(this);
		BBorrar.setActionCommand(EVT_BORRAR);
		BBorrar.addActionListener(this);
		BModificar.setActionCommand(EVT_MODIFICAR);
		BModificar.addActionListener(this);
		BImportar.setActionCommand(EVT_IMPORTAR);
		BImportar.addActionListener(this);
		BExportar.setActionCommand(EVT_EXPORTAR);
		BExportar.addActionListener(this);
		BToSnakeCase.setActionCommand(EVT_SNAKE_CASE);
		BToSnakeCase.addActionListener(this);
		BCerrar.setActionCommand(EVT_CERRAR);
		BCerrar.addActionListener(this);
		SelTipo.setActionCommand(EVT_COMBO);
		SelTipo.addActionListener(this);
		// Listens on the inner table rather than the list component, so clicks on a row reach
		// mouseClicked.
		LDominios.Tabla.addMouseListener(this);
		LDominios.requestFocus();
		// Each text field selects its whole content on focus, so typing replaces the previous
		// value.
		TFNombre.addFocusListener(nuevoFocus(TFNombre));
		TFLongMax.addFocusListener(nuevoFocus(TFLongMax));
		TFLongMin.addFocusListener(nuevoFocus(TFLongMin));
	}

	// LimpiarPanel
	private void LimpiarPanelAgnadir() {
		// Limpia la informacion del panel de incorporacion
		TFNombre.setText("");
		TFLongMin.setText("");
		TFLongMax.setText("");
		// Resets the selector to its first entry and hides both numeric fields and their labels.
		SelTipo.SeleccionarElemento(0);
		LLongMin.setVisible(false);
		TFLongMin.setVisible(false);
		LLongMax.setVisible(false);
		TFLongMax.setVisible(false);
	}

	// Acción de añadir un nuevo dominio
	private void AccionAgnadir() {
		String tipo;
		String nombre;
		String valorMax;
		String valorMin;
		int min = 0;
		int max = 0;
		int maxLong;
		int precision;
		int escala;
		// Set to false by any failed integer parse, so the branch shows each parse error but
		// creates no domain. Every other validation failure just shows its message and leaves the
		// form as typed for correction.
		Boolean correctos = true;
		// Comprobación de todos los valores requeridos según el tipo de dominio
		// a añadir
		// Si todo es correcto, se genera el tipo de dominio y se añade. Hay
		// operaciones que dependen del panel GUIPanel en el que nos
		// encontremos.
		// Dependiendo de esto se debe repercutir en la tabla, UML o el
		// Dibujo, segun los cambios requeridos.
		// Al final se limpia el formulario de entrada

		if ((nombre = TFNombre.getText()).equals("")) {
			// An empty name stops here; the type branches below are reached only with a non-empty
			// name.
			JOptionPane.showMessageDialog(this, Messages.get("dominios.error.nombreRequerido"),
					Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
		} else if (SelTipo.ElementoSeleccionado().equals("Entero")) {
			// Both bounds are required for Entero. The || short-circuits, so when the minimum is
			// empty the maximum is never read.
			if ((valorMin = TFLongMin.getText()).equals("") || (valorMax = TFLongMax.getText()).equals("")) {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.rangoRequerido"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					// Minimum and maximum are parsed in separate try blocks, so if both are
					// invalid both messages are shown. Text that is not an int, including values
					// beyond the int range such as 3000000000, counts as invalid.
					min = Integer.parseInt(valorMin);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.valorMinimoEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}
				try {
					max = Integer.parseInt(valorMax);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.valorMaximoEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}

				if (correctos) {
					// Equal bounds are accepted, giving a single-value range such as Entero(7..7).
					if (min > max) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.minimoMayorMaximo"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					} else {
						// The type text keeps the raw input. Minimum -100 and maximum 50 give
						// Entero(-100..50), and the longer text, "-100" with 4 characters, becomes
						// maxLong 4.
						tipo = "Entero(" + valorMin + ".." + valorMax + ")";
						if (valorMin.length() > valorMax.length()) {
							maxLong = valorMin.length();
						} else {
							maxLong = valorMax.length();
						}
						Dominio d;
						d = new Dominio(nombre, tipo, maxLong);
						// AgnadeDominio reports whether the domain was stored. Only on success are
						// the attribute combos reloaded, the selected relation's attributes
						// redrawn so they list the new domain, and the form cleared; on false the
						// typed values stay.
						if (d.AgnadeDominio()) {
							PanelDeTablas.LAtributos.RecargarCombo();
							Relacion r;
							if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
								PanelDeTablas.LAtributos.Recargar(r);
							}
							LimpiarPanelAgnadir();
							// Raises one panel's change flag: value 3 of
							// GUIPaneles.panelSeleccionado flags PanelDeDibujo, 1 flags
							// PanelDeEstrella, and any other value goes to PanelDeUML.
							if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
								PanelDeDibujo.cambios = true;
							} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
								PanelDeEstrella.cambios=true;
							} else {
							    PanelDeUML.cambios(true);
							}	
						}
						// In the Entero and Decimal branches the list is reloaded whether or not
						// AgnadeDominio succeeded; the other branches reload it only after
						// success.
						LDominios.Recargar();
					}
				}
			}
		} else if (SelTipo.ElementoSeleccionado().equals("Cadena")) {
			if ((valorMin = TFLongMin.getText()).equals("")) {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudRequerida"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					min = Integer.parseInt(valorMin);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}
				if (correctos) {
					// Zero and negative lengths are rejected; an input of 30 yields Cadena(30)
					// with maxLong 30.
					if (min <= 0) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudPositiva"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					} else {
						tipo = "Cadena(" + valorMin + ")";
						maxLong = Integer.parseInt(valorMin);
						Dominio d;
						d = new Dominio(nombre, tipo, maxLong);
						if (d.AgnadeDominio()) {
							LDominios.Recargar();
							PanelDeTablas.LAtributos.RecargarCombo();
							Relacion r;
							if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
								PanelDeTablas.LAtributos.Recargar(r);
							}
							LimpiarPanelAgnadir();
							if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
								PanelDeDibujo.cambios = true;
							} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
								PanelDeEstrella.cambios=true;
							} else {
							    PanelDeUML.cambios(true);
							}	
						}
					}
				}
			}
		} else if (SelTipo.ElementoSeleccionado().equals("Real")) {
			if ((valorMin = TFLongMin.getText()).equals("")) {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionRequerida"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					min = Integer.parseInt(valorMin);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}
				if (correctos) {
					if (min <= 0) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionPositiva"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					} else {
						// Real takes one positive precision, which becomes both the text inside
						// Real(...) and maxLong; Real(8) gives 8.
						tipo = "Real(" + valorMin + ")";
						maxLong = Integer.parseInt(valorMin);
						Dominio d;
						d = new Dominio(nombre, tipo, maxLong);
						if (d.AgnadeDominio()) {
							LDominios.Recargar();
							PanelDeTablas.LAtributos.RecargarCombo();
							Relacion r;
							if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
								PanelDeTablas.LAtributos.Recargar(r);
							}
							LimpiarPanelAgnadir();
							if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
								PanelDeDibujo.cambios = true;
							} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
								PanelDeEstrella.cambios=true;
							} else {
							    PanelDeUML.cambios(true);
							}	
						}
					}
				}
			}
		} else if (SelTipo.ElementoSeleccionado().equals("Decimal")) {
			// Decimal needs both values: TFLongMin holds the precision and TFLongMax the scale.
			if ((valorMin = TFLongMin.getText()).equals("") || (valorMax = TFLongMax.getText()).equals("")) {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.decimalRequerido"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					min = Integer.parseInt(valorMin);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionDecimalEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}
				try {
					max = Integer.parseInt(valorMax);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.escalaEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}

				if (correctos) {
					// Precision must be positive and scale must lie between 0 and the precision.
					// So 5 and 2 pass and give Decimal(5,2), and 5 and 0 pass, while 3 and 4 or 0
					// and 0 are rejected.
					if (min <= 0 || max < 0 || max > min) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionEscalaRango"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					} else {
						tipo = "Decimal(" + valorMin + "," + valorMax + ")";
						precision = Integer.parseInt(valorMin);
						escala = Integer.parseInt(valorMax);
						Dominio d;
						// Unlike the other types, Decimal uses the constructor that takes
						// precision and scale separately instead of a single maximum length.
						d = new Dominio(nombre, tipo, precision, escala);
						if (d.AgnadeDominio()) {
							PanelDeTablas.LAtributos.RecargarCombo();
							Relacion r;
							if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
								PanelDeTablas.LAtributos.Recargar(r);
							}
							LimpiarPanelAgnadir();
							if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
								PanelDeDibujo.cambios = true;
							} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
								PanelDeEstrella.cambios=true;
							} else {
							    PanelDeUML.cambios(true);
							}	
						}
						LDominios.Recargar();
					}
				}
			}
		} else if (SelTipo.ElementoSeleccionado().equals("Enumerado")) {
			if ((valorMin = TFLongMin.getText()).equals("")) {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosRequeridos"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					min = Integer.parseInt(valorMin);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosEntero"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					correctos = false;
				}
				if (correctos) {
					// Only element counts from 2 to 19 inclusive are accepted.
					if (min <= 1 || min >= 20) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosRango"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					} else {
						// The VEnumerado window is built with the requested count, and its Cadena,
						// LongMax and getNumElementos results are read right after construction
						// before it is disposed. Cadena becomes the text inside Enumerado(...),
						// LongMax the domain length, and the element count is stored with the
						// domain.
						VEnumerado v = new VEnumerado(null, min);
						tipo = "Enumerado(" + v.Cadena + ")";
						maxLong = v.LongMax;
						int numElementos = v.getNumElementos();
						v.dispose();
						// A LongMax of zero or less means no usable elements came back, so no
						// domain is created and the form keeps its values.
						if (maxLong > 0) {
							Dominio d = new Dominio(nombre, tipo, maxLong, numElementos);
							if (d.AgnadeDominio()) {
								LDominios.Recargar();
								PanelDeTablas.LAtributos.RecargarCombo();
								Relacion r;
								if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
									PanelDeTablas.LAtributos.Recargar(r);
								}
								LimpiarPanelAgnadir();
								if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
									PanelDeDibujo.cambios = true;
								} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
									PanelDeEstrella.cambios=true;
								} else {
								    PanelDeUML.cambios(true);
								}	
							}
						}

					}
				}
			}
		}
		// Runs after every branch, including failed ones, so export ends up enabled exactly when
		// the list has entries.
		BExportar.setEnabled(!LDominios.estaVacia());
	}

	// Acción de borrar el dominio seleccionado.
	private void AccionBorrar() {
		// A domain is deleted only when a row is selected and its index is above numDomPrimitivos;
		// otherwise only the button states at the end change.
		Dominio d;
		// Obtiene el dominio seleccionado y se comprueba que sea no un elemento
		// primitivo de la clase
		if (((d = LDominios.ElementoSeleccionado()) != null) && (LDominios.ElementoSeleccionadoInd() > numDomPrimitivos)) {
			// Actualiza el nombre del dominio en las figuras, tablas y UML que
			// usen dicho dominio
			// Así, se puede borrar dicho dominio de forma segura sin problemas
			// de inconsistencia con todo el esquema.
			Figura.ActualizaDominio(d.nombre, "");
			// d was captured before deletion, so its name is still available to the figure update
			// above and the attribute update below. Figures using the name are first pointed at an
			// empty domain name, then the domain is removed by its list index.
			Dominio.BorraDominio(LDominios.ElementoSeleccionadoInd());
			// Attributes drop the deleted domain and the attribute combo is reloaded only when
			// panelSeleccionado is 3; for 1 and other values only the star or UML change flag is
			// raised.
			if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
				Atributo.BorrarDominio(d.nombre);
				PanelDeTablas.LAtributos.RecargarCombo();
				PanelDeDibujo.cambios = true;
			} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
				PanelDeEstrella.cambios=true;
			} else {
			    PanelDeUML.cambios(true);
			}		
			LDominios.Recargar();
		}
		BExportar.setEnabled(!LDominios.estaVacia());
		// Delete stays enabled while any domain exists, even if all are primitive; a later click
		// on a primitive row disables it again in mouseClicked.
		BBorrar.setEnabled(Dominio.numeroDeDominios() > 0);
	}

	// Dependiendo del tipo de dominio se deshabilita o habilita ciertas partes
	// del panel de incorporación
	private void AccionCombo() {
		// Each known type relabels and shows the fields that AccionAgnadir and AccionMod read,
		// then enables add: two fields for Entero and Decimal, one for Cadena, Real and Enumerado.
		if (SelTipo.ElementoSeleccionado().equals("Entero")) {
			LLongMin.setText(" " + Messages.get("dominios.valorMinimo") + "       ");
			LLongMin.setVisible(true);
			TFLongMin.setVisible(true);
			LLongMax.setVisible(true);
			TFLongMax.setVisible(true);
			BAgnadir.setEnabled(true);
		} else if (SelTipo.ElementoSeleccionado().equals("Cadena")) {
			LLongMin.setText(" " + Messages.get("dominios.longitudMaxima"));
			LLongMin.setVisible(true);
			TFLongMin.setVisible(true);
			LLongMax.setVisible(false);
			TFLongMax.setVisible(false);
			BAgnadir.setEnabled(true);
		} else if (SelTipo.ElementoSeleccionado().equals("Real")) {
			LLongMin.setText(" " + Messages.get("dominios.precision"));
			LLongMin.setVisible(true);
			TFLongMin.setVisible(true);
			LLongMax.setVisible(false);
			TFLongMax.setVisible(false);
			BAgnadir.setEnabled(true);
		} else if (SelTipo.ElementoSeleccionado().equals("Enumerado")) {
			LLongMin.setText(" " + Messages.get("dominios.elementos"));
			LLongMin.setVisible(true);
			TFLongMin.setVisible(true);
			LLongMax.setVisible(false);
			TFLongMax.setVisible(false);
			BAgnadir.setEnabled(true);
		} else if (SelTipo.ElementoSeleccionado().equals("Decimal")) {
			LLongMin.setText(" " + Messages.get("dominios.precision"));
			LLongMin.setVisible(true);
			TFLongMin.setVisible(true);
			LLongMax.setText(" " + Messages.get("dominios.escala"));
			LLongMax.setVisible(true);
			TFLongMax.setVisible(true);
			BAgnadir.setEnabled(true);
		} else {
			// Any other selection hides both fields and disables add, so no domain can be added
			// without a known type.
			LLongMin.setVisible(false);
			TFLongMin.setVisible(false);
			LLongMax.setVisible(false);
			TFLongMax.setVisible(false);
			BAgnadir.setEnabled(false);
		}
	}

	// Acción de cerrar la ventana
	private void AccionCerrar() {
		// dispose releases the dialog and ends the blocking setVisible call in the constructor.
		this.dispose();
	}

	/**
	 * Renames every user-defined domain to snake case and carries the new name into figures and
	 * attributes. It then refreshes the open panel and the domain list and confirms with a
	 * message.
	 */
	private void AccionSnakeCase() {
	    Dominio d;
	    String oldName;
	    String newName;
	    // Starts just past numDomPrimitivos, so primitive domains are never renamed.
	    // numeroDeDominios() is read on every pass, but the loop neither adds nor removes domains.
	    for (int i = this.numDomPrimitivos + 1; i < Dominio.numeroDeDominios(); i++) {
	        d = (Dominio) Dominio.VerDominio(i);
	        oldName = d.nombre;
	        newName = this.toSnakeCase(oldName);
	        // Names already in snake case are skipped. Figures and attributes are updated while d
	        // still carries the old name, since both are matched by name.
	        if (!oldName.equals(newName)) {
	            Figura.ActualizaDominio(oldName, newName);
	            Atributo.ActualizarDominio(oldName, newName);
	            d.nombre = newName;
	        }
	    }

        // Here the refresh is chosen per value: 3 flags the drawing and reloads attributes, 1
        // flags the star panel, 2 flags UML, and 0 only reloads the attribute combo and the
        // selected relation. Any other value refreshes nothing but the list.
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
            PanelDeDibujo.cambios = true;
            PanelDeTablas.LAtributos.RecargarCombo();
            Relacion r;
            if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
                PanelDeTablas.LAtributos.Recargar(r);
            }
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
            PanelDeEstrella.cambios=true;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            PanelDeUML.cambios(true);
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla) {
            PanelDeTablas.LAtributos.RecargarCombo();
            Relacion r;
            if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
                PanelDeTablas.LAtributos.Recargar(r);
            }
        }

	    LDominios.Recargar();

	    JOptionPane.showMessageDialog(this, Messages.get("dominios.msg.snakeCase"), Messages.get("dominios.titulo.snakeCase"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Returns null or empty input unchanged. A lowercase letter followed by a run of capitals gets
	 * an underscore between them, everything is lowercased, and every run of other characters
	 * becomes one underscore: precioTotalIVA gives precio_total_iva and Fecha Alta gives
	 * fecha_alta.
	 */
	private String toSnakeCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // The capital run is greedy, so lIVA splits only once into l_IVA. Capitals at the very
        // start, as in IVAtotal, get no underscore and become ivatotal.
        String res = text.replaceAll("([a-z])([A-Z]+)", "$1_$2").toLowerCase();
        // Runs after lowercasing, so capitals are already gone. Spaces, existing underscores,
        // accented letters and other symbols all collapse to a single underscore: Nombre del Año
        // becomes nombre_del_a_o, and a trailing space leaves a trailing underscore.
        return res.replaceAll("[^a-z0-9]+", "_");
	}

	// Accion de modificar el dominio seleccionado
	private void AccionModificar() {
		// Loads the selected domain into the form and switches the add button into modify mode;
		// with no selection nothing happens.
		Dominio d;
		if ((d = LDominios.ElementoSeleccionado()) == null) {
		} else {
			// The listener is removed before being added again, so it stays registered once and
			// one click runs one action. The new command "evtMod" sends the next click to
			// AccionMod.
			BAgnadir.removeActionListener(this);
			BAgnadir.setText(Messages.get("dominios.modificar"));
			BAgnadir.setActionCommand("evtMod");
			BAgnadir.addActionListener(this);
			BCancelarMod.setVisible(true);
			// The form switches to modify mode before this check, so choosing a primitive still
			// shows the cancel button and only reports an error without filling the fields.
			if (LDominios.ElementoSeleccionadoInd() > numDomPrimitivos) {
				TFNombre.setText(d.nombre);
				// The stored type text is parsed back by its prefix to refill the selector and the
				// numeric fields.
				if (d.tipo.startsWith("Enum")) {
					SelTipo.SeleccionarElemento("Enumerado");
					int numEle = d.numElementos;

					// Domains without a stored element count fall back to counting the elements in
					// the type text; an empty list counts as 1.
					if (numEle <= 0) {
						String temp = d.tipo;
						if (temp.startsWith("Enumerado(")) {
							temp = temp.substring("Enumerado(".length(), temp.length() - 1);
						}

						if (temp.trim().isEmpty()) {
							numEle = 1;
						} else {
							// Splits only on commas with a quote on each side.
							// Enumerado('a','b','c') strips to 'a','b','c' and yields 3, while a
							// comma inside a quoted value is not a split point.
							numEle = temp.split("(?<='),(?=')").length;
						}
					}

					TFLongMin.setText(Integer.toString(numEle));

				} else if (d.tipo.startsWith("Dec")) {
					SelTipo.SeleccionarElemento("Decimal");
					// Decimal(5,2) gives 5 from between the parenthesis and the comma, and 2 from
					// between the comma and the closing parenthesis.
					TFLongMin.setText(d.tipo.substring(d.tipo.indexOf("(") + 1, d.tipo.indexOf(",")));
					TFLongMax.setText(d.tipo.substring(d.tipo.indexOf(",") + 1, d.tipo.indexOf(")")));
				} else if (d.tipo.startsWith("Ent")) {
					SelTipo.SeleccionarElemento("Entero");
					// For Entero(-100..50) the minimum runs from after the parenthesis to the
					// first dot, giving -100. The maximum runs from two past ".." to the
					// parenthesis, giving 50.
					TFLongMin.setText(d.tipo.substring(d.tipo.indexOf("(") + 1, d.tipo.indexOf(".")));
					TFLongMax.setText(d.tipo.substring(d.tipo.indexOf("..") + 2, d.tipo.indexOf(")")));
				} else {
					// Cadena and Real carry one number in parentheses, such as Cadena(30) giving
					// 30, which goes into TFLongMin before the selector is set.
					TFLongMin.setText(d.tipo.substring(d.tipo.indexOf("(") + 1, d.tipo.indexOf(")")));
					if (d.tipo.startsWith("Cad")) {
						SelTipo.SeleccionarElemento("Cadena");
					} else if (d.tipo.startsWith("Real")) {
						SelTipo.SeleccionarElemento("Real");
					}
				}
				SelTipo.setEnabled(true);
				// Shows and labels the fields for the type just selected, so the values filled in
				// above become visible.
				AccionCombo();
			} else {
				JOptionPane.showMessageDialog(this, Messages.get("dominios.error.noPuedeModificarPrimitivos"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// Accion de modificar el dominio que se ha seleccionado
	public void AccionMod() {
		// Validates the form with the same rules as AccionAgnadir but only computes tipo and
		// maxLong. The selected domain object is then updated in place, and the form always
		// returns to add mode afterwards.
		String tipo = "", nombre = "";
		String valorMax = "", valorMin = "";
		int min = 0, max = 0, maxLong = 0;
		Boolean correctos = true;
		VEnumerado v;
		// Reads the current table selection; a click on another row would already have returned
		// the form to add mode in mouseClicked.
		Dominio d = LDominios.ElementoSeleccionado();

		if ((nombre = TFNombre.getText()).equals("")) {
			JOptionPane.showMessageDialog(this, Messages.get("dominios.error.nombreRequerido"),
					Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
		} else {
			// tipo stays empty on any validation failure, and the update condition below uses that
			// to skip the change.
			if (SelTipo.ElementoSeleccionado().equals("Entero")) {
				if ((valorMin = TFLongMin.getText()).equals("") || (valorMax = TFLongMax.getText()).equals("")) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.rangoRequerido"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						min = Integer.parseInt(valorMin);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.valorMinimoEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					try {
						max = Integer.parseInt(valorMax);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.valorMaximoEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					if (correctos) {
						if (min > max) {
							JOptionPane.showMessageDialog(this, Messages.get("dominios.error.minimoMayorMaximo"),
									Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);

						} else {
							tipo = "Entero(" + valorMin + ".." + valorMax + ")";
							if (valorMin.length() > valorMax.length()) {
								maxLong = valorMin.length();
							} else {
								maxLong = valorMax.length();
							}
						}
					}
				}
			} else if (SelTipo.ElementoSeleccionado().equals("Cadena")) {
				if ((valorMin = TFLongMin.getText()).equals("")) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudRequerida"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						min = Integer.parseInt(valorMin);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					if (correctos) {
						if (min <= 0) {
							JOptionPane.showMessageDialog(this, Messages.get("dominios.error.longitudPositiva"),
									Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						} else {

							tipo = "Cadena(" + valorMin + ")";
							maxLong = Integer.parseInt(valorMin);

						}
					}
				}
			} else if (SelTipo.ElementoSeleccionado().equals("Real")) {
				if ((valorMin = TFLongMin.getText()).equals("")) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionRequerida"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						min = Integer.parseInt(valorMin);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					if (correctos) {
						if (min <= 0) {
							JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionPositiva"),
									Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						} else {
							tipo = "Real(" + valorMin + ")";
							maxLong = Integer.parseInt(valorMin);
						}
					}
				}
			} else if (SelTipo.ElementoSeleccionado().equals("Decimal")) {
				if ((valorMin = TFLongMin.getText()).equals("") || (valorMax = TFLongMax.getText()).equals("")) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.decimalRequerido"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						min = Integer.parseInt(valorMin);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionDecimalEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					try {
						max = Integer.parseInt(valorMax);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.escalaEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					if (correctos) {
						if (min <= 0 || max < 0 || max > min) {
							JOptionPane.showMessageDialog(this, Messages.get("dominios.error.precisionEscalaRango"),
									Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						} else {
							tipo = "Decimal(" + valorMin + "," + valorMax + ")";
							// For Decimal maxLong is the precision; the scale is kept separately
							// in numElementos below.
							maxLong = Integer.parseInt(valorMin);
						}
					}
				}
			} else if (SelTipo.ElementoSeleccionado().equals("Enumerado")) {
				if ((valorMin = TFLongMin.getText()).equals("")) {
					JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosRequeridos"),
							Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						min = Integer.parseInt(valorMin);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosEntero"),
								Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						correctos = false;
					}
					if (correctos) {
						if (min <= 1 || min >= 20) {
							JOptionPane.showMessageDialog(this, Messages.get("dominios.error.elementosRango"),
									Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						} else {
							// An existing Enumerado hands its current type text to VEnumerado; a
							// domain changing to Enumerado starts from the count alone.
							if (d.tipo.startsWith("Enum")) {
								v = new VEnumerado(null, min, d.tipo);
							} else {
								v = new VEnumerado(null, min);
							}
							if (v.LongMax > 0) {
								tipo = "Enumerado(" + v.Cadena + ")";
								maxLong = v.LongMax;
								// The count field is overwritten with the number of elements
								// actually returned, because the comparison and assignment below
								// read numElementos from it.
								TFLongMin.setText(Integer.toString(v.getNumElementos()));
							} else {
								// No elements came back, so tipo stays empty and the domain is
								// left unchanged.
								correctos = false;
							}
							v.dispose();
						}
					}
				}
			}

			// Partiendo de la información introducida, se modifica el
			// dominio y se muestra en la tabla de dominios. Si los datos no
			// eran válidos (tipo vacío), el dominio no se modifica.
			if (!tipo.equals("") && ((!d.nombre.equals(nombre)) || (!d.tipo.equals(tipo)) || (d.longitud != maxLong)
					|| (((SelTipo.ElementoSeleccionado().equals("Enumerado"))
							&& (d.numElementos != Integer.parseInt(TFLongMin.getText()))))
					|| (((SelTipo.ElementoSeleccionado().equals("Decimal"))
							&& (d.numElementos != Integer.parseInt(TFLongMax.getText())))))) {
				// Reached only when validation produced a type and something differs: the name,
				// the type text, the length, or the element count for Enumerado or the scale for
				// Decimal. Figures are renamed before d.nombre changes because they are matched by
				// the old name.
				if (!d.nombre.equals(nombre)) {
					Figura.ActualizaDominio(d.nombre, nombre);
					d.nombre = nombre;
				}
				d.tipo = tipo;
				d.longitud = maxLong;
				if (SelTipo.ElementoSeleccionado().equals("Enumerado")) {
					// numElementos holds the element count for Enumerado and the scale for
					// Decimal; other types keep their previous value.
					d.numElementos = Integer.parseInt(TFLongMin.getText());
				} else if (SelTipo.ElementoSeleccionado().equals("Decimal")) {
					d.numElementos = Integer.parseInt(TFLongMax.getText());
				}
				// Same panel refresh as when adding, except that value 3 also reloads the
				// attribute combo and the selected relation's attributes.
				if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
					PanelDeDibujo.cambios = true;
					PanelDeTablas.LAtributos.RecargarCombo();
					Relacion r;
					if ((r = PanelDeTablas.LRelaciones.ElementoSeleccionado()) != null) {
						PanelDeTablas.LAtributos.Recargar(r);
					}
				} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
					PanelDeEstrella.cambios=true;
				} else {
				    PanelDeUML.cambios(true);
				}	
				LDominios.Recargar();
			}

			// Runs whether or not the change was applied, so an invalid edit also leaves modify
			// mode and clears what was typed.
			LimpiarPanelAgnadir();
			BExportar.setEnabled(!LDominios.estaVacia());
			SelTipo.setEnabled(true);
			BAgnadir.removeActionListener(this);
			BAgnadir.setText(Messages.get("dominios.incorporar"));
			BAgnadir.setActionCommand(EVT_AgnADIR);
			BAgnadir.addActionListener(this);
			BCancelarMod.setVisible(false);
		}

	}

	// ACTUACIÓN SOBRE EL BOTÓN PULSADO
	public void actionPerformed(ActionEvent e) {
		// The command is the string set with setActionCommand in DefinirEventos or
		// AccionModificar; all but cancel are compared by reference against the constants.
		String comando = e.getActionCommand();

		if (comando == EVT_AgnADIR) {
			AccionAgnadir();
		} else if (comando == EVT_BORRAR) {
			AccionBorrar();
		} else if (comando == EVT_IMPORTAR) {
			// After loading through Archivo the export button is checked again, since the list may
			// no longer be empty.
			Archivo.CargarDominios();
			BExportar.setEnabled(!LDominios.estaVacia());
		} else if (comando == EVT_EXPORTAR) {
			Archivo.GuardarDominios();
		} else if (comando == EVT_CERRAR) {
			AccionCerrar();
		} else if (comando.equals("evtCancelarMod")) {
			// Cancel undoes the switch made by AccionModificar. It clears the form, restores the
			// add label and command with a single listener, and hides itself, leaving the domain
			// unchanged.
			LimpiarPanelAgnadir();
			BExportar.setEnabled(!LDominios.estaVacia());
			SelTipo.setEnabled(true);
			BAgnadir.removeActionListener(this);
			BAgnadir.setText(Messages.get("dominios.incorporar"));
			BAgnadir.setActionCommand(EVT_AgnADIR);
			BAgnadir.addActionListener(this);
			BCancelarMod.setVisible(false);
		} else if (comando == EVT_COMBO) {
			AccionCombo();
		} else if (comando == EVT_MODIFICAR) {
			AccionModificar();
		} else if (comando == EVT_MOD) {
			AccionMod();
		} else if (comando == EVT_SNAKE_CASE) {
		    AccionSnakeCase();
		}
	}

	// Cuando seleccionemos uno de los dominios de la lista, se habilitan los
	// botones de borrar y modificar si no es un dominio primitivo
	public void mouseClicked(MouseEvent e) {
		// Any click on the table ends modify mode and clears the form before the buttons are
		// updated, so a half-made edit is dropped when another row is chosen.
		if (LDominios.ElementoSeleccionado() != null) {
			LimpiarPanelAgnadir();
			BExportar.setEnabled(!LDominios.estaVacia());
			SelTipo.setEnabled(true);
			BAgnadir.removeActionListener(this);
			BAgnadir.setText(Messages.get("dominios.incorporar"));
			BAgnadir.setActionCommand(EVT_AgnADIR);
			BAgnadir.addActionListener(this);
			BCancelarMod.setVisible(false);
			// Modify and delete are enabled only for rows past numDomPrimitivos; with
			// numDomPrimitivos 4, a click on row 4 disables them and a click on row 5 enables
			// them.
			if (LDominios.ElementoSeleccionadoInd() > numDomPrimitivos) {
				BBorrar.setEnabled(true);
				BModificar.setEnabled(true);
			} else {
				BBorrar.setEnabled(false);
				BModificar.setEnabled(false);
			}
		} else {
			BBorrar.setEnabled(false);
			BModificar.setEnabled(false);
		}
	}

	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// Implementación de FocusListener (evento que se produce al obtener o
	// perder el foco sobre un JTextField que se pase de parámetro).
	private FocusListener nuevoFocus(final JTextField t) {
		// Builds one listener per field and captures that field, so each listener selects only its
		// own text.
		return new FocusListener() {
			public void focusLost(FocusEvent pE) {
			}

			// Al obtener el foco se selecciona todo el texto del campo
			public void focusGained(FocusEvent pE) {
				t.selectAll();
			}
		};
	}
}

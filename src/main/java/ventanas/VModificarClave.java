/*
 * Modal dialog that edits one key of a Figura: its name, its domain and its type. The type comes
 * from two independent radio buttons: primary alone is type 0, foreign alone is type 1, both is
 * type 2, and neither turns the key into a plain data field after confirmation. The constructor
 * builds, lays out and wires the components, then shows the dialog, so it returns only after the
 * dialog is disposed. Accepting runs AccionAceptar, which checks the primary-key rule and applies
 * domain and name changes, then hands over to comprobar for the type change. Every change sets the
 * static PanelDeEstrella.cambios flag and repaints GUIPaneles.PEstrella so the diagram shows it.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Restriccion;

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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeEstrella;

/*
 * Modifica una clave. Tambien convierte una clave primaria en una ajena y 
 * cambia el dominio de una clave ajena
 */
public class VModificarClave extends JDialog implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Raw key codes matched in keyPressed; they equal KeyEvent.VK_ENTER and KeyEvent.VK_ESCAPE.
	 */
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;
	
	/**
	 * Figure that owns the key; name clashes, the hayClavePrimaria flag and conversions of keys to
	 * data go through it.
	 */
	private Figura figura;
	private Clave clave;			//Clave que se va a modificar	
	private JPanel PClave;			//Contiene el nombre y el tipo de clave	
	private JPanel PDominio; 		//Panel para seleccionar el dominio
	/**
	 * The two boxes are not in a ButtonGroup, so all four on/off combinations are possible, and
	 * comprobar gives each one its own meaning.
	 */
	private JRadioButton RBCPrimaria;
	private JRadioButton RBCAjena;		//JRadioButtons para seleccionar el tipo de clave	
	private JButton BCancelar;
	private JButton BAceptar;			//Botones	
	private JTextField TFClave;			//Textfield del nombre de la clave	
	/**
	 * Replaced by a new instance in recargarDominios, so the listener and action command must be
	 * attached again to whatever object this field holds.
	 */
	private GUISeleccionTipo Dominio;		//ComboBox del dominio
	private String nombreAnt;			//Nombre anterior de la clave antes de ser modificado

	public VModificarClave(JFrame padre, Figura f, Clave c) {
		// Modal: the setVisible(true) call at the end blocks the caller until one of the actions
		// calls dispose.
		super(padre, true);

		figura = f;
		clave = c;
		this.setSize(280, 250);
		this.setEnabled(true);
		this.setTitle(Messages.get("vModificarClave.titulo") + clave.nombre());
		this.setLocationRelativeTo(null);
		
		// Components must exist before layout adds them and before listeners attach; showing comes
		// last because it blocks.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		this.setVisible(true);
	}

	
	/*-------------------------------------Creación de elementos-------------------------------------*/
	private void CrearElementos() {
		TFClave = new JTextField();
		// nombreAnt keeps the name shown at opening, but AccionAceptar compares the field against
		// the key itself, not against this copy.
		TFClave.setText(clave.nombreEfectivo());
		nombreAnt = clave.nombreEfectivo();
		Dominio = new GUISeleccionTipo(true);
		PClave = new JPanel();
		PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarClave.panel_clave")));
		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages
				.get("vCrearClave.dominio")));
		RBCPrimaria = new JRadioButton(Messages
				.get("vCrearAtributo.rb_cprimaria"));
		RBCAjena = new JRadioButton(Messages.get("vCrearClave.rb_ajena"));

		// Seleccionar los radio buttons segun el tipo actual de la clave
		// Primaria
		if (clave.tipo() == Clave.CLAVE_PRIMARIA) {
			RBCPrimaria.setSelected(true);
		}
		// Ajena
		else if (clave.tipo() == Clave.CLAVE_AJENA) {
			RBCAjena.setSelected(true);
		}
		// Primaria y Ajena
		else {
			RBCPrimaria.setSelected(true);
			RBCAjena.setSelected(true);
		}
		// Preselects the key's current domain, so AccionAceptar sees no domain change unless the
		// user picks another entry.
		Dominio.SeleccionarElemento(clave.dominio());
		BCancelar = new JButton(Messages.get("boton.cancelar"));
		BAceptar = new JButton(Messages.get("boton.aceptar"));
	}

	/*--------------------------------Posicionar los elementos en el JDialog---------------------------------*/
	
	private void PosicionarElementos() {
		// The dialog is one GridBag column: key panel in row 0, domain panel in row 1 and buttons
		// in row 2, each filling horizontally with 5-pixel insets.
		this.setLayout(new GridBagLayout());
		PClave.setLayout(new GridLayout(2, 2));
		PClave.add(new JLabel(Messages.get("vCrearClave.lbl_clave")));
		PClave.add(TFClave);
		PClave.add(RBCPrimaria);
		PClave.add(RBCAjena);

		GridBagConstraints gbcClave = new GridBagConstraints();
		gbcClave.gridx = 0;
		gbcClave.gridy = 0;
		gbcClave.anchor = GridBagConstraints.WEST;
		gbcClave.fill = GridBagConstraints.HORIZONTAL;
		gbcClave.insets = new Insets(5, 5, 5, 5);
		
		// Shared by both buttons; each sits alone in its own GridBag container, so gridy 0 just
		// centres it within its half of the two-column button row.
		GridBagConstraints gbcBoton = new GridBagConstraints();
		gbcBoton.gridx = 0;
		gbcBoton.gridy = 0;
		gbcBoton.insets = new Insets(5, 5, 5, 5);

		add(PClave, gbcClave);
		
		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);
		
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);
		
		add(PDominio, gbcDominio);

		Container PBotones = new Container();
		PBotones.setLayout(new GridLayout(1, 2));
		Container PAceptar = new Container();
		PAceptar.setLayout(new GridBagLayout());
		PAceptar.add(BAceptar, gbcBoton);
		Container PCancelar = new Container();
		PCancelar.setLayout(new GridBagLayout());
		PCancelar.add(BCancelar, gbcBoton);
		PBotones.add(PAceptar);
		PBotones.add(PCancelar);
		
		GridBagConstraints gbcBotones = new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 2;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);
		add(PBotones, gbcBotones);
	}

	/*-----------------------------------Definir los eventos de los botones del JDialog---------------------------------*/
	private void DefinirEventos() {
		// Closing with the window button takes the same path as Cancelar, clearing
		// PanelDeEstrella.prueba before disposing.
		addWindowListener(new ManejadorVentana());

		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");

		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");

		// Choosing an entry in the domain combo fires this command; actionPerformed reacts only to
		// index 1.
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		
		// Listener del teclado
		TFClave.addKeyListener(this);
		
		// Selects all text on focus, so typing replaces the current name instead of appending to
		// it.
		TFClave.addFocusListener(nuevoFocus());
	}

	/**
	 * Rebuilds the domain combo after the domain editor has run. The new combo reselects the key's
	 * stored domain, not the entry the user had picked, and it needs the listener and command
	 * again because the old instance is discarded. PDominio is added again with the same row-1
	 * constraints, so its place in the dialog does not change.
	 */
	public void recargarDominios() {
		this.PDominio.removeAll();
		this.Dominio = new GUISeleccionTipo(true);
		this.Dominio.SeleccionarElemento(clave.dominio());
		this.Dominio.addActionListener(this);
		this.Dominio.setActionCommand("Dominio");
		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);
		add(PDominio, gbcDominio);
		this.setVisible(true);
	}
	
	/**
	 * Routes window closing to AccionCancelar so closing behaves like the Cancel button.
	 */
	public class ManejadorVentana extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			AccionCancelar();
		}
	}

	/**
	 * Applies the edit in order: primary-key rule, domain, rename if the text differs, then
	 * comprobar for the type. With an empty name, only Clonar runs and the dialog stays open
	 * without a message. A name clash or a primary-rule error also leaves the dialog open so the
	 * user can correct it.
	 */
	private void AccionAceptar() {
		// En el caso de de asociar esta clave como primaria y ya hay mas de una
		// se cancela la accion
		if (RBCPrimaria.isSelected() && !RBCAjena.isSelected()	&& figura.tieneOtraClaveSustituta(clave)) {
			error(Messages.get("estrella.error.multiples_sk"));
		} else {
			// Runs on every path past the check and before any change to the key, even when the
			// name then turns out to be empty.
			Figura.Clonar();
			if (!TFClave.getText().equals("")) {
				
				// Cambiar el dominio
				if (!clave.dominio().equals(Dominio.ElementoSeleccionado())) {
					clave.cambiarDominio(Dominio.ElementoSeleccionado());
					PanelDeEstrella.cambios = true;
					GUIPaneles.PEstrella.repaint();
				}
				
				// Si el nombre no ha cambiado solo se comprueba el tipo
				if (clave.nombreEfectivo().equals(TFClave.getText())) {
					comprobar();
				} else {
					// The new name must be free among both keys and data fields of the figure. For
					// example, renaming to an existing attribute's name gives the same-name error.
					if (!figura.ExisteClave(TFClave.getText()) && !figura.ExisteDato(TFClave.getText())) {
						String nombreAux = TFClave.getText();
						// In a conformed figure only the local name changes; typing the master
						// name back stores null instead of a copy of it.
						if (figura.conformada) {
							if (!nombreAux.equals(clave.nombreMaestro())) {
								clave.actualizarNombreLocal(nombreAux);
							} else {
								clave.actualizarNombreLocal(null);
							}
						} else {
							// Actualizar nombre de la clave en las restricciones
							Figura.CambiarNombreClaveRestricciones(figura, clave, nombreAux);
							// en ConectorEstrella
							ConectorEstrella.CambiarNombreClave(figura, clave, nombreAux);
							// Cambiar el nombre de la clave
							clave.cambiarNombre(nombreAux);
						}

						PanelDeEstrella.cambios = true;
						GUIPaneles.PEstrella.repaint();
						
						// Cambiar el dominio
						if (!clave.dominio().equals( Dominio.ElementoSeleccionado())) {
							clave.cambiarDominio(Dominio.ElementoSeleccionado());
							PanelDeEstrella.cambios = true;
							GUIPaneles.PEstrella.repaint();
						}
						// comprobar then either closes the dialog or keeps it open, depending on
						// the type outcome.
						comprobar();
					} else {
						// Ya existe un atributo con ese mismo nombre en la figura
						// Error
						error(Messages.get("vCrearClave.error.mismo_nombre"));
					}
				}
			}
		}
	}
	
	/*
	 * Aplica el tipo de clave seleccionado (primaria, ajena, ambas o atributo).
	 */
	public void comprobar(){
		// Each branch pairs the radio selection with the current type. For example, primary alone
		// with type 2 and no restrictions becomes type 0 and closes; foreign alone with type 1
		// means no change and goes to AccionCancelar. The final else is reached only when tipo()
		// returns something other than 0, 1 or 2.
		if (RBCPrimaria.isSelected() && !RBCAjena.isSelected() && (clave.tipo() == Clave.CLAVE_AJENA || clave.tipo() == Clave.CLAVE_PRI_AJ)) {
			// Si cambia de clave ajena a primaria
			if (clave.restriccionesSize() == 0) {
				// Si la clave no tiene restricciones, se cambia el tipo
				clave.cambiarTipo(0); // 0 = Primaria
				figura.hayClavePrimaria = true;
				PanelDeEstrella.cambios = true;
				GUIPaneles.PEstrella.repaint();
				dispose();
			} else {
				// Si la clave tenia restricciones
				Object[] message = { Messages.get("vModificarClave.msg.restricciones_primaria") };
				// OK_CANCEL_OPTION returns OK_OPTION (equal to YES_OPTION) or CANCEL_OPTION.
				// Closing the box returns CLOSED_OPTION, which matches neither branch and leaves
				// this dialog open with the type unchanged.
				int opcion = JOptionPane.showConfirmDialog(null, message,
						Messages.get("vModificarClave.confirm.a_primaria"),
						JOptionPane.OK_CANCEL_OPTION);
				if (opcion == JOptionPane.YES_OPTION) {
					// For each restriction, finds the other figure by id and its key by name, then
					// removes that key's restriction back to this figure and key; missing figures
					// or keys are skipped. Nothing is removed from this key's own list inside the
					// loop, so the index walk stays stable.
					for (int i = 0; i < clave.restriccionesSize(); i++) {
						Restriccion r = (Restriccion) clave.restriccionAt(i);
						Figura figAux = (Figura) Figura.VerFiguraId(r.id());
						if (figAux != null) {
							Clave cAux = figAux.VerClaveNombre(r.nombre());
							if (cAux != null) {
								cAux.eliminarRestriccion(figura, clave);
							}
						}
					}
					// Only after the other side is cleaned are this key's own restrictions and
					// connector removed and its type set to primary.
					clave.eliminarTodasLasRestriciones();
					ConectorEstrella.eliminarConector(figura, clave);
					figura.hayClavePrimaria = true;
					clave.cambiarTipo(0);
					PanelDeEstrella.cambios = true;
					GUIPaneles.PEstrella.repaint();
					dispose();
				} else if (opcion == JOptionPane.CANCEL_OPTION){
					GUIPaneles.PEstrella.repaint();
					dispose();
				} 
			}
		} else if (RBCPrimaria.isSelected() && !RBCAjena.isSelected()	&& clave.tipo() == Clave.CLAVE_PRIMARIA){
			// Already primary, so there is no type change and the dialog just closes; name and
			// domain changes already made stay.
			AccionCancelar();
			
		} else if ((RBCAjena.isSelected() && !RBCPrimaria.isSelected() || RBCAjena.isSelected() && RBCPrimaria.isSelected()) && clave.tipo() == Clave.CLAVE_PRIMARIA) {
			// Si cambia de clave primaria a alguno de la opciones de clave ajena
			if (clave.restriccionesSize() == 0) {
				// Si la clave no tiene restricciones, se cambia el tipo
				if (!RBCPrimaria.isSelected()) {
					// Foreign is selected in either combination; if primary is also selected, the
					// key becomes type 2.
					clave.cambiarTipo(1); // 1 = Ajena
				} else {
					clave.cambiarTipo(2); // 2 = Primaria y Ajena
				}
				figura.hayClavePrimaria = false;
				// Crear la correspondencia de la nueva clave ajena con otra primaria
				new VCrearCorrespondenciaFigura(null, figura, clave);
				
				// La clave primaria no se puede convertir en ajena si no
				// tiene asociada una clave
				if(clave.restriccionesSize() == 0){
					// The restriction count is read right after the correspondence window's
					// constructor returns. If no mapping was made it is still zero, so the key
					// goes back to type 0 and primary, the primary box is checked again and the
					// dialog stays open.
					error(Messages.get("vCrearClave.error.asociar_ajena"));
					clave.cambiarTipo(0);
					GUIPaneles.PEstrella.repaint();
					this.RBCPrimaria.setSelected(true);
					this.figura.hayClavePrimaria = true;
				} else {
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios = true;
					// On success the domain combo is reset to entry 0 before closing.
					this.Dominio.SeleccionarElemento(0);
					dispose();
				}
			} else {
				// Si la clave tenia restricciones
				Object[] message = { Messages
						.get("vModificarClave.msg.restricciones_ajena") };
				int opcion = JOptionPane.showConfirmDialog(null, message,
						Messages.get("vModificarClave.confirm.a_ajena"),
						JOptionPane.OK_CANCEL_OPTION);
				if (opcion == JOptionPane.YES_OPTION) {
					for (int i = 0; i < clave.restriccionesSize(); i++) {
						Restriccion r = (Restriccion) clave.restriccionAt(i);
						Figura figAux = (Figura) Figura.VerFiguraId(r.id());
						if (figAux != null) {
							Clave cAux = figAux.VerClaveNombre(r.nombre());
							if (cAux != null) {
								cAux.eliminarRestriccion(figura, clave);
								// Unlike the change to primary, each referencing key in another
								// figure is also turned into a plain data field.
								figAux.convertirClaveADato(cAux);
							}
						}
					}
					// From here it follows the no-restriction path: set type 1 or 2, ask for a new
					// correspondence, and return to type 0 if none was made.
					clave.eliminarTodasLasRestriciones();
					ConectorEstrella.eliminarConector(figura, clave);
					figura.hayClavePrimaria = false;
					PanelDeEstrella.cambios = true;
					
					if (!RBCPrimaria.isSelected()) {
						clave.cambiarTipo(1); // 1 = Ajena
					} else {
						clave.cambiarTipo(2); // 2 = Primaria y Ajena
					}
					figura.hayClavePrimaria = false;
					// Crear la correspondencia de la nueva clave ajena con
					// otra primaria
					new VCrearCorrespondenciaFigura(null, figura, clave);

					// La clave primaria no se puede convertir en ajena si no
					// tiene asociada una clave
					if(clave.restriccionesSize() == 0){
						error(Messages.get("vCrearClave.error.asociar_ajena"));
						clave.cambiarTipo(0);
						GUIPaneles.PEstrella.repaint();
						this.RBCPrimaria.setSelected(true);
						this.figura.hayClavePrimaria = true;
					} else {
						GUIPaneles.PEstrella.repaint();
						PanelDeEstrella.cambios = true;
						this.Dominio.SeleccionarElemento(0);
						dispose();
					}
				} else if (opcion == JOptionPane.CANCEL_OPTION) {
					GUIPaneles.PEstrella.repaint();
					dispose();
				}
			}
			
		} else if (RBCAjena.isSelected() && !RBCPrimaria.isSelected() && clave.tipo() == Clave.CLAVE_AJENA) {
			AccionCancelar();
			
		} else if (RBCAjena.isSelected() && !RBCPrimaria.isSelected() && clave.tipo() == Clave.CLAVE_PRI_AJ) {
			// Going from both to foreign alone drops the primary role with no further checks.
			clave.cambiarTipo(1);
			PanelDeEstrella.cambios = true;
			GUIPaneles.PEstrella.repaint();
			dispose();

		} else if (RBCAjena.isSelected() && RBCPrimaria.isSelected() && clave.tipo() == Clave.CLAVE_AJENA) {
			// Going from foreign alone to both adds the primary role without the
			// tieneOtraClaveSustituta check, which AccionAceptar makes only for primary alone.
			clave.cambiarTipo(2);
			PanelDeEstrella.cambios = true;
			GUIPaneles.PEstrella.repaint();
			dispose();

		} else if (RBCAjena.isSelected() && RBCPrimaria.isSelected() && clave.tipo() == Clave.CLAVE_PRI_AJ) {
			AccionCancelar();
			
		} else if (!RBCPrimaria.isSelected() && !RBCAjena.isSelected()) {
			// Clave transformada a atributo
			// Confirmación antes de convertir la clave en atributo
			Object[] message = { Messages.get("vModificarClave.msg.convertir_atributo", clave.nombre()) };

			// With neither box selected, OK removes the connector and has the figure turn the key
			// into a data field; any other answer leaves the dialog open.
			int opcion = JOptionPane.showConfirmDialog(null, message,
					Messages.get("vModificarClave.confirm.a_atributo"),
					JOptionPane.OK_CANCEL_OPTION);
			if (opcion == JOptionPane.OK_OPTION) {
				ConectorEstrella.eliminarConector(figura, clave);
				figura.convertirClaveADato(clave);
				PanelDeEstrella.cambios = true;
				GUIPaneles.PEstrella.repaint();
				dispose();
			}
			
		} else {
			// Combinación de tipo no válida
			// Error
			error(Messages.get("vCrearClave.error.sel_tipo"));
		}
		
	}
	
	
	/*
	 * Acción cancelar
	 */
	private void AccionCancelar() {
		// Clears PanelDeEstrella.prueba and closes; it does not undo name, domain or type changes
		// already applied.
		PanelDeEstrella.prueba = null;
		this.dispose();
	}

	/*-------------------------Acciones-------------------------------*/
	@Override
	public void actionPerformed(ActionEvent e) {
		// The commands are the strings set in DefinirEventos.
		String comando = e.getActionCommand();
		// Aceptar
		if (comando == "Aceptar") {
			AccionAceptar();
		}
		// Cancelar
		else if (comando == "Cancelar") {
			AccionCancelar();
		}
		else if (comando == "Dominio") {
			int indice = Dominio.getSelectedIndex();
			// Index 1 opens the domain editor; recargarDominios runs once the VDominios
			// constructor returns, so the combo lists the current domains.
			if (indice == 1) {
				new VDominios(null);
				recargarDominios();
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();
		// Only the name field has this listener, so Enter and Esc act only while it has focus.
		if (codigo == TECLA_ENTER) {
			AccionAceptar();
		} else if (codigo == TECLA_ESC) {
			AccionCancelar();
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	
	/*-------------------------Método con ventana de error-------------------------------*/
	public void error(String s) {
		// With a null parent, the message uses Swing's default frame instead of this dialog.
		JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Builds the listener that selects the whole name whenever the field gains focus.
	 */
	private FocusListener nuevoFocus() {
		return new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent pE) {
			}
			
			@Override
			public void focusGained(FocusEvent pE) {
				// Seleccionar todo el texto al recibir el foco
				JTextField t = (JTextField)pE.getSource();
				t.selectAll();
			}
		};
	}
}

/*
 * Builds a modal dialog for editing, saving and loading the notation used to draw diagram figures.
 * The constructor creates the panels and buttons, lays them out in a three-row grid, and registers
 * this dialog as the listener for every button. actionPerformed routes each button's command
 * string: figure buttons switch which configuration panel is shown in the shared right-hand cell,
 * Guardar asks for a name and stores the notation, and Cargar replaces the global notation in
 * VPrincipal and refreshes the figure, toolbar and diagram views.
 */
package ventanas;

import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;

import welbeVan.Archivo;
import welbeVan.Messages;
import welbeVan.Notacion;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import paneles.PanelConfigGeneralizacion;
import paneles.PanelConfigIdentificador;
import paneles.PanelConfigNotacion;
import paneles.PanelDeFiguras;

/**
 * Acts as its own ActionListener, so every button's click arrives in actionPerformed and is told
 * apart only by its action command.
 */
public class VNotacion extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	//Comandos
	protected static final String EVT_CERRAR = "evtCerrar";
	/**
	 * Each command string is assigned to one button in DefinirEventos and matched in
	 * actionPerformed by reference (==), so a new button must reuse one of these constants rather
	 * than an equal literal.
	 */
	protected static final String EVT_CARGAR = "evtNota";
	protected static final String EVT_GUARDAR = "evtGuardar";
	protected static final String EVT_ENTIDAD_FUERTE = "evtEF";
	protected static final String EVT_ENTIDAD_DEBIL = "evtED";
	protected static final String EVT_INTERRELACION = "evtI";
	protected static final String EVT_IDENTIFICADOR = "evtII";
	protected static final String EVT_ATRIBUTO = "evtA";
	protected static final String EVT_MULTIVALUADO = "evtAM";
	protected static final String EVT_GENERALIZACION = "evtG";

	//Elementos
	private PanelDeFiguras PFiguras;
	/**
	 * PNotacion, PGeneralizacion and PIdentificador share one grid cell, and actionPerformed keeps
	 * only one of them visible at a time.
	 */
	private PanelConfigNotacion PNotacion;
	private PanelConfigGeneralizacion PGeneralizacion;
	private PanelConfigIdentificador PIdentificador;
	private JButton Cargar, Guardar, Cerrar;
	
	//Constructor
	public VNotacion(JFrame owner) {
		
		//Ventana
		super(owner, true);
		// The size is set before setLocationRelativeTo so the dialog is centred on screen using
		// its final 700x650 size.
		this.setSize(700, 650);
		this.setEnabled(true);
		this.setTitle(Messages.get("vNotacion.titulo"));
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		
		// CrearElementos must run first, because PosicionarElementos and DefinirEventos use the
		// fields it fills and would throw NullPointerException on null panels or buttons.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
	}
	
	//Crear Elementos
	private void CrearElementos(){
		
		//Paneles
		PFiguras = new PanelDeFiguras();
		// The notation panel starts on element index 0, the same index the strong-entity command
		// and a load select, so the dialog opens showing the first element's settings.
		PNotacion = new PanelConfigNotacion(0);
		PGeneralizacion = new PanelConfigGeneralizacion();
		// The generalization and identifier panels start hidden so that only the notation panel
		// shows in the shared cell at first.
		PGeneralizacion.setVisible(false);
		PIdentificador = new PanelConfigIdentificador();
		PIdentificador.setVisible(false);
		
		//Botones
		Cargar = new JButton(Messages.get("vNotacion.boton.cargar"));
		Guardar = new JButton(Messages.get("vNotacion.boton.guardar"));
		Cerrar = new JButton(Messages.get("boton.cerrar"));
		
		//Fuente
		Cargar.setFont(VPrincipal.Fuente);
		Guardar.setFont(VPrincipal.Fuente);
		Cerrar.setFont(VPrincipal.Fuente);
		
	}
	
	//Posicionar elementos
	private void PosicionarElementos(){
		
		// Row 0 holds the load/save panel across both columns, row 1 holds the figure buttons
		// (column 0) beside the configuration panel (column 1), and row 2 holds the centred close
		// button.
		this.setLayout(new GridBagLayout());
		
		//Panel de notacion
		GridBagConstraints gbcPCargar = new GridBagConstraints();		//variable del posicionamiento
		gbcPCargar.gridx = 0;											//posicion en el eje x
		gbcPCargar.gridy = 0;											//posicion en el eje y
		gbcPCargar.gridwidth = 2;										//2 columnas
		gbcPCargar.insets = new Insets(5, 5, 5, 5);						//espacio entre cada elemento
		JPanel panelCargar = new JPanel();								//panel de cargar y guardar notaciones
		panelCargar.setBorder(BorderFactory.createTitledBorder(			//agregar borde y titulo al panel
			Messages.get("vNotacion.panel.gestionar")
		));
		panelCargar.setPreferredSize(new Dimension(650, 50));			//tamaño preferido del panel
		this.add(panelCargar, gbcPCargar);								//añadir el panel segun sus configuraciones
		panelCargar.setLayout(new GridBagLayout());						//aplicar el posicionamiento GridBagLayout
		
			//Boton cargar
			GridBagConstraints gbcCargar = new GridBagConstraints();	//variable del posicionamiento
			gbcCargar.gridx = 0;										//posicion en el eje x
			gbcCargar.gridy = 0;										//posicion en el eje y
			gbcCargar.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
			
			//Boton guardar
			GridBagConstraints gbcGuardar = new GridBagConstraints();	//variable del posicionamiento
			gbcGuardar.gridx = 1;										//posicion en el eje x
			gbcGuardar.gridy = 0;										//posicion en el eje y
			gbcGuardar.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
			
			//añadir elementos
			panelCargar.add(Cargar, gbcCargar);
			panelCargar.add(Guardar, gbcGuardar);
		
		//Panel de figuras
		GridBagConstraints gbcPFiguras = new GridBagConstraints();		//variable del posicionamiento
		gbcPFiguras.gridx = 0;											//posicion en el eje x
		gbcPFiguras.gridy = 1;											//posicion en el eje y
		gbcPFiguras.anchor = GridBagConstraints.WEST;					//a la izquierda
		gbcPFiguras.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
		this.add(PFiguras, gbcPFiguras);								//añadir el panel segun sus configuraciones
		
		//Panel de notación
		GridBagConstraints gbcPNotacion = new GridBagConstraints();		//variable del posicionamiento
		gbcPNotacion.gridx = 1;											//posicion en el eje x
		gbcPNotacion.gridy = 1;											//posicion en el eje y
		gbcPNotacion.anchor = GridBagConstraints.NORTH;					//arriba
		gbcPNotacion.fill = GridBagConstraints.HORIZONTAL;				//se expande en el eje x
		gbcPNotacion.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
		this.add(PNotacion, gbcPNotacion);								//añadir el panel segun sus configuraciones
		// All three configuration panels are added with the same constraints object, stacking them
		// in cell (1,1); visibility alone decides which one the user sees.
		this.add(PGeneralizacion, gbcPNotacion);
		this.add(PIdentificador, gbcPNotacion);
		
		//Panel de añadir elementos
		GridBagConstraints gbcPAgnadir = new GridBagConstraints();		//variable del posicionamiento
		gbcPAgnadir.gridx = 0;											//posicion en el eje x
		gbcPAgnadir.gridy = 1;											//posicion en el eje y
		gbcPAgnadir.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
		
		//Boton cerrar
		GridBagConstraints gbcBCerrar = new GridBagConstraints();
		gbcBCerrar.gridx = 0;
		gbcBCerrar.gridy = 2;
		gbcBCerrar.gridwidth = 2;
		gbcBCerrar.anchor = GridBagConstraints.CENTER;
		gbcBCerrar.insets = new Insets(5, 5, 5, 5);
		this.add(Cerrar, gbcBCerrar);
		
	}
	
	//Definir Eventos
	private void DefinirEventos(){
		
		PFiguras.BotonEntidad.addActionListener(this);
		PFiguras.BotonEntidad.setActionCommand(EVT_ENTIDAD_FUERTE);
		
		PFiguras.BotonEntidadDebil.addActionListener(this);
		PFiguras.BotonEntidadDebil.setActionCommand(EVT_ENTIDAD_DEBIL);
		
		PFiguras.BotonInterrelacion.addActionListener(this);
		PFiguras.BotonInterrelacion.setActionCommand(EVT_INTERRELACION);

		PFiguras.BotonIdentificacion.addActionListener(this);
		PFiguras.BotonIdentificacion.setActionCommand(EVT_IDENTIFICADOR);
		
		PFiguras.BotonAtributo.addActionListener(this);
		PFiguras.BotonAtributo.setActionCommand(EVT_ATRIBUTO);
		
		PFiguras.BotonMultivaluado.addActionListener(this);
		PFiguras.BotonMultivaluado.setActionCommand(EVT_MULTIVALUADO);
				
		PFiguras.BotonGeneralizacion.addActionListener(this);
		PFiguras.BotonGeneralizacion.setActionCommand(EVT_GENERALIZACION);
		
		Cerrar.addActionListener(this);
		Cerrar.setActionCommand(EVT_CERRAR);
		
		Cargar.addActionListener(this);
		Cargar.setActionCommand(EVT_CARGAR);
		
		Guardar.addActionListener(this);
		Guardar.setActionCommand(EVT_GUARDAR);
		
	}
	
	@Override
	//Eventos de la ventana
	public void actionPerformed(ActionEvent e) {

		GridBagConstraints gbcPNotacion = new GridBagConstraints();		//variable del posicionamiento
		gbcPNotacion.gridx = 1;											//posicion en el eje x
		gbcPNotacion.gridy = 1;											//posicion en el eje y
		gbcPNotacion.fill = GridBagConstraints.HORIZONTAL;				//se expande en el eje x
		gbcPNotacion.insets = new Insets(5, 5, 5, 5);					//espacio entre cada elemento
		String comando = e.getActionCommand();
		
		//Cerrar
		if (comando == EVT_CERRAR){
			this.dispose();
		}
		
		//Guardar
		if (comando == EVT_GUARDAR){
			// The name typed in VNombre is read from its static field nombre, and an empty name
			// means the user gave none, so nothing is saved.
			new VNombre(null);
			if (VNombre.nombre.length() > 0){
				//interrumpir si el nombre es un predeterminado
				if (VNombre.nombre.equalsIgnoreCase("FYBD") || VNombre.nombre.equalsIgnoreCase("Navathe")){
					JOptionPane.showMessageDialog(null,
					Messages.get("vNotacion.error.nombreProtegido1")
						+ " '" + VNombre.nombre + "' "
					+ Messages.get("vNotacion.error.nombreProtegido2"),
					Messages.get("vNotacion.error.nombreNoValido"),
					JOptionPane.ERROR_MESSAGE);
					
				}
				else{
					//si no existe, guardar
					if (!Notacion.existe(VNombre.nombre)){
						Archivo.GuardarNotacion(VNombre.nombre);
					}
					//si existe, sobreescribir
					else{
						new VReescribir(null, VNombre.nombre);
						if (VReescribir.nombre.length() > 0)
							Archivo.ReGuardarNotacion(VNombre.nombre);
					}
				}
			}
		}
		
		//Cargar
		if (comando == EVT_CARGAR){
			new VCargarNotacion(null);
			// A null notacion means no notation was chosen, so the current notation and views stay
			// unchanged.
			if (VCargarNotacion.notacion != null){
				// After the global notation is replaced, every view that draws with it is
				// refreshed: the figure buttons, the toolbar icons, the configuration panels and
				// the diagram.
				VPrincipal.Notacion_2 = VCargarNotacion.notacion;
				PanelDeFiguras.Recargar();
				GUIBarrasHerramientas.RecargarIconos();
				// The panels are reset to the strong-entity view (index 0) so the settings shown
				// match the newly loaded notation instead of the previously selected element.
				PNotacion.Activar(0);
				PNotacion.setVisible(true);
				PGeneralizacion.setVisible(false);
				PIdentificador.setVisible(false);
				PGeneralizacion.Recargar();
				PIdentificador.Activar();
				GUIPaneles.PDiagrama.repaint();
			}
		}
		
		//Radio-Elemento
		if (comando == EVT_ENTIDAD_FUERTE){
			// Each figure command selects an index in the notation panel: 0 strong entity, 1 weak
			// entity, 2 interrelation, 3 attribute, 4 multivalued attribute; identifier and
			// generalization use their own panels instead.
			PNotacion.Activar(0);
			PNotacion.setVisible(true);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(false);
		}
		
		if (comando == EVT_ENTIDAD_DEBIL){
			PNotacion.Activar(1);
			PNotacion.setVisible(true);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(false);
		}
		
		if (comando == EVT_INTERRELACION){
			PNotacion.Activar(2);
			PNotacion.setVisible(true);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(false);
		}
		
		// The identifier panel takes over the shared cell, so the notation and generalization
		// panels are hidden.
		if (comando == EVT_IDENTIFICADOR){
			PNotacion.setVisible(false);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(true);
		}
		
		if (comando == EVT_ATRIBUTO){
			PNotacion.Activar(3);
			PNotacion.setVisible(true);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(false);
		}
		
		if (comando == EVT_MULTIVALUADO){
			PNotacion.Activar(4);
			PNotacion.setVisible(true);
			PGeneralizacion.setVisible(false);
			PIdentificador.setVisible(false);
		}
		
		// The generalization panel takes over the shared cell in the same way, hiding the other
		// two panels.
		if (comando == EVT_GENERALIZACION){
			PNotacion.setVisible(false);
			PGeneralizacion.setVisible(true);
			PIdentificador.setVisible(false);
		}
		
		//Actualizacion
		repaint();
		
	}

}

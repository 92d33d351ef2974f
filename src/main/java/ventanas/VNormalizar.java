/*
 * Builds a modal dialog for editing a relational schema and normalizing it. The left panel edits
 * the input relations, their attributes and their foreign keys through NormaRelacion, and the
 * right panel shows the result that Compilador produces. The constructor creates the widgets, lays
 * them out and then wires this object as the only action and mouse listener, in that order,
 * because layout and wiring both use the fields created first. Every button press is routed
 * through actionPerformed by its action command, and every table click goes through mouseClicked
 * by the table's name. Both handlers keep each button's enabled state in step with the current
 * selection and the number of relations, so an action that needs a selected row can only be
 * reached after that row has been clicked.
 */
package ventanas;

import gui.GUIListaAjenasN;
import gui.GUIListaAtributosN;
import gui.GUIListaRelacionesN;

import welbeVan.Archivo;
import welbeVan.Compilador;
import welbeVan.Messages;
import welbeVan.NormaRelacion;

import java.awt.Container;
import java.awt.Font;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class VNormalizar extends JDialog implements ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	
	/** Los botones que se muestran. */
	private JButton BDependencias, BDependenciasF, BDependenciasM, BNormalizar, BNormalizar2,
			BCargar, BGuardar, BGuardar2, BAgnadir1, BAgnadir2, BAgnadir3,
			BFusionar, BMover, BBorrar1, BBorrar2, BBorrar3, BCerrar;

	/** La lista con las tablas de entrada. */
	private GUIListaRelacionesN Tablas;

	/** La lista con las tablas normalizadas. */
	private GUIListaRelacionesN TablasN;

	/** La lista con los atributos de entrada. */
	private GUIListaAtributosN Atributos;

	/** La lista con los atributos normalizados. */
	private GUIListaAtributosN AtributosN;

	/** La lista con las ajenas de entrada. */
	private GUIListaAjenasN Ajenas;

	/** La lista con las ajenas normalizadas. */
	private GUIListaAjenasN AjenasN;
	
	/** Posición X de la ventana. */
	public static int PosX = 0;
	
	/** Posicion Y de la ventana. */
	public static int PosY = 0;

	/** Crea la vista de la ventana de las herramientas de normalización del modelo. */
	public VNormalizar(JFrame owner) {
		// The second argument makes the dialog modal, so the owner frame takes no input while it
		// is open.
		super(owner, true);
		setSize(900, 600);
		setEnabled(true);
		setTitle(Messages.get("vNormalizar.titulo"));
		// PosX and PosY are static and are written only by the Cerrar command, so the next dialog
		// opens where the previous one was closed; the first one opens at (0, 0).
		setLocation(PosX, PosY);

		// Crear los elementos de la ventana.
		CrearElementos();			
		
		// Posicionar los elementos
		PosicionarElementos();
				
		// Definir los eventos de la ventana.
		DefinirEventos();
		
		// For a modal dialog setVisible(true) blocks until dispose is called, so every component
		// and listener has to be created and wired before this call.
		setVisible(true);
		setResizable(false);
	}

	/**
	 * Define todos los elementos de la ventana, mediante la creacion de objetos de la
	 * clase corrspondiente.
	 */
	private void CrearElementos() {
		// Fuente a usar en la clase.
		Font f = new Font("Tahoma", Font.PLAIN, 11);
		
		// Definir los botones superiores.
		BDependencias     = new JButton(Messages.get("vNormalizar.btn_dependencias"));
		BDependenciasF    = new JButton(Messages.get("vNormalizar.btn_dependencias_f"));
		BDependenciasM    = new JButton(Messages.get("vNormalizar.btn_dependencias_m"));
		BNormalizar2 	  = new JButton(Messages.get("vNormalizar.btn_normalizar"));
		BNormalizar 	  = new JButton(Messages.get("vNormalizar.btn_normalizar_paso"));
		BCargar           = new JButton(Messages.get("vNormalizar.btn_cargar"));
		BGuardar          = new JButton(Messages.get("vNormalizar.btn_guardar"));
		BGuardar2         = new JButton(Messages.get("vNormalizar.btn_guardar"));
		BAgnadir1 		  = new JButton(Messages.get("boton.incorporar"));
		BAgnadir2 		  = new JButton(Messages.get("boton.incorporar"));
		BAgnadir3 		  = new JButton(Messages.get("boton.incorporar"));
		BBorrar1  		  = new JButton(Messages.get("boton.borrar"));
		BBorrar2  		  = new JButton(Messages.get("boton.borrar"));
		BBorrar3  		  = new JButton(Messages.get("boton.borrar"));
		// Buttons that act on a selected row start disabled. mouseClicked enables them once a row
		// in the matching list is clicked, and the handlers disable them again whenever a reload
		// drops the selection.
		BBorrar1.setEnabled(false);
		BBorrar2.setEnabled(false);
		BBorrar3.setEnabled(false);
		BAgnadir2.setEnabled(false);
		BAgnadir3.setEnabled(false);
		BCerrar           = new JButton(Messages.get("boton.cerrar"));
		BFusionar         = new JButton(Messages.get("vNormalizar.btn_fusionar"));
		BMover            = new JButton(Messages.get("vNormalizar.btn_mover"));
		BFusionar.setEnabled(false);
		BMover.setEnabled(false);
		
		// Definir la fuente.
		BDependenciasF.setFont(f);
		BDependencias.setFont(f);
		BDependenciasM.setFont(f);
		BNormalizar.setFont(f);
		BNormalizar2.setFont(f);
		BCargar.setFont(f);
		BGuardar.setFont(f);
		BGuardar2.setFont(f);
		BAgnadir1.setFont(f);
		BAgnadir2.setFont(f);
		BAgnadir3.setFont(f);
		BBorrar1.setFont(f);
		BBorrar2.setFont(f);
		BBorrar3.setFont(f);
		BCerrar.setFont(f);		
		BFusionar.setFont(f);
		BMover.setFont(f);

		// Definir las listas de datos.
		Tablas = new GUIListaRelacionesN(false);
		// Only the input relations are loaded at start; the normalized list stays empty until a
		// Normalizar command fills it.
		Tablas.Recargar();
		TablasN = new GUIListaRelacionesN(true);
		Atributos = new GUIListaAtributosN();
		AtributosN = new GUIListaAtributosN();
		Ajenas = new GUIListaAjenasN(false);
		AjenasN = new GUIListaAjenasN(true);	

		// Se habilitan los botones.
		BDependenciasF.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
		BDependenciasM.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
		BNormalizar.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
		BNormalizar2.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
	}
	
	/**
	 * Agrega los elementos que componen la vista en su posicion correspondiente.
	 */
	private void PosicionarElementos() {
		// Construir las restricciones exigidas por los diferentes paneles.
		// Restricciones para la fila superior de los botones.
		GridBagConstraints gbc1 = new GridBagConstraints();
		// Constraint objects are shared between containers and components. GridBagLayout copies
		// the constraints when a component is added, so reusing gbc1, gbc2, gbc5 and gbc7 does not
		// link the components together.
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc2p = new GridBagConstraints();
		gbc2p.gridx = 2;
		gbc2p.gridy = 0;
		gbc2p.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para los paneles de entrada y normalizado.
		GridBagConstraints gbc3 = new GridBagConstraints();
		// Both panels start at row 1 and span 10 rows, which leaves row 11 free for the close
		// button below them.
		gbc3.gridx = 0;
		gbc3.gridy = 1;
		gbc3.gridheight = 10;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;
		gbc4.gridy = 1;
		gbc4.gridheight = 10;
		gbc4.fill = GridBagConstraints.BOTH;
		gbc4.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para la fila superior de los paneles.
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 0;
		gbc5.gridy = 0;
		gbc5.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 1;
		gbc6.gridy = 0;
		gbc6.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para las listas de relaciones.
		GridBagConstraints gbc7 = new GridBagConstraints();
		// The relation list spans columns 0 to 1 and rows 1 to 3, and its three buttons sit in
		// column 2 at rows 1, 2 and 3. The attribute list (rows 4 to 6) and the foreign-key list
		// (rows 7 to 9) follow the same pattern. ipadx and ipady add 320 and 100 pixels to each
		// list's preferred size.
		gbc7.gridx = 0;
		gbc7.gridy = 1;
		gbc7.gridwidth = 2;
		gbc7.gridheight = 3;
		gbc7.ipady = 100;
		gbc7.ipadx = 320;
		gbc7.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para los botones incorporar/fusionar/borrar.
		GridBagConstraints gbc82 = new GridBagConstraints();
		gbc82.gridx = 2;
		gbc82.gridy = 1;
		gbc82.fill = GridBagConstraints.HORIZONTAL;
		gbc82.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 2;
		gbc8.gridy = 2;
		gbc8.fill = GridBagConstraints.HORIZONTAL;
		gbc8.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc9 = new GridBagConstraints();
		gbc9.gridx = 2;
		gbc9.gridy = 3;
		// The NORTH anchor keeps the last button of each group at the top of its cell instead of
		// centring it vertically.
		gbc9.anchor = GridBagConstraints.NORTH;
		gbc9.fill = GridBagConstraints.HORIZONTAL;
		gbc9.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para las listas de atributos.
		GridBagConstraints gbc10 = new GridBagConstraints();
		gbc10.gridx = 0;
		gbc10.gridy = 4;
		gbc10.gridwidth = 2;
		gbc10.gridheight = 3;
		gbc10.ipady = 100;
		gbc10.ipadx = 320;
		gbc10.insets = new Insets(5, 5, 5, 5);
		
		// Restricciones para los botones incorporar/mover/borrar.
		GridBagConstraints gbc112 = new GridBagConstraints();
		gbc112.gridx = 2;
		gbc112.gridy = 4;
		gbc112.fill = GridBagConstraints.HORIZONTAL;
		gbc112.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc11 = new GridBagConstraints();
		gbc11.gridx = 2;
		gbc11.gridy = 5;
		gbc11.fill = GridBagConstraints.HORIZONTAL;
		gbc11.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc12 = new GridBagConstraints();
		gbc12.gridx = 2;
		gbc12.gridy = 6;
		gbc12.fill = GridBagConstraints.HORIZONTAL;
		gbc12.anchor = GridBagConstraints.NORTH;
		gbc12.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para las listas de ajenas.
		GridBagConstraints gbc13 = new GridBagConstraints();
		gbc13.gridx = 0;
		gbc13.gridy = 7;
		gbc13.gridwidth = 2;
		gbc13.gridheight = 3;
		gbc13.ipady = 100;
		gbc13.ipadx = 320;
		gbc13.insets = new Insets(5, 5, 5, 5);
		
		// Restricciones para los botones incorporar/borrar.
		GridBagConstraints gbc142 = new GridBagConstraints();
		gbc142.gridx = 2;
		gbc142.gridy = 7;
		gbc142.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc14 = new GridBagConstraints();
		gbc14.gridx = 2;
		gbc14.gridy = 8;
		gbc14.fill = GridBagConstraints.HORIZONTAL;
		gbc14.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc15 = new GridBagConstraints();
		gbc15.gridx = 2;
		gbc15.gridy = 9;
		gbc15.fill = GridBagConstraints.HORIZONTAL;
		gbc15.anchor = GridBagConstraints.NORTH;
		gbc15.insets = new Insets(5, 5, 5, 5);
		
		
		// Restricciones para el botón cerrar.
		GridBagConstraints gbc16 = new GridBagConstraints();
		gbc16.gridx = 0;
		gbc16.gridy = 11;
		gbc16.gridwidth = 2;
		gbc16.insets = new Insets(5, 5, 5, 5);
			
		// Paneles donde se agregan las listas con los datos.
		JPanel panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createTitledBorder(Messages.get("vNormalizar.panel_inicial")));
		panel1.setLayout(new GridBagLayout());
		JPanel panel2 = new JPanel();
		panel2.setBorder(BorderFactory.createTitledBorder(Messages.get("vNormalizar.panel_normalizado")));
		panel2.setLayout(new GridBagLayout());

		// Aniadir los botones al panel de la izquierda.
		panel1.add(BCargar, gbc5);
		panel1.add(BGuardar, gbc6);
		// Áreas de las listas.
		panel1.add(Tablas, gbc7);
		panel1.add(BAgnadir1, gbc82);
		panel1.add(BFusionar, gbc8);
		panel1.add(BBorrar1, gbc9);
		panel1.add(Atributos, gbc10);
		panel1.add(BAgnadir2, gbc112);
		panel1.add(BMover, gbc11);
		panel1.add(BBorrar2, gbc12);
		panel1.add(Ajenas, gbc13);
		// The blank label fills row 7 of column 2, the slot a third button would use, so BAgnadir3
		// and BBorrar3 line up in rows 8 and 9 beside the foreign-key list.
		panel1.add(new JLabel(" "), gbc142);
		panel1.add(BAgnadir3, gbc14);
		panel1.add(BBorrar3, gbc15);
		// Botones en el panel de la derecha.
		panel2.add(BGuardar2, gbc5);
		// Áreas de las listas.
		panel2.add(TablasN, gbc7);
		panel2.add(AtributosN, gbc10);
		panel2.add(AjenasN, gbc13);		

		// Agregar los botones de la fila superior en contenedores.
		Container Normalizares = new Container();
		Normalizares.setLayout(new GridBagLayout());
		Normalizares.add(BNormalizar2, gbc1); 
		Normalizares.add(BNormalizar, gbc2);
		Container Dependencias = new Container();
		Dependencias.setLayout(new GridBagLayout());
		// BDependenciasF goes in column 1 and BDependenciasM in column 2, so column 0 of this
		// container holds nothing.
		Dependencias.add(BDependenciasF, gbc2);
		Dependencias.add(BDependenciasM, gbc2p);
		
		// Posicionar los componentes en la ventana
		setLayout(new GridBagLayout());
		// The top row puts the dependency buttons above the left panel and the normalize buttons
		// above the right panel.
		add(Dependencias, gbc1);
		add(Normalizares, gbc2);
		add(panel1, gbc3);
		add(panel2, gbc4);
		add(BCerrar, gbc16);	
		
	}

	/** Define los eventos para la ventana, y los asigna a cada uno de los
	 * elementos que componen la misma. */
	private void DefinirEventos() {
		// Listas: se definen los eventos y los nombres.
		Tablas.Tabla.addMouseListener(this);
		// mouseClicked compares against these names to tell which table was clicked. AtributosN
		// and AjenasN get no listener, so clicks on them do nothing.
		Tablas.Tabla.setName("Tablas");
		
		Atributos.Tabla.addMouseListener(this);
		Atributos.Tabla.setName("Atributos");
		
		Ajenas.Tabla.addMouseListener(this);
		Ajenas.Tabla.setName("Ajenas");
		
		TablasN.Tabla.addMouseListener(this);
		TablasN.Tabla.setName("TablasN");
		
		// Botones: se definen los eventos y los comandos.
		BDependenciasF.addActionListener(this);
		// Each command string must be exactly the same literal that actionPerformed tests for.
		BDependenciasF.setActionCommand("DependenciasF");

		BDependencias.addActionListener(this);
		BDependencias.setActionCommand("Dependencias");

		BDependenciasM.addActionListener(this);
		BDependenciasM.setActionCommand("DependenciasM");

		BCerrar.addActionListener(this);
		BCerrar.setActionCommand("Cerrar");
		
		BBorrar1.addActionListener(this);
		BBorrar1.setActionCommand("Borrar1");
		
		BBorrar2.addActionListener(this);
		BBorrar2.setActionCommand("Borrar2");
		
		BBorrar3.addActionListener(this);
		BBorrar3.setActionCommand("Borrar3");
		
		BAgnadir1.addActionListener(this);
		BAgnadir1.setActionCommand("Incorporar1");
		
		BAgnadir2.addActionListener(this);
		BAgnadir2.setActionCommand("Incorporar2");
		
		BAgnadir3.addActionListener(this);
		BAgnadir3.setActionCommand("Incorporar3");
		
		BGuardar.addActionListener(this);
		BGuardar.setActionCommand("Guardar");
		
		BGuardar2.addActionListener(this);
		BGuardar2.setActionCommand("Guardar2");
		
		BCargar.addActionListener(this);
		BCargar.setActionCommand("Cargar");
		
		BFusionar.addActionListener(this);
		BFusionar.setActionCommand("Fusionar");
		
		BMover.addActionListener(this);
		BMover.setActionCommand("Mover");
		
		BNormalizar.addActionListener(this);
		BNormalizar.setActionCommand("Normalizar");
		
		BNormalizar2.addActionListener(this);
		BNormalizar2.setActionCommand("Normalizar2");	
	}

	/**
	 * Define el comportamiento de cada uno de los botones al ser pulsados.
	 * 
	 * @param e Evento asociado al click sobre el boton.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are compared with ==. A match depends on getActionCommand returning the same
		// interned literal that was given to setActionCommand, so a command string built at run
		// time with the same text would match no branch.
		String comando = e.getActionCommand();
		
		// Si el boton presionado es DependenciasF.
		if (comando == "DependenciasF") {
			new VDependencias(null);
		}
		// Si el boton presionado es Dependencias.
		else if (comando == "Dependencias") {
			new VDetector(null);
		}
		// Si el boton presionado es DependenciasM.
		else if (comando == "DependenciasM") {
			new VDependenciasM(null);
		}
		// Si el boton presionado es Fusionar relacion.
		else if (comando == "Fusionar") {
			// The relation count is read before and after VListaRelaciones. For example, 3 before
			// and 2 after means a merge happened, so the relation list is reloaded and the detail
			// lists are cleared. An unchanged count leaves all three lists as they were.
			int numTablas = NormaRelacion.numeroDeRelaciones();
			new VListaRelaciones(null, Tablas.ElementoSeleccionado());
			if (NormaRelacion.numeroDeRelaciones() != numTablas) {
				Tablas.Recargar();
				Atributos.Limpiar();
				Ajenas.Limpiar();
				DeshabilitarBotonesDeFila();
			}
		}
		// Si el boton presionado es Mover atributo.
		else if (comando == "Mover") {
			// A relation is selected at this point, because BMover is enabled only by a click on
			// Atributos, and that list is filled only from a relation selected in Tablas.
			NormaRelacion nr = Tablas.ElementoSeleccionado();
			// Attributes and foreign keys are counted together. For example, 4 + 1 = 5 before; if
			// the sum afterwards is 4, something left the relation and both lists are reloaded
			// from nr. BMover is disabled in every case, so a new click on an attribute is needed
			// first.
			int numAtributos = nr.numeroDeAtributos() + nr.numeroDeAjenas();
			new VListaTablas(null, nr, Atributos.ElementoSeleccionado());
			if ((nr.numeroDeAtributos()+nr.numeroDeAjenas()) != numAtributos) {
				Atributos.Recargar(nr);
				Ajenas.Recargar(nr);
			}
			BMover.setEnabled(false);
		}
		// Si el boton presionado es Normalizar.
		else if (comando == "Normalizar") {
			// TablasN is rebuilt from the new result. Its detail lists are cleared because they
			// showed a normalized relation from the previous result.
			Compilador.Normalizar();
			TablasN.Recargar();
			AtributosN.Limpiar();
			AjenasN.Limpiar();
		}
		// Si el boton presionado es Normalizar2.
		else if (comando == "Normalizar2") {
			Compilador.Normalizar2();
			TablasN.Recargar();
			AtributosN.Limpiar();
			AjenasN.Limpiar();
		}
		// Si el boton presionado es Cerrar.
		else if (comando == "Cerrar") {
			// The position is stored before dispose so the next VNormalizar can open at the same
			// place.
			PosX = this.getX();
			PosY = this.getY();
			dispose();
		}
		// Si el boton presionado es Cargar.
		else if (comando == "Cargar") {
			Archivo.CargarEsquema();
			// Loading replaces the relations, so no selection survives. Every button that depends
			// on a selection is disabled, and the four count-dependent buttons are checked again
			// against the new count.
			Tablas.Recargar();
			Atributos.Limpiar();
			Ajenas.Limpiar();
			// Se habilitan los botones.
			BDependenciasF.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BDependenciasM.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BNormalizar.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BNormalizar2.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			
			DeshabilitarBotonesDeFila();
		}
		// Si el boton presionado es Guardar.
		else if (comando == "Guardar") {
			Archivo.GuardarEsquema();
		}
		// Si el boton presionado es Guardar2.
		else if (comando == "Guardar2") {
			Archivo.GuardarEsquemaNormalizado();
		}
		// Si el boton presionado es Incorporar en Tablas.
		else if (comando == "Incorporar1") {
			// The new object is not kept; Tablas.Recargar reads the relation list again. The four
			// count-dependent buttons are enabled without checking the count, unlike after Cargar
			// or Borrar1, and the reload clears the selection, so the row buttons are disabled.
			new NormaRelacion();
			Tablas.Recargar();
			Atributos.Limpiar();
			Ajenas.Limpiar();
			BDependenciasF.setEnabled(true);
			BDependenciasM.setEnabled(true);
			BNormalizar.setEnabled(true);
			BNormalizar2.setEnabled(true);
			DeshabilitarBotonesDeFila();
		}
		// Si el boton presionado es Incorporar en Atributos.
		else if (comando == "Incorporar2") {
			// BAgnadir2 is enabled only by a click on Tablas and is disabled by every reload of
			// that list, so a relation is selected here.
			NormaRelacion nr = Tablas.ElementoSeleccionado();
			nr.CrearAtributo();
			// Reloading the attributes drops their selection, so Borrar2 and Mover are disabled.
			// BAgnadir3 depends on the relation having attributes; for example, going from 0 to 1
			// attribute turns it on.
			Atributos.Recargar(nr);
			BBorrar2.setEnabled(false);
			BMover.setEnabled(false);
			BAgnadir3.setEnabled(nr.numeroDeAtributos()>0);
		}
		// Si el boton presionado es Incorporar en Ajenas.
		else if (comando == "Incorporar3") {
			NormaRelacion nr = Tablas.ElementoSeleccionado();
			int ajenas = nr.numeroDeAjenas();
			new VAjenas(null, nr);
			// The lists are refreshed only if the foreign-key count grew after VAjenas, for
			// example from 1 to 2. If it stays the same, nothing is reloaded and the buttons keep
			// their state.
			if (nr.numeroDeAjenas() > ajenas) {
				Atributos.Recargar(nr);
				Ajenas.Recargar(nr);
				BBorrar2.setEnabled(false);
				BMover.setEnabled(false);
				BBorrar3.setEnabled(false);
				BAgnadir3.setEnabled(nr.numeroDeAtributos()>0);
			}
		}
		// Si el boton presionado es Borrar en Tablas.
		else if (comando == "Borrar1") {
			// The relation is removed by its index in the list, not by object. Afterwards the
			// count is checked again, so deleting the last relation disables the four
			// count-dependent buttons.
			NormaRelacion.BorrarRelacion(Tablas.ElementoSeleccionadoInd());
			Tablas.Recargar();
			Atributos.Limpiar();
			Ajenas.Limpiar();
			BDependenciasF.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BDependenciasM.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BNormalizar.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			BNormalizar2.setEnabled(NormaRelacion.numeroDeRelaciones()>0);
			DeshabilitarBotonesDeFila();
		}
		// Si el boton presionado es Borrar en Atributos.
		else if (comando == "Borrar2") {
			NormaRelacion nr = Tablas.ElementoSeleccionado();
			// Here the attribute is removed by object, taken from the current selection. Both
			// detail lists are then reloaded from nr.
			nr.BorrarAtributo(Atributos.ElementoSeleccionado());
			Atributos.Recargar(nr);
			Ajenas.Recargar(nr);
			BBorrar2.setEnabled(false);
			BMover.setEnabled(false);
			BBorrar3.setEnabled(false);
			BAgnadir3.setEnabled(nr.numeroDeAtributos()>0);
		}
		// Si el boton presionado es Borrar en Ajenas.
		else if (comando == "Borrar3") {
			NormaRelacion nr = Tablas.ElementoSeleccionado();
			// The foreign key is removed by its list index. Only Ajenas is reloaded, and BAgnadir3
			// is checked again against the relation's attribute count.
			nr.BorrarAjena(Ajenas.ElementoSeleccionadoInd());
			Ajenas.Recargar(nr);
			BBorrar3.setEnabled(false);
			BAgnadir3.setEnabled(nr.numeroDeAtributos()>0);
		}
	}

	/**
	 * Disables the buttons that act on a selected row, for after a reload of the relation list
	 * drops the selection.
	 */
	private void DeshabilitarBotonesDeFila() {
		BBorrar1.setEnabled(false);
		BFusionar.setEnabled(false);
		BBorrar2.setEnabled(false);
		BMover.setEnabled(false);
		BBorrar3.setEnabled(false);
		BAgnadir2.setEnabled(false);
		BAgnadir3.setEnabled(false);
	}

	/**
	 * Define el comportamiento de cada una de las tablas al ser clickeadas,
	 * segun el contenido de cada una.
	 * 
	 * @param e Evento o click sobre la lista determinada.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// The cast holds because this listener is added only to the Tabla fields named in
		// DefinirEventos.
		String campo = ((JTable) e.getSource()).getName();

		if (campo == "Tablas") {
			// A click on a relation loads its attributes and foreign keys. Fusionar needs at least
			// two relations, and BAgnadir3 needs the relation to have at least one attribute, so a
			// relation with 0 attributes leaves it off. The attribute and foreign-key row buttons
			// are disabled because those lists were just reloaded with nothing selected.
			if (Tablas.ElementoSeleccionado() == null) {
				return;
			}
			Atributos.Recargar(Tablas.ElementoSeleccionado());
			Ajenas.Recargar(Tablas.ElementoSeleccionado());
			BBorrar1.setEnabled(true);
			BFusionar.setEnabled(NormaRelacion.numeroDeRelaciones()>1);
			BBorrar2.setEnabled(false);
			BMover.setEnabled(false);
			BBorrar3.setEnabled(false);
			BAgnadir2.setEnabled(true);
			BAgnadir3.setEnabled(Tablas.ElementoSeleccionado().numeroDeAtributos()>0);
		}
		else if (campo == "TablasN") {
			// The normalized side only displays data: clicking a relation fills its two detail
			// lists, and no button state changes.
			if (TablasN.ElementoSeleccionado() == null) {
				return;
			}
			AtributosN.Recargar(TablasN.ElementoSeleccionado());
			AjenasN.Recargar(TablasN.ElementoSeleccionado());
		}
		else if (campo == "Atributos") {
			BBorrar2.setEnabled(true);
			// Mover is enabled only when at least two relations exist; with a single relation it
			// stays off even after an attribute is clicked.
			BMover.setEnabled(NormaRelacion.numeroDeRelaciones()>1);
		}
		else if (campo == "Ajenas") {
			NormaRelacion nr;
			// Tablas may have no selected relation when the foreign-key list is clicked. In that
			// case Borrar3 stays off; otherwise it needs at least one foreign key.
			if ((nr = Tablas.ElementoSeleccionado()) == null) {
				BBorrar3.setEnabled(false);
			}
			else {
				BBorrar3.setEnabled(nr.numeroDeAjenas()>0);
			}
		}
	}

	/**
	 * Only mouseClicked carries behaviour; MouseListener requires these four methods, and they are
	 * left empty.
	 */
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

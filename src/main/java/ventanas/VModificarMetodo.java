/*
 * Shows a modal dialog pre-filled with an existing UML method's name, visibility, parameter list
 * and return domain, and writes the edited values back into that method when the user accepts.
 * Parameter additions and removals are made on the scratch method mAux, and the real method only
 * receives them in actulizarDatos after a successful accept. Cancel, Escape or closing the window
 * discard them. The constructor must create the components, lay them out and attach listeners in
 * that order, because each step uses fields set by the one before. Every value that differs from
 * the stored one calls PanelDeUML.cambios(true), and name or domain changes also repaint
 * GUIPaneles.PUML.
 */
package ventanas;

import gui.GUIListaParametros;
import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Dominio;
import welbeVan.Figura;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeUML;

/*
 * Ventana que nos permite modificar el dominio de retorno,
 * el nombre, la visibilidad y los parámetros de un método de una figura UML 
 * en el panel principal del uml
 */

public class VModificarMetodo extends JDialog implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	// Códigos de las teclas para el manejo del teclado
	private static final int TECLA_ENTER = 10; // Tecla Intro
	private static final int TECLA_ESC = 27; // Tecla Escape

	// Referencia a la figura UML a modificar
	private Figura figura;

	// Referencia al método UML a modificar
	private MetodoUML metodo;

	// Paneles que contiene la ventana
	private JPanel PAtributo;
	private JPanel PDominio;
	private JPanel PArgumentos;

	// Radio buttons de la visibilidad
	private JRadioButton RBPublico;
	private JRadioButton RBPrivado;
	private JRadioButton RBProtegido;

	// Botones
	private JButton BCancelar; // Botón que cierra la ventana
	/**
	 * BAgnadir carries the accept label and runs accionAgnadir, BAgregar opens the add-parameter
	 * dialog for mAux, and BBorrar removes the selected parameter from mAux.
	 */
	private JButton BAgnadir;
	private JButton BAgregar;
	private JButton BBorrar;

	// Para dar nombre al método
	private JTextField TFNombre;

	// Es el selector del dominio de retorno del método, sin vector
	private GUISeleccionTipo Dominio;

	// Lista que muestra los argumentos
	private GUIListaParametros LParametros;

	// Método auxiliar para poder borrar o incorporar parámetros
	private MetodoUML mAux;

	/**
	 * @param owner         frame padre de donde se crea la ventana
	 * @param figuraActual  es la figura que se esta modificando
	 * @param metodoActual  es el método que se modificara.
	 */
	public VModificarMetodo(JFrame owner, Figura figuraActual, MetodoUML metodoActual) {

		// Hacemos que se bloquee la ventana anterior que se creo esta
		super(owner, true);

		// The dialog is modal (super(owner, true)), so the final setVisible(true) blocks the
		// caller until one of the actions calls dispose; when the constructor returns, any
		// accepted changes are already in metodo.
		figura = figuraActual;
		metodo = metodoActual;

		// mAux holds only a working parameter list, seeded from the method's clonarParametros
		// result; the list widget and the add and remove actions work on it, and actulizarDatos
		// compares it with the method's own list before writing anything back.
		mAux = new MetodoUML();
		mAux.actualizarParametros(metodo.clonarParametros());

		// The list widget is bound to mAux, and every action that changes mAux follows up with
		// Recargar so the list shows the new contents.
		LParametros = new GUIListaParametros(mAux);

		// Tamaño de la ventana
		this.setSize(350, 390);
		this.setEnabled(true);
		this.setTitle(Messages.get("vModificarMetodo.titulo") + metodo.nombre());// Título de la ventana
		this.setLocationRelativeTo(null);

		// Crea todos los elementos y los posiciona
		this.CrearElementos();
		// Order matters: PosicionarElementos adds the components created in CrearElementos, and
		// DefinirEventos attaches listeners to them, so swapping these calls would use fields that
		// are still null.
		this.PosicionarElementos();
		this.DefinirEventos();

		// Visualiza la ventana
		this.setVisible(true);
	}

	/**
	 * Crea todos los elementos de la ventana
	 */
	private void CrearElementos() {

		// Crea el textfield del nombre y pondremos el nombre del método que queremos
		// modificar
		TFNombre = new JTextField();
		TFNombre.setText(metodo.nombre());

		// Elemento que selecciona el dominio de retorno
		// Se pondrá como predeterminado el tipo que tiene el metodo en ese momento
		Dominio = new GUISeleccionTipo(true);
		// The selector starts on the method's current return domain, so accepting without touching
		// it leaves the domain alone, because accionAgnadir only writes it when the selection
		// differs.
		Dominio.SeleccionarElemento(metodo.dominioRetorno());

		// Creación de los paneles
		PAtributo = new JPanel();
		PAtributo.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_metodo")));
		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_dominio")));
		PArgumentos = new JPanel();
		PArgumentos.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_argumentos")));

		// Crear los RadioButtons de la visibilidad del metodo
		RBPublico = new JRadioButton(Messages.get("vModificarAtributo.rb_publico"));
		RBProtegido = new JRadioButton(Messages.get("vModificarAtributo.rb_protegido"));
		RBPrivado = new JRadioButton(Messages.get("vModificarAtributo.rb_privado"));

		// Seleccionamos el RadioButtons que sea público del grupo de RadioButtons
		RBPublico.setSelected(true);

		// Agrupamos los RadioButtons en un RadiosButtons estándar
		ButtonGroup BGTipo = new ButtonGroup();
		BGTipo.add(RBPublico);
		BGTipo.add(RBProtegido);
		// All three buttons must be in the group before the selection below, so that selecting one
		// clears the others and replaces the Public default; visibility codes are 0 public, 1
		// protected and any other value private, the same mapping actulizarDatos writes back.
		BGTipo.add(RBPrivado);

		// Seleccionamos el RadioButton que tenga el método
		if (metodo.visibilidad() == MetodoUML.PUBLICO) {
			RBPublico.setSelected(true);
		} else if (metodo.visibilidad() == MetodoUML.PROTEGIDO) {
			RBProtegido.setSelected(true);
		} else {
			RBPrivado.setSelected(true);
		}

		// Creación de los botones
		BCancelar = new JButton(Messages.get("boton.cancelar"));
		BAgnadir = new JButton(Messages.get("boton.aceptar"));
		BBorrar = new JButton(Messages.get("boton.borrar"));
		BAgregar = new JButton(Messages.get("boton.incorporar"));

		// Recarga la lista de argumentos
		LParametros.Recargar();

	}

	/**
	 * Posiciona los elementos de la ventana
	 */
	private void PosicionarElementos() {
		// Indicamos que se posicione los componentes con el gestor
		// GridBagLayout con la clase GridBagConstraints
		this.setLayout(new GridBagLayout());

		// Indicamos que se posicione los componentes con una cuadrícula de 2 filas y 3
		// columnas
		PAtributo.setLayout(new GridLayout(2, 3));

		// The 2x3 grid fills row by row: the name label and an empty label pad the first row so
		// the text field lands in the third column, and the second row holds the visibility
		// buttons in the order public, private, protected.
		PAtributo.add(new JLabel(Messages.get("vModificarAtributo.lbl_nombre")));
		PAtributo.add(new JLabel(""));
		PAtributo.add(TFNombre);
		PAtributo.add(RBPublico);
		PAtributo.add(RBPrivado);
		PAtributo.add(RBProtegido);

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcAtributo = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcAtributo.gridx = 0;
		gbcAtributo.gridy = 0;
		gbcAtributo.anchor = GridBagConstraints.WEST;
		gbcAtributo.fill = GridBagConstraints.HORIZONTAL;// Si sobra espacio se expande en horizontal
		gbcAtributo.insets = new Insets(5, 5, 5, 5);// Espacio arriba, izq, abajo, der

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcBoton = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcBoton.gridx = 0;
		// gbcBoton is shared by the accept and cancel buttons; this works because each button sits
		// alone in its own container, so both take cell 0,0 of that container.
		gbcBoton.gridy = 0;
		gbcBoton.insets = new Insets(5, 5, 5, 5);// Espacio arriba, izq, abajo, der

		// Incorporamos el panel atributo con las restricciones creadas anteriormente
		add(PAtributo, gbcAtributo);

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcLParametros = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcLParametros.gridx = 0;
		gbcLParametros.gridy = 0;

		// Establecer el tamaño, en este caso ocupara las dos columnas
		gbcLParametros.gridwidth = 2;

		// establecer el tamaño del componente
		gbcLParametros.ipadx = 220;
		// The list spans both columns of PArgumentos (gridwidth 2) so the add and remove buttons
		// on row 1 sit side by side beneath it, and the internal padding enlarges it by 220 by 70
		// pixels.
		gbcLParametros.ipady = 70;

		gbcLParametros.insets = new Insets(5, 5, 5, 5);

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcBAgregar = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcBAgregar.gridx = 0;
		gbcBAgregar.gridy = 1;
		gbcBAgregar.insets = new Insets(5, 5, 5, 5);

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcBBorrar = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcBBorrar.gridx = 1;
		gbcBBorrar.gridy = 1;
		gbcBBorrar.insets = new Insets(5, 5, 5, 5);

		PArgumentos.setLayout(new GridBagLayout());
		PArgumentos.add(LParametros, gbcLParametros);
		PArgumentos.add(BAgregar, gbcBAgregar);
		PArgumentos.add(BBorrar, gbcBBorrar);

		// Variable con los atributos de posición y tamaño
		GridBagConstraints gbcArgumentos = new GridBagConstraints();

		// Indicamos la posición en la columna y la fila
		gbcArgumentos.gridx = 0;
		// The dialog's main grid is a single column of four rows: name and visibility on row 0,
		// arguments on row 1, return domain on row 2 and the accept and cancel buttons on row 3.
		gbcArgumentos.gridy = 1;
		gbcArgumentos.anchor = GridBagConstraints.WEST;
		gbcArgumentos.fill = GridBagConstraints.HORIZONTAL;// Si sobra espacio se expande en horizontal
		gbcArgumentos.insets = new Insets(5, 5, 5, 5);// Espacio arriba, izq, abajo, der

		// Incorporamos el panel PArgumentos con las restricciones creadas
		// anteriormente
		add(PArgumentos, gbcArgumentos);

		// Indicamos la posición en la columna y la fila
		GridBagConstraints gbcDominio = new GridBagConstraints();

		gbcDominio.gridx = 0;
		gbcDominio.gridy = 2;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);

		// Se incorpora el selector de dominio a su panel
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);
		add(PDominio, gbcDominio);

		// Creamos un contenedor donde posicionaremos a los botones con 2 cuadrícula de
		// 1 fila y 2 columnas
		Container panelBotones = new Container();
		// Each button gets its own GridBagLayout container inside this 1x2 grid, so it keeps its
		// natural size, centred in its half, instead of stretching to fill the cell.
		panelBotones.setLayout(new GridLayout(1, 2));

		// Contenedor donde estará el botón agnadir
		Container contenedorAgnadir = new Container();
		contenedorAgnadir.setLayout(new GridBagLayout());
		contenedorAgnadir.add(BAgnadir, gbcBoton);

		// Contenedor donde estará el botón cancelar
		Container contenedorCancelar = new Container();
		contenedorCancelar.setLayout(new GridBagLayout());
		contenedorCancelar.add(BCancelar, gbcBoton);

		// Añadimos los sub-contenedor al panel que ya estaba
		panelBotones.add(contenedorAgnadir);
		panelBotones.add(contenedorCancelar);

		// Indicamos la posición en la columna y la fila
		GridBagConstraints gbcBotones = new GridBagConstraints();

		gbcBotones.gridx = 0;
		gbcBotones.gridy = 3;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);

		// Incorporarlos al panel con las restricciones creadas anteriormente
		this.add(panelBotones, gbcBotones);

	}

	/**
	 * Definición de los eventos de todos los elementos de la ventana
	 */
	private void DefinirEventos() {
		// actionPerformed dispatches on these command strings, so each one must match the literal
		// it is compared with there.
		this.addWindowListener(new ManejadorVentana());

		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Terminar");
		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");
		BBorrar.addActionListener(this);
		BBorrar.setActionCommand("Borrar");
		BAgregar.addActionListener(this);
		BAgregar.setActionCommand("Agregar");

		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		// Only the name field gets the key listener, so Enter and Escape act only while that field
		// has focus.
		TFNombre.addKeyListener(this);
	}

	/**
	 * Método que realiza la recarga de los dominios
	 */
	public void recargarDominios() {
		// Replaces the return-domain selector with a newly built one after VDominios or a new
		// DECIMAL domain; the replacement needs its listener and action command attached again,
		// and the Dominio field now points at it, so later reads in actionPerformed and
		// accionAgnadir use the new instance.
		PDominio.removeAll();

		// Pone el elemento que va a seleccionar el dominio de retorno sin vector
		Dominio = new GUISeleccionTipo(true);
		// The new selector starts on the method's stored return domain, not on whatever the old
		// selector showed.
		Dominio.SeleccionarElemento(metodo.dominioRetorno());

		// Le asigna un evento que le indica que el elemento seleccionado ha cambiado
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		// Indicamos la posición en la columna y la fila
		GridBagConstraints gbcDominio = new GridBagConstraints();

		gbcDominio.gridx = 0;
		gbcDominio.gridy = 2;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);

		// Se incorpora el selector de dominio a su panel
		PDominio.setLayout(new GridLayout(1, 1));
		PDominio.add(Dominio);
		add(PDominio, gbcDominio);

		this.setVisible(true);
	}

	/*
	 * Manejador de eventos usado cuando se cierra una ventana del sistema al clickar
	 * en la x
	 */
	public class ManejadorVentana extends WindowAdapter {
		/**
		 * Closing with the window's X follows the same path as Cancel, so edits held in mAux and
		 * in the fields are discarded.
		 */
		public void windowClosing(WindowEvent e) {
			accionTerminar();
		}
	}

	/*
	 * Es cuando se quiere aceptar la modificación del metodo. Se cambia el dominio
	 * de retorno si es distinto y se comprobará que ningún otro metodo tiene el
	 * nuevo nombre. Si lo tiene se mostrará un error, sino seguirá adelante y se
	 * cambiará el metodo con los nuevos datos
	 */
	private void accionAgnadir() {

		// Runs before any check, so it happens even when the name is empty or later rejected; with
		// an empty name nothing else is done and the dialog stays open.
		Figura.Clonar();

		// Si el nombre del metodo es distinto de cadena vacía
		if (!TFNombre.getText().equals("")) {

			// Comprobamos que el nombre del dominio sea distinto antes de asignarlo
			if (!metodo.dominioRetorno().equals(Dominio.ElementoSeleccionado())) {
				// The return domain is written as soon as it differs, before the name is checked,
				// so it stays changed even if the new name is then refused and the dialog remains
				// open.
				metodo.cambiarDominioRetorno(Dominio.ElementoSeleccionado());
				PanelDeUML.cambios(true);
				GUIPaneles.PUML.repaint();
			}

			// Comprobamos que el nombre del metodo sea distinto antes de asignarlo
			if (!metodo.nombre().equals(TFNombre.getText())) {

				// Comprobamos que no existe ya un método con ese nombre
				if (figura.existeMetodo(TFNombre.getText())) {
					// A clashing name keeps the dialog open without calling actulizarDatos, so
					// visibility and parameter edits are not yet applied; the user can correct the
					// name and accept again.
					this.error(Messages.get("vCrearMetodo.error.mismo_nombre"));
				} else {
					metodo.cambiarNombre(TFNombre.getText());
					PanelDeUML.cambios(true);
					GUIPaneles.PUML.repaint();
					// Actualizamos los datos y se sale de la ventana
					actulizarDatos();
				}
			} else {
				// Actualizamos los datos y se sale de la ventana
				actulizarDatos();
			}
		}
	}

	/*
	 * Sale de la ventana sin realizar ningún cambio en el modelo UML
	 */
	private void accionTerminar() {
		// Clears PanelDeUML.prueba and closes; metodo is not written on this path, and the
		// parameter edits in mAux go with the dialog.
		PanelDeUML.prueba = null;
		dispose();
	}

	/*
	 * Borra el argumento escogido
	 */
	private void accionBorrar() {
		ParametroUML p;

		// Does nothing when no parameter is selected; a removal only affects mAux until the user
		// accepts.
		if ((p = LParametros.ElementoSeleccionado()) != null) {
			mAux.eliminarParametro(p);
			LParametros.Recargar();
		}
	}

	/*
	 * Actualiza los datos que tiene el metodo y comprueba si ha habido modificación
	 * en los datos de la visibilidad del metodo entonces activará la señal de que
	 * han habido cambios en el modelo UML y se actualizará al salir de la ventana
	 */
	public void actulizarDatos() {
		// Actualizamos los datos de la visibilidad del metodo
		if (RBPublico.isSelected()) {
			// The change flag is raised only when the stored code differs, but the code is written
			// either way; for example a method with visibility 2 and Protected selected flags a
			// change and stores 1.
			if (metodo.visibilidad() != MetodoUML.PUBLICO) {
				PanelDeUML.cambios(true);
			}
			metodo.cambiarVisibilidad(MetodoUML.PUBLICO);
		} else if (RBProtegido.isSelected()) {
			if (metodo.visibilidad() != MetodoUML.PROTEGIDO) {
				PanelDeUML.cambios(true);
			}
			metodo.cambiarVisibilidad(MetodoUML.PROTEGIDO);
		} else {
			if (metodo.visibilidad() != MetodoUML.PRIVADO) {
				PanelDeUML.cambios(true);
			}
			metodo.cambiarVisibilidad(MetodoUML.PRIVADO);
		}

		// Comprobamos si hay cambios en la lista enlazada que contiene los parámetros
		if (MetodoUML.sonDistintos(mAux.clonarParametros(), metodo.clonarParametros())) {
			// Reached only when sonDistintos finds the fresh copies of both lists different; the
			// method then gets a new clonarParametros result from mAux, and the change flag is
			// raised only in that case.
			metodo.actualizarParametros(mAux.clonarParametros());
			PanelDeUML.cambios(true);
		}

		// Salimos de la ventana
		dispose();
	}

	/*
	 * Recibe los eventos de los botones y del selector de dominio
	 */
	public void actionPerformed(ActionEvent e) {

		String comando = e.getActionCommand();

		// Dispatches on the command strings set in DefinirEventos and recargarDominios.
		if (comando == "Incorporar") {
			accionAgnadir();

		} else if (comando == "Terminar") {
			accionTerminar();

		} else if (comando == "Dominio") {
			int indice = Dominio.getSelectedIndex();
			String nombreSeleccion = Dominio.ElementoSeleccionado();

			// Selector index 1 opens the VDominios dialog; after it returns, the selector is
			// rebuilt and reset to the method's current return domain.
			if (indice == 1) {
				new VDominios(null);
				this.recargarDominios();

			} else if (nombreSeleccion.equals("DECIMAL")) {
				// VDecimal asks for precision and scale; for example precision 10 and scale 2 give
				// the name DECIMAL(10,2) and type Decimal(10,2), which AgnadeDominio registers
				// before the rebuilt selector selects it. If VDecimal is not confirmed, the
				// selection returns to the method's current return domain.
				VDecimal vDecimal = new VDecimal(null);
				if (vDecimal.Confirmado) {
					String nombreDominio = "DECIMAL(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
					String tipoStr = "Decimal(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
					Dominio d = new Dominio(nombreDominio, tipoStr, vDecimal.Precision, vDecimal.Escala);
					d.AgnadeDominio();
					recargarDominios();
					Dominio.SeleccionarElemento(nombreDominio);
				} else {
					Dominio.SeleccionarElemento(metodo.dominioRetorno());
				}
			}

		} else if (comando == "Agregar") {
			// VCrearParametro is given mAux rather than metodo, and the list is reloaded once the
			// dialog returns.
			new VCrearParametro(null, mAux);
			LParametros.Recargar();

		} else if (comando == "Borrar") {
			accionBorrar();
		}
	}

	/*
	 * Recibe los eventos de las teclas dentro de la ventana para activar las
	 * acciones correspondientes
	 */
	public void keyPressed(KeyEvent e) {

		// Comprobamos la tecla pulsada y realizamos la acción asociada
		int codigo = e.getKeyCode();
		// Enter acts like the accept button and Escape like Cancel.
		if (codigo == TECLA_ENTER) {
			accionAgnadir();
		} else if (codigo == TECLA_ESC) {
			accionTerminar();
		}

	}

	/**
	 * Only keyPressed reacts; released and typed events are ignored.
	 */
	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {

	}

	/**
	 * @param s Mensaje de error
	 */
	public void error(String s) {
		// A null parent places the message centred on the screen rather than over this dialog.
		JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return Evento de pulsar y seleccionar un textfield
	 */
	private FocusListener nuevoFocus() {

		// The returned listener selects the whole text of the JTextField that gains focus, so
		// typing replaces the old value; it casts the event source, so it only suits text fields.
		return new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				// Selecciona todo el contenido del campo
				JTextField t = (JTextField) e.getSource();
				t.selectAll();
			}
		};
	}
}

/*
 * Modal yes/no dialog shown before exiting, starting a new diagram or opening one while there may
 * be unsaved work. The action code passed to the constructor decides what Yes or No does once the
 * dialog closes. Yes saves first and continues only if saving was not cancelled, while No
 * continues without saving. Closing the window or pressing Escape cancels and records this in a
 * static flag, which the caller reads through haCancelado after the constructor returns.
 */
package ventanas;

import welbeVan.Archivo;
import welbeVan.Icono;
import welbeVan.Messages;
import welbeVan.Notacion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Muestra la ventana de pregunta cuando se intenta salir del programa o nuevo
 * diagrama sin guardar
 * 
 */
public class VSalir extends JDialog implements ActionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	protected static final String EVT_SI = "evtSi";
	protected static final String EVT_NO = "evtNo";

	// Teclas
	private static final int TECLA_ENTER = KeyEvent.VK_ENTER;
	private static final int TECLA_ESC = KeyEvent.VK_ESCAPE;

	// Tipo de accion que se quiere realizar
	public static final int SALIR = 0;
	public static final int NUEVO = 1;
	public static final int ABRIR = 2;

	// --- Botones
	private JButton BSi;
	private JButton BNo;

	// --- Etiquetas
	private JLabel LTitulo;

	// Tipo de accion a realizar
	private int Accion;

	// Indica si el usuario ha cancelado la operacion
	private static boolean cancelado;

	/**
	 * accion should be SALIR, NUEVO or ABRIR; with any other value Yes only saves and closes the
	 * dialog, and No leaves the dialog open.
	 */
	public VSalir(JFrame padre, int accion) {
		// la ventana es modal, es decir, hasta que no se cierre esta no se
		// seguira ejecutando el main
		super(padre, true);

		// Tipo de accion a realizar
		Accion = accion;

		this.setSize(350, 90);
		this.setEnabled(true);

		this.setTitle(Messages.get("salir.titulo"));
		this.setLocationRelativeTo(null);

		this.setLayout(new GridBagLayout());

		this.setResizable(false);

		// Estado de la operacion
		cancelado = false;

		// Crear y posicionar elementos
		CrearElementos();
		PosicionarElementos();

		// Definir actionCommand y eventos
		DefinirEventos();

		// Mostrar ventana creada
		this.setVisible(true);
	}

	/**
	 * Inicializa y configura todos los elementos de la vista.
	 */
	private void CrearElementos() {
		BSi = new JButton(Messages.get("salir.si"));
		BNo = new JButton(Messages.get("salir.no"));

		LTitulo = new JLabel(Messages.get("salir.mensaje"));
	}

	/**
	 * Define el layout de los elementos en la vista.
	 */
	private void PosicionarElementos() {
		GridBagConstraints gbcLTitulo = new GridBagConstraints();
		gbcLTitulo.gridx = 0;
		gbcLTitulo.gridy = 0;
		// The label spans columns 0 to 4, the same range the two buttons occupy.
		gbcLTitulo.gridwidth = 5;
		gbcLTitulo.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBSi = new GridBagConstraints();
		gbcBSi.gridx = 0;
		gbcBSi.gridy = 1;
		gbcBSi.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBNo = new GridBagConstraints();
		gbcBNo.gridx = 4;
		gbcBNo.gridy = 1;
		// The 165-pixel left inset pushes No away from Yes; the empty columns 1 to 3 take no
		// width.
		gbcBNo.insets = new Insets(5, 165, 5, 5);

		this.add(LTitulo, gbcLTitulo);
		this.add(BSi, gbcBSi);
		this.add(BNo, gbcBNo);
	}

	/**
	 * Define los eventos de los elementos.
	 */
	private void DefinirEventos() {
		BSi.setActionCommand(EVT_SI);
		BSi.addActionListener(this);

		BNo.setActionCommand(EVT_NO);
		BNo.addActionListener(this);

		// Teclas
		BSi.addKeyListener(this);
		// The key listeners are on the buttons, so Escape is only noticed while one of the buttons
		// has focus.
		BNo.addKeyListener(this);

		// Closing through the title bar goes through ManejadorVentana and counts as a cancel.
		this.addWindowListener(new ManejadorVentana());
	}

	/**
	 * Administra los eventos producidos por la ventana.
	 */
	public class ManejadorVentana extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			AccionCancelar();
		}
	}

	private void AccionSi() {
		// The dialog closes before saving. If Archivo reports that the save was cancelled, nothing
		// more happens and haCancelado still returns false.
		this.dispose();
		Archivo.Guardar();

		// Accion segun el tipo de accion
		if (!Archivo.cancelado()) {
			if (Accion == SALIR) {
				// The user's icons and notations are stored before exiting, the same steps that
				// AccionNo takes.
				Icono.GuardarIconosDelUsuario();
				Notacion.GuardarNotacionesDelUsuario();
				System.exit(0);

			} else if (Accion == NUEVO) {
				Archivo.Nuevo();

			} else if (Accion == ABRIR) {
				Archivo.Cargar();
			}
		}
	}

	private void AccionNo() {
		// Accion segun el tipo de accion
		if (Accion == SALIR) {
			Icono.GuardarIconosDelUsuario();
			Notacion.GuardarNotacionesDelUsuario();
			System.exit(0);
		}

		else if (Accion == NUEVO) {
			this.dispose();
			Archivo.Nuevo();

		} else if (Accion == ABRIR) {
			this.dispose();
			Archivo.Cargar();
		}
	}

	private void AccionCancelar() {
		// The flag is set before dispose so that it is already in place when the modal constructor
		// returns to the caller.
		cancelado = true;
		this.dispose();
	}

	/**
	 * Indica si el usuario ha cancelado la operacion
	 * 
	 * @return Si se ha cancelado
	 */
	public static boolean haCancelado() {
		// Because the flag is static, it reflects the most recently shown dialog, and each new
		// dialog resets it to false.
		return cancelado;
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

		if (comando == EVT_SI)
			AccionSi();

		else if (comando == EVT_NO)
			AccionNo();
	}

	/**
	 * Detecta y atiende el evento de pulsado una tecla.
	 * 
	 * @param e
	 *            Evento producido
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();

		// Only Escape is handled; every other key, Enter included, is ignored here.
		if (codigo == TECLA_ESC) {
			AccionCancelar();
		}
	}

	/**
	 * Detecta y atiende el evento de liberar la tecla.
	 * 
	 * @param e
	 *            Evento producido
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Detecta y atiende el evento de pulsar y soltar la tecla.
	 * 
	 * @param e
	 *            Evento producido
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

}

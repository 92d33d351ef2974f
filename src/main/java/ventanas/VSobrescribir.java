/*
 * Modal yes/no dialog asking whether an existing file, named in the message, may be overwritten.
 * The answer is not returned. Instead, the button handlers write it to the static
 * Dominio.respuesta before the dialog closes. The caller reads it once the constructor returns,
 * since the constructor blocks while the modal dialog is shown.
 */
package ventanas;

import welbeVan.Dominio;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Muestra la ventana para preguntar si se quiere sobrescribir el archivo
 * 
 */
public class VSobrescribir extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected static final String EVT_SI = "evtSi";
	protected static final String EVT_NO = "evtNo";

	// Tipo de accion que se quiere realizar
	public static final int SALIR = 0;
	public static final int NUEVO = 1;
	public static final int ABRIR = 2;

	// --- Botones
	private JButton BSi;
	private JButton BNo;

	// --- Etiquetas
	private JLabel LTitulo;

	// Nombre del archivo
	private String Nombre;

	/**
	 * nombre is shown in bold inside the message, so it is stored before CrearElementos builds the
	 * label.
	 */
	public VSobrescribir(JFrame padre, String nombre) {
		// la ventana es modal, es decir, hasta que no se cierre esta no se
		// seguira ejecutando el main
		super(padre, true);

		// Nombre del archivo
		Nombre = nombre;

		this.setSize(450, 160);
		this.setEnabled(true);

		this.setTitle(Messages.get("vSobrescribir.titulo"));
		this.setLocationRelativeTo(null);

		this.setLayout(new GridBagLayout());

		this.setResizable(false);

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
		BSi = new JButton(Messages.get("boton.si"));
		BNo = new JButton(Messages.get("boton.no"));

		// The html wrapper makes the label show the bold name and the br line breaks, so the
		// message spans several lines inside the fixed 450 by 160 window.
		LTitulo = new JLabel("<html>" + Messages.get("vSobrescribir.mensaje1a") 
				+ " '<b>" + Nombre + "</b>' " + Messages.get("vSobrescribir.mensaje1b") + "<br>"
				+ Messages.get("vSobrescribir.mensaje2") + "<br>" 
				+ Messages.get("vSobrescribir.mensaje3") + "<br><br>" 
				+ Messages.get("vSobrescribir.pregunta") + "</html>");
	}

	/**
	 * Define el layout de los elementos en la vista.
	 */
	private void PosicionarElementos() {
		
		GridBagConstraints gbcLTitulo = new GridBagConstraints();
		gbcLTitulo.gridx = 0;
		gbcLTitulo.gridy = 0;
		gbcLTitulo.gridwidth = 5;
		gbcLTitulo.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBSi = new GridBagConstraints();
		gbcBSi.gridx = 0;
		gbcBSi.gridy = 1;
		gbcBSi.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBNo = new GridBagConstraints();
		gbcBNo.gridx = 4;
		gbcBNo.gridy = 1;
		// No is pushed right by a 165-pixel left inset, while columns 1 to 3 stay empty and take
		// no width.
		gbcBNo.insets = new Insets(5, 165, 5, 5);

		this.add(LTitulo, gbcLTitulo);
		this.add(BSi, gbcBSi);
		this.add(BNo, gbcBNo);
	}

	/**
	 * Define los eventos de los elementos.
	 */
	private void DefinirEventos() {
		// Each button carries its own command string, which actionPerformed compares against the
		// same constants.
		BSi.setActionCommand(EVT_SI);
		BSi.addActionListener(this);

		BNo.setActionCommand(EVT_NO);
		BNo.addActionListener(this);

		// Cerrar la ventana equivale a no
		this.addWindowListener(new ManejadorVentana());
	}

	/**
	 * Administra los eventos producidos por la ventana.
	 */
	public class ManejadorVentana extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			AccionNo();
		}
	}

	private void AccionSi() {
		// Pulsado SI, sobreescribir
		Dominio.respuesta = true;
		this.dispose();
	}

	private void AccionNo() {
		// Pulsado NO, no sobreescribir
		Dominio.respuesta = false;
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

		// Any command other than the two button constants leaves respuesta unchanged.
		if (comando == EVT_SI)
			AccionSi();

		else if (comando == EVT_NO)
			AccionNo();
	}

}

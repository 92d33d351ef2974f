/*
 * Modal dialog asking for the name under which the current notation is saved, with a text field
 * and accept and cancel buttons. It reports the answer through the static nombre: the typed name,
 * without surrounding blanks, after accept, and "" after cancel or closing the window. Because the
 * constructor shows the modal dialog, it returns only after a button or the window close disposes
 * it, so the caller can read nombre straight after construction. The name becomes a file name
 * (notaciones/<nombre>.not).
 */
package ventanas;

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
import javax.swing.JTextField;

public class VNombre extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	//constantes de eventos
	protected static final String EVT_ACEPTAR = "evtAceptar";
	protected static final String EVT_CANCELAR = "evtCancelar";
	
	private JTextField TFNombre;
	private JButton 
		BAceptar, BCancelar;
	
	/**
	 * Static and shared by all instances; each construction resets it to "", so only an accepted
	 * name leaves it non-empty.
	 */
	public static String nombre;
	
	public VNombre(JFrame ventanaPrincipal) {
		// A modal dialog, so the setVisible(true) at the end of the constructor blocks until
		// dispose is called.
		super(ventanaPrincipal, true);
		nombre = "";
		this.setSize(320, 130);
		this.setEnabled(true);
		this.setTitle(Messages.get("vNombre.titulo"));        
		this.setLocationRelativeTo(null);
		this.setLayout(new GridBagLayout());
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The components must exist before PosicionarElementos adds them and before
		// DefinirEventos wires them.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		this.setVisible(true);
	}
	
	private void CrearElementos(){
		TFNombre = new JTextField(15);
		BAceptar = new JButton(Messages.get("boton.aceptar"));
		BCancelar = new JButton(Messages.get("boton.cancelar"));
	}
	
	private void PosicionarElementos(){
		GridBagConstraints gbcLNombre = new GridBagConstraints();
		gbcLNombre.gridx = 0;
		gbcLNombre.gridy = 0;
		gbcLNombre.anchor = GridBagConstraints.EAST;
		gbcLNombre.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbcTFNombre = new GridBagConstraints();
		gbcTFNombre.gridx = 1;
		gbcTFNombre.gridy = 0;
		gbcTFNombre.fill = GridBagConstraints.HORIZONTAL;
		gbcTFNombre.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbcBAceptar = new GridBagConstraints();
		gbcBAceptar.gridx = 0;
		gbcBAceptar.gridy = 1;
		gbcBAceptar.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbcBCancelar = new GridBagConstraints();
		gbcBCancelar.gridx = 1;
		gbcBCancelar.gridy = 1;
		gbcBCancelar.anchor = GridBagConstraints.EAST;
		gbcBCancelar.insets = new Insets(5,5,5,5);
		
		this.add(new JLabel(Messages.get("vNombre.lbl_nombre")), gbcLNombre);
		this.add(TFNombre, gbcTFNombre);
		this.add(BAceptar, gbcBAceptar);
		this.add(BCancelar, gbcBCancelar);
	}
	
	private void DefinirEventos(){
		//asignar comando de acción a los botones
		BAceptar.setActionCommand(EVT_ACEPTAR);
		//registrar el escuchador de acciones
		BAceptar.addActionListener(this);
		
		//Enter en el campo de texto equivale a aceptar
		TFNombre.setActionCommand(EVT_ACEPTAR);
		TFNombre.addActionListener(this);
		
		//asignar comando de acción a los botones
		BCancelar.setActionCommand(EVT_CANCELAR);
		//registrar el escuchador de acciones
		BCancelar.addActionListener(this);
		
		//cerrar la ventana equivale a cancelar
		this.addWindowListener(new ManejadorVentana());
	}
	
	//manejador de cerrar la ventana
	public class ManejadorVentana extends WindowAdapter { 
		public void windowClosing (WindowEvent e) {
			AccionCancelar();
		} 
	}
	
	private void AccionAceptar(){
		nombre = TFNombre.getText().trim();
		this.dispose();
	}
	
	private void AccionCancelar(){
		// The empty string tells the caller that no name was given.
		nombre = "";
		this.dispose();
	}	

	@Override
	public void actionPerformed(ActionEvent e) {
		//obtener el comando de la acción
		String comando = e.getActionCommand();
		//realizar acción según el botón pulsado
		if(comando == EVT_ACEPTAR)
			AccionAceptar();
		else if(comando == EVT_CANCELAR)
			AccionCancelar();
	}
}

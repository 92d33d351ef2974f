/*
 * Modal yes/no dialog asking whether to overwrite a named file, which reports the answer through
 * the static nombre: it keeps the file name on Yes and is cleared to "" on No or closing the window.
 * Because the constructor shows the modal dialog, it returns only after it is disposed, so the caller
 * can read nombre straight after construction.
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

public class VReescribir extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	//constantes de eventos
	protected static final String EVT_SI = "evtSi";
	protected static final String EVT_NO = "evtNo";
	
	private JButton 
		BSi, BNo;
	
	/**
	 * Static and shared by all instances; each construction overwrites it with the new file name.
	 */
	public static String nombre;
	
	public VReescribir(JFrame ventanaPrincipal, String nombreFichero) {
		// A modal dialog with an owner, so the setVisible(true) at the end of the constructor
		// blocks until dispose is called.
		super(ventanaPrincipal, true);
		nombre = nombreFichero;
		this.setSize(350, 90);
		this.setEnabled(true);
		this.setTitle(Messages.get("vReescribir.titulo"));        
		this.setLocationRelativeTo(null);
		this.setLayout(new GridBagLayout());
		this.setResizable(false);
		// The buttons must exist before PosicionarElementos adds them and before DefinirEventos
		// wires them.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		this.setVisible(true);
	}
	
	private void CrearElementos(){
		BSi = new JButton(Messages.get("boton.si"));
		BNo = new JButton(Messages.get("boton.no"));
	}
	
	private void PosicionarElementos(){
		GridBagConstraints gbcLTitulo = new GridBagConstraints();
		gbcLTitulo.gridx = 0;
		gbcLTitulo.gridy = 0;
		gbcLTitulo.gridwidth = 5;
		gbcLTitulo.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbcBSi = new GridBagConstraints();
		gbcBSi.gridx = 0;
		gbcBSi.gridy = 1;
		gbcBSi.insets = new Insets(5,5,5,5);
		
		GridBagConstraints gbcBNo = new GridBagConstraints();
		gbcBNo.gridx = 4;
		gbcBNo.gridy = 1;
		// The 165 px left inset pushes No toward the right edge, away from Si in column 0, within
		// the fixed 350-pixel width.
		gbcBNo.insets = new Insets(5,165,5,5);
		
		// The question text includes nombre, which the constructor sets before this runs.
		this.add(new JLabel(Messages.get("vReescribir.pregunta") + " '" + nombre + "'?"), gbcLTitulo);
		this.add(BSi, gbcBSi);
		this.add(BNo, gbcBNo);
	}
	
	private void DefinirEventos(){
		//asignar comando de acción a los botones
		BSi.setActionCommand(EVT_SI);
		//registrar el escuchador de acciones
		BSi.addActionListener(this);
		
		//asignar comando de acción a los botones
		BNo.setActionCommand(EVT_NO);
		
		//registrar el escuchador de acciones
		BNo.addActionListener(this);
		
		//cerrar la ventana equivale a no
		this.addWindowListener(new ManejadorVentana());
	}
	
	//manejador de cerrar la ventana
	public class ManejadorVentana extends WindowAdapter { 
		public void windowClosing (WindowEvent e) {
			AccionNo();
		} 
	}
	
	/**
	 * Yes leaves nombre unchanged, so a non-empty value tells the caller to overwrite.
	 */
	private void AccionSi(){
		this.dispose();
	}
	
	private void AccionNo(){
		// The empty string tells the caller that overwriting was refused.
		nombre = "";
		this.dispose();
	}	

	@Override
	public void actionPerformed(ActionEvent e) {
		//obtener el comando de la acción
		String comando = e.getActionCommand();
		//realizar acción según el botón pulsado
		if(comando == EVT_SI)
			AccionSi();
		else if(comando == EVT_NO)
			AccionNo();
	}
}

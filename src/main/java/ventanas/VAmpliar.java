/*
 * Modal yes/no dialog whose only lasting effect is setting the static Archivo.ampliar to 1 when
 * the user answers yes. The constructor builds and shows it, blocking the caller until one of the
 * buttons disposes it. No just closes without changing any state.
 */
package ventanas;

import welbeVan.Archivo;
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

public class VAmpliar extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	protected static final String EVT_SI = "evtSi";
	protected static final String EVT_NO = "evtNo";
	
	public static final int SALIR = 0;
	public static final int NUEVO = 1;
	public static final int ABRIR = 2;
	
	//Componentes de la ventana
	private JButton  BSi,
	                 BNo;
	private JLabel LTitulo;
	
	private int Accion;
    
	//Constructor de la ventana
	public VAmpliar(JFrame fr)
	{
	     super(fr, true);
	     
	     setSize(350, 90);
	     setEnabled(true);
	     setTitle(Messages.get("vAmpliar.titulo"));
	     setLocationRelativeTo(null);
	     setLayout(new GridBagLayout());
	     setResizable(false);
	     
	     CrearElementos();
	     PosicionarElementos();
	     DefinirEventos();
	    
	     // Blocks the constructor's caller until AccionSi or AccionNo disposes the dialog, since
	     // the dialog is modal.
	     setVisible(true);
	}
    
	//CrearElementos: 
    //Construcción y definición inicial de los elementos básicos de la ventana
	private void CrearElementos()
	{
	     BSi = new JButton(Messages.get("boton.si"));
	     BNo = new JButton(Messages.get("boton.no"));
	     LTitulo = new JLabel(Messages.get("vAmpliar.mensaje"));
	}
	
	//PosicionarElementos:
	//Colocación de los elementos creados en la ventana principal
	private void PosicionarElementos()
	{
		GridBagConstraints gbcLTitulo = new GridBagConstraints();
		gbcLTitulo.gridx = 0;
		gbcLTitulo.gridy = 0;
		gbcLTitulo.gridwidth = 5;
		gbcLTitulo.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbcBSi  = new GridBagConstraints();
		gbcBSi.gridx = 0;
		gbcBSi.gridy = 1;
		gbcBSi.insets = new Insets(5, 5, 5, 5);
	    
		GridBagConstraints gbcBNo = new GridBagConstraints();
		gbcBNo.gridx = 4;
		gbcBNo.gridy = 1;
		// The 165-pixel left inset pushes No toward the right edge, away from Si in column 0,
		// within the 350-pixel-wide window.
		gbcBNo.insets = new Insets(5, 165, 5, 5);
				
		add(LTitulo, gbcLTitulo);
		add(BSi, gbcBSi);
		add(BNo, gbcBNo);
	}

	//DefinirEventos:
	//Definición y asociación de manejadores de eventos
	private void DefinirEventos()
	{
	     BSi.setActionCommand(EVT_SI);
	     BSi.addActionListener(this);
	     
	     BNo.setActionCommand(EVT_NO);
	     BNo.addActionListener(this);
	}
	
	//Manejador de los eventos asignados a la ventana
	public class ManejadorVentana extends WindowAdapter
	{
		
		/**
		 * Treats closing the window the same as answering No, leaving Archivo.ampliar unchanged.
		 */
		public void windowClosing(WindowEvent ev)
		{
			AccionNo();
		}
	
	}
	
	//Métodos a realizar cuando se pulsen sí y no de la ventana
	private void AccionSi()
	{
		this.dispose();
		// The flag is static, so it is visible to whatever code reads Archivo.ampliar after this
		// dialog returns; this class only ever sets it to 1 and never resets it.
		Archivo.ampliar = 1;
	}
	
	private void AccionNo()
	{
		this.dispose();
	}
	
	public void actionPerformed(ActionEvent ev)
	{
          String comando;
          
          comando = ev.getActionCommand();
          // == works here because EVT_SI and EVT_NO are the same constants passed to
          // setActionCommand in DefinirEventos.
          if (comando == EVT_SI)
        	  AccionSi();
          else if(comando == EVT_NO) 
        	  AccionNo();
	}
}

/*
 * Modal dialog listing notations in a GUIListaNotaciones table with a cancel button. Showing it
 * blocks the constructor until the dialog is disposed. The choice is then left in the static
 * notacion field, which stays null when the user cancels or closes without picking. A left click
 * on an eligible row selects it and closes the dialog.
 */
package ventanas;

import gui.GUIListaNotaciones;

import welbeVan.Messages;
import welbeVan.Notacion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class VCargarNotacion extends JDialog implements ActionListener, MouseListener{
	
	private static final long serialVersionUID = 1L;
	
	private GUIListaNotaciones Notaciones;
	private JButton BCancelar;
	
	/**
	 * Shared result read by the caller after the constructor returns; it is reset to null each
	 * time a dialog is built.
	 */
	public static Notacion notacion; 
	
	public VCargarNotacion(JFrame f){
		super(f, true);
		
		this.setSize(200,230);
		this.setEnabled(true);
		this.setTitle(Messages.get("vCargarNotacion.titulo"));
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		this.setVisible(true);
	}
	
	private void CrearElementos(){
		Notaciones= new GUIListaNotaciones();
		BCancelar= new JButton(Messages.get("boton.cancelar"));
		
		notacion= null;
	}
	
	private void PosicionarElementos(){
		GridBagConstraints gbc1= new GridBagConstraints();
		gbc1.gridx=0; gbc1.gridy=0;
		gbc1.ipadx=150; gbc1.ipady= 150;
		gbc1.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbc2= new GridBagConstraints();
		gbc2.gridx=0; gbc2.gridy=1;
		gbc2.insets= new Insets(5,5,5,5);
		
		this.setLayout(new GridBagLayout());
		
		this.add(Notaciones, gbc1);
		this.add(BCancelar, gbc2);
	}
	
	private void DefinirEventos(){
		Notaciones.Tabla.addMouseListener(this);
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
	}
	
	public void actionPerformed(ActionEvent e){
		String comando= e.getActionCommand();
		
		if(comando== "Cancelar")
			this.dispose();
	}
	public void mouseClicked(MouseEvent e){
		// Only left clicks count, and only on a row whose index is below
		// Notacion.notacionesUsuario.size() plus two; clicks on other rows leave the dialog open.
		if(Notaciones.ElementoSeleccionadoInd() < Notacion.notacionesUsuario.size()+2 && e.getButton()==MouseEvent.BUTTON1){
			notacion= (Notacion)Notaciones.ElementoSeleccionado();
			this.dispose();
		}
	}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}

}

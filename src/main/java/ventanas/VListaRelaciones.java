/*
 * Modal dialog that merges the given relation with another one picked from a GUIComboRelacion. The
 * combo is filled by Recargar with the current relation after the components are built. Aceptar
 * calls NormaRelacion.Fusionar with the selected relation and the current one, then disposes the
 * dialog. Cancelar or closing the window leaves everything unchanged.
 */
package ventanas;

import gui.GUIComboRelacion;

import welbeVan.Messages;
import welbeVan.NormaRelacion;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class VListaRelaciones extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	private GUIComboRelacion Relaciones;
	private JButton BAceptar;
	private JButton BCancelar;
	
	private NormaRelacion relacion;
	
	public VListaRelaciones(JFrame padre, NormaRelacion nr){
		super(padre,true);

		// Stored before the components are built because PosicionarElementos reads relacion.nombre
		// and the constructor passes it to Recargar.
		relacion = nr;
		
		this.setSize(400,130);
		this.setEnabled(true);
		this.setTitle(Messages.get("vListaRelaciones.titulo"));
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		// Runs after CrearElementos, since the combo must exist before it can be filled.
		Relaciones.Recargar(relacion);
		
		this.setVisible(true);
	}
	
	private void CrearElementos(){
		Relaciones = new GUIComboRelacion();
		BCancelar = new JButton(Messages.get("boton.cancelar"));
		BAceptar = new JButton(Messages.get("boton.aceptar"));
	}
	
	private void PosicionarElementos(){
		GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        // The label row spans both columns so it sits above the Aceptar and Cancelar buttons in
        // row 1.
        gbc1.gridwidth = 2;
        gbc1.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.gridx = 1;
        gbc3.gridy = 1;
        gbc3.insets = new Insets(5, 5, 5, 5);
        
        Container Label = new Container();
        Label.setLayout(new BoxLayout(Label,BoxLayout.X_AXIS));
        Label.add(new JLabel(Messages.get("vListaRelaciones.lbl_fusionar") + relacion.nombre + "' con "));
        Label.add(Relaciones);
        
        this.setLayout(new GridBagLayout());
        this.add(Label, gbc1);
        this.add(BAceptar, gbc2);
        this.add(BCancelar, gbc3);
        
	}
	
	private void DefinirEventos(){
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e) {
		final String comando = e.getActionCommand();
		if (comando=="Cancelar"){
			dispose();
		}else if (comando=="Aceptar"){
			// The selected relation is passed first and the relation the dialog was opened for
			// second, and the dialog closes whatever Fusionar does.
			NormaRelacion.Fusionar(Relaciones.RelacionSeleccionada(),relacion);
			dispose();
		}
	}
}

/*
 * Modal dialog that moves an attribute from its relation to another relation picked in a
 * GUIComboRelacion. The constructor stores the relation and attribute, builds a row with a label
 * and the combo above Aceptar and Cancelar, fills the combo with Recargar using the current
 * relation, then shows itself and blocks until disposed. Aceptar calls MoverAtributo on the chosen
 * relation. Cancelar or closing the window makes no change.
 */
package ventanas;

import gui.GUIComboRelacion;

import welbeVan.Messages;
import welbeVan.NormaAtributo;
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

/**
 * Esta ventana se utiliza para seleccionar el nombre de la tabla en la
 * cual se desea mover el atributo seleccionado.
 */
public class VListaTablas extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	private GUIComboRelacion Relaciones;
	private JButton BAceptar;
	private JButton BCancelar;
	
	private NormaRelacion relacion;
	private NormaAtributo atributo;
	
	public VListaTablas(JFrame padre, NormaRelacion nr, NormaAtributo na){
		super(padre,true);

		// Both values are needed before the components are built, because PosicionarElementos
		// reads atributo.nombre.
		relacion = nr;
		atributo = na;
		
		this.setSize(400,130);
		this.setEnabled(true);
		this.setTitle(Messages.get("vListaTablas.titulo"));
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
        // The message text is followed by the attribute name and a fixed closing fragment, and the
        // combo is placed right after it on the same line.
        Label.add(new JLabel(Messages.get("vListaTablas.lbl_mover") + atributo.nombre + "' a la tabla "));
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
			// MoverAtributo is called on the relation chosen in the combo and is given the current
			// relation and the attribute, then the dialog closes.
			Relaciones.RelacionSeleccionada().MoverAtributo(relacion,atributo);
			dispose();
		}
	}
}

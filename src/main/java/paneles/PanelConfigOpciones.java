/*
 * Shows the user preferences held in VPrincipal.Preferencias as check boxes, a cardinality
 * selector and a language box, and writes them back in Aceptar. The controls are loaded from the
 * preferences when they are created. The restore button only resets the controls, so the
 * preferences change only when Aceptar runs. A language different from the stored one triggers
 * VPrincipal.aplicarIdioma instead of a plain assignment.
 */
package paneles;

import gui.GUISeleccionCardinalidad;

import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ventanas.VPrincipal;

//PANEL DE CONFIGURACIÓN DE PREFERENCIAS

public class PanelConfigOpciones extends JPanel implements ActionListener{
	private static final long serialVersionUID = 1L;

	
	private JCheckBox ChB1;
	private JCheckBox ChB3;
	private JCheckBox ChB4;
	private JCheckBox ChB5;
	private GUISeleccionCardinalidad SelCard;
	private JComboBox<String> SelIdioma;
	
	private JPanel ModeloER;
    private JPanel Transformacion;
    private JPanel Idioma;
    private JButton BRestaurar;
    
    //////////////////////////////////////////////////////////////
	
	/**
	 * Crear un panel de configuración de preferencias
	 */
	public PanelConfigOpciones(){
		//Crear los elementos
		crearElementos();
		//Situar los elementos
		situarComponentes();
		//Asignar eventos
		definirEventos();
		
	}//CONSTRUCTOR
	
	/**
	 * crearElementos
	 * Crea los elementos necesarios (layouts, botones, textbox, etc)
	 */
	public void crearElementos(){
		//crear los elementos
		ModeloER=new JPanel();
		ModeloER.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigOpciones.panel_modelo_er")));
		
		ChB1=new JCheckBox(Messages.get("panelConfigOpciones.chk_eliminar_relacionados"));
		ChB3=new JCheckBox(Messages.get("panelConfigOpciones.chk_mostrar_rectangulo"));
	
		// Each control starts from the stored preference, so the panel opens showing the current
		// settings.
		ChB1.setSelected(VPrincipal.Preferencias.eliminarRelacionados);
		ChB3.setSelected(VPrincipal.Preferencias.mostrarRectangulo);
	
		SelCard=new GUISeleccionCardinalidad();
		SelCard.setSelectedIndex(VPrincipal.Preferencias.cardinalidad);
	
		Transformacion=new JPanel();
		Transformacion.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigOpciones.panel_transformacion")));
        ChB4=new JCheckBox(Messages.get("panelConfigOpciones.chk_corregir_errores"));
        ChB5=new JCheckBox(Messages.get("panelConfigOpciones.chk_cardinalidad_participacion"));
        
        ChB4.setSelected(VPrincipal.Preferencias.comprobacionInteractiva);
        ChB5.setSelected(VPrincipal.Preferencias.cardinalidadParticipacionNarias);
        
        Idioma=new JPanel();
        Idioma.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigOpciones.panel_idioma")));
        SelIdioma=new JComboBox<String>(new String[]{
        	Messages.get("idioma.es"),
        	Messages.get("idioma.en")
        });
        // Index 1 is English and 0 is Spanish; the comparison ignores case, so a stored "EN"
        // selects English, and any other value, including null, selects Spanish.
        SelIdioma.setSelectedIndex("en".equalsIgnoreCase(VPrincipal.Preferencias.idioma) ? 1 : 0);
       
        BRestaurar=new JButton(Messages.get("panelConfigOpciones.btn_restaurar"));
	}//CREAR ELEMENTOS
		
	
	/**
	 * situarComponentes
	 * Situa los elementos creados con anterioridad
	 */
	private void situarComponentes(){
		
		//Restricciones Globales (Tamaños, alineamiento, etc)
		setLayout(new GridBagLayout());
		
		//ModeloER
		ModeloER.setLayout(new GridLayout(3,1));
		ModeloER.add(ChB3);
		ModeloER.add(ChB1);
		Container c=new Container();
		c.setLayout(new GridLayout(1,2));
		c.add(new JLabel(Messages.get("panelConfigOpciones.lbl_tipo_cardinalidad")));
		c.add(SelCard);
		ModeloER.add(c);
		GridBagConstraints gbcContainer=new GridBagConstraints();
		gbcContainer.gridx=0;
		gbcContainer.gridy=0;
		gbcContainer.gridwidth=2;
		// Each group fills its cell horizontally, so the three boxes all take the width of the
		// widest one.
		gbcContainer.fill=GridBagConstraints.HORIZONTAL;
		gbcContainer.insets=new Insets(5,5,5,5);
		add(ModeloER,gbcContainer);
		
		//Transformacion
		Transformacion.setLayout(new GridLayout(2,1));
		Transformacion.add(ChB4);
		Transformacion.add(ChB5);
		GridBagConstraints gbcContainer2=new GridBagConstraints();
		gbcContainer2.gridx=0;
		gbcContainer2.gridy=1;
		gbcContainer2.gridwidth=2;
		gbcContainer2.fill=GridBagConstraints.HORIZONTAL;
		gbcContainer2.insets=new Insets(5,5,5,5);
		add(Transformacion,gbcContainer2);
		
		
		//Idioma
		Idioma.setLayout(new GridLayout(1,2));
		Idioma.add(new JLabel(Messages.get("panelConfigOpciones.lbl_idioma")));
		Idioma.add(SelIdioma);
		GridBagConstraints gbcContainer3=new GridBagConstraints();
		gbcContainer3.gridx=0;
		gbcContainer3.gridy=2;
		gbcContainer3.gridwidth=2;
		gbcContainer3.fill=GridBagConstraints.HORIZONTAL;
		gbcContainer3.insets=new Insets(5,5,5,5);
		add(Idioma,gbcContainer3);

		//Valores por defecto
		GridBagConstraints gbcBoton=new GridBagConstraints();
		gbcBoton.gridx=0;
		gbcBoton.gridy=3;
		// Left-aligned in its cell, below the three groups.
		gbcBoton.anchor=GridBagConstraints.WEST;
		gbcBoton.insets=new Insets(5,5,5,5);
		add(BRestaurar,gbcBoton);
		
	}//SITUAR COMPONENTES
	
	
	public void Aceptar(){
		// The check boxes and the cardinality are written straight into the shared preferences.
		VPrincipal.Preferencias.eliminarRelacionados=ChB1.isSelected();
		VPrincipal.Preferencias.mostrarRectangulo=ChB3.isSelected();
		VPrincipal.Preferencias.comprobacionInteractiva=ChB4.isSelected();
		VPrincipal.Preferencias.cardinalidadParticipacionNarias=ChB5.isSelected();
		VPrincipal.Preferencias.cardinalidad=SelCard.ElementoSeleccionado();
		// Index 1 maps to "en" and anything else to "es", matching how the box was loaded.
		String idiomaSeleccionado=(SelIdioma.getSelectedIndex()==1) ?  "en" : "es";
		
		// aplicarIdioma is called only for a real change; for example, a stored "EN" with English
		// chosen compares equal when case is ignored, so "en" is simply stored.
		if(!idiomaSeleccionado.equalsIgnoreCase(VPrincipal.Preferencias.idioma)){
			//cambiar idioma
			VPrincipal.aplicarIdioma(idiomaSeleccionado);
		}else{
			VPrincipal.Preferencias.idioma=idiomaSeleccionado;
		}
	}//ACEPTAR
	
	
	
	public void Activar(){
	}//ACTIVAR
	
	
	public void ValoresPorDefecto(){
		// Resets only the controls; the preferences keep their values until Aceptar reads the
		// controls.
		ChB1.setSelected(false);
		ChB3.setSelected(true);
		ChB4.setSelected(true);
		ChB5.setSelected(true);
		SelCard.setSelectedIndex(1);
		// Index 0 in the language box is Spanish.
		SelIdioma.setSelectedIndex(0);
	}//VALORES POR DEFECTO
	
	///////////////////////////////////////////////////////////////
	private void definirEventos(){
		//botones
		BRestaurar.setActionCommand("Boton");
		BRestaurar.addActionListener(this);
	}//DEFINIR EVENTOS
	//////////////////////////////////////////////////////////////
	
	
	public void actionPerformed(ActionEvent e){
		String comando=e.getActionCommand();
		// The only command registered here is the restore button's.
		if(comando=="Boton"){
			//VALORES POR DEFECTO
			ValoresPorDefecto();
		}
	}//EVENTOS DE BOTON Y COMBOBOX
}//DEFINICION CLASE

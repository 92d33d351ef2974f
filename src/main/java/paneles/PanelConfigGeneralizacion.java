/*
 * Groups the two generalization settings panels that VNotacion shows when the generalization
 * figure is chosen: PanelConfigGenIcono (the icon, single or oriented) and PanelConfigGenOpciones
 * (how total and disjoint generalizations are drawn). Both are too tall to stack in the cell that
 * VNotacion shares with PanelConfigNotacion and PanelConfigIdentificador, so each one gets a tab.
 * Each inner panel keeps its own Aplicar button and writes to VPrincipal.Notacion_2 by itself;
 * Recargar only refills them from the current notation, after a notation has been loaded.
 */
package paneles;

import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ventanas.VPrincipal;

/**
 * PanelConfigGeneralizacion
 * Panel de configuración de la generalización (icono y opciones de dibujo)
 */
public class PanelConfigGeneralizacion extends JPanel {

	private static final long serialVersionUID = 1L;

	private PanelConfigGenIcono		PIcono;
	private PanelConfigGenOpciones	POpciones;
	private JTabbedPane				Pestagnas;
	//////////////////////////////////////////////////////////////

	/**
	 * Crear un panel de configuración de la generalización
	 */
	public PanelConfigGeneralizacion(){
		//Crear los elementos
		crearElementos();
		//Situar los elementos
		situarComponentes();
	}//CONSTRUCTOR

	/**
	 * crearElementos
	 * Crea los elementos necesarios (paneles y pestañas)
	 */
	public void crearElementos(){
		// Both inner panels read VPrincipal.Notacion_2 while they are built, so the notation must
		// exist before this panel is created.
		PIcono=new PanelConfigGenIcono();
		POpciones=new PanelConfigGenOpciones();
		Pestagnas=new JTabbedPane();
		Pestagnas.setFont(VPrincipal.Fuente);
	}//CREAR ELEMENTOS


	/**
	 * situarComponentes
	 * Situa los elementos creados con anterioridad
	 */
	private void situarComponentes(){

		//Restricciones Globales (Tamaños, alineamiento, etc)
		setLayout(new GridBagLayout());

		//Pestañas
		Pestagnas.addTab(Messages.get("panelConfigGeneralizacion.tab_icono"), null, PIcono, null);
		Pestagnas.addTab(Messages.get("panelConfigGeneralizacion.tab_opciones"), null, POpciones, null);

		GridBagConstraints gbcPestagnas=new GridBagConstraints();
		gbcPestagnas.gridx=0;
		gbcPestagnas.gridy=0;
		gbcPestagnas.anchor=GridBagConstraints.NORTH;
		gbcPestagnas.fill=GridBagConstraints.HORIZONTAL;
		gbcPestagnas.insets=new Insets(5,5,5,5);
		add(Pestagnas,gbcPestagnas);
	}//SITUAR COMPONENTES


	/**
	 * Recargar
	 * Actualiza los dos paneles con la notación actual (VPrincipal.Notacion_2)
	 */
	public void Recargar(){
		// Any preview change that was never applied is dropped, and the icon tab is shown first
		// again, as for a freshly opened panel.
		PIcono.Activar();
		POpciones.Establecer();
		Pestagnas.setSelectedComponent(PIcono);
		repaint();
	}//RECARGAR
}

/*
 * Builds a modal dialog in which the user picks a relation on each side, selects attributes in two
 * tables, and adds the resulting functional dependency to a shared list. The constructor creates
 * the components, lays them out on a grid, wires the listeners and only then shows the dialog.
 * Every selection change rebuilds the dependencia field from both tables' selected attributes and
 * refreshes the label. The add button is enabled only while both sides have at least one selected
 * attribute. Adding goes through a static Dependencia method, after which the dependency list is
 * reloaded.
 */
package ventanas;

import gui.GUIListaCamposF;
import gui.GUIListaDependenciasF;
import gui.GUISeleccionRelacionF;

import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import paneles.PanelDeDibujo;

/**
 * Representa la ventana de dependencias funcionales del sistema.
 * 
 *
 */
public class VDependenciasF extends JDialog implements ActionListener,
		MouseListener {
	private static final long serialVersionUID = 1L;
	//Componentes de la ventana
	private JLabel LabelDependencia;
	/**
	 * Enabled state is recomputed after every action and table click, so it always reflects the
	 * current selections.
	 */
	private JButton BAgnadir;
	private JButton BCerrar;
	private JButton BDetector;
	private GUISeleccionRelacionF SelRelacion1;
	private GUISeleccionRelacionF SelRelacion2;
	private GUIListaCamposF LAtributos1;
	private GUIListaCamposF LAtributos2;
	private GUIListaDependenciasF LDependencias;
	
	//Dependencia que se va a incorporar
	private Dependencia dependencia;
	
	/**
	 * Constructor de la ventana.
	 * @param padre
	 */	
	public VDependenciasF(JFrame padre) {
		// Passing true makes the dialog modal over padre.
		super(padre, true);
		setSize(700,500);
		setEnabled(true);
		setTitle(Messages.get("vDependenciasF.titulo"));
		// A null argument centers the dialog on the screen.
		setLocationRelativeTo(null);
		setResizable(false);
		// These three calls must run in this order, because layout and wiring dereference the
		// fields created first; swapping them would throw a NullPointerException.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		// Called last because setVisible on a modal dialog blocks until the dialog is closed, so
		// nothing after it would run before the user finishes.
		setVisible(true);
	}

	/**
	 * Crea los elementos que muestra la ventana.
	 */	
	private void CrearElementos() {
		// Placeholder text that is overwritten at the end of this method.
		LabelDependencia = new JLabel("   {  } --> {  }");
		BAgnadir = new JButton(Messages.get("boton.incorporar"));
		BAgnadir.setEnabled(false);
		BCerrar = new JButton(Messages.get("boton.cerrar"));
		BDetector = new JButton(Messages.get("vDependencias.btn_detector"));
		SelRelacion1 = new GUISeleccionRelacionF();
		SelRelacion2 = new GUISeleccionRelacionF();
		LAtributos1 = new GUIListaCamposF();
		// With no relations in the selector, the attribute list is left as constructed and no
		// selected figure is requested.
		if (SelRelacion1.numElementos() > 0){
			LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
			}
		LAtributos2 = new GUIListaCamposF();
		if (SelRelacion2.numElementos() > 0){
			LAtributos2.Recargar(SelRelacion2.FiguraSeleccionada());
			}
		LDependencias = new GUIListaDependenciasF();
		
		// Enabling rule: for example, two attributes on the left and none on the right leaves the
		// button disabled.
		if (LAtributos1.numElementosSeleccionados()>0 && LAtributos2.numElementosSeleccionados()>0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);
		// Built even when both selections are empty, so the field is set before any handler reads
		// it.
		dependencia = new Dependencia (LAtributos1.ElementosSeleccionados(),LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   "+dependencia.imprime());
	}
	
	/**
	 * Posiciona los elementos en la ventana.
	 */	
	private void PosicionarElementos() {
		// Grid plan: row 0 holds the selectors in columns 0 and 2; row 1 holds the tables with an
		// arrow label in column 1; row 2 holds the add button and label; row 3 holds the list; row
		// 4 holds the detector button on the left and close on the right.
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = new Insets(5,5,5,5);
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 2;
		c2.gridy = 0;
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.insets = new Insets(5,5,5,5);
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 1;
		// ipadx and ipady widen each table's preferred size by 250 and heighten it by 100 pixels.
		c3.ipadx = 250;
		c3.ipady = 100;
		c3.insets = new Insets(5,5,5,5);
		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 1;
		c4.gridy = 1;
		c4.insets = new Insets(5,5,5,5);
		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = 2;
		c5.gridy = 1;
		c5.ipadx = 250;
		c5.ipady = 100;
		c5.insets = new Insets(5,5,5,5);
		GridBagConstraints c6 = new GridBagConstraints();
		c6.gridx = 0;
		c6.gridy = 2;
		// Spans all three columns so the button and label sit under both tables.
		c6.gridwidth = 3;
		c6.fill = GridBagConstraints.HORIZONTAL;
		c6.insets = new Insets(5,5,5,5);
		GridBagConstraints c7 = new GridBagConstraints();
		c7.gridx = 0;
		c7.gridy = 3;
		c7.gridwidth = 3;
		c7.fill = GridBagConstraints.HORIZONTAL;
	    // The larger padding of 600 by 200 makes the dependency list the biggest component.
	    c7.ipady = 200;
	    c7.ipadx = 600;
	    c7.insets = new Insets(5,5,5,5);
	    GridBagConstraints c8 = new GridBagConstraints();
		c8.gridx = 2;
		c8.gridy = 4;
		c8.anchor = GridBagConstraints.EAST;
		c8.insets = new Insets(5,5,5,5);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,5);
		// Groups the add button and the label left to right so they share one grid cell.
		Container Contenedor = new Container();
		Contenedor.setLayout(new BoxLayout(Contenedor, BoxLayout.X_AXIS));
		Contenedor.add(BAgnadir);
		Contenedor.add(LabelDependencia);
		setLayout(new GridBagLayout());
		add(BDetector,c);
		add(SelRelacion1,c1);
		add(SelRelacion2,c2);
		add(LAtributos1,c3);
		add(new JLabel("   ==>   "),c4);
		add(LAtributos2,c5);
		add(Contenedor,c6);
		add(LDependencias,c7);
		add(BCerrar,c8);
	}

	/**
	 * Define los comandos del sistema, y los emparejia con los botones
	 * 
	 */
	private void DefinirEventos() {
		// The command strings set here must match those tested in actionPerformed exactly.
		SelRelacion1.addActionListener(this);
		SelRelacion1.setActionCommand("SelRelacion1");
		SelRelacion2.addActionListener(this);
		SelRelacion2.setActionCommand("SelRelacion2");
		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");
		BCerrar.addActionListener(this);
		BCerrar.setActionCommand("Cerrar");
		BDetector.addActionListener(this);
		BDetector.setActionCommand("Detector");
		// Row clicks change table selection without firing an action event, so mouseClicked
		// recomputes the button and the dependency.
		LAtributos1.Tabla.addMouseListener(this);
		LAtributos2.Tabla.addMouseListener(this);
	}


	/**
	 * Controla los eventos que se producen pulsando los botones
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		String cadena = e.getActionCommand();
		
		if(cadena=="Incorporar"){
			// The list is reloaded afterwards so the new entry appears.
			Dependencia.AgnadeDependenciaER(dependencia);
			PanelDeDibujo.cambios = true;
			LDependencias.Recargar();
		}
		else if(cadena=="Cerrar"){
			dispose();
		}
		else if(cadena=="Detector"){
			// The detector window gets no parent; the list is reloaded once its constructor
			// returns.
			new VDetector(null);
			LDependencias.Recargar();
		}
		else if(cadena=="SelRelacion1"){
			LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
			// Mirrors the left relation choice into the right selector by element.
			SelRelacion2.SeleccionarElemento(SelRelacion1.ElementoSeleccionado());
			dependencia = new Dependencia (LAtributos1.ElementosSeleccionados(),LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   "+dependencia.imprime());
		}
		else if(cadena=="SelRelacion2"){
			// Disabled before the reload; the check that follows re-enables it if both sides still
			// have selections.
			BAgnadir.setEnabled(false);
			LAtributos2.Recargar(SelRelacion2.FiguraSeleccionada());
			dependencia = new Dependencia (LAtributos1.ElementosSeleccionados(),LAtributos2.ElementosSeleccionados());
			LabelDependencia.setText("   "+dependencia.imprime());
		}
		// Runs after every command, including Cerrar, so the button state always matches the
		// tables.
		if (LAtributos1.numElementosSeleccionados()>0 && LAtributos2.numElementosSeleccionados()>0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);
			
	}

	/**
	 * Controla los eventos que se producen clicando las tablas
	 * 
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (LAtributos1.numElementosSeleccionados()>0 && LAtributos2.numElementosSeleccionados()>0)
			BAgnadir.setEnabled(true);
		else
			BAgnadir.setEnabled(false);
		// Rebuilt on each click so that Incorporar adds exactly what the label shows.
		dependencia = new Dependencia (LAtributos1.ElementosSeleccionados(),LAtributos2.ElementosSeleccionados());
		LabelDependencia.setText("   "+dependencia.imprime());
	}

	/**
	 * Empty bodies are required by MouseListener; only clicks and releases matter here.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
				
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseClicked(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

}

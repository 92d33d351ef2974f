/*
 * Shows a modal, fixed-size dialog with four arrow buttons around a step field, used to shift the
 * visible area of the diagram, star or UML panel. Each arrow press reads the step from the
 * field and adds it to, or subtracts it from, the static offset movidoX or movidoY of the panel
 * chosen by GUIPaneles.panelSeleccionado. It clamps the result to between 0 and the size in the
 * preferences, then calls corregirFlechas and repaints that panel. When the step field loses focus
 * it is checked, and anything that is not a whole number from 5 to 1000 is replaced by the value
 * the field held when it gained focus.
 */
package ventanas;

import gui.GUIBarrasHerramientas;
import gui.GUIBoton;
import gui.GUIPaneles;

import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

/*
 * Ventana que nos permite mover el panel de edición de diagramas
 * en todas las direcciones con los botones de flechas
 */

public class VMover extends JDialog implements ActionListener, FocusListener {

	private static final long serialVersionUID = 1L;
	// Identificadores de cada evento de cada botón de las flechas de alrededor, el centro no tiene evento
	protected static final String EVT_ARRIBA = "evtArriba";
	protected static final String EVT_ABAJO = "evtAbajo";
	protected static final String EVT_IZQUIERDA = "evtIzquierda";
	protected static final String EVT_DERECHA = "evtDerecha";
	
	// Botones que mueven el panel
	private GUIBoton BArriba;
	private GUIBoton BAbajo;
	private GUIBoton BIzquierda;
	private GUIBoton BDerecha;
	
	// Textfield del paso por el que se mover el panel
	private JTextField Paso;
	
	// Tamaño anterior al campo paso para controlar los cambios
	private int PasoAnt;
	
	/*
	 * Constructor de la ventana
	 */
	public VMover(JFrame owner) {
		
		// Hacemos que se bloquee la ventana anterior que se creo esta
		super(owner, true);
		
		// Tamaño de la ventana
		this.setSize(400, 300);
		
		this.setEnabled(true);
		this.setTitle(Messages.get("vMover.titulo"));
		this.setLocationRelativeTo(null);
		// Closing with the X only disposes the dialog; offsets applied by earlier presses stay in
		// place.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		
		// Crea todos los elementos y los posiciona
		this.CrearElementos();
		this.PosicionarElementos();
		this.DefinirEventos();
		
		// Visualiza la ventana
		this.setVisible(true);
	}

	/**
	 * Crea todos los elementos de la ventana
	 */
	private void CrearElementos() {
		// Crea los botones
		BArriba = new GUIBoton("", "flecha_arriba", "Arriba", true);
		BAbajo = new GUIBoton("", "flecha_abajo", "Abajo", true);
		BIzquierda = new GUIBoton("", "flecha_izquierda", "Izquierda", true);
		BDerecha = new GUIBoton("", "flecha_derecha", "Derecha", true);
		
		// Crea el textfiel con el paso
		Paso = new JTextField();
		Paso.setText("" + VPrincipal.Preferencias.pasoAlMover);
		// Only the field's text and PasoAnt start from the preference pasoAlMover; each move reads
		// the field's current text, not the preference.
		PasoAnt = VPrincipal.Preferencias.pasoAlMover;
	}

	/*
	 * Posiciona los elementos de la ventana
	 */
	private void PosicionarElementos() {
		this.setLayout(new BorderLayout());
		// BorderLayout puts each arrow button on the edge matching its direction, with the step
		// label and field in the centre.
		this.add(BArriba, BorderLayout.NORTH);
		this.add(BAbajo, BorderLayout.SOUTH);
		this.add(BIzquierda, BorderLayout.WEST);
		this.add(BDerecha, BorderLayout.EAST);
		
		Container c = new Container();
		c.setLayout(new GridBagLayout());
		
		GridBagConstraints gbcL = new GridBagConstraints();
		gbcL.gridx = 0;
		gbcL.gridy = 0;
		// The 35-pixel outer insets, on the label's left and the field's right, keep the pair
		// clear of the side buttons; ipadx 25 widens the field.
		gbcL.insets = new Insets(5, 35, 5, 5);// Espacio arriba, izq, abajo, der
		
		GridBagConstraints gbcTF = new GridBagConstraints();
		gbcTF.gridx = 1;
		gbcTF.gridy = 0;
		gbcTF.ipadx = 25;
		gbcTF.insets = new Insets(5, 5, 5, 35);// Espacio arriba, izq, abajo, der
		
		c.add(new JLabel(Messages.get("vMover.paso")),gbcL);
		c.add(Paso, gbcTF);
		
		this.add(c, BorderLayout.CENTER);
	}

	/**
	 * Definición de los eventos de todos los elementos de la ventana
	 */
	private void DefinirEventos() {
		// Evento de pulsar y seleccionar el textfield del paso
		Paso.addFocusListener(this);
		// El nombre indicara cual es el que debe pulsar para activar las
		// acciones
		Paso.setName("Paso");
		
		BArriba.setActionCommand(EVT_ARRIBA);
		BArriba.addActionListener(this);
		BAbajo.setActionCommand(EVT_ABAJO);
		BAbajo.addActionListener(this);
		BIzquierda.setActionCommand(EVT_IZQUIERDA);
		BIzquierda.addActionListener(this);
		BDerecha.setActionCommand(EVT_DERECHA);
		BDerecha.addActionListener(this);
		
	}
	
	/*
	 * Recibe los eventos de los botones de las flechas
	 * dependiendo de cual se seleccione se ejecutara la acción relacionada 
	 */
	public void actionPerformed(ActionEvent e) {
		
		String comando = e.getActionCommand();
		
		if (comando == EVT_ARRIBA) {
			AccionArriba();	
		} else if (comando == EVT_ABAJO) {
			AccionAbajo();
		} else if (comando == EVT_IZQUIERDA) {
			AccionIzquierda();
		} else if (comando == EVT_DERECHA) {
			AccionDerecha();
		} 
	}

	/*
	 * Accion de mover hacia arriba el cuadro de panel de Estrella o de Diagrama
	 * modifica las cordenadas y las limita al área permitida
	 */
	private void AccionArriba() {
		String s = Paso.getText();
		int valor;
		
		try {
			// A step that is not a whole number makes parseInt throw, and the empty catch skips
			// the move, so the press has no effect.
			valor = Integer.parseInt(s);
		
			// Panel selections 3 (diagram), 1 (star) and 2 (UML) are handled; any other value
			// leaves the offsets alone. Moving up subtracts the step and clamps at 0: offset 30 with
			// step 50 gives -20, stored as 0.
			if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
				// Panel de diagrama
				PanelDeDibujo.movidoY -= valor;
				if (PanelDeDibujo.movidoY < 0) PanelDeDibujo.movidoY = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PDiagrama.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
				// Panel de Estrella
				PanelDeEstrella.movidoY -= valor;
				if (PanelDeEstrella.movidoY < 0) PanelDeEstrella.movidoY = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PEstrella.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
				// Panel UML
				PanelDeUML.movidoY -= valor;
				if (PanelDeUML.movidoY < 0) PanelDeUML.movidoY = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PUML.repaint();
	    	}
		} catch (Exception n) {

		}
	}
	
	/*
	 * Accion de mover hacia abajo el cuadro de panel de Estrella o de Diagrama
	 * modifica las cordenadas y las limita al área permitida
	 */
	private void AccionAbajo() {
		String s = Paso.getText();
		int valor;
		
		try {
			valor = Integer.parseInt(s);
		
			if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
				// Panel de diagrama
				PanelDeDibujo.movidoY += valor;
				// Moving down adds the step and caps at tamagnoY; for example offset 980, step 50
				// and size 1000 give 1030, stored as 1000.
				if (PanelDeDibujo.movidoY > VPrincipal.Preferencias.tamagnoY )PanelDeDibujo.movidoY = VPrincipal.Preferencias.tamagnoY;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PDiagrama.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
				// Panel de Estrella
				PanelDeEstrella.movidoY += valor;
				if (PanelDeEstrella.movidoY > VPrincipal.Preferencias.tamagnoY )PanelDeEstrella.movidoY = VPrincipal.Preferencias.tamagnoY;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PEstrella.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
				// Panel UML
				PanelDeUML.movidoY += valor;
				if (PanelDeUML.movidoY > VPrincipal.Preferencias.tamagnoY) PanelDeUML.movidoY = VPrincipal.Preferencias.tamagnoY;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PUML.repaint();
	    	}
		} catch (Exception n) {

		}
	}
	
	/*
	 * Accion de mover hacia izquierda el cuadro de panel de Estrella o de Diagrama
	 * modifica las cordenadas y las limita al área permitida
	 */
	private void AccionIzquierda() {
		String s = Paso.getText();
		int valor;
		
		try {
			valor = Integer.parseInt(s);
		
			if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
				// Panel de diagrama
				PanelDeDibujo.movidoX -= valor;
				// Same floor at 0 as moving up, applied to the X offset.
				if (PanelDeDibujo.movidoX < 0) PanelDeDibujo.movidoX = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PDiagrama.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
				// Panel de Estrella
				PanelDeEstrella.movidoX -= valor;
				if (PanelDeEstrella.movidoX < 0) PanelDeEstrella.movidoX = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PEstrella.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
				// Panel UML
				PanelDeUML.movidoX -= valor;
				if (PanelDeUML.movidoX < 0) PanelDeUML.movidoX = 0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PUML.repaint();
	    	}
		} catch (Exception n) {

		}
	}
	
	/*
	 * Accion de mover hacia derecha el cuadro de panel de Estrella o de Diagrama
	 * modifica las cordenadas y las limita al área permitida
	 */
	private void AccionDerecha() {
		String s = Paso.getText();
		int valor;
		
		try {
			valor = Integer.parseInt(s);
		
			if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
				// Panel de diagrama
				PanelDeDibujo.movidoX += valor;
				// Capped at tamagnoX from the preferences, the same way the vertical move is
				// capped at tamagnoY.
				if (PanelDeDibujo.movidoX > VPrincipal.Preferencias.tamagnoX ) PanelDeDibujo.movidoX = VPrincipal.Preferencias.tamagnoX;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PDiagrama.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
				// Panel de Estrella
				PanelDeEstrella.movidoX += valor;
				if (PanelDeEstrella.movidoX > VPrincipal.Preferencias.tamagnoX) PanelDeEstrella.movidoX = VPrincipal.Preferencias.tamagnoX;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PEstrella.repaint();
	    	} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
				// Panel UML
				PanelDeUML.movidoX += valor;
				if (PanelDeUML.movidoX > VPrincipal.Preferencias.tamagnoX) PanelDeUML.movidoX = VPrincipal.Preferencias.tamagnoX;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				GUIPaneles.PUML.repaint();
	    	}
		} catch (Exception n) {

		}
	}
	
	/*
	 * Es cuando se deselecciona el campo paso en ese momento se comprueba
	 * que todo este correcto. En este caso se comprueba que sea un numero
	 *  y que su cantidad sea correcta
	 */
	@Override
	public void focusLost(FocusEvent e) {
		String campo = ((JTextField)e.getSource()).getName();
		
		if (campo == "Paso") {
			String s = Paso.getText();
			try {
				int valor = Integer.parseInt(s);
				// Only 5 to 1000 is accepted; for example 3, 2000 or text such as abc shows the
				// range error and restores PasoAnt, the value the field held when it gained focus.
				if (valor < 5 || valor > 1000) {
					JOptionPane.showMessageDialog(null, Messages.get("vMover.error.rango"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					Paso.setText("" + PasoAnt);
				} 
			} catch (Exception n) {
				JOptionPane.showMessageDialog(null, Messages.get("vMover.error.rango"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				Paso.setText("" + PasoAnt);
			}
		} 
	}
	
	/*
	 * Es cuando recibe el foco el campo paso en ese momento sabemos que se
	 *  puede modificar el campo y podremos recoger el tamaño anteriormente si lo ha cambiado correctametene. De este modo
	 *  si lo ha cambiado incorectamente lo podemos retornar a lo que era,
	 */
	@Override
	public void focusGained(FocusEvent e) {
		String campo = ((JTextField)e.getSource()).getName();
		
		if (campo == "Paso") {
			String s = Paso.getText();
			// Records the value on entry so focusLost can restore it after an invalid edit.
			PasoAnt = Integer.parseInt(s);
		} 
	}
	
}

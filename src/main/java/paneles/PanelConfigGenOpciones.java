/*
 * Sets how generalizations are drawn: a total one as a double line or a circle, and a disjoint one
 * as a letter or an arc. The choice is shown live in a PanelDeDibujoGeneralizacion preview.
 * Establecer reads VPrincipal.Notacion_2 into the radio buttons and the preview flags. Radio
 * clicks and the combo change only the preview until Aplicar writes the choices back to
 * Notacion_2, after which the diagram panel is repainted.
 */
package paneles;

import gui.GUIPaneles;

import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ventanas.VPrincipal;

public class PanelConfigGenOpciones extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JRadioButton RB1;
	private JRadioButton RB2;
	private JRadioButton RB3;
	private JRadioButton RB4;
	/**
	 * The combo picks which of the four generalization kinds the preview draws, and its index goes
	 * straight into the preview's mostrar field.
	 */
	public JComboBox Mostrar;

	private JPanel PanelC;
	private JPanel PanelD;
	private JButton Aplicar;

	private PanelDeDibujoGeneralizacion Dibujo;

	public PanelConfigGenOpciones() {
		crearElementos();
		situarComponentes();
		definirEventos();
	}

	/**
	 * Establecer has to run last, because it selects radio buttons and sets flags on Dibujo, and
	 * both must already exist.
	 */
	public void crearElementos() {

		PanelC = new JPanel();
		PanelC.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigGenOpciones.panel_completud")));
		PanelC.setFont(VPrincipal.Fuente);

		PanelD = new JPanel();
		PanelD.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigGenOpciones.panel_disyuncion")));
		PanelD.setFont(VPrincipal.Fuente);

		RB1 = new JRadioButton(Messages.get("panelConfigGenOpciones.rb_linea_doble"));
		RB2 = new JRadioButton(Messages.get("panelConfigGenOpciones.rb_circulo"));
		RB3 = new JRadioButton(Messages.get("panelConfigGenOpciones.rb_letra"));
		RB4 = new JRadioButton(Messages.get("panelConfigGenOpciones.rb_arco"));

		RB1.setFont(VPrincipal.Fuente);
		RB2.setFont(VPrincipal.Fuente);
		RB3.setFont(VPrincipal.Fuente);
		RB4.setFont(VPrincipal.Fuente);
		
		// Two separate groups make each pair exclusive on its own, so one completeness style and
		// one disjointness style are always selected together.
		ButtonGroup grupo = new ButtonGroup();
		grupo.add(RB1);
		grupo.add(RB2);

		ButtonGroup grupo2 = new ButtonGroup();
		grupo2.add(RB3);
		grupo2.add(RB4);

		Mostrar = new JComboBox();
		Mostrar.removeAllItems();
		Mostrar.addItem(Messages.get("panelConfigGenOpciones.combo_disjunta_total"));
		Mostrar.addItem(Messages.get("panelConfigGenOpciones.combo_disjunta_parcial"));
		Mostrar.addItem(Messages.get("panelConfigGenOpciones.combo_solapada_total"));
		Mostrar.addItem(Messages.get("panelConfigGenOpciones.combo_solapada_parcial"));
		Mostrar.setFont(VPrincipal.Fuente);
		
		Dibujo = new PanelDeDibujoGeneralizacion();

		Aplicar = new JButton(Messages.get("panelConfigGenOpciones.btn_aplicar"));
		Aplicar.setFont(VPrincipal.Fuente);
		Establecer();
	}

	private void situarComponentes() {
		setLayout(new GridBagLayout());

		JPanel PanelArriba = new JPanel();
		PanelArriba.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigGenOpciones.panel_config")));
		PanelArriba.setLayout(new GridBagLayout());

		GridBagConstraints gbcDibujo = new GridBagConstraints();
		gbcDibujo.gridx = 0;
		gbcDibujo.gridy = 0;
		// The internal padding enlarges the preview cell. With gridheight 2 it spans rows 0 and 1,
		// so it shares row 1 with the combo.
		gbcDibujo.ipadx = 160;
		gbcDibujo.ipady = 180;
		gbcDibujo.gridheight = 2;
		gbcDibujo.insets = new Insets(5, 5, 5, 5);
		PanelArriba.add(Dibujo, gbcDibujo);

		GridBagConstraints gbcCombo = new GridBagConstraints();
		gbcCombo.gridx = 0;
		gbcCombo.gridy = 1;
		gbcCombo.anchor = GridBagConstraints.SOUTH;
		gbcCombo.insets = new Insets(5, 5, 5, 5);
		PanelArriba.add(Mostrar, gbcCombo);

		GridBagConstraints gbcCompletud = new GridBagConstraints();
		gbcCompletud.gridx = 1;
		gbcCompletud.gridy = 0;
		gbcCompletud.fill = GridBagConstraints.HORIZONTAL;
		gbcCompletud.insets = new Insets(5, 5, 5, 5);
		PanelArriba.add(PanelC, gbcCompletud);

		GridBagConstraints gbcDisyuncion = new GridBagConstraints();
		gbcDisyuncion.gridx = 1;
		gbcDisyuncion.gridy = 1;
		gbcDisyuncion.fill = GridBagConstraints.HORIZONTAL;
		gbcDisyuncion.insets = new Insets(5, 5, 5, 5);
		PanelArriba.add(PanelD, gbcDisyuncion);

		PanelC.setLayout(new GridLayout(3, 1));
		PanelC.add(new JLabel(Messages.get("panelConfigGenOpciones.lbl_total")));
		PanelC.add(RB1);
		PanelC.add(RB2);

		PanelD.setLayout(new GridLayout(3, 1));
		PanelD.add(RB3);
		PanelD.add(new JLabel(Messages.get("panelConfigGenOpciones.lbl_leyenda")));
		PanelD.add(RB4);

		// The combo overlaps the preview's cell. Moving it to the front of the z-order paints it
		// over the preview, and its SOUTH anchor keeps it at the bottom edge.
		PanelArriba.setComponentZOrder(Mostrar, 0);

		GridBagConstraints gbcPanelArriba = new GridBagConstraints();
		gbcPanelArriba.gridx = 0;
		gbcPanelArriba.gridy = 0;
		gbcPanelArriba.anchor = GridBagConstraints.NORTH;
		gbcPanelArriba.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcPanelAbajo = new GridBagConstraints();
		gbcPanelAbajo.gridx = 0;
		gbcPanelAbajo.gridy = 1;
		gbcPanelAbajo.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcApicar = new GridBagConstraints();
		gbcApicar.gridx = 0;
		gbcApicar.gridy = 2;
		// The apply button spans both columns of PanelArriba in row 2, beneath the preview and
		// both option boxes.
		gbcApicar.gridwidth = 2;
		gbcApicar.fill = GridBagConstraints.HORIZONTAL;
		gbcApicar.insets = new Insets(5, 5, 5, 5);
		PanelArriba.add(Aplicar, gbcApicar);

		add(PanelArriba, gbcPanelArriba);

	}

	private void definirEventos() {
		Mostrar.setActionCommand("Combo");
		Mostrar.addActionListener(this);

		Aplicar.setActionCommand("Aplicar");
        Aplicar.addActionListener(this);

        RB1.setActionCommand("RB1");
		RB1.addActionListener(this);

		RB2.setActionCommand("RB2");
		RB2.addActionListener(this);
		
		RB3.setActionCommand("RB3");
		RB3.addActionListener(this);
		
		RB4.setActionCommand("RB4");
		RB4.addActionListener(this);
	}

	/**
	 * Each radio branch sets the flag twice, and the second assignment decides it. Because each
	 * pair is exclusive, doble ends up true exactly when the double line is chosen, and arco true
	 * exactly when the arc is chosen. The final repaint redraws this panel along with the preview
	 * inside it, so each change shows at once.
	 */
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();

		if (comando == "Combo"){
			// Indexes follow the order items were added: 0 disjoint total, 1 disjoint partial, 2
			// overlapping total, 3 overlapping partial.
			Dibujo.mostrar = Mostrar.getSelectedIndex();
		}else{
			if (comando == "Aplicar"){
				Aplicar();
				GUIPaneles.PDiagrama.repaint();
			}else{
				if ((comando == "RB1") || (comando == "RB2")){
					Dibujo.doble = RB1.isSelected();
					Dibujo.doble = !RB2.isSelected();
				}else{
					if ((comando == "RB4") || (comando == "RB3")){
						Dibujo.arco = RB4.isSelected();
						Dibujo.arco = !RB3.isSelected();
					}
				}
			}
		}
		repaint();
	}

	/**
	 * generalizacionTotalCirculo set to true selects the circle option, and false selects the
	 * double line. generalizacionDisjuntaArco set to true selects the arc, and false the letter.
	 * doble is derived as the opposite of the circle setting.
	 */
	public void Establecer(){
		if (VPrincipal.Notacion_2.generalizacionTotalCirculo)RB2.setSelected(true);
		else RB1.setSelected(true);
		if (VPrincipal.Notacion_2.generalizacionDisjuntaArco) RB4.setSelected(true);
		else RB3.setSelected(true);

		 Dibujo.doble = RB1.isSelected();
		 Dibujo.arco = RB4.isSelected();
		 
		 repaint();
	}

	/**
	 * Only the circle and arc buttons are read. The other button in each pair is implied by the
	 * false value, so the stored pair of booleans fully records the selection.
	 */
	public void Aplicar(){
		VPrincipal.Notacion_2.generalizacionTotalCirculo  = RB2.isSelected();
		VPrincipal.Notacion_2.generalizacionDisjuntaArco = RB4.isSelected();
	}
}

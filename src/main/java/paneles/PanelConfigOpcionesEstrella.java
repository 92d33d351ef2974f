/*
 * Lets the user edit the Estrella preferences: two checkboxes bound to VPrincipal.Preferencias
 * flags, and font family, style and size lists whose current choice is shown live in a sample text
 * area. The constructor first builds the widgets from the stored preferences, then lays them out,
 * and only then attaches listeners, so the initial selections fire no events and the first preview
 * is drawn explicitly. Every list change and the restore button lead to actualizarVistaPrevia.
 * Nothing is written back until Aceptar copies the controls into Preferencias and
 * PanelDeEstrella.tamanyoLetra.
 */
package paneles;

import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ventanas.VPrincipal;

public class PanelConfigOpcionesEstrella extends JPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private static final int TAMANO_LETRA_DEFECTO = 12;
	private static final String TIPO_LETRA_DEFECTO = "Courier";
	/**
	 * The lists select by index, not by number, so indiceTamano maps sizes to positions in this
	 * array. The default 12 must stay in this array, because indiceTamano's fallback looks it up.
	 */
	private static final String[] TAMANOS = { "8", "10", "12", "14", "16", "18", "20", "22", "24" };
	private static final String TEXTO_MUESTRA = "0123456789\nabcdefghijklmnopqrstuvwxyz\nABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private JCheckBox ChB2;
	private JCheckBox ChB3;
	private JPanel EsquemaEstrella;

	private JPanel PanelFuente;
	private JList<String> fontList;
	private JList<String> styleList;
	private JList<String> sizeList;
	private JTextArea areaVistaPrevia;

	private JButton BRestaurar;

	public PanelConfigOpcionesEstrella() {
		crearElementos();
		situarComponentes();
		definirEventos();
	}

	public void crearElementos() {
		EsquemaEstrella = new JPanel();
		EsquemaEstrella.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigOpcionesEstrella.panel_esquemas")));

		ChB2 = new JCheckBox(Messages.get("panelConfigOpcionesEstrella.chk_varias_pk"));
		ChB3 = new JCheckBox(Messages.get("panelConfigOpcionesEstrella.chk_mostrar_rectangulo"));
		// ChB2 is bound to variasPKTDimension and ChB3 to mostrarRectanguloEstrella, and Aceptar
		// writes them back in the same pairing.
		ChB2.setSelected(VPrincipal.Preferencias.variasPKTDimension);
		ChB3.setSelected(VPrincipal.Preferencias.mostrarRectanguloEstrella);

		PanelFuente = new JPanel();
		PanelFuente.setBorder(BorderFactory.createTitledBorder(
				Messages.get("panelConfigOpcionesEstrella.panel_fuente")));

		String[] familias = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		fontList = new JList<>(familias);
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontList.setVisibleRowCount(6);
		String tipoActual = VPrincipal.Preferencias.tipoLetraEstrella;
		if (tipoActual == null || tipoActual.trim().isEmpty())
			tipoActual = TIPO_LETRA_DEFECTO;
		// If the stored family is not among the installed ones, nothing gets selected.
		// getSelectedValue then returns null, and the preview and Aceptar fall back to Courier.
		// The true argument scrolls the match into view.
		fontList.setSelectedValue(tipoActual, true);

		styleList = new JList<>(new String[] { Messages.get("panelConfigOpcionesEstrella.estilo_regular"),
				Messages.get("panelConfigOpcionesEstrella.estilo_negrita"),
				Messages.get("panelConfigOpcionesEstrella.estilo_cursiva"),
				Messages.get("panelConfigOpcionesEstrella.estilo_negrita_cursiva") });
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.setVisibleRowCount(4);
		int estiloActual = VPrincipal.Preferencias.estiloLetraEstrella;
		// List indices 0 to 3 match Font.PLAIN (0), BOLD (1), ITALIC (2) and BOLD|ITALIC (3), so
		// the stored style is also the list index. Any other value, for example 5, is shown as
		// regular.
		if (estiloActual < Font.PLAIN || estiloActual > (Font.BOLD | Font.ITALIC))
			estiloActual = Font.PLAIN;
		styleList.setSelectedIndex(estiloActual);

		sizeList = new JList<>(TAMANOS);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setVisibleRowCount(6);
		// A stored size of 0 or less counts as unset and becomes 12. A positive size that is not
		// listed is handled by indiceTamano.
		int tamanoActual = VPrincipal.Preferencias.tamagnoLetraEstrella > 0 ? VPrincipal.Preferencias.tamagnoLetraEstrella
				: TAMANO_LETRA_DEFECTO;
		sizeList.setSelectedIndex(indiceTamano(tamanoActual));
		sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());

		areaVistaPrevia = new JTextArea(TEXTO_MUESTRA);
		areaVistaPrevia.setEditable(false);
		areaVistaPrevia.setPreferredSize(new Dimension(300, 90));
		areaVistaPrevia.setBorder(BorderFactory.createLoweredBevelBorder());
		// The listeners are not attached yet, so the selections above did not refresh the preview.
		actualizarVistaPrevia();

		BRestaurar = new JButton(Messages.get("panelConfigOpcionesEstrella.btn_restaurar"));
	}

	/**
	 * Returns the TAMANOS index that holds tamano, so 12 gives 2. An unlisted size such as 13
	 * returns the index of the default, which is again 2.
	 */
	private int indiceTamano(int tamano) {
		for (int i = 0; i < TAMANOS.length; i++)
			if (Integer.parseInt(TAMANOS[i]) == tamano)
				return i;
		return indiceTamano(TAMANO_LETRA_DEFECTO);
	}

	/**
	 * The three lists share this builder, so their headings and their 140-pixel scroll heights
	 * line up.
	 */
	private JPanel crearListaConTitulo(String titulo, JList<String> lista, int ancho) {
		JPanel panel = new JPanel(new BorderLayout(0, 3));
		panel.add(new JLabel(titulo), BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(lista);
		scroll.setPreferredSize(new Dimension(ancho, 140));
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	private void situarComponentes() {
		setLayout(new GridBagLayout());

		EsquemaEstrella.setLayout(new GridLayout(2, 1));
		EsquemaEstrella.add(ChB3);
		EsquemaEstrella.add(ChB2);

		GridBagConstraints gbcContainer = new GridBagConstraints();
		gbcContainer.gridx = 0;
		gbcContainer.gridy = 0;
		gbcContainer.gridwidth = 2;
		gbcContainer.fill = GridBagConstraints.HORIZONTAL;
		gbcContainer.insets = new Insets(5, 5, 5, 5);
		add(EsquemaEstrella, gbcContainer);

		JPanel fsPanel = new JPanel(new GridLayout(1, 3, 8, 0));
		fsPanel.add(crearListaConTitulo(Messages.get("panelConfigOpcionesEstrella.lbl_tipo"), fontList, 240));
		fsPanel.add(crearListaConTitulo(Messages.get("panelConfigOpcionesEstrella.lbl_estilo"), styleList, 150));
		fsPanel.add(crearListaConTitulo(Messages.get("panelConfigOpcionesEstrella.lbl_tamano"), sizeList, 80));

		JPanel display = new JPanel(new BorderLayout());
		areaVistaPrevia.setPreferredSize(new Dimension(480, 80));
		display.add(areaVistaPrevia, BorderLayout.CENTER);

		PanelFuente.setLayout(new BorderLayout(0, 8));
		PanelFuente.add(fsPanel, BorderLayout.NORTH);
		PanelFuente.add(display, BorderLayout.CENTER);

		GridBagConstraints gbcFuente = new GridBagConstraints();
		gbcFuente.gridx = 0;
		gbcFuente.gridy = 1;
		gbcFuente.gridwidth = 2;
		gbcFuente.fill = GridBagConstraints.HORIZONTAL;
		gbcFuente.insets = new Insets(5, 5, 5, 5);
		add(PanelFuente, gbcFuente);

		GridBagConstraints gbcBoton = new GridBagConstraints();
		gbcBoton.gridx = 0;
		gbcBoton.gridy = 2;
		gbcBoton.anchor = GridBagConstraints.WEST;
		gbcBoton.insets = new Insets(5, 5, 5, 5);
		add(BRestaurar, gbcBoton);
	}

	/**
	 * Builds the sample font from the current selections with the same fallbacks as Aceptar. No
	 * family gives Courier, index -1 (nothing selected) gives PLAIN, and a missing size gives 12.
	 */
	private void actualizarVistaPrevia() {
		String familia = fontList.getSelectedValue();
		if (familia == null || familia.trim().isEmpty())
			familia = TIPO_LETRA_DEFECTO;
		int estilo = styleList.getSelectedIndex();
		if (estilo < Font.PLAIN || estilo > (Font.BOLD | Font.ITALIC))
			estilo = Font.PLAIN;
		int tamano = tamanoSeleccionado();
		areaVistaPrevia.setFont(new Font(familia, estilo, tamano));
		areaVistaPrevia.setText("");
		areaVistaPrevia.setText(TEXTO_MUESTRA);
		areaVistaPrevia.repaint();
	}

	/**
	 * Returns 12 when nothing is selected or the entry does not parse.
	 */
	private int tamanoSeleccionado() {
		String valor = sizeList.getSelectedValue();
		if (valor == null)
			return TAMANO_LETRA_DEFECTO;
		try {
			return Integer.parseInt(valor);
		} catch (NumberFormatException ex) {
			return TAMANO_LETRA_DEFECTO;
		}
	}

	/**
	 * Applies the same fallbacks as the preview, so the saved font is the one the user last saw.
	 */
	public void Aceptar() {
		VPrincipal.Preferencias.variasPKTDimension = ChB2.isSelected();
		VPrincipal.Preferencias.mostrarRectanguloEstrella = ChB3.isSelected();
		String familia = fontList.getSelectedValue();
		if (familia == null || familia.trim().isEmpty())
			familia = TIPO_LETRA_DEFECTO;
		int estilo = styleList.getSelectedIndex();
		if (estilo < Font.PLAIN || estilo > (Font.BOLD | Font.ITALIC))
			estilo = Font.PLAIN;
		int tamano = tamanoSeleccionado();

		VPrincipal.Preferencias.tipoLetraEstrella = familia;
		VPrincipal.Preferencias.estiloLetraEstrella = estilo;
		VPrincipal.Preferencias.tamagnoLetraEstrella = tamano;
		PanelDeEstrella.tamanyoLetra = tamano;
	}

	public void Activar() {
	}

	/**
	 * Resets the controls only: both checkboxes on, Courier, regular, 12. Preferences stay as they
	 * are until Aceptar is called. Each changed selection already triggers valueChanged, and the
	 * final call also redraws the preview when nothing changed.
	 */
	public void ValoresPorDefecto() {
		ChB2.setSelected(true);
		ChB3.setSelected(true);
		fontList.clearSelection();
		fontList.setSelectedValue(TIPO_LETRA_DEFECTO, true);
		styleList.setSelectedIndex(Font.PLAIN);
		sizeList.setSelectedIndex(indiceTamano(TAMANO_LETRA_DEFECTO));
		sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
		actualizarVistaPrevia();
	}

	private void definirEventos() {
		BRestaurar.setActionCommand("Boton");

		BRestaurar.addActionListener(this);
		fontList.addListSelectionListener(this);
		styleList.addListSelectionListener(this);
		sizeList.addListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting())
			actualizarVistaPrevia();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		if (comando == "Boton")
			ValoresPorDefecto();
	}
}

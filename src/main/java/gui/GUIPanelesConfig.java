/*
 * Provides the settings dialog content, with tabs for ER options, star options and drawing
 * options, each panel exposed through a static field. The constructor argument picks the tab shown
 * first, and a click on a tab calls Activar on a panel chosen by the clicked index.
 */
package gui;

import welbeVan.Messages;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTabbedPane;

import paneles.PanelConfigDibujo;
import paneles.PanelConfigOpciones;
import paneles.PanelConfigOpcionesEstrella;

public class GUIPanelesConfig extends JTabbedPane implements MouseListener {

	private static final long serialVersionUID = 1L;

	//ID eventos
	protected static final String EVT_CLICK = "evtClick";

	//Paneles que lo forman
	public static PanelConfigDibujo PDibujo;
	public static PanelConfigOpciones POpcionesER;
	public static PanelConfigOpcionesEstrella POpcionesEstrella;

	//Constructor
	public GUIPanelesConfig(int panel) {
		//Creacion de los paneles
		PDibujo = new PanelConfigDibujo();
		POpcionesEstrella = new PanelConfigOpcionesEstrella();
		POpcionesER = new PanelConfigOpciones();

		this.addTab(welbeVan.Messages.get("config.tab_er"), null, POpcionesER, null);
		this.addTab(welbeVan.Messages.get("config.tab_estrella"), null, POpcionesEstrella, null);
		this.addTab(welbeVan.Messages.get("config.tab_dibujo"), null, PDibujo, null);
		this.addMouseListener(this);
		// 0 opens the ER options and 1 the star options, and 2 also opens the ER options; any
		// other value leaves the first added tab, which JTabbedPane selects by default.
		if (panel == 0)
			this.setSelectedComponent(POpcionesER);
		else if (panel == 1)
			this.setSelectedComponent(POpcionesEstrella);
		else if (panel == 2) this.setSelectedComponent(POpcionesER);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == this) {
			int ind = indexAtLocation(e.getX(), e.getY());
			// indexAtLocation gives -1 outside the tabs, so the bound check skips that case, and
			// the switch maps 0, 1 and 2 to the Activar calls below.
			if (ind >= 0 && ind < this.getComponentCount()) {
				switch (ind) {
					case 0:
						POpcionesER.Activar();
						break;
					case 1:
						POpcionesEstrella.Activar();
						break;
					case 2:
						PDibujo.Activar();
						break;
				}

			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}

/*
 * Builds the main tabbed area that holds the tables view, the star diagram and the ER (or UML)
 * diagram. Every part is kept in static fields, so other classes reach the panels through
 * GUIPaneles. Each diagram sits in a container with its own document tab bar at the bottom and a
 * pair of scroll bars whose values feed that panel's static offsets. The panels call back to
 * resynchronise the bars, and a flag per diagram keeps that resync from writing back into the
 * offsets. Tab changes go through CambiarPanel, which may compile first and then updates menus and
 * toolbar buttons, while crearUML and crearER swap what occupies tab 2.
 */
package gui;

import welbeVan.Compilador;
import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeTablas;
import paneles.PanelDeUML;

import ventanas.VPrincipal;

public class GUIPaneles extends JTabbedPane implements MouseListener {

	private static final long serialVersionUID = 1L;

	//ID eventos
	protected static final String EVT_CLICK = "evtClick";

	//Panel completo
	public static GUIPaneles Paneles;

	//Paneles que lo forman
	public static PanelDeDibujo PDiagrama;
	public static PanelDeTablas PTablas;
	public static PanelDeEstrella PEstrella;
	public static PanelDeUML PUML;

	//Indices de los paneles
	public static final int IndiceTabla = 0;
	public static final int IndiceEstrella = 1;
	public static final int IndiceUML = 2;
	public static final int IndiceModelo = 3;

	/**
	 * Logical id of the view last chosen through CambiarPanel, always one of the Indice constants
	 * above.
	 */
	public static int panelSeleccionado;

	//Contenedores con la barra de pestañas de documentos
	private static JPanel contenedorER;
	private static JPanel contenedorEstrella;
	public static DocumentTabPanel tabsER;
	public static DocumentTabPanel tabsEstrella;

	//Barras de desplazamiento del diagrama ER
	private static JScrollBar scrollHER;
	private static JScrollBar scrollVER;
	//Evita que la sincronizacion dispare los listeners
	private static boolean adjustingER = false;

	//Barras de desplazamiento del diagrama en estrella
	private static JScrollBar scrollHEstrella;
	private static JScrollBar scrollVEstrella;
	private static boolean adjustingEstrella = false;

	//Constructor
	public GUIPaneles() {
		//Creacion de los paneles
		PDiagrama = new PanelDeDibujo();
		PTablas = new PanelDeTablas();
		PEstrella = new PanelDeEstrella();
		PUML = new PanelDeUML();
		Paneles = this;
		tabsER = new DocumentTabPanel(0);
		tabsEstrella = new DocumentTabPanel(1);

		//Barras de desplazamiento del diagrama ER
		scrollHER = new JScrollBar(JScrollBar.HORIZONTAL, 0, 50, 0, 800);
		scrollVER = new JScrollBar(JScrollBar.VERTICAL, 0, 50, 0, 600);
		scrollHER.setUnitIncrement(15);
		scrollVER.setUnitIncrement(15);
		// Stripping the bars' own wheel listeners leaves wheel handling to the container listener
		// below, which forwards events to the diagram panel.
		for (MouseWheelListener mwl : scrollHER.getMouseWheelListeners()) {
			scrollHER.removeMouseWheelListener(mwl);
		}
		for (MouseWheelListener mwl : scrollVER.getMouseWheelListeners()) {
			scrollVER.removeMouseWheelListener(mwl);
		}
		scrollHER.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (!adjustingER) {
					// A user drag writes the diagram's shared static offset, then repaints and
					// asks the standard toolbar to refresh its arrows.
					PanelDeDibujo.movidoX = e.getValue();
					PDiagrama.repaint();
					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				}
			}
		});
		scrollVER.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (!adjustingER) {
					PanelDeDibujo.movidoY = e.getValue();
					PDiagrama.repaint();
					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				}
			}
		});
		// The panel invokes this callback to make the bars follow its current offset and zoom.
		PDiagrama.setOnScrollChanged(new Runnable() {
			@Override
			public void run() {
				syncScrollBarsER();
			}
		});
		JPanel panelDibujoConScroll = new JPanel(new BorderLayout());
		panelDibujoConScroll.add(PDiagrama, BorderLayout.CENTER);
		panelDibujoConScroll.add(scrollHER, BorderLayout.SOUTH);
		panelDibujoConScroll.add(scrollVER, BorderLayout.EAST);
		// Wheel events over the whole container are handed to the diagram panel itself.
		panelDibujoConScroll.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				PDiagrama.mouseWheelMoved(e);
			}
		});
		contenedorER = new JPanel(new BorderLayout());
		contenedorER.add(panelDibujoConScroll, BorderLayout.CENTER);
		contenedorER.add(tabsER, BorderLayout.SOUTH);

		//Barras de desplazamiento del diagrama en estrella
		scrollHEstrella = new JScrollBar(JScrollBar.HORIZONTAL, 0, 50, 0, 800);
		scrollVEstrella = new JScrollBar(JScrollBar.VERTICAL, 0, 50, 0, 600);
		scrollHEstrella.setUnitIncrement(15);
		scrollVEstrella.setUnitIncrement(15);
		for (MouseWheelListener mwl : scrollHEstrella.getMouseWheelListeners()) {
			scrollHEstrella.removeMouseWheelListener(mwl);
		}
		for (MouseWheelListener mwl : scrollVEstrella.getMouseWheelListeners()) {
			scrollVEstrella.removeMouseWheelListener(mwl);
		}
		scrollHEstrella.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (!adjustingEstrella) {
					PanelDeEstrella.movidoX = e.getValue();
					PEstrella.repaint();
					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				}
			}
		});
		scrollVEstrella.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (!adjustingEstrella) {
					PanelDeEstrella.movidoY = e.getValue();
					PEstrella.repaint();
					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				}
			}
		});
		PEstrella.setOnScrollChanged(new Runnable() {
			@Override
			public void run() {
				syncScrollBarsEstrella();
			}
		});
		JPanel panelEstrellaConScroll = new JPanel(new BorderLayout());
		panelEstrellaConScroll.add(PEstrella, BorderLayout.CENTER);
		panelEstrellaConScroll.add(scrollHEstrella, BorderLayout.SOUTH);
		panelEstrellaConScroll.add(scrollVEstrella, BorderLayout.EAST);
		panelEstrellaConScroll.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				PEstrella.mouseWheelMoved(e);
			}
		});
		contenedorEstrella = new JPanel(new BorderLayout());
		contenedorEstrella.add(panelEstrellaConScroll, BorderLayout.CENTER);
		contenedorEstrella.add(tabsEstrella, BorderLayout.SOUTH);

		Paneles.addTab(welbeVan.Messages.get("paneles.tab.tablas"), null, PTablas, null);
		Paneles.addTab(welbeVan.Messages.get("paneles.tab.estrella"), null, contenedorEstrella, null);
		Paneles.addTab(welbeVan.Messages.get("paneles.tab.er"), null, contenedorER, null);
		// Right-to-left orientation lays the tabs out starting from the right edge.
		Paneles.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
		// Tab switching is driven by mouse presses (see mousePressed) so that CambiarPanel runs
		// its side effects.
		Paneles.addMouseListener(this);
		// Starts on the ER model with the tables tab disabled until ActivarTablas enables it.
		Paneles.setSelectedComponent(contenedorER);
		panelSeleccionado = IndiceModelo;
		GUIBarrasHerramientas.HabilitarDeshabilitarBotones(IndiceModelo);
		Paneles.setEnabledAt(0, false);
	}

	//Actualiza los textos traducidos de las pestañas
	public static void actualizarTextos() {
		// Re-reads every tab title from Messages. Tab 2 gets the UML or ER title depending on
		// which component currently occupies it, and the guards let this run before construction
		// or with fewer tabs.
		if (Paneles != null) {
			if (Paneles.getTabCount() > 0) Paneles.setTitleAt(0, welbeVan.Messages.get("paneles.tab.tablas"));
			if (Paneles.getTabCount() > 1) Paneles.setTitleAt(1, welbeVan.Messages.get("paneles.tab.estrella"));
			if (Paneles.getTabCount() > 2) {
				Component panelModelo = Paneles.getComponentAt(2);
				if (panelModelo == PUML)
					Paneles.setTitleAt(2, welbeVan.Messages.get("paneles.tab.uml"));
				else
					Paneles.setTitleAt(2, welbeVan.Messages.get("paneles.tab.er"));
			}
			if (tabsER != null) tabsER.actualizarBarraPestanyas();
			if (tabsEstrella != null) tabsEstrella.actualizarBarraPestanyas();
		}
	}

	//Ajusta las barras de desplazamiento del diagrama ER al desplazamiento y zoom actuales
	public static void syncScrollBarsER() {
		// The flag stays raised for the whole update because each setter below can fire the
		// adjustment listeners.
		adjustingER = true;
		int maxX = VPrincipal.Preferencias.tamagnoX;
		int maxY = VPrincipal.Preferencias.tamagnoY;
		double zoom = PanelDeDibujo.zoom;
		if (zoom <= 0.0) zoom = 1.0;
		int visX = (int) (PDiagrama.getWidth() / zoom);
		int visY = (int) (PDiagrama.getHeight() / zoom);
		if (visX <= 0) visX = 50;
		if (visY <= 0) visY = 50;
		// The range runs from -tamagnoX to 2*tamagnoX plus the visible width in diagram units. For
		// example, tamagnoX 800, zoom 2 and a panel 600 wide give visX 300, a minimum of -800, a
		// maximum of 1900 and a thumb of 300; an offset of 2000 is clamped to 1600.
		scrollHER.setMinimum(-maxX);
		scrollVER.setMinimum(-maxY);
		scrollHER.setMaximum(maxX * 2 + visX);
		scrollVER.setMaximum(maxY * 2 + visY);
		scrollHER.setVisibleAmount(visX);
		scrollVER.setVisibleAmount(visY);
		scrollHER.setValue(Math.max(-maxX, Math.min(PanelDeDibujo.movidoX, maxX * 2)));
		scrollVER.setValue(Math.max(-maxY, Math.min(PanelDeDibujo.movidoY, maxY * 2)));
		adjustingER = false;
	}

	//Ajusta las barras de desplazamiento del diagrama en estrella al desplazamiento y zoom actuales
	public static void syncScrollBarsEstrella() {
		// Same calculation as syncScrollBarsER, applied to the star diagram's zoom, offsets and
		// bars.
		adjustingEstrella = true;
		int maxX = VPrincipal.Preferencias.tamagnoX;
		int maxY = VPrincipal.Preferencias.tamagnoY;
		double zoom = PanelDeEstrella.zoom;
		if (zoom <= 0.0) zoom = 1.0;
		int visX = (int) (PEstrella.getWidth() / zoom);
		int visY = (int) (PEstrella.getHeight() / zoom);
		if (visX <= 0) visX = 50;
		if (visY <= 0) visY = 50;
		scrollHEstrella.setMinimum(-maxX);
		scrollVEstrella.setMinimum(-maxY);
		scrollHEstrella.setMaximum(maxX * 2 + visX);
		scrollVEstrella.setMaximum(maxY * 2 + visY);
		scrollHEstrella.setVisibleAmount(visX);
		scrollVEstrella.setVisibleAmount(visY);
		scrollHEstrella.setValue(Math.max(-maxX, Math.min(PanelDeEstrella.movidoX, maxX * 2)));
		scrollVEstrella.setValue(Math.max(-maxY, Math.min(PanelDeEstrella.movidoY, maxY * 2)));
		adjustingEstrella = false;
	}

	//Evita compilaciones anidadas al cambiar a la ficha de tablas (Compilador lo activa al mostrarla)
	public static boolean compilandoAutomatico = false;

	//Cambia panel
	public static void CambiarPanel(int indice) {
		// Takes a tab position and does nothing when that is the disabled tables tab; moving from
		// the ER model to an enabled tables tab compiles first and then reloads PTablas.
		if (!(indice == 0 && !Paneles.isEnabledAt(0))) {
			if (indice == 0 && panelSeleccionado == IndiceModelo && Paneles.isEnabledAt(0) && !compilandoAutomatico) {
				compilandoAutomatico = true;
				Compilador.Compilar();
				compilandoAutomatico = false;
			}
			panelSeleccionado = indice;
			//La pestaña 2 contiene el modelo ER o el UML
			if (indice > 1) {
				// Position 2 is mapped by identity of its component, e.g. with PUML in slot 2 the
				// view becomes 2, with contenedorER it becomes 3.
				Component panelModelo = Paneles.getComponentAt(2);
				if (panelModelo == contenedorER) {
					panelSeleccionado = IndiceModelo;
				} else if (panelModelo == PUML) {
					panelSeleccionado = IndiceUML;
				}
			}
			if (panelSeleccionado == IndiceTabla) {
				if (Paneles.isEnabledAt(0)) {
					Paneles.setSelectedComponent(PTablas);
					PTablas.Recargar();
				}
			} else if (panelSeleccionado == IndiceEstrella) {
				Paneles.setSelectedComponent(contenedorEstrella);
			} else if (panelSeleccionado == IndiceUML) {
				Paneles.setSelectedComponent(PUML);
			} else if (panelSeleccionado == IndiceModelo) {
				Paneles.setSelectedComponent(contenedorER);
			}
			// Menu bar and toolbar are updated last, so they see the final logical view id.
			VPrincipal.barraMenu.Activar(panelSeleccionado);
			GUIBarrasHerramientas.HabilitarDeshabilitarBotones(panelSeleccionado);
		}
	}

	//Activa/desactiva la ficha de tablas
	public static void ActivarTablas(Boolean activar) {
		// Only toggles availability; CambiarPanel checks it before allowing the tables view.
		Paneles.setEnabledAt(0, activar);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only presses on the tab strip itself count; indexAtLocation returns -1 away from a tab,
		// which the bound check filters out.
		if (e.getSource() == this) {
			int ind = indexAtLocation(e.getX(), e.getY());
			if(ind >= 0 && ind < this.getComponentCount())
				CambiarPanel(ind);
		}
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

	//Sustituye la ficha del modelo ER por la del UML
	public static void crearUML() {
		// The swap keeps the tab count at three, so CambiarPanel and actualizarTextos can tell ER
		// from UML by which component sits at index 2.
		Paneles.remove(contenedorER);
		Paneles.insertTab(welbeVan.Messages.get("paneles.tab.uml"), null, PUML, null, 2);
	}

	//Sustituye la ficha del UML por la del modelo ER
	public static void crearER() {
		// Mirror of crearUML, putting the ER container back at index 2.
		Paneles.remove(PUML);
		Paneles.insertTab(welbeVan.Messages.get("paneles.tab.er"), null, contenedorER, null, 2);
	}

}

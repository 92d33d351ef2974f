/*
 * Helpers and tests for the ER canvas, shared with EditorERSeleccionTest. limpiar resets the view
 * on both tabs, calls Archivo.Nuevo, sets the arrow cursor and empties the static selection, both
 * before and after each test. Figures and connectors are added straight to the model. Input is
 * simulated by calling the panel's listener methods, or the menu bar's actionPerformed with a
 * command string. Selection, zoom, scroll offsets and preferences are static, so tests that change
 * them restore them, often in finally.
 */
package paneles;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import gui.GUIPaneles;
import java.awt.Window;
import java.awt.event.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ventanas.VPrincipal;
import welbeVan.*;

/** Jobs of the ER canvas: drawing, selection, clipboard, labels, zoom, scroll, save and open. */
class EditorERTest {

	/**
	 * Every helper and assertion goes through the panel held in GUIPaneles.PDiagrama.
	 */
	static PanelDeDibujo p() { return GUIPaneles.PDiagrama; }

	@BeforeEach
	@AfterEach
	void limpiar() throws Exception {
		ventana();
		enEDT(() -> {
			// Tab 1 gets the initial view too, since one test changes zoom on the star panel.
			GUIPaneles.CambiarPanel(1);
			menu("cmd.vistaInicial");
			GUIPaneles.CambiarPanel(2);
			Archivo.Nuevo();
			menu("cmd.vistaInicial");
			p().cursor(PanelDeDibujo.FLECHA);
			// The selection fields are static and survive between tests, so they are reset by
			// hand.
			PanelDeDibujo.seleccionado = -1;
			PanelDeDibujo.seleccionados = new Vector();
		});
	}

	static void menu(String cmd) {
		// The command goes through the same actionPerformed path a menu click takes, with the
		// panel as source.
		VPrincipal.barraMenu.actionPerformed(new ActionEvent(p(), 0, cmd));
	}

	static Figura figura(int tipo, int x, int y) {
		Figura f = new Figura(tipo, x, y);
		// Registering the figure in the model lets the panel draw it and hit-test it.
		Figura.AgnadeFigura(f);
		return f;
	}

	static Conector conector(Figura o, Figura d, Punto... puntos) {
		// Bend points are optional; the string values are all "1", which
		// cancelarLaCardinalidadLaConserva later expects to find unchanged.
		Conector c = new Conector(o.identificador(), d.identificador(), new Vector(java.util.List.of(puntos)), "1", "1", "1", false);
		Conector.AgnadeConector(c);
		return c;
	}

	/** Sends a left-button event at a screen point to the panel's own handler for its id. */
	static void raton(int id, int x, int y) {
		MouseEvent e = new MouseEvent(p(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		// Left button, no modifiers, click count 1; any id other than press or drag goes to
		// mouseReleased, so callers pass only those three ids.
		if (id == MouseEvent.MOUSE_PRESSED) p().mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED) p().mouseDragged(e);
		else p().mouseReleased(e);
	}

	static void tecla(int codigo) {
		// Only keyPressed is called; no typed or released event follows.
		p().keyPressed(new KeyEvent(p(), KeyEvent.KEY_PRESSED, 0, 0, codigo, KeyEvent.CHAR_UNDEFINED));
	}

	static void cerrar(Window w) throws Exception {
		// A WINDOW_CLOSING event acts as the title-bar close button, so the dialog's own close
		// handling runs.
		enEDT(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void laExclusivaUneLosConectoresDeLaEntidadElegida() throws Exception {
		enEDT(() -> {
			// The entity's id (1) is not its list position (0), and position 1 holds r1.
			Figura x = figura(0, 600, 600);
			Figura e = figura(0, 200, 100);
			// Removing x leaves e with id 1 at list position 0.
			Figura.BorraFiguraId(x.identificador());
			Figura r1 = figura(4, 100, 300), r2 = figura(4, 300, 300);
			conector(e, r1);
			conector(e, r2);
			// The button is matched by its action command and must be showing, so a hidden toolbar
			// copy is not clicked.
			buscar(VPrincipal.ventana, AbstractButton.class,
					b -> b.isShowing() && "evtRelacionExclusiva".equals(b.getActionCommand())).doClick();
			// (150,200) is midway between e (200,100) and r1 (100,300); (250,200) is midway
			// between e and r2 (300,300). This picks both connectors.
			raton(MouseEvent.MOUSE_PRESSED, 150, 200);
			raton(MouseEvent.MOUSE_PRESSED, 250, 200);
			tecla(KeyEvent.VK_ENTER);
			assertTrue(e.hayExclusion());
			assertEquals(2, e.numExclusiones());
			// r1 has no exclusion, so the exclusion went to the chosen entity e and not to the
			// figure at position 1.
			assertFalse(r1.hayExclusion());
		});
	}

	/** Also with the preference that deletes what hangs from a figure (eliminarRelacionados). */
	@Test
	void borrarTodoConAgregacionDejaElLienzoVacio() throws Exception {
		// The same scenario runs once with eliminarRelacionados off and once with it on.
		for (boolean relacionados : new boolean[] { false, true }) {
			enEDT(() -> {
				VPrincipal.Preferencias.eliminarRelacionados = relacionados;
				Figura e = figura(0, 100, 100), r = figura(4, 300, 100);
				// Four figures exist before aggregation: e, r, the entity at (500,100) and the
				// type 2 figure at (100,20).
				conector(figura(0, 500, 100), r);
				conector(e, r);
				conector(e, figura(2, 100, 20));
				menu("cmd.agregacion");
				// Aggregating r adds the fifth figure the next line counts.
				raton(MouseEvent.MOUSE_PRESSED, 300, 100);
				assertEquals(5, Figura.numeroDeFiguras());
				try {
					menu("cmd.seleccionarTodo");
					menu("cmd.eliminar");
				} finally {
					// The preference is restored even if the delete throws.
					VPrincipal.Preferencias.eliminarRelacionados = false;
				}
				assertEquals(0, Figura.numeroDeFiguras());
				assertEquals(0, Conector.numeroDeConectores());
			});
		}
	}

	@Test
	void pegarTresFigurasCopiadasDaTresNuevas() throws Exception {
		enEDT(() -> {
			figura(0, 100, 100);
			figura(0, 300, 100);
			figura(4, 200, 300);
			menu("cmd.seleccionarTodo");
			menu("cmd.copiar");
			// Escape clears the selection between copy and paste.
			tecla(KeyEvent.VK_ESCAPE);
			menu("cmd.pegar");
			// Three originals plus three pasted copies give 6.
			assertEquals(6, Figura.numeroDeFiguras());
		});
	}

	@Test
	void cancelarLaCardinalidadLaConserva() throws Exception {
		// A one-element array lets the lambda store the connector for code outside it.
		Conector[] c = new Conector[1];
		enEDT(() -> {
			c[0] = conector(figura(0, 100, 100), figura(4, 400, 100));
			menu("cmd.texto");
		});
		// The text tool press on the label opens a modal dialog, so it goes through sinEsperar
		// rather than enEDT.
		sinEsperar(() -> raton(MouseEvent.MOUSE_PRESSED, c[0].posCardinalidadX + 5, c[0].posCardinalidadY - 3));
		// Closing the cardinality dialog with the window's close event is the cancel being tested.
		cerrar(esperarDialogo(Messages.get("vCardinalidades.titulo")));
		// An empty enEDT block comes before the model is read.
		enEDT(() -> { });
		assertEquals("1", c[0].cardinalidadMinima);
		assertEquals("1", c[0].cardinalidadMaxima);
	}

	@Test
	void laEtiquetaSeArrastraConZoomTrasDesplazar() throws Exception {
		enEDT(() -> {
			Conector c = conector(figura(0, 100, 200), figura(4, 500, 200));
			// Ten steps reach 1.5, which fits the 0.05 step checked in
			// acercarFuncionaTrasCentrarEnERyEstrella: 1.0 + 10 × 0.05.
			for (int i = 0; i < 10; i++) menu("cmd.aumentarZoom");
			assertEquals(1.5, PanelDeDibujo.zoom);
			// A shift wheel event with rotation 2 scrolls sideways; movidoX becomes 30.
			p().mouseWheelMoved(new MouseWheelEvent(p(), MouseEvent.MOUSE_WHEEL, 0, InputEvent.SHIFT_DOWN_MASK, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
			assertEquals(30, PanelDeDibujo.movidoX);
			// Screen x is (model x − movidoX) × zoom and screen y is model y × zoom; the +5/−3
			// offset puts the press inside the label.
			int sx = (int) ((c.posCardinalidadX - 30) * 1.5) + 5, sy = (int) (c.posCardinalidadY * 1.5) - 3;
			raton(MouseEvent.MOUSE_PRESSED, sx, sy);
			raton(MouseEvent.MOUSE_DRAGGED, sx, sy);
			// Drags the label's centre to the model point (300,200), on the line.
			raton(MouseEvent.MOUSE_DRAGGED, (int) ((300 - 30) * 1.5), 300);
			raton(MouseEvent.MOUSE_RELEASED, (int) ((300 - 30) * 1.5), 300);
			// The stored label x ends at 300 − 18 = 282 after the centre lands on 300.
			assertEquals(300 - 18, c.posCardinalidadX);
		});
	}

	@Test
	void acercarFuncionaTrasCentrarEnERyEstrella() throws Exception {
		// Tab 1 is the star panel (PanelDeEstrella) and tab 2 is the ER panel; each keeps its own
		// static zoom.
		for (int tab : new int[] { 1, 2 }) {
			enEDT(() -> {
				GUIPaneles.CambiarPanel(tab);
				menu("cmd.centrar");
				// The zoom is read after centring, so the check covers only the single step that
				// follows; 1e-9 absorbs floating-point error.
				double z = tab == 1 ? PanelDeEstrella.zoom : PanelDeDibujo.zoom;
				menu("cmd.aumentarZoom");
				assertEquals(z + 0.05, tab == 1 ? PanelDeEstrella.zoom : PanelDeDibujo.zoom, 1e-9);
			});
		}
	}

	@Test
	void ambosLienzosMuestranBarrasQueSiguenLaVista() throws Exception {
		// No modifiers and rotation 3, so the wheel scrolls vertically; the same event is reused
		// on both panels.
		MouseWheelEvent rueda = new MouseWheelEvent(p(), MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 3);
		enEDT(() -> {
			p().mouseWheelMoved(rueda);
			JScrollBar v = buscar(p().getParent(), JScrollBar.class, b -> b.getOrientation() == JScrollBar.VERTICAL);
			assertTrue(v.isShowing());
			// On the ER panel the 3-notch scroll leaves the vertical bar at 45.
			assertEquals(45, v.getValue());
			GUIPaneles.CambiarPanel(1);
			GUIPaneles.PEstrella.mouseWheelMoved(rueda);
			v = buscar(GUIPaneles.PEstrella.getParent(), JScrollBar.class, b -> b.getOrientation() == JScrollBar.VERTICAL);
			assertTrue(v.isShowing());
			// On the star panel the bar has to match movidoY, whatever its value.
			assertEquals(PanelDeEstrella.movidoY, v.getValue());
			assertTrue(buscar(GUIPaneles.PEstrella.getParent(), JScrollBar.class, b -> b.getOrientation() == JScrollBar.HORIZONTAL).isShowing());
		});
	}

	@Test
	void guardarYAbrirDevuelveFigurasYPuntos() throws Exception {
		// The file is created in a fresh temporary directory with the .dgrx extension.
		File f = new File(Files.createTempDirectory("er").toFile(), "modelo.dgrx");
		enEDT(() -> {
			Figura r = figura(4, 300, 300);
			// Bend points are stored with each connector: one on the first connector, two on the
			// second.
			conector(figura(0, 100, 100), r, new Punto(100, 300));
			conector(figura(0, 500, 100), r, new Punto(500, 200), new Punto(400, 300));
		});
		sinEsperar(() -> menu("cmd.guardarComo"));
		elegirFichero(f);
		cerrar(esperarDialogo(Messages.get("archivo.titulo.guardado")));
		assertTrue(f.length() > 0);
		sinEsperar(() -> menu("cmd.nuevo"));
		// cmd.nuevo asks for confirmation; the look-and-feel's Yes label answers it.
		pulsar(esperarDialogo(Messages.get("dialog.limpiar.tit")), UIManager.getString("OptionPane.yesButtonText"));
		enEDT(() -> { });
		assertEquals(0, Figura.numeroDeFiguras());
		sinEsperar(() -> menu("cmd.abrir"));
		elegirFichero(f);
		cerrar(esperarDialogo(Messages.get("archivo.titulo.cargado")));
		enEDT(() -> {
			assertEquals(3, Figura.numeroDeFiguras());
			// Id 2 is the third figure created, the entity at (500,100), if ids count from 0 in
			// creation order.
			Figura e2 = (Figura) Figura.VerFiguraId(2);
			assertEquals(500, e2.x);
			// Index 0 picks that entity's connector; its bend points (500,200) and (400,300) must
			// come back in order.
			Conector c = Conector.buscarConector(e2.identificador(), 0);
			assertEquals(2, c.numeroDePuntos());
			assertEquals(200, c.VerPunto(0).y);
			assertEquals(400, c.VerPunto(1).x);
		});
	}
}

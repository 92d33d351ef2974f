/*
 * Builds small diagrams in three panels of the shared program window, clicks one figure, picks a
 * Dibujar menu item and then clicks two other figures, asserting that the resulting connector
 * joins those two. Figures are added straight to the model with figura, and clicks go to the panel
 * through clic. After each test, alER runs UMLTest.aER on a new UMLTest.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import gui.DocumentTabPanel;
import gui.GUIPaneles;
import java.awt.Component;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import paneles.PanelDeEstrella;
import welbeVan.*;

/** The Dibujar menu's connector items start from the first figure clicked, not from the selected one. */
class MenuDibujarTest {

	/** A left click at (x, y) of the panel, through its own listeners. */
	static void clic(Component p, int x, int y) throws Exception {
		// Press and release are dispatched inside one invokeAndWait, so the panel's listeners have
		// run before clic returns and the next menu call or click sees their effect.
		enEDT(() -> {
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Sets the name after construction and registers the figure with Figura.AgnadeFigura before
	 * returning it; callers run it on the event thread.
	 */
	static Figura figura(int tipo, int x, int y, String nombre) {
		Figura f = new Figura(tipo, x, y);
		f.nombre = nombre;
		Figura.AgnadeFigura(f);
		return f;
	}

	@AfterEach
	void alER() throws Exception {
		new UMLTest().aER();
	}

	@Test
	void enElERElConectorUneLasDosFigurasPulsadas() throws Exception {
		ventana();
		enEDT(() -> {
			GUIPaneles.CambiarPanel(3);
			Archivo.Nuevo();
			HerramientasTest.menu("cmd.vistaInicial");
			figura(0, 100, 100, "Socio");
			figura(4, 300, 100, "Devuelve");
			figura(0, 500, 100, "Persona");
		});
		// Socio is clicked before the command, and the assertions below show that it is not an end
		// of the connector.
		clic(GUIPaneles.PDiagrama, 100, 100);
		UMLTest.menu("menu.dibujar.conector");
		clic(GUIPaneles.PDiagrama, 300, 100);
		clic(GUIPaneles.PDiagrama, 500, 100);
		// Exactly one connector: its origin is the second figure clicked after the command
		// (Persona) and its destination the first (Devuelve).
		assertEquals(1, Conector.numeroDeConectores());
		Conector c = (Conector) Conector.VerConector(0);
		assertEquals("Persona", ((Figura) Figura.VerFiguraId(c.origen)).nombre);
		assertEquals("Devuelve", ((Figura) Figura.VerFiguraId(c.destino)).nombre);
	}

	@Test
	void enLaEstrellaElConectorUneLasDosTablasPulsadas() throws Exception {
		ventana();
		// An array, so the lambda run on the event thread can hand the key-row heights back to the
		// test thread.
		int[] y = new int[2];
		enEDT(() -> {
			GUIPaneles.CambiarPanel(GUIPaneles.IndiceEstrella);
			DocumentTabPanel.panelEstrella.cambiarAPestanya(0);
			Archivo.Nuevo();
			HerramientasTest.menu("cmd.vistaInicial");
			Figura h = figura(10, 150, 300, "Ventas");
			h.AnyadirClave("id_Cliente", 1, "ENTERO");
			Figura d = figura(11, 500, 300, "Cliente");
			d.AnyadirClave("id_Cliente", 0, "ENTERO");
			figura(11, 500, 100, "Producto");
			// The first key row of each table, where a press picks the key without a dialog.
			y[0] = h.y - h.alto / 2 + 4 * PanelDeEstrella.tamanyoLetra;
			y[1] = d.y - d.alto / 2 + 4 * PanelDeEstrella.tamanyoLetra;
		});
		// Clicks 10 pixels above Producto's y of 100 before the command; Producto must not end up
		// as the destination.
		clic(GUIPaneles.PEstrella, 500, 100 - 10);
		UMLTest.menu("menu.dibujar.conector");
		clic(GUIPaneles.PEstrella, 150, y[0]);
		clic(GUIPaneles.PEstrella, 500, y[1]);
		assertEquals(1, ConectorEstrella.numeroDeConectores());
		assertEquals("Cliente", ((Figura) Figura.VerFiguraId(((ConectorEstrella) ConectorEstrella.VerConector(0)).destino())).nombre);
	}

	@Test
	void enUMLLaAsociacionUneLasDosClasesPulsadas() throws Exception {
		new UMLTest().enUML();
		UMLTest.clase(100, 100);
		UMLTest.clase(400, 100);
		// The class at (400, 100) is clicked before the association command, and the check still
		// expects a connector between the two classes.
		clic(GUIPaneles.PUML, 400, 100);
		assertTrue(UMLTest.conector("menu.dibujar.asociacion", 100, 100, 400, 100).esNormal());
	}
}

/*
 * Drives the UML panel through its menus and synthetic mouse events, using UMLTest's static
 * helpers, to check that connector tools cope with awkward targets and that an ER diagram survives
 * a round trip through UML. Each test starts from the empty UML tab that UMLTest's setup leaves
 * and ends back on an empty ER tab, because the figure and connector lists are static and shared
 * between tests.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.UMLTest.*;

import gui.GUIPaneles;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import paneles.PanelDeDibujo;
import paneles.PanelDeUML;
import welbeVan.Conector;
import welbeVan.ConectorUML;
import welbeVan.Figura;

/** UML connectors and the UML to ER transform; the setup is UMLTest's. */
class UMLConectoresTest {

	/**
	 * A fresh UMLTest is created only to run its setup, so the starting state is defined in one
	 * place; that method touches nothing but static GUI state.
	 */
	@BeforeEach
	void enUML() throws Exception {
		new UMLTest().enUML();
	}

	@AfterEach
	void aER() throws Exception {
		new UMLTest().aER();
	}

	@Test
	void elTextoSobreUnaAsociacionDiscontinuaNoFalla() throws Exception {
		clase(100, 100);
		clase(400, 100);
		clase(100, 350);
		// The dashed association starts at the third class and ends at the first association's own
		// point, which conector returns and posRelX and posRelY read.
		ConectorUML a = conector("menu.dibujar.asociacion", 100, 100, 400, 100);
		conector("menu.dibujar.asociacionTrazos", 100, 350, a.posRelX(), a.posRelY());
		// (x, y) is the midpoint of the dashed line: if the association's point were (250, 100),
		// it would be (175, 225), clear of every class, so the text tool's press aims at the
		// dashed connector.
		int x = (a.posRelX() + 100) / 2, y = (a.posRelY() + 350) / 2;
		menu("menu.edicion.texto");
		// A throw in the press handler comes back out of enEDT.
		PanelDeUML p = GUIPaneles.PUML;
		Programa.enEDT(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void laAsociacionLlegaAUnaDeDosClasesSuperpuestas() throws Exception {
		clase(100, 100);
		clase(130, 100);
		clase(400, 100);
		// The second class sits 30 to the right of the first, so the end (115, 100) falls where
		// the two overlap; conector's count check passes whichever class takes the end.
		conector("menu.dibujar.asociacion", 400, 100, 115, 100);
	}

	@Test
	void deUMLAERVuelvenLasClavesAlternativasYLosDominios() throws Exception {
		// Cliente is added first at index 0, so VerFigura 1 to 3 are dni, email and nombre: the
		// first becomes a key, the second a candidate key and the third gets a domain.
		Programa.enEDT(() -> {
			GUIPaneles.crearER();
			GUIPaneles.CambiarPanel(3);
			Figura cliente = er(Figura.ENTIDAD_FUERTE, 100, 100, "Cliente");
			for (String n : new String[] { "dni", "email", "nombre" }) {
				Figura f = er(Figura.ATRIBUTO, 100, 250, n);
				Conector.AgnadeConector(cliente.identificador(), f.identificador(), new Vector(), "", "", "", false);
			}
			((Figura) Figura.VerFigura(1)).esClave = true;
			cliente.candidatas.add(new Vector<>(List.of(((Figura) Figura.VerFigura(2)).identificador())));
			((Figura) Figura.VerFigura(3)).dominio = "VARCHAR";
		});
		for (String evt : new String[] { "evtTransformarUML", "evtTransformarER" }) {
			// cambios is cleared before each click, so each transform starts with the flag false.
			PanelDeDibujo.cambios = false;
			Programa.enEDT(Programa.buscar(gui.GUIBarrasHerramientas.TBEstandar, javax.swing.AbstractButton.class,
					b -> evt.equals(b.getActionCommand()))::doClick);
		}
		// Figures are looked up by name rather than index after the return trip, and the ER tab,
		// index 3, must be selected again.
		assertEquals(3, GUIPaneles.panelSeleccionado);
		assertTrue(((Figura) Figura.VerFiguraNom("dni")).esClave);
		assertTrue(((Figura) Figura.VerFiguraNom("email")).esAlternativa());
		assertEquals("VARCHAR", ((Figura) Figura.VerFiguraNom("nombre")).dominio);
	}
}

package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;
import org.junit.jupiter.api.Test;

class VPrincipalTest {

	@Test
	void arrancaConSusPestanasMenusYBarras() throws Exception {
		VPrincipal v = Programa.ventana();
		assertTrue(v.isShowing());
		assertEquals(3, GUIPaneles.Paneles.getTabCount());
		assertEquals("Archivo", v.getJMenuBar().getMenu(0).getText());
		assertNotNull(GUIBarrasHerramientas.TBEstandar);
		assertTrue(GUIBarrasHerramientas.TBEstandar.isShowing());
	}

	@Test
	void elInglesRotulaMenusYBarras() throws Exception {
		VPrincipal v = Programa.ventana();
		try {
			Programa.enEDT(() -> VPrincipal.aplicarIdioma("en"));
			assertEquals("File", v.getJMenuBar().getMenu(0).getText());
		} finally {
			Programa.enEDT(() -> VPrincipal.aplicarIdioma("es"));
		}
		assertEquals("Archivo", v.getJMenuBar().getMenu(0).getText());
	}
}

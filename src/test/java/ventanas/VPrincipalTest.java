/*
 * Checks the window that Programa.ventana starts, with its three tabs, Spanish menus and visible
 * standard toolbar, its switch to English and back, and the user manual PDF that the menu opens.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIBarrasHerramientas;
import gui.GUIMenu;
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
			// Spanish is restored in finally even if the English check fails; the last assertion
			// confirms it.
			Programa.enEDT(() -> VPrincipal.aplicarIdioma("es"));
		}
		assertEquals("Archivo", v.getJMenuBar().getMenu(0).getText());
	}

	@Test
	void elManualDeUsuarioEstaDondeLoAbreElMenu() throws Exception {
		String ruta = GUIMenu.CARPETA_MANUAL.replace('\\', java.io.File.separatorChar) + "Manual de Usuario PC.pdf";
		// Decoding as ISO-8859-1 maps each byte to one char, so the PDF header, trailer and text
		// operator match as plain strings.
		String pdf = new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(ruta)), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
		assertTrue(pdf.contains("(Manual de usuario) Tj"));
	}
}

/*
 * Checks the ER editor's sheet bar. A copied sheet must get no file and a title made of the
 * original's file name plus the copy suffix, and edits on the copy must not reach the original.
 * Closing the only sheet with its close label must leave one sheet. After each test the bar
 * returns to its first tab, every other tab is closed and the model is reset with Archivo.Nuevo,
 * so each test starts from one empty sheet.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.JLabel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import paneles.PanelDeDibujo;
import welbeVan.*;

/** The ER editor's sheet bar. */
class HojasERTest {

	static DocumentTabPanel hojas() { return DocumentTabPanel.panelER; }

	@AfterEach
	void dejarUnaHojaVacia() throws Exception {
		enEDT(() -> {
			hojas().cambiarAPestanya(0);
			// The change flag is cleared before any tab is closed, so the cleanup starts from an
			// unchanged sheet.
			PanelDeDibujo.cambios = false;
			while (hojas().getTabCount() > 1) hojas().cerrarPestanya(hojas().getTabCount() - 1);
			Archivo.Nuevo();
		});
	}

	@Test
	void laCopiaDeHojaNoTocaLaOriginalNiSuFichero() throws Exception {
		ventana();
		enEDT(() -> {
			GUIPaneles.CambiarPanel(2);
			hojas().cambiarAPestanya(0);
			Archivo.Nuevo();
			Figura.AgnadeFigura(0, 100, 100, "Cliente");
			// A file is set on the original so the test can check that the copy does not inherit
			// it.
			Archivo.setFicheroER(new java.io.File("clientes.dgr"));
			hojas().copiarHoja(0);
			hojas().cambiarAPestanya(1);
			assertNull(Archivo.getFicheroER());
			assertEquals("clientes.dgr" + Messages.get("doctab.lbl.copia"), hojas().getERStates().get(1).getTabTitle());
			// From here on every edit is made on sheet 1: a rename, a second figure, a connector
			// between the two, a restriction and a dependency.
			Figura c = (Figura) Figura.VerFigura(0);
			c.nombre = "Pedido";
			Figura.AgnadeFigura(0, 300, 100, "Factura");
			Figura f = (Figura) Figura.VerFigura(1);
			Conector.AgnadeConector(new Conector(c.identificador(), f.identificador(), new Vector(), "1", "1", "1", false));
			Figura.AgnadirRestriccion("total > 0");
			Dependencia.AgnadeDependenciaER(new Dependencia(new Vector(java.util.List.of(1)), new Vector(java.util.List.of(2))));
			// Back on sheet 0, the original must show none of those edits: one figure, still named
			// Cliente, and no connectors, restrictions or dependencies.
			hojas().cambiarAPestanya(0);
			assertEquals(1, Figura.numeroDeFiguras());
			assertEquals("Cliente", ((Figura) Figura.VerFigura(0)).nombre);
			assertEquals(0, Conector.numeroDeConectores());
			assertEquals(0, Figura.NumeroDeRestricciones());
			assertEquals(0, Dependencia.dependenciasER.size());
			hojas().cambiarAPestanya(1);
			// The test expects a Relacion constructed while sheet 1 is active not to be counted on
			// sheet 0.
			new Relacion("Pedido", 99);
			hojas().cambiarAPestanya(0);
			assertEquals(0, Relacion.numeroDeRelaciones());
		});
	}

	@Test
	void cerrarLaUnicaHojaConSuAspaDejaUnaHojaNueva() throws Exception {
		ventana();
		enEDT(() -> {
			GUIPaneles.CambiarPanel(2);
			PanelDeDibujo.cambios = false;
			// The close label is found by its text, a space followed by a multiplication sign.
			JLabel aspa = buscar(hojas(), JLabel.class, l -> " \u00d7".equals(l.getText()));
			// Each mouse listener of the label is called directly with a synthetic single left
			// click.
			for (MouseListener m : aspa.getMouseListeners())
				m.mouseClicked(new MouseEvent(aspa, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			assertEquals(1, hojas().getTabCount());
			assertEquals(0, hojas().getActiveTabIndex());
		});
	}
}

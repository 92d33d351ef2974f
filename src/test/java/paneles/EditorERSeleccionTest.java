/*
 * Tests of the ER drawing panel that reuse EditorERTest's reset and its static helpers. Each test
 * puts figures and connectors straight into the model, feeds made-up mouse events to the panel's
 * own handlers, and then checks the selection index, the figure positions or the popup's first
 * item.
 */
package paneles;

import static org.junit.jupiter.api.Assertions.*;
import static paneles.EditorERTest.*;
import static ventanas.Programa.*;

import gui.GUIPaneles;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import welbeVan.*;

/** ER canvas selection: a new sheet, a group dragged by a figure's centre, a connector's popup. */
class EditorERSeleccionTest {

	@BeforeEach
	@AfterEach
	void limpiar() throws Exception {
		// limpiar is an instance method of EditorERTest, so a throwaway instance runs it and both
		// classes start from the same reset state.
		new EditorERTest().limpiar();
	}

	@Test
	void unaHojaNuevaEmpiezaSinSeleccion() throws Exception {
		enEDT(() -> {
			figura(0, 100, 100);
			raton(MouseEvent.MOUSE_PRESSED, 100, 100);
			// A figure has just been pressed, so a -1 selection on the new sheet shows the press
			// did not carry over.
			GUIPaneles.tabsER.nuevaHoja();
			try {
				assertEquals(-1, PanelDeDibujo.seleccionado);
				menu("cmd.entidad");
				// Painting into a 400x300 offscreen image with the entity tool chosen must run
				// without an exception on the new sheet.
				p().paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
			} finally {
				// Tab index 1 is closed in finally, so a failed assertion does not leave the extra
				// sheet for later tests.
				GUIPaneles.tabsER.cerrarPestanya(1);
			}
		});
	}

	@Test
	void unaFiguraDelGrupoArrastraElGrupo() throws Exception {
		enEDT(() -> {
			Figura e = figura(0, 100, 100), r = figura(4, 300, 100);
			conector(e, r);
			// The rubber band from (20,20) to (380,180) encloses both centres, (100,100) and
			// (300,100), so both figures end up selected.
			raton(MouseEvent.MOUSE_PRESSED, 20, 20);
			raton(MouseEvent.MOUSE_DRAGGED, 380, 180);
			raton(MouseEvent.MOUSE_RELEASED, 380, 180);
			// The press lands on e's centre; the drag then moves it 60 down.
			raton(MouseEvent.MOUSE_PRESSED, 100, 100);
			raton(MouseEvent.MOUSE_DRAGGED, 100, 100);
			raton(MouseEvent.MOUSE_DRAGGED, 100, 160);
			raton(MouseEvent.MOUSE_RELEASED, 100, 160);
			assertTrue(e.y > 100, "y " + e.y);
			// r moved by the same amount as e, so the whole group followed the dragged figure.
			assertEquals(e.y, r.y);
		});
	}

	@Test
	void elMenuDelConectorNombraElRol() throws Exception {
		enEDT(() -> {
			conector(figura(0, 100, 100), figura(4, 400, 100));
			// (250,100) lies midway along the straight connector between the centres (100,100) and
			// (400,100).
			raton(MouseEvent.MOUSE_PRESSED, 250, 100);
			// A right-button click with META_DOWN_MASK and the popup flag set, at the connector
			// point that was just pressed.
			p().mouseClicked(new MouseEvent(p(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_DOWN_MASK, 250, 100, 1, true,
					MouseEvent.BUTTON3));
			assertEquals(Messages.get("dibujo.popup.modificar_rol"), ((JMenuItem) p().popup.getComponent(0)).getText());
			// The popup is hidden so it does not stay open into later tests.
			p().popup.setVisible(false);
		});
	}
}

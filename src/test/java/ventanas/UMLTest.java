/*
 * Exercises the UML tab of the main window from end to end: drawing classes and connectors, naming
 * associations, saving and reopening files, transforming from ER, quitting and panning the view.
 * Static helpers turn menu keys into clicks on visible menu items and coordinates into pointer
 * events on the UML panel, so each step runs the same handlers a user triggers. GUI work runs on
 * the event thread through Programa.enEDT, while a click that opens a dialog is started with
 * sinEsperar and the dialog is then awaited by its title. Setup selects an empty UML tab with no
 * pan and zoom 1; teardown clears the model and moves back to ER.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIPaneles;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paneles.PanelDeUML;
import welbeVan.Archivo;
import welbeVan.AtributoUML;
import welbeVan.Conector;
import welbeVan.ConectorUML;
import welbeVan.Figura;
import welbeVan.Messages;

class UMLTest {

	@BeforeEach
	void enUML() throws Exception {
		// The helpers press at raw panel coordinates, so the view is reset to no pan and zoom 1
		// before every test.
		Programa.ventana();
		Programa.enEDT(() -> {
			GUIPaneles.crearUML();
			GUIPaneles.CambiarPanel(2);
			Archivo.Nuevo();
			PanelDeUML.movidoX = 0;
			PanelDeUML.movidoY = 0;
			PanelDeUML.zoom = 1;
		});
	}

	@AfterEach
	void aER() throws Exception {
		Programa.enEDT(() -> {
			// Archivo.Nuevo runs before and after the switch to the ER tab (index 3), so that
			// neither tab is left holding this test's figures.
			Archivo.Nuevo();
			GUIPaneles.crearER();
			GUIPaneles.CambiarPanel(3);
			Archivo.Nuevo();
		});
	}

	/** Picks the item of the visible menus with the text of the key, as the user does. */
	static JMenuItem item(String clave) {
		// Only the direct items of visible top-level menus are searched, and they are matched by
		// translated text from Messages.get. A key with no such item fails with an AssertionError
		// naming the key.
		for (int i = 0; i < VPrincipal.barraMenu.getMenuCount(); i++) {
			JMenu m = VPrincipal.barraMenu.getMenu(i);
			if (m.isVisible())
				for (Component c : m.getMenuComponents())
					if (c instanceof JMenuItem && Messages.get(clave).equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		}
		throw new AssertionError("no hay " + clave);
	}

	static void menu(String clave) throws Exception {
		// The item is looked up off the event thread; only the click runs on it.
		Programa.enEDT(item(clave)::doClick);
	}

	/** Moves the pointer to (x, y) of the UML panel and presses there. */
	static void pulsar(int x, int y) throws Exception {
		PanelDeUML p = GUIPaneles.PUML;
		// Move, press and release are dispatched within one event-thread task, so no other event
		// can come between them.
		Programa.enEDT(() -> {
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	static void clase(int x, int y) throws Exception {
		menu("menu.dibujar.clase");
		pulsar(x, y);
	}

	static ConectorUML conector(String herramienta, int xo, int yo, int xd, int yd) throws Exception {
		// The count taken before drawing makes the assertion prove that exactly one connector was
		// added and gives its index. For example, with 2 connectors already present, the new one
		// is VerConector(2). The tool key serves as the failure message.
		int n = ConectorUML.numeroDeConectores();
		menu(herramienta);
		pulsar(xo, yo);
		pulsar(xd, yd);
		assertEquals(n + 1, ConectorUML.numeroDeConectores(), herramienta);
		return (ConectorUML) ConectorUML.VerConector(n);
	}

	/** Presses the only (or first) button of the dialog with that title. */
	static void aceptar(String titulo) throws Exception {
		Window w = Programa.esperarDialogo(titulo);
		// The first JButton found is taken. The empty enEDT task after the click lets the work the
		// click queued run before the caller continues.
		JButton b = Programa.buscar(w, JButton.class, x -> true);
		Programa.enEDT(b::doClick);
		Programa.enEDT(() -> { });
	}

	static List<JTextField> campos(java.awt.Container c, List<JTextField> l) {
		// Text fields are collected depth first in component order, so the list follows the
		// dialog's layout; nombrar depends on that order.
		for (Component h : c.getComponents()) {
			if (h instanceof JTextField) l.add((JTextField) h);
			else if (h instanceof java.awt.Container) campos((java.awt.Container) h, l);
		}
		return l;
	}

	/** Opens the connector's window with the text tool, as a press on it does, and fills it. */
	static void nombrar(ConectorUML a, String nombre) throws Exception {
		// The connector's point is read before the tool changes. The press goes through sinEsperar
		// because it opens the connector dialog, which is then awaited by title.
		int x = a.posRelX(), y = a.posRelY();
		menu("menu.edicion.texto");
		Programa.sinEsperar(() -> {
			PanelDeUML p = GUIPaneles.PUML;
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		Window w = Programa.esperarDialogo(Messages.get("vconfigconector.lbl.titulo"));
		List<JTextField> c = campos(w, new ArrayList<>());
		// The first five fields get the name, then "0", "n", "1" and "1"; get(i) throws if the
		// dialog has fewer than five fields.
		String[] valores = { nombre, "0", "n", "1", "1" };
		Programa.enEDT(() -> { for (int i = 0; i < 5; i++) c.get(i).setText(valores[i]); });
		JButton b = Programa.buscar(w, JButton.class, k -> Messages.get("vconfigconector.btn.aceptar").equals(k.getText()));
		// Aceptar is clicked without waiting because it can open an error dialog, as the second
		// rename in the next test shows.
		Programa.sinEsperar(b::doClick);
	}

	@Test
	void losCuatroElementosDeDibujarTrazanSuConector() throws Exception {
		clase(100, 100);
		clase(400, 100);
		clase(100, 350);
		clase(400, 350);
		// Figures are numbered in creation order, so figure 3 is the class drawn fourth at (400,
		// 350), where the qualifier's second press lands.
		assertEquals(4, Figura.numeroDeFiguras());
		assertTrue(conector("menu.dibujar.asociacion", 100, 100, 400, 100).esNormal());
		ConectorUML q = conector("menu.dibujar.cualificador", 100, 350, 400, 350);
		assertEquals(((Figura) Figura.VerFigura(3)).identificador(), q.idCualificador());
		assertTrue(conector("menu.dibujar.generalizacion", 400, 350, 400, 100).esGeneralizacion());
		ConectorUML c = (ConectorUML) ConectorUML.VerConector(0);
		// Connector 0 is the first association; the dashed one ends on its point.
		assertTrue(conector("menu.dibujar.asociacionTrazos", 100, 350, c.posRelX(), c.posRelY()).esDiscontinuo());
	}

	@Test
	void unaAsociacionNuevaSeRenombraPeroNoConUnNombreYaUsado() throws Exception {
		clase(100, 100);
		clase(400, 100);
		clase(100, 350);
		ConectorUML a = conector("menu.dibujar.asociacion", 100, 100, 400, 100);
		ConectorUML b = conector("menu.dibujar.asociacion", 100, 100, 100, 350);
		nombrar(a, "tiene");
		// The empty task lets the Aceptar handler, clicked without waiting, finish before the
		// relation is read.
		Programa.enEDT(() -> { });
		assertEquals("tiene", a.relacion());
		// Reusing "tiene" brings up an error dialog. Once that is accepted, the connector dialog
		// is still open and is cancelled, so b keeps the single-space relation of a new
		// association.
		nombrar(b, "tiene");
		aceptar(Messages.get("vconfigconector.titulo.error"));
		Programa.pulsar(Programa.esperarDialogo(Messages.get("vconfigconector.lbl.titulo")), Messages.get("vconfigconector.btn.cancelar"));
		assertEquals(" ", b.relacion());
	}

	/** Draws two classes joined by an association and saves them with Archivo, Guardar como. */
	static void dibujarYGuardar(File f) throws Exception {
		clase(100, 100);
		clase(400, 100);
		conector("menu.dibujar.asociacion", 100, 100, 400, 100);
		// Guardar como opens a file chooser, which elegirFichero answers, and then a confirmation
		// titled by archivo.titulo.guardado.
		Programa.sinEsperar(item("menu.archivo.guardarComo")::doClick);
		Programa.elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.guardado"));
		assertTrue(f.exists());
	}

	static void hayDosClasesYSuAsociacion() {
		assertEquals(2, Figura.numeroDeFiguras());
		assertEquals("Clase1", ((Figura) Figura.VerFigura(1)).nombre());
		assertEquals(1, ConectorUML.numeroDeConectores());
		ConectorUML c = (ConectorUML) ConectorUML.VerConector(0);
		// The association drawn from (100, 100) to (400, 100) must end on figure 1, the class
		// drawn second.
		assertEquals(((Figura) Figura.VerFigura(1)).identificador(), c.destino());
	}

	@Test
	void unDiagramaGuardadoSeVuelveAAbrir(@TempDir File dir) throws Exception {
		File f = new File(dir, "clases.uml");
		dibujarYGuardar(f);
		Programa.sinEsperar(item("menu.archivo.nuevo")::doClick);
		// Nuevo on an edited diagram asks for confirmation. Accepting it empties the figures
		// before the file is opened again.
		aceptar(Messages.get("dialog.limpiar.tit"));
		assertEquals(0, Figura.numeroDeFiguras());
		Programa.sinEsperar(item("menu.archivo.abrir")::doClick);
		Programa.elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.cargado"));
		hayDosClasesYSuAsociacion();
	}

	@Test
	void unUmlDeLaLineaDeOrdenesSeAbreEnLaPestanaUML(@TempDir File dir) throws Exception {
		File f = new File(dir, "clases.uml");
		dibujarYGuardar(f);
		Programa.enEDT(() -> {
			Archivo.Nuevo();
			GUIPaneles.crearER();
			GUIPaneles.CambiarPanel(3);
			// The file is loaded directly while the ER tab is selected; the assertions require
			// PUML to be back at tab 2 and selected.
			Archivo.CargarFicheroDirecto(f);
		});
		assertSame(GUIPaneles.PUML, GUIPaneles.Paneles.getComponentAt(2));
		assertEquals(GUIPaneles.IndiceUML, GUIPaneles.panelSeleccionado);
		hayDosClasesYSuAsociacion();
	}

	static Figura er(int tipo, int x, int y, String nombre) {
		// The figure goes straight into the model without any drawing tool; callers run this on
		// the event thread.
		Figura f = new Figura(tipo, x, y, nombre);
		Figura.AgnadeFigura(f);
		return f;
	}

	@Test
	void unERConClaveAlternativaPasaAUML() throws Exception {
		Programa.enEDT(() -> {
			GUIPaneles.crearER();
			GUIPaneles.CambiarPanel(3);
			Figura cliente = er(Figura.ENTIDAD_FUERTE, 100, 100, "Cliente");
			Figura pedido = er(Figura.ENTIDAD_FUERTE, 500, 100, "Pedido");
			Figura hace = er(Figura.RELACION_FUERTE, 300, 100, "hace");
			Figura dni = er(Figura.ATRIBUTO, 100, 250, "dni");
			Conector.AgnadeConector(cliente.identificador(), hace.identificador(), new Vector(), "0", "n", "", false);
			Conector.AgnadeConector(pedido.identificador(), hace.identificador(), new Vector(), "1", "1", "", false);
			Conector.AgnadeConector(cliente.identificador(), dni.identificador(), new Vector(), "", "", "", false);
			// Cliente and Pedido are joined through hace with cardinalities 0..n and 1..1, and dni
			// forms Cliente's candidate key. After the transform, only the two classes and one
			// association may remain, and the first UML attribute of figure 0 must be marked as an
			// alternative key.
			cliente.candidatas.add(new Vector<>(List.of(dni.identificador())));
		});
		javax.swing.AbstractButton b = Programa.buscar(gui.GUIBarrasHerramientas.TBEstandar, javax.swing.AbstractButton.class,
				x -> "evtTransformarUML".equals(x.getActionCommand()));
		Programa.enEDT(b::doClick);
		assertEquals(GUIPaneles.IndiceUML, GUIPaneles.panelSeleccionado);
		assertEquals(2, Figura.numeroDeFiguras());
		assertEquals(1, ConectorUML.numeroDeConectores());
		Figura cliente = (Figura) Figura.VerFigura(0);
		assertEquals(AtributoUML.CLAVE_ALTERNATIVA, ((AtributoUML) cliente.verAtributoUML(0)).clave());
	}

	@Test
	void salirTrasEditarUnUMLPreguntaSiGuardar() throws Exception {
		clase(100, 100);
		Programa.sinEsperar(item("menu.archivo.salir")::doClick);
		Window w = Programa.esperarDialogo(Messages.get("salir.titulo"));
		// Closing the exit question's window must count as cancelling: VSalir reports a cancel and
		// the main window stays shown.
		Programa.enEDT(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertTrue(VSalir.haCancelado());
		assertTrue(VPrincipal.ventana.isShowing());
	}

	@Test
	void moverDesplazaLaVistaUML() throws Exception {
		Programa.sinEsperar(item("menu.vista.mover")::doClick);
		Window w = Programa.esperarDialogo(Messages.get("vMover.titulo"));
		// Right and down add one pasoAlMover step to each offset; left and up then bring both back
		// to the 0 that setup set.
		int paso = VPrincipal.Preferencias.pasoAlMover;
		for (String m : new String[] { "evtDerecha", "evtAbajo" })
			Programa.enEDT(Programa.buscar(w, JButton.class, x -> m.equals(x.getActionCommand()))::doClick);
		assertEquals(paso, PanelDeUML.movidoX);
		assertEquals(paso, PanelDeUML.movidoY);
		for (String m : new String[] { "evtIzquierda", "evtArriba" })
			Programa.enEDT(Programa.buscar(w, JButton.class, x -> m.equals(x.getActionCommand()))::doClick);
		assertEquals(0, PanelDeUML.movidoX);
		assertEquals(0, PanelDeUML.movidoY);
		// The mover dialog stays open after its buttons are used, so it is disposed here.
		Programa.enEDT(w::dispose);
	}
}

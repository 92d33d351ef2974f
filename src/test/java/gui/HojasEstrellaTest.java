/*
 * Drives the star-schema editor through its menus, dialogs and popup menu on sheets built by
 * estrella(), a fact table Ventas with one column and foreign keys to Cliente and Producto. The
 * tests cover the fact-table check, cancelling a key change, the conformed-dimension and bus
 * matrices, the drawing menu, domains on new sheets, sheet copies, SQL export, and save and
 * reopen. Before each test the window opens on the star panel's first sheet after Archivo.Nuevo.
 * After each test, dialogs still showing are disposed, change flags cleared, extra tabs closed,
 * the conformed registry emptied and panel 2 selected again.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.MenuElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paneles.PanelDeEstrella;
import ventanas.VPrincipal;
import welbeVan.*;

/** Star-schema sheets and their jobs, on a fact table Ventas joined to Cliente and Producto. */
class HojasEstrellaTest {

	/**
	 * Files written by the export and save tests go here.
	 */
	@TempDir
	Path tmp;

	static DocumentTabPanel hojas() { return DocumentTabPanel.panelEstrella; }

	/**
	 * Sends the command string to the menu bar's actionPerformed, as when a menu item is chosen.
	 */
	static void menu(String cmd) {
		VPrincipal.barraMenu.actionPerformed(new ActionEvent(HojasEstrellaTest.class, 0, cmd));
	}

	/**
	 * Returns the first star figure with that name, or null if there is none.
	 */
	static Figura figura(String nombre) {
		for (Object o : Figura.getFigurasEstrella()) if (((Figura) o).nombre.equals(nombre)) return (Figura) o;
		return null;
	}

	/** Draws the tables and joins them with their keys and connectors as the panel's dialogs do. */
	static void estrella() {
		// Ventas gets one plain column, importe, and no key of its own; each dimension adds a
		// foreign key to it.
		Figura.AgnadeFigura(10, 300, 300, "Ventas");
		Figura h = figura("Ventas");
		h.AnyadirDato("importe", "FLOAT", false, false);
		int y = 100;
		for (String dim : new String[] {"Cliente", "Producto"}) {
			// The pre-increment places Cliente at y 250 and Producto at y 400.
			Figura.AgnadeFigura(11, 600, y += 150, dim);
			Figura d = figura(dim);
			d.AnyadirClave("id_" + dim, 0, "ENTERO");
			d.hayClavePrimaria = true;
			// The foreign key has the same name as the dimension's primary key and is tied to that
			// dimension's first key before going into Ventas. The connector carries that key name
			// at both ends.
			Clave fk = new Clave("id_" + dim, 1, "ENTERO");
			fk.agregarRestriccion(d, (Clave) d.VerClave(0));
			h.AnyadirClave(fk);
			ConectorEstrella.AgnadeConector(h.identificador(), d.identificador(), new Vector(), fk.nombre(), fk.nombre());
		}
	}

	/** Finds the menu item with that text among the menus under m. */
	static JMenuItem item(MenuElement m, String texto) {
		// Depth-first search: a matching item at one level wins over anything deeper in later
		// elements.
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && texto.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem i = item(e, texto);
			if (i != null) return i;
		}
		return null;
	}

	/** Presses the only button of the message dialog with that title. */
	static void aceptar(String titulo) throws Exception {
		Window w = esperarDialogo(titulo);
		// The predicate accepts any button, so the first button found is pressed.
		enEDT(buscar(w, JButton.class, b -> true)::doClick);
	}

	/** Presses a button whose action opens another modal dialog. */
	static void pulsarSinEsperar(Window w, String texto) {
		JButton b = buscar(w, JButton.class, x -> texto.equals(x.getText()));
		// sinEsperar keeps the test from blocking on the modal dialog that the button opens.
		sinEsperar(b::doClick);
	}

	@BeforeEach
	void hojaEstrellaVacia() throws Exception {
		ventana();
		enEDT(() -> {
			GUIPaneles.CambiarPanel(GUIPaneles.IndiceEstrella);
			hojas().cambiarAPestanya(0);
			Archivo.Nuevo();
		});
	}

	@AfterEach
	void dejarUnaHojaVaciaYVolverAlER() throws Exception {
		// Dialogs left open by a failing test are disposed first, so they cannot block the
		// cleanup.
		for (Window w : Window.getWindows()) if (w instanceof java.awt.Dialog && w.isShowing()) enEDT(w::dispose);
		enEDT(() -> {
			for (EstrellaDocumentState s : hojas().getEstrellaStates()) s.setCambios(false);
			PanelDeEstrella.cambios = false;
			while (hojas().getTabCount() > 1) hojas().cerrarPestanya(hojas().getTabCount() - 1);
			Archivo.Nuevo();
			ConformedDimensionRegistry.limpiar();
			GUIPaneles.CambiarPanel(2);
		});
	}

	@Test
	void laComprobacionInformaDeLasClavesAjenasSinClaveNiTablaReferida() throws Exception {
		enEDT(() -> {
			estrella();
			// With Cliente's keys cleared and Producto removed, both foreign keys of Ventas lack a
			// related primary key, which must give exactly two such messages.
			figura("Cliente").getListaClaves().clear();
			Figura.getFigurasEstrella().remove(figura("Producto"));
			// A fresh error vector means only messages from this check are counted.
			Compilador.erroresEstrella = new Vector();
			Compilador.ComprobarTablaHechos(figura("Ventas"));
			assertEquals(2, Compilador.erroresEstrella.stream().filter(e -> ((String) e).contains("no tiene clave primaria relacionada")).count(), Compilador.erroresEstrella.toString());
		});
	}

	@Test
	void cancelarElPasoAPrimariaNoDaPorGuardadoElNombreNuevo() throws Exception {
		enEDT(() -> {
			estrella();
			// Cleared here so that the final assertTrue shows the dialog itself set the flag.
			PanelDeEstrella.cambios = false;
		});
		Figura v = figura("Ventas");
		sinEsperar(() -> new ventanas.VModificarClave(null, v, (Clave) v.VerClave(0)));
		Window w = esperarDialogo(Messages.get("vModificarClave.titulo"));
		enEDT(() -> {
			// The key is renamed to id_cli2 and switched from foreign to primary, which leads to a
			// confirmation dialog.
			buscar(w, JTextField.class, t -> true).setText("id_cli2");
			buscar(w, JRadioButton.class, b -> Messages.get("vCrearAtributo.rb_cprimaria").equals(b.getText())).setSelected(true);
			buscar(w, JRadioButton.class, b -> Messages.get("vCrearClave.rb_ajena").equals(b.getText())).setSelected(false);
		});
		pulsarSinEsperar(w, Messages.get("boton.aceptar"));
		Window c = esperarDialogo(Messages.get("vModificarClave.confirm.a_primaria"));
		// Cancel is found by the look-and-feel's own text for it.
		enEDT(buscar(c, JButton.class, b -> UIManager.getString("OptionPane.cancelButtonText").equals(b.getText()))::doClick);
		enEDT(() -> { });
		// Even after the cancel, the test expects the new name to be kept and the sheet to be
		// marked as changed.
		assertEquals("id_cli2", ((Clave) v.VerClave(0)).nombre());
		assertTrue(PanelDeEstrella.cambios);
	}

	@Test
	void lasMatricesMuestranLaHojaQueSeEdita() throws Exception {
		enEDT(() -> {
			estrella();
			// The registered dimension fills row 0, with Cliente in column 1.
			ConformedDimensionRegistry.registrar("Clientes", figura("Cliente"));
		});
		sinEsperar(() -> menu("cmd.dimensionesConformadas"));
		Window w = esperarDialogo(Messages.get("vdimconf.titulo"));
		JTable t = buscar(w, JTable.class, x -> true);
		assertEquals(2, t.getColumnCount());
		assertEquals("Cliente", t.getValueAt(0, 1));
		enEDT(w::dispose);

		sinEsperar(() -> menu("cmd.matrizBusKimball"));
		w = esperarDialogo(Messages.get("vmatrizbus.titulo_dialogo"));
		t = buscar(w, JTable.class, x -> true);
		// Three columns: one for the fact table and one for each dimension. An X in both columns
		// of row 0 means Ventas uses both.
		assertEquals(3, t.getColumnCount());
		assertEquals("X", t.getValueAt(0, 1));
		assertEquals("X", t.getValueAt(0, 2));
		enEDT(w::dispose);
	}

	@Test
	void lasTablasDeDibujarSirvenTrasVisitarTablas() throws Exception {
		enEDT(() -> {
			// The table panel's menus are activated first, then the panel switches to the star
			// panel, whose drawing items must then be enabled.
			VPrincipal.barraMenu.Activar(GUIPaneles.IndiceTabla);
			GUIPaneles.CambiarPanel(GUIPaneles.IndiceEstrella);
		});
		for (String clave : new String[] {"menu.dibujar.tablaHechos", "menu.dibujar.tablaDimensiones"}) {
			assertTrue(item(VPrincipal.barraMenu, Messages.get(clave)).isEnabled(), clave);
		}
	}

	@Test
	void lasHojasNuevasNoDuplicanDominios() throws Exception {
		int antes = Dominio.getDominiosEstrella().size();
		// Three new sheets must leave the star domain count unchanged.
		enEDT(() -> { for (int i = 0; i < 3; i++) hojas().nuevaHoja(); });
		assertEquals(antes, Dominio.getDominiosEstrella().size());
	}

	@Test
	void laCopiaDeHojaNoTocaLaOriginalNiSuFichero() throws Exception {
		enEDT(() -> {
			estrella();
			// The file is set only on the original, and the copy must start without one.
			Archivo.setFicheroEstrella(tmp.resolve("ventas.eee").toFile());
			hojas().copiarHoja(0);
			hojas().cambiarAPestanya(1);
			assertNull(Archivo.getFicheroEstrella());
			// On the copy, a column is added and connector 0 is deleted. The original must keep
			// one column and both connectors.
			figura("Ventas").AnyadirDato("unidades", "ENTERO", false, false);
			ConectorEstrella.BorraConector(0);
			hojas().cambiarAPestanya(0);
			assertEquals(1, figura("Ventas").NumeroDatos());
			assertEquals(2, ConectorEstrella.numeroDeConectores());
		});
	}

	@Test
	void elSQLDelAlmacenCompletoIncluyeLaHoja1() throws Exception {
		enEDT(HojasEstrellaTest::estrella);
		// The warehouse SQL shown in the dialog must include the tables of this first sheet.
		sinEsperar(Archivo::ExportarSQLAlmacen);
		Window w = esperarDialogo(Messages.get("vExportarSQL.titulo"));
		String sql = buscar(w, JTextArea.class, x -> true).getText();
		assertTrue(sql.contains("CREATE TABLE Ventas"), sql);
		enEDT(w::dispose);
	}

	@Test
	void elMenuDeLaTablaIncorporaElementos() throws Exception {
		enEDT(HojasEstrellaTest::estrella);
		Figura h = figura("Ventas");
		PanelDeEstrella p = GUIPaneles.PEstrella;
		// The right click lands at the figure's x, two pixels below h.y - h.alto / 2.
		int x = h.x, y = h.y - h.alto / 2 + 2;
		enEDT(() -> {
			p.mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			p.mouseClicked(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.META_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		});
		String texto = Messages.get("estrella.popup.incorporar_elementos");
		// The popup item with this text is a submenu whose own popup holds an item of the same
		// text.
		JMenuItem i = item(((JMenu) item(p.popup, texto)).getPopupMenu(), texto);
		sinEsperar(i::doClick);
		Window w = esperarDialogo(Messages.get("vCrearElementos.titulo"));
		enEDT(() -> buscar(w, JTextArea.class, t -> true).setText("region"));
		pulsar(w, Messages.get("vCrearElementos.btn_incorporar"));
		// The text typed into the dialog becomes the fact table's first element.
		assertEquals("region", h.verElemento(0));
	}

	@Test
	void exportaElSQLDelDataMartAUnFichero() throws Exception {
		enEDT(HojasEstrellaTest::estrella);
		sinEsperar(() -> menu("cmd.exportarSQL"));
		pulsarSinEsperar(esperarDialogo(Messages.get("vExportarSQL.titulo")), Messages.get("vExportarSQL.btn_exportar"));
		File f = tmp.resolve("ventas.sql").toFile();
		// The file is chosen in the save dialog, then the success message is accepted before the
		// file is read.
		elegirFichero(f);
		aceptar(Messages.get("vExportarSQL.msg_exito_titulo"));
		String sql = Files.readString(f.toPath());
		for (String t : new String[] {"CREATE TABLE Ventas", "CREATE TABLE Cliente", "CREATE TABLE Producto",
				"FOREIGN KEY(id_Cliente) REFERENCES Cliente (id_Cliente)", "FOREIGN KEY(id_Producto) REFERENCES Producto (id_Producto)"})
			assertTrue(sql.contains(t), t + " en\n" + sql);
		// The column must be written as importe FLOAT followed by a comma.
		assertTrue(sql.matches("(?s).*importe\\s+FLOAT,.*"), sql);
	}

	@Test
	void guardaYAbreElEsquemaEstrella() throws Exception {
		// A one-element array lets the lambda hand the SQL out of enEDT.
		String[] sql = new String[1];
		enEDT(() -> { estrella(); sql[0] = Archivo.generarSQLString(); });
		File f = tmp.resolve("ventas.eee").toFile();
		sinEsperar(() -> menu("cmd.guardarComo"));
		elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.guardado"));
		// After saving, the sheet is cleared and the file reopened. The result must have two
		// connectors and produce the same SQL as before saving.
		enEDT(Archivo::Nuevo);
		sinEsperar(() -> menu("cmd.abrir"));
		elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.cargado"));
		enEDT(() -> {
			assertEquals(2, ConectorEstrella.numeroDeConectores());
			assertEquals(sql[0], Archivo.generarSQLString());
		});
	}
}

/*
 * Runs ER workflows as a user would: checking, transforming (directly and step by step), editing
 * in the tables tab, exporting SQL, and normalizing with save and load. Each job is started by
 * lanzar, which raises enCurso and schedules the job with invokeLater. hastaTerminar then polls
 * from the test thread, pressing the first button of any dialog until the job clears the flag.
 * Diagrams are built on the event thread with entidad, clave and dependencia. The program's state
 * is static and shared, so limpiar disposes stray dialogs and resets to an empty diagram after
 * every test.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIPaneles;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paneles.PanelDeTablas;
import welbeVan.*;

/** Check, transform, the tables tab and normalization, as a user runs them from the ER tab. */
class TablasTest {

	/**
	 * JUnit supplies a new directory for each test; the saved explanation and schema files go
	 * there.
	 */
	@TempDir
	Path dir;

	/**
	 * True while a job started by lanzar runs; the event thread clears it and the test thread
	 * reads it, hence the atomic.
	 */
	private static final AtomicBoolean enCurso = new AtomicBoolean();
	/**
	 * Title of the message that ends a check or a transform.
	 */
	private static final String FIN = Messages.get("compilador.finComprobacion");

	/** Closes what a failed test left open and leaves an empty ER diagram on the ER tab. */
	@AfterEach
	void limpiar() throws Exception {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog) Programa.enEDT(w::dispose);
		// Runs after the dialogs are gone, so Archivo.Nuevo is not blocked by a leftover modal
		// window.
		nuevoER();
	}

	/**
	 * Makes sure the window exists before switching to panel 2 and clearing the diagram in a
	 * single event-thread call.
	 */
	private static void nuevoER() throws Exception {
		Programa.ventana();
		Programa.enEDT(() -> { GUIPaneles.CambiarPanel(2); Archivo.Nuevo(); });
	}

	/** Draws an entity with its attributes, the first one its key, as the ER tools do. */
	private static Figura entidad(String nombre, int x, String... atributos) {
		// The entity sits at y 100 and its attributes at y 250, 80 pixels apart starting at the
		// entity's x.
		Figura e = new Figura(Figura.ENTIDAD_FUERTE, x, 100, nombre);
		Figura.AgnadeFigura(e);
		for (int i = 0; i < atributos.length; i++) {
			Figura a = new Figura(Figura.ATRIBUTO, x + 80 * i, 250, atributos[i]);
			a.dominio = "ENTERO";
			Figura.AgnadeFigura(a);
			Conector.AgnadeConector(e.identificador(), a.identificador(), new Vector(), "", "", "", false);
			// Only the first attribute becomes a key here; tests add others with clave.
			if (i == 0) clave(a);
		}
		return e;
	}

	/** Makes the attribute part of its entity's key, as the attribute's window does. */
	private static void clave(Figura a) {
		a.esClave = true;
		Figura.AgnadeDependencia(a);
	}

	/** Adds x -> y (x ->> y if multivaluada) between attributes, as the ER dependency windows do. */
	private static void dependencia(boolean multivaluada, String x, String... y) {
		// The left side is always one attribute; the right side may list several, each resolved to
		// its identifier by name.
		Vector vx = new Vector(List.of(((Figura) Figura.VerFiguraNom(x)).identificador())), vy = new Vector();
		for (String n : y) vy.add(((Figura) Figura.VerFiguraNom(n)).identificador());
		if (multivaluada) Dependencia.AgnadeDependenciaMER(new Dependencia(vx, vy));
		else Dependencia.AgnadeDependenciaER(new Dependencia(vx, vy));
	}

	private static void menu(String cmd) {
		// Sends an ActionEvent carrying the command straight to barraMenu.actionPerformed on the
		// calling thread; callers wrap it in enEDT or lanzar.
		VPrincipal.barraMenu.actionPerformed(new ActionEvent(VPrincipal.barraMenu, 0, cmd));
	}

	/** Presses the tab as the mouse does. */
	private static void pestana(int i) {
		// Presses the centre of the tab's bounds, so the tabbed pane's own mouse handling changes
		// the tab.
		Rectangle r = GUIPaneles.Paneles.getBoundsAt(i);
		GUIPaneles.Paneles.dispatchEvent(new MouseEvent(GUIPaneles.Paneles, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
	}

	/** Starts the job on the event thread; hastaTerminar answers its message dialogs. */
	private static void lanzar(Runnable r) {
		// The flag is set before scheduling, so hastaTerminar cannot read false before the job
		// starts; finally clears it even when the job throws.
		enCurso.set(true);
		Programa.sinEsperar(() -> { try { r.run(); } finally { enCurso.set(false); } });
	}

	/** Presses the first button of every dialog shown until the job ends; returns their titles. */
	private static List<String> hastaTerminar() throws Exception {
		List<String> titulos = new ArrayList<>();
		// Up to 200 rounds of 50 ms; each round records the title of every showing dialog and
		// presses its first JButton, so a dialog still showing the next round is recorded again.
		for (int i = 0; i < 200 && enCurso.get(); i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Dialog) {
					titulos.add(((Dialog) w).getTitle());
					JButton b = Programa.buscar(w, JButton.class, x -> true);
					Programa.enEDT(b::doClick);
				}
			}
			Thread.sleep(50);
		}
		// Fails when the job did not end in time; the returned titles let tests assert exactly
		// which messages appeared.
		assertFalse(enCurso.get(), "el trabajo no terminó");
		return titulos;
	}

	private static String estado() {
		// The text of the first JTextArea inside the status panel.
		return Programa.buscar(VPrincipal.PEstado, JTextArea.class, x -> true).getText();
	}

	private static int veces(String s, String parte) {
		// The part is quoted so regex characters in messages match literally; for "a-b-" and "-"
		// the split gives 3 pieces, so the count is 2.
		return s.split(java.util.regex.Pattern.quote(parte), -1).length - 1;
	}

	/** Draws Cliente(dni, nombre) and transforms it; the tables tab is then shown. */
	private static void transformarCliente() throws Exception {
		nuevoER();
		Programa.enEDT(() -> entidad("Cliente", 100, "dni", "nombre"));
		lanzar(() -> menu("cmd.transformar"));
		// A clean transform shows only the final message.
		assertEquals(List.of(FIN), hastaTerminar());
	}

	/**
	 * Like Programa.pulsar, but through invokeLater, for buttons that open a modal dialog or file
	 * chooser.
	 */
	private static void pulsarSinEsperar(Window w, String texto) {
		AbstractButton b = Programa.buscar(w, AbstractButton.class, x -> texto.equals(x.getText()));
		Programa.sinEsperar(b::doClick);
	}

	/** Waits for a shown window of the class. */
	private static Window esperar(Class<? extends Window> clase) throws Exception {
		// Up to 100 rounds of 50 ms, about five seconds.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && clase.isInstance(w)) return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no se abrió " + clase.getSimpleName());
	}

	/** Presses the first button (OK) of the message dialog titled titulo. */
	private static void aceptar(String titulo) throws Exception {
		JButton b = Programa.buscar(Programa.esperarDialogo(titulo), JButton.class, x -> true);
		Programa.enEDT(b::doClick);
	}

	private static JMenuItem itemNormalizacion() {
		// Walks every top-level menu and its items, comparing with the localized text;
		// JMenu.getItem returns null for separators, hence the null check.
		for (int m = 0; m < VPrincipal.barraMenu.getMenuCount(); m++) {
			JMenu menu = VPrincipal.barraMenu.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item != null && Messages.get("menu.herramientas.normalizacion").equals(item.getText())) return item;
			}
		}
		throw new AssertionError("no hay Normalizacion en el menu");
	}

	/** Opens Herramientas > Normalizacion from the tables tab. */
	private static Window normalizar() throws Exception {
		// Started as a job, so the hastaTerminar called after the window closes also confirms that
		// the menu action returned.
		lanzar(() -> menu("cmd.normalizacion"));
		return Programa.esperarDialogo(Messages.get("vNormalizar.titulo"));
	}

	@Test
	void comprobarSinPreguntarListaElErrorEnElEstado() throws Exception {
		nuevoER();
		// Saved here and restored in finally, so a failure does not leave non-interactive checking
		// on for later tests.
		Boolean interactiva = VPrincipal.Preferencias.comprobacionInteractiva;
		VPrincipal.Preferencias.comprobacionInteractiva = false;
		try {
			// An attribute with no entity, which the check must report.
			Programa.enEDT(() -> Figura.AgnadeFigura(new Figura(Figura.ATRIBUTO, 100, 100, "suelto")));
			lanzar(() -> menu("cmd.comprobar"));
			assertEquals(List.of(FIN), hastaTerminar());
		} finally {
			VPrincipal.Preferencias.comprobacionInteractiva = interactiva;
		}
		assertTrue(VPrincipal.PEstado.isShowing());
		// The status must end with the orphan-attribute error after the " *** " marker.
		assertTrue(estado().endsWith(" *** " + Messages.get("vsolucion.error.atributo_huerfano", "suelto") + "\n"));
	}

	@Test
	void transformarDaUnSoloResultado() throws Exception {
		nuevoER();
		// Only the status text added after this point is searched, since the status area keeps the
		// output of earlier runs.
		int desde = estado().length();
		transformarCliente();
		assertEquals(1, veces(estado().substring(desde), Messages.get("compilador.transformado")));
		assertEquals(GUIPaneles.IndiceTabla, GUIPaneles.panelSeleccionado);
		assertEquals(1, PanelDeTablas.LRelaciones.Tabla.getRowCount());
	}

	@Test
	void deEstrellaATablasConservaLasTablas() throws Exception {
		transformarCliente();
		Programa.enEDT(() -> pestana(1));
		// Switching back is started as a job; the empty list below means no dialog appeared.
		lanzar(() -> pestana(0));
		assertEquals(List.of(), hastaTerminar());
		assertEquals(GUIPaneles.IndiceTabla, GUIPaneles.panelSeleccionado);
		assertEquals(1, Relacion.numeroDeRelaciones());
		assertEquals(1, PanelDeTablas.LRelaciones.Tabla.getRowCount());
	}

	@Test
	void quitarNoNuloEnTablasSobreviveARecompilar() throws Exception {
		transformarCliente();
		Programa.enEDT(() -> {
			PanelDeTablas.LAtributos.Recargar((Relacion) Relacion.VerRelacion(0));
			// Row 1, column 2 of relation 0's attributes, which the later check shows is nombre;
			// false clears its not-null flag.
			PanelDeTablas.LAtributos.Tabla.setValueAt(false, 1, 2);
		});
		Programa.enEDT(() -> pestana(2));
		// Going from tab 2 back to tab 0 recompiles, which ends with the FIN message.
		lanzar(() -> pestana(0));
		assertEquals(List.of(FIN), hastaTerminar());
		Atributo nombre = (Atributo) ((Relacion) Relacion.VerRelacion(0)).VerAtributo(1);
		assertEquals("nombre", nombre.nombre);
		assertFalse(nombre.esNoNulo);
	}

	@Test
	void renombrarUnaTablaComoOtraSeRechaza() throws Exception {
		nuevoER();
		Figura[] pedido = new Figura[1];
		Programa.enEDT(() -> { entidad("Cliente", 100, "dni"); pedido[0] = entidad("Pedido", 400, "num"); });
		lanzar(() -> menu("cmd.transformar"));
		assertEquals(List.of(FIN), hastaTerminar());
		// Renaming row 1 (Pedido) to Cliente must open exactly these two error dialogs, in this
		// order, and leave both the relation and the figure named Pedido.
		lanzar(() -> PanelDeTablas.LRelaciones.Tabla.setValueAt("Cliente", 1, 0));
		assertEquals(List.of(Messages.get("figura.titulo.error"), Messages.get("error.titulo")), hastaTerminar());
		assertEquals("Pedido", ((Relacion) Relacion.VerRelacion(1)).nombre);
		assertEquals("Pedido", pedido[0].nombre);
	}

	@Test
	void elSQLDePostgreSQLCreaElTipoEnumerado() throws Exception {
		nuevoER();
		Programa.enEDT(() -> {
			new Dominio("COLOR", "Enumerado('rojo','verde')", 5, 2).AgnadeDominio();
			entidad("Coche", 100, "matricula", "color");
			((Figura) Figura.VerFiguraNom("color")).dominio = "COLOR";
		});
		lanzar(() -> menu("cmd.transformar"));
		assertEquals(List.of(FIN), hastaTerminar());
		lanzar(() -> menu("cmd.exportarSQL"));
		Window w = Programa.esperarDialogo(Messages.get("vExportarSQL.titulo"));
		Programa.pulsar(w, "PostgreSQL");
		// The SQL is read from the dialog's editable JTextArea.
		String sql = Programa.buscar(w, JTextArea.class, JTextArea::isEditable).getText();
		Programa.pulsar(w, Messages.get("boton.cancelar"));
		assertTrue(sql.startsWith("CREATE TYPE \"COLOR\" AS ENUM ('rojo','verde');"), sql);
		assertTrue(sql.contains("color       \"COLOR\""), sql);
		// Reopening the export must show identical text.
		lanzar(() -> menu("cmd.exportarSQL"));
		w = Programa.esperarDialogo(Messages.get("vExportarSQL.titulo"));
		assertEquals(sql, Programa.buscar(w, JTextArea.class, JTextArea::isEditable).getText());
		Programa.pulsar(w, Messages.get("boton.cancelar"));
	}

	@Test
	void normalizarA3FNSeparaLaDependenciaTransitivaYGuardaLaExplicacion() throws Exception {
		nuevoER();
		Programa.enEDT(() -> {
			entidad("Empleado", 100, "dni", "dpto", "nombreDpto");
			entidad("Proyecto", 500, "codigo", "titulo");
			// dpto -> nombreDpto, with dni as Empleado's key, is the transitive dependency that
			// 3FN splits off.
			Vector x = new Vector(List.of(((Figura) Figura.VerFiguraNom("dpto")).identificador()));
			Vector y = new Vector(List.of(((Figura) Figura.VerFiguraNom("nombreDpto")).identificador()));
			Dependencia.AgnadeDependenciaER(new Dependencia(x, y));
		});
		lanzar(() -> menu("cmd.transformar"));
		assertEquals(List.of(FIN), hastaTerminar());
		Window v = normalizar();
		pulsarSinEsperar(v, Messages.get("vNormalizar.btn_normalizar"));
		Programa.pulsar(esperar(VNormalizacion.class), Messages.get("vnormalizacion.boton.siguiente"));
		Programa.pulsar(esperar(VNormalizacion.class), Messages.get("vnormalizacion.boton.siguiente"));
		// Yes opens a file chooser, which is answered with normalizacion.txt in the temporary
		// directory.
		pulsarSinEsperar(esperar(VExportar.class), Messages.get("boton.si"));
		File txt = dir.resolve("normalizacion.txt").toFile();
		Programa.elegirFichero(txt);
		aceptar(Messages.get("archivo.titulo.normalizacion_guardada"));
		Programa.pulsar(v, Messages.get("boton.cerrar"));
		// Closing the window must end the job without any further dialog.
		assertEquals(List.of(), hastaTerminar());
		List<String> normalizadas = new ArrayList<>();
		for (Object r : NormaRelacion.normalizadas) normalizadas.add(((NormaRelacion) r).imprime());
		assertEquals(List.of("Empleado(dni: clave primaria,dpto)", "Proyecto(codigo: clave primaria,titulo)",
				"Empleado1(dpto: clave primaria,nombreDpto)"), normalizadas);
		assertEquals(3, Programa.buscar(v, JTable.class, t -> "TablasN".equals(t.getName())).getRowCount());
		// The file must hold Empleado and the split-off Empleado1 on consecutive lines.
		String partes = normalizadas.get(0) + "\n" + normalizadas.get(2) + "\n";
		assertTrue(Files.readString(txt.toPath()).contains(partes));
	}

	/**
	 * Transforms the ER diagram, normalizes it automatically up to the form (a suffix of the
	 * vnormalizacion.cabecera keys), pressing Next on every window, and returns the saved explanation.
	 */
	private String normalizarAutomatica(String forma) throws Exception {
		lanzar(() -> menu("cmd.transformar"));
		assertEquals(List.of(FIN), hastaTerminar());
		Window v = normalizar();
		pulsarSinEsperar(v, Messages.get("vNormalizar.btn_normalizar"));
		String siguiente = Messages.get("vnormalizacion.boton.siguiente");
		// After the first Next, the following window offers the target form, chosen by pressing
		// its localized cabecera text.
		Programa.pulsar(esperar(VNormalizacion.class), siguiente);
		Window nivel = esperar(VNormalizacion.class);
		Programa.pulsar(nivel, Messages.get("vnormalizacion.cabecera." + forma));
		Programa.pulsar(nivel, siguiente);
		Window exportar = null;
		// Presses Next on every normalization window until the export question shows, for at most
		// 100 rounds.
		for (int i = 0; i < 100 && exportar == null; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof VExportar) exportar = w;
				else if (w.isShowing() && w instanceof VNormalizacion) Programa.pulsar(w, siguiente);
			}
		}
		pulsarSinEsperar(exportar, Messages.get("boton.si"));
		File txt = dir.resolve("normalizacion.txt").toFile();
		Programa.elegirFichero(txt);
		aceptar(Messages.get("archivo.titulo.normalizacion_guardada"));
		Programa.pulsar(v, Messages.get("boton.cerrar"));
		assertEquals(List.of(), hastaTerminar());
		return Files.readString(txt.toPath());
	}

	/** The schema split off for 2FN has neither the transitive nor the multivalued dependency of the first. */
	@Test
	void normalizarA4FNJuzgaCadaEsquemaPorSusPropiasDependencias() throws Exception {
		nuevoER();
		Programa.enEDT(() -> {
			// alumno is the key as the first attribute, and clave adds asignatura, giving a
			// two-attribute key.
			entidad("Matricula", 100, "alumno", "asignatura", "profesor", "despacho", "nombre", "ciudad");
			clave((Figura) Figura.VerFiguraNom("asignatura"));
			dependencia(false, "alumno", "nombre", "ciudad");
			dependencia(false, "profesor", "despacho");
			dependencia(true, "alumno", "asignatura");
		});
		String txt = normalizarAutomatica("4fn");
		// Only Matricula may be reported, once per form; the schemas split off from it must never
		// appear as failing.
		assertEquals(List.of("El esquema 'Matricula' no se encuentra en 2FN", "El esquema 'Matricula' no se encuentra en 3FN",
				"El esquema 'Matricula' no se encuentra en 4FN"), txt.lines().filter(l -> l.contains("no se encuentra")).toList(), txt);
	}

	/** After 3FN moves despacho out, profesor -> {asignatura, despacho} still breaks BCNF in Clase. */
	@Test
	void normalizarAFNBCVeLaDependenciaCuyaParteSeSeparoEn3FN() throws Exception {
		nuevoER();
		Programa.enEDT(() -> {
			entidad("Clase", 100, "alumno", "asignatura", "profesor", "despacho");
			clave((Figura) Figura.VerFiguraNom("asignatura"));
			// profesor determines asignatura, part of the key, plus despacho.
			dependencia(false, "profesor", "asignatura", "despacho");
		});
		normalizarAutomatica("fnbc");
		List<String> normalizadas = new ArrayList<>();
		for (Object r : NormaRelacion.normalizadas) normalizadas.add(((NormaRelacion) r).imprime());
		assertEquals(List.of("Clase(alumno: clave primaria,profesor: clave primaria)", "Clase1(profesor: clave primaria,despacho)",
				"Clase2(profesor: clave primaria,asignatura)"), normalizadas);
	}

	@Test
	void laNormalizacionDelMenuListaLasTablasYSuEsquemaSeVuelveAAbrir() throws Exception {
		nuevoER();
		// The normalization item is disabled before any transform and enabled after one.
		assertFalse(itemNormalizacion().isEnabled());
		transformarCliente();
		assertTrue(itemNormalizacion().isEnabled());
		Window v = normalizar();
		JTable tablas = Programa.buscar(v, JTable.class, t -> "Tablas".equals(t.getName()));
		assertEquals(1, tablas.getRowCount());
		File esq = dir.resolve("cliente.esq").toFile();
		pulsarSinEsperar(v, Messages.get("vNormalizar.btn_guardar"));
		Programa.elegirFichero(esq);
		aceptar(Messages.get("archivo.titulo.esquema_guardado"));
		pulsarSinEsperar(v, Messages.get("vNormalizar.btn_cargar"));
		Programa.elegirFichero(esq);
		aceptar(Messages.get("archivo.titulo.esquema_cargado"));
		Programa.pulsar(v, Messages.get("boton.cerrar"));
		assertEquals(List.of(), hastaTerminar());
		// The same table object must still list one row after the save, the load and the close.
		assertEquals(1, tablas.getRowCount());
		assertEquals("Cliente(dni: clave primaria,nombre)", ((NormaRelacion) NormaRelacion.VerRelacion(0)).imprime());
	}

	@Test
	void laTransformacionPasoAPasoEnseñaSusTablasYDaUnSoloResultado() throws Exception {
		nuevoER();
		Programa.enEDT(() -> entidad("Cliente", 100, "dni", "nombre"));
		int desde = estado().length();
		lanzar(() -> menu("cmd.transformarPasos"));
		// The step-by-step transform shows the final message before its VTransformacion windows.
		aceptar(FIN);
		String siguiente = Messages.get("vtransformacion.boton.siguiente");
		Programa.pulsar(esperar(VTransformacion.class), siguiente);
		Window w = esperar(VTransformacion.class);
		Programa.pulsar(w, Messages.get("vtransformacion.boton.ver_tabla"));
		// The tables view is a VTablas placed inside the transform window.
		VTablas tablas = Programa.buscar(w, VTablas.class, x -> true);
		assertEquals(1, tablas.LRelaciones.Tabla.getRowCount());
		JTable atributos = tablas.LAtributos.Tabla;
		// Column 1 marks the key: true for dni, false for nombre.
		assertEquals(List.of("dni", true, "nombre", false), List.of(atributos.getValueAt(0, 0),
				atributos.getValueAt(0, 1), atributos.getValueAt(1, 0), atributos.getValueAt(1, 1)));
		Programa.pulsar(w, Messages.get("vtransformacion.boton.ocultar_tablas"));
		Programa.pulsar(w, siguiente);
		Programa.pulsar(esperar(VTransformacion.class), siguiente);
		assertEquals(List.of(), hastaTerminar());
		// The step-by-step transform must also report its result exactly once in the status.
		assertEquals(1, veces(estado().substring(desde), Messages.get("compilador.transformado")));
		assertEquals(1, PanelDeTablas.LRelaciones.Tabla.getRowCount());
	}
}

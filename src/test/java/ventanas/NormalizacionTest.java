/*
 * Draws ER diagrams directly through Figura, Conector and Dependencia, runs the transform from the
 * menu, then drives the normalization dialogs. The results are compared with
 * NormaRelacion.normalizadas and with the VNormalizacion report buffers. Modal windows are opened
 * with Programa.sinEsperar and answered by polling Window.getWindows from the test thread, so each
 * helper starts its menu action before it waits for the dialog it expects. Most tests normalize
 * the same transformed diagram twice, automatically and then step by step, reopening the dialog
 * each time. limpiar disposes any dialog left showing.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIListaAjenasN;
import gui.GUIPaneles;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import welbeVan.*;

/** Normalization from the tables tab of a transformed ER diagram, automatic and step by step. */
class NormalizacionTest {

	/**
	 * Looked up once through Messages, so the Next button is matched by the same localized text
	 * that the windows show.
	 */
	private static final String SIGUIENTE = Messages.get("vnormalizacion.boton.siguiente");

	/**
	 * Disposes dialogs still showing after a failed assertion, so the next test, which shares the
	 * static program window, does not find them while polling.
	 */
	@AfterEach
	void limpiar() throws Exception {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog) Programa.enEDT(w::dispose);
	}

	/**
	 * Resolves comma-separated attribute names to figure identifiers with VerFiguraNom; the names
	 * must be ones already added with AgnadeFigura.
	 */
	private static Vector ids(String nombres) {
		Vector v = new Vector();
		for (String n : nombres.split(",")) v.add(((Figura) Figura.VerFiguraNom(n)).identificador());
		return v;
	}

	/** Draws the entity (a leading * marks a key attribute) and its dependencies "x>y" or "x>>y", and transforms it. */
	private static void transformar(String entidad, String atributos, String... dependencias) throws Exception {
		Programa.ventana();
		Programa.enEDT(() -> {
			GUIPaneles.CambiarPanel(2);
			Archivo.Nuevo();
			Figura e = new Figura(Figura.ENTIDAD_FUERTE, 100, 100, entidad);
			Figura.AgnadeFigura(e);
			String[] a = atributos.split(",");
			for (int i = 0; i < a.length; i++) {
				// Attributes are placed 80 pixels apart on y 250; for "*A,*B,C,D" they get x 100,
				// 180, 260 and 340 and the names A, B, C and D.
				Figura f = new Figura(Figura.ATRIBUTO, 100 + 80 * i, 250, a[i].replace("*", ""));
				f.dominio = "ENTERO";
				Figura.AgnadeFigura(f);
				Conector.AgnadeConector(e.identificador(), f.identificador(), new Vector(), "", "", "", false);
				// Assigns esClave from the leading star and calls AgnadeDependencia only when that
				// is true.
				if (f.esClave = a[i].startsWith("*")) Figura.AgnadeDependencia(f);
			}
			for (String d : dependencias) {
				// The regex >+ splits both arrow forms, so "A>C" and "curso>>profesor" each give
				// two sides; contains(">>") then picks the multivalued list.
				String[] xy = d.split(">+");
				if (d.contains(">>")) Dependencia.AgnadeDependenciaMER(new Dependencia(ids(xy[0]), ids(xy[1])));
				else Dependencia.AgnadeDependenciaER(new Dependencia(ids(xy[0]), ids(xy[1])));
			}
		});
		transformar();
	}

	/** Transforms the ER diagram and closes the message that ends the transform. */
	private static void transformar() throws Exception {
		// Uses invokeLater because the transform ends in a modal message; waiting here would block
		// until that message closed.
		Programa.sinEsperar(() -> HerramientasTest.menu("cmd.transformar"));
		Window fin = Programa.esperarDialogo(Messages.get("compilador.finComprobacion"));
		// Clicks the first JButton found in the message, whatever its text.
		Programa.enEDT(Programa.buscar(fin, JButton.class, x -> true)::doClick);
	}

	/**
	 * Opens Herramientas > Normalización, normalizes up to the form (a vnormalizacion.cabecera
	 * suffix) pressing Next on every window, answers No to the export and returns the open window.
	 */
	private static Window normalizar(String forma, boolean pasoAPaso) throws Exception {
		Programa.sinEsperar(() -> HerramientasTest.menu("cmd.normalizacion"));
		return normalizar(Programa.esperarDialogo(Messages.get("vNormalizar.titulo")), forma, pasoAPaso);
	}

	private static Window normalizar(Window v, String forma, boolean pasoAPaso) throws Exception {
		String boton = Messages.get(pasoAPaso ? "vNormalizar.btn_normalizar_paso" : "vNormalizar.btn_normalizar");
		// Pressed without waiting, since it opens further modal windows that the loop below
		// answers.
		Programa.sinEsperar(Programa.buscar(v, AbstractButton.class, b -> boton.equals(b.getText()))::doClick);
		String nivel = Messages.get("vnormalizacion.cabecera." + forma);
		// Up to 200 rounds 50 ms apart, about ten seconds; each round handles every shown window.
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				// The export question ends the run: answering No returns v, which is still open.
				if (w.isShowing() && w instanceof VExportar) {
					Programa.pulsar(w, Messages.get("boton.no"));
					return v;
				}
				// The level radio button is clicked only when this window offers the wanted level;
				// Next is pressed either way.
				if (w.isShowing() && w instanceof VNormalizacion) {
					AbstractButton rb = Programa.buscarSiHay(w, AbstractButton.class, b -> nivel.equals(b.getText()));
					if (rb != null) Programa.enEDT(rb::doClick);
					Programa.pulsar(w, SIGUIENTE);
				}
			}
		}
		throw new AssertionError("la normalización no terminó");
	}

	/** Closes the window and returns the normalized schemas. */
	private static List<String> normalizadas(Window v) throws Exception {
		// Closes v first, then reads the static NormaRelacion.normalizadas list in its order, as
		// imprime prints each entry.
		Programa.pulsar(v, Messages.get("boton.cerrar"));
		List<String> l = new ArrayList<>();
		for (Object r : NormaRelacion.normalizadas) l.add(((NormaRelacion) r).imprime());
		return l;
	}

	/** A -> C -> D makes D depend on part of the key (2FN) and C -> D is transitive (3FN). */
	@Test
	void laCadenaDesdeParteDeLaClaveSeSeparaEn2FNYEn3FN() throws Exception {
		transformar("R", "*A,*B,C,D", "A>C", "C>D");
		// Both modes must give the same schemas and report lines; the second pass reuses the
		// diagram transformed once above.
		for (boolean paso : new boolean[] { false, true }) {
			assertEquals(List.of("R(A: clave primaria,B: clave primaria)", "R1(A: clave primaria,C,D)"),
					normalizadas(normalizar("2fn", paso)));
			// The message argument prints the whole buffer when the line is missing.
			assertTrue(VNormalizacion.buffer2.contains("\n{ A } --> { C, D }\n"), VNormalizacion.buffer2);
			assertEquals(List.of("R(A: clave primaria,B: clave primaria)", "R1(A: clave primaria,C)", "R2(C: clave primaria,D)"),
					normalizadas(normalizar("3fn", paso)));
			assertTrue(VNormalizacion.buffer3.contains("\n{ C } --> { D }\n"), VNormalizacion.buffer3);
		}
	}

	/** x -> y -> z: the schema split off for x -> y, z is checked too, and y -> z is kept. */
	@Test
	void laCadenaEntreNoClavesSeSeparaEn3FN() throws Exception {
		transformar("S", "*k,x,y,z", "x>y", "y>z");
		for (boolean paso : new boolean[] { false, true }) {
			assertEquals(List.of("S(k: clave primaria,x)", "S1(x: clave primaria,y)", "S2(y: clave primaria,z)"),
					normalizadas(normalizar("3fn", paso)));
			// Both dependencies must appear, with x's right side grown to { y, z } and y -> z
			// listed on the line after it.
			assertTrue(VNormalizacion.buffer3.contains("\n{ x } --> { y, z }\n{ y } --> { z }\n"), VNormalizacion.buffer3);
			assertTrue(VNormalizacion.buffer3.contains("\nS1(x: clave primaria,y)\nS2(y: clave primaria,z)\n"), VNormalizacion.buffer3);
		}
	}

	/** Clicking the schema split off for 4FN lists its foreign key. */
	@Test
	void elEsquemaSeparadoEn4FNEnsenaSuClaveAjena() throws Exception {
		transformar("Curso", "*curso,*profesor,*libro", "curso>>profesor");
		for (boolean paso : new boolean[] { false, true }) {
			Window v = normalizar("4fn", paso);
			JTable tablasN = Programa.buscar(v, JTable.class, t -> "TablasN".equals(t.getName()));
			Programa.enEDT(() -> {
				// Selects row 1 and dispatches a click at (5, 5), so the table's mouse listeners
				// run as for a user click.
				tablasN.setRowSelectionInterval(1, 1);
				tablasN.dispatchEvent(new MouseEvent(tablasN, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			// The foreign-key list is found as the GUIListaAjenasN whose table has no component
			// name.
			JTable ajenas = Programa.buscar(v, GUIListaAjenasN.class, l -> l.Tabla.getName() == null).Tabla;
			assertEquals("(curso) referencia a Curso(curso)", ajenas.getValueAt(0, 0));
			assertEquals(List.of("Curso(curso: clave primaria,libro: clave primaria)",
					"Curso1(profesor: clave primaria,curso: clave primaria)"), normalizadas(v));
		}
	}

	/** The saved 3FN result loads as schemas of their own: each foreign key refers to the one holding it. */
	@Test
	void elEsquemaNormalizadoGuardadoSeCargaConSusClavesAjenas(@TempDir Path tmp) throws Exception {
		transformar("R", "*A,*B,C,D", "A>C", "C>D");
		Window v = normalizar("3fn", false);
		// Saves and then loads the same file: each button is found by its action command, the file
		// chooser is answered, and the confirmation matching that action is accepted.
		for (String boton : new String[] { "Guardar2", "Cargar" }) {
			Programa.sinEsperar(Programa.buscar(v, JButton.class, b -> boton.equals(b.getActionCommand()))::doClick);
			Programa.elegirFichero(tmp.resolve("R_norm.esq").toFile());
			HerramientasTest.aceptar(Messages.get(boton.equals("Cargar") ? "archivo.titulo.esquema_cargado" : "archivo.titulo.esquema_guardado"));
		}
		JTable ajenas = Programa.buscar(v, JTable.class, t -> "Ajenas".equals(t.getName()));
		List<String> l = new ArrayList<>();
		// Selects each of the three loaded schemas in Tablas and records the first foreign key
		// shown, or "" when Ajenas is empty.
		for (int i = 0; i < 3; i++) {
			HerramientasTest.elegirFila(Programa.buscar(v, JTable.class, t -> "Tablas".equals(t.getName())), i);
			l.add(ajenas.getRowCount() == 0 ? "" : (String) ajenas.getValueAt(0, 0));
		}
		assertEquals(List.of("", "(A) referencia a R(A)", "(C) referencia a R1(C)"), l);
		// Normalizing the reloaded schemas again must give the same three.
		assertEquals(List.of("R(A: clave primaria,B: clave primaria)", "R1(A: clave primaria,C)", "R2(C: clave primaria,D)"),
				normalizadas(normalizar(v, "3fn", false)));
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences:
		// each quoted name must appear exactly once in each report part.
		for (String parte : new String[] { VNormalizacion.buffer1, VNormalizacion.buffer2, VNormalizacion.buffer3 })
			for (String n : new String[] { "'R'", "'R1'", "'R2'" }) assertEquals(1, parte.split(n, -1).length - 1, parte);
	}

	/**
	 * Imparte joins Profesor, Curso and Aula, Examina Profesor, Curso and Alumno, both without
	 * attributes: for 5FN the three projections of each replace it.
	 */
	@Test
	void laTernariaSinAtributosSeSustituyePorSusProyeccionesEn5FN() throws Exception {
		Programa.ventana();
		Programa.enEDT(() -> {
			GUIPaneles.CambiarPanel(2);
			Archivo.Nuevo();
			Figura imparte = UMLTest.er(Figura.RELACION_FUERTE, 350, 400, "Imparte");
			Figura examina = UMLTest.er(Figura.RELACION_FUERTE, 550, 400, "Examina");
			// Pairs of entity and key attribute; i steps by 2, so entities sit at x 100, 300, 500
			// and 700.
			String[] e = { "Profesor", "dni", "Curso", "codigo", "Aula", "numero", "Alumno", "nia" };
			for (int i = 0; i < e.length; i += 2) {
				Figura f = UMLTest.er(Figura.ENTIDAD_FUERTE, 100 + 100 * i, 100, e[i]);
				Figura a = UMLTest.er(Figura.ATRIBUTO, 100 + 100 * i, 250, e[i + 1]);
				a.dominio = "ENTERO";
				Conector.AgnadeConector(f.identificador(), a.identificador(), new Vector(), "", "", "", false);
				// i 6 (Alumno) is left out of Imparte and i 4 (Aula) out of Examina; each relation
				// connector passes the strings "0" and "n".
				if (i != 6)
					Conector.AgnadeConector(f.identificador(), imparte.identificador(), new Vector(), "0", "n", "", false);
				if (i != 4)
					Conector.AgnadeConector(f.identificador(), examina.identificador(), new Vector(), "0", "n", "", false);
				a.esClave = true;
				Figura.AgnadeDependencia(a);
			}
		});
		transformar();
		// The step-by-step run goes first; its buffer6 report is kept to compare with the
		// automatic run.
		List<String> paso = normalizadas(normalizar("5fn", true));
		String informe = VNormalizacion.buffer6;
		assertEquals(List.of("Profesor(dni: clave primaria)", "Curso(codigo: clave primaria)", "Aula(numero: clave primaria)",
				"Alumno(nia: clave primaria)",
				"Imparte1(Profesor_dni: clave primaria,Curso_codigo: clave primaria)",
				"Imparte2(Curso_codigo: clave primaria,Aula_numero: clave primaria)",
				"Imparte3(Profesor_dni: clave primaria,Aula_numero: clave primaria)",
				"Examina1(Profesor_dni: clave primaria,Curso_codigo: clave primaria)",
				"Examina2(Curso_codigo: clave primaria,Alumno_nia: clave primaria)",
				"Examina3(Profesor_dni: clave primaria,Alumno_nia: clave primaria)"), paso);
		String por = Messages.get("vnormalizacion.buffer.5fn_por") + "\n";
		// Each replacement block follows the 5fn_por text: entries 4 to 6 for Imparte and 7 to 9
		// for Examina, joined by newlines.
		assertTrue(informe.contains(por + String.join("\n", paso.subList(4, 7))), informe);
		assertTrue(informe.contains(por + String.join("\n", paso.subList(7, 10))), informe);
		// The automatic run must give the same list and exactly the same buffer6 text.
		assertEquals(paso, normalizadas(normalizar("5fn", false)));
		assertEquals(informe, VNormalizacion.buffer6);
	}
}

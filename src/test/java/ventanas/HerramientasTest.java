package ventanas;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import gui.GUIListaCamposF;
import gui.GUIListaTiposER;
import gui.GUIPaneles;
import gui.GUISeleccionTipo;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paneles.PanelDeDibujo;
import welbeVan.*;

/** The Herramientas and Archivo tools on an ER entity Cliente with the key id and the attribute email. */
class HerramientasTest {

	/**
	 * JUnit fills this per test and deletes the directory afterwards.
	 */
	@TempDir
	Path tmp;

	static void menu(String cmd) {
		// The event source is the test class object, not a panel.
		VPrincipal.barraMenu.actionPerformed(new ActionEvent(HerramientasTest.class, 0, cmd));
	}

	/**
	 * Linear scan that returns the first figure with that name, or null when none matches.
	 */
	static Figura figura(String nombre) {
		for (int i = 0; i < Figura.numeroDeFiguras(); i++)
			if (((Figura) Figura.VerFigura(i)).nombre.equals(nombre)) return (Figura) Figura.VerFigura(i);
		return null;
	}

	/** Draws Cliente and its attributes, joins them and marks id as the key, as the panel's tools do. */
	static void cliente() {
		// Cliente sits at (200,200); id goes to (400,150) and email to (400,250).
		Figura.AgnadeFigura(0, 200, 200, "Cliente");
		for (String a : new String[] {"id", "email"}) {
			Figura.AgnadeFigura(2, 400, a.equals("id") ? 150 : 250, a);
			// Each attribute gets a connector to Cliente with no bend points and empty strings.
			Conector.AgnadeConector(figura("Cliente").identificador(), figura(a).identificador(), new Vector(), "", "", "", false);
		}
		figura("id").esClave = true;
		Figura.AgnadeDependencia(figura("id"));
		figura("id").dominio = "ENTERO";
		figura("email").dominio = "VARCHAR";
	}

	/**
	 * Depth-first search that also descends into matching containers; results keep component
	 * order, which callers rely on when they use get(0) and get(1).
	 */
	static <T extends Component> List<T> todos(Container c, Class<T> clase) {
		List<T> l = new ArrayList<>();
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h)) l.add(clase.cast(h));
			if (h instanceof Container) l.addAll(todos((Container) h, clase));
		}
		return l;
	}

	static void aceptar(String titulo) throws Exception {
		// The OK label comes from UIManager, so the button is found in any language.
		pulsar(esperarDialogo(titulo), UIManager.getString("OptionPane.okButtonText"));
	}

	static void pulsarSinEsperar(Window w, String texto) {
		// The button is looked up before sinEsperar; only the click runs through it.
		sinEsperar(buscar(w, AbstractButton.class, b -> texto.equals(b.getText()))::doClick);
	}

	/** Selects the row and clicks it, as a user choosing it in the table. */
	static void elegirFila(JTable t, int fila) throws Exception {
		enEDT(() -> {
			// The selection is set before the click, so listeners that read the selected row see
			// fila, wherever the click lands.
			t.setRowSelectionInterval(fila, fila);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Fills VDominios' form (name, type, first number) and presses Incorporar. */
	static void incorporar(Window v, String nombre, String tipo, String numero) throws Exception {
		enEDT(() -> {
			// The first text field takes the name and the second takes the number.
			List<JTextField> campos = todos(v, JTextField.class);
			campos.get(0).setText(nombre);
			buscar(v, GUISeleccionTipo.class, x -> true).SeleccionarElemento(tipo);
			campos.get(1).setText(numero);
		});
		pulsarSinEsperar(v, Messages.get("dominios.incorporar"));
	}

	static List<String> dominiosDeUsuario() {
		List<String> l = new ArrayList<>();
		// Indices below numDomPrimitivos hold the built-in domains; user ones are written as
		// name=type/length, e.g. "Nombre=Cadena(20)/20".
		for (int i = Dominio.numDomPrimitivos; i < Dominio.numeroDeDominios(); i++) {
			Dominio d = (Dominio) Dominio.VerDominio(i);
			l.add(d.nombre + "=" + d.tipo + "/" + d.longitud);
		}
		return l;
	}

	@BeforeEach
	void erVacio() throws Exception {
		ventana();
		enEDT(() -> { GUIPaneles.CambiarPanel(GUIPaneles.IndiceModelo); Archivo.Nuevo(); });
	}

	@AfterEach
	void cerrarYVaciar() throws Exception {
		// Every showing Dialog is disposed, so a failed test cannot leave a modal window over the
		// next one.
		for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) enEDT(w::dispose);
		enEDT(() -> { GUIPaneles.PDiagrama.cursor(PanelDeDibujo.FLECHA); GUIPaneles.CambiarPanel(GUIPaneles.IndiceModelo); Archivo.Nuevo(); });
	}

	@Test
	void losDominiosCreadosSeOfrecenAlAtributoYVuelvenDelFichero() throws Exception {
		// Precio is added straight to the model, so Exportar is checked with one user domain
		// already present.
		enEDT(() -> { cliente(); new Dominio("Precio", "Real(8)", 8).AgnadeDominio(); });
		sinEsperar(() -> menu("cmd.dominios"));
		Window v = esperarDialogo(Messages.get("dominios.titulo"));
		assertTrue(buscar(v, AbstractButton.class, b -> Messages.get("dominios.exportar").equals(b.getText())).isEnabled());
		// An Enumerado with 3 opens a second dialog that asks for three values.
		incorporar(v, "Estado", "Enumerado", "3");
		Window e = esperarDialogo(Messages.get("vEnumerado.titulo"));
		enEDT(() -> { int i = 0; for (JTextField t : todos(e, JTextField.class)) t.setText(new String[] {"alta", "baja", "media"}[i++]); });
		pulsar(e, Messages.get("boton.aceptar"));
		incorporar(v, "Nombre", "Cadena", "20");
		enEDT(() -> { });
		// The enumerated length is that of its longest value: 'media' gives 5, and in the next
		// test 'alta','baja' give 4.
		List<String> creados = List.of("Precio=Real(8)/8", "Estado=Enumerado('alta','baja','media')/5", "Nombre=Cadena(20)/20");
		assertEquals(creados, dominiosDeUsuario());

		// El atributo los ofrece como tipo
		enEDT(() -> { menu("cmd.vistaInicial"); menu("cmd.texto"); });
		PanelDeDibujo p = GUIPaneles.PDiagrama;
		// The press with the text tool at email's position (400,250) opens the attribute's dialog.
		sinEsperar(() -> p.mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 250, 1, false, MouseEvent.BUTTON1)));
		Window c = esperarDialogo(Messages.get("configFigura.titulo"));
		GUISeleccionTipo tipos = buscar(c, GUISeleccionTipo.class, x -> true);
		List<Object> ofrecidos = new ArrayList<>();
		for (int i = 0; i < tipos.getItemCount(); i++) ofrecidos.add(tipos.getItemAt(i));
		assertTrue(ofrecidos.containsAll(List.of("Precio", "Estado", "Nombre")), ofrecidos.toString());
		pulsar(c, Messages.get("configFigura.cancelar"));

		// Exportar e importar
		File f = tmp.resolve("dominios.txt").toFile();
		pulsarSinEsperar(v, Messages.get("dominios.exportar"));
		elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.dominios_guardados"));
		// All domains are cleared, so the import alone must restore the three in the same order.
		enEDT(Dominio::BorrarTodos);
		pulsarSinEsperar(v, Messages.get("dominios.importar"));
		elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.dominios_cargados"));
		assertEquals(creados, dominiosDeUsuario());
	}

	@Test
	void cerrarConElAspaLosDialogosDelDominioNoAceptaNada() throws Exception {
		sinEsperar(() -> menu("cmd.dominios"));
		Window v = esperarDialogo(Messages.get("dominios.titulo"));
		incorporar(v, "Estado", "Enumerado", "2");
		Window e = esperarDialogo(Messages.get("vEnumerado.titulo"));
		enEDT(() -> todos(e, JTextField.class).get(0).setText("alta"));
		// Closing the enumeration dialog with the second value still empty brings up an error, and
		// the dialog stays open.
		sinEsperar(() -> e.dispatchEvent(new WindowEvent(e, WindowEvent.WINDOW_CLOSING)));
		aceptar(Messages.get("error.titulo"));
		enEDT(() -> { });
		assertTrue(e.isShowing());
		enEDT(() -> todos(e, JTextField.class).get(1).setText("baja"));
		pulsar(e, Messages.get("boton.aceptar"));

		incorporar(v, "Nombre", "Cadena", "20");
		// A second Nombre asks whether to overwrite; Sí replaces Cadena(20) with Cadena(30).
		incorporar(v, "Nombre", "Cadena", "30");
		pulsar(esperarDialogo(Messages.get("vSobrescribir.titulo")), Messages.get("boton.si"));
		incorporar(v, "Nombre", "Cadena", "40");
		Window s = esperarDialogo(Messages.get("vSobrescribir.titulo"));
		// Closing the overwrite dialog for the third Nombre leaves Cadena(30) in place.
		enEDT(() -> s.dispatchEvent(new WindowEvent(s, WindowEvent.WINDOW_CLOSING)));
		enEDT(() -> { });
		assertEquals(List.of("Estado=Enumerado('alta','baja')/4", "Nombre=Cadena(30)/30"), dominiosDeUsuario());
	}

	@Test
	void elDiccionarioListaLaEntidadYGuardaSuDescripcion() throws Exception {
		enEDT(HerramientasTest::cliente);
		sinEsperar(() -> menu("cmd.diccionario"));
		Window v = esperarDialogo(Messages.get("vDiccionario.titulo"));
		JTable t = buscar(v, GUIListaTiposER.class, x -> true).Tabla;
		// Only Cliente is listed; its attributes give no rows.
		assertEquals(1, t.getRowCount());
		assertEquals("Cliente", t.getValueAt(0, 0));
		elegirFila(t, 0);
		enEDT(() -> buscar(v, JTextArea.class, x -> true).setText("Clientes de la tienda"));
		pulsar(v, Messages.get("boton.guardar"));
		assertEquals("Clientes de la tienda", figura("Cliente").descripcion);
		assertTrue(PanelDeDibujo.cambios);
	}

	@Test
	void guardaElDiagramaComoImagenPNG() throws Exception {
		enEDT(HerramientasTest::cliente);
		File f = tmp.resolve("cliente.png").toFile();
		sinEsperar(() -> menu("cmd.imprimirImagen"));
		elegirFichero(f);
		aceptar(Messages.get("archivo.titulo.imagen_guardada"));
		BufferedImage img = ImageIO.read(f);
		boolean dibujo = false;
		// Any pure black pixel, with alpha masked off, counts as drawn content.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) dibujo |= (img.getRGB(x, y) & 0xFFFFFF) == 0;
		assertTrue(dibujo, "la imagen está en blanco");
	}

	@Test
	void laConfiguracionCambiadaSeGuardaYSeVuelveALeer() throws Exception {
		boolean antes = VPrincipal.Preferencias.eliminarRelacionados;
		try {
			sinEsperar(() -> menu("cmd.configuracion"));
			Window v = esperarDialogo(Messages.get("vConfiguracion.titulo"));
			// doClick toggles the checkbox, so the saved value is the opposite of antes.
			enEDT(buscar(v, JCheckBox.class, c -> Messages.get("panelConfigOpciones.chk_eliminar_relacionados").equals(c.getText()))::doClick);
			pulsar(v, Messages.get("boton.aceptar"));
			assertEquals(!antes, VPrincipal.Preferencias.eliminarRelacionados);
			File f = tmp.resolve("mia.pre").toFile();
			sinEsperar(() -> menu("cmd.guardarConfig"));
			elegirFichero(f);
			aceptar(Messages.get("archivo.titulo.conf_guardada"));
			// The value is reset before loading, so only the loaded file can bring back !antes.
			VPrincipal.Preferencias.eliminarRelacionados = antes;
			sinEsperar(() -> menu("cmd.cargarConfig"));
			elegirFichero(f);
			aceptar(Messages.get("archivo.titulo.conf_cargada"));
			assertEquals(!antes, VPrincipal.Preferencias.eliminarRelacionados);
		} finally {
			VPrincipal.Preferencias.eliminarRelacionados = antes;
		}
	}

	@Test
	void exportaElSQLDeLaTablaTransformada() throws Exception {
		enEDT(HerramientasTest::cliente);
		sinEsperar(() -> menu("cmd.transformar"));
		String fin = Messages.get("compilador.finComprobacion");
		// Polls up to 100 times at 50 ms each, dismissing check-finished dialogs, until the table
		// tab is selected.
		for (int i = 0; i < 100 && GUIPaneles.panelSeleccionado != GUIPaneles.IndiceTabla; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && fin.equals(((Dialog) w).getTitle()))
					pulsar(w, UIManager.getString("OptionPane.okButtonText"));
			Thread.sleep(50);
		}
		enEDT(() -> { });
		// After the transform the functional dependency menu item is disabled.
		assertFalse(item(VPrincipal.barraMenu, Messages.get("menu.herramientas.dependenciasF")).isEnabled());
		sinEsperar(() -> menu("cmd.exportarSQL"));
		Window w = esperarDialogo(Messages.get("vExportarSQL.titulo"));
		pulsar(w, "Oracle");
		pulsarSinEsperar(w, Messages.get("vExportarSQL.btn_exportar"));
		File f = tmp.resolve("cliente.sql").toFile();
		elegirFichero(f);
		aceptar(Messages.get("vExportarSQL.msg_exito_titulo"));
		String sql = Files.readString(f.toPath());
		assertTrue(sql.contains("CREATE TABLE Cliente"), sql);
		// (?s) lets .* run across newlines; \b keeps id from matching inside a longer name.
		assertTrue(sql.matches("(?s).*\\bid\\s+NUMBER\\s+PRIMARY KEY.*"), sql);
	}

	@Test
	void elDetectorLeeLasCeldasVacias() throws Exception {
		File f = tmp.resolve("t.txt").toFile();
		// Column B is empty in every row, and C repeats x, so the detector should offer C --> B.
		Files.writeString(f.toPath(), "A;B;C\n1;;x\n2;;y\n3;;x\n");
		sinEsperar(() -> menu("cmd.detector"));
		Window v = esperarDialogo(Messages.get("vDetector.titulo"));
		pulsarSinEsperar(v, Messages.get("vDetector.btn_cargar"));
		elegirFichero(f);
		pulsarSinEsperar(v, Messages.get("vDetector.btn_funcionales"));
		Window r = esperarDialogo(Messages.get("vDetector2.titulo"));
		// The check is that buscar finds a checkbox labelled "C --> B".
		buscar(r, JCheckBox.class, c -> "C --> B".equals(c.getText()));
		enEDT(r::dispose);
		enEDT(v::dispose);
	}

	/**
	 * Depth-first search through every submenu level; returns the first item whose text matches,
	 * or null.
	 */
	static JMenuItem item(MenuElement m, String texto) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && texto.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem i = item(e, texto);
			if (i != null) return i;
		}
		return null;
	}

	@Test
	void lasDependenciasYClavesAlternativasSeIncorporan() throws Exception {
		enEDT(HerramientasTest::cliente);
		sinEsperar(() -> menu("cmd.dependenciasF"));
		Window v = esperarDialogo(Messages.get("vDependenciasF.titulo"));
		// Row 1 of the second field list is chosen as the dependent side, which gives { id } --> {
		// email }.
		elegirFila(todos(v, GUIListaCamposF.class).get(1).Tabla, 1);
		pulsar(v, Messages.get("boton.incorporar"));
		assertEquals(1, Dependencia.dependenciasER.size());
		assertEquals("{ id } --> { email }", ((Dependencia) Dependencia.dependenciasER.get(0)).imprime());
		assertTrue(PanelDeDibujo.cambios);
		enEDT(v::dispose);
		// The flag is cleared so the alternative key step must set it again.
		PanelDeDibujo.cambios = false;

		sinEsperar(() -> menu("cmd.clavesAlternativas"));
		v = esperarDialogo(Messages.get("vCandidatas.titulo"));
		elegirFila(buscar(v, GUIListaCamposF.class, x -> true).Tabla, 1);
		pulsar(v, Messages.get("vCandidatas.btn_incorporar"));
		// candidatas must hold exactly one key made of email's id.
		assertEquals(List.of(new Vector<>(List.of(figura("email").identificador()))), figura("Cliente").candidatas);
		assertTrue(PanelDeDibujo.cambios);
	}
}

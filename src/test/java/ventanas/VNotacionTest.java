/*
 * Checks Herramientas → Notación against the user's notation and icon lists, which are kept in
 * files. A restart is simulated by writing a user list, clearing it and loading it back. Before
 * changing anything, each test snapshots the static user lists and the files it writes, and either
 * uses a copy of VPrincipal.Notacion_2 or restores it in a finally block. Helpers find buttons by
 * their translated text and answer dialogs awaited by title, clicking with sinEsperar whenever the
 * click opens another dialog.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;

import gui.GUIListaNotaciones;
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
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import org.junit.jupiter.api.Test;
import paneles.PanelConfigGenIcono;
import paneles.PanelConfigGenOpciones;
import paneles.PanelConfigGeneralizacion;
import paneles.PanelConfigNotacion;
import paneles.PanelDeDibujoMini;
import paneles.PanelDeFiguras;
import welbeVan.Icono;
import welbeVan.ImageUtils;
import welbeVan.Messages;
import welbeVan.Notacion;

/** Herramientas → Notación: save, change, re-save and load after a restart; adding a user icon. */
class VNotacionTest {

	/**
	 * This is the name given to the saved notation and the base name of the .not file deleted at
	 * the end.
	 */
	private static final String NOMBRE = "pruebaVNotacionTest";

	@Test
	void laNotacionGuardadaCambiadaYReguardadaSeCargaConElCambioTrasReiniciar() throws Exception {
		Window v = abrirNotacion();
		Notacion original = VPrincipal.Notacion_2;
		Path lista = Path.of(Notacion.CARPETA_NOTACIONES + Notacion.FICHERO_NOTACIONES);
		String listaAntes = Files.readString(lista);
		Vector usuarioAntes = new Vector(Notacion.notacionesUsuario);
		// Aplicar then changes a copy; the original, the list file's text and the user list are
		// kept for the finally block.
		VPrincipal.Notacion_2 = new Notacion(original);
		PanelConfigGeneralizacion gen = Programa.buscar(v, PanelConfigGeneralizacion.class, x -> true);
		PanelConfigGenOpciones op = Programa.buscar(gen, PanelConfigGenOpciones.class, x -> true);
		try {
			// The first save of the new name goes straight to the saved message; later saves of
			// the same name are first asked whether to overwrite.
			guardar(v);
			aceptarMensaje(Messages.get("archivo.titulo.notacion_guardada"));
			// Elegir la generalización muestra su panel, con el icono y las opciones
			Programa.enEDT(PanelDeFiguras.BotonGeneralizacion::doClick);
			assertTrue(gen.isShowing());
			Programa.buscar(gen, PanelConfigGenIcono.class, x -> true);
			// Double line is applied only to the working copy, so the stored notation still has
			// the circle until an overwrite is accepted.
			pulsar(op, Messages.get("panelConfigGenOpciones.rb_linea_doble"));
			pulsar(op, Messages.get("panelConfigGenOpciones.btn_aplicar"));
			// Cerrar la pregunta de sobrescribir equivale a "No"
			guardar(v);
			Window r = Programa.esperarDialogo(Messages.get("vReescribir.titulo"));
			Programa.enEDT(() -> r.dispatchEvent(new WindowEvent(r, WindowEvent.WINDOW_CLOSING)));
			Programa.enEDT(() -> { });
			// The refused overwrite leaves the circle stored; the next save, answered "Sí",
			// replaces it with the double line.
			assertTrue(guardada().generalizacionTotalCirculo);
			guardar(v);
			Programa.pulsar(Programa.esperarDialogo(Messages.get("vReescribir.titulo")), Messages.get("boton.si"));
			aceptarMensaje(Messages.get("archivo.titulo.notacion_guardada"));

			// Reinicio: la salida escribe la lista y el arranque vuelve a leer las notaciones
			Notacion.GuardarNotacionesDelUsuario();
			// Clearing and reloading replaces the objects in notacionesUsuario, so guardada()
			// below returns the reloaded one.
			Notacion.notacionesUsuario.clear();
			Notacion.CargarNotacionDelUsuario();
			VPrincipal.Notacion_2 = original;
			// With the original back in place and the panel set to circle, only loading the saved
			// file can make double line the selected option again.
			pulsar(op, Messages.get("panelConfigGenOpciones.rb_circulo"));
			Programa.sinEsperar(Programa.buscar(v, AbstractButton.class,
					b -> Messages.get("vNotacion.boton.cargar").equals(b.getText()))::doClick);
			GUIListaNotaciones l = Programa.buscar(Programa.esperarDialogo(Messages.get("vCargarNotacion.titulo")),
					GUIListaNotaciones.class, x -> true);
			Programa.enEDT(() -> {
				// The row is found from the reloaded object's position in the table's list, and a
				// single click inside the table is expected to load that notation.
				int fila = l.ObjetosAsociados.indexOf(guardada());
				l.Tabla.setRowSelectionInterval(fila, fila);
				l.Tabla.dispatchEvent(new MouseEvent(l.Tabla, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			Programa.enEDT(() -> { });
			assertEquals(NOMBRE, VPrincipal.Notacion_2.nombre);
			assertFalse(VPrincipal.Notacion_2.generalizacionTotalCirculo);
			assertTrue(Programa.buscar(op, AbstractButton.class,
					b -> Messages.get("panelConfigGenOpciones.rb_linea_doble").equals(b.getText())).isSelected());
		} finally {
			// Dialogs are closed first. Then the original notation is restored and the panel
			// reloaded from it, the user list is refilled, the list file gets its old text back
			// and the NOMBRE .not file is removed.
			cerrarDialogos();
			VPrincipal.Notacion_2 = original;
			Programa.enEDT(gen::Recargar);
			Notacion.notacionesUsuario.clear();
			Notacion.notacionesUsuario.addAll(usuarioAntes);
			Files.writeString(lista, listaAntes);
			Files.deleteIfExists(Path.of(Notacion.CARPETA_NOTACIONES + NOMBRE + ".not"));
		}
	}

	@Test
	void elIconoAnadidoSeListaEnSimbolosYSeVuelveACargar() throws Exception {
		Window v = abrirNotacion();
		File imagen = File.createTempFile("icono", ".gif");
		// A blank 40 by 20 GIF is written; its file name without ".gif" is the icon name looked up
		// after the reload.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "gif", imagen);
		String nombre = imagen.getName().replace(".gif", "");
		Path simbolos = Path.of("iconos", "simbolos", "simbolos.txt");
		// simbolos.txt may not exist yet; null records that, so the finally block deletes the file
		// instead of rewriting it.
		String simbolosAntes = Files.exists(simbolos) ? Files.readString(simbolos) : null;
		Vector usuarioAntes = new Vector(Icono.iconosUsuario);
		try {
			Programa.enEDT(PanelDeFiguras.BotonEntidad::doClick);
			anadirIcono(Programa.buscar(v, PanelConfigNotacion.class, x -> true), Messages.get("panelConfigNotacion.btn_agnadir"), imagen);

			// Reinicio: la salida escribe simbolos.txt y el arranque lo vuelve a leer
			Icono.GuardarIconosDelUsuario();
			Icono.iconosUsuario.clear();
			Icono.CargarIconosDelUsuario();
			// orElseThrow fails the test if the icon is lost in the reload, and the width of 40
			// shows its image file is read back.
			Icono ic = (Icono) Icono.iconosUsuario.stream().filter(i -> nombre.equals(((Icono) i).nombre)).findFirst().orElseThrow();
			BufferedImage leida = ImageUtils.loadBufferedImage(ic);
			assertNotNull(leida);
			assertEquals(40, leida.getWidth());
		} finally {
			Programa.enEDT(PanelDeFiguras.BotonEntidad::doClick);
			cerrarDialogos();
			Icono.iconosUsuario.clear();
			Icono.iconosUsuario.addAll(usuarioAntes);
			if (simbolosAntes == null) Files.deleteIfExists(simbolos);
			else Files.writeString(simbolos, simbolosAntes);
			imagen.delete();
		}
	}

	@Test
	void aplicarTrasAnadirUnIconoPoneElIconoNuevoEnLaNotacion() throws Exception {
		Window v = abrirNotacion();
		Notacion original = VPrincipal.Notacion_2;
		Vector usuarioAntes = new Vector(Icono.iconosUsuario);
		// Two JPEG files are created, one for the strong entity icon and one for the
		// generalization icon.
		File entidad = File.createTempFile("icono", ".jpg"), gen = File.createTempFile("icono", ".jpg");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", entidad);
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", gen);
		PanelConfigNotacion pn = Programa.buscar(v, PanelConfigNotacion.class, x -> true);
		PanelConfigGenIcono pg = Programa.buscar(v, PanelConfigGenIcono.class, x -> true);
		VPrincipal.Notacion_2 = new Notacion(original);
		try {
			Programa.enEDT(PanelDeFiguras.BotonEntidad::doClick);
			anadirIcono(pn, Messages.get("panelConfigNotacion.btn_agnadir"), entidad);
			pulsar(pn, Messages.get("panelConfigNotacion.btn_aplicar"));
			// After Aplicar, the working notation's strong entity icon must rebuild the temp
			// file's path through fichero.
			assertEquals(entidad.getPath(), fichero(VPrincipal.Notacion_2.entidadFuerte));

			Programa.enEDT(PanelDeFiguras.BotonGeneralizacion::doClick);
			// The single-icon option is chosen before the generalization icon is incorporated.
			pulsar(pg, Messages.get("panel.configgen.opc.unico_icono"));
			anadirIcono(pg, Messages.get("panel.configgen.btn.incorporar"), gen);
			// La vista previa encuentra la imagen nueva
			assertNotNull(ImageUtils.loadBufferedImage(Programa.buscar(pg, PanelDeDibujoMini.class, x -> true).prueba));
			pulsar(pg, Messages.get("panel.configgen.btn.aplicar"));
			assertEquals(gen.getPath(), fichero(VPrincipal.Notacion_2.generalizacion));
		} finally {
			cerrarDialogos();
			VPrincipal.Notacion_2 = original;
			// The original notation's icons are applied again through both panels: Aplicar2 is
			// used when the original generalization is oriented, Aplicar otherwise.
			Programa.enEDT(() -> {
				pn.Activar(PanelConfigNotacion.ENTIDAD_FUERTE);
				pn.Aplicar();
				pg.Activar();
				if (original.generalizacionOrientada) pg.Aplicar2();
				else pg.Aplicar();
			});
			Icono.iconosUsuario.clear();
			Icono.iconosUsuario.addAll(usuarioAntes);
			entidad.delete();
			gen.delete();
		}
	}

	/** The panel's add button, with VAnadirIconos answered with the image. */
	static void anadirIcono(Container panel, String boton, File imagen) throws Exception {
		// The add button and Seleccionar each open a dialog, so both are clicked without waiting;
		// Incorporar then closes VAnadirIconos.
		Programa.sinEsperar(Programa.buscar(panel, AbstractButton.class, b -> boton.equals(b.getText()))::doClick);
		Window d = Programa.esperarDialogo(Messages.get("vAnadirIconos.titulo"));
		Programa.sinEsperar(Programa.buscar(d, AbstractButton.class,
				b -> Messages.get("vAnadirIconos.btn_seleccionar").equals(b.getText()))::doClick);
		Programa.elegirFichero(imagen);
		Programa.pulsar(d, Messages.get("boton.incorporar"));
		Programa.enEDT(() -> { }); // el panel termina de incorporar al cerrarse el diálogo
	}

	private static String fichero(Icono i) {
		// The icon's path is rebuilt as ruta, nombre, a dot and formato; for example, "d/", "a"
		// and "jpg" give "d/a.jpg".
		return i.ruta + i.nombre + "." + i.formato;
	}

	/** Herramientas → Notación, as the menu runs it. */
	static Window abrirNotacion() throws Exception {
		Programa.ventana();
		// cmd.notacion goes straight to the menu bar's action handler; it is sent without waiting
		// because it opens the notation dialog.
		Programa.sinEsperar(() -> VPrincipal.barraMenu.actionPerformed(new ActionEvent(VPrincipal.ventana, 0, "cmd.notacion")));
		return Programa.esperarDialogo(Messages.get("vNotacion.titulo"));
	}

	/** "Guardar notación", answering VNombre with NOMBRE. */
	private static void guardar(Window v) throws Exception {
		Programa.sinEsperar(Programa.buscar(v, AbstractButton.class,
				b -> Messages.get("vNotacion.boton.guardar").equals(b.getText()))::doClick);
		Window d = Programa.esperarDialogo(Messages.get("vNombre.titulo"));
		// The first text field of VNombre receives NOMBRE.
		Programa.enEDT(() -> Programa.buscar(d, JTextField.class, x -> true).setText(NOMBRE));
		Programa.pulsar(d, Messages.get("boton.aceptar"));
	}

	private static Notacion guardada() {
		// If no user notation is named NOMBRE, this throws NoSuchElementException and fails the
		// test.
		return (Notacion) Notacion.notacionesUsuario.stream().filter(n -> NOMBRE.equals(((Notacion) n).nombre)).findFirst().orElseThrow();
	}

	static void pulsar(Container c, String texto) throws Exception {
		Programa.enEDT(Programa.buscar(c, AbstractButton.class, b -> texto.equals(b.getText()))::doClick);
	}

	private static void aceptarMensaje(String titulo) throws Exception {
		// Message dialogs are closed with the look and feel's OK text rather than a Messages key.
		Programa.pulsar(Programa.esperarDialogo(titulo), UIManager.getString("OptionPane.okButtonText"));
	}

	static void cerrarDialogos() throws Exception {
		Programa.enEDT(() -> {
			// Every showing Dialog is disposed, including any left open by a failed step, so the
			// next test starts without stray windows.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) w.dispose();
		});
	}
}

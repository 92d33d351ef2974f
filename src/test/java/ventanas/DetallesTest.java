/*
 * Tests for details outside the canvas. They check that the chosen language reaches the notation
 * window, that the primary and alternative key buttons exclude each other in English, that edits
 * made through the restriction, dependency and alternative-key lists set PanelDeDibujo.cambios,
 * and that notation icon sizes are shown and applied. Windows open through menu commands or
 * VNotacionTest helpers. Buttons are found by their localized text from Messages.get. Static state
 * (idioma, Notacion_2, user notations and icons) is put back in finally.
 */
package ventanas;

import static org.junit.jupiter.api.Assertions.*;
import static ventanas.Programa.*;

import gui.GUIBarrasHerramientas;
import gui.GUILista;
import gui.GUIListaAlternativas;
import gui.GUIListaDependenciasF;
import gui.GUIListaDependenciasMF;
import gui.GUIListaNotaciones;
import gui.GUIPaneles;
import gui.GUIPanelTextoEditable;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import paneles.PanelConfigGenIcono;
import paneles.PanelConfigNotacion;
import paneles.PanelDeDibujo;
import paneles.PanelDeFiguras;
import welbeVan.*;

/** Small slips: the notation window's language and sizes, the key buttons in English, edits left unmarked. */
class DetallesTest {

	@Test
	void trasElegirInglesLaNotacionSeAbreEnIngles() throws Exception {
		ventana();
		// The current language is saved so finally can reapply it.
		String antes = VPrincipal.Preferencias.idioma;
		try {
			sinEsperar(() -> HerramientasTest.menu("cmd.configuracion"));
			Window v = esperarDialogo(Messages.get("vConfiguracion.titulo"));
			// The language combo is the one whose second item is "English"; index 1 selects it.
			enEDT(() -> buscar(v, JComboBox.class, c -> "English".equals(c.getItemAt(1))).setSelectedIndex(1));
			pulsar(v, Messages.get("boton.aceptar"));
			// The notation dialog opened after accepting must already carry the English title.
			assertEquals("Notation", ((Dialog) VNotacionTest.abrirNotacion()).getTitle());
		} finally {
			VNotacionTest.cerrarDialogos();
			enEDT(() -> VPrincipal.aplicarIdioma(antes));
		}
	}

	@Test
	void enInglesLasClavesPrimariaYAlternativaSeExcluyen() throws Exception {
		ventana();
		String antes = VPrincipal.Preferencias.idioma;
		// A class figure built without a window gives both attribute dialogs a parent figure.
		Figura f = new Figura(Figura.CLASE, "Cliente");
		try {
			enEDT(() -> VPrincipal.aplicarIdioma("en"));
			// Both the create and the modify dialog are checked with the same sequence.
			claves(() -> new VCrearAtributo(null, f), "vCrearAtributo.");
			claves(() -> new VModificarAtributo(null, f, new AtributoUML("id", 0, 0, "ENTERO")), "vModificarAtributo.");
		} finally {
			VNotacionTest.cerrarDialogos();
			enEDT(() -> VPrincipal.aplicarIdioma(antes));
		}
	}

	/** Ticks the primary key, then the alternative one: only the alternative stays ticked. */
	static void claves(Runnable abrir, String v) throws Exception {
		sinEsperar(abrir);
		Window w = esperarDialogo(Messages.get(v + "titulo"));
		// The radio button keys differ between dialogs: "vCrearAtributo.rb_cprimaria" against
		// "vModificarAtributo.rb_primaria".
		String sufijo = v.startsWith("vCrear") ? "rb_c" : "rb_";
		VNotacionTest.pulsar(w, Messages.get(v + sufijo + "primaria"));
		VNotacionTest.pulsar(w, Messages.get(v + sufijo + "alternativa"));
		// The buttons are looked up again by text after both clicks to read their final state.
		assertFalse(buscar(w, AbstractButton.class, b -> Messages.get(v + sufijo + "primaria").equals(b.getText())).isSelected());
		assertTrue(buscar(w, AbstractButton.class, b -> Messages.get(v + sufijo + "alternativa").equals(b.getText())).isSelected());
		enEDT(w::dispose);
	}

	@Test
	void incorporarRestriccionesYBorrarDependenciasOClavesMarcaElDiagramaCambiado() throws Exception {
		ventana();
		enEDT(() -> {
			GUIPaneles.CambiarPanel(GUIPaneles.IndiceModelo);
			Archivo.Nuevo();
			// Cliente with id and email, plus one dependency id → email in both the ER and MER
			// lists and one candidate key, so each list dialog below has exactly one row.
			HerramientasTest.cliente();
			Vector id = new Vector(List.of(HerramientasTest.figura("id").identificador()));
			Vector email = new Vector(List.of(HerramientasTest.figura("email").identificador()));
			Dependencia.AgnadeDependenciaER(new Dependencia(id, email));
			Dependencia.AgnadeDependenciaMER(new Dependencia(id, email));
			HerramientasTest.figura("Cliente").candidatas.add(email);
		});
		try {
			sinEsperar(() -> HerramientasTest.menu("cmd.restricciones"));
			Window r = esperarDialogo(Messages.get("vRestricciones.titulo"));
			// Text entered in the editable panel is what incorporar adds as a restriction.
			enEDT(() -> buscar(r, GUIPanelTextoEditable.class, x -> true).AgnadeTexto("id > 0"));
			// The flag is cleared just before the button, so only incorporar can set it.
			PanelDeDibujo.cambios = false;
			pulsar(r, Messages.get("boton.incorporar"));
			assertTrue(PanelDeDibujo.cambios);
			enEDT(r::dispose);
			borrar("cmd.dependenciasF", "vDependenciasF.titulo", GUIListaDependenciasF.class);
			borrar("cmd.dependenciasM", "vDependenciasMF.titulo", GUIListaDependenciasMF.class);
			borrar("cmd.clavesAlternativas", "vCandidatas.titulo", GUIListaAlternativas.class);
		} finally {
			VNotacionTest.cerrarDialogos();
			enEDT(Archivo::Nuevo);
		}
	}

	/** Picks the list's only row and deletes it, as its right-click menu item does. */
	static void borrar(String cmd, String titulo, Class<? extends GUILista> clase) throws Exception {
		sinEsperar(() -> HerramientasTest.menu(cmd));
		GUILista l = buscar(esperarDialogo(Messages.get(titulo)), clase, x -> true);
		// Row 0 is the only row that diagramaCambiado's setup put in each list.
		HerramientasTest.elegirFila(l.Tabla, 0);
		// The flag is cleared right before the delete, so the assertion shows this delete set it.
		PanelDeDibujo.cambios = false;
		// Sends "borrar" straight to the list's actionPerformed; this needs the GUILista subclass
		// to implement ActionListener, or the cast throws ClassCastException.
		enEDT(() -> ((ActionListener) l).actionPerformed(new ActionEvent(l, 0, "borrar")));
		// cmd is the failure message, so a failure names which list it came from.
		assertEquals(0, l.Tabla.getRowCount(), cmd);
		assertTrue(PanelDeDibujo.cambios, cmd);
		VNotacionTest.cerrarDialogos();
	}

	@Test
	void laNotacionCargadaMuestraElTamagnoDeSuEntidad() throws Exception {
		Window v = VNotacionTest.abrirNotacion();
		// The copied notation gets its own entity and generalization icons before they are
		// resized, so the shared Notacion_2 icons keep their sizes.
		Notacion original = VPrincipal.Notacion_2, n = new Notacion(original);
		n.nombre = "pruebaDetallesTest";
		n.entidadFuerte = new Icono(original.entidadFuerte);
		n.entidadFuerte.ancho = 150;
		n.entidadFuerte.alto = 70;
		n.generalizacion = new Icono(original.generalizacion);
		n.generalizacion.ancho = 150;
		n.generalizacionArriba = new Icono(original.generalizacionArriba);
		n.generalizacionArriba.ancho = 150;
		// Adding n to the user notations makes the load dialog list it.
		Notacion.notacionesUsuario.add(n);
		PanelConfigNotacion pn = buscar(v, PanelConfigNotacion.class, x -> true);
		PanelConfigGenIcono pg = buscar(v, PanelConfigGenIcono.class, x -> true);
		try {
			HerramientasTest.pulsarSinEsperar(v, Messages.get("vNotacion.boton.cargar"));
			GUIListaNotaciones l = buscar(esperarDialogo(Messages.get("vCargarNotacion.titulo")), GUIListaNotaciones.class, x -> true);
			// The row is found by n's index in ObjetosAsociados, not by its name.
			HerramientasTest.elegirFila(l.Tabla, l.ObjetosAsociados.indexOf(n));
			enEDT(() -> { });
			// The first two text fields of PanelConfigNotacion are read as width and height: 150
			// and 70.
			List<JTextField> campos = HerramientasTest.todos(pn, JTextField.class);
			assertEquals("150x70", campos.get(0).getText() + "x" + campos.get(1).getText());
			List<JTextField> gen = HerramientasTest.todos(pg, JTextField.class);
			// Fields 0 and 2 of the generalization panel must both read 150, the width given to
			// both generalization icons.
			assertEquals("150x150", gen.get(0).getText() + "x" + gen.get(2).getText());
		} finally {
			VNotacionTest.cerrarDialogos();
			Notacion.notacionesUsuario.remove(n);
			// Puts the original notation back and reloads the figure panel, the toolbar icons and
			// the notation panel's first entry.
			enEDT(() -> { VPrincipal.Notacion_2 = original; PanelDeFiguras.Recargar(); GUIBarrasHerramientas.RecargarIconos(); pn.Activar(0); });
		}
	}

	@Test
	void elIconoAnadidoSeAplicaConSuTamagno() throws Exception {
		Window v = VNotacionTest.abrirNotacion();
		Notacion original = VPrincipal.Notacion_2;
		// A copy of the user icons lets finally drop any icon the test added.
		Vector usuarioAntes = new Vector(Icono.iconosUsuario);
		File entidad = File.createTempFile("icono", ".jpg"), gen = File.createTempFile("icono", ".jpg");
		// Both temporary JPEGs are 80x40, the size the applied icons must take.
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", entidad);
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", gen);
		PanelConfigNotacion pn = buscar(v, PanelConfigNotacion.class, x -> true);
		PanelConfigGenIcono pg = buscar(v, PanelConfigGenIcono.class, x -> true);
		// The test edits a copy, so finally can reinstate the original object.
		VPrincipal.Notacion_2 = new Notacion(original);
		try {
			// Clicking the entity button first makes the notation panel edit the entity icon.
			enEDT(PanelDeFiguras.BotonEntidad::doClick);
			VNotacionTest.anadirIcono(pn, Messages.get("panelConfigNotacion.btn_agnadir"), entidad);
			VNotacionTest.pulsar(pn, Messages.get("panelConfigNotacion.btn_aplicar"));
			enEDT(PanelDeFiguras.BotonGeneralizacion::doClick);
			// The single-icon option is chosen before the generalization image is added.
			VNotacionTest.pulsar(pg, Messages.get("panel.configgen.opc.unico_icono"));
			VNotacionTest.anadirIcono(pg, Messages.get("panel.configgen.btn.incorporar"), gen);
			VNotacionTest.pulsar(pg, Messages.get("panel.configgen.btn.aplicar"));
			Notacion n = VPrincipal.Notacion_2;
			assertEquals("80x40 80x40", n.entidadFuerte.ancho + "x" + n.entidadFuerte.alto + " " + n.generalizacion.ancho + "x" + n.generalizacion.alto);
		} finally {
			VNotacionTest.cerrarDialogos();
			VPrincipal.Notacion_2 = original;
			enEDT(() -> {
				// Reapplies the original notation on both panels; generalizacionOrientada decides
				// whether Aplicar2 or Aplicar is used.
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
}

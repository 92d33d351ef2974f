/*
 * Main application window and program entry point. main sets the look and feel, installs a hook
 * that lets Escape close any dialog, builds the single VPrincipal into the static ventana, and
 * then opens a file if one was passed as the first argument. The constructor loads preferences and
 * the language, builds the menus, toolbars and panels, registers eight primitive domains, and then
 * takes over window closing. The static fields barraMenu, barrasHerramientas, Preferencias and
 * ventana are shared with other classes, so the static helpers here only work once the constructor
 * has run. On Windows, a background thread registers file associations for the current user and
 * writes a generated icon next to the jar.
 */
package ventanas;

import com.formdev.flatlaf.FlatLightLaf;

import gui.GUIBarrasHerramientas;
import gui.GUIMenu;
import gui.GUIPanelTexto;
import gui.GUIPaneles;

import welbeVan.Archivo;
import welbeVan.Dominio;
import welbeVan.Icono;
import welbeVan.Messages;
import welbeVan.Notacion;
import welbeVan.Preferencias;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

public class VPrincipal extends JFrame {
	private static final long serialVersionUID = 1L;
	
	//variables globales
	public static Font Fuente = new Font("Segoe UI", Font.PLAIN, 12);
	public static Icono iconos = new Icono();
	public static Preferencias Preferencias;
	public static GUIMenu barraMenu;
	public static GUIBarrasHerramientas barrasHerramientas;
	public static GUIPanelTexto PEstado;
	/**
	 * The one main window, assigned in main; definirTitulo, recargar, aplicarIdioma and
	 * getNombreDocumento all read it.
	 */
	public static VPrincipal ventana;
	/**
	 * Relative path built with the platform separator, so it resolves against the working
	 * directory.
	 */
	public static final String logoURL = "iconos"+System.getProperty("file.separator")+"menus"+System.getProperty("file.separator")+"abrir.gif";
	
	private GUIPaneles Paneles;
	
	private static final double versionCompilacionER = 2.0;
	private static final double versionCompilacionEstrella = 1.0;
	private static final double versionCompilacionUML = 1.0;
	
	/**
	 * Set by crearDominiosPrimitivos to the number of domains it registers; stays 0 until the
	 * constructor runs.
	 */
	private static int numDomPrimitivos = 0;
	
	public VPrincipal() {
		//opciones de la ventana
		this.setSize(1024, 768);
		this.setEnabled(true);
		this.setTitle(Messages.get("app.title"));        
		java.util.List<java.awt.Image> appIconos = new java.util.ArrayList<>();
		appIconos.add(generarIconoApp(16));
		appIconos.add(generarIconoApp(32));
		appIconos.add(generarIconoApp(48));
		appIconos.add(generarIconoApp(256));
		this.setIconImages(appIconos);
		this.setLocationRelativeTo(null);
		// Closing is left entirely to ManejadorVentana, which may ask about unsaved changes before
		// exiting.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		
		//crear elementos de la ventana
		this.crearGUI();
		
		//crear dominios primitivos
		this.crearDominiosPrimitivos();
		
		//crear manejadores de eventos
		this.crearManejadoresEvts();
	}
	
	/**
	 * Preferences are loaded and their language applied before any component is built, so menus
	 * and toolbars take their texts in the saved language.
	 */
	void crearGUI(){
		Preferencias = new Preferencias();

		Messages.setLanguage(Preferencias.idioma);

		Notacion_2 = new Notacion();
		vNotacion = new VNotacion(this);
		barrasHerramientas = new GUIBarrasHerramientas();		
		Paneles = new GUIPaneles();
		PEstado = new GUIPanelTexto(false);		
		barraMenu = new GUIMenu();
		this.add(barraMenu);
		this.setJMenuBar(barraMenu);
		this.add(barrasHerramientas, BorderLayout.PAGE_START);
		this.add(Paneles, BorderLayout.CENTER);
		this.add(PEstado, BorderLayout.PAGE_END);
	}
	
	void crearDominiosPrimitivos(){
		Dominio d = new Dominio("ENTERO", "Entero", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("REAL", "Real", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("FECHA", "Fecha", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("HORA", "Hora", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("BOOLEANO", "Booleano", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("VARCHAR", "Cadena", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("FLOAT", "Float", -1);
		d.AgnadeDominioPrimitivo();
		d = new Dominio("DECIMAL", "Decimal", -1);
		d.AgnadeDominioPrimitivo();
		// Must match the number of AgnadeDominioPrimitivo calls above, currently eight; adding or
		// removing a domain means updating this count.
		numDomPrimitivos = 8;
	}
	
	void crearManejadoresEvts(){
		addWindowListener (new ManejadorVentana ());
	}
	
	//manejador de cerrar la ventana
	public class ManejadorVentana extends WindowAdapter { 
		public void windowClosing (WindowEvent e) {
			// If any of the three diagram panels has unsaved changes, the VSalir dialog opens
			// instead of exiting; otherwise user icons and notations are saved before System.exit.
			if (PanelDeDibujo.cambios || PanelDeEstrella.cambios || PanelDeUML.cambios)
				new VSalir(null, VSalir.SALIR);
			else { 
				Icono.GuardarIconosDelUsuario(); 
				Notacion.GuardarNotacionesDelUsuario(); //Guardar notaciones del usuario si las hay
				System.exit(0); 
			} 
		} 		
	}
	
	/**
	 * Keeps the menu and the standard toolbar in the same enabled state; both statics are null
	 * until crearGUI has run.
	 */
	public static void habilitarTransformar(boolean habilitar){
		VPrincipal.barraMenu.habilitarTransformar(habilitar);
		VPrincipal.barrasHerramientas.TBEstandar.habilitarTransformar(habilitar);
	}
	
	public static void habilitarDeshacerRepetir(){
		VPrincipal.barrasHerramientas.TBEstandar.habilitarDeshacerRepetir();
	}
	
	public static void aplicarIdioma(String idioma){
		// The old title must be read before Messages.setLanguage, because the suffix is built from
		// the current language; e.g. "plano.dgrx - T" with T the old title yields "plano.dgrx",
		// which definirTitulo then suffixes with the new title.
		String tituloActual = (ventana != null) ? ventana.getTitle() : "";
		String tituloAplicacionAnterior = Messages.get("app.title");
		String tituloDocumento = "";
		if (tituloActual != null && tituloAplicacionAnterior != null){
			String sufijo = " - " + tituloAplicacionAnterior;
			if (tituloActual.endsWith(sufijo))
				tituloDocumento = tituloActual.substring(0, tituloActual.length() - sufijo.length());
		}

		if (Preferencias != null)
			Preferencias.idioma = idioma;
		Messages.setLanguage(idioma);

		// Before the window exists, only the preference and the message language change.
		if (ventana == null) 
			return;

		definirTitulo(tituloDocumento);

		// The menu bar, toolbars and notation window are rebuilt rather than relabelled, then the
		// bars are re-synced to the selected panel so their enabled states survive the swap.
		if (barraMenu != null){
			ventana.remove(barraMenu);
			ventana.setJMenuBar(null);
		}
		barraMenu = new GUIMenu();
		ventana.setJMenuBar(barraMenu);
		barraMenu.Activar(GUIPaneles.panelSeleccionado);

		if (barrasHerramientas != null)
			ventana.remove(barrasHerramientas);
		barrasHerramientas = new GUIBarrasHerramientas();
		ventana.add(barrasHerramientas, BorderLayout.PAGE_START);
		GUIBarrasHerramientas.HabilitarDeshabilitarBotones(GUIPaneles.panelSeleccionado);
		vNotacion = new VNotacion(ventana);

		GUIPaneles.actualizarTextos();
		// revalidate is needed after swapping components so the layout includes the new toolbar.
		ventana.revalidate();
		ventana.repaint();
	}
	
	//método principal
	public static void main(String[] args) {
		// Captured before invokeLater because the anonymous Runnable can only use an effectively
		// final value.
		final String fichero = (args.length > 0) ? args[0] : null;
		// Registro de las extensiones en Windows, en segundo plano; si falla, el programa continúa.
		if (System.getProperty("os.name", "").toLowerCase().contains("win")) {
			// Runs off the event thread, and autoRegistrarExtensiones swallows its own errors, so
			// start-up neither waits for it nor fails because of it.
			new Thread(VPrincipal::autoRegistrarExtensiones, "DBDAp-registro").start();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// If FlatLaf setup throws, the system look and feel is used; the UIManager
					// entries below are applied after either choice.
					FlatLightLaf.setup();
				} catch (Exception e) {
					try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } catch (Exception ignored) {}
				}
				// Tipografía por defecto (Segoe UI).
				Font f = new Font("Segoe UI", Font.PLAIN, 12);
				UIManager.put("defaultFont", f);
				// Márgenes de los menús.
				UIManager.put("MenuItem.margin", new java.awt.Insets(4, 6, 4, 6));
				UIManager.put("Menu.margin",     new java.awt.Insets(3, 6, 3, 6));
				UIManager.put("PopupMenu.borderInsets", new java.awt.Insets(4, 0, 4, 0));
				UIManager.put("MenuItem.minimumIconSize",
						new java.awt.Dimension(0, 0));
				// Acento azul suave para foco.
				UIManager.put("Component.focusColor",     new java.awt.Color(60, 120, 216));
				// Colores de las pestañas.
				UIManager.put("TabbedPane.selectedBackground", java.awt.Color.WHITE);
				UIManager.put("TabbedPane.underlineColor",     new java.awt.Color(60, 120, 216));
				UIManager.put("TabbedPane.hoverColor",         new java.awt.Color(230, 235, 245));
				// Separador sutil en la barra de herramientas.
				UIManager.put("ToolBar.separatorColor",   new java.awt.Color(210, 210, 215));
				// Bordes redondeados suaves en botones.
				UIManager.put("Button.arc", 6);
				// Installed before the window is built, so every JDialog opened from then on,
				// including any opened during construction, gets the Escape binding.
				instalarCierreEscapeGlobal();
				ventana = new VPrincipal();
				ventana.setVisible(true);
				// The file is loaded only after ventana is assigned and visible.
				if (fichero != null) Archivo.CargarFicheroDirecto(new File(fichero));
			}
		});
	}

	/** Cerrar cualquier JDialog con ESCAPE, enviándole un evento windowClosing. */
	public static void instalarCierreEscapeGlobal(){
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
			public void eventDispatched(AWTEvent event){
				// The listener receives all window events of the application; only WINDOW_OPENED
				// is acted on.
				if (event.getID() != java.awt.event.WindowEvent.WINDOW_OPENED) return;
				java.awt.Window w = ((java.awt.event.WindowEvent) event).getWindow();
				if (w instanceof JDialog) instalarCierreEscape((JDialog) w);
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}
	private static void instalarCierreEscape(final JDialog dialogo){
		JRootPane root = dialogo.getRootPane();
		final String accion = "DBDAP_CERRAR_CON_ESCAPE";
		// The named action marks that the binding already exists, so reopening the same dialog
		// does not add it twice.
		if (root.getActionMap().get(accion) != null) return;
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, accion);
		root.getActionMap().put(accion, new AbstractAction(){
			public void actionPerformed(java.awt.event.ActionEvent e){
				// A WINDOW_CLOSING event is sent rather than calling dispose, so the dialog's own
				// close handling and default close operation apply, as if its close button had
				// been pressed.
				dialogo.dispatchEvent(new java.awt.event.WindowEvent(
						dialogo, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
	}
	
	public static void recargar(){
		ventana.setVisible(true);
	}
	
	/**
	 * An empty name gives the bare application title; otherwise the result is "name - T", the form
	 * that getNombreDocumento and aplicarIdioma strip again. ventana must already be assigned.
	 */
	public static void definirTitulo(String title){
		if (title.equals("")) ventana.setTitle(Messages.get("app.title"));
		else ventana.setTitle(title + " - " + Messages.get("app.title"));
	}

	/** Nombre del documento activo, derivado del título de la ventana sin el sufijo con el título de la aplicación ni extensión. */
	public static String getNombreDocumento(){
		// Example with T as the application title: "esquema.eee - T" gives "esquema", a bare "T"
		// gives "", and ".uml" stays unchanged because a dot at index 0 is not treated as an
		// extension.
		String tituloActual = (ventana != null) ? ventana.getTitle() : "";
		if (tituloActual == null) return "";
		String sufijo = " - " + Messages.get("app.title");
		String nombre = tituloActual;
		if (nombre.endsWith(sufijo))
			nombre = nombre.substring(0, nombre.length() - sufijo.length());
		else if (nombre.equals(Messages.get("app.title")))
			nombre = "";
		int punto = nombre.lastIndexOf('.');
		if (punto > 0) nombre = nombre.substring(0, punto);
		return nombre.trim();
	}
	
	public static double versionCompilacionER(){ return versionCompilacionER; }
	public static double versionCompilacionEstrella(){ return versionCompilacionEstrella; }
	public static double versionCompilacionUML(){ return versionCompilacionUML; }
	public static int numDomPrimitivos(){ return numDomPrimitivos; }

	public static Notacion Notacion_2;
	public static VNotacion vNotacion;

	/** Genera el icono azul de la aplicación con el tamaño indicado. */
	private static java.awt.image.BufferedImage generarIconoApp(int size) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(
				size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
				java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING,
				java.awt.RenderingHints.VALUE_RENDER_QUALITY);
		// Fondo redondeado azul (radio ~20 %)
		g.setColor(new java.awt.Color(0x2D, 0x64, 0xC8));
		// The corner arc is size/5 on both axes, e.g. 6 px at size 32.
		g.fillRoundRect(0, 0, size, size, size / 5, size / 5);
		int c = size / 2;
		// Tamaño del cuadrado central, de los cuadrados exteriores y distancia al centro
		int cw = Math.max(2, size * 28 / 100);
		int dw = Math.max(2, size * 17 / 100);
		int dist = size * 33 / 100;
		// Brazos que unen el centro con los cuadrados (azul claro)
		g.setColor(new java.awt.Color(0xC8, 0xDC, 0xFF));
		// Line width scales as size/32 with a 1 px floor, e.g. 8 px at size 256.
		g.setStroke(new java.awt.BasicStroke(Math.max(1f, size / 32f)));
		g.drawLine(c, c, c, c - dist);
		g.drawLine(c, c, c, c + dist);
		g.drawLine(c, c, c - dist, c);
		g.drawLine(c, c, c + dist, c);
		// Cuadrados blancos
		g.setColor(java.awt.Color.WHITE);
		// Subtracting dw/2 centres each white square on the end of its arm.
		g.fillRect(c - dw / 2, c - dist - dw / 2, dw, dw);
		g.fillRect(c - dw / 2, c + dist - dw / 2, dw, dw);
		g.fillRect(c - dist - dw / 2, c - dw / 2, dw, dw);
		g.fillRect(c + dist - dw / 2, c - dw / 2, dw, dw);
		// Cuadrado central amarillo
		g.setColor(new java.awt.Color(0xFF, 0xC8, 0x32));
		g.fillRect(c - cw / 2, c - cw / 2, cw, cw);
		g.dispose();
		return img;
	}

	/**
	 * Registra las asociaciones de archivo bajo HKCU (sin necesitar permisos de administrador).
	 * Se ejecuta en segundo plano y en un hilo separado para no bloquear el arranque.
	 * Si la clave de registro ya existe, no hace nada.
	 */
	private static void autoRegistrarExtensiones() {
		// The outer try swallows every exception, so a failure partway through keeps the keys
		// already written, and the program carries on.
		try {
			URL loc = VPrincipal.class.getProtectionDomain().getCodeSource().getLocation();
			File jarFile = new File(loc.toURI());
			// When the program is run from a class directory rather than a jar, there is nothing
			// for the open command to launch, so it returns.
			if (!jarFile.getName().toLowerCase().endsWith(".jar")) return;

			// ¿Ya registrado? Comprobar si la clave ya existe en HKCU
			ProcessBuilder qb = new ProcessBuilder(
					"reg", "query", "HKCU\\Software\\Classes\\DBDAp.eee");
			qb.redirectErrorStream(true);
			Process q = qb.start();
			// The output is drained before waitFor so the child process cannot block on a full
			// pipe.
			q.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
			q.waitFor();
			if (q.exitValue() == 0) return; // ya registrado

			// Usar javaw.exe (sin consola) para no mostrar una ventana negra
			String javaHome = System.getProperty("java.home", "");
			File javaw = new File(javaHome, "bin/javaw.exe");
			// Tries javaw.exe under java.home, then one directory up, then java.exe, and gives up
			// if none exists.
			if (!javaw.exists()) javaw = new File(javaHome, "../bin/javaw.exe");
			if (!javaw.exists()) javaw = new File(javaHome, "bin/java.exe"); // fallback
			if (!javaw.exists()) return;

			String javawPath = javaw.getCanonicalPath();
			String jarPath   = jarFile.getAbsolutePath();
			// Windows replaces %1 with the path of the file being opened, which main then receives
			// as args[0].
			String cmd = "\"" + javawPath + "\" -jar \"" + jarPath + "\" \"%1\"";

			// Generar el .ico en disco junto al JAR
			File icoFile = new File(jarFile.getParentFile(), "DBDAp.ico");
			// A failed icon write sets icoFile to null, so the DefaultIcon entries below are
			// skipped rather than pointing at a missing file.
			try { escribirIco(generarIconoApp(256), icoFile); } catch (Exception ign) { icoFile = null; }

			// Entradas para que "Abrir con" en el diálogo de Windows incluya DBDAp
			regAdd("HKCU\\Software\\Classes\\Applications\\DBDap.jar",
					"/v", "FriendlyAppName", "/d", "DBDAp");
			regAdd("HKCU\\Software\\Classes\\Applications\\DBDap.jar\\shell\\open\\command",
					"/ve", "/d", cmd);

			// Each row holds an extension and its description; the loop builds the ProgID "DBDAp."
			// + ext from it.
			String[][] exts = {
					{"eee",  "Esquema en Estrella (DBDAp)"},
					{"dwh",  "Almacen de Datos (DBDAp)"},
					{"dgrx", "Diagrama E/R (DBDAp)"},
					{"dgr",  "Diagrama E/R - Compatibilidad (DBDAp)"},
					{"uml",  "Diagrama UML (DBDAp)"},
			};
			for (String[] info : exts) {
				String ext     = info[0];
				String desc    = info[1];
				String progId  = "DBDAp." + ext;
				// Per extension, the default value of .ext names the ProgID, OpenWithProgids lists
				// it, and the ProgID key gets the description, the open command and, if the icon
				// file exists, DefaultIcon.
				regAdd("HKCU\\Software\\Classes\\." + ext,
						"/ve", "/d", progId);
				regAdd("HKCU\\Software\\Classes\\." + ext + "\\OpenWithProgids",
						"/v", progId, "/d", "");
				regAdd("HKCU\\Software\\Classes\\" + progId,
						"/ve", "/d", desc);
				regAdd("HKCU\\Software\\Classes\\" + progId + "\\shell\\open\\command",
						"/ve", "/d", cmd);
				if (icoFile != null && icoFile.exists())
					regAdd("HKCU\\Software\\Classes\\" + progId + "\\DefaultIcon",
							"/ve", "/d", icoFile.getAbsolutePath());
			}

			// Notificar al shell para que actualice el caché de iconos
			try { Runtime.getRuntime().exec(new String[]{"ie4uinit.exe", "-show"}); }
			catch (Exception ignored) {}
		} catch (Exception ignored) {}
	}

	/** Ejecuta {@code reg add} de forma síncrona y descarta la salida. */
	private static void regAdd(String keyPath, String... extra) throws Exception {
		// Builds "reg add key extra… /f", where /f overwrites existing values without prompting;
		// waiting for each call makes the keys get written one after another in order.
		java.util.List<String> cmd = new java.util.ArrayList<>();
		cmd.add("reg"); cmd.add("add"); cmd.add(keyPath);
		for (String s : extra) cmd.add(s);
		cmd.add("/f");
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		p.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		p.waitFor();
	}

	/**
	 * Escribe {@code img} como archivo .ico con imagen PNG interna.
	 * El PNG preserva el canal alfa, por lo que la transparencia del fondo se conserva.
	 */
	private static void escribirIco(java.awt.image.BufferedImage img, File dest) throws IOException {
		// The PNG is encoded in memory first, because the directory entry must state its byte
		// length before the image data.
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "PNG", baos);
		byte[] png = baos.toByteArray();
		int w = img.getWidth(), h = img.getHeight();
		try (java.io.FileOutputStream fos = new java.io.FileOutputStream(dest)) {
			// Cabecera ICO: reserved=0, type=1, count=1
			icoLE2(fos, 0); icoLE2(fos, 1); icoLE2(fos, 1);
			// Entry (16 bytes): width, height, colorCount, reserved, planes, bitCount, size, offset
			fos.write(w >= 256 ? 0 : w);
			fos.write(h >= 256 ? 0 : h);
			fos.write(0); fos.write(0);       // color count, reserved
			icoLE2(fos, 1); icoLE2(fos, 32);  // planes, bit count
			icoLE4(fos, png.length);          // bytes in resource
			icoLE4(fos, 22);                  // offset (6 + 16 = 22)
			fos.write(png);
		}
	}

	/**
	 * Writes a 16-bit value little-endian, low byte first; e.g. 32 becomes 0x20, 0x00.
	 */
	private static void icoLE2(java.io.OutputStream os, int v) throws IOException {
		os.write(v & 0xFF); os.write((v >> 8) & 0xFF);
	}

	/**
	 * Writes a 32-bit value little-endian, used for the PNG size and the data offset.
	 */
	private static void icoLE4(java.io.OutputStream os, int v) throws IOException {
		os.write(v & 0xFF); os.write((v >> 8) & 0xFF);
		os.write((v >> 16) & 0xFF); os.write((v >> 24) & 0xFF);
	}
}

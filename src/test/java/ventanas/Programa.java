package ventanas;

import java.awt.Window;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run as VPrincipal.main starts it, and runs test code on the
 * event thread; the program keeps its state in static fields, so every test shares the window.
 */
public class Programa {

	public static synchronized VPrincipal ventana() throws Exception {
		if (VPrincipal.ventana == null) {
			VPrincipal.main(new String[0]);
			enEDT(() -> { });
		}
		return VPrincipal.ventana;
	}

	/** Runs the code on the event thread and waits for it. */
	public static void enEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Runs the code on the event thread without waiting, for code that opens a modal dialog; the
	 * dialog is then answered with responder.
	 */
	public static void sinEsperar(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits up to five seconds for a visible dialog whose title contains the text. */
	public static Window esperarDialogo(String titulo) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).getTitle().contains(titulo))
					return w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no se abrió el diálogo " + titulo);
	}

	/** Presses the button of the window whose text is the one given. */
	public static void pulsar(Window w, String texto) throws Exception {
		javax.swing.AbstractButton b = buscar(w, javax.swing.AbstractButton.class, x -> texto.equals(x.getText()));
		enEDT(b::doClick);
	}

	/** Waits for a file chooser dialog, chooses the file and approves it. */
	public static void elegirFichero(java.io.File f) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) continue;
				javax.swing.JFileChooser fc = buscarSiHay(w, javax.swing.JFileChooser.class, x -> true);
				if (fc != null) {
					enEDT(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no se abrió el selector de ficheros");
	}

	public static <T extends java.awt.Component> T buscar(java.awt.Container c, Class<T> clase,
			java.util.function.Predicate<T> cumple) {
		T t = buscarSiHay(c, clase, cumple);
		if (t == null) throw new AssertionError("no hay " + clase.getSimpleName() + " en " + c);
		return t;
	}

	public static <T extends java.awt.Component> T buscarSiHay(java.awt.Container c, Class<T> clase,
			java.util.function.Predicate<T> cumple) {
		for (java.awt.Component h : c.getComponents()) {
			if (clase.isInstance(h) && cumple.test(clase.cast(h))) return clase.cast(h);
			if (h instanceof java.awt.Container) {
				T t = buscarSiHay((java.awt.Container) h, clase, cumple);
				if (t != null) return t;
			}
		}
		return null;
	}
}

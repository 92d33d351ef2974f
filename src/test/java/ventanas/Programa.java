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
}

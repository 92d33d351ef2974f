/*
 * Text field whose inner texto field selects all its text whenever that inner field gains focus.
 */
package welbeVan;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Campo de texto cuyo campo interno selecciona todo su contenido al recibir el foco.
 */
public class CuadroTexto extends JTextField {

	/**
	 * A component separate from the CuadroTexto itself; only this inner field has the listener.
	 */
	public JTextField texto = new JTextField();

	public CuadroTexto()
	{
		texto.addFocusListener(new FocusListener(){

			public void focusLost(FocusEvent evento) {}

			public void focusGained(FocusEvent evento) {
				texto.selectAll();
			}});
	}
}

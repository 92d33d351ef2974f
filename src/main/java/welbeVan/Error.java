package welbeVan;

import javax.swing.JOptionPane;

/**
 * Muestra los mensajes de error en una ventana apropiada
 */
public class Error {

    /**
     * Construye la ventana con el mensaje de error (por defecto, icono de error).
     *
     * @param mensaje El mensaje a mostrar.
     */
    public static void error(String mensaje) {

        // Creamos la ventana para informar del error
        JOptionPane.showMessageDialog(null, // centrar en pantalla
                mensaje, // mensaje necesario
                Messages.get("error.titulo"), // título de la ventana
                JOptionPane.ERROR_MESSAGE); // icono de error

    }
}

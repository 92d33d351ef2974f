/*
 * Builds a small 20x20 button from a GIF in the imgs folder, with a tooltip and the application
 * font. No other file format is tried.
 */
package gui;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import ventanas.VPrincipal;

/**
 * Clase que almacena una imagen de un botón dibujada totalmente.
 *  <p>
 * El dibujo está compuesto por un rectángulo 
 * que posee una imagen cargada de un fichero. 
 */
public class GUIBotoncito extends JButton{
	private static final long serialVersionUID = 1L;
    public static final String CARPETA_ICONOS = "imgs\\";
    /**
     * Método que crea un botón con un icono contenido en un fichero y un comentario corto.
     * @param icono String con el nombre del fichero con la imagen a cargar. Este fichero <u>debe estar en formato GIF</u>.
     * @param s String con el texto del comentario a mostrar con el botón. Será un texto corto.
     */
    public GUIBotoncito(String icono, String s) {
        // ImageIcon with a file name reads that relative path. If the file is missing, no
        // exception is thrown here; the button is simply left without a visible image.
        super (new ImageIcon(CARPETA_ICONOS + icono + ".gif"));
        
        // The maximum size keeps layouts from stretching the button past 20x20.
        setSize (20, 20);
        setMaximumSize (new Dimension(20,20));

        setToolTipText (s);
        setFont (VPrincipal.Fuente);        

    }

}

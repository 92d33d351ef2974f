/*
 * Builds a large launcher button whose image is taken from a Icono and scaled to 100 by 50, the
 * same width and height order ImageUtils.scaleToSize receives in GUIImprimir. The text sits
 * centred under the image, and the button can grow to at most 200x90.
 */
package gui;

import welbeVan.Icono;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import ventanas.VPrincipal;

/**
 * Clase que almacena un botón de lanzamiento de la aplicación dibujado totalmente.
 *  <p>
 * El dibujo está compuesto por un rectángulo 
 * que posee una imagen cargada del icono indicado. 
 */
public class GUIBotonGrande extends JButton{
	private static final long serialVersionUID = 1L;
	/**
	 * Método que crea un botón con un icono y un texto corto.
	 * @param txt String con el texto a mostrar junto al icono.
	 * @param i icono de la aplicación a vincular al botón
	 */
    public GUIBotonGrande(String txt, Icono i) {
        // The image is loaded and scaled before super runs, because the icon is a constructor
        // argument.
        super (txt, new ImageIcon(welbeVan.ImageUtils.scaleToSize(100, 50, welbeVan.ImageUtils.loadBufferedImage(i))));
        
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setMaximumSize (new Dimension(200, 90));

        setFont (VPrincipal.Fuente);
    }
    
    /**
     * Swaps in a new icon using the same 100 by 50 scaling; the text and size limits are left
     * alone.
     */
    public void Recargar(Icono i) {
        setIcon(new ImageIcon(welbeVan.ImageUtils.scaleToSize(100, 50, welbeVan.ImageUtils.loadBufferedImage(i))));
    }
}

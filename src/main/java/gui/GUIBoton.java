/*
 * Builds a flat toolbar button with its icon above its text. The icon comes from a PNG in the menu
 * icon folder, or a GIF if there is no PNG, or a transparent 23x23 blank if neither file exists.
 * The image is shrunk to 23x23 in several passes. The button has no border or fill and shows a
 * light background only while the mouse is over it and it is enabled. The normal flag chooses a
 * fixed size of 35x35 or 44x35.
 */
package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Clase que almacena un botón dibujado totalmente.
 *  <p>
 * El dibujo está compuesto por un rectángulo 
 * que posee una imagen cargada de un fichero. 
 * <p>
 * Archivos necesarios para los iconos asociados a los botones: 
 * Cada icono es un archivo PNG o GIF de la carpeta de iconos de menús, con el nombre indicado.
 */
public class GUIBoton extends JButton{
	private static final long serialVersionUID = 1L;
	/**
	 * Relative folder built with the platform file separator, so it resolves as iconos/menus/ or
	 * iconos\menus\.
	 */
	public static final String CARPETA_ICONOS = "iconos" + System.getProperty("file.separator") + "menus" + System.getProperty("file.separator");
    /**
     * Edge of the square icon in pixels; BTN_SIZE and BTN_WIDE repeat the button sizes the
     * constructor writes as literals.
     */
    public static final int ICON_SIZE = 23;
    public static final int BTN_SIZE = 35;
    public static final int BTN_WIDE = 44;

    /**
     * Método que crea un botón con un icono contenido en un fichero, con un texto y un comentario cortos y
     * con el tamaño normal o ancho.
     * @param txt String con el texto a mostrar junto al icono.
     * @param icono String con el nombre del fichero con la imagen a cargar. Se busca en formato PNG y, si no existe, en GIF.
     * @param s String con el texto del comentario a mostrar con el botón. Será un texto corto.
     * @param normal indica si el botón tiene el tamaño normal o el ancho.
     */
    public GUIBoton(String txt, String icono, String s, boolean normal) {
        super (txt);

        String pngPath = welbeVan.ImageUtils.resolvePath(CARPETA_ICONOS + icono + ".png");
        String gifPath = welbeVan.ImageUtils.resolvePath(CARPETA_ICONOS + icono + ".gif");

        javax.swing.ImageIcon icon;
        // The PNG wins when both files exist; the GIF is only tried when the PNG path is absent.
        if (new java.io.File(pngPath).exists()) {
            icon = new javax.swing.ImageIcon(pngPath);
        } else if (new java.io.File(gifPath).exists()) {
            // Fallback a GIF
            icon = new javax.swing.ImageIcon(gifPath);
        } else {
            icon = new javax.swing.ImageIcon(new java.awt.image.BufferedImage(ICON_SIZE, ICON_SIZE, java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }

        // A file can exist yet fail to decode, giving a width of 0 or -1; then a blank 23x23 image
        // is used instead of scaling an image with no size.
        java.awt.image.BufferedImage scaled = icon.getImage().getWidth(null) > 0
            ? escalarConCalidad(icon.getImage(), ICON_SIZE, ICON_SIZE)
            : new java.awt.image.BufferedImage(ICON_SIZE, ICON_SIZE, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        setIcon(new ImageIcon(scaled));
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        // Visual properties - remove borders and backgrounds by default
        setFocusPainted(false);
        setBorderPainted(false);
        // With the content area unfilled and the button non-opaque, the toolbar background shows
        // through until the hover handler turns the fill on.
        setContentAreaFilled(false);
        setOpaque(false);
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        // Add padding around the content
        setMargin(new java.awt.Insets(4, 4, 4, 4));
        // Setting size, maximum size and preferred size together stops BoxLayout from stretching
        // the button beyond 35x35 or 44x35.
        if (normal) {
            setSize (35, 35);
            setMaximumSize (new Dimension(35,35));
            setPreferredSize (new Dimension(35,35));
        }
        else {
            setSize (44, 35);
            setMaximumSize (new Dimension(44,35));
            setPreferredSize (new Dimension(44,35));
        }
        setToolTipText (s);
        setFont (ventanas.VPrincipal.Fuente);
        setRolloverEnabled(true);

        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                // Disabled buttons get no hover highlight; mouseExited removes the fill whatever
                // the enabled state, so a button disabled while hovered still loses it.
                if (isEnabled()) {
                    // Change the background on hover
                    setContentAreaFilled(true);
                    setBackground(new java.awt.Color(220, 225, 235));
                }
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                setContentAreaFilled(false);
            }
        });
    }

    /**
     * Returns a new ARGB image of exactly ancho x alto. It first copies the source into an ARGB
     * buffer, then halves it with bilinear filtering while it is more than twice the target, and
     * ends with one bicubic draw.
     */
    private static java.awt.image.BufferedImage escalarConCalidad(java.awt.Image original, int ancho, int alto) {
        // Reducción gradual por factor 2x, luego escalado final con antialiasing
        java.awt.image.BufferedImage src = new java.awt.image.BufferedImage(original.getWidth(null), original.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D gSrc = src.createGraphics();
        gSrc.drawImage(original, 0, 0, null);
        gSrc.dispose();

        java.awt.image.BufferedImage current = src;
        int w = current.getWidth();
        int h = current.getHeight();

        // Example for a 100x100 icon and a 23 target: 100 > 46 gives 50, 50 > 46 gives 25, 25
        // stops the loop, and the final pass draws 25 down to 23. An image already no larger than
        // 46 skips the loop.
        while (w > ancho * 2 || h > alto * 2) {
            // Math.max keeps each intermediate step from shrinking below the target size.
            w = Math.max(w / 2, ancho);
            h = Math.max(h / 2, alto);
            java.awt.image.BufferedImage paso = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = paso.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.drawImage(current, 0, 0, w, h, null);
            g2d.dispose();
            current = paso;
        }

        // A fresh buffer is used for the last step, so the result is always exactly the requested
        // size.
        java.awt.image.BufferedImage resultado = new java.awt.image.BufferedImage(ancho, alto, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = resultado.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.drawImage(current, 0, 0, ancho, alto, null);
        g2d.dispose();
        return resultado;
    }

}

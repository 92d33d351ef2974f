/*
 * Builds a toolbar button that opens a popup menu when clicked, instead of running its own action.
 * It loads, scales and styles its icon the same way as GUIBoton. It uses one fixed width of 50x35
 * to leave room for a small arrow drawn in paintComponent. Menu entries are added afterwards
 * through addMenuOption, and each entry's listener runs when that item is chosen. A mouseOver flag
 * set by the hover listener is shared with paintComponent and picks the arrow colour.
 */
package gui;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Botón con icono, texto y flecha dropdown que muestra un popup menu.
 * Cuando se hace clic, se abre un menú con las opciones disponibles.
 * 
 */
public class GUIBotonDropdown extends JButton {
    private static final long serialVersionUID = 1L;

    public static final String CARPETA_ICONOS = "iconos" + System.getProperty("file.separator") + "menus" + System.getProperty("file.separator");
    public static final int ICON_SIZE = 23;
    public static final int BTN_SIZE = 35;
    /**
     * 50 pixels wide, 6 more than GUIBoton's wide size, leaving a strip on the right for the
     * arrow.
     */
    public static final int BTN_WIDE = 50;  // Wider button for dropdown

    /**
     * Created in the constructor and empty until addMenuOption fills it; a click before then shows
     * an empty popup.
     */
    private JPopupMenu popupMenu;
    /**
     * Written by the mouse listener and read in paintComponent; true only while an enabled button
     * is hovered.
     */
    private boolean mouseOver = false;

    /**
     * Same halving-then-bicubic scaling as in GUIBoton: halves while the image is over twice the
     * target, then draws once to exactly ancho x alto.
     */
    private static java.awt.image.BufferedImage escalarConCalidad(java.awt.Image original, int ancho, int alto) {
        java.awt.image.BufferedImage src = new java.awt.image.BufferedImage(original.getWidth(null), original.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D gSrc = src.createGraphics();
        gSrc.drawImage(original, 0, 0, null);
        gSrc.dispose();

        java.awt.image.BufferedImage current = src;
        int w = current.getWidth();
        int h = current.getHeight();

        while (w > ancho * 2 || h > alto * 2) {
            w = Math.max(w / 2, ancho);
            h = Math.max(h / 2, alto);
            java.awt.image.BufferedImage paso = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g2d = paso.createGraphics();
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.drawImage(current, 0, 0, w, h, null);
            g2d.dispose();
            current = paso;
        }

        java.awt.image.BufferedImage resultado = new java.awt.image.BufferedImage(ancho, alto, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g2d = resultado.createGraphics();
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ALPHA_INTERPOLATION, java.awt.RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.drawImage(current, 0, 0, ancho, alto, null);
        g2d.dispose();
        return resultado;
    }

    /**
     * Construye un botón dropdown con icono, texto y menú desplegable.
     * @param txt Texto principal del botón
     * @param icono Nombre del archivo de icono (sin extensión ni carpeta)
     * @param s Descripción del botón
     */
    public GUIBotonDropdown(String txt, String icono, String s) {
        super(txt);

        String pngPath = welbeVan.ImageUtils.resolvePath(CARPETA_ICONOS + icono + ".png");
        String gifPath = welbeVan.ImageUtils.resolvePath(CARPETA_ICONOS + icono + ".gif");

        javax.swing.ImageIcon icon;
        // PNG is preferred; the GIF is tried only when the PNG file is absent, and a transparent
        // 23x23 image is the last resort.
        if (new java.io.File(pngPath).exists()) {
            icon = new javax.swing.ImageIcon(pngPath);
        } else if (new java.io.File(gifPath).exists()) {
            icon = new javax.swing.ImageIcon(gifPath);
        } else {
            icon = new javax.swing.ImageIcon(new java.awt.image.BufferedImage(ICON_SIZE, ICON_SIZE, java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }

        // A file that exists but does not decode reports a width of 0 or -1 and is replaced by a
        // blank image rather than scaled.
        java.awt.image.BufferedImage scaled = icon.getImage().getWidth(null) > 0
            ? escalarConCalidad(icon.getImage(), ICON_SIZE, ICON_SIZE)
            : new java.awt.image.BufferedImage(ICON_SIZE, ICON_SIZE, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        setIcon(new ImageIcon(scaled));
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);

        // Visual properties
        setFocusPainted(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setOpaque(false);
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        setMargin(new java.awt.Insets(4, 4, 4, 4));

        // Wide button to accommodate dropdown
        setSize(BTN_WIDE, BTN_SIZE);
        setMaximumSize(new Dimension(BTN_WIDE, BTN_SIZE));
        setPreferredSize(new Dimension(BTN_WIDE, BTN_SIZE));

        setToolTipText(s);
        setFont(ventanas.VPrincipal.Fuente);

        // Create the popup menu
        popupMenu = new JPopupMenu();

        // Add action listener to show popup on click
        addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Shows the popup at the left edge, 35 pixels down, just under the button's
                // nominal height. This ties placement to BTN_SIZE rather than the actual height.
                popupMenu.show(GUIBotonDropdown.this, 0, BTN_SIZE);
            }
        });

        setRolloverEnabled(true);

        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                if (isEnabled()) {
                    // The flag and the fill are set together, and repaint is called so the arrow
                    // switches to the hover colour at once.
                    mouseOver = true;
                    setContentAreaFilled(true);
                    setBackground(new java.awt.Color(220, 225, 235));
                    repaint();
                }
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                // Cleared even when the button is disabled, so the arrow never keeps the hover
                // colour after the pointer leaves.
                mouseOver = false;
                setContentAreaFilled(false);
                repaint();
            }
        });
    }

    /**
     * Añade una opción al menú desplegable.
     * @param label Texto de la opción
     * @param action Acción a ejecutar cuando se selecciona la opción
     */
    public void addMenuOption(String label, java.awt.event.ActionListener action) {
        // Items are added in call order; there is no check for duplicate labels.
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        popupMenu.add(item);
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        // Lets JButton paint the icon, text and any hover fill first, so the arrow is drawn on
        // top.
        super.paintComponent(g);

        // Draw dropdown arrow on the right side
        if (isEnabled()) {
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);

            // Calculate arrow position
            int width = getWidth();
            int height = getHeight();
            int arrowSize = 4;
            // Example at the fixed 50x35 size: arrowX = 42 and arrowY = 17 - 2 = 15.
            int arrowX = width - 8;  // 8 pixels from right edge
            int arrowY = height / 2 - arrowSize / 2;

            // Set color - gray when not hovering, blue when hovering
            if (mouseOver) {
                g2d.setColor(new java.awt.Color(50, 100, 150));
            } else {
                g2d.setColor(new java.awt.Color(100, 100, 100));  // Gray arrow
            }

            // Draw filled triangle pointing down
            g2d.setStroke(new java.awt.BasicStroke(1.5f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
            // With those values the triangle is (42,15), (46,15), (44,19): 4 wide, 4 high,
            // pointing down.
            int[] xPoints = {arrowX, arrowX + arrowSize, arrowX + arrowSize / 2};
            int[] yPoints = {arrowY, arrowY, arrowY + arrowSize};
            g2d.fillPolygon(xPoints, yPoints, 3);
        }
    }

}

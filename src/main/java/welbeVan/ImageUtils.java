/*
 * Loads and scales the images of the program: the symbol files of the figures (Icono) and the
 * toolbar icons, opened by paths relative to the folder the program runs in.
 */
package welbeVan;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageUtils {

    /**
     * Fichero que abre el programa para una ruta relativa a la carpeta en la que se ejecuta; una
     * ruta absoluta (la de un símbolo añadido por el usuario) se deja como está.
     */
    public static String resolvePath(String relativePath) {
        if (new File(relativePath).isAbsolute()) return relativePath;
        return new File(System.getProperty("user.dir"), relativePath).getPath();
    }

    /**
     * Lee la imagen del símbolo de un icono; null si no se puede leer.
     */
    public static BufferedImage loadBufferedImage(Icono i) {
        return loadBufferedImage(resolvePath(i.ruta + i.nombre + "." + i.formato));
    }

    /**
     * Lee la imagen de un fichero; null si no se puede leer.
     */
    public static BufferedImage loadBufferedImage(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            System.err.println("No se puede leer la imagen " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Devuelve la imagen escalada a ese tamaño.
     */
    public static BufferedImage scaleToSize(int ancho, int alto, BufferedImage imagen) {
        BufferedImage escalada = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = escalada.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(imagen, 0, 0, ancho, alto, null);
        g.dispose();
        return escalada;
    }
}

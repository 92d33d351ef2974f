/*
 * Computes two segments parallel to the line from o to d, one on each side, so that a double line
 * can be drawn. The constructor fills the eight public coordinates. Vertical and horizontal lines
 * are shifted by 3 along x or y, while sloped lines are shifted by a perpendicular step of 4,
 * split into truncated x and y parts.
 */
package welbeVan;

import java.io.Serializable;

/**
 * Crea la línea doble: dos líneas paralelas separadas por un margen, a partir de un origen y un destino.
 */
public class LineaDoble implements Serializable {

    // Identificador de versión
    private static final long serialVersionUID = 1L;
    /**
     * Coordenada X del origen de la primera línea
     */
    public int ox1;
    /**
     * Coordenada Y del origen de la primera línea
     */
    public int oy1;
    /**
     * Coordenada X del destino de la primera línea
     */
    public int dx1;
    /**
     * Coordenada Y del destino de la primera línea
     */
    public int dy1;
    /**
     * Coordenada X del origen de la segunda línea
     */
    public int ox2;
    /**
     * Coordenada Y del origen de la segunda línea
     */
    public int oy2;
    /**
     * Coordenada X del destino de la segunda línea
     */
    public int dx2;
    /**
     * Coordenada Y del destino de la segunda línea
     */
    public int dy2;

    /**
     * Construye la línea doble con las coordenadas de origen y destino.
     *
     * @param o Coordenadas del origen de la línea.
     * @param d Coordenadas del destino de la línea.
     */
    public LineaDoble(Punto o, Punto d) {

        // Coordenadas iniciales de las dos líneas
        ox1 = o.x;
        // These plain copies are overwritten by whichever branch below applies, since every branch
        // sets all eight values.
        oy1 = o.y;
        dx1 = d.x;
        dy1 = d.y;
        ox2 = o.x;
        oy2 = o.y;
        dx2 = d.x;
        dy2 = d.y;

        // Se define el margen entre la línea normal y la línea doble
        int margen = 4;

        // Cálculo de la pendiente
        if (o.x == d.x) { // La línea tiene pendiente infinita (vertical)
            // Primera línea
            ox1 = o.x - (margen - 1);
            // Reached when o.x equals d.x, including when o equals d; the copies sit 3 (margen -
            // 1) to the left and to the right.
            oy1 = o.y;
            dx1 = d.x - (margen - 1);
            dy1 = d.y;
            // Segunda línea
            ox2 = o.x + (margen - 1);
            oy2 = o.y;
            dx2 = d.x + (margen - 1);
            dy2 = d.y;
        } else { // La línea tiene una pendiente no infinita
            int ancho = Math.abs(d.x - o.x);
            int alto = Math.abs(d.y - o.y);
            // Computed only when o.x differs from d.x, so this division never divides by zero;
            // only its sign is used below.
            float pendiente = ((float) d.y - o.y) / ((float) d.x - o.x);
            // A horizontal line gets copies 3 above and 3 below, the same spacing used in the
            // vertical case.
            if (alto == 0) { // Las líneas binadas serán las horizontales
                // Primera línea
                ox1 = o.x;
                oy1 = o.y - (margen - 1);
                dx1 = d.x;
                dy1 = d.y - (margen - 1);
                // Segunda línea
                ox2 = o.x;
                oy2 = o.y + (margen - 1);
                dx2 = d.x;
                dy2 = d.y + (margen - 1);
            } else { // Tan alfa = cateto opuesto/cateto adyacente (no se puede hacer con sólo seno
                int margenX, margenY;
                // Cálculo de la separación entre las dos líneas
                double alfa = Math.atan((double) alto / (double) ancho);
                // alfa lies strictly between 0 and pi/2 here; the step of length 4 splits into
                // margen*sin(alfa) along x and margen*cos(alfa) along y, each truncated. For
                // o=(0,0) and d=(10,10), both parts are 2.83, truncated to 2.
                margenX = (int) (margen * Math.sin(alfa));
                margenY = (int) (margen * Math.cos(alfa));

                // For a negative slope the copies move by (-margenX,-margenY) and
                // (+margenX,+margenY); e.g. o=(0,10) and d=(10,0) give a first copy from (-2,8) to
                // (8,-2).
                if (pendiente < 0) { // La línea pendiente es negativa /
                    // Primera línea
                    ox1 = o.x - margenX;
                    oy1 = o.y - margenY;
                    dx1 = d.x - margenX;
                    dy1 = d.y - margenY;
                    // Segunda línea
                    ox2 = o.x + margenX;
                    oy2 = o.y + margenY;
                    dx2 = d.x + margenX;
                    dy2 = d.y + margenY;
                } else { // La línea pendiente es positiva  (igual a 0 no puede ser)
                    // Primera línea
                    ox1 = o.x + margenX;
                    // For a positive slope the x signs flip: with o=(0,0) and d=(10,10), the first
                    // copy runs from (2,-2) to (12,8) and the second from (-2,2) to (8,12).
                    oy1 = o.y - margenY;
                    dx1 = d.x + margenX;
                    dy1 = d.y - margenY;
                    // Segunda línea
                    ox2 = o.x - margenX;
                    oy2 = o.y + margenY;
                    dx2 = d.x - margenX;
                    dy2 = d.y + margenY;

                }
            }
        }

    }
}

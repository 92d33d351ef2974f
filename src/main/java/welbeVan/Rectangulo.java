/*
 * An area in model coordinates: ox, oy is the top left corner and dx, dy the bottom right one.
 * Figura.AreaDibujo and Figura.Suma grow it; PanelDeTransformacion reads it for its zoom.
 */
package welbeVan;

/**
 * Rectángulo dado por sus esquinas superior izquierda (ox, oy) e inferior derecha (dx, dy).
 */
public class Rectangulo {

    public int ox;
    public int oy;
    public int dx;
    public int dy;

    public Rectangulo(int ox, int oy, int dx, int dy) {
        this.ox = ox;
        this.oy = oy;
        this.dx = dx;
        this.dy = dy;
    }

    public Rectangulo(Rectangulo r) {
        this(r.ox, r.oy, r.dx, r.dy);
    }
}

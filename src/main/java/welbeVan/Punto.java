/*
 * A bend point of a connector, in model coordinates. Connectors keep Vectors of Punto and are
 * written to diagram files with ObjectOutputStream, so the class is Serializable.
 */
package welbeVan;

import java.io.Serializable;

/**
 * Punto intermedio de un conector.
 */
public class Punto implements Serializable {

    // Identificador de versión
    private static final long serialVersionUID = 1L;
    /**
     * Coordenada X del punto
     */
    public int x;
    /**
     * Coordenada Y del punto
     */
    public int y;

    public Punto(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    /**
     * Indica si los dos puntos tienen coordenadas distintas.
     */
    public static boolean puntosDistintos(Punto p1, Punto p2) {
        return p1.x != p2.x || p1.y != p2.y;
    }
}

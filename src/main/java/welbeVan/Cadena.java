/*
 * One line of a figure name that PanelDeDibujo wraps to the figure's width.
 */
package welbeVan;

/**
 * Línea de texto del nombre de una figura.
 */
public class Cadena {

    public String cadena;

    public Cadena(String cadena) {
        this.cadena = cadena;
    }
}

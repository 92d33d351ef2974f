/*
 * Keeps three static registries of domains, dominiosER, dominiosEstrella and dominiosUML, and
 * sends every add, lookup and removal to one of them according to GUIPaneles.panelSeleccionado: 3
 * selects dominiosER, 1 dominiosEstrella and 2 dominiosUML. The first numDomPrimitivos entries of
 * each list are the primitive domains, which AgnadeDominioPrimitivo places in all three lists. The
 * duplicate search, BorrarTodos and the copy methods all start past those entries. Adding a domain
 * whose name already exists shows a VSobrescribir prompt and may overwrite the existing entry
 * instead of adding a new one.
 */
package welbeVan;

import gui.GUIPaneles;

import java.io.Serializable;
import java.util.Vector;

import ventanas.VSobrescribir;

public class Dominio implements Serializable {

    /**
     * Each list holds the same primitive Dominio objects at its start, so changing a primitive
     * through one list changes it in all three.
     */
    protected static Vector dominiosER = new Vector();
    protected static Vector dominiosEstrella = new Vector();
    protected static Vector dominiosUML = new Vector();
    private static final long serialVersionUID = 1L;
    /**
     * Read by nombreRepetido right after a VSobrescribir is created; when true, the existing
     * domain takes the new longitud and tipo.
     */
    public static boolean respuesta;

    /**
     * Type codes for the primitive domains; within this class the type is kept as the String tipo.
     */
    public static final int BOOLEANO = 0;
    public static final int NATURAL = 1;
    public static final int ENTERO = 2;
    public static final int REAL = 3;
    public static final int CADENA = 4;
    public static final int FECHA = 5;
    public static final int HORA = 6;
    public static final int FLOAT = 7;
    public static final int ENUMERADO = 8;
    public static final int DECIMAL = 9;
    
    /**
     * Number of leading primitive entries skipped by the duplicate search, BorrarTodos and the
     * copy methods. It must match how many primitives AgnadeDominioPrimitivo added before any user
     * domain.
     */
    public static int numDomPrimitivos = 8;


    public String nombre;
    public String tipo;
    public int longitud;
    /**
     * Set to -1 by the three-argument constructor.
     */
    public int numElementos;

    public Dominio(String n, String t, int l) {
        this.nombre = n;
        this.tipo = t;
        this.longitud = l;
        this.numElementos = -1;
    }

    public Dominio(String n, String t, int l, int num) {
        this.nombre = n;
        this.tipo = t;
        this.longitud = l;
        this.numElementos = num;
    }

    /**
     * Returns true only when the domain was appended to the active list. A reserved or existing
     * name, or a panel other than 1, 2 or 3, gives false.
     */
    public boolean AgnadeDominio() {
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
            if (nombreRepetido()) {
                return false;
            } else {
                dominiosER.add(this);
                return true;
            }
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            if (nombreRepetido()) {
                return false;
            } else {
                dominiosEstrella.add(this);
                return true;
            }
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            if (nombreRepetido()) {
                return false;
            } else {
                dominiosUML.add(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Built-in names are rejected on every panel without a prompt. For a name already among the
     * active list's user domains, the prompt is shown and, if accepted, only longitud and tipo are
     * copied onto the existing entry. Either way true is returned, so AgnadeDominio does not add a
     * second entry.
     */
    public boolean nombreRepetido() {
        if (this.nombre.equals("ENTERO")
                || this.nombre.equals("REAL")
                || this.nombre.equals("FECHA")
                || this.nombre.equals("HORA")
                || this.nombre.equals("BOOLEANO")
                || this.nombre.equals("VARCHAR")
                || this.nombre.equals("FLOAT")
                || this.nombre.equals("DECIMAL")) {
            return true;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
            for (int i = numDomPrimitivos; i < dominiosER.size(); i++) {
                Dominio d = (Dominio) dominiosER.elementAt(i);
                if (d.nombre.equals(this.nombre)) {
                    new VSobrescribir(null, this.nombre);
                    if (respuesta) {
                        d.longitud = this.longitud;
                        d.tipo = this.tipo;
                    }
                    return true;
                }
            }
            return false;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            for (int i = numDomPrimitivos; i < dominiosEstrella.size(); i++) {
                Dominio d = (Dominio) dominiosEstrella.elementAt(i);
                if (d.nombre.equals(this.nombre)) {
                    new VSobrescribir(null, this.nombre);
                    if (respuesta) {
                        d.longitud = this.longitud;
                        d.tipo = this.tipo;
                    }
                    return true;
                }
            }
            return false;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            for (int i = numDomPrimitivos; i < dominiosUML.size(); i++) {
                Dominio d = (Dominio) dominiosUML.elementAt(i);
                if (d.nombre.equals(this.nombre)) {
                    new VSobrescribir(null, this.nombre);
                    if (respuesta) {
                        d.longitud = this.longitud;
                        d.tipo = this.tipo;
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * i indexes the active list directly, primitives included. An out-of-range index makes Vector
     * throw ArrayIndexOutOfBoundsException; an unknown panel does nothing.
     */
    public static void BorraDominio(int i) {

        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
            dominiosER.removeElementAt(i);
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            dominiosEstrella.removeElementAt(i);
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            dominiosUML.removeElementAt(i);
        }
    }

    /**
     * Deletes from the end down to numDomPrimitivos, so the primitives stay and no removal shifts
     * an index still to be deleted. For example, with 11 entries it removes indices 10, 9 and 8.
     */
    public static void BorrarTodos() {
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
            for (int i = dominiosER.size() - 1; i >= numDomPrimitivos; i--) {
                BorraDominio(i);
            }
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            for (int i = dominiosEstrella.size() - 1; i >= numDomPrimitivos; i--) {
                BorraDominio(i);
            }
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            for (int i = dominiosUML.size() - 1; i >= numDomPrimitivos; i--) {
                BorraDominio(i);
            }
        }
    }

    /**
     * The count includes primitives; -1 means no panel with a domain list is selected.
     */
    public static int numeroDeDominios() {
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla) {
            return dominiosER.size();
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            return dominiosEstrella.size();
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            return dominiosUML.size();
        }
        return -1;
    }

    /**
     * Appends the ER user domains to dominiosUML as the same objects, without checking for names
     * already there, so calling it twice adds them twice.
     */
    public static void copiarDominiosAUML() {
        for (int i = numDomPrimitivos; i < dominiosER.size(); i++) {
            dominiosUML.add(dominiosER.elementAt(i));
        }
    }

    /**
     * Mirror of copiarDominiosAUML, from dominiosUML into dominiosER, with the same sharing and no
     * duplicate check.
     */
    public static void copiarDominiosAER() {
        for (int i = numDomPrimitivos; i < dominiosUML.size(); i++) {
            dominiosER.add(dominiosUML.elementAt(i));
        }
    }

    /**
     * Panel 0 reads from dominiosER, as panel 3 does; any other panel yields null.
     */
    public static Object VerDominio(int i) {
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla) {
            return dominiosER.elementAt(i);
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            return dominiosEstrella.elementAt(i);
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            return dominiosUML.elementAt(i);
        }
        return null;
    }

    /**
     * Tries an exact name match over the whole active list, primitives included, and then a looser
     * pass. In each pass the first match in list order wins. Returns null for a null name or when
     * nothing matches.
     */
    public static Object VerDominio(String nombre) {
        if (nombre == null) {
            return null;
        }
        Vector v = null;
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla) {
            v = dominiosER;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
            v = dominiosEstrella;
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            v = dominiosUML;
        }
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                if (((Dominio) v.elementAt(i)).nombre.equals(nombre)) {
                    return v.elementAt(i);
                }
            }
            // No exact match: retry ignoring case and camelCase/snake_case differences
            final String TARGET_SNAKE = toSnakeCaseFallback(nombre);
            for (int i = 0; i < v.size(); i++) {
                Dominio d = (Dominio) v.elementAt(i);
                // For example, looking up "fechaAlta" gives the target "fecha_alta", which matches
                // a stored "Fecha Alta" or "FECHA_ALTA" through the normalized comparison.
                if (d.nombre.equalsIgnoreCase(nombre) || d.nombre.equals(TARGET_SNAKE) || toSnakeCaseFallback(d.nombre).equals(TARGET_SNAKE)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Inserts "_" where a lowercase letter meets uppercase letters, lowercases the text, then
     * turns each run of other characters into one "_". For example, "precioUnidad" and
     * "Precio-Unidad" both become "precio_unidad". Null and empty input are returned unchanged.
     */
    private static String toSnakeCaseFallback(String text) {
        if (text == null || text.isEmpty()) return text;
        String res = text.replaceAll("([a-z])([A-Z]+)", "$1_$2").toLowerCase();
        res = res.replaceAll("[^a-z0-9]+", "_");
        return res;
    }

    /**
     * Adds this same object to all three lists whatever the panel. It must be called before any
     * user domain is added, so that primitives fill the first numDomPrimitivos positions.
     */
    public void AgnadeDominioPrimitivo() {
        dominiosER.add(this);
        dominiosEstrella.add(this);
        dominiosUML.add(this);
    }

    public String nombre() {
        return nombre;
    }

    public String tipo() {
        return tipo;
    }

    /**
     * Getters return the live static Vector, so a caller's changes affect the registry directly;
     * setters put the given Vector in its place.
     */
    public static Vector getDominiosER() {
        return dominiosER;
    }

    public static void setDominiosER(Vector v) {
        Dominio.dominiosER = v;
    }

    public static Vector getDominiosEstrella() {
        return dominiosEstrella;
    }

    public static void setDominiosEstrella(Vector v) {
        Dominio.dominiosEstrella = v;
    }

    public static Vector getDominiosUML() {
        return dominiosUML;
    }

    public static void setDominiosUML(Vector v) {
        Dominio.dominiosUML = v;
    }
}

/*
 * Describes a drawable symbol by name, folder path, image format, width and height. It also keeps
 * two shared lists of symbols: built-in ones added in code, and user ones read from and written to
 * simbolos.txt in the symbols folder. The no-argument constructor fills both lists. existe
 * searches them, Agnadir adds a copy of an icon to the user list, and GuardarIconosDelUsuario
 * writes that list back in the one-line-per-icon form that CargarIconosDelUsuario parses.
 */
package welbeVan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * Símbolos (iconos) que se pueden añadir a una figura
 */
public class Icono implements Serializable, Cloneable {

    // Identificador de versión
    private static final long serialVersionUID = 1L;
    /**
     * ruta de los símbolos que vienen por defecto con la aplicación
     */
    private static final String CARPETA_SIMBOLOS = "iconos" + System.getProperty("file.separator") + "simbolos" + System.getProperty("file.separator");
    /**
     * fichero que almacena la información de los iconos
     */
    private static final String FICHERO_SIMBOLOS = "simbolos.txt";
    /**
     * Static, so every Icono shares the same two lists; the loaders never clear them, so each load
     * appends to what is already there.
     */
    public static Vector iconosDefecto = new Vector();
    public static Vector iconosUsuario = new Vector();
    public String nombre; // nombre del icono
    public String ruta;
    public String formato;
    /**
     * Width and height kept with the icon and written as the (ancho,alto) suffix of each saved
     * line.
     */
    public int ancho;
    public int alto;

    /**
     * Construye los iconos
     */
    public Icono(String nombre, String ruta, String formato, int ancho, int alto) {
        this.nombre = nombre;
        this.ruta = ruta;
        this.formato = formato;
        this.ancho = ancho;
        this.alto = alto;
    }

    /**
     * Construye los iconos
     */
    public Icono() {

        // Each call appends the built-in icons and the file's icons again, so creating this object
        // twice puts duplicates in both lists.
        CargarIconosPorDefecto();

        CargarIconosDelUsuario();

    }

    /**
     * Copies the five fields one by one, so the new object can be changed without touching i; the
     * static lists are left alone.
     */
    public Icono(Icono i) {

        nombre = i.nombre;
        ruta = i.ruta;
        formato = i.formato;
        ancho = i.ancho;
        alto = i.alto;

    }

    /**
     * Indica si existe un icono con ese nombre
     */
    public static boolean existe(String nombre) {

        // Both lists are scanned to the end with no early exit on a match; the default list is
        // searched only if no user icon matched, and names must match exactly, case included.
        boolean existe = false;
        // Recorremos todos los iconos del usuario
        for (int i = 0; i < iconosUsuario.size(); i++) {

            if (((Icono) iconosUsuario.elementAt(i)).nombre.equals(nombre)) {
                existe = true;
            }

        }

        // Si todavia no se ha encontrado ninguno igual los recorremos todos los iconos por defecto
        if (!existe) {

            for (int i = 0; i < iconosDefecto.size(); i++) {

                if (((Icono) iconosDefecto.elementAt(i)).nombre.equals(nombre)) {
                    existe = true;
                }

            }

        }

        return existe;

    }

    /**
     * Agnađe un icono a los iconos del usuario
     *
     * @param nombre
     */
    public void Agnadir(String nombre) {

        // Sets this object's name, then stores a copy made by the copy constructor, so later
        // changes to this object leave the stored icon as it was.
        this.nombre = nombre;
        iconosUsuario.add(new Icono(this));

    }

    /**
     * Agnađe una lista de iconos a los iconos por defecto
     */
    public static void CargarIconosPorDefecto() {

        /** diagrama En R_fybd **/
        // entidad fuerte
        iconosDefecto.add(new Icono("fybd_entidad_fuerte", CARPETA_SIMBOLOS, "gif", 120, 50));
        // entidad debil
        iconosDefecto.add(new Icono("fybd_entidad_debil", CARPETA_SIMBOLOS, "gif", 120, 50));
        // relación fuerte
        iconosDefecto.add(new Icono("fybd_interrelacion_fuerte", CARPETA_SIMBOLOS, "gif", 120, 50));
        // relación débil
        iconosDefecto.add(new Icono("fybd_interrelacion_debil", CARPETA_SIMBOLOS, "gif", 120, 50));
        // dependencia de identificación hacia arriba
        iconosDefecto.add(new Icono("fybd_dep_identifica_arriba", CARPETA_SIMBOLOS, "gif", 120, 50));
        // dependencia de identificación hacia abajo
        iconosDefecto.add(new Icono("fybd_dep_identifica_abajo", CARPETA_SIMBOLOS, "gif", 120, 50));
        // dependencia de identificación hacia la izquierda
        iconosDefecto.add(new Icono("fybd_dep_identifica_izquierda", CARPETA_SIMBOLOS, "gif", 120, 50));
        // dependencia de identificación hacia la derecha
        iconosDefecto.add(new Icono("fybd_dep_identifica_derecha", CARPETA_SIMBOLOS, "gif", 120, 50));
        // atributo
        iconosDefecto.add(new Icono("fybd_atributo", CARPETA_SIMBOLOS, "gif", 120, 50));
        // atributo multivaluado
        iconosDefecto.add(new Icono("fybd_atributo_multivaluado", CARPETA_SIMBOLOS, "gif", 120, 50));
        // generalizacion hacia abajo
        iconosDefecto.add(new Icono("fybd_generalizacion_abajo", CARPETA_SIMBOLOS, "gif", 60, 60));
        // generalizacion hacia la izquierda
        iconosDefecto.add(new Icono("fybd_generalizacion_izquierda", CARPETA_SIMBOLOS, "gif", 60, 60));
        // generalizacion hacia arriba
        iconosDefecto.add(new Icono("fybd_generalizacion_arriba", CARPETA_SIMBOLOS, "gif", 60, 60));
        // generalizacion hacia la derecha
        iconosDefecto.add(new Icono("fybd_generalizacion_derecha", CARPETA_SIMBOLOS, "gif", 60, 60));

        /** diagrama Navathe **/
        // generalizacion
        iconosDefecto.add(new Icono("navathe_generalizacion", CARPETA_SIMBOLOS, "gif", 60, 60));
        // atributo multivaluado
        iconosDefecto.add(new Icono("navathe_atributo_multivaluado", CARPETA_SIMBOLOS, "gif", 120, 50));

        /** Estrella **/
        // tabla de hechos
        iconosDefecto.add(new Icono("tabla_hechos", CARPETA_SIMBOLOS, "jpg", 167, 149));
        // tabla de dimensiones
        iconosDefecto.add(new Icono("tabla_dimensiones", CARPETA_SIMBOLOS, "jpg", 167, 149));

        /** UML **/
        // clase
        iconosDefecto.add(new Icono("clase", CARPETA_SIMBOLOS, "jpg", 194, 151));

        /** Comunes a todos los diagramas **/
        // relacion n-aria
        iconosDefecto.add(new Icono("n-aria", CARPETA_SIMBOLOS, "gif", 50, 50));

    }

    /**
     * Dice si los iconos son iguales
     */
    public boolean esIgual(Icono aux) {
        // Vemos si todos todos los datos que componen un icono son iguales y en caso afirmativo devolveremos true
        return (this.nombre + this.ruta + this.formato).equals(aux.nombre + aux.ruta + aux.formato);
    }

    /**
     * Guarda la información de los iconos del usuario en un fichero
     */
    public static void GuardarIconosDelUsuario() {
        PrintWriter OO = null;
        // Nothing is reported on failure: any exception, whether from opening the file or from
        // reading the list, ends the method silently.
        try {

            // The path is the relative symbols folder plus simbolos.txt, e.g.
            // iconos/simbolos/simbolos.txt where the separator is a slash; opening the PrintWriter
            // creates or empties that file.
            File fi = new File(CARPETA_SIMBOLOS + FICHERO_SIMBOLOS); // ruta completa del fichero de símbolos

            OO = new PrintWriter(fi);

            // Every line except the last ends in a newline. A line looks like
            // iconos/simbolos/mi.gif (120,50), written for ruta iconos/simbolos/, nombre mi,
            // formato gif, ancho 120 and alto 50.
            for (int i = 0; i < iconosUsuario.size() - 1; i++) {
                Icono ic = ((Icono) iconosUsuario.elementAt(i));
                OO.print(ic.ruta + ic.nombre + "." + ic.formato + " (" + ic.ancho + "," + ic.alto + ")" + "\n");
            }

            // The last icon is written without a newline, so the file has no trailing line break;
            // with an empty list this index is -1, elementAt throws, and the catch ends the
            // method.
            Icono ic = ((Icono) iconosUsuario.elementAt(iconosUsuario.size() - 1));
            OO.print(ic.ruta + ic.nombre + "." + ic.formato + " (" + ic.ancho + "," + ic.alto + ")");

            OO.close();

        } catch (Exception e) {
        } finally {
            if (OO != null) {
                OO.close();
            }
        }
    }

    /**
     * Carga de un fichero los iconos creados por el usuario
     */
    public static void CargarIconosDelUsuario() {
        File archivo = null;
        FileReader fr = null;
        BufferedReader br = null;

        try {
            // Apertura del fichero y creacion de BufferedReader para poder
            // hacer una lectura comoda (disponer del metodo readLine()).
            archivo = new File(ImageUtils.resolvePath(CARPETA_SIMBOLOS + FICHERO_SIMBOLOS));
            // The path goes through ImageUtils.resolvePath before opening; if the file is missing,
            // an exception is thrown here and the catch leaves the user list unchanged.
            fr = new FileReader(archivo);
            br = new BufferedReader(fr);

            // Lectura del fichero
            String linea;
            while ((linea = br.readLine()) != null) {

                // nombre del icono
                String nombre = linea;
                // formato del icono
                String formato = "";

                // buscamos el punto que divide el nombre del formato
                int posicionPunto = linea.lastIndexOf(".");

                //buscamos la posicion del elemento separador ancho y alto
                int posicionAncho = linea.lastIndexOf("(");
                // Parsing works from the end of the line: the last '(', ',' and ')' mark the size,
                // so those characters appearing earlier in a folder or name do not affect it.
                int posicionAlto = linea.lastIndexOf(",");
                int posicionFin = linea.lastIndexOf(")");

                // For iconos/simbolos/mi.gif (120,50) this reads ancho 120 from between '(' and
                // ',' and alto 50 from between ',' and ')'; a non-numeric value throws, which
                // stops reading the remaining lines but keeps the icons already added.
                int ancho = Integer.parseInt(linea.substring(posicionAncho + 1, posicionAlto));
                int alto = Integer.parseInt(linea.substring(posicionAlto + 1, posicionFin));

                //solo si tiene formato
                if (posicionPunto > 0) {
                    // El formato es la parte que va desde después del punto
                    // hasta el espacio previo al paréntesis
                    formato = nombre.substring(posicionPunto + 1, posicionAncho - 1);
                    // Extraemos el nombre completo sin la terminacion
                    nombre = nombre.substring(0, posicionPunto);
                }

                // buscamos el último separador para saber donde finaliza la ruta
                int posNombre = nombre.lastIndexOf(System.getProperty("file.separator"));
                // posNombre is the last separator, so everything up to and including it becomes
                // ruta and the rest becomes nombre; e.g. iconos/simbolos/mi gives ruta
                // iconos/simbolos/ and nombre mi, and a name with no separator gets an empty ruta.
                // Formato is the text from just after the last dot up to the space before '(', and
                // stays empty when no dot lies past the first character.
                iconosUsuario.add(new Icono(nombre.substring(posNombre + 1), nombre.substring(0, posNombre + 1), formato,
                        ancho, alto));

            }

        } // Captura de errores
        catch (Exception e) {
        } // Bloque finally para cerrar el fichero independientemente
            // de lo que ocurra
            finally {
            // cerramos el fichero
            try {
                // fr is still null if the file could not be opened, so the check avoids calling
                // close on it; any error while closing is ignored.
                if (null != fr) {
                    fr.close();
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Describes a drawing notation: one Icono per kind of diagram element, plus four flags for how
 * generalizations and identifying dependencies are drawn. Notacion(int) builds the two built-in
 * notations, FyBD and Navathe, from Icono.iconosDefecto. User notations are listed by name in
 * notaciones/notaciones.txt, and each is stored as a serialized Notacion in a .not file in the
 * same folder. The static vectors notacionesDefecto and notacionesUsuario are shared by the whole
 * program: the load methods append to them, existe searches the user list, and
 * GuardarNotacionesDelUsuario rewrites the name list from it.
 */
package welbeVan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: Notacion</p>
 * <p>Description: Esta clase guarda los iconos que se necesitan
 * para una notacion determinada.
 * </p>
 */
public class Notacion implements Serializable {


  private static final long serialVersionUID = 1L;

  /*Clases que pueden aparecer en un fichero .not de notacion*/
  private static final ObjectInputFilter FILTRO_NOTACIONES =
      ObjectInputFilter.Config.createFilter("welbeVan.*;java.**;javax.swing.**;!*");

  /*Constante para el nombre del fichero con la lista de notaciones*/
  public final static String FICHERO_NOTACIONES = "notaciones.txt";

  /*Constante para el nombre de la carpeta de la que se sacan las notaciones*/
  public final static String CARPETA_NOTACIONES = "notaciones" +
      System.getProperty("file.separator");

  //vector de las notaciones que trae por defecto
  public static Vector notacionesDefecto = new Vector();

  //vector de las notaciones que ha creado el usuario y se encuentran en la carpeta de notaciones
  public static Vector notacionesUsuario = new Vector();

  //indica si los vectores de notaciones ya se han cargado en esta sesion
  private static boolean notacionesCargadas = false;

  /**
   * Element codes that icono(int) translates into the matching Icono field; there is no code 15,
   * and any code outside this set yields null.
   */
  public final static int ENTIDAD_FUERTE = 0;
  public final static int ENTIDAD_DEBIL = 1;
  public final static int INTERRELACION_FUERTE = 2;
  public final static int INTERRELACION_DEBIL = 3;
  public final static int DEPENDENCIA_ARRIBA = 4;
  public final static int DEPENDENCIA_ABAJO = 5;
  public final static int DEPENDENCIA_IZQUIERDA = 6;
  public final static int DEPENDENCIA_DERECHA = 7;
  public final static int ATRIBUTO = 8;
  public final static int ATRIBUTO_MULTIVALUADO = 9;
  public final static int GENERALIZACION_ARRIBA = 10;
  public final static int GENERALIZACION_IZQUIERDA = 11;
  public final static int GENERALIZACION_ABAJO = 12;
  public final static int GENERALIZACION_DERECHA = 13;
  public final static int GENERALIZACION = 14; //para Navathe
  public final static int TABLA_HECHOS = 16;
  public final static int TABLA_DIMENSIONES = 17;
  public final static int CLASE = 18;
  public final static int N_ARIA = 19;

  public Icono entidadFuerte;
  public Icono entidadDebil;
  public Icono interrelacionFuerte;
  public Icono interrelacionDebil;
  public Icono dependenciaArriba;
  public Icono dependenciaAbajo;
  public Icono dependenciaIzquierda;
  public Icono dependenciaDerecha;
  public Icono atributo;
  public Icono atributoMultivaluado;
  public Icono generalizacion;
  public Icono generalizacionArriba;
  public Icono generalizacionIzquierda;
  public Icono generalizacionAbajo;
  public Icono generalizacionDerecha;
  public Icono tablaHechos;
  public Icono tablaDimensiones;
  public Icono clase;
  public Icono nAria;


  /**
   * Drawing switches that Notacion(0) and the no-argument constructor turn on and Notacion(1)
   * turns off.
   */
  public boolean generalizacionTotalCirculo;
  public boolean generalizacionDisjuntaArco;
  public boolean identificadoraOrientada;
  public boolean generalizacionOrientada;

  /**
   * Display name; for user notations it is also the base name of the .not file and the line
   * written to notaciones.txt.
   */
  public String nombre;

  /**
   * Fills the shared static vectors before setting the icons, but only on the first construction
   * of the session. The icon fields then match FyBD, but
   * nombre stays null.
   */
  public Notacion() {

    //cargamos por defecto en notacionesDefecto y notacionesUsuario las notaciones
    if (!notacionesCargadas) {
      notacionesCargadas = true;
      CargarNotacionPorDefecto();
      CargarNotacionDelUsuario();
    }

    entidadFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(0));
    entidadDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(1));
    interrelacionFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        2));
    interrelacionDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        3));
    dependenciaArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        4));
    dependenciaAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        5));
    dependenciaIzquierda = new Icono( (Icono) Icono.iconosDefecto.
                                     elementAt(6));
    dependenciaDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        7));
    atributo = new Icono( (Icono) Icono.iconosDefecto.elementAt(8));
    atributoMultivaluado = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        9));
    generalizacion = new Icono( (Icono) Icono.iconosDefecto.elementAt(12));
    generalizacionAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(10));
    generalizacionIzquierda = new Icono( (Icono) Icono.iconosDefecto.
                                        elementAt(11));
    generalizacionArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(
        12));
    generalizacionDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(13));
    tablaHechos = new Icono((Icono) Icono.iconosDefecto.elementAt(16));
    tablaDimensiones = new Icono((Icono) Icono.iconosDefecto.elementAt(17));
    clase = new Icono((Icono) Icono.iconosDefecto.elementAt(18));
    nAria = new Icono((Icono) Icono.iconosDefecto.elementAt(19));

    generalizacionTotalCirculo = true;
    generalizacionDisjuntaArco = true;
    identificadoraOrientada = true;
    generalizacionOrientada = true;

  }

  /**
   * Assigns the same Icono objects as nota instead of building new ones, so changing an icon of
   * the copy also changes the original. Unlike the no-argument constructor, it touches no static
   * state.
   */
  public Notacion(Notacion nota) {
    entidadFuerte = nota.entidadFuerte;
    entidadDebil = nota.entidadDebil;
    interrelacionFuerte = nota.interrelacionFuerte;
    interrelacionDebil = nota.interrelacionDebil;
    dependenciaArriba = nota.dependenciaArriba;
    dependenciaAbajo = nota.dependenciaAbajo;
    dependenciaIzquierda = nota.dependenciaIzquierda;
    dependenciaDerecha = nota.dependenciaDerecha;
    atributo = nota.atributo;
    atributoMultivaluado = nota.atributoMultivaluado;
    generalizacion = nota.generalizacion;
    generalizacionAbajo = nota.generalizacionAbajo;
    generalizacionIzquierda = nota.generalizacionIzquierda;
    generalizacionArriba = nota.generalizacionArriba;
    generalizacionDerecha = nota.generalizacionDerecha;

    generalizacionTotalCirculo = nota.generalizacionTotalCirculo;
    generalizacionDisjuntaArco = nota.generalizacionDisjuntaArco;
    identificadoraOrientada = nota.identificadoraOrientada;
    generalizacionOrientada = nota.generalizacionOrientada;

    tablaHechos = nota.tablaHechos;
    tablaDimensiones = nota.tablaDimensiones;
    clase = nota.clase;
    nAria = nota.nAria;
    nombre = nota.nombre;
  }

  /*iconoNotacionP va desde 0 (FyBD) a 1 (Navathe)*/
  public Notacion(int iconoNotacionP) {
    if (iconoNotacionP == 0) { //Notacion FyBD
      entidadFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(0));
      entidadDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(1));
      interrelacionFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(2));
      interrelacionDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      dependenciaArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          4));
      dependenciaAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          5));
      dependenciaIzquierda = new Icono( (Icono) Icono.iconosDefecto.elementAt(6));
      dependenciaDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(7));
      atributo = new Icono( (Icono) Icono.iconosDefecto.elementAt(8));
      atributoMultivaluado = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          9));
      generalizacion = new Icono( (Icono) Icono.iconosDefecto.elementAt(12));
      generalizacionAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          10));
      generalizacionIzquierda = new Icono( (Icono) Icono.iconosDefecto.
                                         elementAt(11));
      generalizacionArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          12));
      generalizacionDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(13));
      tablaHechos = new Icono((Icono) Icono.iconosDefecto.elementAt(16));
      tablaDimensiones = new Icono((Icono) Icono.iconosDefecto.elementAt(17));
      clase = new Icono((Icono) Icono.iconosDefecto.elementAt(18));
      nAria = new Icono((Icono) Icono.iconosDefecto.elementAt(19));

      generalizacionTotalCirculo = true;
      generalizacionDisjuntaArco = true;
      identificadoraOrientada = true;
      generalizacionOrientada = true;

      nombre = "FyBD";
    }
    else if (iconoNotacionP == 1) { //Notacion Navathe
      // Navathe builds all four dependency directions from default entry 3 and every
      // generalization direction from entry 14, so orientation does not change the icon, and it
      // turns the four flags off.
      entidadFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(0));
      entidadDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(1));
      interrelacionFuerte = new Icono( (Icono) Icono.iconosDefecto.elementAt(2));
      interrelacionDebil = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      dependenciaArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      dependenciaAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      dependenciaIzquierda = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      dependenciaDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(3));
      atributo = new Icono( (Icono) Icono.iconosDefecto.elementAt(8));
      atributoMultivaluado = new Icono( (Icono) Icono.iconosDefecto.elementAt(15));
      generalizacion = new Icono( (Icono) Icono.iconosDefecto.elementAt(14));
      generalizacionAbajo = new Icono( (Icono) Icono.iconosDefecto.elementAt(14));
      generalizacionIzquierda = new Icono( (Icono) Icono.iconosDefecto.
                                         elementAt(14));
      generalizacionArriba = new Icono( (Icono) Icono.iconosDefecto.elementAt(
          14));
      generalizacionDerecha = new Icono( (Icono) Icono.iconosDefecto.elementAt(14));
      tablaHechos = new Icono((Icono) Icono.iconosDefecto.elementAt(16));
      tablaDimensiones = new Icono((Icono) Icono.iconosDefecto.elementAt(17));
      clase = new Icono((Icono) Icono.iconosDefecto.elementAt(18));
      nAria = new Icono((Icono) Icono.iconosDefecto.elementAt(19));

      generalizacionTotalCirculo = false;
      generalizacionDisjuntaArco = false;
      identificadoraOrientada = false;
      generalizacionOrientada = false;

      nombre = "Navathe";
    }
  }

  /**
   * Appends without clearing, so a second call leaves four entries in notacionesDefecto.
   */
  public static void CargarNotacionPorDefecto() {
    notacionesDefecto.add(new Notacion(0));
    notacionesDefecto.add(new Notacion(1));
  }


  /**
   * Reads notaciones.txt line by line; each line names a file CARPETA_NOTACIONES + name + ".not"
   * that holds one serialized Notacion. A missing list file leaves notacionesUsuario unchanged.
   * Because of the inner catch, an unreadable or invalid .not file only skips that name. Entries
   * are always appended, never replaced.
   */
  public static void CargarNotacionDelUsuario() {
    File f = null;
    FileReader fr = null;
    BufferedReader br = null;

    try {
      //Abrimos el archivo donde guardamos el nombre de las notaciones
      f = new File(CARPETA_NOTACIONES + FICHERO_NOTACIONES);
      fr = new FileReader(f);
      br = new BufferedReader(fr);

      // Lectura del fichero
      String linea;
      while ( (linea = br.readLine()) != null) {
        //Se abre el archivo .not de cada notacion listada en el fichero
        try (InputStream fileIn = new FileInputStream(new File(CARPETA_NOTACIONES +
              linea + ".not"))) {

          ObjectInputStream s = new ObjectInputStream(fileIn);
          // The filter is set before readObject so it applies to every class in the stream. It
          // admits classes in package welbeVan, anything under java and javax.swing, and rejects all
          // other classes.
          s.setObjectInputFilter(FILTRO_NOTACIONES);

          // The read object goes through the copy constructor, so the stored entry shares its
          // Icono objects with the deserialized one. An object that is not a Notacion fails the
          // cast and is skipped by the catch.
          Notacion n = new Notacion( (Notacion) s.readObject());
          notacionesUsuario.add(n);
          s.close();
        }
        catch (Exception e) {}
      }
    }
    //catch para excepciones de ficheros
    catch (Exception e) {}
    finally {
      // Runs whether or not reading succeeded, so the list file is released even after an error; a
      // failure while closing is ignored.
      try {
        if (null != fr) {
          fr.close();
        }
      }
      catch (Exception e2) {}
    }
  }

  /**
   * Returns the field for one of the element codes declared above; for example, ATRIBUTO (8) gives
   * atributo, and an unlisted code such as 15 gives null.
   */
  public Icono icono(int num) {
    switch (num) {
      case ENTIDAD_FUERTE:
        return entidadFuerte;
      case ENTIDAD_DEBIL:
        return entidadDebil;
      case INTERRELACION_FUERTE:
        return interrelacionFuerte;
      case INTERRELACION_DEBIL:
        return interrelacionDebil;
      case DEPENDENCIA_ARRIBA:
        return dependenciaArriba;
      case DEPENDENCIA_ABAJO:
        return dependenciaAbajo;
      case DEPENDENCIA_IZQUIERDA:
        return dependenciaIzquierda;
      case DEPENDENCIA_DERECHA:
        return dependenciaDerecha;
      case ATRIBUTO:
        return atributo;
      case ATRIBUTO_MULTIVALUADO:
        return atributoMultivaluado;
      case GENERALIZACION_ARRIBA:
        return generalizacionArriba;
      case GENERALIZACION_IZQUIERDA:
        return generalizacionIzquierda;
      case GENERALIZACION_ABAJO:
        return generalizacionAbajo;
      case GENERALIZACION_DERECHA:
        return generalizacionDerecha;
      case GENERALIZACION:
        return generalizacion;
      case TABLA_HECHOS:
        return tablaHechos;
      case TABLA_DIMENSIONES:
        return tablaDimensiones;
      case CLASE:
        return clase;
      case N_ARIA:
        return nAria;
      default:
        return null;
    }
  }

  /**
   * Checks only notacionesUsuario, case-insensitively. "fybd" therefore returns false even though
   * a built-in FyBD exists, while "MiNota" matches a stored "minota".
   */
  public static boolean existe(String n) {
    //comprobamos que un nombre que va a usar una nueva notacion no exista ya en las existentes
    for (int i=0; i<Notacion.notacionesUsuario.size(); i++){
      if (((Notacion)Notacion.notacionesUsuario.elementAt(i)).nombre.equalsIgnoreCase(n))
        return true;
    }
    return false;
  }

  //Guarda los nombres de las notaciones del usuario en el fichero correspondiente
  public static void GuardarNotacionesDelUsuario() {
    // Writes the names separated by "\n" with no newline after the last, so notations a, b and c
    // produce "a\nb\nc" and readLine gives back exactly those three names. Only names are written
    // here; the .not files are left as they are.
    try {
      //abrimos el fichero que contiene los nombres de las notaciones o lo creamos si no existe
      File f = new File(CARPETA_NOTACIONES + FICHERO_NOTACIONES);
      // A PrintWriter on a File creates the file or truncates it, so the list is rewritten from
      // scratch. Any I/O error, such as a missing notaciones folder, is swallowed by the catch
      // below.
      PrintWriter pw = new PrintWriter(f);

      //se recorre el vector de notaciones de usuario, guardando en el archivo
      //el nombre de cada notacion en una linea
      for (int i=0; i<Notacion.notacionesUsuario.size()-1; i++){
        Notacion notacion = (Notacion)Notacion.notacionesUsuario.elementAt(i);
        pw.print(notacion.nombre + "\n");
      }

      //se saca el último elemento del vector de notaciones y lo guarda en el archivo sin salto de linea
      if (Notacion.notacionesUsuario.size() > 0) {
        Notacion notacion = (Notacion)Notacion.notacionesUsuario.elementAt(Notacion.notacionesUsuario.size()-1);
        pw.print(notacion.nombre);
      }

      pw.close();
    }

    //catch para excepciones de ficheros
    catch (Exception e) {}
  }

}

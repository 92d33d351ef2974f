/*
 * Models one method of a class in a UML diagram as a name, a visibility code, a return domain and
 * an ordered Vector of ParametroUML. The visibility code PUBLICO, PROTEGIDO or PRIVADO is turned
 * into a word by devolverVisibilidad and into the UML prefix "+ ", "# " or "- " by
 * simboloVisibilidad; any other code gives an empty string. Parameters are matched by name when
 * searching or deleting, while sonDistintos compares whole lists position by position.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: MetodoUML</p>
 * <p>Description: Representa un metodo de cualquiera de las clases del diagrama</p>
 */

public class MetodoUML implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int PUBLICO=0;
  public static final int PROTEGIDO=1;
  public static final int PRIVADO=2;

  public static final int NO_CLAVE=0;
  public static final int CLAVE_PRIMARIA=1;
  public static final int CLAVE_AJENA=2;

  private String nombre;
  private int visibilidad;
  private String dominioRetorno;
  private Vector parametros;

  /**
   * Visibility -1 means no choice has been made yet, so both text methods return "" until
   * cambiarVisibilidad is called.
   */
  public MetodoUML() {
    nombre = "";
    visibilidad = -1;
    dominioRetorno = "";
    parametros = new Vector();
  }

  public MetodoUML(String nnom, int nvisi) {
    nombre = nnom;
    visibilidad = nvisi;
    dominioRetorno = "";
    parametros = new Vector();
  }

  /**
   * Keeps the given Vector itself, so later changes made through either reference are seen by
   * both; actualizarParametros stores its argument the same way.
   */
  public MetodoUML(String nnom, int nvisi, String nrdom, Vector npara) {
    nombre = nnom;
    visibilidad = nvisi;
    dominioRetorno = nrdom;
    parametros = npara;
  }

  public String devolverVisibilidad() {
    switch (visibilidad) {
      case 0:
        return "Publico";
      case 1:
        return "Protegido";
      case 2:
        return "Privado";
      default:
        return "";
    }
  }

  public String simboloVisibilidad() {
    switch (visibilidad) {
      case 0:
        return "+ ";
      case 1:
        return "# ";
      case 2:
        return "- ";
      default:
        return "";
    }
  }

  public int visibilidad() {
    return visibilidad;
  }

  public void cambiarVisibilidad(int nvisi) {
    visibilidad = nvisi;
  }

  public String nombre() {
    return nombre;
  }

  public void cambiarNombre(String nnom) {
    nombre = nnom;
  }

  public String dominioRetorno() {
    return dominioRetorno;
  }

  public void cambiarDominioRetorno(String nrdom) {
    dominioRetorno = nrdom;
  }

  public Object VerParametro(int i) {
    return parametros.elementAt(i);
  }

  public boolean estaEnParametros(String s) {
    for (int i = 0; i < parametros.size(); i++) {
      ParametroUML jp = (ParametroUML) parametros.elementAt(i);
      if (jp.nombre().equals(s)) {
        return true;

      }
    }
    return false;
  }

  public int NumeroParametros() {
    return parametros.size();
  }

  /**
   * Vector.clone copies the list but not the ParametroUML objects, so renaming a parameter through
   * the copy also renames it here.
   */
  public Vector clonarParametros() {
    return (Vector) parametros.clone();
  }

  public void actualizarParametros(Vector npara) {
    parametros = npara;
  }

 /**
  * Agrega un nuevo parametro al metodo
  * @param p El nuevo parametro con su nombre y su dominio asociado
  */
  public void agregarParametro(ParametroUML p) {
    parametros.add(p);
  }

 /**
  * Elimina un parametro del metodo
  * @param p El parametro a eliminar, identificado por su nombre
  */
  public void eliminarParametro(ParametroUML p) {
    for (int i = 0; i < parametros.size(); i++) {
      ParametroUML aux = (ParametroUML) VerParametro(i);
      if (p.nombre().equals(aux.nombre())) {
        parametros.removeElementAt(i);
      }
    }
  }

  /**
   * Returns true when the lists differ in size or, at any position, in name or domain. Order
   * matters, so [a:int, b:text] against [b:text, a:int] counts as different. Both vectors must
   * hold only ParametroUML.
   */
  public static boolean sonDistintos(Vector praimetros1, Vector parametros2) {
   /*Hay que comparar los parametros con los Parametros Antiguos*/
    if (praimetros1.size() != parametros2.size()) {
      return true;
    }
    for (int i = 0; i < praimetros1.size(); i++) {
      ParametroUML parametro1 = (ParametroUML) praimetros1.elementAt(i);
      ParametroUML parametro2 = (ParametroUML) parametros2.elementAt(i);
      if (!parametro1.nombre().equals(parametro2.nombre()) ||
          !parametro1.dominio().equals(parametro2.dominio())

          ) {
        return true;

      }
    }
    return false;
  }
}

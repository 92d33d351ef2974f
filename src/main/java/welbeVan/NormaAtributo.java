/*
 * Represents an attribute of a normalized relation and keeps every instance ever built in the
 * static vector atributos, which all four constructors append to. Lookups go by position with
 * VerAtributo or by identificador with VerAtributoId. BorraAtributos drops every attribute whose
 * relacion equals a NormaRelacion's identificador. Attributes taken from an Atributo get their
 * identifier shifted by NUMIDENT, keeping them apart from counter-assigned ones.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: Atributo</p>
 * <p>Description: esta clase contiene la informacion de un atributo de la norma,
 * referida al primior o a una entidad debil o una  interrelacion, un identificador,
 * su nombre y si es clave primaria o no
 * </p>
 */
public class NormaAtributo implements Serializable{

  private static final long serialVersionUID = 1L;

  protected static Vector atributos = new Vector();
  /**
   * Only the no-argument constructor reads and advances this counter. The first such attribute is
   * "Atributo0" with identificador 0, and the next is "Atributo1" with 1.
   */
  protected static int contador = 0;

  public static int NUMIDENT = 100000; //numero para diferenciar el identificador de un atributo de la norma de los del primior

  public int identificador; //es "int" para poder compararlo
  public int relacion;
  public int referencia;
  public String nombre;
  public Boolean esClavePrimaria;
  public Boolean esNoNulo;

  public NormaAtributo() {
    nombre = "Atributo" + contador; //nombre por defecto "Atributo" mas el contador
    identificador = contador++; //identificador seguido del contador
    esClavePrimaria = false;
    referencia = -1;
    esNoNulo = false;

    atributos.add((Object) this); //se agrega al vector de atributos de la norma
  }

  public NormaAtributo(String n, int ident, boolean clave) {
    nombre = n;
    identificador = ident;
    esClavePrimaria = clave;
    referencia = -1;
    esNoNulo = false;

    atributos.add((Object) this); //se agrega al vector de atributos de la norma
  }

  /** crea el atributo en la norma a partir del atributo que se pasa de copiar*/
  public NormaAtributo(NormaAtributo nat) {
    nombre = nat.nombre;
    identificador = nat.identificador;
    relacion = nat.relacion;
    referencia = nat.referencia;
    esClavePrimaria = nat.esClavePrimaria;
    esNoNulo = nat.esNoNulo;

    atributos.add((Object) this); //se agrega al vector de atributos de la norma
  }

  /** crea el atributo en la norma a partir del atributo del primior*/
  public NormaAtributo(Atributo at) {
    nombre = at.nombre;
    // With NUMIDENT at 100000, an Atributo with identificador 7 becomes 100007 here.
    identificador = at.identificador + NUMIDENT;
    esClavePrimaria = at.getEsClavePrimaria();
    referencia = -1;
    esNoNulo = at.esNoNulo;

    atributos.add((Object) this); //se agrega al vector de atributos de la norma
  }

  /**
   * Expects v to contain only Integer values; each is unboxed and compared with this attribute's
   * identificador.
   */
  public boolean existe(Vector v) {
    for (int i = 0; i < v.size(); i++) {
      int entero = (Integer) v.elementAt(i);
      if (entero == this.identificador) {
        return true;
      }
    }

    return false;
  }

  public static Object VerAtributo(int i) {
    return atributos.elementAt(i);
  }

  public static int numeroDeAtributos() {
    return atributos.size();
  }

  /**
   * Linear search that returns the first attribute with that identifier, or null when none
   * matches.
   */
  public static Object VerAtributoId(int id) {
    for (int i = 0; i < atributos.size(); i++) {
      if (((NormaAtributo) VerAtributo(i)).identificador == id) {
        return atributos.elementAt(i);
      }
    }
    return null;
  }

  /** borra todos los atributos de una relacion*/
  public static void BorraAtributos(NormaRelacion nr) {
    // Walking backwards means that removing index i never shifts an element still to be visited.
    for (int i = atributos.size() - 1; i >= 0; i--) { //se empieza a eliminar desde el ultimo atributo
      if (((NormaAtributo) VerAtributo(i)).relacion == nr.identificador) {
        atributos.removeElementAt(i);
      }
    }
  }

}

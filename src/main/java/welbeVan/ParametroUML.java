/*
 * Holds one parameter of a UML method as a name and a domain, both changeable. MetodoUML finds and
 * removes parameters by nombre, and sonDistintos compares lists by both nombre and dominio.
 */
package welbeVan;

import java.io.Serializable;

/**
 * <p>Title: ParametroUML</p>
 * <p>Description: Representa un parámetro de cualquiera de los métodos </p>
 */

public class ParametroUML implements Serializable{

  private static final long serialVersionUID = 1L;

  private String nombre;
  private String dominio;

 /**
  * Crea un nuevo parámetro de un método
  * @param nnom El nombre del nuevo parámetro
  * @param nrdom El nombre del dominio del nuevo parámetro
  */
  public ParametroUML(String nnom, String nrdom) {
    nombre = nnom;
    dominio = nrdom;
  }

  public String nombre() {
    return nombre;
  }

  public void cambiarNombre(String nnom) {
    nombre = nnom;
  }

  public String dominio() {
    return dominio;
  }

  public void cambiarDominio(String ndom) {
    dominio = ndom;
  }

}

/*
 * Keeps one static registry of every Atributo created: both constructors append the new object, so
 * the registry grows with each construction, copies included, until BorrarTodos or setAtributos
 * replaces it. The static methods walk that registry by index to look up an attribute by position
 * or identifier, to clear or rename a domain held in tipo, and to report attributes whose tipo is
 * the empty string. Renaming a domain also walks the attribute vectors of each ER document state
 * held by DocumentTabPanel.panelER. Relacion lookups supply the prefix when untyped attributes are
 * listed.
 */
package welbeVan;

import gui.DocumentTabPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Atributo implements Serializable {
	private static final long serialVersionUID = 1L;
	//Vector de atributos     
    protected static Vector atributos = new Vector();
    //Acá se guardan los atributos
    public int identificador;  //Identificador de este en el sistema
    public int relacion;       //Identificador de la Relacion si lo posee
    public int referencia;     //Identificador de Atributo desde el que se creó si lo tiene
    public String nombre;
    private Boolean esClavePrimaria; 
    public Boolean esNoNulo;        //Significaría que va a rellenar el atributo del lado L obligatoriamente (cuando corresponda)
    public String tipo;             //Nombre del dominio del atributo ("" si no tiene tipo)

    //Constructor
    public Atributo (String nombre, int identificador, Boolean esClavePrimaria, String tipo) {
        this.nombre = nombre;
        this.identificador = identificador;
        this.relacion = -1;     //La relación entre atributo-relacion no es obligatoria, se crea aparte
        this.referencia = -1;   //La referencia entre atributos no es obligatoria, se crea aparte
        this.setEsClavePrimaria(esClavePrimaria);
        this.esNoNulo = true;
        this.tipo = tipo;
        
        // Registration happens on construction, so creating an Atributo for any purpose adds it to
        // the shared list.
        atributos.add(this);
    }

    //Constructor
    //Copia los miembros del atributo pasado
    public Atributo (Atributo a) {
        nombre = a.nombre;
        identificador = a.identificador;
        relacion = a.relacion;
        referencia = a.referencia;
        this.setEsClavePrimaria(a.getEsClavePrimaria());
        esNoNulo = a.esNoNulo;
        tipo = a.tipo;
        
        // The copy keeps the source's identificador and is registered too, so two entries with one
        // id can coexist; VerAtributoId then finds the copy, since it was added later.
        atributos.add(this);
    }

    //Borra la lista completa de atributos
    public static void BorrarTodos () {
        // Replaces the vector instead of clearing it, so a reference obtained earlier through
        // getAtributos keeps the old elements.
        atributos = new Vector();
    }

    /**
     * Borra un dominio de todos los atributos, a un estado de sin tipo.
     */
    public static void BorrarDominio (String dominio) {
        // Every registered attribute needs a non-null tipo, since equals is called on it; only
        // exact matches are reset to "".
        for (int i=0; i < atributos.size(); i++) {
            Atributo a = (Atributo) atributos.elementAt(i);
            if (a.tipo.equals(dominio))
                a.tipo = "";
        }
    }
    
    /**
     * Actualiza un dominio en todos los atributos donde se utilice, virtualmente le cambia el nombre. 
     */
    public static void ActualizarDominio(String viejoDominio, String nuevoDominio) {
        // Registry first: only attributes whose tipo exactly equals viejoDominio take
        // nuevoDominio.
        for (int i=0; i < atributos.size(); i++){
            Atributo a = (Atributo)atributos.elementAt(i);
            if (a.tipo.equals(viejoDominio))
                a.tipo = nuevoDominio;
        }
        
        // Actualizo el dominio también en los atributos de los documentos ER abiertos, si los hay:
        if (DocumentTabPanel.panelER != null) {
            for(ERDocumentState state: DocumentTabPanel.panelER.getERStates()){
                Vector<Atributo> vectorAtr = state.getAtributos();
                if (vectorAtr != null)
                    for (int i=0; i < vectorAtr.size(); i++) {
                        Atributo a = vectorAtr.elementAt(i);
                        if (a.tipo.equals(viejoDominio))
                            a.tipo = nuevoDominio;
                    }
            }
        }
        
    }

    //Devuelve la cantidad de atributos totales
    public static int numeroDeAtributos () {
        return atributos.size();
    }

    //Devuelve el Objeto Atributo, o sea, el propio atributo
    //Cuidado: Comprobar que el numero de indice sea menor a numeroDeAtributos
    public static Object VerAtributo (int indice) {
        return atributos.elementAt(indice);
    }

    //Devuelve el Objeto atributo de un identificador dado y null si no lo encuentra
    public static Object VerAtributoId (int id) {
        // Scans from last to first, so with duplicate ids the latest registered wins; with ids [3,
        // 7, 3], searching 3 returns the element at index 2. An empty registry gives null.
        int i = atributos.size();
        while (i>0) {
            i--;
            if (((Atributo)VerAtributo(i)).identificador == id)
               return atributos.elementAt(i);
        }
        return null;
    }
    
    /**
     * Indica si hay al menos 1 atributo sin tipo corresponiente.
     */
    public static boolean haySinTipo() {
        // Stops at the first attribute whose tipo equals ""; an empty registry gives false.
        for (int i=0; i<atributos.size(); i++)
            if ( ((Atributo)atributos.elementAt(i)).tipo.equals("") )
                return true;
        return false;
    }
    
    /**
     * Obtiene todos los atributos sin tipo de todo el sistema.
     */
    public static List<String> obtenerAtributosSinTipo() { 
        List<String> sinTipo = new ArrayList<>();
        for (int i=0; i<atributos.size(); i++){
            Atributo a = ((Atributo)atributos.elementAt(i));
            if ( a.tipo.equals("") ) {
                String prefix="";
                // A negative relacion, such as the -1 set by the first constructor, lists the name
                // bare, as does an id that VerRelacionId cannot resolve; an attribute "dni" in
                // relation "Persona" is listed as "Persona.dni".
                if (a.relacion>=0){
                    Relacion r = (Relacion)Relacion.VerRelacionId(a.relacion);
                    if (r!=null)
                        prefix = r.nombre + ".";
                }
                sinTipo.add(prefix + a.nombre);
            }
        }
        return sinTipo;
    }

    public Boolean getEsClavePrimaria() {
        return esClavePrimaria;
    }

    public void setEsClavePrimaria(Boolean esClavePrimaria) {
        this.esClavePrimaria = esClavePrimaria;
    }

	public static Vector getAtributos() {
		return atributos;
	}

	public static void setAtributos(Vector atributos) {
		Atributo.atributos = atributos;
	}

}

/*
 * Holds a named member with a domain name and four flags (not-null, unique, primary key and
 * natural key), read through plain getters and changed through the actualizar setters.
 */
package welbeVan;

import java.io.Serializable;

public class DimensionDegenerada implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nombre;
    private String dominio;
    private boolean notNull;
    private boolean unique;
    private boolean primaryKey;
    private boolean naturalKey;

    /**
     * Sets naturalKey to false; use the six-argument form to choose it.
     */
    public DimensionDegenerada(String n, String d, boolean nN, boolean u, boolean pk) {
        nombre = n;
        dominio = d;
        notNull = nN;
        unique = u;
        primaryKey = pk;
        naturalKey = false;
    }

    public DimensionDegenerada(String n, String d, boolean nN, boolean u, boolean pk, boolean nk) {
        nombre = n;
        dominio = d;
        notNull = nN;
        unique = u;
        primaryKey = pk;
        naturalKey = nk;
    }

	/**
	 * Copies every field from d. Since each field is a String or a boolean, later actualizar calls
	 * on either object do not affect the other.
	 */
	public DimensionDegenerada(DimensionDegenerada d) {
        nombre = d.nombre;
        dominio = d.dominio;
        notNull = d.notNull;
        unique = d.unique;
        primaryKey = d.primaryKey;
        naturalKey = d.naturalKey;
	}

    public String nombre(){
    	return nombre;
    }

    /**
     * Setters change only this object and check nothing; a null name or domain is stored as given.
     */
    public void actualizarNombre(String s){
    	this.nombre = s;
    }

    public String dominio(){
    	return dominio;
    }

    public void actualizarDominio(String s){
    	this.dominio = s;
    }

    public boolean esNoNulo(){
    	return notNull;
    }

    public void actualizarNoNulo(boolean b){
    	this.notNull = b;
    }

    public void actualizarClavePrimaria(boolean b){
    	this.primaryKey = b;
    }

    public boolean esUnico(){
    	return unique;
    }

    public boolean esClavePrimaria(){
    	return primaryKey;
    }

    public void actualizarUnico(boolean b){
    	this.unique = b;
    }

    public boolean esClaveNatural(){
    	return naturalKey;
    }

    public void actualizarClaveNatural(boolean b){
    	this.naturalKey = b;
    }
	
}

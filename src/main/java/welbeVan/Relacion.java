/*
 * Models one table of a relational schema: its name, an identifier, its own columns and its
 * foreign-key columns, all held as Atributo objects. Every instance adds itself to a static
 * registry, and the static helpers search that registry by identifier, counting entries that share
 * one. From that data each relation builds a Swing label, checks normal forms by adding failing
 * dependencies to Dependencia.problemas, and writes SQL or text whose types come from
 * VPrincipal.Preferencias. Export and schema printing write the relations in an order where each
 * referenced table comes first, and any left over after 50 passes are written at the end.
 */
package welbeVan;

import java.awt.Container;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import paneles.PanelDeTablas;

import ventanas.VPrincipal;

/**
 * Both static Vectors are shared by every relation. Replacing them through BorrarTodos or the
 * setters changes what every lookup, export and schema listing sees.
 */
public class Relacion implements Serializable, Cloneable {
	
	/**
	 * Holds every constructed Relacion in creation order. Lookups by identifier scan it from the
	 * front, and more than one entry may share an identifier.
	 */
	protected static Vector relaciones = new Vector();
	/**
	 * Holds restriction Strings. imprime assigns them to a relation by matching text against its
	 * name, not by identifier.
	 */
	protected static Vector restricciones = new Vector();
	private static final long serialVersionUID = 1L;
	/**
	 * Written into each added attribute's relacion field, and matched against Atributo.referencia
	 * when foreign keys are resolved.
	 */
	public int identificador;
	public String nombre;
	public Vector atributos;
	/**
	 * Foreign-key columns, whose referencia holds the identifier of the relation they point to and
	 * whose identificador matches the target column's identificador.
	 */
	public Vector ajenas;
	
	/**
	 * Registering in relaciones is a side effect of construction, so even a temporary Relacion
	 * stays in the registry until BorrarUltima or BorrarTodos removes it.
	 */
	public Relacion(String unnombre, int unidentificador) {
		nombre = unnombre;
		identificador = unidentificador;
		atributos = new Vector();
		ajenas = new Vector();
		relaciones.add(this);
	}
	
	/**
	 * Copies only the name and identifier and starts with empty column lists. It also registers
	 * itself, so the registry then holds two entries with one identifier, the case numRelaciones
	 * and the salta overload of VerRelacionId step through.
	 */
	public Relacion(Relacion r) {
        nombre = r.nombre;
        identificador = r.identificador;
        atributos = new Vector();
        ajenas = new Vector();
        relaciones.add(this);
    }
	
	public int numeroDeAtributos() {
		return atributos.size();
	}
	
	public int numeroDeAjenas() {
		return ajenas.size();
	}
	
	/**
	 * Removes every column whose name matches without regard to case, from both the own-column and
	 * foreign-key lists, not only the first match.
	 */
	public void BorrarAtributo(String unnombre) {
		int numAtributos = atributos.size();
		
		// The loop walks backwards so that removing element i does not shift the indices still to
		// be visited.
		for (int i = numAtributos - 1; i >= 0; i--)
			if (((Atributo)atributos.elementAt(i)).nombre.equalsIgnoreCase(unnombre))
				atributos.removeElementAt(i);
		
		numAtributos = ajenas.size();
		
		for (int i = numAtributos - 1; i >= 0; i--)
			if (((Atributo)ajenas.elementAt(i)).nombre.equalsIgnoreCase(unnombre))
				ajenas.removeElementAt(i);
	}
	
	/**
	 * No duplicate check is made, and the column's relacion field is overwritten with this
	 * relation's identifier.
	 */
	public void AgnadeAtributo(Atributo unatributo) {
		atributos.add(unatributo);
		unatributo.relacion = this.identificador;
	}
	
	public void AgnadeAjena(Atributo unaajena) {
		ajenas.add(unaajena);
		unaajena.relacion = this.identificador;
	}
	
	public Object VerAtributo(int indice) {
		return atributos.elementAt(indice);
	}
	
	/**
	 * Builds a horizontal row of labels reading name( keys, others ). Key names are bold and come
	 * first, own columns before foreign ones. For example, key id plus column nom gives "R(",
	 * "id", ",nom", ")".
	 */
	public Container Label()
	{
		Container c=new Container();
		c.setLayout(new BoxLayout(c,BoxLayout.X_AXIS));
		JLabel label = new JLabel(this.nombre+"(");
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		c.add(label);
		Atributo a;
		// Counts keys already shown, so only the second and later keys get a separate "," label in
		// front of them.
		int claves=0;
		
		for (int i=0;i<this.numeroDeAtributos(); i++)
		{
			a = (Atributo)this.VerAtributo(i);
			if (a.getEsClavePrimaria())
			{
				if (claves>0)
				{
		          label = new JLabel(",");
		          label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		          c.add(label);
		          label = new JLabel(a.nombre);
		          label.setFont(new Font("Tahoma", Font.BOLD, 11));
				  c.add(label);
				  claves++;
				}
				
                else
                {
				  label = new JLabel(a.nombre);
                  label.setFont(new Font("Tahoma", Font.BOLD, 11));
				  c.add(label);
                  claves++;
                }
			}
		}
				
		for (int i=0;i<this.numeroDeAjenas(); i++)
		{
			a = (Atributo)this.VerAjena(i);
			if (a.getEsClavePrimaria())
			{
				if (claves>0)
				{
					label = new JLabel(",");
					label.setFont(new Font("Tahoma", Font.PLAIN, 11));
					c.add(label);
					label = new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
                 }
					
				else
				{
					label = new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
				}
			}
		}
		
		// Non-key labels carry their leading comma inside the same label text instead of a
		// separate label.
		for (int i=0;i<this.numeroDeAtributos(); i++)
		{
			a = (Atributo)this.VerAtributo(i);
			if (!a.getEsClavePrimaria())
			{
				label = new JLabel(","+a.nombre);
				label.setFont(new Font("Tahoma", Font.PLAIN, 11));
				c.add(label);
			}
		}
		
		for (int i=0;i<this.numeroDeAjenas(); i++)
		{
			a = (Atributo)this.VerAjena(i);
			if (!a.getEsClavePrimaria())
			{
				label = new JLabel(","+a.nombre);
				label.setFont(new Font("Tahoma", Font.PLAIN, 11));
				c.add(label);
			}
		}
		
		label = new JLabel(")");
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		c.add(label);
		return c;
	}
	
	/**
	 * Returns 0 when exactly one column is a key and 1 when every column is a key, otherwise -1.
	 * Example: two keys among three columns returns -1. A relation with no columns gives 0 == 0 at
	 * the second test and returns 1.
	 */
	public int FN2()
	{
		int claves=0;
		
		for (int i=0;i<this.numeroDeAtributos(); i++)
		{
			Atributo a = (Atributo)this.VerAtributo(i);
			if (a.getEsClavePrimaria())
				claves++;
		}
		
		for (int i=0;i<this.numeroDeAjenas(); i++)
		{
			Atributo a = (Atributo)this.VerAjena(i);
			if (a.getEsClavePrimaria())
				claves++;
		}

		if (claves==1)	//está en 2FN
			return 0;
		
		if (claves==this.numeroDeAtributos()+this.numeroDeAjenas())
			return 1;
		
		return -1;
		
	}

	/**
	 * Finds partial dependencies. Each global dependency whose left side is a proper subset of
	 * this relation's key identifiers is kept with its right side reduced to this relation's
	 * non-key columns. Example: keys {1,2}, non-keys {3,4} and dependency {1} -> {3,5} add {1} ->
	 * {3} to Dependencia.problemas.
	 */
	public void FN2Dependencias()
	{
	    Vector claves = new Vector();
	    Vector noclaves = new Vector();
	    
	    for(int i=0; i<this.numeroDeAtributos();i++)
	    {
	        Atributo a = (Atributo)VerAtributo(i);
	        if (a.getEsClavePrimaria())
	            claves.add(Integer.valueOf(a.identificador));
	        else
	            noclaves.add(Integer.valueOf(a.identificador));
	    }

        for(int i=0; i<this.numeroDeAjenas();i++)
        {
            Atributo a = (Atributo)VerAjena(i);
            if (a.getEsClavePrimaria())
                claves.add(Integer.valueOf(a.identificador));
            else
                noclaves.add(Integer.valueOf(a.identificador));
        }
	    
	    for (int i=0;i<Dependencia.dependencias.size();i++)
	    {
	        Dependencia d = (Dependencia)Dependencia.dependencias.elementAt(i);
	        // aux is built for every dependency and is only kept if the tests below pass and its
	        // right side is not empty.
	        Dependencia aux = new Dependencia(d.X,new Vector());
	        
	        // Containment alone would accept X equal to the whole key. The strict size test limits
	        // the match to smaller sets, such as {1} against keys {1,2}.
	        if (d.X.size()<claves.size() && contenido(d.X,claves))
	        {
	            for (int j=0;j<d.Y.size();j++)
	            {
	                // Each right-side identifier is wrapped in a one-element Vector so that
	                // contenido can test it for membership.
	                Vector aux2 = new Vector();
	                aux2.add(d.Y.elementAt(j));
	                if (contenido(aux2,noclaves))
	                    aux.Y.add(aux2.elementAt(0));
	            }
	            if (!aux.Y.isEmpty())
	                Dependencia.problemas.add(aux);
	        }

	    }  
	}
	
    /**
     * True when every Integer in v1 is found in v2 by Objects.equals. An empty v1 gives true, and
     * repeated values in v1 are each found again. Both Vectors must hold Integer objects or the
     * casts throw ClassCastException.
     */
    public boolean contenido(Vector v1, Vector v2)
    {
        for (int i=0; i<v1.size();i++)
        {
            Integer a = (Integer)v1.elementAt(i);
            boolean existe = false;
            for (int j=0; j<v2.size();j++)
            {
                Integer a2 = (Integer)v2.elementAt(j);
                if (Objects.equals(a2, a))
                    existe = true;
            }
            if (existe==false)
                return false;
        }
        
        return true;
    }
    
	/**
	 * Returns the number of non-key columns, own and foreign together. Example: five columns with
	 * two keys give 3.
	 */
	public int FN3()
	{
		int claves=0;
		
		for (int i=0;i<this.numeroDeAtributos(); i++)
		{
			Atributo a = (Atributo)this.VerAtributo(i);
			if (a.getEsClavePrimaria())
				claves++;
		}
		
		for (int i=0;i<this.numeroDeAjenas(); i++)
		{
			Atributo a = (Atributo)this.VerAjena(i);
			if (a.getEsClavePrimaria())
				claves++;
		}
		
		return this.numeroDeAtributos()+this.numeroDeAjenas()-claves;
	}
	
	/**
	 * Finds dependencies whose left side lies wholly among non-key columns, keeping only
	 * right-side identifiers that are also non-key. Because contenido accepts an empty Vector, a
	 * dependency with an empty left side passes the first test.
	 */
	public void FN3Dependencias()
	{
	    Vector noclaves = new Vector();
	    Vector claves = new Vector();
	    
        for(int i=0; i<this.numeroDeAtributos();i++)
        {
            Atributo a = (Atributo)VerAtributo(i);
            if (a.getEsClavePrimaria())
                claves.add(Integer.valueOf(a.identificador));
            else
                noclaves.add(Integer.valueOf(a.identificador));
        }

        for(int i=0; i<this.numeroDeAjenas();i++)
        {
            Atributo a = (Atributo)VerAjena(i);
            if (a.getEsClavePrimaria())
                claves.add(Integer.valueOf(a.identificador));
            else
                noclaves.add(Integer.valueOf(a.identificador));
        }
	    
        for (int i=0;i<Dependencia.dependencias.size();i++)
        {
            Dependencia d = (Dependencia)Dependencia.dependencias.elementAt(i);
            Dependencia aux = new Dependencia(d.X,new Vector());

            if (d.X.size()<=noclaves.size() && contenido(d.X,noclaves))
            {
                for (int j=0;j<d.Y.size();j++)
                {
                    Vector aux2 = new Vector();
                    aux2.add(d.Y.elementAt(j));
                    if (contenido(aux2,noclaves))
                        aux.Y.add(aux2.elementAt(0));
                }
                if (!aux.Y.isEmpty())
                    Dependencia.problemas.add(aux);
            } 	        
	    } 
	}
	
    /**
     * Uses the same left-side test as FN3Dependencias, but keeps right-side identifiers that
     * belong to any column of this relation, keys included, collected in esquema.
     */
    public void FNBCDependencias()
    { 
        Vector noclaves = new Vector();
        Vector esquema = new Vector();
        
        for(int i=0; i<this.numeroDeAtributos();i++)
        {
            Atributo a = (Atributo)VerAtributo(i);
            esquema.add(Integer.valueOf(a.identificador));
            if (!a.getEsClavePrimaria())
                noclaves.add(Integer.valueOf(a.identificador));
        }

        for(int i=0; i<this.numeroDeAjenas();i++)
        {
            Atributo a = (Atributo)VerAjena(i);
            esquema.add(Integer.valueOf(a.identificador));
            if (!a.getEsClavePrimaria())
                noclaves.add(Integer.valueOf(a.identificador));
        }
        
        for (int i=0;i<Dependencia.dependencias.size();i++)
        {
            Dependencia d = (Dependencia)Dependencia.dependencias.elementAt(i);
            Dependencia aux = new Dependencia(d.X,new Vector());
            
            if (d.X.size()<=noclaves.size() && contenido(d.X,noclaves))
            {
                for (int j=0;j<d.Y.size();j++)
                {
                    Vector aux2 = new Vector();
                    aux2.add(d.Y.elementAt(j));
                    if (contenido(aux2,esquema))
                        aux.Y.add(aux2.elementAt(0));
                }
                
                if (aux.Y.size()>0)
                {
                    Dependencia.problemas.add(aux);
                }
            } 
        }  
    }
	
	
	/**
	 * Returns the first column with this identifier, searching own columns before foreign ones, or
	 * null when neither list has it.
	 */
	public Object VerAtributoId(int identificador) {
		
		Atributo a;
		
		for (int i=0;i<atributos.size();i++)
		{
			a = (Atributo)atributos.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
		
		for (int i=0;i<ajenas.size();i++)
		{
			a = (Atributo)ajenas.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
		
		return null;
	}
	
	/**
	 * Skips the first salta matches across both lists in order. Example: an identifier present
	 * once in atributos and once in ajenas returns the ajenas entry when salta is 1, and null when
	 * salta is 2.
	 */
	public Object VerAtributoId(int identificador, int salta) {
		
		Atributo a;
		int cuenta=0;
		
		for (int i=0;i<atributos.size();i++)
		{
			a = (Atributo)atributos.elementAt(i);
			if (a.identificador==identificador)
			{
				if (cuenta==salta)
					return a;
				else
					cuenta++;
			}
		}
		
		for (int i=0;i<ajenas.size();i++)
		{
			a = (Atributo)ajenas.elementAt(i);
			if (a.identificador==identificador)
			{
				if (cuenta==salta)
					return a;
				else
					cuenta++;
			}
		}
		
		return null;
	}
	
	public Object VerAjena(int indice) {
		return ajenas.elementAt(indice);
	}
	
	/**
	 * Clears the shared SQL panel before writing, so the panel only ever shows this relation's
	 * statement.
	 */
	public void ImprimirSentencia() {
		PanelDeTablas.PanelSQL.BorrarPanel();
		PanelDeTablas.PanelSQL.AgnadeTexto(this.SentenciaSql());
	}
	
	/**
	 * Writes the statement followed by a blank line. Any exception while building or writing it is
	 * shown as an error dialog and not passed to the caller.
	 */
	public void ImprimirSentencia(PrintWriter salida) {
		try{
		  salida.write(this.SentenciaSql() + "\n\n");
		}
		catch (Exception e){
			JOptionPane.showMessageDialog(null, Messages.get("relacion.msg.error_exportar"),Messages.get("relacion.titulo.error"),JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Builds a CREATE TABLE statement. With exactly one key column it is declared inline with
	 * PRIMARY KEY. Otherwise every column is listed and a table-level PRIMARY KEY clause follows
	 * when any keys exist. Both layouts then add FOREIGN KEY clauses, an optional composite UNIQUE
	 * and enum CHECKs.
	 */
	public String SentenciaSql() {
		String s = "";
		Atributo a;
		Figura f;
		Dominio d;
		// Holds the length of the longest column name, so each name is padded with maxLong minus
		// its length spaces. Example: names "id" and "nombre" give "id" four spaces, and the types
		// then line up.
		int maxLong = 0;
		int numClavesAjenas = this.numeroDeAjenas();
		int numClavesPrimarias = 0;
		// Holds the index of the last key seen, which is only meaningful when exactly one key
		// exists. clavePrimariaAjena tells which list that index belongs to.
		int clavePrimaria = -1;
		Boolean clavePrimariaAjena = false;
		String ENTERO = VPrincipal.Preferencias.tipoEntero;
		String CADENA = VPrincipal.Preferencias.tipoCadena;
		String FECHA = VPrincipal.Preferencias.tipoFecha;
		String ENUMERADO = VPrincipal.Preferencias.tipoEnum;
		String REAL = VPrincipal.Preferencias.tipoReal;
		
		for (int i = 0; i < this.numeroDeAtributos(); i++) {
			a = (Atributo) this.VerAtributo(i);
			
			if (a.nombre.length() > maxLong)
				maxLong = a.nombre.length();
			
			if (a.getEsClavePrimaria()) {
				numClavesPrimarias++;
				clavePrimaria = i;
			}
		}
		
		for (int i = 0; i < numClavesAjenas; i++) {
			a = (Atributo) this.VerAjena(i);
			
			if (a.nombre.length() > maxLong)
				maxLong = a.nombre.length();
			
			if (a.getEsClavePrimaria()) {
				numClavesPrimarias++;
				clavePrimaria = i;
				clavePrimariaAjena = true;
			}
		}
		
		s += "CREATE TABLE " + this.nombre + "\n(\n";

		
		// Single-key layout: the key column is written first, followed by all other columns.
		if (numClavesPrimarias == 1) {
			
			if (clavePrimariaAjena)
				a = (Atributo) this.VerAjena(clavePrimaria);
			else
				a = (Atributo) this.VerAtributo(clavePrimaria);
			
			s += "   " + a.nombre;
			
			for (int j = 0; j < maxLong - a.nombre.length(); j++)
				s += " ";
			
			d = (Dominio) Dominio.VerDominio(a.tipo);
			s += transformarDominio(d);
			s += " PRIMARY KEY";
			
			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				// Skips the key only in the list it came from. When the key is a foreign column,
				// every own column is written here.
				if ((clavePrimariaAjena) || (i != clavePrimaria)) {
					
					a = (Atributo) this.VerAtributo(i);
					f = (Figura)Figura.VerFiguraId(a.identificador);					
					s += ",\n   " + a.nombre;
					
					for (int j = 0; j < maxLong - a.nombre.length(); j++)
						s += " ";
					
					d = (Dominio) Dominio.VerDominio(a.tipo);
					s += transformarDominio(d);
					
					// " NOT NULL" starts after seven spaces, and a nullable alternative column
					// gets eight spaces before UNIQUE, so both words begin in the same place.
					if (a.esNoNulo){
						s += "       ";
						s += " NOT NULL";
						if (f.esAlternativa())
						   s += " UNIQUE";
					}
					else if (f.esAlternativa()){
						s += "        UNIQUE";
						}
				}
			}
			
			for (int i = 0; i < numClavesAjenas; i++) {
				if ((!clavePrimariaAjena) || (i != clavePrimaria)) {
					
					a = (Atributo) this.VerAjena(i);
					f = (Figura)Figura.VerFiguraId(a.identificador);
					s += ",\n   " + a.nombre;
					
					for (int j = 0; j < maxLong - a.nombre.length(); j++)
						s += " ";
					
					d = (Dominio) Dominio.VerDominio(a.tipo);
					s += transformarDominio(d);
					
					if (a.esNoNulo){
						s += "       ";
						s += " NOT NULL";
						if (f.esAlternativa())
						   s += " UNIQUE";
						}
					else if (f.esAlternativa())
						s += "        UNIQUE";
					
				}
			}
			
			String s1 = "";
			String s2 = "";
			Relacion rAux;
			boolean doble = false;
						

			// Consecutive foreign columns with the same referencia are merged into one clause,
			// which is written when the next column differs or the list ends. Example: a and b
			// (ref 5) then c (ref 7) give FOREIGN KEY (a,b) REFERENCES R5(..) and FOREIGN KEY (c)
			// REFERENCES R7(..). Columns of one reference must therefore be adjacent in ajenas.
			for (int i = 0; i < numClavesAjenas; i++) {
				Atributo a1 = (Atributo) this.VerAjena(i);
				rAux = (Relacion) VerRelacionId(a1.referencia);
				// The target column is the one in the referenced relation that carries the same
				// identificador as the foreign column.
				Atributo a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
				
				// If the resolved relation lacks that column, later registry entries with the
				// exact referencia identifier are tried one by one, with salta 1, 2 and so on.
				int salta = 1;
				while (a2 == null)
				{
					rAux = (Relacion) VerRelacionId(a1.referencia, salta);
					a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
					salta++;
				}
				
				s1 += a1.nombre;
				
				// Set by the previous step when two adjacent foreign columns share both reference
				// and identifier. The second then takes the second match in the target, so the two
				// map to different target columns.
				if (doble) {
					a2 = (Atributo)rAux.VerAtributoId(a1.identificador, 1);
					doble = false;
				}
				
				s2 += a2.nombre;
				
		          if (i + 1 < numClavesAjenas)
		        	  
		          {
		        	 Atributo a3 = (Atributo) this.VerAjena(i+1);

		        	 if (a1.referencia == a3.referencia && a1.identificador != a3.identificador)
		        	 
		        	 {
		        	    s1 += ",";
		        	    s2 += ",";
		        	 }
		        	 
		        	 else if (a1.referencia == a3.referencia && a1.identificador == a3.identificador && a2.referencia > -1)
		        	        {
		        	    		doble = true;
		        	    	    s1 += ",";
		        	    	    s2 += ",";
		        	        }
		        	 else
		        	 {
                       // Writes the finished group and resets s1 and s2 for the next group.
                       s += ",\n   FOREIGN KEY (" + s1 + ") REFERENCES " + rAux.nombre + "(" + s2 +")";
                       s1 = "";
                       s2 = "";
		        	 }

		          }
		          else
                  {
		        	s += ",\n   FOREIGN KEY (" + s1 + ") REFERENCES " + rAux.nombre + "(" + s2 +")";
                  }
			}
			
			// When this relation's figure has tipo 1, adds one UNIQUE made of the key foreign
			// columns followed by the alternative own columns, only if both parts exist. Example:
			// e1 ",p1,p2" and e2 ",alt" give UNIQUE (p1,p2,alt).
			Figura tabla = (Figura)Figura.VerFiguraId(this.identificador);
			if (tabla.tipo==Figura.ENTIDAD_DEBIL)
			{
				String e1 = "";
				String e2 = "";
				for (int j=0;j<numClavesAjenas;j++)
				{
					a = (Atributo) this.VerAjena(j);
					if (a.getEsClavePrimaria())
						e1+=","+a.nombre;
				}
				for (int j=0;j<this.numeroDeAtributos();j++)
				{
					a = (Atributo) this.VerAtributo(j);
					f = (Figura)Figura.VerFiguraId(a.identificador);
					if (f.esAlternativa())
						e2+=","+a.nombre;
				}
				if (e1.length()>0 && e2.length()>0)
					s+=",\n   UNIQUE ("+e1.substring(1)+e2+")";
			}

			// Generar CHECK CONSTRAINTS para enumerados en Oracle, Access y MySQL
			String checkConstraints = obtenerChecksEnums(maxLong);
			if (!checkConstraints.isEmpty()) {
				s += checkConstraints;
			}

		} else {
			
			// Multi-key or no-key layout: every column is listed, and key columns get no NOT NULL
			// because they appear in the PRIMARY KEY clause.
			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				
				// A separator goes before every own column except the first.
				if (i != 0)
					s += ",\n";
				
				a = (Atributo) this.VerAtributo(i);
				f = (Figura)Figura.VerFiguraId(a.identificador);
				s += "   " + a.nombre;
				
				for (int j = 0; j < maxLong - a.nombre.length(); j++)
					s += " ";
				
				d = (Dominio) Dominio.VerDominio(a.tipo);
				s += transformarDominio(d);
				
				
				if ((a.esNoNulo) && (!a.getEsClavePrimaria())) {
					s += "       ";
					s += " NOT NULL";
					if (f.esAlternativa())
					   s += " UNIQUE";
					}
				else if ((!a.esNoNulo) && (!a.getEsClavePrimaria()) && (f.esAlternativa()))
						s += "        UNIQUE";
			}
			for (int i = 0; i < numClavesAjenas; i++) {
				
				// A foreign column needs a separator if any own column came before it or it is not
				// the first foreign column.
				if (this.numeroDeAtributos() > 0 || i != 0)
					s += ",\n";
				
				a = (Atributo) this.VerAjena(i);
				f = (Figura)Figura.VerFiguraId(a.identificador);
				s += "   " + a.nombre;
				
				for (int j = 0; j < maxLong - a.nombre.length(); j++)
					s += " ";
				
				d = (Dominio) Dominio.VerDominio(a.tipo);
				s += transformarDominio(d);
				
				
				if ((a.esNoNulo) && (!a.getEsClavePrimaria())) {
					s += "       ";
					s += " NOT NULL";
					if (f.esAlternativa())
					   s += " UNIQUE";
					}
				else if ((!a.esNoNulo) && (!a.getEsClavePrimaria()) && (f.esAlternativa()))
						s += "        UNIQUE";
			}
			
			// The counter is reduced as each key is written, and a comma follows only while keys
			// remain. Example: three keys give PRIMARY KEY (a,b,c) with no trailing comma.
			if (numClavesPrimarias > 0) {
				
				s += ",\n   PRIMARY KEY (";
				
				for (int i = 0; i < this.numeroDeAtributos(); i++) {
					
					a = (Atributo) this.VerAtributo(i);
					
					if (a.getEsClavePrimaria()) {
						
						s += a.nombre;
						numClavesPrimarias--;
						
						if (numClavesPrimarias > 0)
							s += ",";
					}
				}
				
				for (int i = 0; i < numClavesAjenas; i++) {
					
					a = (Atributo) this.VerAjena(i);
					
					if (a.getEsClavePrimaria()) {
						
						s += a.nombre;
						numClavesPrimarias--;
						
						if (numClavesPrimarias > 0)
							s += ",";
					}
				}
				s += ")";
			}
			
			// Uses the same foreign-key grouping and doble handling as the single-key layout
			// above.
			String s1 = "";
			String s2 = "";
			Relacion rAux;
			boolean doble = false;

			
			for (int i = 0; i < numClavesAjenas; i++) {
				Atributo a1 = (Atributo) this.VerAjena(i);
				rAux = (Relacion) VerRelacionId(a1.referencia);
				Atributo a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
				
				int salta = 1;
				while (a2 == null)
				{
					rAux = (Relacion) VerRelacionId(a1.referencia, salta);
					a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
					salta++;
				}
				
				s1 += a1.nombre;
				
				if (doble) {
					a2 = (Atributo)rAux.VerAtributoId(a1.identificador, 1);
					doble = false;
				}
				
				s2 += a2.nombre;
				

		          if (i + 1 < numClavesAjenas)
		          {
		        	 Atributo a3 = (Atributo) this.VerAjena(i+1);
		        	 
		        	 if (a1.referencia == a3.referencia && a1.identificador != a3.identificador)
		        	 {
		        	    s1 += ",";
		        	    s2 += ",";
		        	 }
		        	 
		        	 else if (a1.referencia == a3.referencia && a1.identificador == a3.identificador && a2.referencia > -1)
		        	     {
		        	    	 doble = true;
		        	    	 s1 += ",";
		        	    	 s2 += ",";
		        	     }
		        	 else
		        	 {
                       s += ",\n   FOREIGN KEY (" + s1 + ") REFERENCES " + rAux.nombre + "(" + s2 +")";
                       s1 = "";
                       s2 = "";
		        	 }	        	 
		          }
                  else
                  {
		        	s += ",\n   FOREIGN KEY (" + s1 + ") REFERENCES " + rAux.nombre + "(" + s2 +")";
                  }
			}
			
			// Uses the same tipo 1 composite UNIQUE rule as the single-key layout.
			Figura tabla = (Figura)Figura.VerFiguraId(this.identificador);
			if (tabla.tipo==Figura.ENTIDAD_DEBIL)
			{
				String e1 = "";
				String e2 = "";
				for (int j=0;j<numClavesAjenas;j++)
				{
					a = (Atributo) this.VerAjena(j);
					if (a.getEsClavePrimaria())
						e1+=","+a.nombre;
				}
				for (int j=0;j<this.numeroDeAtributos();j++)
				{
					a = (Atributo) this.VerAtributo(j);
					f = (Figura)Figura.VerFiguraId(a.identificador);
					if (f.esAlternativa())
						e2+=","+a.nombre;
				}
				if (e1.length()>0 && e2.length()>0)
					s+=",\n   UNIQUE ("+e1.substring(1)+e2+")";
			}

			// Generar CHECK CONSTRAINTS para enumerados en Oracle, Access y MySQL
			String checkConstraints = obtenerChecksEnums(maxLong);
			if (!checkConstraints.isEmpty()) {
				s += checkConstraints;
			}
		}
		// Every clause above starts with ",\n", so the statement only needs closing here.
		s += "\n);";
		return s;
	}

	// Método helper para generar CHECK CONSTRAINTS de enumerados
	private String obtenerChecksEnums(int maxLong) {
		// Each CHECK starts with ",\n" so it can be added straight after the last column or
		// constraint. The result is empty for any engine other than Oracle, Access, or MySQL with
		// the enumeracion preference off.
		String checks = "";
		String motor = VPrincipal.Preferencias.motorBD;
		// MySQL gets CHECKs only when enumeracion is off, because transformarDominio writes the
		// value list inline when it is on.
		boolean isMySQLLongitud = (motor != null && motor.equals("MySQL") && !VPrincipal.Preferencias.enumeracion);

		if (motor != null && (motor.equals("Oracle") || motor.equals("Access") || isMySQLLongitud)) {
			// Procesar atributos
			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				Atributo a = (Atributo) this.VerAtributo(i);
				Dominio d = (Dominio) Dominio.VerDominio(a.tipo);

				// Both branches build the same text, so own enum columns always get a CHECK. The
				// value list is d.tipo from index 9 to its end, the same slice used by
				// transformarDominio and ExportarSQL.
				if (d != null && d.tipo.startsWith("Enu") && !d.nombre.startsWith("tp")) {
					String enumValues = d.tipo.substring(9, d.tipo.length());
					checks += ",\n   CHECK (" + a.nombre + " IN " + enumValues + ")";
				} else if (d != null && d.tipo.startsWith("Enu") && d.nombre.startsWith("tp")) {
					String enumValues = d.tipo.substring(9, d.tipo.length());
					checks += ",\n   CHECK (" + a.nombre + " IN " + enumValues + ")";
				}
			}

			// Procesar claves ajenas
			for (int i = 0; i < this.numeroDeAjenas(); i++) {
				Atributo a = (Atributo) this.VerAjena(i);
				Dominio d = (Dominio) Dominio.VerDominio(a.tipo);

				// For foreign columns only domains whose name does not start with "tp" produce a
				// CHECK.
				if (d != null && d.tipo.startsWith("Enu") && !d.nombre.startsWith("tp")) {
					String enumValues = d.tipo.substring(9, d.tipo.length());
					checks += ",\n   CHECK (" + a.nombre + " IN " + enumValues + ")";
				}
			}
		}

		return checks;
	}

	/**
	 * Maps a domain to column-type text chosen by the prefix of d.tipo, always with three leading
	 * spaces. A null domain or an unmatched prefix gives an empty string. Branch order matters:
	 * the first prefix that matches wins.
	 */
	public static String transformarDominio(Dominio d) {
		String s = "";
		String ENTERO = VPrincipal.Preferencias.tipoEntero;
		String CADENA = VPrincipal.Preferencias.tipoCadena;
		String FECHA = VPrincipal.Preferencias.tipoFecha;
		String ENUMERADO = VPrincipal.Preferencias.tipoEnum;
		String REAL = VPrincipal.Preferencias.tipoReal;
		String BOOL = VPrincipal.Preferencias.tipoBool;
		String HORA = VPrincipal.Preferencias.tipoHora;


		int maxLong=0, lonDecimal=0;

		if (d == null)
			s += "";
		else if (d.tipo.startsWith("Ent")) {
			s += "   " + ENTERO;
			// A length is added only when the longitudEnt preference is on and longitud is
			// positive. Example: longitud 5 gives the integer type followed by (5).
			if (VPrincipal.Preferencias.longitudEnt) {
				if (d.longitud > 0)
					s += "(" + d.longitud + ")";
				maxLong = d.longitud * 1000;
			} else
				maxLong=0;
		} else if (d.tipo.startsWith("Cadena")) {
			// A length of zero or less falls back to 255, so the string type always carries a
			// length.
			int lon = ((d.longitud > 0)?d.longitud:255);
			s += "   " + CADENA + "(" + lon +")";
			maxLong = lon;
		} else if (d.tipo.startsWith("Dec")) {
			// Mapear Decimal según motor
			String motor = VPrincipal.Preferencias.motorBD;
			// MySQL and PostgreSQL get DECIMAL followed by d.tipo from index 7 as written. Every
			// other engine gets the REAL preference type with no precision.
			if (motor != null && (motor.equals("MySQL") || motor.equals("PostgreSQL"))) {
				// Extraer precisión y escala
				String precisionEscala = d.tipo.substring(7);
				s += "   DECIMAL" + precisionEscala;
				lonDecimal = precisionEscala.length();
			} else {
				// Default: REAL para Oracle y otros
				s += "   " + REAL;
				lonDecimal = 0;
			}
		} else if (d.tipo.startsWith("Enu")) {
			// Verificar si es PostgreSQL
			String motor = VPrincipal.Preferencias.motorBD;
			// PostgreSQL columns use the quoted domain name, matching the CREATE TYPE that
			// ExportarSQL writes first.
			if (motor != null && motor.equals("PostgreSQL")) {
				// PostgreSQL usa tipos enum con comillas dobles
				s += "   \"" + d.nombre + "\"";
				maxLong = d.nombre.length();
			} else {
				// Otros motores usan el tipo enumerado de las preferencias
				s += "   " + ENUMERADO;
				// Si la preferencia es enum, se añade la lista de valores
				if (VPrincipal.Preferencias.enumeracion && (motor == null || motor.equals("MySQL"))) {
					s += d.tipo.substring(9,d.tipo.length());
					maxLong = d.tipo.substring(9,d.tipo.length()).length()-2;
				} else {
					s += "(" + d.longitud + ")";
					maxLong = Integer.toString(d.longitud).length();
				}
			}
		} else if (d.tipo.startsWith("Fecha")) {
			s += "   " + FECHA;
		} else if (d.tipo.startsWith("Real") || d.tipo.startsWith("Float")) {
			s += "   " + REAL;
			if (VPrincipal.Preferencias.longitudEnt) {
				if (d.longitud > 0)
					s += "(" + d.longitud + ")";
				maxLong = d.longitud * 1000;
			} else
				maxLong=0;
		} else if (d.tipo.startsWith("Bool")) {
			s += "   " + BOOL;
		} else if (d.tipo.startsWith("Hora")) {
			s += "   " + HORA;
		} 

		return s;
	}

	
	/**
	 * True when this relation's identifier is in v, a Vector of Integer identifiers of relations
	 * already written.
	 */
	public boolean Existe(Vector v) {
		for (int i=0;i<v.size();i++)
			if (this.identificador==((Integer)v.elementAt(i)).intValue())
				return true;
		return false;
	}
	
	/**
	 * True when any foreign column refers to a relation identifier not yet in v. A relation with
	 * no foreign columns returns false. One that refers to itself stays true until the fallback
	 * pass of ExportarSQL or esquema writes it.
	 */
	public boolean Depende(Vector v) {
				for (int j=0;j<numeroDeAjenas();j++)
				{
					int id = ((Atributo)VerAjena(j)).referencia;
					boolean noEsta = true;
					for (int i=0;i<v.size();i++)
						if (id==((Integer)v.elementAt(i)).intValue())
							noEsta=false;
					if (noEsta)
						return true;
				}
		return false;
	}
	
	/**
	 * Assigns new Vectors instead of clearing, so Vectors obtained earlier through the getters
	 * keep their old contents.
	 */
	public static void BorrarTodos() {
		relaciones = new Vector();
		restricciones = new Vector();
	}
	
	public static int numeroDeRelaciones() {
		return relaciones.size();
	}
	
	public static int numeroDeRestricciones() {
		return restricciones.size();
	}
		
	public static Object VerRelacion(int indice) {
		return relaciones.elementAt(indice);
	}
	
	public static void AgnadeRestriccion(String unarestriccion) {
		restricciones.add(unarestriccion);
	}
	
	public static Object VerRestriccion(int indice) {
		return restricciones.elementAt(indice);
	}
	
	/**
	 * Returns the first registered relation with this identifier. If there is none, the identifier
	 * is treated as a figure. When EsSupertipo gives a figure, the first of its connectors whose
	 * origin is not f is resolved, or null if none is found. Otherwise it recurses on the figure
	 * returned by EsSubtipo.
	 */
	public static Object VerRelacionId(int identificador) {
		int indice;
		
		for (indice=0;indice<relaciones.size();indice++)
		{
			Relacion r = (Relacion)VerRelacion(indice);
			if (r.identificador==identificador)
			{
				return relaciones.elementAt(indice);
			}
		}
		
		Figura f = (Figura)Figura.VerFiguraId(identificador);
		Figura g;
		g=f.EsSupertipo();
		if (g!=null)
		{
			for (int i=0;i<g.numeroDeConectores();i++)
			{
				Conector c = (Conector)g.VerConector(i);
				if (c.origen!=f.identificador())
					return VerRelacionId(c.origen);
			}
			return null;
		}
		
		g=f.EsSubtipo();
		
		return VerRelacionId(g.identificador());
	}
	
	/**
	 * Returns the (salta+1)th relation with this exact identifier, or null when fewer exist.
	 * Unlike the one-argument form, it has no fallback to figures.
	 */
	public static Object VerRelacionId(int identificador,int salta) {
		int indice;
		
		for (indice=0;indice<relaciones.size();indice++)
		{
			Relacion r = (Relacion)VerRelacion(indice);
			if (r.identificador==identificador)
			{
				if (salta==0)
					return relaciones.elementAt(indice);
				else
					salta--;
			}
		}
		return null;
	}
	
	/**
	 * Counts the registry entries that share one identifier, which can be more than one after copy
	 * construction.
	 */
	public static int numRelaciones(int identificador) {
		int indice,cuenta=0;
		
		for (indice=0;indice<relaciones.size();indice++)
		{
			Relacion r = (Relacion)VerRelacion(indice);
			if (r.identificador==identificador)
			{
				cuenta++;
			}
		}
		
		return cuenta;
	}

	/**
	 * For PostgreSQL, first writes a CREATE TYPE for every enum domain so that tables can refer to
	 * them. It then writes tables in passes, each one only after all the tables it references are
	 * written.
	 */
	public static void ExportarSQL(PrintWriter salida) {
		// Si el motor es PostgreSQL, generar CREATE TYPE para enumerados
		String motor = VPrincipal.Preferencias.motorBD;
		if (motor != null && motor.equals("PostgreSQL")) {
			for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
				Dominio d = (Dominio) Dominio.VerDominio(i);
				if (d != null && d.tipo.startsWith("Enu")) {
					// Extraer los valores del enumerado
					String enumValues = d.tipo.substring(9, d.tipo.length());
					salida.write("CREATE TYPE \"" + d.nombre + "\" AS ENUM " + enumValues + ";\n\n");
				}
			}
		}

		int numRelaciones = numeroDeRelaciones();
		Vector exportados = new Vector();
		int j = 0, numVueltas = 0;
		Relacion r;
		// Stops when every relation is written or after 50 full passes. Example: registry [A, B]
		// with A referencing B writes B in pass 0 and A in pass 1. An empty registry skips the
		// loop, so VerRelacion(0) is never called.
		while (exportados.size() < numRelaciones && numVueltas < 50) {
			r = (Relacion) VerRelacion(j);
			if (!r.Existe(exportados) && !r.Depende(exportados)) {
				r.ImprimirSentencia(salida);
				exportados.add(Integer.valueOf(r.identificador));
			}
			j++;
			// Wrapping j back to the start completes one pass.
			if (j == numRelaciones) {
				j = 0;
				numVueltas++;
			}
		}

		// Writes, in registry order, the relations the passes never allowed, such as those in
		// reference cycles or referring to themselves.
		for (int i = 0; i < numeroDeRelaciones(); i++) {
			r = (Relacion) VerRelacion(i);
			if (!r.Existe(exportados))
				r.ImprimirSentencia(salida);
		}
	}
	
	/**
	 * Removes the most recently constructed relation. The registry must not be empty, or
	 * removeElementAt(-1) throws.
	 */
	public static void BorrarUltima()
	{
		int i=relaciones.size();
		relaciones.removeElementAt(i-1);
	}
	
	/**
	 * Builds the text schema: localized headers, one "nombre: tipo;" line per domain, relations in
	 * the same dependency order as ExportarSQL through imprime, then every Figura restriction as a
	 * " * " line.
	 */
	public static String esquema()
	{
		String s=Messages.get("relacion.txt.esquema_relacional");
		
		s+=Messages.get("relacion.txt.dominios");
		
		for (int i=0;i<Dominio.numeroDeDominios();i++)
		{
			Dominio d = (Dominio)Dominio.VerDominio(i);
			s+="   "+d.nombre+": "+d.tipo+";\n";
		}
		
		s+=Messages.get("relacion.txt.esquemas_relacion");
		
		int numRelaciones = numeroDeRelaciones();
		Vector exportados = new Vector();
		int j=0,numVueltas=0;
		Relacion r;
		while (exportados.size()<numRelaciones && numVueltas<50)
		{
			r = (Relacion)VerRelacion(j);
			if (!r.Existe(exportados) && !r.Depende(exportados))
			{
				s+=r.imprime();
				exportados.add(Integer.valueOf(r.identificador));
			}
			j++;
			if (j==numRelaciones)
			{
				j=0;
				numVueltas++;
			}
		}
		
		for (int i=0;i<numeroDeRelaciones();i++)
		{
			r=(Relacion)VerRelacion(i);
			if (!r.Existe(exportados))
				s+=r.imprime();
		}
		

		if (Figura.NumeroDeRestricciones()>0)
		    s+=Messages.get("relacion.txt.restricciones_adicionales");
		
		for (int i=0;i<Figura.NumeroDeRestricciones();i++)
		    s+=" * "+(String)Figura.VerRestriccion(i)+"\n";

		return s;
	}
	
		
	/**
	 * Writes this relation as "   nombre = (" followed by its columns. Continuation lines are
	 * indented by the name length plus 7, the width of that prefix, so they line up after "(".
	 * Example: name "Emp" gives 10 spaces.
	 */
	public String imprime() {
		String s = "   " + this.nombre + " = (";
		Atributo a;
		Atributo clave=null;
		String clavesS="";
		int numClaves=0;
		
		for (int i=0;i<numeroDeAtributos();i++)
		{
			a = (Atributo)VerAtributo(i);
			if (a.getEsClavePrimaria())
			{
				numClaves++;
				clave = a;				
			}
		}
		
        for (int i=0;i<numeroDeAjenas();i++)
        {
            a = (Atributo)VerAjena(i);
            if (a.getEsClavePrimaria())
            {
                numClaves++;
                clave = a;              
            }
        }		
		
		// With a single key, the key is written first with its localized marker and the other
		// columns follow it.
		if (numClaves==1)
		{
			int claves = 1;
			s += clave.nombre + ": " + clave.tipo + Messages.get("relacion.txt.clave_primaria_min");

			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				a = (Atributo) this.VerAtributo(i);
				if (a.identificador != clave.identificador) {
					// The count starts at 1 for the key already written, so a line break comes
					// before the 3rd, 5th and later items, two items per line.
					if (claves % 2 == 0 && claves > 0) {
						s += "\n";
						for (int k = 0; k < this.nombre.length() + 7; k++)
							s += " ";
					}
					s += a.nombre + ": " + a.tipo;
					if (a.esNoNulo == false)
						s += "; ";
					else
						s += Messages.get("relacion.txt.no_nulo");
					claves++;
				}
			}
			
            for (int i = 0; i < this.numeroDeAjenas(); i++) {
                a = (Atributo) this.VerAjena(i);
                if (a.identificador != clave.identificador) {
                    if (claves % 2 == 0 && claves > 0) {
                        s += "\n";
                        for (int k = 0; k < this.nombre.length() + 7; k++)
                            s += " ";
                    }
                    s += a.nombre + ": " + a.tipo;
                    if (a.esNoNulo == false)
                        s += "; ";
                    else
                        s += Messages.get("relacion.txt.no_nulo");
                    claves++;
                }
            }
			
			// Drops the last two characters, which removes the "; " separator when the last item
			// ends with one, before closing.
			s = s.substring(0,s.length() - 2) + ");\n";
		}
		else
		{
			// With several keys, the keys are written first with no not-null marker and collected
			// as ",name" in clavesS. Non-key columns follow, and a separate primary-key line lists
			// clavesS without its leading comma.
			int claves = 0;

			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				a = (Atributo) this.VerAtributo(i);
				if (a.getEsClavePrimaria()) {
					if (claves % 2 == 0 && claves > 0) {
						s += "\n";
						for (int k = 0; k < this.nombre.length() + 7; k++)
							s += " ";
					}
					s += a.nombre + ": " + a.tipo + "; ";
					claves++;
					clavesS+=","+a.nombre;
				}
			}
			
			for (int i = 0; i < this.numeroDeAjenas(); i++) {
				a = (Atributo) this.VerAjena(i);
				if (a.getEsClavePrimaria()) {
					if (claves % 2 == 0 && claves > 0) {
						s += "\n";
						for (int k = 0; k < this.nombre.length() + 7; k++)
							s += " ";
					}
					s += a.nombre + ": " + a.tipo + "; ";
					claves++;
	                clavesS+=","+a.nombre;
				}
			}
			
			for (int i = 0; i < this.numeroDeAtributos(); i++) {
				a = (Atributo) this.VerAtributo(i);
				if (a.getEsClavePrimaria()==false)
				{
					if (claves % 2 == 0 && claves > 0) {
						s += "\n";
						for (int k = 0; k < this.nombre.length() + 7; k++)
							s += " ";
					}
					s += a.nombre + ": " + a.tipo;
					if (a.esNoNulo == false)
						s += "; ";
					else
						s += Messages.get("relacion.txt.no_nulo");
	                claves++;
				}
			}
			
	        for (int i = 0; i < this.numeroDeAjenas(); i++) {
	            a = (Atributo) this.VerAjena(i);
	            if (a.getEsClavePrimaria()==false)
	            {
	                if (claves % 2 == 0 && claves > 0) {
	                    s += "\n";
	                    for (int k = 0; k < this.nombre.length() + 7; k++)
	                        s += " ";
	                }
	                s += a.nombre + ": " + a.tipo;
	                if (a.esNoNulo == false)
	                    s += "; ";
	                else
                        s += Messages.get("relacion.txt.no_nulo");
	                claves++;
	            }
	        }
	        
			s = s.substring(0, s.length() - 2) + ");\n";
			
			if (numClaves > 0) {
			for (int k = 0; k < this.nombre.length() + 7; k++)
				s += " ";
			
			s += Messages.get("relacion.txt.clave_primaria_par") + clavesS.substring(1) + ");\n";
			}
		}
		
		//Ahora relaciones con claves ajenas
		
		String s1="";
		String s2="";
		int max=numeroDeAjenas();
		Relacion rAux;
		
		boolean doble=false;
		
		// Groups adjacent foreign columns by reference in the same way as SentenciaSql, writing
		// one indented localized foreign-key line per group.
		for (int i=0;i<max;i++)
		{
			Atributo a1 = (Atributo)VerAjena(i);
			rAux = (Relacion)VerRelacionId(a1.referencia);
			Atributo a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
			
			int salta = 1;
			while (a2 == null)
			{
				rAux = (Relacion)VerRelacionId(a1.referencia, salta);
				a2 = (Atributo)rAux.VerAtributoId(a1.identificador);
				salta++;
			}
			s1+=a1.nombre;
			
			if (doble)
			{
				a2 = (Atributo)rAux.VerAtributoId(a1.identificador,1);
				doble=false;
			}
			
			s2+=a2.nombre;
			
	          if (i + 1 < max)
	          {
	        	 Atributo a3 = (Atributo) this.VerAjena(i+1);
	        	 
	        	 if (a1.referencia == a3.referencia && a1.identificador != a3.identificador)
	        	 {
	        	    s1 += ",";
	        	    s2 += ",";
	        	 }
	        	 
	        	 else if (a1.referencia == a3.referencia && a1.identificador == a3.identificador && a2.referencia > -1)
	        	     {
	        	    	 doble = true;
	        	    	 s1 += ",";
	        	    	 s2 += ",";
	        	     }
	        	 else
	        	 {
	                 for (int k = 0; k < this.nombre.length() + 7; k++)
	                     s += " ";
					 s += Messages.get("relacion.txt.clave_ajena_par") + s1 + Messages.get("relacion.txt.referencia_a") + rAux.nombre + "(" + s2 + ")\n";
	                 s1 = "";
	                 s2 = "";
	        	 }	        	 
	          }
	          else
	          {
	              for (int k = 0; k < this.nombre.length() + 7; k++)
	                  s += " ";
				  s += Messages.get("relacion.txt.clave_ajena_par") + s1 + Messages.get("relacion.txt.referencia_a") + rAux.nombre + "(" + s2 + ")\n";
	          }
		}

		s+="\n";
		
		int numRes=0;
		
		// A restriction is listed when it ends with this name in quotes, when it ends with
		// "subtipos" or "nulos" and contains the name anywhere, or when it ends with "." and the
		// quoted name appears before its last three characters. The tests are independent, so each
		// one that matches appends the line.
		for (int j=0;j<numeroDeRestricciones();j++)
		{
			
			String aux = (String)VerRestriccion(j);
					
			if (aux.endsWith("'"+this.nombre+"'"))
			{
				s+="   "+aux+"\n";
				numRes++;
			}
			
			if (aux.endsWith("subtipos") || aux.endsWith("nulos"))
			    if (aux.contains(this.nombre))
	            {
	                s+="   "+aux+"\n";
	                numRes++;
	            }
			
			if (aux.endsWith("."))
				if (aux.substring(0,aux.length()-3).contains("'"+this.nombre+"'"))
				{
					s+="   "+aux+"\n";
					numRes++;
				}
		}
		
		// A trailing blank line is added only if at least one restriction was listed.
		if (numRes>0)
			s+="\n";
		
		return s;
	}

	/**
	 * Finds the relation by identifier, then rewrites each restriction that mentions its quoted
	 * name with replaceFirst, where antes is a regular expression. Rewritten or unchanged copies
	 * are appended, and the original num entries are then removed from the front, keeping the
	 * order. Example: [r1, r2] becomes [r1, r2, r1', r2'] and then [r1', r2'].
	 */
	public static void recargarRestricciones(String antes, String despues, int rel) {
		int num=numeroDeRestricciones();
		Relacion r = (Relacion)VerRelacionId(rel);
		
		for (int i=0;i<num;i++)
		{
			String s=(String)VerRestriccion(i);
			if (s.contains("'"+r.nombre+"'"))
					s=s.replaceFirst(antes,despues);
			AgnadeRestriccion(s);
		}
		
		for (int i=0;i<num;i++)
		{
			restricciones.removeElementAt(0);
		}
	}
	
	// Getters y Setters
	public static Vector getRelaciones() {
		// Returns the shared Vector itself, so changes made through it change the registry
		// directly.
		return relaciones;
	}

	public static void setRelaciones(Vector v) {
		// Replaces the registry as a whole. Relations constructed later are appended to v.
		relaciones = v;
	}

	public static Vector getRestricciones() {
		return restricciones;
	}

	public static void setRestricciones(Vector v) {
		// Replaces the restriction list that imprime and recargarRestricciones read.
		restricciones = v;
	}
}

/*
 * Keeps the relation schemas that a normalization step works on, in two shared static lists:
 * relaciones, loaded from the Relacion design, and normalizadas, the result being built. Each
 * relation holds its own attributes and its foreign-key attributes as NormaAtributo objects.
 * CargarNormaRelaciones converts every Relacion and loads the dependencies, and clonar then copies
 * relaciones into normalizadas. The FN2, FN3, FNBC and FN4 checks test the global Dependencia
 * lists against one relation's attribute identifiers and append the offending dependencies to
 * Dependencia.problemas. Which constructor is called decides which static list, if any, a new
 * relation joins.
 */
package welbeVan;

import java.awt.Container;
import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class NormaRelacion implements Serializable, Cloneable 
{
	/**
	 * Filled by the no-argument, single-copy and Relacion constructors and searched by
	 * VerRelacionId(int).
	 */
	protected static Vector relaciones = new Vector();
	/**
	 * Several entries may share one identificador after a split; VerRelacionId(int,int) and
	 * numRelaciones count through such duplicates in list order.
	 */
	public static Vector normalizadas=new Vector();
    /**
     * Only the no-argument constructor reads and increments this, so it never counts relations
     * built any other way.
     */
    protected static int contador=0;
    /**
     * Added both to converted relation identifiers and to their foreign-key referencias, so
     * references keep matching: Relacion 3 becomes 100003, and an ajena that pointed to 3 now
     * points to 100003.
     */
    protected static int NUMIDENT=100000;
    private static final long serialVersionUID=1L;
    
	
	public int identificador;
	public String nombre;
	public Vector atributos;
	/**
	 * Foreign-key attributes; each one's referencia holds the identificador of the relation it
	 * points to, and BorrarAjena treats consecutive entries with the same referencia as one key.
	 */
	public Vector ajenas;
	
	/**
	 * With contador at 4 this builds "Relacion4" with identifier 4 and leaves contador at 5.
	 */
	public NormaRelacion()
	{
		nombre="Relacion"+contador;
		identificador=contador++;
		atributos=new Vector();
		ajenas=new Vector();
		relaciones.add(this);
	}
	
	/**
	 * Starts with empty lists and joins normalizadas rather than relaciones.
	 */
	public NormaRelacion(String nombre, int identificador)
	{
		this.nombre=nombre;
		this.identificador=identificador;
		atributos=new Vector();
		ajenas=new Vector();
		normalizadas.add(this);
	}

	/**
	 * Takes only the name and identifier, not the attributes, so relaciones ends up holding an
	 * empty relation with the same identifier as r.
	 */
	public NormaRelacion(NormaRelacion r)
	{
		nombre=r.nombre;
		identificador=r.identificador;
		atributos=new Vector();
		ajenas=new Vector();
		relaciones.add(this);
	}

	/**
	 * Deep-copies both attribute lists into new NormaAtributo objects and registers itself in
	 * neither static list.
	 */
	public NormaRelacion(NormaRelacion r,int j)
	{
		nombre=r.nombre;
		identificador=r.identificador;
		atributos=new Vector();
		for (int i=0;i<r.numeroDeAtributos();i++) {
			NormaAtributo a =new NormaAtributo((NormaAtributo) r.VerAtributo(i));
			a.relacion=identificador;
			atributos.add(a);
		}
		ajenas=new Vector();
		for (int i=0;i<r.numeroDeAjenas();i++) {
			NormaAtributo a1=(NormaAtributo) r.VerAjena(i);
			NormaAtributo a =new NormaAtributo(a1);
			a.relacion=identificador;
			// The referencia is taken from the source attribute a1, keeping the copied key pointed
			// at the same relation.
			a.referencia=a1.referencia;
			ajenas.add(a);
		}
	}

	/**
	 * The int argument only selects this overload: empty lists and no registration in either
	 * static list.
	 */
	public NormaRelacion(String nombre, int identificador, int k)
	{
		this.nombre=nombre;
		this.identificador=identificador;
		atributos=new Vector();
		ajenas=new Vector();
	}
	
	/**
	 * Header-only copy placed in normalizadas; clonar fills its lists afterwards.
	 */
	public NormaRelacion(NormaRelacion r,boolean nada)
	{
		nombre=r.nombre;
		identificador=r.identificador;
		atributos=new Vector();
		ajenas=new Vector();
		normalizadas.add(this);
	}


	public NormaRelacion(Relacion r)
	{
		identificador=NUMIDENT+r.identificador;
		nombre=r.nombre;
		atributos=new Vector();
		for (int i=0;i<r.numeroDeAtributos();i++) {
			NormaAtributo a =new NormaAtributo((Atributo) r.VerAtributo(i));
			a.relacion=identificador;
			atributos.add(a);
		}
		ajenas=new Vector();
		for (int i=0;i<r.numeroDeAjenas();i++) {
			Atributo a1=(Atributo) r.VerAjena(i);
			NormaAtributo a =new NormaAtributo(a1);
			a.relacion=identificador;
			a.referencia=a1.referencia+NUMIDENT;		
			ajenas.add(a);
		}
		// Registered only once both lists are complete, so code reading relaciones never meets a
		// half-built copy.
		relaciones.add(this);
	}
	
	/**
	 * Moves every entry of r whose identificador equals a's into this relation, keeping each in
	 * the same kind of list it came from. The loops run backwards so removeElementAt does not
	 * shift elements that have not been visited yet.
	 */
	public void MoverAtributo(NormaRelacion r,NormaAtributo a)
	{
		for (int i=r.numeroDeAtributos()-1;i>=0;i--) {
			NormaAtributo na =(NormaAtributo) r.VerAtributo(i);
			if (na.identificador==a.identificador) {
				na.relacion=identificador;
				atributos.add(na);
				r.atributos.removeElementAt(i);
			}
		}
		for (int i=r.numeroDeAjenas()-1;i>=0;i--) {
			NormaAtributo na =(NormaAtributo) r.VerAjena(i);
			if (na.identificador==a.identificador) {
				na.relacion=identificador;
				ajenas.add(na);
				r.ajenas.removeElementAt(i);
			}
		}
	}
	
	public int numeroDeAtributos()
	{
		return atributos.size();
	}
	
	public int numeroDeAjenas()
	{
		return ajenas.size();
	}
	
	/**
	 * Removes every entry with the matching identificador from both lists, not only the first;
	 * running backwards keeps the indices valid during removal.
	 */
	public void BorrarAtributo(NormaAtributo a)
	{
		int numAtributos=atributos.size();
		for (int i=numAtributos-1;i>=0;i--)
			if (((NormaAtributo) atributos.elementAt(i)).identificador==a.identificador)
				atributos.removeElementAt(i);
		numAtributos=ajenas.size();
		for (int i=numAtributos-1;i>=0;i--)
			if (((NormaAtributo) ajenas.elementAt(i)).identificador==a.identificador)
				ajenas.removeElementAt(i);
	}

	public void BorrarAtributo(int id)
	{
		int numAtributos=atributos.size();
		for (int i=numAtributos-1;i>=0;i--)
			if (((NormaAtributo) atributos.elementAt(i)).identificador==id)
				atributos.removeElementAt(i);
		numAtributos=ajenas.size();
		for (int i=numAtributos-1;i>=0;i--)
			if (((NormaAtributo) ajenas.elementAt(i)).identificador==id)
				ajenas.removeElementAt(i);
	}
	
	public void CrearAtributo()
	{
		NormaAtributo a = new NormaAtributo();
		a.relacion=identificador;
		atributos.add(a);
	}
	
	/**
	 * ind is the zero-based number of a foreign key, where one key is a run of consecutive ajenas
	 * with the same referencia. With referencias [7,7,9] and ind 1, indices 0 and 1 form key 0; at
	 * index 2 numAjenas is 1, so that entry returns to atributos with referencia -1.
	 */
	public void BorrarAjena(int ind)
	{
		Vector s1 = new Vector();
		int numAjenas=0;
		int max = numeroDeAjenas();
		boolean encontrado=false;
		// The loop stops once encontrado is set; the branch for the last element does not set it,
		// but the loop ends there anyway.
		for(int i=0;i<max&&!encontrado;i++)
		{
			NormaAtributo a1=(NormaAtributo)VerAjena(i);
			// Looks for the referenced attribute first in relaciones, then in the first, second
			// and later normalizadas entries with that identifier, until one holds it.
			NormaRelacion rAux=(NormaRelacion)VerRelacionId(a1.referencia);
			NormaAtributo a2=(NormaAtributo)rAux.VerAtributoId(a1.identificador);
			int salta = 0;
			while(a2==null) {
				rAux=(NormaRelacion)VerRelacionId(a1.referencia,salta);
				a2=(NormaAtributo)rAux.VerAtributoId(a1.identificador);
				salta++;
			}
			// s1 collects the indices of the current run of ajenas sharing one referencia.
			s1.add(i);
			if(i+1<max)
			{
				a2=(NormaAtributo)VerAjena(i+1);
				if(a1.referencia!=a2.referencia)
				{
					if(numAjenas==ind)
					{
						// Indices are removed from highest to lowest, so the lower indices still
						// in s1 stay valid.
						for(int j=s1.size()-1;j>=0;j--)
						{				
							int indice=(int)s1.elementAt(j);
							NormaAtributo na = (NormaAtributo)ajenas.elementAt(indice);
							na.referencia=-1;
							atributos.add(na);
							ajenas.removeElementAt(indice);
						}
						encontrado=true;
					}
					numAjenas++;
					s1 = new Vector();
				}
			}else
			{
				if(numAjenas==ind)
				{
					for(int j=s1.size()-1;j>=0;j--)
					{				
						int indice=(int)s1.elementAt(j);
						NormaAtributo na = (NormaAtributo)ajenas.elementAt(indice);
						na.referencia=-1;
						atributos.add(na);
						ajenas.removeElementAt(indice);
					}
				}
				numAjenas++;
			}
		}
	}
	
	/**
	 * Turns each attribute matching a into a foreign key to ref. It takes ref's relacion as the
	 * referencia and also takes ref's identificador, so afterwards the local attribute carries the
	 * referenced attribute's identifier.
	 */
	public void CrearAjena(NormaAtributo a,NormaAtributo ref)
	{
		for (int i=atributos.size()-1;i>=0;i--)
		{
			NormaAtributo na=(NormaAtributo)atributos.elementAt(i);
			if (a.identificador==na.identificador)
			{
				na.referencia=ref.relacion;
				na.identificador=ref.identificador;
				ajenas.add(na);
				atributos.removeElementAt(i);
			}
		}
	}
	
	public void AgnadeAtributo(NormaAtributo a)
	{
		atributos.add(a);
		a.relacion=identificador;
	}
	
	public void AgnadeAjena(NormaAtributo a)
	{
		ajenas.add(a);
		a.relacion=identificador;
	}
	
	public Object VerAtributo(int indice)
	{
		return atributos.elementAt(indice);
	}

	/**
	 * Builds one horizontal row of labels: the name and "(", then the primary keys in bold (own
	 * attributes first, then ajenas), then each non-key attribute prefixed by a comma, then ")".
	 * Keys A and B with non-key C give R( A , B ,C ).
	 */
	public Container Label()
	{
		Container c = new Container();
		c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));
		JLabel label = new JLabel(nombre+"(");
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		c.add(label);
		
		// Only zero or non-zero matters: it decides whether a comma label goes before the next
		// key.
		int claves=0;
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAtributo(i);
			if (a.esClavePrimaria)
			{
				if (claves>0)
				{
					label=new JLabel(",");
					label.setFont(new Font("Tahoma", Font.PLAIN, 11));
					c.add(label);
					label=new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
				}
				else
				{
					label=new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
				}
			}
		}
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAjena(i);
			if (a.esClavePrimaria)
			{
				if (claves>0)
				{
					label=new JLabel(",");
					label.setFont(new Font("Tahoma", Font.PLAIN, 11));
					c.add(label);
					label=new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
				}
				else
				{
					label=new JLabel(a.nombre);
					label.setFont(new Font("Tahoma", Font.BOLD, 11));
					c.add(label);
					claves++;
				}
			}
		}
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAtributo(i);
			if (!a.esClavePrimaria){
				label=new JLabel(","+a.nombre);
				label.setFont(new Font("Tahoma", Font.PLAIN, 11));
				c.add(label);
			}
		}
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAjena(i);
			if (!a.esClavePrimaria){
				label=new JLabel(","+a.nombre);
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
	 * Text form in the same order as Label; key A and non-key B give "R(A: clave primaria,B)".
	 */
	public String imprime(){
	
		String s=nombre+"(";
		int claves=0;
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAtributo(i);
			if (a.esClavePrimaria)
			{
				if (claves>0)
				{
					s+=","+a.nombre+": clave primaria";
					claves++;
				}
				else
				{
					s+=a.nombre+": clave primaria";
					claves++;
				}
			}
		}
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAjena(i);
			if (a.esClavePrimaria)
			{
				if (claves>0)
				{
					s+=","+a.nombre+": clave primaria";
					claves++;
				}
				else
				{
					s+=a.nombre+": clave primaria";
					claves++;
				}
			}
		}
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAtributo(i);
			if (!a.esClavePrimaria){
				s+=","+a.nombre;
			}
		}
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a =(NormaAtributo) VerAjena(i);
			if (!a.esClavePrimaria){
				s+=","+a.nombre;
			}
		}
		s+=")";
		return s;
	}

	/**
	 * Counts keys across both lists and returns 0 for exactly one key, 1 when every attribute is a
	 * key, and -1 otherwise. For 2 keys out of 3 attributes it returns -1; a one-attribute
	 * key-only relation returns 0, because the single-key test runs first.
	 */
	public int FN2()
	{
		int claves=0;
		for (int i=0;i<numeroDeAtributos();i++)
			if (((NormaAtributo) VerAtributo(i)).esClavePrimaria) claves++;
		for (int i=0;i<numeroDeAjenas();i++)
			if (((NormaAtributo) VerAjena(i)).esClavePrimaria) claves++;
		
		if (claves==1) { return 0;} 
		if (claves==numeroDeAtributos()+numeroDeAjenas()) {return 1;}
		return -1;
	}
		
	/**
	 * Reports partial dependencies: X must be a proper subset of the key identifiers, and only the
	 * non-key members of Y, with what Y determines in turn (Determina), are kept. With keys {1,2},
	 * non-keys {3,4} and dependencies {1}->{3,5} and {3}->{4}, it adds {1}->{3,4} to problemas.
	 */
	public void FN2Dependencias()
	{
		Vector claves = new Vector();
		Vector noclaves = new Vector();
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAtributo(i);
			if (a.esClavePrimaria) claves.add(a.identificador); else noclaves.add(a.identificador);
		}	
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAjena(i);
			if (a.esClavePrimaria) claves.add(a.identificador); else noclaves.add(a.identificador);
		}	
			
		for (int i=0;i<Dependencia.dependencias.size();i++)
		{
			Dependencia d=(Dependencia)Dependencia.dependencias.elementAt(i);
			d=new Dependencia(d.X,Determina(d));
			Dependencia aux =new Dependencia(d.X,new Vector());
			// The strict size test keeps a dependency whose X is the whole key from being
			// reported; contenido alone would accept it.
			if(d.X.size()<claves.size()&&contenido(d.X,claves))
			{
				for(int j=0;j<d.Y.size();j++)
				{
					Vector aux2 = new Vector();
					aux2.add(d.Y.elementAt(j));
					if(contenido(aux2,noclaves))
					{
						aux.Y.add(aux2.elementAt(0));
					}
					
				}
				if(!aux.Y.isEmpty())
				{
					Dependencia.problemas.add(aux);
				}
			}
		}
	}
	
	/**
	 * Returns d.Y and what it determines in turn, with d.X or not, leaving d.X out: with A->C and
	 * C->D, A->C gives {C,D}. A dependency whose left side lies in d.X alone is not followed, as it
	 * is reported on its own. The scan starts again after each dependency followed.
	 */
	public Vector Determina(Dependencia d)
	{
		Vector v=new Vector(d.X);
		v.addAll(d.Y);
		for (int i=0;i<Dependencia.dependencias.size();i++)
		{
			Dependencia e=(Dependencia)Dependencia.dependencias.elementAt(i);
			if(contenido(e.X,v)&&!contenido(e.X,d.X)&&!contenido(e.Y,v))
			{
				for(int j=0;j<e.Y.size();j++) if(!v.contains(e.Y.elementAt(j))) v.add(e.Y.elementAt(j));
				i=-1;
			}
		}
		v.removeAll(d.X);
		return v;
	}

	/**
	 * True when every element of v1 equals some element of v2; an empty v1 gives true. Both
	 * vectors must hold Integer values, or the casts throw ClassCastException. Each element of v1
	 * scans all of v2.
	 */
	public boolean contenido(Vector v1, Vector v2)
	{
		for(int i=0;i<v1.size();i++)
		{
			Integer a = (Integer)v1.elementAt(i);
			boolean existe=false;
			for(int j=0;j<v2.size();j++)
			{
				Integer a2 = (Integer)v2.elementAt(j);
				if(a2==a || (a2!=null && a2.equals(a)))
					existe=true;
			}
			if(!existe)
				return false;
		}
		return true;
	}
	

	/**
	 * Returns the number of non-key attributes; 0 means every attribute is part of the key.
	 */
	public int FN3() {

		
		int claves=0;
		for (int i=0;i<numeroDeAtributos();i++)
			if (((NormaAtributo) VerAtributo(i)).esClavePrimaria) claves++;
		for (int i=0;i<numeroDeAjenas();i++)
			if (((NormaAtributo) VerAjena(i)).esClavePrimaria) claves++;

		return numeroDeAtributos()+numeroDeAjenas()-claves;
	}

	/**
	 * The local atributos hides the field and holds only identifiers. A copy of each multivalued
	 * dependency from Dependencia.dependenciasM whose X and Y both lie within this relation goes
	 * to problemas.
	 */
	public void FN4Dependencias() {

		Vector atributos = new Vector();
		for (int i=0;i<numeroDeAtributos();i++){
			NormaAtributo a=(NormaAtributo)VerAtributo(i);
			atributos.add(a.identificador);
		}
		for (int i=0;i<numeroDeAjenas();i++){
			NormaAtributo a=(NormaAtributo)VerAjena(i);
			atributos.add(a.identificador);
		}
		for(int i=0; i<Dependencia.dependenciasM.size(); i++){
				Dependencia d= (Dependencia)Dependencia.dependenciasM.elementAt(i);			
				if ( (d.X.size()<=atributos.size() && contenido(d.X, atributos))
				  && (d.Y.size()<=atributos.size() && contenido(d.Y, atributos)) ){
					Dependencia aux = new Dependencia(d.X,d.Y);
					Dependencia.problemas.add(aux);
			}
		}
	}



	
	/**
	 * Reports transitive dependencies: X made only of non-key attributes (it may be all of them,
	 * hence <=), with Y and what it determines in turn (Determina) narrowed to its non-key
	 * members, and added only when something is left.
	 */
	public void FN3Dependencias()
	{
		Vector noclaves = new Vector();
		Vector claves = new Vector();
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAtributo(i);
			if (a.esClavePrimaria) claves.add(a.identificador); else noclaves.add(a.identificador);
		}	
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAjena(i);
			if (a.esClavePrimaria) claves.add(a.identificador); else noclaves.add(a.identificador);
		}	
			
		for (int i=0;i<Dependencia.dependencias.size();i++)
		{
			Dependencia d=(Dependencia)Dependencia.dependencias.elementAt(i);
			d=new Dependencia(d.X,Determina(d));
			Dependencia aux =new Dependencia(d.X,new Vector());
			if(d.X.size()<=noclaves.size()&&contenido(d.X,noclaves))
			{
				for(int j=0;j<d.Y.size();j++)
				{
					Vector aux2 = new Vector();
					aux2.add(d.Y.elementAt(j));
					if(contenido(aux2,noclaves))
					{
						aux.Y.add(aux2.elementAt(0));
					}
					
				}
				if(!aux.Y.isEmpty())
				{
					Dependencia.problemas.add(aux);
				}
			}
		}
	}


	/**
	 * Builds the schema of the relaciones entry with this identifier and appends every dependency
	 * wholly inside it to problemas, as the shared objects and not copies. It then walks the
	 * entire problemas list backwards and removes each dependency that fits wholly inside at least
	 * one normalizadas entry with this identifier. What remains includes the dependencies that the
	 * split does not keep.
	 */
	public void FNBCPerdidas()
	{
		// Searches relaciones only, and returns null when no entry has this identifier.
		NormaRelacion o=(NormaRelacion) VerRelacionId(this.identificador);
		Vector esquema = new Vector();
		for(int i=0; i<o.numeroDeAtributos();i++)
		{
			NormaAtributo a = (NormaAtributo)o.VerAtributo(i);
			esquema.add(a.identificador);
		}
		for(int i=0; i<o.numeroDeAjenas();i++)
		{
			NormaAtributo a = (NormaAtributo)o.VerAjena(i);
			esquema.add(a.identificador);
		}
		for(int i=0;i<Dependencia.dependencias.size();i++)
		{
			Dependencia d = (Dependencia) Dependencia.dependencias.elementAt(i);
			if(contenido(d.X,esquema)&&contenido(d.Y,esquema))
			{
				Dependencia.problemas.add(d);
			}
		}
		
		for(int k=Dependencia.problemas.size()-1;k>=0;k--)
		{
			Dependencia d = (Dependencia)Dependencia.problemas.elementAt(k);
			boolean existe=false;
			for(int j=0;j<numRelaciones(this.identificador);j++)
			{
				NormaRelacion n=(NormaRelacion) VerRelacionId(this.identificador,j);
				esquema=new Vector();
				for(int i=0; i<n.numeroDeAtributos();i++)
				{
					NormaAtributo a = (NormaAtributo)n.VerAtributo(i);
					esquema.add(a.identificador);
				}
				for(int i=0; i<n.numeroDeAjenas();i++)
				{
					NormaAtributo a = (NormaAtributo)n.VerAjena(i);
					esquema.add(a.identificador);
				}
				if(contenido(d.X,esquema)&&contenido(d.Y,esquema))
				{
					existe=true;
				}
			}
			if(existe)
			{
				Dependencia.problemas.removeElementAt(k);
			}
		}

	}



	public void FNBCDependencias()
	{
		Vector noclaves = new Vector();
		Vector esquema = new Vector();
		for (int i=0;i<numeroDeAtributos();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAtributo(i);
			esquema.add(a.identificador);
			if (!a.esClavePrimaria) noclaves.add(a.identificador);
		}	
		for (int i=0;i<numeroDeAjenas();i++)
		{
			NormaAtributo a=(NormaAtributo)VerAjena(i);
			esquema.add(a.identificador);
			if (!a.esClavePrimaria) noclaves.add(a.identificador);
		}	
			
		for (int i=0;i<Dependencia.dependencias.size();i++)
		{
			Dependencia d=(Dependencia)Dependencia.dependencias.elementAt(i);
			Dependencia aux =new Dependencia(d.X,new Vector());
			if(d.X.size()<=noclaves.size()&&contenido(d.X,noclaves))
			{
				for(int j=0;j<d.Y.size();j++)
				{
					Vector aux2 = new Vector();
					aux2.add(d.Y.elementAt(j));
					if(contenido(aux2,esquema))
					{
						aux.Y.add(aux2.elementAt(0));
					}
					
				}
				if(!aux.Y.isEmpty())
				{
					Dependencia.problemas.add(aux);
				}
			}
		}
	}


	
	/**
	 * First match in atributos, then in ajenas, or null; VerAtributoIdT and VerAtributoIdJ search
	 * only one of the two lists.
	 */
	public Object VerAtributoId(int identificador)
	{
		for (int i=0;i<atributos.size();i++)
		{
			NormaAtributo a = (NormaAtributo)atributos.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
		for (int i=0;i<ajenas.size();i++)
		{
			NormaAtributo a = (NormaAtributo)ajenas.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
		return null;
	}

	public Object VerAtributoIdT(int identificador)
	{
		for (int i=0;i<atributos.size();i++)
		{
			NormaAtributo a = (NormaAtributo)atributos.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
		return null;
	}

	public Object VerAtributoIdJ(int identificador)
	{
		for (int i=0;i<ajenas.size();i++)
		{
			NormaAtributo a = (NormaAtributo)ajenas.elementAt(i);
			if (a.identificador==identificador)
				return a;
		}
			
		return null;
	}
	
	public Object VerAjena(int indice)
	{
		return ajenas.elementAt(indice);
	}


	/**
	 * v must hold Integer identifiers, which are unboxed for the comparison.
	 */
	public boolean Existe(Vector v)
	{
		for(int i=0;i<v.size();i++)
		{
			if(this.identificador==(int)v.elementAt(i))
				return true;
		}
		return false;
	}
	
	/**
	 * True as soon as one ajena references a relation identifier missing from v; a relation
	 * without ajenas gives false.
	 */
	public boolean Depende(Vector v)
	{
		for(int j=0;j<this.numeroDeAjenas();j++)
		{
			int id = ((Atributo)this.VerAjena(j)).referencia;
			boolean noEsta = true;
			for(int i=0;i<v.size();i++)
			{
				if(id==(int)v.elementAt(i))
					noEsta=false;
			}
			if(noEsta)
				return true;
		}
		return false;
	}
	
	/**
	 * Keeps each dependency for which every ajena's existe reports it in d.X or d.Y. With no
	 * ajenas, every dependency is kept.
	 */
	public Vector ClavesCandidatas()
	{
		Vector v = new Vector();
		
		for(int j=0;j<Dependencia.dependencias.size();j++)
		{
			Dependencia d = (Dependencia)Dependencia.dependencias.elementAt(j);
			boolean falta=false;
			
			for(int i=0;i<this.numeroDeAjenas();i++)
			{
				NormaAtributo a = (NormaAtributo)this.VerAjena(i);
				if(!a.existe(d.X) && !a.existe(d.Y))
					falta=true;
			}

			if(!falta)
				v.add(d);
		}
		
		return v;
	}
	
	
	public static void BorrarTodos()
	{
		relaciones=new Vector();
	}

	public static void BorrarNormalizados()
	{
		normalizadas = new Vector();
	}
	
	public static int numeroDeRelaciones()
	{
		return relaciones.size();
	}	
	
	public static Object VerRelacion(int indice)
	{
		return relaciones.elementAt(indice);
	}
	
	public static int numeroDeNormalizadas()
	{
		return normalizadas.size();
	}
	public static Object VerNormalizada(int indice)
	{
		return normalizadas.elementAt(indice);
	}

	/**
	 * Searches relaciones only and returns the first match or null; the two-argument overload
	 * searches normalizadas instead.
	 */
	public static Object VerRelacionId(int identificador)
	{
		for (int indice=0;indice<relaciones.size();indice++)
		{
			if (((NormaRelacion) VerRelacion(indice)).identificador==identificador)
				return (relaciones.elementAt(indice));			
		}
		return null;
	}

	/**
	 * Removes only the first matching entry of normalizadas and reports whether one was found.
	 */
	public static boolean BorrarNormalizadaId(int identificador) 
	{
		for (int indice=0;indice<normalizadas.size();indice++)
		{
			if (((NormaRelacion) VerNormalizada(indice)).identificador==identificador)
			{
				normalizadas.removeElementAt(indice);
				return true;
			}
		}
		return false;
	}
	
	public static void BorrarRelacion(int i)
	{
		relaciones.removeElementAt(i);
	}
	
	/**
	 * Returns the salta-th (zero-based) normalizadas entry with this identifier: salta 1 skips the
	 * first match and returns the second, and null comes back if there are fewer matches.
	 */
	public static Object VerRelacionId(int identificador,int salta)
	{
		for (int indice=0;indice<normalizadas.size();indice++)
		{
			if (((NormaRelacion) VerNormalizada(indice)).identificador==identificador)
			{
				if(salta==0)
					return (normalizadas.elementAt(indice));	
				salta--;
			}							
		}
		return null;
	}

	public static int numRelaciones(int identificador){
		int cuenta=0;
		for (int indice=0;indice<normalizadas.size();indice++){
			if (((NormaRelacion) VerNormalizada(indice)).identificador==identificador){
				cuenta++;
			}							
		}
		return cuenta;
	}

	/**
	 * An empty normalizadas makes removeElementAt(-1) throw ArrayIndexOutOfBoundsException.
	 */
	public static void BorrarUltima()
	{
		int i = normalizadas.size();
		normalizadas.removeElementAt(i-1);
	}
	
	/**
	 * Removes the last num entries, starting from the end; num larger than the size throws.
	 */
	public static void BorrarUltima(int num)
	{
		int j = normalizadas.size();
		for(int i=1;i<=num;i++)
		{
			normalizadas.removeElementAt(j-i);
		}
	}

	/**
	 * The boolean constructor adds each header to the fresh normalizadas. The attribute objects
	 * are then shared rather than copied, so field changes show in both lists, while membership in
	 * each list is kept apart.
	 */
	public static void clonar (){	
		normalizadas= new Vector();
		for (int i=0;i<relaciones.size();i++){
	           NormaRelacion r = (NormaRelacion) relaciones.elementAt(i);
			NormaRelacion rn= new NormaRelacion(r,true);
			for (int j=0;j<r.numeroDeAtributos();j++){
				NormaAtributo a = (NormaAtributo) r.VerAtributo(j);
				rn.atributos.add(a);
			}
			for (int j=0;j<r.numeroDeAjenas();j++){
				NormaAtributo a = (NormaAtributo) r.VerAjena(j);
				rn.ajenas.add(a);
			}
		}
	}

	/**
	 * Both lists, and the attributes that name the dependencies, are reset before conversion, as
	 * CargarEsquema does. The Relacion constructor adds itself to relaciones, so its result is not
	 * kept. The dependencies load after the relations exist.
	 */
	public static void CargarNormaRelaciones() {
		relaciones= new Vector();
		normalizadas=new Vector();
		NormaAtributo.atributos=new Vector();
		
		for (int i=0;i<Relacion.numeroDeRelaciones();i++){
			Relacion r = (Relacion)Relacion.VerRelacion(i);
			new NormaRelacion(r);
		}
		Dependencia.CargarDependencias(); 	
	}
	
	/**
	 * Merges nr2 into nr1. nr2's attributes move to nr1, and other relations' ajenas that pointed
	 * at nr2 are redirected to nr1. nr2's ajenas are copied except those pointing at nr1, and
	 * nr1's ajenas that pointed at nr2 are dropped. nr1 is renamed "A_B", and every relaciones
	 * entry with nr2's identifier is removed.
	 */
	public static void Fusionar(NormaRelacion nr1,NormaRelacion nr2)
	{
		for (int i=0;i<nr2.numeroDeAtributos();i++)
		{
			NormaAtributo a1 = (NormaAtributo)nr2.VerAtributo(i);
			a1.relacion=nr1.identificador;
			nr1.atributos.add(a1);
		}
		for(int j=0;j<relaciones.size();j++)
		{
			NormaRelacion r = (NormaRelacion)relaciones.elementAt(j);
			if((r.identificador!=nr1.identificador)&&(r.identificador!=nr2.identificador))
			{
				for(int k=0;k<r.numeroDeAjenas();k++)
				{
					NormaAtributo a2 = (NormaAtributo)r.VerAjena(k);
					if(a2.referencia==nr2.identificador)
					{
						a2.referencia=nr1.identificador;
					}
				}
			}
		}
		for (int i=0;i<nr2.numeroDeAjenas();i++)
		{
			NormaAtributo a1 = (NormaAtributo)nr2.VerAjena(i);
			// Ajenas of nr2 that point at nr1 are skipped, since after the merge they would point
			// at their own relation.
			if (a1.referencia!=nr1.identificador){
				a1.relacion=nr1.identificador;
				nr1.ajenas.add(a1);
			}
		}
		// Runs backwards because entries are removed while iterating.
		for (int i=nr1.numeroDeAjenas()-1;i>=0;i--) {
			NormaAtributo a1 = (NormaAtributo)nr1.VerAjena(i);
			if(a1.referencia==nr2.identificador){
				nr1.ajenas.removeElementAt(i);
			}
		}
		nr1.nombre=nr1.nombre+"_"+nr2.nombre;
		NormaAtributo.BorraAtributos(nr2);
		for(int i=relaciones.size()-1;i>=0;i--)
		{
			NormaRelacion r = (NormaRelacion)relaciones.elementAt(i);
			if(r.identificador==nr2.identificador)
				relaciones.removeElementAt(i);
		}
	}
	
	/**
	 * Removes normalizadas entries that have no own attributes and whose ajenas form one run with
	 * a single referencia; the count rises each time the referencia changes. Referencias [5,5]
	 * give 1 and the entry is removed; [5,6] or [5,6,5] are kept. Entries without ajenas count 0
	 * and stay.
	 */
	public static void BorrarRedundancias() {
		String s="";
		for (int i=normalizadas.size()-1;i>=0;i--)	{
			NormaRelacion r=(NormaRelacion) normalizadas.elementAt(i);
			if (r.numeroDeAtributos()==0) { 
				int cuenta=0;
				int ref=-100000;
				for (int j=0;j<r.numeroDeAjenas();j++) {
					NormaAtributo a= (NormaAtributo) r.VerAjena(j);	
					if (a.referencia!=ref) {
						cuenta++;
						ref=a.referencia;
					}
				}
				if (cuenta==1) {
					s=r.nombre;
					normalizadas.removeElementAt(i);
				}
			}
		}
		for (int i=normalizadas.size()-1;i>=0;i--) {
			NormaRelacion r=(NormaRelacion) normalizadas.elementAt(i);
			// s holds only the name of the last entry removed above, which is the lowest index
			// because the scan runs backwards, so only that relation's "1" variant is renamed.
			if (r.nombre.equalsIgnoreCase(s+"1")) {
				r.nombre=s;
			}
		}
	}
	
	/**
	 * Removes the last normalizadas entry and puts it in place of the first earlier entry with the
	 * same name, returning true. If no name matches, the removed entry is dropped and false is
	 * returned. An empty list throws.
	 */
	public static boolean ReponerUltima()
	{
		int i = normalizadas.size();
		NormaRelacion nr=(NormaRelacion)normalizadas.elementAt(i-1);
		normalizadas.removeElementAt(i-1);	
		for (int j=0;j<normalizadas.size();j++) {
			NormaRelacion s = (NormaRelacion)normalizadas.elementAt(j);
			if (nr.nombre.equals(s.nombre)){
				normalizadas.removeElementAt(j);
				normalizadas.add(j,nr);
				return (true);
			}
		}
		return(false);
	}
}

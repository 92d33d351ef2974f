/*
 * Holds every node of the three diagram editors (ER, star schema and UML class diagrams) and the
 * shared static lists that make up each open model. Almost every method, static or not, checks
 * GUIPaneles.panelSeleccionado (3 ER, 1 star, 2 UML; 0 is also read as ER by some lookups) to
 * choose which static list to use and which of the three identifier fields to compare, so callers
 * must select the right panel before calling. Connectors live in Conector, ConectorEstrella and
 * ConectorUML and point to figures by identifier. Figura therefore finds its edges by scanning
 * those global connector lists, and finds the figure at the other end through VerFiguraId. Each
 * instance also carries per-table column lists for the star model (keys, data, degenerate
 * dimensions, plain elements) and attribute and method lists for UML classes. Static routines
 * convert a whole ER diagram into UML and back, and snapshot state for undo and redo through
 * UndoRedoManager.
 */
package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIPaneles;

import java.awt.Point;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

import ventanas.VCrearCorrespondenciaFigura;
import ventanas.VPrincipal;

/**
 * Instances are Serializable, but the static model lists are not part of any instance's serialized
 * form, so saving and loading them is handled outside this object's serialization.
 */
public class Figura implements Serializable{

	private static final long serialVersionUID = 1L;

//constantes
	public final static int ENTIDAD_FUERTE=0;
	/**
	 * Figure kinds 0 to 13 stored in tipo. The constructors, tipo(), CambiarTipo and the
	 * conversion routines switch on these values, so renumbering them changes which icon and which
	 * label a saved figure gets.
	 */
	public final static int ENTIDAD_DEBIL=1;
	public final static int ATRIBUTO=2;
	public final static int ATRIBUTO_MULTIVALUADO=3;
	public final static int RELACION_FUERTE=4;
	public final static int RELACION_DEBIL=5;
	public final static int CONECTOR=6;
	public final static int CONECTOR_OPCIONAL=7;
	public final static int GENERALIZACION=8;
	public final static int AGREGACION=9;
	public final static int TABLA_HECHOS=10;
	public final static int TABLA_DIMENSIONES=11;
	public final static int CLASE=12;
	public final static int N_ARIA=13;
	
	/**
	 * The numbering carries on from N_ARIA, so these values stay distinct from the figure kinds.
	 */
	public final static int CON_GENERALIZACION=14;
	public final static int CON_CUALIFICADOR=15;
	public final static int CON_UML=16;
	public final static int CON_RAYAS=17;
	
	/**
	 * Generalization constraint codes kept in clase. convertirERAUML reads them as a bit pattern:
	 * an odd value means complete and a value of 1 or less means overlapping, so 1 gives complete
	 * overlapping and 2 gives incomplete disjoint.
	 */
	public final static int SOLAPAMIENTO_PARCIAL = 0;
	public final static int SOLAPAMIENTO_TOTAL = 1;
	public final static int EXCLUSION_PARCIAL = 2;
	public final static int EXCLUSION_TOTAL = 3;

//vector donde se guardan las figuras
//se crea un vector para ER, otro para Estrella y otro para UML
	protected static Vector figurasER = new Vector();
	/**
	 * One static list per editor, shared by all instances. BorrarTodos and the setters replace
	 * these references with new Vectors, so code that kept an old reference will no longer see the
	 * live model.
	 */
	protected static Vector figurasEstrella = new Vector();
	protected static Vector figurasUML = new Vector();

//vectores auxiliares que indican si hay estados para deshacer/rehacer
	public static Vector figurasAntER = null;
	/**
	 * This file only ever assigns these an empty Vector or null. Whether each one is null is what
	 * marks undo or redo as available for a panel, and Clonar, Deshacer and Repetir keep them in
	 * step with UndoRedoManager.
	 */
	public static Vector figurasAntEstrella = null;
	public static Vector figurasPosER = null;
	public static Vector figurasPosEstrella = null;
	public static Vector figurasPosUML = null;
	public static Vector figurasAntUML = null;

	
//vector donde se guardan las restricciones entre atributos
	protected static Vector restricciones = new Vector();

//propiedades generales de cada figura
	public int identificador;
	/**
	 * Each editor numbers its figures on its own. The constructors fill only the field that
	 * matches the current panel, and identificador() returns the one for the selected panel, so a
	 * star or UML figure keeps identificador at 0.
	 */
	public int identificadorEstrella;
	public int identificadorUML;
	/**
	 * Figure kind, one of the constants 0 to 13.
	 */
	public int tipo;
	/**
	 * Means different things by kind. On a generalization it is the orientation 1 to 4 read by
	 * EsSubtipo, EsSupertipo and supertipo. On an aggregation it is the identifier of the
	 * aggregated relationship, as BorraFiguraId and convertirERAUML use it.
	 */
	public int dependencia;
	/**
	 * Hit testing, overlap checks and bounding boxes all compute the edges as x plus or minus
	 * ancho/2, using integer division.
	 */
	public int x, y;//x e y corresponden al centro de la figura
	/**
	 * AsignarTamagno briefly uses these two fields to hold the right and bottom edge coordinates
	 * before turning them back into a size.
	 */
	public int ancho, alto;
	/**
	 * On generalizations this holds one of the constraint codes 0 to 3 defined above.
	 */
	public int clase;	
	/**
	 * A boxed Boolean that the constructors always set to false. Conditions such as f.esClave
	 * unbox it, so it must not be left null on objects built some other way.
	 */
	public Boolean esClave;	
	/**
	 * Index into the icon table of VPrincipal.Notacion_2. The reading constructors start it at -1
	 * and the kind switch then overwrites it; icono() may swap it for another index depending on
	 * the notation.
	 */
	public int icono;
	public String nombre;
	public String aux;
	public String dominio;
	public String descripcion;
	/**
	 * Each element is a Vector of Integer attribute identifiers that forms one candidate key.
	 * esAlternativa, Dependencias and eliminarCandidata read it.
	 */
	public Vector candidatas; //vector con "vectores de atributos", que representan a una clave candidata en caso de que sea una entidad fuerte etc
	/**
	 * Kept so a derived attribute survives conversion: convertirERAUML writes it as a leading
	 * slash on the UML name.
	 */
	public Boolean derivado;//Si es true, el elemento es "/" en el UML (para en el momento de cambios de notacion se pueda mantener)
	/**
	 * Kept by hand: the conversion methods set it when they create a primary key and clear it when
	 * one is removed or demoted.
	 */
	public Boolean hayClavePrimaria;
//Listas guardadas en Figura solo si es de modelo Estrella
	private Vector listaDatos;
	/**
	 * AnyadirClave keeps this list ordered with primary keys (type 0) first, then primary-foreign
	 * keys (type 2), then foreign keys (type 1).
	 */
	private Vector listaClaves;
	private Vector listaDD;
	/**
	 * Holds plain String names. numeroElementos, existeNombreEnTablaEstrella and
	 * comprobarListaElementos check it for null before use.
	 */
	private Vector listaElementos;
	
//Listas guardadas en Figura solo si es de modelo UML---
	private Vector listaAtributos;
	/**
	 * Holds MetodoUML objects that are matched by name when looked up or removed.
	 */
	private Vector listaMetodos;
//----------------------------------------------

	
//lista con los identificadores de los conectores que pertenecen a una exclusion
	private Vector vectoresExclusion;
	
	/**
	 * UML display flags that only the cambiar methods below change.
	 */
	private boolean ocultarAtributos;
	private boolean mostrarSoloNombre;
//traducciones del esquema conceptual
	public Map<String, Map<String,String>> traduccionesEsquema;	
	
//Boolean para permitir definicion en las propiedades
	public boolean conformada=false;
	
//Nombre del grupo de conformada
	public String grupoConformada="";

	// Nombre local en el DataMart; si no es null ni vacio sustituye a nombre (ver nombreEfectivo)
	public String nombreLocalEnDataMart = null;

	// true (por defecto) = la entidad se exporta como vista; false = como tabla local
	public boolean exportarComoVista = true;

	// Marca la tabla de hechos nucleo (CORE)
	public boolean isCoreFactTable = false;

	// número de tablas de hechos custom del grupo CORE
	public int numCustomFactTables = 0;

	// -1 = visible en todas las subpáginas
	// -2 = visible solo en las subpáginas de subpaginasVisibles
	// otro valor = visible solo en esa subpágina (0=principal, N=subpágina N)
	public int subpaginaAsignada = PanelDeEstrella.subpaginaActual;
	// Posiciones por subpágina: la posición principal está en x,y; las otras se guardan aquí
	public HashMap<Integer, Point> posicionesPorSubpagina = new HashMap<Integer, Point>();
	// Nombre de cada subpágina
	public HashMap<Integer, String> nombresSubpaginas = new HashMap<Integer, String>();

	// Subpáginas donde es visible si subpaginaAsignada == -2
	public HashSet<Integer> subpaginasVisibles = new HashSet<Integer>();

	/**
	 * Checks the figure's assigned subpage against the one being shown. An assignment of -1 always
	 * shows the figure. An assignment of -2 shows it only on the pages listed in
	 * subpaginasVisibles; if that set is null the check falls through to the direct comparison,
	 * and since -2 never equals a page number the figure is hidden. Any other value must equal the
	 * current page exactly. Example: a figure assigned to 3 is visible on page 3 and hidden on
	 * pages 0 and 2.
	 */
	public boolean esVisibleEnSubpagina(int subpaginaActual){
		if(subpaginaAsignada == -1) return true;
		if(subpaginaAsignada == -2 && subpaginasVisibles != null){
			return subpaginasVisibles.contains(subpaginaActual);
		}
		if(subpaginaActual == 0) return subpaginaAsignada == 0;
		return subpaginaAsignada == subpaginaActual;
	}


	/**
	 * Builds a new figure for the panel that is selected now and gives it the smallest identifier
	 * not already used in that panel's list. The same list must not change before AgnadeFigura
	 * adds the figure, or two figures can end up with the same id.
	 */
	public Figura(int tipoF, int px, int py, String nom){
		// On a subpage greater than zero the figure is pinned to that subpage rather than made
		// visible everywhere.
		if(PanelDeEstrella.subpaginaActual > 0){
			this.subpaginaAsignada = PanelDeEstrella.subpaginaActual;
		}
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			if(figurasER.isEmpty()) identificador=0;
			else{
				// The value -1 marks that no gap has been found yet.
				identificador=-1;
				// Tries every candidate 0 to size-1 against every stored id, which is quadratic in
				// the list size. Example: with ids {0,1,3} the value 2 is free and is taken.
				for(int i=0;i<figurasER.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasER.size();j++){
						Figura f= (Figura) figurasER.elementAt(j);
						if(f.identificador == i) existe=true;
					}
					// Only the first gap found is kept, so the lowest free value wins.
					if(!existe && identificador==-1) identificador=i;
				}
				// No gap means the ids are exactly 0 to n-1, so the new figure takes n. Example:
				// ids {0,1,2} give 3.
				if(identificador==-1) identificador=figurasER.size();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			if(figurasEstrella.isEmpty()) identificadorEstrella=0;
			else{
				identificadorEstrella=-1;
				for(int i=0;i<figurasEstrella.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasEstrella.size();j++){
						Figura f= (Figura) figurasEstrella.elementAt(j);
						if(f.identificadorEstrella == i) existe=true;
					}
					if(!existe && identificadorEstrella==-1) identificadorEstrella=i;
				}
				if(identificadorEstrella==-1) identificadorEstrella=figurasEstrella.size();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			if(figurasUML.isEmpty()) identificadorUML=0;
			else{
				identificadorUML=-1;
				for(int i=0;i<figurasUML.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasUML.size();j++){
						Figura f= (Figura) figurasUML.elementAt(j);
						if(f.identificadorUML == i) existe=true;
					}
					if(!existe && identificadorUML==-1) identificadorUML=i;
				}
				if(identificadorUML==-1) identificadorUML=figurasUML.size();
			}
		}
		tipo=tipoF;
		dependencia=0;//solo relevante para generalizacion
		x=px;
		y=py;
		esClave=false;
		nombre=nom;
		clase=0;
		derivado=false;
		dominio="";
		candidatas = new Vector();
		listaDatos= new Vector();
		listaClaves= new Vector();
		listaAtributos = new Vector();
		listaElementos=new Vector();
		listaMetodos = new Vector();
		vectoresExclusion = new Vector();
		listaDD=new Vector();
		hayClavePrimaria=false;
		this.ocultarAtributos=false;
		this.mostrarSoloNombre=false;
		conformada=false;
		grupoConformada="";
		// Maps the kind to an icon index. Connectors and aggregations have no icon here and keep
		// the default of 0.
		switch(tipo){
		case ENTIDAD_FUERTE:icono=0;break;
		case ENTIDAD_DEBIL:icono=1;break;
		case ATRIBUTO:icono=8;break;
		case ATRIBUTO_MULTIVALUADO:icono=9;break;
		case RELACION_FUERTE:icono=2;break;
		case RELACION_DEBIL:icono=3;break;
		case CONECTOR:break;
		case CONECTOR_OPCIONAL:break;
		case GENERALIZACION: icono=10; dependencia=1;break;
		case AGREGACION:break;
		case TABLA_HECHOS:icono=16;break;
		case TABLA_DIMENSIONES:icono=17;break;
		case CLASE: icono=18; break;
		case N_ARIA: icono=19; break;
		}
		// The size comes from the icon that icono() picks for the current notation, so the
		// notation icons must already be loaded when a figure is built.
		ancho=icono().ancho;
		alto=icono().alto;
	}//Creador figura con nombre

	/**
	 * Same as the constructor above, but the flag chooses the ER or UML numbering without looking
	 * at the selected panel. The conversion routines use it to build figures for the target model.
	 * The figure still goes into whichever list AgnadeFigura picks from the current panel.
	 */
	public Figura(int tipoF, int px, int py, String nom, boolean ER){
		if(ER){
			if(figurasER.isEmpty()) identificador=0;
			else{
				identificador=-1;
				for(int i=0;i<figurasER.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasER.size();j++){
						Figura f= (Figura) figurasER.elementAt(j);
						if(f.identificador == i) existe=true;
					}
					if(!existe && identificador==-1) identificador=i;
				}
				if(identificador==-1) identificador=figurasER.size();
			}
		}
		else if(!ER){
			if(figurasUML.isEmpty()) identificadorUML=0;
			else{
				identificadorUML=-1;
				for(int i=0;i<figurasUML.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasUML.size();j++){
						Figura f= (Figura) figurasUML.elementAt(j);
						if(f.identificadorUML == i) existe=true;
					}
					if(!existe && identificadorUML==-1) identificadorUML=i;
				}
				if(identificadorUML==-1) identificadorUML=figurasUML.size();
			}
		}
		tipo=tipoF;
		dependencia=0;//solo relevante para generalizacion
		x=px;
		y=py;
		esClave=false;
		nombre=nom;
		clase=0;
		derivado=false;
		dominio="";
		candidatas = new Vector();
		listaDatos= new Vector();
		listaElementos=new Vector();
		listaClaves= new Vector();
		listaAtributos = new Vector();
		listaMetodos = new Vector();
		listaDD=new Vector();
		vectoresExclusion = new Vector();
		hayClavePrimaria=false;
		this.ocultarAtributos=false;
		this.mostrarSoloNombre=false;
		// The same kind-to-icon table as the other constructors; none of the constructors share
		// code, so a change to it must be copied to each one.
		switch(tipo){
		case ENTIDAD_FUERTE:icono=0;break;
		case ENTIDAD_DEBIL:icono=1;break;
		case ATRIBUTO:icono=8;break;
		case ATRIBUTO_MULTIVALUADO:icono=9;break;
		case RELACION_FUERTE:icono=2;break;
		case RELACION_DEBIL:icono=3;break;
		case CONECTOR:break;
		case CONECTOR_OPCIONAL:break;
		case GENERALIZACION: icono=10; dependencia=1;break;
		case AGREGACION:break;
			case TABLA_HECHOS:icono=16;break;
			case TABLA_DIMENSIONES:icono=17;break;
			case CLASE: icono=18; break;
			case N_ARIA: icono=19; break;
		}
		ancho=icono().ancho;
		alto=icono().alto;
	}//Creador figura con nombre	

	//Creador por defecto
	public Figura(int tipoF, int px, int py){
		// Default constructor used by the editors. It picks a free identifier as above and builds
		// the default name from a localized prefix followed by that identifier, so the first new
		// entity in an empty ER list gets the prefix plus 0.
		tipo=tipoF;
		dependencia=0;//solo relevante para generalizacion
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			if(figurasER.isEmpty()) identificador=0;
			else{
				identificador=-1;
				for(int i=0;i<figurasER.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasER.size();j++){
						Figura f= (Figura) figurasER.elementAt(j);
						if(f.identificador == i) existe=true;
					}
					if(!existe && identificador==-1) identificador=i;
				}
				if(identificador==-1) identificador=figurasER.size();
			}
			switch(tipo){
			case ENTIDAD_FUERTE:icono=0;nombre=Messages.get("figura.lbl.entidad_default") + identificador;break;
			case ENTIDAD_DEBIL:icono=1;nombre=Messages.get("figura.lbl.ent_debil_default") + identificador;break;
			case ATRIBUTO:icono=8;nombre=Messages.get("figura.lbl.atributo_default") + identificador;break;
			case ATRIBUTO_MULTIVALUADO:icono=9;nombre=Messages.get("figura.lbl.multivaluado_default") + identificador;break;
			case RELACION_FUERTE:icono=2;nombre=Messages.get("figura.lbl.interrelacion_default") + identificador;break;
			case RELACION_DEBIL:icono=3;nombre=Messages.get("figura.lbl.int_debil_default") + identificador;break;
			// Generalizations get an empty name and orientation 1. NombreRepetido skips
			// generalizations, so several empty names are accepted.
			case GENERALIZACION: icono=10;nombre="";dependencia=1;break;
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			if(figurasEstrella.isEmpty()) identificadorEstrella=0;
			else{
				identificadorEstrella=-1;
				for(int i=0;i<figurasEstrella.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasEstrella.size();j++){
						Figura f= (Figura) figurasEstrella.elementAt(j);
						if(f.identificadorEstrella == i) existe=true;
					}
					if(!existe && identificadorEstrella==-1) identificadorEstrella=i;
				}
				if(identificadorEstrella==-1) identificadorEstrella=figurasEstrella.size();
			}
			// In the star panel only fact and dimension tables get a default name and icon.
			switch(tipo){
			case TABLA_HECHOS:icono=16;nombre=Messages.get("figura.lbl.tabla_hechos_default") + identificadorEstrella;break;
			case TABLA_DIMENSIONES:icono=17;nombre=Messages.get("figura.lbl.tabla_dimension_default") + identificadorEstrella;break;
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			if(figurasUML.isEmpty()) identificadorUML=0;
			else{
				identificadorUML=-1;
				for(int i=0;i<figurasUML.size();i++){
					boolean existe=false;
					for(int j=0;j<figurasUML.size();j++){
						Figura f= (Figura) figurasUML.elementAt(j);
						if(f.identificadorUML == i) existe=true;
					}
					if(!existe && identificadorUML==-1) identificadorUML=i;
				}
				if(identificadorUML==-1) identificadorUML=figurasUML.size();
			}
			switch(tipo){
			case CLASE: icono=18;nombre=Messages.get("figura.lbl.clase_default") + identificadorUML;break;
			case N_ARIA: icono=19;nombre=Messages.get("figura.lbl.naria_default") + identificadorUML;break;
			}
		}
		x=px;
		y=py;
		derivado=false;
		esClave=false;
		clase=0;
		dominio="";
		candidatas = new Vector();
		listaDatos= new Vector();
		listaElementos=new Vector();
		listaClaves= new Vector();
		listaAtributos = new Vector();
		listaMetodos = new Vector();
		listaDD=new Vector();
		vectoresExclusion = new Vector();
		hayClavePrimaria=false;
		this.ocultarAtributos=false;
		this.mostrarSoloNombre=false;
		//Auxiliar UML
		if(icono()!=null){
			ancho=icono().ancho;
			alto=icono().alto;
		}
	}//Creador por defecto

	//Creador para la lectura desde fichero/portapapeles
	public Figura(int tipoF){
		// Builds a bare figure for the file and clipboard loaders. No identifier field is assigned
		// (all stay 0) and x,y are -1, so the caller must set the id and position before the
		// figure is added or looked up by id.
		tipo=tipoF;
		dependencia=0;//solo relevante para generalizacion
		x=-1;
		y=-1;
		nombre="";		
		esClave=false;
		derivado=false;
		clase=0;
		// Reset to -1 first so that a kind missing from the switch keeps an index that matches no
		// known icon.
		icono=-1;
		dominio="";
		candidatas = new Vector();
		listaDatos= new Vector();
		listaElementos=new Vector();
		listaClaves= new Vector();
		listaAtributos = new Vector();
		listaMetodos = new Vector();
		listaDD=new Vector();
		hayClavePrimaria=false;
		vectoresExclusion = new Vector();
		this.ocultarAtributos=false;
		this.mostrarSoloNombre=false;
		//todos los iconos
		switch(tipo){
		case ENTIDAD_FUERTE:icono=0;break;
		case ENTIDAD_DEBIL:icono=1;break;
		case ATRIBUTO:icono=8;break;
		case ATRIBUTO_MULTIVALUADO:icono=9;break;
		case RELACION_FUERTE:icono=2;break;
		case RELACION_DEBIL:icono=3;break;
		case CONECTOR:break;
		case CONECTOR_OPCIONAL:break;
		case GENERALIZACION: icono=10; dependencia=1;break;
		case AGREGACION: break;
		case TABLA_HECHOS:icono=16;break;
		case TABLA_DIMENSIONES:icono=17;break;
		case CLASE: icono=18; break;
		case N_ARIA: icono=19; break;
		}
		if(icono()!=null){
			ancho=icono().ancho;
			alto=icono().alto;
		}
	}//Creador para la lectura desde fichero/portapapeles	

	//Creador para la lectura desde fichero/portapapeles
	public Figura(int tipoF, String n){
		// Same as the bare reading constructor, but it also takes the name.
		tipo=tipoF;
		dependencia=0;//solo relevante para generalizacion
		x=-1;
		y=-1;
		nombre=n;		
		esClave=false;
		derivado=false;
		clase=0;
		icono=-1;
		dominio="";
		candidatas = new Vector();
		listaDatos= new Vector();
		listaElementos=new Vector();
		listaClaves= new Vector();
		listaAtributos = new Vector();
		listaMetodos = new Vector();
		listaDD=new Vector();
		hayClavePrimaria=false;
		vectoresExclusion = new Vector();
		this.ocultarAtributos=false;
		this.mostrarSoloNombre=false;
		//todos los iconos
		switch(tipo){
		case ENTIDAD_FUERTE:icono=0;break;
		case ENTIDAD_DEBIL:icono=1;break;
		case ATRIBUTO:icono=8;break;
		case ATRIBUTO_MULTIVALUADO:icono=9;break;
		case RELACION_FUERTE:icono=2;break;
		case RELACION_DEBIL:icono=3;break;
		case CONECTOR:break;
		case CONECTOR_OPCIONAL:break;
		case GENERALIZACION: icono=10; dependencia=1;break;
		case AGREGACION:break;
		case TABLA_HECHOS:icono=16;break;
		case TABLA_DIMENSIONES:icono=17;break;
		case CLASE: icono=18; break;
		case N_ARIA: icono=19; break;
		}
		if(icono()!=null){
			ancho=icono().ancho;
			alto=icono().alto;
		}
	}//Creador con nombre para la lectura desde fichero/portapapeles	
//Metodo para buscar el tipo de figura
	public String tipo(){
		switch(tipo){
		case ENTIDAD_FUERTE:return Messages.get("figura.lbl.tipo_entidad");
		case ENTIDAD_DEBIL:return Messages.get("figura.lbl.tipo_entidad");
		case ATRIBUTO:return Messages.get("figura.lbl.tipo_atributo");
		case ATRIBUTO_MULTIVALUADO:return Messages.get("figura.lbl.tipo_atributo");
		case RELACION_FUERTE:return Messages.get("figura.lbl.tipo_interrelacion");
		case RELACION_DEBIL:return Messages.get("figura.lbl.tipo_interrelacion");
		case GENERALIZACION:return Messages.get("figura.lbl.tipo_gen");
		case TABLA_HECHOS:return Messages.get("figura.lbl.tipo_tabla");
		case TABLA_DIMENSIONES:return Messages.get("figura.lbl.tipo_tabla");
		case CLASE: return Messages.get("figura.lbl.tipo_clase");
		case N_ARIA: return Messages.get("figura.lbl.tipo_naria");
		}
		return "";
	}
//metodo para obtener el icono segun la notacion (normal u orientada)
	public Icono icono(){		
		if(icono==3 && VPrincipal.Notacion_2.identificadoraOrientada) return VPrincipal.Notacion_2.icono(4);
		else if(icono>=4 && icono<=7 && !VPrincipal.Notacion_2.identificadoraOrientada) return VPrincipal.Notacion_2.icono(3);
		else if(icono==14 && VPrincipal.Notacion_2.generalizacionOrientada) return VPrincipal.Notacion_2.icono(10);
		else if(icono>=10 && icono<=13 && !VPrincipal.Notacion_2.generalizacionOrientada) return VPrincipal.Notacion_2.icono(14);
		else return VPrincipal.Notacion_2.icono(icono);
	}

//metodo para obtener el area que usa la figura junto con el atributos cercanos (incluidos) para 
//dibujar el contorno punteado
	public Rectangulo AreaDibujo(){
		Rectangulo r=new Rectangulo(x-ancho/2, y-alto/2, x+ancho/2, y+alto/2);
		if(tipo==ENTIDAD_FUERTE || tipo==ENTIDAD_DEBIL){
			for(int i=0;i<numeroDeConectores();i++){
				Conector c=(Conector) VerConector(i);
				Figura f=(Figura) VerFiguraId(c.destino);
				if(f.tipo==ATRIBUTO || f.tipo==ATRIBUTO_MULTIVALUADO){
					if(f.x-f.ancho/2 < r.ox) r.ox=f.x-f.ancho/2;
					if(f.y-f.alto/2 < r.oy) r.oy=f.y-f.alto/2;
					if(f.x+f.ancho/2 > r.dx) r.dx=f.x+f.ancho/2;
					if(f.y+f.alto/2 > r.dy) r.dy=f.y+f.alto/2;
				}				
			}	
		}
		else if((tipo==RELACION_FUERTE) || (tipo==RELACION_DEBIL)){
			for(int i=0;i<numeroDeConectores();i++){
				Conector c=(Conector) VerConector(i);
				Figura f=(Figura) VerFiguraId(c.origen);
				if(f.tipo==ENTIDAD_FUERTE || f.tipo==ENTIDAD_DEBIL){
					Rectangulo rAux=f.AreaDibujoClave();//rectangulo con las dimensiones que hace falta incluir
					if(rAux.ox < r.ox) r.ox=rAux.ox;
					if(rAux.oy < r.oy) r.oy=rAux.oy;
					if(rAux.dx > r.dx) r.dx=rAux.dx;
					if(rAux.dy > r.dy) r.dy=rAux.dy;
				}				
			}			
		}
		else if(tipo==GENERALIZACION){
			for(int i=0;i<numeroDeConectores();i++){
				Conector c=(Conector) VerConector(i);
				Figura f=(Figura) VerFiguraId(c.origen);
				Rectangulo rAux=f.AreaDibujoClave();//rectangulo con las dimensiones que hace falta incluir
				if(rAux.ox < r.ox) r.ox=rAux.ox;
				if(rAux.oy < r.oy) r.oy=rAux.oy;
				if(rAux.dx > r.dx) r.dx=rAux.dx;
				if(rAux.dy > r.dy) r.dy=rAux.dy;
			}
		}
		return r;
	}
	
//metodo para obtener el area que incluye los atributos clave de una entidad, que es lo 
// que se pinta en las entidades d√©biles
	public Rectangulo AreaDibujoClave(){
		Rectangulo r=new Rectangulo(x-ancho/2, y-alto/2, x+ancho/2, y+alto/2);
		if(tipo==ENTIDAD_FUERTE || tipo==ENTIDAD_DEBIL){
			for(int i=0;i<numeroDeConectores();i++){
				Conector c=(Conector) VerConector(i);
				Figura f=(Figura) VerFiguraId(c.destino);
				if(f.tipo==ATRIBUTO && f.esClave){
					if(f.x-f.ancho/2 < r.ox) r.ox=f.x-f.ancho/2;
					if(f.y-f.alto/2 < r.oy) r.oy=f.y-f.alto/2;
					if(f.x+f.ancho/2 > r.dx) r.dx=f.x+f.ancho/2;
					if(f.y+f.alto/2 > r.dy) r.dy=f.y+f.alto/2;
				}				
			}	
		}
		return r;
	}
// método para comprobar si el atributo pertenece a alguna clave candidata de una entidad, y por lo tanto tendrá
	//que ser dibujado más pequeño
	public boolean esAlternativa(){
		if(tipo==ATRIBUTO){
			for(int i=0;i<numeroDeConectoresER();i++){
				Conector c=(Conector) VerConectorER(i);
				Figura f=(Figura) VerFiguraId(c.origen,true);
				if(f.tipo==ENTIDAD_FUERTE || f.tipo==ENTIDAD_DEBIL){
					for(int j=0;j<f.candidatas.size();j++){
						Vector clave=(Vector) f.candidatas.elementAt(j);
						for(int k=0;k<clave.size();k++){
							int aux=(Integer) clave.elementAt(k);
							if(aux==this.identificador) return true;
						}
					}
				}
			}
		}
		return false;
	}

//metodo para ver si la figura se ha pinchado en el raton
	public boolean estaSeleccionada(int x, int y){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			int moverX=(int) (PanelDeDibujo.movidoX * PanelDeDibujo.zoom);
			int moverY=(int) (PanelDeDibujo.movidoY * PanelDeDibujo.zoom);
			return (x+moverX)/PanelDeDibujo.zoom >= this.x-(ancho/2) && (x+moverX)/PanelDeDibujo.zoom <= this.x+(ancho/2) && (y+moverY)/PanelDeDibujo.zoom >= this.y-(alto/2) && (y+moverY)/PanelDeDibujo.zoom <= this.y+(alto/2);
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			int moverX=(int) (PanelDeEstrella.movidoX * PanelDeEstrella.zoom);
			int moverY=(int) (PanelDeEstrella.movidoY * PanelDeEstrella.zoom);
			return (x+moverX)/PanelDeEstrella.zoom >= this.x-(ancho/2) && (x+moverX)/PanelDeEstrella.zoom <= this.x+(ancho/2) && (y+moverY)/PanelDeEstrella.zoom >= this.y-(alto/2) && (y+moverY)/PanelDeEstrella.zoom <= this.y+(alto/2);
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			int moverX=(int) (PanelDeUML.movidoX * PanelDeUML.zoom);
			int moverY=(int) (PanelDeUML.movidoY * PanelDeUML.zoom);
			return (x+moverX)/PanelDeUML.zoom >= this.x-(ancho/2) && (x+moverX)/PanelDeUML.zoom <= this.x+(ancho/2) && (y+moverY)/PanelDeUML.zoom >= this.y-(alto/2) && (y+moverY)/PanelDeUML.zoom <= this.y+(alto/2);
		}
		return false;
	}
	
//método para ver si un atributo de una entidad fuerte o débil toca una generalizacion
	public boolean participaEnGeneralizacion(){
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.destino);
			if(f. tipo==GENERALIZACION) return true;
		}
		return false;
	}
	
//metodo para saber si las coordenadas pinchadas son de un subtipo
	public boolean EsSubtipo(int x, int y){
		switch(dependencia){
		case 1: return y>this.y;
		case 2: return x<this.x;	
		case 3: return y<this.y;
		case 4: return x>this.x;
		}
		return false;
	}
	
//metodo para saber si las coordenadas pinchadas son de un supertipo
		public boolean EsSupertipo(int x, int y){
			switch(dependencia){
			case 1: return y<=this.y;
			case 2: return x>=this.x;	
			case 3: return y>=this.y;
			case 4: return x<=this.x;
			}
			return false;
		}

//metodo para saber que entidad es el supertipo
	public Figura EsSupertipo(){
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.destino);
			if(f. tipo==GENERALIZACION){
				switch(f.dependencia){
				case 1: if(y<=f.y) return f; break;
				case 2: if(x>=f.x) return f; break;
				case 3: if(y>=f.y) return f; break;
				case 4: if(x<=f.x) return f; break;
				}
			}
		}
		return null;
	}
	
//metodo para saber que entidad es el subtipo
	public Figura EsSubtipo(){
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.destino);
			if(f. tipo==GENERALIZACION){
				switch(f.dependencia){
				case 1: if(y>f.y) return f.supertipo(); break;
				case 2: if(x<f.x) return f.supertipo(); break;
				case 3: if(y<f.y) return f.supertipo(); break;
				case 4: if(x>f.x) return f.supertipo(); break;
				}
			}
		}
		return null;
	}
	
//metodo para saber que entidad es el supertipo
	public Figura supertipo(){
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.origen);
			switch(dependencia){
			case 1: if(y>f.y) return f; break;
			case 2: if(x<f.x) return f; break;
			case 3: if(y<f.y) return f; break;
			case 4: if(x>f.x) return f; break;
			}
		}
		return null;
	}

//método que devuelve true si en un subtipo hay alguna clave
	public boolean claveEnSubtipo(){
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.origen);
			if(EsSubtipo(f.x,f.y)){
				for(int j=0;j<f.numeroDeConectores();j++){
					c=(Conector) f.VerConector(j);
					Figura fAux=(Figura) VerFiguraId(c.destino);
					if(fAux.tipo==ATRIBUTO && fAux.esClave) return true;
				}
			}
			
		}
		return false;
	}

//metodo para colocar una figura como supertipo de la generalizacion
	public void HacerSupertipo(Figura gen){
		int diff=50;
		switch(gen.dependencia){
		case 1: x=gen.x;y=gen.y-gen.alto/2-alto/2-diff;break;
		case 2: x=gen.x+gen.ancho/2+ancho/2+diff;y=gen.y;break;	
		case 3: x=gen.x; y=gen.y+gen.alto/2+alto/2+diff;break;
		case 4: x=gen.x-gen.ancho/2-ancho/2-diff;y=gen.y;break;
		}
	}
	
//metodo para reorganizar una entidad y todos sus supertipos	
	public void HacerSupertipoUnico(Figura gen){			
		int diff=15;
		int px=0;
		int py=0;
		//se coloca abajo la entidad que se selecciona
		switch(gen.dependencia){
			case 1: px=gen.x-250; py=gen.y+gen.alto+50;break;
			case 2: px=gen.x-gen.ancho-50; py=gen.y-150;break;	
			case 3: px=gen.x-250; py=gen.y-gen.alto-50;break;
			case 4: px=gen.x+gen.ancho+50; py=gen.y-150;break;
		}
		for(int i=0;i<gen.numeroDeConectores();i++){
			Conector c=(Conector) gen.VerConector(i);
			Figura f=(Figura) VerFiguraId(c.origen);
			// Each figure is moved forward by half its size, placed, then moved on by the other
			// half plus the gap, so neighbours never overlap whatever their sizes.
			if(gen.EsSupertipo(f.x, f.y) && f.identificador!=identificador){//si es supertipo lo coloco, y sigo colocando
				switch(gen.dependencia){
				case 1:
					px+=f.ancho/2;
					f.x=px;
					f.y=py;
					px+=f.ancho/2+diff;
				break;
				case 2:
					py+=f.alto/2;
					f.x=px;
					f.y=py;
					py+=f.alto/2+diff;
				break;
				case 3:
					px+=f.ancho/2; 
					f.x=px;
					f.y=py;
					px+=f.ancho/2+diff;
				break;
				case 4: 
					py+=f.alto/2; 
					f.x=px;
					f.y=py;
					py+=f.alto/2+diff;
				break;
				}
				
			}
			else if(f.identificador==identificador){//si es la propia entidad, se coloca como supertipo
				f.HacerSupertipo(gen);
			}
		}
		
	}

//metodo para obtener el número de conectores que salen de la figura
	public int numeroDeConectores(){
		int numConectores=0;
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador) numConectores++;
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			for(int i=0;i<ConectorEstrella.numeroDeConectores();i++){
				ConectorEstrella c=(ConectorEstrella) ConectorEstrella.VerConector(i);
				if(c.origen()==this.identificadorEstrella || c.destino()==this.identificadorEstrella) numConectores++;
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			for(int i=0;i<ConectorUML.numeroDeConectores();i++){
				ConectorUML c=(ConectorUML) ConectorUML.VerConector(i);
				if(c.origen()==this.identificadorUML || c.destino()==this.identificadorUML) numConectores++;
			}
		}
		return numConectores;
	}
	
//metodo para obtener el numero de conectores ER que salen de la figura
	public int numeroDeConectoresER(){
		int numConectores=0;
		for(int i=0;i<Conector.numeroDeConectores();i++){
			Conector c=(Conector) Conector.VerConector(i);
			if(c.origen==this.identificador || c.destino==this.identificador) numConectores++;
		}
		return numConectores;
	}
	
//método para obtener el numero de conectores UML que salen de la figura
	public int numeroDeConectoresUML(){
		int numConectores=0;
		for(int i=0;i<ConectorUML.numeroDeConectores();i++){
			ConectorUML c=(ConectorUML) ConectorUML.VerConector(i);
			if(c.origen()==this.identificadorUML || c.destino()==this.identificadorUML) numConectores++;
		}
		return numConectores;		
	}
//metodo para ver el conector de la figura
		public Object VerConector(int indice){
			int numConectores=0;
			if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){
				for(int i=0;i<Conector.numeroDeConectores();i++){
					Conector c=(Conector) Conector.VerConector(i);
					if(c.origen==this.identificador || c.destino==this.identificador){
						if(numConectores==indice) return c;
						numConectores++;
					}
				}
			}
			else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
				for(int i=0;i<ConectorEstrella.numeroDeConectores();i++){
					ConectorEstrella c=(ConectorEstrella) ConectorEstrella.VerConector(i);
					if(c.origen()==this.identificadorEstrella || c.destino()==this.identificadorEstrella){
						if(numConectores==indice) return c;
						numConectores++;
					}
				}
			}
			return null;
		}
		
//metodo para ver el conector ER de la figura
		public Object VerConectorER(int indice){
			int numConectores=0;
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador){
					if(numConectores==indice) return c;
					numConectores++;
				}
			}
			return null;
		}
		
//metodo para ver el conector UML de la figura
		public Object VerConectorUML(int indice){
			int numConectores=0;
			for(int i=0;i<ConectorUML.numeroDeConectores();i++){
				ConectorUML c=(ConectorUML) ConectorUML.VerConector(i);
				if(c.origen()==this.identificadorUML || c.destino()==this.identificadorUML){
					if(numConectores==indice) return c;
					numConectores++;
				}
			}
			return null;			
		}
//metodo para cambiar las cardinalidades de posicion cuando se cambia notacion
		public void MoverCardinalidades(){
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador){
					Figura f=(Figura) VerFiguraId(c.destino);
					if(f.tipo!=ATRIBUTO && f.tipo!=ATRIBUTO_MULTIVALUADO) c.ObtenerCoordenadas(false);
				}
			}		
		}
		
//metodo para comprobar si el conector sale al supertipo
		public boolean FlechaCorrecta(){
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador){
					Figura f=(Figura) VerFiguraId(c.origen);
					if(f.tipo==ENTIDAD_FUERTE){
						if(dependencia==1){
							if(f.y<y) return true;
						}
						if(dependencia==2){
							if(f.y>y) return true;
						}
						if(dependencia==3){
							if(f.x<x) return true;
						}
						if(dependencia==4){
							if(f.x>x) return true;
						}
					}
				}
			}
			return false;		
		}
		
//metodo para devolver los valores de dependencia que son correctos, por si la flecha está enganchada al reves
		public Vector DependenciaCorrecta(){
			Vector v=new Vector();
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador){
					Figura f=(Figura) VerFiguraId(c.origen);
					if(f.tipo==ENTIDAD_FUERTE){
						if(f.y<y) v.add(1);
						if(f.y>y) v.add(2);
						if(f.x<x) v.add(3);
						if(f.x>x) v.add(4);
						
					}
				}
			}
			return v;		
		}
		
//metodo para recolocar los circulos de los conectores opcionales de los atributos
		public void MoverCirculosOpcionales(){
			for(int i=0;i<Conector.numeroDeConectores();i++){
				Conector c=(Conector) Conector.VerConector(i);
				if(c.origen==this.identificador || c.destino==this.identificador){
					Figura f=(Figura) VerFiguraId(c.destino);
					if(f.tipo==ATRIBUTO || f.tipo==ATRIBUTO_MULTIVALUADO) c.PosConectorOpcional();
				}
			}		
		}
//metodo para cambiar el tipo de la figura
	public void CambiarTipo(int t){
		tipo=t;		
		dependencia=0;
		switch(tipo){
		case ENTIDAD_FUERTE:icono=0;break;
		case ENTIDAD_DEBIL:icono=1;break;
		case ATRIBUTO:icono=8;break;
		case ATRIBUTO_MULTIVALUADO:icono=9;break;
		case RELACION_FUERTE:icono=2;break;
		case RELACION_DEBIL:icono=3;break;
		case TABLA_HECHOS:icono=16;break;
		case TABLA_DIMENSIONES:icono=17;break;
		case CLASE: break;
		case N_ARIA: break;
		}		
	}

//metodo para obtener el tamaño de cualquier lista(se dice el tamaño de forma genérica para no crear vectores o listas
	public static int tamagnoLista(Vector v){
		return v.size();
	}

	//metodo para actualizar todos los datos que contengan un dominio determinado
	public static void ActualizaDominio(String domAnt, String domAct){
		for(int i=0;i<figurasER.size();i++){
		Figura f=(Figura) figurasER.elementAt(i);

			if(f.dominio!=null && f.dominio.equals(domAnt)) f.dominio=domAct;
		}
		// Tambien actualizar dominios en los documentos ER
		if(DocumentTabPanel.panelER!=null)
			for(ERDocumentState ers : DocumentTabPanel.panelER.getERStates()){
				if(ers.getFigurasER()!=null)
					for(int i=0;i<ers.getFigurasER().size();i++){
						Figura f=(Figura) ers.getFigurasER().elementAt(i);
						if(f.dominio!=null && f.dominio.equals(domAnt)) f.dominio=domAct;
					}
			}
		// Written once as a Consumer so the same update runs on the global star list and on each
		// document's list. A null list is skipped.
		Consumer<Vector> aplicarAEstrella = vectorFiguras -> {
			if(vectorFiguras == null) return;
			for(int i=0;i<vectorFiguras.size();i++){
				Figura fig=(Figura) vectorFiguras.elementAt(i);

				if(fig.listaClaves != null){
					for(int j=0; j < fig.listaClaves.size();j++){
						Clave c=(Clave) fig.listaClaves.elementAt(j);
						if(c.dominio()!=null && c.dominio().equals(domAnt)) c.cambiarDominio(domAct);
					}
				}
				if(fig.listaDD != null){
					for(int j=0; j < fig.listaDD.size();j++){
						DimensionDegenerada dd=(DimensionDegenerada) fig.listaDD.elementAt(j);
						if(dd.dominio()!=null && dd.dominio().equals(domAnt)) dd.actualizarDominio(domAct);
					}
				}
				if(fig.listaDatos != null){
					for(int j=0; j< fig.listaDatos.size();j++){
						Dato d=(Dato) fig.listaDatos.elementAt(j);
						if(d.dominio()!=null && d.dominio().equals(domAnt)) d.actualizarDominio(domAct);
					}
				}
			}
		};

		aplicarAEstrella.accept(figurasEstrella);

		// Tambien actualizar dominios en todas las estrellas de documento
		if(DocumentTabPanel.panelEstrella!=null)
			for(EstrellaDocumentState es : DocumentTabPanel.panelEstrella.getEstrellaStates())
				aplicarAEstrella.accept(es.figurasEstrella);


		for(int i=0;i<figurasUML.size();i++){
			Figura f=(Figura) figurasUML.elementAt(i);
			if(f.listaAtributos != null){
				for(int j=0;j<f.listaAtributos.size();j++){
					AtributoUML a=(AtributoUML) f.listaAtributos.elementAt(j);
					if(a.dominio()!=null && a.dominio().equals(domAnt)) a.cambiarDominio(domAct);
				}
			}
			if(f.listaMetodos != null){
				for(int j=0;j<f.listaMetodos.size();j++){
					MetodoUML m=(MetodoUML) f.listaMetodos.elementAt(j);
					if(m.dominioRetorno()!=null && m.dominioRetorno().equals(domAnt)) m.cambiarDominioRetorno(domAct);
					// The check on the parameter count only avoids starting an empty loop.
					if(m.NumeroParametros()>0){
						for(int k=0;k<m.NumeroParametros();k++){
							ParametroUML p=(ParametroUML) m.VerParametro(k);
							if(p.dominio()!=null && p.dominio().equals(domAnt)) p.cambiarDominio(domAct);
						}
					}
				}
			}
		}

		// Actualizar dominios en el ConformedDimensionRegistry
		ConformedDimensionRegistry.ActualizarDominio(domAnt, domAct);

		if(GUIPaneles.PEstrella!=null) GUIPaneles.PEstrella.repaint();
		if(GUIPaneles.PDiagrama!=null) GUIPaneles.PDiagrama.repaint();
		if(GUIPaneles.PUML!=null) GUIPaneles.PUML.repaint();
	}
	
//metodo para obtener el tamagno por defecto de la figura	
	public void TamagnoDefecto(){
		int ancho=this.ancho;
		int alto=this.alto;
		this.ancho=icono().ancho;
		this.alto=icono().alto;
		ancho=this.ancho-ancho;
		alto=this.alto-alto;
		int numConectores=numeroDeConectores();
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			if(ancho>0){
				for(int i=0;i<numConectores;i++){
					Conector c=(Conector) VerConector(i);
					Figura f;
					// The neighbour is whichever end of the connector is not this figure.
					if(c.origen==identificador) f=(Figura) VerFiguraId(c.destino);
					else f=(Figura) VerFiguraId(c.origen);
					if(f.x<x){
						if(f.Solapamiento(this)) f.x-=ancho/2;
					}
					else{
						if(f.Solapamiento(this)) f.x+=ancho/2;	
					}
				}
			}
			if(alto>0){
				for(int i=0;i<numConectores;i++){
					Conector c=(Conector) VerConector(i);
					Figura f;
					if(c.origen==identificador) f=(Figura) VerFiguraId(c.destino);
					else f=(Figura) VerFiguraId(c.origen);
					if(f.y<y){
						if(f.Solapamiento(this)) f.y-=alto/2;	
					}
					else{
						if(f.Solapamiento(this)) f.y+=alto/2;	
					}
				}
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			if(ancho>0){
				for(int i=0;i<numConectores;i++){
					ConectorEstrella c=(ConectorEstrella) VerConector(i);
					Figura f;
					if(c.origen()==identificadorEstrella) f=(Figura) VerFiguraId(c.destino());
					else f=(Figura) VerFiguraId(c.origen());
					if(f.x<x){	
					if(f.Solapamiento(this)) f.x-=ancho/2;
					}
					else{
						if(f.Solapamiento(this)) f.x+=ancho/2;	
					}
				}
			}
			if(alto>0){
				for(int i=0;i<numConectores;i++){
					ConectorEstrella c=(ConectorEstrella) VerConector(i);
					Figura f;
					if(c.origen()==identificadorEstrella) f=(Figura) VerFiguraId(c.destino());
					else f=(Figura) VerFiguraId(c.origen());
					if(f.y<y){
						if(f.Solapamiento(this)) f.y-=alto/2;	
					}
					else{
						if(f.Solapamiento(this)) f.y+=alto/2;	
					}
				}
			}
		}
		
	}
	
//metodo para comprobar si dos figuras se solapan
	public boolean Solapamiento(Figura f){
		int xo1=x-ancho/2;
		int yo1=y-alto/2;
		int xd1=x+ancho/2;
		int yd1=y+alto/2;
		int xo2=f.x-f.ancho/2;
		int yo2=f.y-f.alto/2;
		int xd2=f.x+f.ancho/2;
		int yd2=f.y+f.alto/2;
		if(yd2<yo1 || yd1<yo2) return false;
		if(xd2<xo1 || xd1<xo2) return false;
		return true;
	}
	
//metodo para obtener el numero de atributos que salen de la figura
	public int numeroDeAtributos(){
		int num=0;
		for(int i=0;i<numeroDeConectores();i++){
			Conector c=(Conector) VerConector(i);
			Figura f=(Figura) VerFiguraId(c.destino);
			if(f.tipo==ATRIBUTO) num++;
		}
		return num;
	}	

//metodo para asignar el tamaño de una entidad con todos sus atributos
	public void AsignarTamagno(){
		Figura rel=(Figura) VerFiguraId(dependencia);
		x=rel.x-rel.ancho/2;
		y=rel.y-rel.alto/2;
		ancho=rel.x+rel.ancho/2;
		alto=rel.y+rel.alto/2;
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			for(int i=0;i<rel.numeroDeConectores();i++){
				Conector c=(Conector) rel.VerConector(i);
				Figura f=(Figura) VerFiguraId(c.origen);
				if(f.tipo==ENTIDAD_FUERTE  || f.tipo==ENTIDAD_DEBIL){
					if(f.x-f.ancho/2<x) x=f.x-f.ancho/2;
					if(f.y-f.alto/2<y) y=f.y-f.alto/2;
					if(f.x+f.ancho/2>ancho) ancho=f.x+f.ancho/2;
					if(f.y+f.alto/2>alto) alto=f.y+f.alto/2;
				}
			}	
		}
		ancho-=x;
		alto-=y;
		x+=ancho/2;
		y+=alto/2;
		ancho+=20;
		alto+=20;
	}	

//metodo para agnadir una figura
	public static void AgnadeFigura(int tipoF, int px, int py, String nom){
		AgnadeFigura(new Figura(tipoF, px, py, nom));	
	}
	public static void AgnadeFigura(int tipoF, int px, int py){
		AgnadeFigura(new Figura(tipoF, px, py));
	}
	/**
	 * Rejects a figure whose name is already taken in the current panel and returns false;
	 * NombreRepetido has already shown its own dialog by then. Otherwise appends to the list of
	 * the current panel, which must be the panel the figure was numbered for.
	 */
	public static boolean AgnadeFigura(Figura f){
		if(f.NombreRepetido(f.nombre)){
			return false;
		}
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			figurasER.add(f);
			return true;
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			figurasEstrella.add(f);
			return true;
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			figurasUML.add(f);
			return true;
		}
		return false;
	}

//metodo para borrar la figura que se pase el identificador	
	public static void BorraFiguraId(int identificador){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
		int i;
		int ind=Conector.numeroDeConectores();//primero borro los conectores que salen de esta figura
		Figura f1;
		Figura f2;
		// Connectors are walked from the end so that removing one does not shift the indices still
		// to be visited.
		while(ind>0){
			ind--;
			if(((Conector) Conector.VerConector(ind)).origen==identificador || ((Conector) Conector.VerConector(ind)).destino==identificador){
				// With the preference off, only the connectors are removed and the figures at the
				// far end stay.
				if(VPrincipal.Preferencias.eliminarRelacionados){
					if(((Conector) Conector.VerConector(ind)).origen==identificador){
						f1=(Figura) VerFiguraId(((Conector) Conector.VerConector(ind)).origen);
						f2=(Figura) VerFiguraId(((Conector) Conector.VerConector(ind)).destino);						
					} 
					else{
						f1=(Figura) VerFiguraId(((Conector) Conector.VerConector(ind)).destino);
						f2=(Figura) VerFiguraId(((Conector) Conector.VerConector(ind)).origen);
					}					
					// f2 is the far end. An attribute is deleted along with the connector; a
					// relationship is deleted through a recursive call, which also removes the
					// connector it shares with this figure and its other connectors, so ind is
					// brought back within the list.
					if(f2.tipo==ATRIBUTO || f2.tipo==ATRIBUTO_MULTIVALUADO){
			//si son atributos tambien elimino el atributo
						Conector.BorraConector(ind);
						i=figurasER.size();
						while(i>0){
									i--;
									if(((Figura) VerFigura(i)).identificador==f2.identificador){
										figurasER.removeElementAt(i);
									}
								}
					}
					else if(f2.tipo==RELACION_FUERTE || f2.tipo==RELACION_DEBIL){
			//si son relaciones las borro con todo su contenido
						BorraFiguraId(f2.identificador);
						ind=Math.min(ind,Conector.numeroDeConectores());
					}
					else{
						Conector.BorraConector(ind);
					}
				}
				else{
					Conector.BorraConector(ind);
				}
			}	
		}
		//borro su agregación si la tiene
		f1 = (Figura)VerFiguraId(identificador);
		// Aggregations point to the relationship they wrap through dependencia, so deleting a
		// relationship also removes any aggregation over it and every connector that aggregation
		// has.
		if(f1.tipoFigura() == Figura.RELACION_FUERTE || f1.tipoFigura() == Figura.RELACION_DEBIL){
			i = figurasER.size();
			while(i>0){
				i--;
				Figura f = (Figura)VerFigura(i);
				if(f.tipoFigura() == Figura.AGREGACION && f.dependencia  == identificador){
					//borro los conectores de la agregación
					ind=Conector.numeroDeConectores();
					while(ind>0){
						ind--;
						if(((Conector) Conector.VerConector(ind)).origen==f.identificador || ((Conector) Conector.VerConector(ind)).destino==f.identificador){
							Conector.BorraConector(ind);
						}
					}
					//borro la agregación
					figurasER.removeElementAt(i);	
				}
			}		
		}
		//despues borro la propia figura
		i=figurasER.size();
		while(i>0){
			i--;
			if(((Figura) VerFigura(i)).identificador==identificador){
				// The figure's dependency entries are cleared before it is removed from the list.
				Dependencia.borraDependencias(identificador);
				figurasER.removeElementAt(i);
			}
		}
	}
	else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
		int i;
		int ind=ConectorEstrella.numeroDeConectores();//primero borro los conectores que salen de esta figura
		while(ind>0){
			ind--;
			
			if(((ConectorEstrella) ConectorEstrella.VerConector(ind)).origen()==identificador || ((ConectorEstrella) ConectorEstrella.VerConector(ind)).destino()==identificador){
				ConectorEstrella.BorraConector(ind);
			}	
		}
		//despues borro la propia figura
		i=figurasEstrella.size();
		while(i>0){
			i--;
			if(((Figura) VerFigura(i)).identificadorEstrella==identificador){
				// Restrictions held by other tables that point at this table's keys are undone
				// first, which may demote their foreign keys to data.
				EliminarDependenciasClaves((Figura) VerFigura(i));
				figurasEstrella.removeElementAt(i);
			}
		}
	}
	else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
		int i;
		int ind=ConectorUML.numeroDeConectores();//primero borro los conectores que salen de esta figura
		while(ind>0){
			ind--;
			if(((ConectorUML) ConectorUML.VerConector(ind)).origen()==identificador || ((ConectorUML) ConectorUML.VerConector(ind)).destino()==identificador){
				ConectorUML.BorraConector(ind);
			}	
		}
		//despues borro la propia figura
		i=figurasUML.size();
		while(i>0){
			i--;
			if(((Figura) VerFigura(i)).identificadorUML==identificador){
				figurasUML.removeElementAt(i);
			}
		}
	}	
}

//metodo para devolver el numero de figuras
	public static int numeroDeFiguras(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo) return figurasER.size();
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella) return figurasEstrella.size();
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML) return figurasUML.size();
		return -1;
	}
	
//metodo para eliminar las dependencias de clave que llegan a otras figuras (con el tema
//de las restricciones y correspondencia entre atributos).
	public static void EliminarDependenciasClaves(Figura f){
		for(int i=0;i<f.listaClaves.size();i++){
			Clave c = (Clave) f.listaClaves.elementAt(i);
			if(c.restriccionesSize()!=0){
			//obtengo las restricciones y me voy quitando cada dependencia
				for(int j=0;j<c.restriccionesSize();j++){
					Restriccion r=(Restriccion) c.restriccionAt(j);
					// r.id() is read as the identifier of the current panel, so this only finds
					// the other table when the star panel is selected.
					Figura figAux=(Figura) VerFiguraId(r.id());
					if(figAux!=null){
						Clave cAux=figAux.VerClaveNombre(r.nombre());
						if(cAux!=null){
							cAux.eliminarRestriccion(f, c);
							if(c.tipo()==Clave.CLAVE_PRIMARIA){
								figAux.convertirClaveADato(cAux);
							}
						}
					}
				}
				c.eliminarTodasLasRestriciones();
			}
		}
	}

//metodo para ver la figura que se pase el indice
	public static Object VerFigura(int indice){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla) return figurasER.elementAt(indice);
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella) return figurasEstrella.elementAt(indice);
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML) return figurasUML.elementAt(indice);
		return null;
	}
	
//metodo para ver la figura que se pase el identificador	
		public static Object VerFiguraId(int identificador){
			if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){
			int indice=figurasER.size();
				while(indice>0){
					indice--;
					if(((Figura) VerFigura(indice)).identificador()==identificador) return figurasER.elementAt(indice);
				}
			}
			else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			int	indice=figurasEstrella.size();
				while(indice>0){
					indice--;
					if(((Figura) VerFigura(indice)).identificador()==identificador) return figurasEstrella.elementAt(indice);
				}
			}
			else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			int	indice=figurasUML.size();
				while(indice>0){
					indice--;
					if(((Figura) VerFigura(indice)).identificador()==identificador) return figurasUML.elementAt(indice);
				}
			}
			return null;
		}	
	/**
	 * Compares the ER or UML id field directly, so it does not depend on the selected panel; the
	 * conversion routines rely on that.
	 */
	public static Object VerFiguraId(int identificador, boolean ER){
			if(ER){
				int indice=figurasER.size();
				while(indice>0){
					indice--;
					if(((Figura) figurasER.elementAt(indice)).identificador==identificador) return figurasER.elementAt(indice);
				}
			}
			else{
				int	indice=figurasUML.size();
				while(indice>0){
					indice--;
					if(((Figura) figurasUML.elementAt(indice)).identificadorUML==identificador) return figurasUML.elementAt(indice);
				}
			}
			return null;
		}	

//metodo para ver la figura que se pase el nombre
	public static Object VerFiguraNom(String n){
		int	indice;
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			indice=figurasER.size();
			while(indice>0){
				indice--;
				if(((Figura) VerFigura(indice)).nombre.equals(n)) return figurasER.elementAt(indice);
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			indice=figurasEstrella.size();
			while(indice>0){
				indice--;
				if(((Figura) VerFigura(indice)).nombre.equals(n)) return figurasEstrella.elementAt(indice);
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			indice=figurasUML.size();
			while(indice>0){
				indice--;
				if(((Figura) VerFigura(indice)).nombre.equals(n)) return figurasUML.elementAt(indice);
			}
		}
		return null;
	}
	
	public static Object VerFiguraNom(String n, boolean ER){
		int	indice;
		if(ER){
			indice=figurasER.size();
			while(indice>0){
				indice--;
				if(((Figura) figurasER.elementAt(indice)).nombre.equals(n)) return figurasER.elementAt(indice);
			}
		}
		else{
			indice=figurasUML.size();
			while(indice>0){
				indice--;
				if(((Figura) figurasUML.elementAt(indice)).nombre.equals(n)) return figurasUML.elementAt(indice);
			}
		}
		return null;
	}
//metodo para borrar las figuras
	public static void BorrarTodos(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			figurasER=new Vector();
			figurasAntER=null;
			figurasPosER=null;
			restricciones=new Vector();
			Dependencia.dependenciasER=new Vector();
			Dependencia.dependenciasMER=new Vector();
			UndoRedoManager.clear(UndoRedoManager.PANEL_MODELO);
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			figurasEstrella=new Vector();
			figurasAntEstrella=null;
			figurasPosEstrella=null;
			UndoRedoManager.clear(UndoRedoManager.PANEL_ESTRELLA);
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			figurasUML=new Vector();
			figurasAntUML=null;
			figurasPosUML=null;
			UndoRedoManager.clear(UndoRedoManager.PANEL_UML);
		}
	}

//metodo para evitar que exista otra entidad con nombre repetido
	public boolean NombreRepetido(String nombre){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){
			for(int i=0;i<figurasER.size();i++){
				Figura f=(Figura) figurasER.elementAt(i);
				if(f.tipo!=GENERALIZACION && f.tipo!=ATRIBUTO && nombre.equals(f.nombre) && this.identificador!=f.identificador){
					JOptionPane.showMessageDialog(null, Messages.get("figura.msg.error_mismo_nombre"),Messages.get("figura.titulo.error"),JOptionPane.ERROR_MESSAGE);
					return true;
				}
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			for(int i=0;i<figurasEstrella.size();i++){
				Figura f=(Figura) figurasEstrella.elementAt(i);
				if(nombre.equals(f.nombre) && this.identificadorEstrella!=f.identificadorEstrella){
					JOptionPane.showMessageDialog(null, Messages.get("figura.msg.error_mismo_nombre"),Messages.get("figura.titulo.error"),JOptionPane.ERROR_MESSAGE);
					return true;
				}
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			for(int i=0;i<figurasUML.size();i++){
				Figura f=(Figura) figurasUML.elementAt(i);
				if(nombre.equals(f.nombre) && this.identificadorUML!=f.identificadorUML){
					JOptionPane.showMessageDialog(null, Messages.get("figura.msg.error_mismo_nombre"),Messages.get("figura.titulo.error"),JOptionPane.ERROR_MESSAGE);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Silent ER-only check with the same rules as above. The conversion routines use it to decide
	 * whether to reuse an existing figure of the same name.
	 */
	public boolean NombreRepetidoER(String nombre){
			for(int i=0;i<figurasER.size();i++){
				Figura f=(Figura) figurasER.elementAt(i);
				if(f.tipo!=GENERALIZACION && f.tipo!=ATRIBUTO && nombre.equals(f.nombre) && this.identificador!=f.identificador){
					return true;
				}
			}
		return false;
	}

//metodo para obtener las restricciones
	public static int NumeroDeRestricciones(){
		return restricciones.size();
	}
//metodo para agnadir las restricciones
	public static void AgnadirRestriccion(String s){
		restricciones.add(s);
	}
//metodo para obtener las restricciones
	public static Object VerRestriccion(int i){
		return restricciones.elementAt(i);
	}
//metodo para borrar las restricciones
	public static void BorrarRestriccion(int i){
		restricciones.removeElementAt(i);
	}
	
	//METODOS PARA ATRIBUTOS UML----
	
	//metodo para obtener el atributo i del vector de atributos
	public Object verAtributoUML(int i){
		return listaAtributos.elementAt(i);
	}
	
	//metodo para ver si existe el atributo con un nombre en la lista de atributos
	public boolean estaEnAtributos(String n){
		for(int i=0;i<listaAtributos.size();i++){
			AtributoUML a=(AtributoUML) listaAtributos.elementAt(i);
			if(a.nombre().equals(n)) return true;
		}
		return false;
	}
	
	//metodo para obtener el número de atributos
	public int numeroAtributos(){
		return listaAtributos.size();
	}
	
	//clonar listaAtributos
	public Object clonarAtributos() {
		return listaAtributos.clone();
	}
	//actualizar listaAtributos
	public void actualizarAtributos(Vector v){
		listaAtributos = v;
	}
	
	//agnadir un atributo
	public void agregarAtributo(AtributoUML  a){
		listaAtributos.add(a);
	}
	
	//metodo para obtener el metodo i del vector de metodos
	public Object verMetodoUML(int i){
		return listaMetodos.elementAt(i);
	}
	
	//metodo para ver si existe el metodo con un nombre en la lista de metodos
	public boolean estaEnMetodos(String n){
		for(int i=0;i<listaMetodos.size();i++){
			MetodoUML m=(MetodoUML) listaMetodos.elementAt(i);
			if(m.nombre().equals(n)) return true;
		}
		return false;
	}
	
	//metodo para obtener el número de metodos
	public int numeroMetodos() {
		return listaMetodos.size();
	}
	
	//clonar listaMetodos
	public Object clonarMetodos() {
		return listaMetodos.clone();
	}
	
	//actualizar listaMetodos
	public void actualizarMetodos(Vector v){
		listaMetodos = v;
	}
	
	//agnadir un metodo
	public void agregarMetodo(MetodoUML  m){
		listaMetodos.add(m);
	}
	
//método para sumar dos rectangulos y que quede el rectangulo con las extensiones máximas de ambos
	public static Rectangulo Suma(Rectangulo r1, Rectangulo r2){
		Rectangulo r=new Rectangulo(r1);
		if(r2.ox<r1.ox) r.ox=r2.ox;
		if(r2.oy<r1.oy) r.oy=r2.oy;
		if(r2.dx>r1.dx) r.dx=r2.dx;
		if(r2.dy>r1.dy) r.dy=r2.dy;
		return r;
	}

//método para recargar los iconos de un tipo concreto
		public static void RecargarIconos(int i){
			switch(i){
			case 0:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.ENTIDAD_FUERTE) f.TamagnoDefecto();
				}
				break;
			case 1:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.ENTIDAD_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 2:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_FUERTE) f.TamagnoDefecto();
				}
				break;
			case 3:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 4:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 5:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 6:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 7:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
				}
				break;
			case 8:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.ATRIBUTO) f.TamagnoDefecto();
				}
				break;
			case 9:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.ATRIBUTO_MULTIVALUADO) f.TamagnoDefecto();
				}
				break;
			case 10:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
				}
				break;
			case 11:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
				}
				break;
			case 12:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
				}
				break;
			case 13:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
				}
				break;
			case 14:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
				}
				break;
			case 16:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.TABLA_HECHOS) f.TamagnoDefecto();
				}
				break;
			case 17:
				for(int j=0;j<numeroDeFiguras();j++){
					Figura f;
					if((f=(Figura) VerFigura(j)).tipo==Figura.TABLA_DIMENSIONES) f.TamagnoDefecto();
				}
				break;
			}
			RecargarIconoBoton(i);
		}
		
//metodo que se utiliza al cargar un fichero para indicar que todos esos iconos hay que cargarlos
	public static void RecargarIconos(){
		for(int j=0;j<numeroDeFiguras();j++){
			Figura f=(Figura) VerFigura(j);
			f.TamagnoDefecto();		
		}
	}
	
//método para recargar los iconos de un tipo concreto pero usando un indice de botón
	public static void RecargarIconoBoton(int i){
		switch(i){
		case 1:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.ENTIDAD_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 2:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_FUERTE) f.TamagnoDefecto();
			}
			break;
		case 3:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 4:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 5:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 6:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 7:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.RELACION_DEBIL) f.TamagnoDefecto();
			}
			break;
		case 8:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.ATRIBUTO) f.TamagnoDefecto();
			}
			break;
		case 9:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.ATRIBUTO_MULTIVALUADO) f.TamagnoDefecto();
			}
			break;
		case 10:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
			}
			break;
		case 11:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
			}
			break;
		case 12:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
			}
			break;
		case 13:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
			}
			break;
		case 14:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.GENERALIZACION) f.TamagnoDefecto();
			}
			break;
		case 16:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.TABLA_HECHOS) f.TamagnoDefecto();
			}
			break;
		case 17:
			for(int j=0;j<numeroDeFiguras();j++){
				Figura f;
				if((f=(Figura) VerFigura(j)).tipo==Figura.TABLA_DIMENSIONES) f.TamagnoDefecto();
			}
			break;

		}
	}

//metodo para guardar el estado actual para deshacer/rehacer
	public static void Clonar(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			UndoRedoManager.saveState(UndoRedoManager.PANEL_MODELO);
			figurasAntER=new Vector();
			figurasPosER=null;
			VPrincipal.habilitarDeshacerRepetir();
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			UndoRedoManager.saveState(UndoRedoManager.PANEL_ESTRELLA);
			figurasAntEstrella=new Vector();
			figurasPosEstrella=null;
			VPrincipal.habilitarDeshacerRepetir();
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			UndoRedoManager.saveState(UndoRedoManager.PANEL_UML);
			figurasAntUML=new Vector();
			figurasPosUML=null;
			VPrincipal.habilitarDeshacerRepetir();
		}
	}
	
//metodo para deshacer la posicion de las figuras
	public static void Deshacer(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			if(UndoRedoManager.undo(UndoRedoManager.PANEL_MODELO)){
				figurasAntER=UndoRedoManager.canUndo(UndoRedoManager.PANEL_MODELO)?new Vector():null;
				figurasPosER=UndoRedoManager.canRedo(UndoRedoManager.PANEL_MODELO)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PDiagrama.repaint();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			if(UndoRedoManager.undo(UndoRedoManager.PANEL_ESTRELLA)){
				PanelDeEstrella.cambios=true;
				PanelDeEstrella.seleccionado=-1;
				PanelDeEstrella.seleccionados=new Vector();
				PanelDeEstrella.seleccionadosC=new Vector();
				PanelDeEstrella.prueba=null;
				GUIPaneles.PEstrella.ActualizarSubpageCombo();
				figurasAntEstrella=UndoRedoManager.canUndo(UndoRedoManager.PANEL_ESTRELLA)?new Vector():null;
				figurasPosEstrella=UndoRedoManager.canRedo(UndoRedoManager.PANEL_ESTRELLA)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PEstrella.repaint();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			if(UndoRedoManager.undo(UndoRedoManager.PANEL_UML)){
				figurasAntUML=UndoRedoManager.canUndo(UndoRedoManager.PANEL_UML)?new Vector():null;
				figurasPosUML=UndoRedoManager.canRedo(UndoRedoManager.PANEL_UML)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PUML.repaint();
			}
		}
	}
	
//metodo para rehacer la posicion de las figuras
	public static void Repetir(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
			if(UndoRedoManager.redo(UndoRedoManager.PANEL_MODELO)){
				figurasAntER=UndoRedoManager.canUndo(UndoRedoManager.PANEL_MODELO)?new Vector():null;
				figurasPosER=UndoRedoManager.canRedo(UndoRedoManager.PANEL_MODELO)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PDiagrama.repaint();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
			if(UndoRedoManager.redo(UndoRedoManager.PANEL_ESTRELLA)){

				PanelDeEstrella.cambios=true;
				PanelDeEstrella.seleccionado=-1;
				PanelDeEstrella.seleccionados=new Vector();
				PanelDeEstrella.seleccionadosC=new Vector();
				PanelDeEstrella.prueba=null;
				GUIPaneles.PEstrella.ActualizarSubpageCombo();
				figurasAntEstrella=UndoRedoManager.canUndo(UndoRedoManager.PANEL_ESTRELLA)?new Vector():null;
				figurasPosEstrella=UndoRedoManager.canRedo(UndoRedoManager.PANEL_ESTRELLA)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PEstrella.repaint();
			}
		}
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
			if(UndoRedoManager.redo(UndoRedoManager.PANEL_UML)){
				figurasAntUML=UndoRedoManager.canUndo(UndoRedoManager.PANEL_UML)?new Vector():null;
				figurasPosUML=UndoRedoManager.canRedo(UndoRedoManager.PANEL_UML)?new Vector():null;
				VPrincipal.habilitarDeshacerRepetir();
				GUIPaneles.PUML.repaint();
			}
		}
	}
	
//metodo para generar las dependencias evitando que un mismo atributo no pueda depender a la vez
	//de un atributo clave y no clave, ya que daría un vector de valores repetidos
	//puesto que se evitan valores repetidos se utilizará la matriz de interdependencia para esto
	public static void Dependencias(){
		for(int i=0;i<figurasER.size();i++){
			Figura f = (Figura) figurasER.elementAt(i);
			Vector x = new Vector();
			Vector y = new Vector();
			for(int j=0;j<f.numeroDeConectores();j++){
				Conector c=(Conector) f.VerConector(j);
				Figura a=(Figura) VerFiguraId(c.destino);
				if(a.tipo==ATRIBUTO || a.tipo==ATRIBUTO_MULTIVALUADO){
					if(a.esClave) x.add(a.identificador);
					else y.add(a.identificador);
				}
			}
			// No dependency is recorded when either side would be empty, for example an entity
			// whose attributes are all keys.
			if(!x.isEmpty() && !y.isEmpty()){
				Dependencia dependencia = new Dependencia(x,y);
				Dependencia.AgnadeDependenciaER(dependencia);
			}
			for(int k=0;k<f.candidatas.size();k++){
				x=new Vector();
				y=new Vector();
				Vector clave = (Vector) f.candidatas.elementAt(k);
				for(int j=0;j<f.numeroDeConectores();j++){
					Conector c=(Conector) f.VerConector(j);
					Figura a=(Figura) VerFiguraId(c.destino);
					if(a.tipo==ATRIBUTO || a.tipo==ATRIBUTO_MULTIVALUADO){
						if(Existe(a.identificador, clave)) x.add(a.identificador);
						else y.add(a.identificador);
					}
				}
				if(!x.isEmpty() && !y.isEmpty()){
					Dependencia dependencia = new Dependencia(x,y);
					Dependencia.AgnadeDependenciaER(dependencia);
				}
			}
		} 	
	}
	
//método para detectar si un valor está en un vector
	public static boolean Existe(int id, Vector v){
		for(int i=0;i<v.size();i++){
			int j = (Integer) v.elementAt(i);
			if(j==id) return true;
		}
		return false;
	}
	
// metodo que se llama al generar los conectores para agnadir la dependencia una vez generados
	//por la dependencia real que tenían desde el principio
	public static void AgnadeDependencia(Figura f){	
		for(int j=0;j<f.numeroDeConectores();j++){
			Conector c1=(Conector) f.VerConector(j);
			Figura padre=(Figura) VerFiguraId(c1.origen);
			if(padre.tipo==ENTIDAD_FUERTE || padre.tipo==ENTIDAD_DEBIL){
				padre.AgnadeDependencia(f.identificador);
			}
		}
	}
	
	/**
	 * Called on an entity after attribute id has changed its key status. It adds the dependency
	 * for the new status and removes the one for the old status. For the changed attribute the old
	 * status is built as the opposite of the current one. Example: keys 1 and 3 (3 just made a
	 * key) and non-key 2 add {1,3}→{2} and remove {1}→{2,3}.
	 */
	public void AgnadeDependencia(int id){	
		Vector x = new Vector();
		Vector x1 = new Vector();
		Vector y = new Vector();
		Vector y1 = new Vector();
		for(int j=0;j<numeroDeConectores();j++){
			Conector c=(Conector) VerConector(j);
			Figura a=(Figura) VerFiguraId(c.destino);
			// The changed attribute is matched by id alone, with no kind check, so id must belong
			// to an attribute.
			if(a.identificador==id){
				if(a.esClave){
					x.add(a.identificador);
					y1.add(a.identificador);
				}
				else{
					y.add(a.identificador);
					x1.add(a.identificador);
				}
			}
			else{
				if(a.tipo==ATRIBUTO || a.tipo==ATRIBUTO_MULTIVALUADO){
					if(a.esClave){
						x.add(a.identificador);
						x1.add(a.identificador);
					}
					else{
						y.add(a.identificador);
						y1.add(a.identificador);
					}
				}
			}
		}
		if(!x.isEmpty() && !y.isEmpty()){
			Dependencia dependencia = new Dependencia(x,y);
			Dependencia.AgnadeDependenciaER(dependencia);
		}
		if(!x1.isEmpty() && !y1.isEmpty()){
			Dependencia dependencia = new Dependencia(x1,y1);
			Dependencia.BorraDependenciaER(dependencia);
		}
	}
	
//método que agrega dependencias a todos los conectores modificados
	public void AgnadeDependencia(Vector v){		
		Vector x = new Vector();
		Vector y = new Vector();
		for(int j=0;j<numeroDeConectores();j++){
			Conector c=(Conector) VerConector(j);
			Figura a=(Figura) VerFiguraId(c.destino);
			if(a.tipo==ATRIBUTO || a.tipo==ATRIBUTO_MULTIVALUADO){
				if(Existe(a.identificador,v)){//añado dependencia con clave (la clave siempre va primero)
					x.add(a.identificador);
				}
				else{
					y.add(a.identificador);
				}
			}
		}
		if(!x.isEmpty() && !y.isEmpty()){
			Dependencia dependencia = new Dependencia(x,y);
			Dependencia.AgnadeDependenciaER(dependencia);
		}
			
	}
	
	//método que borrar dependencias a todos los conectores modificados
	public void BorraDependencia(Vector v){		
		Vector x = new Vector();
		Vector y = new Vector();
		for(int j=0;j<numeroDeConectores();j++){
			Conector c=(Conector) VerConector(j);
			Figura a=(Figura) VerFiguraId(c.destino);
			if(a.tipo==ATRIBUTO || a.tipo==ATRIBUTO_MULTIVALUADO){
				if(Existe(a.identificador,v)){	//borro clave
					x.add(a.identificador);
				}
				else{
					y.add(a.identificador);
				}
			}
		}
		if(!x.isEmpty() && !y.isEmpty()){
			Dependencia dependencia = new Dependencia(x,y);
			Dependencia.BorraDependenciaER(dependencia);
		}
			
	}
	
	//METODOS ESTRELLA
	//------DATOS (UML Atributos)---------
	public void AnyadirDato(String dato, String dom, boolean nN, boolean u){
		boolean pk = false;
		listaDatos.add(new Dato(dato,dom,nN,u,pk));
	}
	
	public void AnyadirDato(String dato, String dom, boolean nN, boolean u, boolean nk){
		boolean pk = false;
		listaDatos.add(new Dato(dato,dom,nN,u,pk,nk));
	}

	public void AnyadirDato(String dato, String dom, boolean nN, boolean u, boolean nk, boolean snk){
		boolean pk = false;
		Dato d = new Dato(dato,dom,nN,u,pk,nk);
		d.actualizarClaveSuperNatural(snk);
		listaDatos.add(d);
	}

	// sobrecarga con tipo SCD
	public void AnyadirDato(String dato, String dom, boolean nN, boolean u, boolean nk, boolean snk, int scdTipo){
		boolean pk = false;
		Dato d = new Dato(dato,dom,nN,u,pk,nk);
		d.actualizarClaveSuperNatural(snk);
		d.actualizarSCD(scdTipo);
		listaDatos.add(d);
	}
	
	//-------DIMENSIONES DEGENERADAS (UML Metodos retorno)-------
	
	public void AnyadirDD(String dato, String dom, boolean nN,boolean u, boolean pk){
		listaDD.add(new DimensionDegenerada(dato,dom,nN,u,pk));
	}
	
	public void AnyadirDD(String dato, String dom, boolean nN, boolean u, boolean pk, boolean nk){
		listaDD.add(new DimensionDegenerada(dato,dom,nN,u,pk,nk));
	}
	
	//------CLAVES(UML PK FK)-----
	
	//tipos de clave: 0 = primaria, 1 = ajena, 2 = primaria ajena
	public void AnyadirClave(Clave c){
		if(c.tipo()==Clave.CLAVE_PRIMARIA){	
			Vector listaClavesAjenas = new Vector();
			Vector listaClavesPri_AJ = new Vector();
			//retiro temporalmente las claves ajenas y primarias ajenas
			for(int i = 0;i < listaClaves.size();){
				// The index only moves forward when nothing was removed, because removing an
				// element shifts the next one into position i.
				Clave claveAux=(Clave) listaClaves.elementAt(i);
				if(claveAux.tipo()==Clave.CLAVE_AJENA){
					listaClavesAjenas.add(claveAux);
					listaClaves.removeElementAt(i);
				}
				else if(claveAux.tipo()==Clave.CLAVE_PRI_AJ){
					listaClavesPri_AJ.add(claveAux);
					listaClaves.removeElementAt(i);
				}
				else i++;
			}
			//agnado clave primaria
			listaClaves.add(c);
			//agnado todas las claves ajenas que han sido eliminadas
			for(int j=0;j<listaClavesPri_AJ.size();j++){
				listaClaves.add(listaClavesPri_AJ.elementAt(j));
			}
			for(int j=0;j<listaClavesAjenas.size();j++){
				listaClaves.add(listaClavesAjenas.elementAt(j));
			}
		}
		else if(c.tipo()==Clave.CLAVE_PRI_AJ){
			Vector listaClavesAjenas = new Vector();
			//retiro temporalmente las claves ajenas
			for(int i = 0;i < listaClaves.size();){
				Clave claveAux=(Clave) listaClaves.elementAt(i);
				if(claveAux.tipo()==Clave.CLAVE_AJENA){
					listaClavesAjenas.add(claveAux);
					listaClaves.removeElementAt(i);
				}
				else i++;
			}				
			listaClaves.add(c);
			//agnado todas las claves ajenas que han sido eliminadas
			for(int j=0;j<listaClavesAjenas.size();j++){
				listaClaves.add(listaClavesAjenas.elementAt(j));
			}
		}
		else listaClaves.add(c);		
	}
	
	/**
	 * Builds a Clave from its name, type and domain and inserts it in order through AnyadirClave.
	 */
	public void AnyadirClave(String nombre,int tipo, String dom){
		AnyadirClave(new Clave(nombre,tipo,dom));
	}
	
	//-------LECTORES VECTORES----------
	
	public Object VerClave(int indice){
		return listaClaves.elementAt(indice);
	}
	
	public Object VerDato(int indice){
		return listaDatos.elementAt(indice);
	}
	
	public Object VerDD(int indice){
		return listaDD.elementAt(indice);
	}
	
	//------BORRAR ELEMENTOS DE LA LISTA-----
	
	public void eliminarClave(Clave c){
		if(c.tipo()==Clave.CLAVE_PRIMARIA) hayClavePrimaria=false;
		for(int i=0;i<listaClaves.size();i++){
			Clave claveAux = (Clave) listaClaves.elementAt(i);
			if(claveAux.nombre().equals(c.nombre())){					
				//si este elemento depende de otro, elimino las dependencias
				if(c.restriccionesSize()==0) listaClaves.removeElementAt(i);
				else{
					for(int j=0;j<c.restriccionesSize();j++){
						Restriccion r=(Restriccion) c.restriccionAt(j);
						Figura figAux=(Figura) VerFiguraId(r.id());
						if(figAux!=null){
							Clave cAux=figAux.VerClaveNombre(r.nombre());							
							if(cAux!=null){
								cAux.eliminarRestriccion(this, c);
								if(c.tipo()==Clave.CLAVE_PRIMARIA){
									figAux.convertirClaveADato(cAux);
								}
							}
						}
					}
					c.eliminarTodasLasRestriciones();
					listaClaves.removeElementAt(i);
				}	
			}
		}		
	}
	
	/**
	 * Matches by name. A dato takes no part in restrictions, so nothing else has to be updated.
	 */
	public void eliminarDato(Dato d){
		for(int i=0;i<listaDatos.size();i++){
			Dato datoAux = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(datoAux.nombre())){					
				//al ser un dato no se puede depender ni de un elemento ni se puede ser dependecia de nadie
				listaDatos.removeElementAt(i);

			}
		}		
	}
	
	/**
	 * Removes degenerate dimensions by exact name match.
	 */
	public void eliminarDD(DimensionDegenerada d){
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dAux = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(dAux.nombre())){
				listaDD.removeElementAt(i);
			}
		}
	}
	
	//------Funcion que elimina de una clase un atirubto-----

	public void eliminarAtributo(AtributoUML a){
		for(int i=0;i<listaAtributos.size();i++){
			AtributoUML atributoAux = (AtributoUML) listaAtributos.elementAt(i);
			if(atributoAux.nombre().equals(a.nombre())){
				listaAtributos.removeElementAt(i);
			}
		}
	}
	
	public void eliminarMetodo(MetodoUML m){
		for(int i=0;i<listaMetodos.size();i++){
			MetodoUML metodoAux = (MetodoUML) listaMetodos.elementAt(i);
			if(metodoAux.nombre().equals(m.nombre())) listaMetodos.removeElementAt(i);
		}
	}
	
	//-------COMPROBAR SI EXISTE UN ELEMENTO EN UNA LISTA----

	public boolean ExisteClave(String clave){
		for(int i=0;i<listaClaves.size();i++){
			Clave c = (Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(clave)) return true;
		}	
		return false;
	}
	
	public boolean existeAtributo(String atributo){
		for(int i=0;i<listaAtributos.size();i++){
			AtributoUML a = (AtributoUML) listaAtributos.elementAt(i);
			if(a.nombre().equals(atributo)) return true;
		}	
		return false;
	}
	
	public boolean existeMetodo(String nombre){
		for(int i=0;i<listaMetodos.size();i++){
			MetodoUML m = (MetodoUML) listaMetodos.elementAt(i);
			if(m.nombre().equals(nombre)) return true;
		}	
		return false;
	}
	
	public boolean ExisteDD(String nombre){
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada d = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(nombre)) return true;
		}	
		return false;
	}
	
	public boolean ExisteDato(String nombre){
		for(int i=0;i<listaDatos.size();i++){
			Dato d = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(nombre)) return true;
		}	
		return false;
	}
	
	/**
	 * True if the name is already used by any degenerate dimension, dato, key or element of this
	 * star table, so one column name can be checked against all lists at once.
	 */
	public boolean existeNombreEnTablaEstrella(String nombre){
		boolean noExiste = false;
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dd = (DimensionDegenerada) listaDD.elementAt(i);
			if(dd.nombre().equals(nombre)) return true;
		}
		for(int i=0;i<listaDatos.size();i++){
			Dato d = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(nombre)) return true;
		}
		for(int i =0;i<listaClaves.size();i++){
			Clave c = (Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(nombre)) return true; 
		}
		if(listaElementos !=null){
			for(int i=0;i<listaElementos.size();i++){
				String s = (String) listaElementos.elementAt(i);
				if(s.equals(nombre)) return true;
			}
		}
		
		return false;
	}
	
	//----NUMERO ELEMENTOS EN LISTA O LISTAS-----
	
	public Clave VerClaveNombre(String nombre){
		for(int i=0;i<listaClaves.size();i++){
			Clave c=(Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(nombre)) return c;
		}
		return null;
	}
	
	public int NumeroClaves(){
		return listaClaves.size();
	}
	
	public int NumeroDatos(){
		return listaDatos.size();
	}
	
	public int NumeroDD(){
		return listaDD.size();
	}
	
	//------CLONAR LISTAS PARA DESHACER/REHACER------
	
	public Object ClonarClaves(){
		return listaClaves.clone();
	}
	
	public Object ClonarDatos(){
		return listaDatos.clone();
	}
	
	public Object ClonarDD(){
		return listaDD.clone();
	}
	
	//------ACTUALIZAR LISTAS------
	
	public void ActualizarClaves(Vector v){
		listaClaves = v;
	}
	
	public void ActualizarDatos(Vector v){
		listaDatos = v;
	}
	
	public void ActualizarDD(Vector v){
		listaDD = v;
	}

	// Devuelve true si la tabla de dimensiones tiene otra clave primaria distinta de excluir
	public boolean tieneOtraClaveSustituta(Clave excluir){
		if(tipo != Figura.TABLA_DIMENSIONES) return false;
		for(int i=0;i<NumeroClaves();i++){
			Clave c=(Clave)VerClave(i);
			if(c != excluir && c.tipo()==Clave.CLAVE_PRIMARIA) return true;
		}
		return false;
	}

	//-----BUSCADORES----
	
	public int VerIndiceClave(String nombre){
		for(int i=0;i<listaClaves.size();i++){
			Clave c=(Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(nombre)) return i;
		}
		//Si no ha sido encontrado en las claves lo busco en las dD
		for (int i = 0; i < NumeroDD(); i++) {
			DimensionDegenerada dd = (DimensionDegenerada) VerDD(i);
			if (dd.nombre().equals(nombre)) return NumeroClaves() + i;
		}
		return -1;
	}
	
	//-----CONVERTIDORES-------

	//metodo para cambiar la clave a dato
	public void convertirClaveADato(Clave c){
		if(c.tipo()==Clave.CLAVE_PRIMARIA) hayClavePrimaria=false;
		for(int i=0;i<listaClaves.size();i++){
			Clave claveAux = (Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(claveAux.nombre())){					
				//si este elemento depende de otro, elimino las dependencias
				if(c.restriccionesSize()!=0){
					for(int j=0;j<c.restriccionesSize();j++){
						Restriccion r=(Restriccion) c.restriccionAt(j);
						Figura figAux=(Figura) VerFiguraId(r.id());
						if(figAux!=null){
							Clave cAux=figAux.VerClaveNombre(r.nombre());							
							if(cAux!=null){
								cAux.eliminarRestriccion(this, c);
								if(c.tipo()==Clave.CLAVE_PRIMARIA){
									figAux.convertirClaveADato(cAux);
								}
							}
						}
					}
					c.eliminarTodasLasRestriciones();
				}
				//se elimina del vector
				listaClaves.removeElementAt(i);
				//se crea el dato
				AnyadirDato(c.nombre(),c.dominio(),true,false);
			}
		}
	}
	
	//metodo para cambiar la clave a DD
	public void convertirClaveADD(Clave c){
		for(int i=0;i<listaClaves.size();i++){
			Clave claveAux = (Clave) listaClaves.elementAt(i);
			if(c.nombre().equals(claveAux.nombre())){					
				//si este elemento depende de otro, elimino las dependencias
				if(c.restriccionesSize()!=0){
					for(int j=0;j<c.restriccionesSize();j++){
						Restriccion r=(Restriccion) c.restriccionAt(j);
						Figura figAux=(Figura) VerFiguraId(r.id());
						if(figAux!=null){
							Clave cAux=figAux.VerClaveNombre(r.nombre());							
							if(cAux!=null){
								cAux.eliminarRestriccion(this, c);
								if(c.tipo()==Clave.CLAVE_PRIMARIA){
									figAux.convertirClaveADato(cAux);
								}
							}
						}
					}
					c.eliminarTodasLasRestriciones();
				}
				//se elimina del vector
				listaClaves.removeElementAt(i);
				//se crea la DD
				AnyadirDD(c.nombre(),c.dominio(),true,true, hayClavePrimaria);
			}
		}
	}
	
	//metodo para cambiar la DD a dato
	public void convertirDDADato(DimensionDegenerada d){
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dDAux = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(dDAux.nombre())){
				listaDD.removeElementAt(i);
				AnyadirDato(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico());
			}
		}
	}
	
	//metodo para cambiar el dato a DD
	public void convertirDatoADD(Dato d){
		for(int i=0;i<listaDatos.size();i++){
			Dato datoAux = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(datoAux.nombre())){
				listaDatos.removeElementAt(i);
				AnyadirDD(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico(),d.esClavePrimaria());
			}
		}
	}
	
	//metodo para cambiar el dato a clave primaria
	public void convertirDatoAPrimaria(Dato d){
		hayClavePrimaria=true;
		for(int i=0;i<listaDatos.size();i++){
			Dato datoAux = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(datoAux.nombre())){
				listaDatos.removeElementAt(i);
				//se le quitan propiedades de dato a clave
				AnyadirClave(d.nombre(),0,d.dominio());
			}
		}
	}
	
	//metodo para cambiar el DD a clave primaria
	public void convertirDDAPrimaria(DimensionDegenerada d){
		hayClavePrimaria=true;
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dDAux = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(dDAux.nombre())){
				listaDD.removeElementAt(i);
				//se le quitan propiedades de dato a clave
				AnyadirClave(d.nombre(),0,d.dominio());
			}
		}
	}
	
	//metodo para cambiar el dato a clave ajena
	public void convertirDatoAAjena(Dato d){
		for(int i=0;i<listaDatos.size();i++){
			Dato datoAux = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(datoAux.nombre())){
				Clave c = new Clave(d.nombre(),1,d.dominio());
				//se asignan las restricciones
				new VCrearCorrespondenciaFigura(null,this,c);
				if(c.restriccionesSize()==0) Error.error(Messages.get("figura.msg.error_asociar_ca1") + Messages.get("figura.msg.error_asociar_ca2"));
				else{
					//se le quitan propiedades de dato a clave
					listaDatos.removeElementAt(i);
					AnyadirClave(c);
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios=true;
				}
			}
		}
	}
	
	//metodo para cambiar el DD a clave ajena
	public void convertirDDAAjena(DimensionDegenerada d){
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dDAux = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(dDAux.nombre())){
				Clave c = new Clave(d.nombre(),1,d.dominio());
				//se asignan las restricciones
				new VCrearCorrespondenciaFigura(null,this,c);
				if(c.restriccionesSize()==0) Error.error(Messages.get("figura.msg.error_asociar_ca1") + Messages.get("figura.msg.error_asociar_ca2"));
				else{
					//se le quitan propiedades de dato a clave
					listaDD.removeElementAt(i);
					AnyadirClave(c);
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios=true;
				}
			}
		}
	}
	
	//metodo para cambiar el dato a clave primaria ajena
	public void convertirDatoAPriAj(Dato d){
		for(int i=0;i<listaDatos.size();i++){
			Dato datoAux = (Dato) listaDatos.elementAt(i);
			if(d.nombre().equals(datoAux.nombre())){
				Clave c = new Clave(d.nombre(),2,d.dominio());
				//se asignan las restricciones
				new VCrearCorrespondenciaFigura(null,this,c);
				if(c.restriccionesSize() == 0) Error.error(Messages.get("figura.msg.error_asociar_ca1") + Messages.get("figura.msg.error_asociar_ca2"));
				else{
					//se le quitan propiedades de dato a clave
					listaDatos.removeElementAt(i);
					AnyadirClave(c);
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios=true;
				}
			}
		}
	}
	
	//metodo para cambiar el DD a clave primaria Ajena (puede ser para el caso de una tabla de hechos)
	public void convertirDDAPriAj(DimensionDegenerada d){
		for(int i=0;i<listaDD.size();i++){
			DimensionDegenerada dDAux = (DimensionDegenerada) listaDD.elementAt(i);
			if(d.nombre().equals(dDAux.nombre())){
				Clave c = new Clave(d.nombre(),2,d.dominio());
				//se asignan las restricciones
				new VCrearCorrespondenciaFigura(null,this,c);
				if(c.restriccionesSize()==0) Error.error(Messages.get("figura.msg.error_asociar_ca1") + Messages.get("figura.msg.error_asociar_ca2"));
				else{
					//se le quitan propiedades de dato a clave
					listaDD.removeElementAt(i);
					AnyadirClave(c);
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios=true;
				}
			}
		}
	}
	
	//----COMPROBACIONES--------
	public int identificador(){
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo || GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla) return identificador;
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella) return identificadorEstrella ; 
		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML) return identificadorUML;
		return -1;
		
	}
	
	public String nombre() {
		return nombre;
	}

	/**
	 * Devuelve el nombre efectivo a usar en el DataMart.
	 * Si nombreLocalEnDataMart esta definido (no vacio), usa ese.
	 * En caso contrario, usa el nombre original.
	 */
	public String nombreEfectivo(){
		// A name of only spaces counts as empty, so nombre is returned instead.
		if(nombreLocalEnDataMart != null && !nombreLocalEnDataMart.trim().isEmpty()){
			return nombreLocalEnDataMart;
		}
		return nombre;
	}
	
	public int tipoFigura(){
		return tipo;
	}
	
	/**
	 * Renames the key reference held in restrictions of the other star tables that point at key
	 * cla of fig. The match uses cla's current name, so this must run before cla itself is
	 * renamed. Identifiers are compared through identificador(), so the star panel must be
	 * selected.
	 */
	public static void CambiarNombreClaveRestricciones(Figura fig,Clave cla, String s){
		for(int i=0;i<figurasEstrella.size();i++){
			Figura f = (Figura) figurasEstrella.elementAt(i);
			if(fig.identificador()!=f.identificador()){
				for(int j=0;j<f.listaClaves.size();j++){
					Clave c =(Clave) f.listaClaves.elementAt(j);
					for(int k=0;k<c.restriccionesSize();k++){
						Restriccion r=(Restriccion) c.restriccionAt(k);
						if(r.id() == fig.identificador() && r.nombre().equals(cla.nombre())) r.cambiarNombre(s);
					}
				}
			}
		}
	}

	/**
	 * Builds a UML model from the ER lists in two passes. First, entities become classes carrying
	 * their attributes, and aggregations become zero-size classes. Then binary relationships
	 * become associations, attributes of relationships become small classes, relationships with
	 * more than two entities become n-ary classes, and generalizations become generalization
	 * connectors. AgnadeFigura and the name lookups go through the current panel, so the UML panel
	 * must be selected while this runs.
	 */
	public static void convertirERAUML(){
		int tipoClave=0;
		// Stored as pairs: the aggregated relationship's ER id followed by the UML id of its
		// class. Example: [7, 3] sends the associations of relationship 7 to class 3.
		Vector idsAgregacion = new Vector();
		//actualizo los dominios primero
		Dominio.copiarDominiosAUML();
		for(int i=0;i<figurasER.size();i++){
			PanelDeUML.cambios(true);
			//recojo la figura y un auxiliar
			Figura fOriginal = (Figura) figurasER.elementAt(i);
			if(fOriginal.tipo==ENTIDAD_FUERTE || fOriginal.tipo==ENTIDAD_DEBIL){
				//trasladar a clases
				Figura fTrans = new Figura(CLASE,fOriginal.x,fOriginal.y,fOriginal.nombre,false);//creo la clase en UML
				AgnadeFigura(fTrans);
				//añado los atributos de cada entidad
				for(int j=0;j<Conector.numeroDeConectores();j++){
					Conector c=(Conector) Conector.VerConector(j);
					// Only connectors that leave the entity are followed to its attributes.
					if(c.origen==fOriginal.identificador){
						Figura fAux = (Figura) VerFiguraId(c.destino,true);
						if(fAux.tipo==ATRIBUTO){
							//0 = normal, 1 = clave primaria, 2 = alternativa
							tipoClave=0;
							// Being a key wins over being part of a candidate key.
							if(fAux.esClave) tipoClave=1;
							else if(fAux.esAlternativa()) tipoClave=2;
							String stringAux="";
							// A derived attribute gets a leading slash, which
							// convertirAtributosUMLaER removes again on the way back.
							if(fAux.derivado) stringAux="/";
							stringAux+=fAux.nombre;
							fTrans.agregarAtributo(new AtributoUML(stringAux,0,tipoClave,fAux.dominio));
						}
						else if(fAux.tipo==ATRIBUTO_MULTIVALUADO){
							String stringAux="";
							if(fAux.derivado) stringAux="/";
							stringAux+=fAux.nombre;
							tipoClave=0;
							// Multivalued attributes are passed with the extra true flag and are
							// always given key code 0.
							fTrans.agregarAtributo(new AtributoUML(stringAux,0,tipoClave,fAux.dominio,true));
						}
					}
				}
			}
			else if(fOriginal.tipo==AGREGACION){
				//se guarda la relacion agregada junto con la clase creada para ella
				idsAgregacion.add(fOriginal.dependencia);
				Figura fTrans = new Figura(CLASE,fOriginal.x,fOriginal.y,fOriginal.nombre,false);
				// A zero size keeps the aggregation's class from taking up space on the canvas.
				fTrans.alto=0;
				fTrans.ancho=0;
				AgnadeFigura(fTrans);
				idsAgregacion.add(fTrans.identificadorUML);
			}
		}
		//actualizo las relaciones
		for(int i=0;i<figurasER.size();i++){
			Figura fAux = (Figura) figurasER.elementAt(i);//recojo las relaciones
			boolean estaEnAgregacion=false;
			int idAgregacion=-1;
			if(fAux.tipo==RELACION_FUERTE || fAux.tipo==RELACION_DEBIL){
				// numRel counts connectors arriving at the relationship, numRelD counts connectors
				// from it to entities, and numAgr counts connectors from it to aggregations. A
				// total of 2 marks a binary relationship.
				int numRel=numeroEntidadesRel(fAux);
				int numRelD=numeroEntidadesRelDoble(fAux);
				int numAgr=numeroAgregaciones(fAux);
				if(numRel+numRelD+numAgr==2){
					// Steps by two because the list alternates relationship id and class id.
					for(int r=0;r<idsAgregacion.size();r+=2){
						if((Integer) idsAgregacion.elementAt(r) == fAux.identificador){
							estaEnAgregacion=true;
							idAgregacion=(Integer) idsAgregacion.elementAt(r+1);
						}
					}
					for(int j=0;j<Conector.numeroDeConectores();j++){//recojo dos entidades que conecten con mi relación
						Conector c=(Conector) Conector.VerConector(j);						
						if(c.destino==fAux.identificador){
							Figura fOrigen=(Figura) VerFiguraId(c.origen,true);
							if(fOrigen.tipo==ENTIDAD_FUERTE || fOrigen.tipo==ENTIDAD_DEBIL){
								String nombreRel=fAux.nombre;
								String cMinOr=c.cardinalidadMinima();
								String cMaxOr=c.cardinalidadMaxima();
								// An entity linked to an aggregated relationship is joined to the
								// aggregation's class instead. The association name gets the
								// entity name appended and the entity side becomes 1..1.
								if(estaEnAgregacion){
									nombreRel+=fOrigen.nombre;
									cMinOr="1";
									cMaxOr="1";
								}
								int xRel=fAux.x;
								int yRel=fAux.y;
								// The UML class is found by the entity's name, so the classes made
								// in the first pass must keep their ER names.
								int or=((Figura) VerFiguraNom(fOrigen.nombre)).identificadorUML;
								if(estaEnAgregacion){
									Figura fDestino=(Figura) VerFiguraId(idAgregacion);
									int dest=fDestino.identificador();
									String cMinDest=c.cardinalidadMinima();
									String cMaxDest=c.cardinalidadMaxima();
									Vector pI=new Vector();
									if(c.numeroDePuntos()!=0) pI=(Vector) c.puntosIntermedios();
									ConectorUML cNew=new ConectorUML(or,dest,pI,cMinOr,cMaxOr,cMinDest,cMaxDest,nombreRel,xRel,yRel);
									ConectorUML.AgnadeConector(cNew);
									cNew.puntoMedioConector();
								}
								else{
									// Looks for the connector at the other end of the
									// relationship. Usually it also ends at the relationship. When
									// the same entity is on both sides (numRelD is 1), it is the
									// connector that leaves the relationship, and its points are
									// reversed.
									for(int k=0;k<Conector.numeroDeConectores();k++){
										Vector pI=new Vector();
										Vector pIAux=new Vector();
										Conector cAux=(Conector) Conector.VerConector(k);
										if(cAux.identificador()!=c.identificador() && 
											((cAux.destino==fAux.identificador && numRelD==0) ||
											(cAux.origen==fAux.identificador && numRelD==1))){
											Figura fDestino;
											//Hago esto para el caso de que sea una relacion entre las dos mismas
											//entidades, se usa numRelD porque se sabe que son 2 entidades la relacion
											if(numRelD==0){
												fDestino=(Figura) VerFiguraId(cAux.origen,true);
												//uso los puntos auxiliares
												pIAux=(Vector) cAux.puntosIntermedios();
											}
											else{
												fDestino=(Figura) VerFiguraId(cAux.destino,true);
												//necesito recorrer el vector de puntos en sentido inverso
												pIAux=(Vector) cAux.puntosIntermedios();
												pIAux=voltearPuntos((Vector) cAux.puntosIntermedios());
											}
											int dest=((Figura) VerFiguraNom(fDestino.nombre)).identificadorUML;
											String cMinDest=cAux.cardinalidadMinima();
											String cMaxDest=cAux.cardinalidadMaxima();
											// The route runs from c's points in reverse, through
											// the relationship's position, then along the other
											// connector's points in reverse.
											pI=unirVector((Vector) c.puntosIntermedios(),pIAux,xRel,yRel);																			
											// For a weak relationship between a strong and a weak
											// entity, the association is built with the weak side
											// as first endpoint, plus the strong side's id and a
											// '#' label naming the weak entity.
											if(fDestino.tipo==ENTIDAD_DEBIL && fOrigen.tipo==ENTIDAD_FUERTE && fAux.tipo==RELACION_DEBIL){
												ConectorUML.AgnadeConector(new ConectorUML(dest,or,pI,cMinOr,cMaxOr,cMinDest,cMaxDest,nombreRel,xRel,yRel,or,"#"+fDestino.nombre));
											}
											else if(fDestino.tipo==ENTIDAD_FUERTE && fOrigen.tipo==ENTIDAD_DEBIL && fAux.tipo==RELACION_DEBIL){
												ConectorUML.AgnadeConector(new ConectorUML(or,dest,pI,cMinOr,cMaxOr,cMinDest,cMaxDest,nombreRel,xRel,yRel,dest,"#"+fOrigen.nombre));
											}
											else{
												ConectorUML.AgnadeConector(or,dest,pI,cMinOr,cMaxOr,cMinDest,cMaxDest,nombreRel,xRel,yRel);
											}
										}									
									}
								}
							}									
						}
						else if(c.origen==fAux.identificador){
							Figura fDestino = (Figura) VerFiguraId(c.destino,true);
							// An attribute of a relationship becomes a one-attribute class named
							// relationship, slash, attribute. convertirUMLAER splits the name back
							// at that slash.
							if(fDestino.tipo==ATRIBUTO){
								//calculo la clave
								tipoClave = 0;
								//creo una clase traslacional con las cardinalidades 1:1, es como una entidad m:n transformada
								Figura fTrans=new Figura(CLASE,fDestino.x,fDestino.y,fAux.nombre+"/"+fDestino.nombre,false);
								fTrans.alto=0;
								fTrans.ancho=0;
								AgnadeFigura(fTrans);
								//le asignamos el único atributo
								fTrans.agregarAtributo(new AtributoUML(fDestino.nombre,0,tipoClave,fDestino.dominio));
								//creamos el conector 
								ConectorUML.AgnadeConector(new ConectorUML(fTrans.identificadorUML,(Vector) c.puntosIntermedios(),fAux.x,fAux.y));
							}
						}
					}		
				}
				else if(numRel>2){//relacion ternaria y superiores
					//creo la figura N-aria porque es una relacion N-aria
					Figura fTrans=new Figura(N_ARIA,fAux.x,fAux.y,fAux.nombre,false);
					AgnadeFigura(fTrans);
					//creo todos los conectores
					for(int j=0;j<Conector.numeroDeConectores();j++){
						Conector c=(Conector) Conector.VerConector(j);
						if(c.destino==fAux.identificador){
							Figura fOrigen=(Figura) VerFiguraId(c.origen,true);
							int or=((Figura) VerFiguraNom(fOrigen.nombre)).identificadorUML;
							int dest=fTrans.identificadorUML;
							Vector pI=(Vector) c.puntosIntermedios();
							// Appending the entity name is what lets convertirUMLAER cut it off
							// again with indexOf.
							String nombreRel=fAux.nombre+fOrigen.nombre;
							String cMinDest=c.cardinalidadMinima();
							String cMaxDest=c.cardinalidadMaxima();
							String cMinOr="1";
							String cMaxOr="1";
							int xRel=fAux.x;
							int yRel=fAux.y;
							ConectorUML nC = new ConectorUML(or,dest,pI,cMinOr,cMaxOr,cMinDest,cMaxDest,nombreRel,xRel,yRel);
							nC.puntoMedioConector();
							ConectorUML.AgnadeConector(nC);
						}
					}	
				}
			}
			else if(fAux.tipo==GENERALIZACION){
				ConectorUML cGen=null;
				String rest;
				// Example: clase 2 is even and greater than 1, so it gives "{incomplete,
				// disjont}". The spelling must match the literals compared in convertirUMLAER.
				if(fAux.clase%2==1) rest="{complete, ";
				else rest="{incomplete, ";
				if(fAux.clase<=1) rest+="overlapping}";
				else rest+="disjont}";
				// Stays -1 until a supertype is found, and no connector is created without one;
				// with several supertype candidates the last one wins.
				int dest=-1;
				for(int j=0;j<fAux.numeroDeConectoresER();j++){
					Conector c=(Conector) fAux.VerConectorER(j);
					Figura fGen=(Figura) VerFiguraId(c.origen,true);
					if(fAux.EsSupertipo(fGen.x, fGen.y)){
						Figura fSuper=fGen;
						dest=((Figura) VerFiguraNom(fGen.nombre)).identificadorUML;
					}
				}
				if(dest!=-1){
					for(int j=0; j<fAux.numeroDeConectoresER(); j++){
						Conector c=(Conector) fAux.VerConectorER(j);
						Figura fGen=(Figura) VerFiguraId(c.origen,true);
						if(fAux.EsSubtipo(fGen.x, fGen.y)){
							int or=((Figura) VerFiguraNom(fGen.nombre)).identificadorUML;
							Punto p = new Punto(fAux.x,fAux.y);
							cGen=new ConectorUML(or,dest,(Vector) c.puntosIntermedios(),p,rest);
							ConectorUML.AgnadeConector(cGen);
						}
					}
				}
			}
		}
		GUIPaneles.PUML.repaint();
	}
	
	/**
	 * Builds ER figures from the UML lists. A class with a dashed connector becomes an attribute
	 * of a relationship. A class with a qualifier held by another class becomes a weak entity with
	 * a weak relationship. Every other class becomes a strong entity with its attributes, plus a
	 * relationship or generalization for each connector. UML figures are read with the ER flag set
	 * to false, but new figures go into the list of the current panel, so the ER panel must be
	 * selected.
	 */
	public static void convertirUMLAER(){
		Vector pI = new Vector();
		//copio los dominios a ER
		Dominio.copiarDominiosAER();
		//creo todas las entidades
		for(int i=0;i<figurasUML.size();i++){
			PanelDeDibujo.cambios(true);
			//recojo la figura y un auxiliar
			boolean esAtributo = false;
			boolean esDebil = false;
			boolean hayNAria = false;
			Figura fOriginal = (Figura) figurasUML.elementAt(i);
			//las clases se transforman en entidades
			if(fOriginal.tipo==CLASE){
				//trasladar a entidades
				for(int j=0;j<fOriginal.numeroDeConectoresUML();j++){
					ConectorUML c = (ConectorUML) fOriginal.VerConectorUML(j); 
					if(c.esDiscontinuo()){
						esAtributo = true;
						// A class made from a relationship attribute is expected to carry exactly
						// one attribute, read at position 0.
						AtributoUML a = (AtributoUML) fOriginal.verAtributoUML(0);//en teoría solo tendr\u00e1 un atributo
						Figura fTrans = new Figura(ATRIBUTO,fOriginal.x,fOriginal.y,a.nombre());//se crea un atributo
						AgnadeFigura(fTrans);
						fTrans.dominio = a.dominio();
						String s = fOriginal.nombre;
						// The relationship name is the part before the slash that convertirERAUML
						// put in. An existing relationship of that name is reused so the attribute
						// joins it.
						Figura fTrans1 = new Figura(RELACION_FUERTE,c.posRelX(),c.posRelY(),s.substring(0,s.indexOf("/")));//creo la relacion
						if(!fTrans1.NombreRepetidoER(fTrans1.nombre)) AgnadeFigura(fTrans1);
						else fTrans1 = (Figura) VerFiguraNom(fTrans1.nombre);
						Conector.AgnadeConector(fTrans1.identificador,fTrans.identificador,c.puntosIntermedios(),"","","",false);
					}
					else if(c.idCualificador()!=-1 && c.idCualificador()!=fOriginal.identificadorUML){//si el conector tiene un cualificador, se convierte en interdebil
						pI=new Vector();
						esDebil = true;
						Figura fTrans = new Figura(ENTIDAD_DEBIL,fOriginal.x,fOriginal.y,fOriginal.nombre());//creo la entidad
						if(!fTrans.NombreRepetidoER(fTrans.nombre)){
							AgnadeFigura(fTrans);
							convertirAtributosUMLaER(fTrans, fOriginal);
						}
						else fTrans = (Figura) VerFiguraNom(fTrans.nombre);
						Figura fTrans1 = new Figura(RELACION_DEBIL,c.posRelX(),c.posRelY(),c.relacion());//creo la relacion
						if(!fTrans1.NombreRepetidoER(fTrans1.nombre)) AgnadeFigura(fTrans1);
						else{
							fTrans1 = (Figura) VerFiguraNom(fTrans1.nombre);
							// Reusing a relationship that already exists upgrades it to weak.
							if(fTrans1.tipo==RELACION_FUERTE) fTrans1.tipo=RELACION_DEBIL;
						}
						// The qualified end decides which half of the route belongs to this side.
						// Points after the relationship position are reversed so they run from the
						// entity.
						if(c.origen()==c.idCualificador()){
							pI = separarVector2(c.puntosIntermedios(),c.posRelX(),c.posRelY());
							pI = voltearPuntos(pI);
							Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,c.cardMinOrigen(),c.cardMaxOrigen(),"",false);
						}
						else if(c.destino()==c.idCualificador()){
							pI = separarVector1(c.puntosIntermedios(),c.posRelX(),c.posRelY());
							Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,c.cardMinDestino(),c.cardMaxDestino(),"",false);
						}
					}
				}
				// Classes that were neither attribute holders nor weak entities become strong
				// entities here, n-ary classes included.
				if(!esAtributo && !esDebil){//si es clase normal o N-aria, operamos aqu\u00ed
					Figura fTrans = new Figura(ENTIDAD_FUERTE,fOriginal.x,fOriginal.y,fOriginal.nombre());//creo la entidad fuerte
					AgnadeFigura(fTrans);
					convertirAtributosUMLaER(fTrans, fOriginal);
					for(int j=0;j<fOriginal.numeroDeConectoresUML();j++){
						ConectorUML c = (ConectorUML) fOriginal.VerConectorUML(j);
						Figura fAux;
						if(c.origen()==fOriginal.identificadorUML) fAux=(Figura) VerFiguraId(c.destino(),false);
						else fAux=(Figura) VerFiguraId(c.origen(),false);
						//tanto si es clase n-aria o no, se crea la misma figura de relacion, la distinci·n
						//sera el cardinalidad de cada lado del conector
						String s = c.relacion();
						int x = c.posRelX();
						int y = c.posRelY();
						hayNAria = false;
						//si la clase con la que se relaciona es una clase n-aria, la relacion se crea en la posicion de esa clase
						//y en el conector que deberia ser normal con la clase n-aria, le pone la cardinalidad que llega a la clase n-aria,
						//mientras que el otro extremo lo crea con las cardinalidades de la clase n-aria y la relacion que la conecta con la otra clase
						if(fAux!=null && fAux.tipo==N_ARIA){
							// The association name is cut just before this entity's name to get
							// back the relationship name, and the relationship is placed at the
							// n-ary class's position.
							s=s.substring(0, s.indexOf(fTrans.nombre));
							x=fAux.x;
							y=fAux.y;
							hayNAria =true;
						}
						Figura fTrans1;
						// Generalizations are matched by their constraint position, so the
						// supertype and subtype classes all end up on one generalization figure.
						// The constraint text is turned back into clase using the reverse of the
						// convertirERAUML rules.
						if(c.esGeneralizacion()){
							fTrans1 = new Figura(GENERALIZACION,c.posRestX(),c.posRestY());
							if(!hayGeneralizacion(fTrans1)){
								AgnadeFigura(fTrans1);
								String s1 = c.restriccion();
								if(s1.equals("{complete, disjont}")) fTrans1.clase=3;
								else if(s1.equals("{complete, overlapping}")) fTrans1.clase=1;
								else if(s1.equals("{incomplete, overlapping}")) fTrans1.clase=0;
								else if(s1.equals("{incomplete, disjont}")) fTrans1.clase=2;
							}
							else fTrans1 = generalizacionEn(fTrans1);
						}
						else{
							// A new name without a qualifier makes a strong relationship. An
							// existing name is reused. A new name with a qualifier makes a weak
							// relationship.
							fTrans1 = new Figura(RELACION_FUERTE,x,y,s);//creo la relacion
							if(!fTrans1.NombreRepetidoER(fTrans1.nombre) && c.idCualificador()==-1){
								AgnadeFigura(fTrans1);
							}
							else{
								if(fTrans1.NombreRepetidoER(fTrans1.nombre)) fTrans1 = (Figura) VerFiguraNom(fTrans1.nombre);	
								else{//es caso de cualificador en relacion con entidad clase matriz
									fTrans1 = new Figura(RELACION_DEBIL,x,y,s);//creo la relacion
									AgnadeFigura(fTrans1);										
								}
							}
						}
						// Cardinalities come from this class's end of the association. When the
						// other end is n-ary they come from the far end instead, because the n-ary
						// class's cardinalities were stored there.
						if(c.origen()==fOriginal.identificadorUML){
							String carMin=c.cardMinOrigen();
							String carMax=c.cardMaxOrigen();
							if(hayNAria){
								carMin=c.cardMinDestino();
								carMax=c.cardMaxDestino();
							}
							pI = separarVector1(c.puntosIntermedios(),c.posRelX(),c.posRelY());
							Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,carMin,carMax,"",false);
							// A class associated with itself gets a second connector built from
							// the other half of the route.
							if(fAux!=null && fAux.identificadorUML==fOriginal.identificadorUML){//si el conector se conecta a s\u00ed mismo
								carMin=c.cardMinDestino();
								carMax=c.cardMaxDestino();
								pI = separarVector2(c.puntosIntermedios(),c.posRelX(),c.posRelY());
								pI = voltearPuntos(pI);
								Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,carMin,carMax,"",false);
							}
						}
						else{
							String carMin=c.cardMinDestino();
							String carMax=c.cardMaxDestino();
							if(hayNAria){
								carMin=c.cardMinOrigen();
								carMax=c.cardMaxOrigen();
							}
							pI = separarVector2(c.puntosIntermedios(),c.posRelX(),c.posRelY());
							pI = voltearPuntos(pI);
							Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,carMin,carMax,"",false);
							if(fAux!=null && fAux.identificadorUML==fOriginal.identificadorUML){//si el conector se conecta a s\u00ed mismo
								carMin=c.cardMinOrigen();
								carMax=c.cardMaxOrigen();
								pI = separarVector1(c.puntosIntermedios(),c.posRelX(),c.posRelY());
								Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,carMin,carMax,"",false);
							}
						}
					}
				}
				// Second pass for weak entities: the connectors without a qualifier still need
				// their relationships.
				if(esDebil){//si la clase se ha convertido en entidad debil
					Figura fTrans = (Figura) VerFiguraNom(fOriginal.nombre);//recojo la entidad ya creada
					for(int j=0;j<fOriginal.numeroDeConectoresUML();j++){
						ConectorUML c = (ConectorUML) fOriginal.VerConectorUML(j);
						Figura fAux;
						if(c.origen()==fOriginal.identificadorUML) fAux=(Figura) VerFiguraId(c.destino(),false);
						else fAux=(Figura) VerFiguraId(c.origen(),false);
						//tanto si es clase n-aria o no, se crea la misma figura de relacion, la distinci\u00f3n
						//sera el cardinalidad de cada lado del conector
						String s = c.relacion();
						int x = c.posRelX();
						int y = c.posRelY();
						//si la clase con la que se relaciona es una clase n-aria, la relacion se crea en la posicion de esa clase
						//y en el conector que deberia ser normal con la clase n-aria, le pone la cardinalidad que llega a la clase n-aria,
						//mientras que el otro extremo lo crea con las cardinalidades de la clase n-aria y la relacion que la conecta con la otra clase
						if(fAux.tipo==N_ARIA){
							s=s.substring(0, s.indexOf(fTrans.nombre));
							x=fAux.x;
							y=fAux.y;
						}
						if(c.idCualificador()==-1){
							Figura fTrans1 = new Figura(RELACION_FUERTE,x,y,s);//creo la relacion
							if(!fTrans1.NombreRepetidoER(fTrans1.nombre)) AgnadeFigura(fTrans1);
							else fTrans1 = (Figura) VerFiguraNom(fTrans1.nombre);
							if(c.origen()==fOriginal.identificadorUML){
								pI = separarVector1(c.puntosIntermedios(),c.posRelX(),c.posRelY());
								Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,c.cardMinOrigen(),c.cardMaxOrigen(),"",false);
							}
							else{
								pI = separarVector2(c.puntosIntermedios(),c.posRelX(),c.posRelY());
								pI = voltearPuntos(pI);
								Conector.AgnadeConector(fTrans.identificador,fTrans1.identificador,pI,c.cardMinDestino(),c.cardMaxDestino(),"",false);
							}
						}
					}	
				}
			}
		}
		GUIPaneles.PDiagrama.repaint();		
	}
	
	/*-----FUNCIONES AUXILIARES------*/
	
	public static void convertirAtributosUMLaER(Figura fER, Figura fUML){
		int y = fER.y-(fER.alto+15);
		int n = fUML.numeroAtributos();
		int x = fER.x-(fER.ancho/2+15*(n-1));
		Vector v = new Vector();
		for(int i=0;i<n;i++){//creo los atributos
			AtributoUML a = (AtributoUML) fUML.verAtributoUML(i);
			boolean derivado=false;
			String s = a.nombre();
			if(s.charAt(0)=='/'){
				derivado = true;
				s = s.substring(1);
			}
			Figura f; 
			if(a.multivaluado()) f = new Figura(ATRIBUTO_MULTIVALUADO,x,y,s);
			else f = new Figura(ATRIBUTO,x,y,s);
			x+=f.ancho+10;
			AgnadeFigura(f);
			Conector.AgnadeConector(fER.identificador,f.identificador,v,"","","",false);
			f.dominio = a.dominio();
			switch(a.clave()){
				case 1: f.esClave=true;break;//clave primaria
				case 2: fER.candidatas.add(new Vector(Collections.singletonList(f.identificador)));break;//clave alternativa
			}
			
		}	
	}
	
	/**
	 * Joins two routes through a middle point, reversing both halves. Example: v1=[A,B], v2=[C,D]
	 * and point P give [B,A,P,D,C].
	 */
	public static Vector unirVector(Vector v1, Vector v2, int x, int y){
		Vector v = new Vector();
		if(v1.size()!=0){
			for(int i=v1.size()-1;i>=0;i--){
				Punto p=(Punto) v1.elementAt(i);
				v.add(p);
			}
		}
		v.add(new Punto(x,y));
		if(v2.size()!=0){
			for(int i=v2.size()-1;i>=0;i--){
				Punto p=(Punto) v2.elementAt(i);
				v.add(p);
			}	
		}
		return v;
	}
	
	/**
	 * Returns the points before the first point equal to (x,y). Example: [A,B,P,C] gives [A,B]; if
	 * (x,y) is not present, every point is returned.
	 */
	public static Vector separarVector1(Vector v, int x, int y){
		Vector v1 = new Vector();
		boolean encontrado = false;
		for(int i=0;i<v.size();i++){
			Punto p = (Punto) v.elementAt(i);
			if((p.x()==x && p.y()==y) || encontrado){
				if(p.x()==x && p.y()==y) encontrado=true;
			}
			else v1.add(p);
		}
		return v1;
	}
	
	/**
	 * Returns the points after the first point equal to (x,y). Example: [A,B,P,C] gives [C]; if
	 * (x,y) is not present, the result is empty.
	 */
	public static Vector separarVector2(Vector v, int x, int y){
		Vector v2 = new Vector();
		boolean encontrado = false;
		for(int i=0;i<v.size();i++){
			Punto p = (Punto) v.elementAt(i);
			if((p.x()==x && p.y()==y) || !encontrado){
				if(p.x()==x && p.y()==y) encontrado=true;
			}
			else{
				v2.add(p);
			}
		}
		return v2;
	}
	
	public int x(){
		return x;
	}
	
	public int y(){
		return y;
	}
	
	/**
	 * Counts every ER connector that arrives at f, whatever kind of figure it comes from.
	 */
	public static int numeroEntidadesRel(Figura f){
		int n=0;
		for(int i=0;i<Conector.numeroDeConectores();i++){
			Conector c=(Conector) Conector.VerConector(i);
			if(c.destino==f.identificador) n++;			
		}
		return n;
	}
	
	/**
	 * Counts ER connectors that leave f and reach an entity.
	 */
	public static int numeroEntidadesRelDoble(Figura f){
		int n=0;
		for(int i=0;i<Conector.numeroDeConectores();i++){
			Conector c=(Conector) Conector.VerConector(i);
			if(c.origen==f.identificador){
				Figura fAux=(Figura) VerFiguraId(c.destino,true);
				if(fAux.tipo==ENTIDAD_FUERTE || fAux.tipo==ENTIDAD_DEBIL) n++;
			}
		}
		return n;
	}
	
	/**
	 * Counts ER connectors that leave f and reach an aggregation.
	 */
	public static int numeroAgregaciones(Figura f){
		int n=0;
		for(int i=0;i<Conector.numeroDeConectores();i++){
			Conector c=(Conector) Conector.VerConector(i);
			if(c.origen==f.identificador){
				Figura fAux=(Figura) VerFiguraId(c.destino,true);
				if(fAux.tipo==AGREGACION) n++;
			}
		}
		return n;
	}
	
	/**
	 * Returns a reversed copy and leaves the input unchanged.
	 */
	private static Vector voltearPuntos(Vector v){
		Vector v2 = new Vector();
		for(int i=v.size()-1;i>=0;i--){
			Punto p =(Punto) v.elementAt(i);
			v2.add(p);
		}
		return v2;
	}
	
	/**
	 * Generalizations are matched by exact position in the ER list, whatever panel is selected.
	 */
	public static boolean hayGeneralizacion(Figura f){
		for(int i=0;i<figurasER.size();i++){
			Figura fAux = (Figura) figurasER.elementAt(i);
			if(fAux.tipo==GENERALIZACION && f.x==fAux.x && f.y==fAux.y) return true;
		}
		return false;
	}
	
	public static Figura generalizacionEn(Figura f){
		for(int i=0;i<figurasER.size();i++){
			Figura fAux = (Figura) figurasER.elementAt(i);
			if(fAux.tipo==GENERALIZACION && f.x==fAux.x && f.y==fAux.y) return fAux;
		}
		return null;
	}	
	
	/**
	 * Returns the first generalization connector of a UML figure, or null.
	 */
	public static ConectorUML conectorGen(Figura f){
		for(int i=0;i<f.numeroDeConectoresUML();i++){
			ConectorUML c = (ConectorUML) f.VerConectorUML(i);
			if(c.esGeneralizacion()) return c;
		}
		return null;
	}
	
	//-------------------ELIMINAR UNA FIGURA POR LO DE MULTIPLES CANDIDATAS---------------------------------
	public static void eliminarCandidata (Figura fig){
		Vector alternativa = new Vector();
		alternativa.add(fig.identificador());
		Conector c=(Conector) fig.VerConector(0);
		Figura f=(Figura) VerFiguraId(c.origen);//esta es la entidad
		for(int i=0;i<f.candidatas.size();i++){
			Vector clave = (Vector) f.candidatas.elementAt(i);//recojo la palabra clave y comparo
			if(iguales(clave,alternativa)){
				f.BorraDependencia(clave);
				f.candidatas.removeElementAt(i);
			}
		}
	}
	
	//metodo auxiliar para comparar dos vectores
	public static boolean iguales(Vector v1, Vector v2){
		if(v1.size()!=v2.size()) return false;
		for(int i=0;i<v1.size();i++){
			int a = (Integer) v1.elementAt(i);
			boolean existe = false;
			for(int j=0;j<v2.size();j++){
				int b = (Integer) v2.elementAt(j);
				if(a==b) existe = true;	
			}
			if(existe==false) return false;
		}
		return true;
	}
	
	//METODOS NOTACION UML CLASES
	
	//asignar vector
	
	public void asignarCExclusion(Vector v){
		vectoresExclusion = v;
	}
	
	public boolean hayExclusion(){
		if(vectoresExclusion!=null){
			if(vectoresExclusion.size()!=0) return true;
		}
		return false;
	}
	
	public int numExclusiones(){
		return vectoresExclusion.size();
	}
	
	public Conector verConectorExclusion(int i){
		int index=(Integer) vectoresExclusion.elementAt(i);
		return (Conector) Conector.VerConectorId(index);
	}
	
	public int verExclusion(int i){
		return (Integer) vectoresExclusion.elementAt(i);
	}
	
	public int perteneceAExclusion(int i){
		return vectoresExclusion.indexOf(i);
	}
	
	public void eliminarCExclusion(int i){
		vectoresExclusion.removeElementAt(i);
	}
	
	public Object ClonarExclusion(){
		return vectoresExclusion.clone();
	}
	
	/**
	 * The display flags are toggled or set here; the constructors start both at false.
	 */
	public void cambiarOcultacionAtributos(){
		this.ocultarAtributos=!this.ocultarAtributos;
	}
	
	public void cambiarOcultacionAtributos(boolean b){
		this.ocultarAtributos=b;
	}

	
	public boolean ocultarAtributos(){
		return this.ocultarAtributos;
	}
	public void cambiarMostrarSoloNombre(){
		this.mostrarSoloNombre=!this.mostrarSoloNombre;
	}
	
	public void cambiarMostrarSoloNombre(boolean b){
		this.mostrarSoloNombre=b;
	}
	
	public boolean mostrarSoloNombre(){
		return this.mostrarSoloNombre;
	}

	
	/**
	 * Plain String entries of a star table, matched by exact name.
	 */
	public void agregarElementoEstrella(String t){
		listaElementos.add(t);
	}
	
	public int numeroElementos(){
		if(listaElementos!=null) return listaElementos.size();
		return 0;
	}
	
	public Object verElemento(int indice){
		return listaElementos.elementAt(indice);
	}
	
	public void eliminarElemento(String n){
		for(int i=listaElementos.size()-1;i>=0;i--){
			String aux = (String) listaElementos.elementAt(i);
			if(n.equals(aux)) listaElementos.removeElementAt(i);
		}
	}
	
	public void eliminarElementoIndex(int i){
		listaElementos.removeElementAt(i);
	}
	
	//solo se hace con las claves primarias
	public void convertirElementoAPrimaria(String n){
		hayClavePrimaria=true;
		for(int i=listaElementos.size()-1;i>=0;i--){
			String aux = (String) listaElementos.elementAt(i);
			if(n.equals(aux)){
				listaElementos.removeElementAt(i);
				AnyadirClave(n,0,"");
			}
		}
	}
	
	/**
	 * Recreates the element list for objects whose listaElementos is null.
	 */
	public void comprobarListaElementos(){
		if(listaElementos==null) listaElementos = new Vector();
	}
	
	// === Getters/Setters estaticos ===

	public static Vector getFigurasER() { return figurasER; }
	/**
	 * The setters replace the static list itself, so code reading the field afterwards sees the
	 * new list.
	 */
	public static void setFigurasER(Vector v) { figurasER = v; }

	public static Vector getFigurasEstrella() { return figurasEstrella; }
	public static void setFigurasEstrella(Vector v) { figurasEstrella = v; }

	public static Vector getFigurasUML() { return figurasUML; }
	public static void setFigurasUML(Vector v) { figurasUML = v; }

	public static Vector getRestricciones() { return restricciones; }
	public static void setRestricciones(Vector v) { restricciones = v; }

	public static Vector getFigurasAntER() { return figurasAntER; }
	public static void setFigurasAntER(Vector v) { figurasAntER = v; }

	public static Vector getFigurasAntEstrella() { return figurasAntEstrella; }
	public static void setFigurasAntEstrella(Vector v) { figurasAntEstrella = v; }

	public static Vector getFigurasPosER() { return figurasPosER; }
	public static void setFigurasPosER(Vector v) { figurasPosER = v; }

	public static Vector getFigurasPosEstrella() { return figurasPosEstrella; }
	public static void setFigurasPosEstrella(Vector v) { figurasPosEstrella = v; }

	public static Vector getFigurasAntUML() { return figurasAntUML; }
	public static void setFigurasAntUML(Vector v) { figurasAntUML = v; }

	public static Vector getFigurasPosUML() { return figurasPosUML; }
	public static void setFigurasPosUML(Vector v) { figurasPosUML = v; }

	//getters/setters para las listas internas (listaDatos, listaClaves, etc.)
	public Vector getListaDatos() { return listaDatos; }
	/**
	 * These list setters adopt the given Vector without copying it.
	 */
	public void setListaDatos(Vector v) { listaDatos = v; }

	public Vector getListaClaves() { return listaClaves; }
	public void setListaClaves(Vector v) { listaClaves = v; }

	public Vector getListaDD() { return listaDD; }
	public void setListaDD(Vector v) { listaDD = v; }

	public Vector getListaElementos() { return listaElementos; }
	public void setListaElementos(Vector v) { listaElementos = v; }
	// ---------------------------------------------------------

	/**
	 * Ordena los atributos por nombre alfabeticamente (case-insensitive).
	 * Se aplica a las listas del modelo Estrella.
	 */
	public void ordenarAtributosPorNombre() {
		if (listaClaves != null) {
			Collections.sort(listaClaves, new Comparator<Clave>() {
				@Override
				public int compare(Clave c1, Clave c2) {
					return c1.nombre().compareToIgnoreCase(c2.nombre());
				}
			});
		}
		if (listaDatos != null) {
			Collections.sort(listaDatos, new Comparator<Dato>() {
				@Override
				public int compare(Dato d1, Dato d2) {
					return d1.nombre().compareToIgnoreCase(d2.nombre());
				}
			});
		}
		if (listaDD != null) {
			Collections.sort(listaDD, new Comparator<DimensionDegenerada>() {
				@Override
				public int compare(DimensionDegenerada dd1, DimensionDegenerada dd2) {
					return dd1.nombre().compareToIgnoreCase(dd2.nombre());
				}
			});
		}
	}

	/**
	 * Ordena los atributos por dominio alfabeticamente.
	 * Dentro de cada dominio, ordena por nombre.
	 * Se aplica a las listas del modelo Estrella.
	 */
	public void ordenarAtributosPorTipo() {
		if (listaClaves != null) {
			Collections.sort(listaClaves, new Comparator<Clave>() {
				@Override
				public int compare(Clave c1, Clave c2) {
					String dom1 = c1.dominio() != null ? c1.dominio() : "";
					String dom2 = c2.dominio() != null ? c2.dominio() : "";
					int domCompare = dom1.compareToIgnoreCase(dom2);
					if (domCompare == 0) {
						return c1.nombre().compareToIgnoreCase(c2.nombre());
					}
					return domCompare;
				}
			});
		}
		if (listaDatos != null) {
			Collections.sort(listaDatos, new Comparator<Dato>() {
				@Override
				public int compare(Dato d1, Dato d2) {
					String dom1 = d1.dominio() != null ? d1.dominio() : "";
					String dom2 = d2.dominio() != null ? d2.dominio() : "";
					int domCompare = dom1.compareToIgnoreCase(dom2);
					if (domCompare == 0) {
						return d1.nombre().compareToIgnoreCase(d2.nombre());
					}
					return domCompare;
				}
			});
		}
		if (listaDD != null) {
			Collections.sort(listaDD, new Comparator<DimensionDegenerada>() {
				@Override
				public int compare(DimensionDegenerada dd1, DimensionDegenerada dd2) {
					String dom1 = dd1.dominio() != null ? dd1.dominio() : "";
					String dom2 = dd2.dominio() != null ? dd2.dominio() : "";
					int domCompare = dom1.compareToIgnoreCase(dom2);
					if (domCompare == 0) {
						return dd1.nombre().compareToIgnoreCase(dd2.nombre());
					}
					return domCompare;
				}
			});
		}
	}

}

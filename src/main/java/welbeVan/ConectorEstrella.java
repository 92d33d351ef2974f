/*
 * Models the connectors of a star-diagram editor: each one links an origin figure to a destination
 * figure by id, anchored at named keys, with optional bend points in between. All connectors live
 * in the static vector conectores; the static methods add, search, rename and remove entries,
 * while instance methods hit-test, add and remove bend points. The y position of a key anchor is
 * rebuilt from the figure's position and the key's index whenever it is needed. Clonar, Deshacer
 * and Repetir keep one shallow snapshot on each side for undo and redo, so Clonar must run before
 * each change.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

import paneles.PanelDeEstrella;

public class ConectorEstrella implements Serializable{
	/**
	 * Shared list of every connector; index positions shift on removal, so callers that keep an id
	 * should use VerConectorId.
	 */
	protected static Vector conectores = new Vector();
	protected static Vector conectoresAnt = new Vector();
	protected static Vector conectoresPos = new Vector();
	protected static int contador = 0;

	private static final long serialVersionUID = 1L;

	private int identificador, origen, destino;
	private String claveOrigen, claveDestino;
	private Vector puntosIntermedios;

	/**
	 * Copied from the panel when the object is built and serialized with it, so anchor offsets use
	 * the font size in force at creation.
	 */
	private int tamanyoLetra = PanelDeEstrella.tamanyoLetra;

	// constructores

	public ConectorEstrella(int o, int d, Vector pI){
		// Ids come from the static counter, so restoring contador after loading keeps new ids from
		// reusing old ones.
		identificador = contador++;
		origen = o;
		destino = d;
		puntosIntermedios = pI;
		claveOrigen = "";
		claveDestino = "";
	}

	public ConectorEstrella(int o, int d, Vector pI, String COrigen, String CDestino){
		identificador = contador++;
		origen = o;
		destino = d;
		puntosIntermedios = pI;
		claveOrigen = COrigen;
		claveDestino = CDestino;
	}

	// metodos de datos

	public int numeroDePuntos(){
		return puntosIntermedios.size();
	}

	public Punto verPunto(int indice){
		return (Punto)puntosIntermedios.elementAt(indice);
	}

	/**
	 * Walks backwards so that removing an entry does not skip the next one; every entry sharing
	 * this identificador is removed.
	 */
	public void BorraConector(){
		int indice = conectores.size();
		while (indice>0){
			indice--;
			if (((ConectorEstrella)VerConector(indice)).identificador==identificador){
				conectores.removeElementAt(indice);
			}
		}
	}
	/**
	 * The anchor y is the figure top plus three text rows, plus one row per key index: y=100,
	 * alto=40, tamanyoLetra=10, index 2 gives 100-20+30+30=140. The click is turned into diagram
	 * coordinates by dividing by zoom and adding the pan offset, then tested against each segment
	 * with a tolerance of 3.
	 */
	public boolean PuntoPerteneceConector(int px, int py){
		Figura figuraOrigen = (Figura)Figura.VerFiguraId(origen);
		Figura figuraDestino = (Figura)Figura.VerFiguraId(destino);
		int origenX = figuraOrigen.x;
		int destinoX = figuraDestino.x;
		float posicionAuxOr=figuraOrigen.y-figuraOrigen.alto/2+3*tamanyoLetra;
		int posicionAuxDe=figuraDestino.y-figuraDestino.alto/2+3*tamanyoLetra;
		int indexO=figuraOrigen.VerIndiceClave(claveOrigen);
		int indexD=figuraDestino.VerIndiceClave(claveDestino);

		int x = origenX,y = (int)(posicionAuxOr+(indexO+1)*tamanyoLetra);

		for(int i = 0;i < numeroDePuntos();i++){
			Punto punto = verPunto(i);
			if(PuntoEnSegmento((int)(px/PanelDeEstrella.zoom+PanelDeEstrella.movidoX),(int)(py/PanelDeEstrella.zoom+PanelDeEstrella.movidoY),x,y,punto.x,punto.y,3))return true;
			// The end of this segment becomes the start of the next, so segments are tested in
			// order from origin to destination.
			x=punto.x;y=punto.y;
		}
		int destinoY=posicionAuxDe+(indexD+1)*tamanyoLetra;
		if(PuntoEnSegmento((int)(px/PanelDeEstrella.zoom+PanelDeEstrella.movidoX),(int)(py/PanelDeEstrella.zoom+PanelDeEstrella.movidoY),x,y,destinoX,destinoY,3))return true;

		return false;
	}
	/**
	 * For a slanted segment the click must lie inside the segment's bounding box and within t of
	 * the line's y at px: from (0,0) to (10,20), click (5,11) gives aux=5*20/10=10, and 11 lies in
	 * 7..13, so it hits. Segments within 3 units of horizontal or vertical skip the line test,
	 * which also avoids dividing by a near-zero dx-ox.
	 */
	private boolean PuntoEnSegmento(int px,int py,int ox, int oy, int dx, int dy, int t){
		// segmentos casi horizontales o verticales: se comprueba el rectangulo ampliado
		if(ox == dx || oy == dy || ox+3 >= dx && ox < dx || ox-3 <= dx && ox > dx || oy >= dy-3 && oy < dy || oy <= dy+3 && oy > dy){
			return (ox-t <= px && px <= dx+t || ox+t >= px && px >= dx-t)
					&& (oy-t <= py && py <= dy+t || oy+t >= py && py >= dy-t);
		}else if((ox <= px  && px  <= dx || ox >= px  && px  >= dx)
				&& (oy <= py  && py <= dy || oy >= py  && py  >= dy)){
			int aux = (px-ox)*(dy-oy)/(dx-ox)+oy;
			if (aux<0)aux = -aux;
			return py <= aux+t && py >= aux-t;
		}else return false;
	}
	// metodos de clase
	public static void AgnadeConector(int origen, int destino, Vector puntos) {
		// A connector whose origin and destination are the same figure is silently dropped.
		if(origen != destino) conectores.add(new ConectorEstrella(origen,destino,puntos));
	}
	public static void AgnadeConector(int origen, int destino, Vector puntos,String Origen, String Destino) {
		if(origen != destino) conectores.add(new ConectorEstrella(origen,destino,puntos,Origen,Destino));
	}
	public static void AgnadeConector(ConectorEstrella c) {
		if(c.origen != c.destino) conectores.add(c);
	}
	/**
	 * Out-of-range indexes are ignored. If either figure or either key no longer exists the entry
	 * is just removed. Otherwise, when the origin key's tipo is 0 the destination key is converted
	 * to a data field, else the origin key is.
	 */
	public static void BorraConector(int i) {
		if (i < 0 || i >= conectores.size()) return;
		ConectorEstrella c = (ConectorEstrella) conectores.elementAt(i);
		if(c == null) return;
		Figura fO = (Figura)Figura.VerFiguraId(c.origen());
		Figura fD = (Figura)Figura.VerFiguraId(c.destino());
		if (fO == null || fD == null) {
			conectores.removeElementAt(i);
			return;
		}
		Clave cO = fO.VerClaveNombre(c.claveOrigen());
		Clave cD = fD.VerClaveNombre(c.claveDestino());
		if (cO == null || cD == null) {
			conectores.removeElementAt(i);
			return;
		}
		if(cO.tipo() == Clave.CLAVE_PRIMARIA) fD.convertirClaveADato(cD);
		else fO.convertirClaveADato(cO);
		conectores.removeElementAt(i);
	}

	public static void borrarPunto(int i, int ind) {
		if (i < 0 || i >= conectores.size()) return;
		ConectorEstrella c = (ConectorEstrella) conectores.elementAt(i);
		if(c == null || ind < 0 || ind >= c.puntosIntermedios.size()) return;
		c.puntosIntermedios.removeElementAt(ind);
	}

	public static int numeroDeConectores(){return conectores.size();}

	public static Object VerConector(int i) {return conectores.elementAt(i);}
	public static Object VerConectorId(int id){
		int indice = conectores.size();
		while (indice>0){
			indice--;
			if (((ConectorEstrella)VerConector(indice)).identificador==id){
				return conectores.elementAt(indice);
			}
		}
		return null;
	}
	/**
	 * Direction is ignored here: a connector from B to A counts as a repeat of A to B, whatever
	 * its keys.
	 */
	public static boolean conectorRepetido(int origen, int destino){
		boolean repetido=false;
		for(int j=0; j< conectores.size() && ! repetido; j++){
			ConectorEstrella c=(ConectorEstrella)conectores.elementAt(j);
			if((c.origen==origen && c.destino==destino) || (c.origen==destino && c.destino==origen)){
				repetido=true;

			}
		}
		return repetido;
	}
	/**
	 * Same check as above, but the keys must match too, swapped when the direction is reversed.
	 */
	public static boolean conectorRepetido(int origen,String claveO, int destino,String claveD){
		boolean repetido=false;
		ConectorEstrella c;
		for(int i=0;i < conectores.size();i++){
			c = (ConectorEstrella)conectores.elementAt(i);
			if ((c.origen==origen && c.destino==destino && c.claveOrigen.equals(claveO) && c.claveDestino.equals(claveD)) ||
					(c.origen==destino && c.destino==origen && c.claveOrigen.equals(claveD) && c.claveDestino.equals(claveO) ))
				return true;
		}
		return repetido;
	}
	/**
	 * Unlike conectorRepetido, this check depends on direction and ignores keys.
	 */
	public static boolean conectorExiste(int origen, int destino){
		boolean repetido=false;
		for(int j=0; j< conectores.size() && ! repetido; j++){
			if(((ConectorEstrella)conectores.elementAt(j)).origen==origen && ((ConectorEstrella)conectores.elementAt(j)).destino==destino){
				repetido=true;
			}
		}
		return repetido;
	}

	// metodos para clonar, construido para poder desacer y repetir cambios

	public static void BorrarTodos(){
		conectores=new Vector();
	}

	public static void contador(int c){
		contador=c;
	}

	/**
	 * Vector.clone is shallow, so snapshots share the connector objects; changes made inside a
	 * connector, such as to its points, are not undone by these methods.
	 */
	public static void Clonar(){
		conectoresAnt=(Vector)conectores.clone();
		conectoresPos=null;
	}

	/**
	 * Assumes Clonar ran before the change; conectoresAnt is cleared afterwards, so a second undo
	 * in a row has no snapshot.
	 */
	public static void Deshacer(){
		conectoresPos= (Vector)conectores.clone();
		conectores = (Vector)conectoresAnt.clone();
		conectoresAnt=null;
	}

	/**
	 * Only valid after Deshacer, which is what fills conectoresPos.
	 */
	public static void Repetir(){
		conectoresAnt=(Vector)conectores.clone();
		conectores = (Vector)conectoresPos.clone();
		conectoresPos=null;
	}

	public int identificador(){
		return identificador;
	}

	public int origen(){
		return origen;
	}

	public int destino(){
		return destino;
	}

	public String claveOrigen(){
		return claveOrigen;
	}

	public String claveDestino(){
		return claveDestino;
	}

	public Vector puntosIntermedios(){
		return puntosIntermedios;
	}

	public void newPuntosIntermedios(Vector v) {
		puntosIntermedios = v;
	}

	/**
	 * Keeps connectors attached after a key is renamed, matching on figure id and old key name at
	 * either end.
	 */
	public static void CambiarNombreClave(Figura fig,Clave cla,String s) {
		ConectorEstrella c;
		for (int i = 0; i < conectores.size(); i++) {
			c = ((ConectorEstrella)conectores.elementAt(i));
			if (c.origen == fig.identificador() && c.claveOrigen.equals(cla.nombre())) c.claveOrigen = s;
			if (c.destino == fig.identificador() && c.claveDestino.equals(cla.nombre())) c.claveDestino = s;
		}
	}

	public static void eliminarConector(Figura fig,Clave cla) {
		if (fig == null || cla == null) {
			return;
		}
		// Runs backwards so that removal does not skip the following entry.
		for (int i = conectores.size()-1; i >= 0; i--) {
			ConectorEstrella c =(ConectorEstrella)conectores.elementAt(i);
			if (c != null && c.origen == fig.identificador() && c.claveOrigen != null && c.claveOrigen.equals(cla.nombre())) {
				conectores.removeElementAt(i);
			} else if(c != null && c.destino == fig.identificador() && c.claveDestino !=null && c.claveDestino.equals(cla.nombre())) {
				conectores.removeElementAt(i);
			}
		}
	}

	/**
	 * With one or no bend points the list is just emptied. Otherwise every point within 5 units of
	 * the click is removed; only if none is near does a click on a segment remove the point that
	 * ends that segment.
	 */
	public void eliminarPunto(int xIn,int yIn) {
		boolean eliminado = false;
		int xClick = (int)(xIn/PanelDeEstrella.zoom + PanelDeEstrella.movidoX),yClick = (int)(yIn/PanelDeEstrella.zoom + PanelDeEstrella.movidoY);
		if (numeroDePuntos() <= 1) {
			puntosIntermedios = new Vector();
		} else {
			for(int i = numeroDePuntos()-1;i >= 0;i--){
				Punto p = verPunto(i);
				if (p.x() <= xClick + 5 && xClick - 5 <= p.x() && p.y() <= yClick + 5 && yClick - 5 <= p.y()) {
					eliminado = true;
					puntosIntermedios.removeElementAt(i);
				}
			}
			if (!eliminado) {
				Figura figuraOrigen = (Figura)Figura.VerFiguraId(origen);
				Figura figuraDestino = (Figura)Figura.VerFiguraId(destino);
				int origenX = figuraOrigen.x;
				int destinoX = figuraDestino.x;
				int posicionAuxOr=figuraOrigen.y-figuraOrigen.alto/2+3*tamanyoLetra;
				int posicionAuxDe=figuraDestino.y-figuraDestino.alto/2+3*tamanyoLetra;
				int indexO=figuraOrigen.VerIndiceClave(claveOrigen);
				int indexD=figuraDestino.VerIndiceClave(claveDestino);
				int x = origenX,y = posicionAuxOr+(indexO+1)*tamanyoLetra;

				for(int i = 0;!eliminado && i < numeroDePuntos();i++){
					Punto p = verPunto(i);
					if (PuntoEnSegmento(xClick,yClick,x,y,p.x,p.y,3)) {
						eliminado = true;
						puntosIntermedios.removeElementAt(i);
					}
					x=p.x;y=p.y;
				}
				if (!eliminado) {
					int destinoY=posicionAuxDe+(indexD+1)*tamanyoLetra;
					if (PuntoEnSegmento(xClick,yClick,x,y,destinoX,destinoY,3)) {
						eliminado = true;
						// The last segment ends at the destination, so the last bend point is the
						// one removed.
						puntosIntermedios.removeElementAt(numeroDePuntos()-1);
					}
				}
			}
		}
	}

	/**
	 * A click on the segment ending at point i inserts the new point at i, between that point and
	 * the one before it. A click on the final segment appends it. A click that hits no segment
	 * adds nothing, unless the list is empty, in which case the point is always added.
	 */
	public void agregarPunto(int xIn,int yIn) {
		boolean agregado = false;
		int xClick = (int)(xIn/PanelDeEstrella.zoom + PanelDeEstrella.movidoX),yClick = (int)(yIn/PanelDeEstrella.zoom + PanelDeEstrella.movidoY);
		Punto pNew = new Punto(xClick,yClick);
		if(numeroDePuntos() == 0) {
			puntosIntermedios.add(pNew);
		} else {
			Figura figuraOrigen = (Figura)Figura.VerFiguraId(origen);
			Figura figuraDestino = (Figura)Figura.VerFiguraId(destino);
			int origenX = figuraOrigen.x;
			int destinoX = figuraDestino.x;
			int posicionAuxOr=figuraOrigen.y-figuraOrigen.alto/2+3*tamanyoLetra;
			int posicionAuxDe=figuraDestino.y-figuraDestino.alto/2+3*tamanyoLetra;
			int indexO=figuraOrigen.VerIndiceClave(claveOrigen);
			int indexD=figuraDestino.VerIndiceClave(claveDestino);
			int x = origenX,y = posicionAuxOr+(indexO+1)*tamanyoLetra;
			for(int i = 0;!agregado && i < numeroDePuntos();i++){
				Punto p;
				p = verPunto(i);
				if (PuntoEnSegmento(xClick,yClick,x,y,p.x,p.y,3)) {
					agregado = true;
					puntosIntermedios.add(i,pNew);
				}
				x=p.x;y=p.y;
			}
			if (!agregado) {
				int destinoY=posicionAuxDe+(indexD+1)*tamanyoLetra;
				if (PuntoEnSegmento(xClick,yClick,x,y,destinoX,destinoY,3)) {
					agregado = true;
					puntosIntermedios.add(pNew);
				}
			}
		}
	}
	/**
	 * Replaces in place; the index must already exist in the list.
	 */
	public void remplazarPunto(int index, Punto p) {
		puntosIntermedios.setElementAt(p, index);
	}

	//Getters y setters

	public static Vector getConectores() {return conectores;}
	/**
	 * Swaps the whole list, for example when loading a diagram; undo snapshots are left unchanged.
	 */
	public static void setConectores(Vector v) {conectores = v;}
	public static int getContador() {return contador;}
	public static void setContador(int c) {contador = c;}
	public static Vector getConectoresAnt() {return conectoresAnt;}
	public static void setConectoresAnt(Vector v) {conectoresAnt = v;}
	public static Vector getConectoresPos() {return conectoresPos;}
	public static void setConectoresPos(Vector v) {conectoresPos = v;}
}

/*
 * Swing panel for editing a star-schema diagram of figures and connectors. All selection, zoom,
 * scroll offset, clipboard and change flags live in static fields, so every instance shares them.
 * esFigura finds the topmost visible figure under a point, and the clickEn* methods then narrow
 * the hit to one key, degenerate-dimension, data or element row. The flags those methods set
 * decide what borrarAlgo deletes. Every edit calls Figura.Clonar before changing anything and sets
 * cambios afterwards.
 */
package paneles;
import welbeVan.Clave;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Punto;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import ventanas.VConfigFiguraEstrella;

public class PanelDeEstrella extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener{
	
	/**
	 * borrarAlgo and copiarFigura act on the single selection only while this is null.
	 */
	public static Figura prueba;
	public static Figura copia=null;
	/**
	 * Holds the same Figura objects as seleccionados, not copies, so pegarFigura reads their state
	 * at paste time.
	 */
	public static Vector copias=new Vector();
	/**
	 * Counts pastes and is never reset here; it drives both the name suffix and the diagonal
	 * offset of each paste.
	 */
	public static int numeroDeCopia=0;
	public static Vector seleccionados=new Vector();
	public static Vector seleccionadosC=new Vector();
	/**
	 * Index into the figure list when seleccionadoEsFigura is true, otherwise into the connector
	 * list; -1 means nothing is selected.
	 */
	public static int seleccionado=-1;
	public static boolean seleccionadoEsFigura;
	public static double zoom=1.0;
	public static int cursorTipo=Cursor.DEFAULT_CURSOR;
	public static int tamanyoLetra=12;
	/**
	 * Scroll offset, multiplied by zoom before being added to screen coordinates, after which the
	 * sum is divided by zoom to get diagram coordinates.
	 */
	public static int movidoX=0,movidoY=0;
	public static boolean cambios=false;
	public static boolean seleccionando=false;
	/**
	 * esFigura clears these four flags and sets at most one of them true; borrarAlgo reads them to
	 * choose which part of the figure to remove.
	 */
	private static boolean esClave=false;
	private static boolean esDato=false;
	private static boolean esDD=false;
	private static boolean esElemento=false;
	private static Clave claveSeleccionada;
	private static Dato datoSeleccionado;
	private static DimensionDegenerada dDSeleccionada;
	private static String elementoSeleccionado;
	private static int indiceClave;
	private static int indiceDato;
	private static int indiceDD;
	private static int indiceElemento;
	private static String claveOrigen="";
	private static String claveDestino="";
	private static boolean ocultarAtributosTablas=false;
	private static boolean mostrarSoloNombreTablas=false;
	/**
	 * -1 makes borrarAlgo delete the whole connector; any other value is the index of a connector
	 * point to delete.
	 */
	private static int index=-1;
	
	public static int subpaginaActual = 0;
		
	/**
	 * For N_RESIZE_CURSOR, loads a hand image with its hotspot at (16,16) instead of the
	 * predefined cursor, and shows any failure in a dialog.
	 */
	public void cursor(int cursor){
		cursorTipo=cursor;
		if(cursor==Cursor.N_RESIZE_CURSOR){
			try {
				Image imagen = new ImageIcon(gui.GUIBoton.CARPETA_ICONOS+"cursorMano.gif").getImage();
				Toolkit tk = Toolkit.getDefaultToolkit();
				Cursor micursor = tk.createCustomCursor(imagen,new Point(16,16),null);
				setCursor(micursor);
			}catch(Exception e) {
				javax.swing.JOptionPane.showMessageDialog(null, e, welbeVan.Messages.get("estrella.btn.depura"),
						javax.swing.JOptionPane.CLOSED_OPTION);
			}
		}else setCursor(Cursor.getPredefinedCursor(cursorTipo));
	}

	/**
	 * Assigns new vectors instead of clearing the old ones, so references taken earlier keep their
	 * contents.
	 */
	public void seleccionarTodo(){		
		seleccionados=new Vector();
		seleccionadosC=new Vector();
		for(int i=0;i<Figura.numeroDeFiguras();i++) seleccionados.add(Figura.VerFigura(i));
		for(int i=0;i<welbeVan.ConectorEstrella.numeroDeConectores();i++) seleccionadosC.add(welbeVan.ConectorEstrella.VerConector(i));
		repaint();
	}
	
	/**
	 * Returns a new vector with the same Punto objects in reverse order, so [a,b,c] becomes
	 * [c,b,a].
	 */
	private Vector voltearPuntos(Vector v){
		Vector v2=new Vector();
		for(int i=v.size()-1;i>=0;i--){
			Punto p=(Punto)v.elementAt(i);
			v2.add(p);
		}
		return v2;
	}	
	
	/**
	 * A multi-selection takes priority over the single selection. Within a selected figure, a
	 * selected key, degenerate dimension, data or element row is removed instead of the whole
	 * figure.
	 */
	public void borrarAlgo(){
		// Runs even when nothing ends up being deleted.
		Figura.Clonar();		
		if(!seleccionados.isEmpty()){
			int numSel=seleccionados.size();
			// Deletes by identifier rather than by index, so removing one figure does not shift
			// the figures still to be deleted.
			for(int i=0;i<numSel;i++){
				Figura f=(Figura)seleccionados.elementAt(i);
				Figura.BorraFiguraId(f.identificador());
			}
			cambios=true;
			seleccionados=new Vector();
		}else{
			if(seleccionado!=-1 && prueba==null){
				if(seleccionadoEsFigura){
					Figura f=(Figura)Figura.VerFigura(seleccionado);
					if(!esClave && !esDD && !esElemento && !esDato){
						Figura.BorraFiguraId(f.identificador());
						seleccionado=-1;
						cambios=true;
					}else if(esClave){
						// The selection fields are cleared before removal, and deleting a key also
						// deletes the connectors attached to it.
						Clave c=claveSeleccionada;
						claveSeleccionada=null;
						esClave=false;
						f.eliminarClave(c);
						welbeVan.ConectorEstrella.eliminarConector(f, c);
						repaint();
						cambios=true;
						indiceClave=-1;
					}else if(esDD){
						DimensionDegenerada d=dDSeleccionada;
						dDSeleccionada=null;
						esDD=false;
						f.eliminarDD(d);
						repaint();
						cambios=true;
						indiceDD=-1;
					}else if(esDato){
						Dato d=datoSeleccionado;
						datoSeleccionado=null;
						esDato=false;
						f.eliminarDato(d);
						repaint();
						cambios=true;
						indiceDato=-1;
					}else if(esElemento){
						f.eliminarElementoIndex(indiceElemento);
						indiceElemento=-1;
						cambios=true;
						repaint();
					}
				}else if(index==-1){
					welbeVan.ConectorEstrella.BorraConector(seleccionado);
					seleccionado=-1;
					claveOrigen="";
					claveDestino="";
					index=-1;
					cambios=true;
				}else{
					welbeVan.ConectorEstrella.borrarPunto(seleccionado, index);
					seleccionado=-1;
					claveOrigen="";
					claveDestino="";
					index=-1;
					cambios=true;
				}
			}
		}
	}
	
	/**
	 * Resets both clipboards, so only one source is active: the multi-selection fills copias, and
	 * otherwise a single selected figure goes into copia.
	 */
	public void copiarFigura(){
		copias=new Vector();
		copia=null;
		if(!seleccionados.isEmpty()){
			copias=new Vector();
			int numSel=seleccionados.size();
			for(int i=0;i<numSel;i++){
				Figura f=(Figura)seleccionados.elementAt(i);
				Figura c=f;
				copias.add(c);
			}
			copia=null;
		}else{
			if(seleccionado!=-1 && prueba==null && seleccionadoEsFigura){
				Figura f=(Figura)Figura.VerFigura(seleccionado);
				copia=f;
			}
		}
	}

	/**
	 * Each paste offsets its position by two pixels per earlier paste. For example, the first
	 * paste lands at (100,100) with the suffix "_1", and the second at (102,102) with "_2".
	 */
	public void pegarFigura(){
		Figura.Clonar();
		int x=100+numeroDeCopia*2;
		int y=100+numeroDeCopia*2;
		numeroDeCopia++;
		if(!copias.isEmpty()){
			for(int i=0;i<copias.size();i++){
				Figura original=(Figura)copias.elementAt(i);
				String nom=original.nombre+"_"+numeroDeCopia;
				boolean newFigIdx=Figura.AgnadeFigura(new Figura(original.tipo, x, y, nom));
				if (newFigIdx) {
					Figura addedFig = (Figura)Figura.VerFiguraNom(nom);
					if (addedFig != null) {
						guardarPosicionSubpagina(addedFig);
						if (subpaginaActual != -1) addedFig.subpaginaAsignada = subpaginaActual;
					}
				}
				// With several figures, each following figure is placed to the right, at the
				// previous width plus 25 pixels.
				x=x+original.ancho+25;
				Figura fAux=(Figura)Figura.VerFiguraNom(nom);
				for(int k=0;k<original.NumeroClaves();k++){
					Clave c=(Clave)original.VerClave(k);
					// Only keys of type 0 are copied as keys; keys of any other type are added as
					// data marked not-null and unique.
					if(c.tipo()==0) fAux.AnyadirClave(c.nombre(),c.tipo(),c.dominio());
					else fAux.AnyadirDato(c.nombre(),c.dominio(),true,true);
				}
				for(int k=0;k<original.NumeroDatos();k++){
					Dato d=(Dato)original.VerDato(k);
					fAux.AnyadirDato(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico());
				}
				for(int k=0;k<original.NumeroDD();k++){
					DimensionDegenerada dD=(DimensionDegenerada)original.VerDD(k);
					fAux.AnyadirDD(dD.nombre(),dD.dominio(),dD.esNoNulo(),dD.esUnico(),dD.esClavePrimaria());
				}
				
				for(int k=0;k<original.numeroElementos();k++){
					String nombre=(String)original.verElemento(k);
					fAux.agregarElementoEstrella(nombre);
				}
			}
			seleccionados=new Vector();
			cambios=true;
		}else if(copia!=null){
				String nom=copia.nombre+"_"+numeroDeCopia;
				Figura.AgnadeFigura(copia.tipo, x, y, nom);
				Figura addedFig = (Figura)Figura.VerFiguraNom(nom);
				if (addedFig != null) {
					guardarPosicionSubpagina(addedFig);
					if (subpaginaActual != -1) addedFig.subpaginaAsignada = subpaginaActual;
				}
				Figura fAux=addedFig;
				for(int k=0;k<copia.NumeroClaves();k++){
					Clave c=(Clave)copia.VerClave(k);
					if(c.tipo()==0) fAux.AnyadirClave(c.nombre(),c.tipo(),c.dominio());
					else fAux.AnyadirDato(c.nombre(),c.dominio(),true,true);
				}
				for(int k=0;k<copia.NumeroDatos();k++){
					Dato d=(Dato)copia.VerDato(k);
					fAux.AnyadirDato(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico());
				}
				for(int k=0;k<copia.NumeroDD();k++){
					DimensionDegenerada dD=(DimensionDegenerada)copia.VerDD(k);
					fAux.AnyadirDD(dD.nombre(),dD.dominio(),dD.esNoNulo(),dD.esUnico(),dD.esClavePrimaria());
				}
				for(int k=0;k<copia.numeroElementos();k++){
					String nombre=(String)copia.verElemento(k);
					fAux.agregarElementoEstrella(nombre);
				}
				cambios=true;
			}		
	}
	
	/**
	 * Only the vertical position decides the hit. For example, with tamanyoLetra 12, f.y 200 and
	 * alto 100, basePos is 186 and key row i covers [192+12i, 204+12i), so a logical y of 195
	 * selects key 0.
	 */
	public boolean clickEnClave(Figura f, int x, int y){
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
		
		int basePos = f.y - (int)(f.alto / 2 ) + (3 * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroClaves(); i++){
			Clave claveAux=(Clave)f.VerClave(i);
			if (logicalY >= basePos + ( (i + 0.5) * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1.5) * tamanyoLetra)){
				claveSeleccionada=claveAux;
				indiceClave=i;
				return true;
			}
		}
		
		return false;				
	}
	
public boolean clickEnDD(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (int)(f.alto / 2 ) + (3 * tamanyoLetra);
		
		// Degenerate-dimension rows start below all key rows plus half a row of spacing.
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroDD(); i++){
			DimensionDegenerada dDAux=(DimensionDegenerada)f.VerDD(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				dDSeleccionada=dDAux;
				indiceDD=i;
				return true;
			}
		}
		
		return false;				
	}

	public boolean clickEnDato(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (int)(f.alto / 2 ) + (3 * tamanyoLetra);
		
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		// Data rows also skip the degenerate-dimension rows plus 0.4 of a row. For example, with 2
		// keys, 1 DD and size 12, 30 and 16 are added to basePos.
		basePos += (int)((f.NumeroDD() + 0.4) * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroDatos(); i++){
			Dato datoAux=(Dato)f.VerDato(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				datoSeleccionado=datoAux;
				indiceDato=i;
				return true;
			}
		}
		
		return false;				
	}
	
	public boolean clickEnElemento(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (int)(f.alto / 2 ) + (3 * tamanyoLetra);
		
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		basePos += (int)((f.NumeroDD() + 0.4) * tamanyoLetra);
		// Element rows come last, after the data rows plus half a row.
		basePos += (int)((f.NumeroDatos() + 0.5) * tamanyoLetra);
		
		for(int i = 0; i < f.numeroElementos(); i++){
			String nomElemento=(String)f.verElemento(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				elementoSeleccionado=nomElemento;
				indiceElemento=i;
				return true;
			}
		}
		
		return false;				
	}	
	
	/**
	 * Scans figures from the highest index down and stops at the first figure whose box, centred
	 * on (f.x,f.y), contains the point. The return value is true only when a figure not already in
	 * the multi-selection becomes the single selection.
	 */
	public boolean esFigura(int x, int y){
		esClave=false;
		esDato=false;
		esDD=false;
		esElemento=false;
		seleccionadoEsFigura=false;
		indiceClave = -1;
		indiceDato = -1;
		indiceDD = -1;
		indiceElemento = -1;
		int antSeleccinado=seleccionado;
		int moverX=(int)(movidoX*zoom);
		int moverY=(int)(movidoY*zoom);				
		seleccionando=false;		
		seleccionado=-1;		
		for(int j=Figura.numeroDeFiguras();j>0 && seleccionado==-1;){
			j--;
			Figura f=(Figura)Figura.VerFigura(j);
			if (f.esVisibleEnSubpagina(subpaginaActual)
					&& (x+moverX)/zoom>=f.x-f.ancho/2
					&& (x+moverX)/zoom<=f.x+f.ancho/2
					&& (y+moverY)/zoom>=f.y-f.alto/2
					&& (y+moverY)/zoom<=f.y+f.alto/2){
				esClave = clickEnClave(f, x, y);
				
				// Sub-row hits other than keys are tested only when the figure's attributes are
				// shown, and the tests stop at the first row kind that matches.
				if((!mostrarSoloNombreTablas || !f.mostrarSoloNombre()) && !esClave && !ocultarAtributosTablas && !f.ocultarAtributos()){
					esDD = clickEnDD(f, x, y);
					if(!esDD) {
						esDato = clickEnDato(f, x, y);
						if(!esDato){
							esElemento = clickEnElemento(f, x, y);
						}
					}
				}
				
				// With the text cursor, a hit opens the figure's configuration window instead of
				// changing the selection.
				if(cursorTipo==Cursor.TEXT_CURSOR) new VConfigFiguraEstrella(null,f);
				else{
					boolean estaEnSeleccionados=false;
					for(int k=0;k<seleccionados.size();k++)if(((Figura)seleccionados.elementAt(k)).identificador()==f.identificador()) estaEnSeleccionados=true;
					// A hit on a figure already in the multi-selection keeps that group and leaves
					// seleccionado at -1, so the previous value is restored below.
					if(!estaEnSeleccionados){
						seleccionado=j;
						seleccionadoEsFigura=true;
						seleccionados=new Vector();
						seleccionadosC=new Vector();
					}
				}
			}
		}
		// A miss leaves the earlier selection index untouched, although the row flags and
		// seleccionadoEsFigura have already been cleared.
		if(seleccionado==-1) seleccionado=antSeleccinado;
		return seleccionadoEsFigura;
	}

}

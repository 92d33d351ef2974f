/*
 * Mouse handling for a diagram panel. A pending figure follows the pointer on the grid, and a drag
 * either moves one figure or connector point, moves a whole multi-selection, draws a selection
 * rectangle or pans the view. All state lives in public static fields shared with the toolbars.
 * The first drag event has no anchor in posAntX/posAntY, so it picks the mode and records the
 * anchor, and later drag events do the moving. mouseReleased clears the anchor and, after a
 * rectangle drag, rebuilds the selection. Figura.Clonar runs at most once per drag, before the
 * first change.
 */
package paneles;

import gui.GUIBarrasHerramientas;
import welbeVan.ConectorEstrella;
import welbeVan.Figura;
import welbeVan.Punto;
import java.awt.Cursor;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JPanel;
import ventanas.VPrincipal;

@SuppressWarnings("serial")
public class PanelDeEstrella extends JPanel
implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {

// si en el panel se está arrastrando/seleccionando una figura
// que no ha sido colocada bien se ponen en estas variables sus valores
// (si prueba es null no hay figura seleccionada esperando a ser colocada)
public static Figura prueba;

// subpágina que se está mostrando
public static int subpaginaActual=0;

// los elementos seleccionados
public static Vector seleccionados = new Vector();
/**
 * Connectors whose origin and destination figures are both in seleccionados; mouseReleased
 * rebuilds it after a rectangle drag.
 */
public static Vector seleccionadosC = new Vector();

// Guarda qué elemento(Figura o conector) está seleccionado
public static int seleccionado = -1;
// para saber si el elemento seleccionado es una figura o conector
public static boolean seleccionadoEsFigura;
/**
 * Flag para saber si ya hemos guardado el estado en el historial
 * durante un movimiento en curso. Se resetea al soltar el raton.
 */
private boolean movimientoGuardado = false;
// Guarda la anterior posicion donde se clikó
public static int posAntX = -1;
/**
 * Drag anchor in model coordinates, snapped to the grid; -1 means the current drag has not yet
 * chosen what it moves.
 */
public static int posAntY = -1;

// factor de zoom del panel
public static double zoom = 1.0;

// tipo de cursor
public static int cursorTipo = Cursor.DEFAULT_CURSOR;

// desplazamiento del panel
public static int movidoX = 0;
/**
 * View offset in model units; mouseDragged adds it to the zoom-divided event position to get model
 * coordinates.
 */
public static int movidoY = 0;
public static int movidoXinicial = 0;
public static int movidoYinicial = 0;

public static boolean dobleClick = false; // para detectar doble click...
public static boolean cambios = false;    // guarda si ha habido algún cambio
public static boolean seleccionando = false;   // para detectar si se está haciendo una selección multiple
public static boolean moviendo = false;   // para detectar un movimiento usando la combinación
/**
 * Screen position where a pan started; the pan sets movidoX = movidoXinicial - e.getX() +
 * moviendoX, so dragging 30 pixels to the right lowers the offset by 30.
 */
public static int moviendoX = -1;
public static int moviendoY = -1;

// Coordenadas de origen y final para el rectangulo de seleccion
public static int seleccionandoXo = -1;
/**
 * Rectangle corners in raw screen pixels taken straight from the events; mouseReleased turns them
 * into model coordinates.
 */
public static int seleccionandoYo = -1;
public static int seleccionandoXd = -1;
public static int seleccionandoYd = -1;

private static int idOrigen = -1;
private static int idDestino = -1;
// punto del conector seleccionado que se está moviendo
private static int index = -1;

// \cond NODOC
@Override public void mouseMoved(MouseEvent e) {
	e.consume();
	this.requestFocus();
	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";
	dobleClick=false;
	// para cambiar el tipo de cursor
	if (Cursor.getPredefinedCursor(cursorTipo) != this.getCursor())
		this.cursor(cursorTipo);
	
	// se está colocando figura??
	if (prueba != null) {
		// Raw event coordinates, without zoom or offset, are used to place the pending figure.
		int x = e.getX();
		int y = e.getY();
		
		// (v+pasoR/2)/pasoR*pasoR rounds to the nearest grid line; with pasoR=10, 27 gives 30 and
		// 24 gives 20. A pasoMinimo of zero would throw ArithmeticException.
		int pasoR = VPrincipal.Preferencias.pasoMinimo;
		// "ajustamos a rejilla"
		if ((((x+pasoR/2)/pasoR)!=(((prueba.x+pasoR/2)/pasoR)) ||
				 (((y+pasoR/2)/pasoR)!=(((prueba.y+pasoR/2)/pasoR))))) {
			prueba.x = ((x+pasoR/2)/pasoR)*pasoR; // miramos si se tiene que alinear a rejilla de nuevo
			prueba.y = ((y+pasoR/2)/pasoR)*pasoR;
			repaint();
		}
	}
}
//\endcond


// \cond NODOC
@Override public void mouseReleased(MouseEvent e) {
	// Lets the next drag store one history snapshot again.
	movimientoGuardado = false; // resetear flag para el proximo movimiento
	// el usuario ha soltado el el click que inicio el movimiento
	if (moviendo==true) {
		// A pan ends here and returns early, so no selection is computed for it.
		GUIBarrasHerramientas.TBEstandar.corregirFlechas();	 // corregir flechas
		moviendo=false;
		seleccionando=false;
		repaint();
		return; // ha sido un movimiento en modo moviendo
	}

	// click derecho o soltar mientras se mueve una figura (con panel y diagrama pulsados)
	if (e.isMetaDown()==true || e.isAltDown()==true) return;

	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";

	e.consume();
	// quitar ultima posición donde se clikó
	posAntX = -1; posAntY = -1;
	// The offset goes back to screen pixels because the rectangle is in screen pixels; with zoom 2
	// and movidoX 10, moverX is 20, and a corner at 100 maps to (100+20)/2 = 60 in model units,
	// matching mouseDragged's 100/2+10.
	int moverX = (int)(movidoX*zoom); // para desplazar
	int moverY = (int)(movidoY*zoom);
	this.requestFocus();
	// acaba de hacerse un drag??
	if (cursorTipo == Cursor.MOVE_CURSOR)
		this.cursor(Cursor.DEFAULT_CURSOR);   // recuperar cursor
	// hay que hacer una selección multiple??
	if (seleccionando) {

		// Rebuilt from empty, so a rectangle replaces the previous selection rather than adding to
		// it.
		seleccionados = new Vector(); // vaciamos para recalcular
		seleccionadosC = new Vector();

		// cuales son las esquinas del area seleccionada??
		int ox; // x origen
		int dx; // x destino
		// The drag may go up or left, so the corners are ordered before the containment test.
		if (this.seleccionandoXo < this.seleccionandoXd) {ox=this.seleccionandoXo;dx=this.seleccionandoXd;}
		else {ox=this.seleccionandoXd;dx=this.seleccionandoXo;}
		int oy; // y origen
		int dy; // y destino
		if (this.seleccionandoYo < this.seleccionandoYd) {oy=this.seleccionandoYo;dy=this.seleccionandoYd;}
		else {oy=this.seleccionandoYd;dy=this.seleccionandoYo;}


		// buscar las figuras contenidas en el area seleccionada
		for(int i=0;i<Figura.numeroDeFiguras();i++) {
			Figura f=(Figura)Figura.VerFigura(i);            

			// Only figures visible on the current subpage can be selected.
			if(f.esVisibleEnSubpagina(subpaginaActual)){
				
			
            // metemos la figura si esta dentro del area seleccionada
			// la figura es seleccionada si la posición x e y esta dentro del area de seleccion
			if (f.x >= ((ox+moverX)/zoom) && f.x <= ((dx+moverX)/zoom) && 
					f.y >= ((oy+moverY)/zoom) && f.y <= ((dy+moverY)/zoom))
				seleccionados.add(f);	
            }
		}
		// ahora buscamos todos los conectores que unan a las figuras seleccionadas
		for(int i=0;i<ConectorEstrella.numeroDeConectores();i++) {
			// A connector is taken only when both its ends are among the selected figures; each
			// check scans the whole selection.
			ConectorEstrella c = (ConectorEstrella)ConectorEstrella.VerConector(i);            

			boolean estan;
			// el origen esta en los seleccionados??
			estan=false;
			for(int j=0;j<seleccionados.size();j++) {
				Figura f = (Figura)seleccionados.elementAt(j);
				if (f.identificador() == c.origen()) estan=true;
			}
			// lo esta. comprobamos que el destino también
			if (estan==true) {
				estan=false;
				for(int j=0;j<seleccionados.size();j++) {
					Figura f = (Figura)seleccionados.elementAt(j);
					if (f.identificador() == c.destino()) estan=true;
				}
				// metemos el conector
				if (estan==true) seleccionadosC.add(c);
			}
		}
	}

	if (moviendo==true) GUIBarrasHerramientas.TBEstandar.corregirFlechas();

	// reiniciamos variables de control
	moviendo=false;
	seleccionando=false;

	// hacemos pintar el panel
	repaint();
}
//\endcond


// \cond NODOC
@Override public void mouseDragged(MouseEvent e) {
	e.consume();

	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";

	dobleClick=false;
	// Pointer in model coordinates: divide by zoom, then add the offset.
	int x = (int)(e.getX()/zoom) + movidoX; // cálculo de las posiciones 
	int y = (int)(e.getY()/zoom) + movidoY;

	int pasoR = VPrincipal.Preferencias.pasoMinimo; // posiciones alineadas con rejilla

	// Panning bypasses every other mode and updates the scrollbars through notifyScrollChanged.
	if (moviendo==true) {
		movidoX = movidoXinicial - e.getX() + moviendoX;
		movidoY = movidoYinicial - e.getY() + moviendoY;
		notifyScrollChanged();
		repaint();
		return;
	}
	
	// click derecho o arrastrar mientras se mueve una figura (con panel y diagrama pulsados)
	if (e.isMetaDown()==true || e.isAltDown()) return;

	int ox,dx,oy,dy; // coordenadas del area de selección
	if (seleccionandoXo < seleccionandoXd) {ox=seleccionandoXo;dx=seleccionandoXd;}
	else {ox=seleccionandoXd;dx=seleccionandoXo;}
	if (seleccionandoYo < seleccionandoYd) {oy=seleccionandoYo;dy=seleccionandoYd;}
	else {oy=seleccionandoYd;dy=seleccionandoYo;}

	// A multi-selection exists and no figure is pending.
	if (prueba==null && seleccionados.isEmpty()==false) {
		if (posAntX!=-1 && posAntY!=-1) {
			// se ha movido una selección multiple
			if ((posAntX/pasoR*pasoR)!=(x/pasoR*pasoR) || (posAntY/pasoR*pasoR)!=(y/pasoR*pasoR)) {
				// guardada en el historial antes del primer movimiento
				if (!movimientoGuardado) {
					// History snapshot taken before the first change of this drag only.
					Figura.Clonar();
					movimientoGuardado = true;
				}
				for(int i=0;i<seleccionados.size();i++) {
					Figura f = (Figura)seleccionados.elementAt(i);
					f.x = f.x + (x/pasoR*pasoR - posAntX/pasoR*pasoR);
					f.y = f.y + (y/pasoR*pasoR - posAntY/pasoR*pasoR);
					guardarPosicionSubpagina(f);
				}
				// Intermediate points of the selected connectors shift by the same delta, so
				// connectors between moved figures keep their shape.
				for(int i=0;i<seleccionadosC.size();i++) { // movemos conectores
					ConectorEstrella c = (ConectorEstrella)seleccionadosC.elementAt(i);
					// recorremos los puntos  del conector
					for(int j=0;j<c.puntosIntermedios().size();j++) {
						Punto p = (Punto)c.verPunto(j);
						p.x = p.x + (x/pasoR*pasoR - posAntX/pasoR*pasoR);
						p.y = p.y + (y/pasoR*pasoR - posAntY/pasoR*pasoR);
					}
				}
				// The anchor moves to the new truncated cell, so the next event applies only the
				// further delta.
				posAntX = x/pasoR*pasoR;		
				posAntY = y/pasoR*pasoR;      
				cambios=true; // indicamos que hay algún cambio sin guardar
				repaint(); // volver a repintar
			}
		} else {
			// ponemos el cursor de movimiento si estamos arrastrando una figura de las seleccionadas
			Figura fig;
			// First drag event with no anchor: a press on any selected figure starts a move,
			// otherwise a new rectangle starts.
			boolean iniciamos=false;
			for(int j=0;j<seleccionados.size();j++) {
				fig=(Figura)seleccionados.elementAt(j);
				// miramos si hemos encontrado la figura sobre la que hay el cursor
				if (x >= fig.x-fig.ancho/2 && x <= fig.x+fig.ancho/2 &&
						y >= fig.y-fig.alto/2 && y <= fig.y+fig.alto/2)
				{
					iniciamos=true;
				}
			}
			if (iniciamos==true) {
				// poner cursor de movimiento
				this.cursor(Cursor.MOVE_CURSOR);

				// This anchor is rounded, while later deltas truncate.
				posAntX = (x+pasoR/2)/pasoR*pasoR; // guardar posicion antes del cursor
				posAntY = (y+pasoR/2)/pasoR*pasoR;
			} else {
				// incializar el array de seleccionados
				seleccionados = new Vector();
				seleccionadosC = new Vector();
				// comenzar un arrastre para realizar una selección múltiple
				seleccionando = true;
				// The rectangle starts as a single point at the screen position of the event.
				seleccionandoXo = e.getX();
				seleccionandoYo = e.getY();
				seleccionandoXd = e.getX();
				seleccionandoYd = e.getY();

				seleccionado=-1; // quitar figura seleccionada
			}
		}
	} else { // procesamos el arrastre
		if (seleccionando == true) {
			// Only the moving corner changes; the repaint draws the rectangle.
			seleccionandoXd = e.getX();
			seleccionandoYd = e.getY();

			repaint(); // hay que repintar para mostrar el rectangulo
			seleccionado=-1; // quitar figura seleccionada
		} else if (posAntX!=-1 && posAntY!=-1 && prueba==null && seleccionados.isEmpty()) {
			// realizar un movimiento
			// realizar un movimiento de una figura

			if (seleccionado!=-1) {// permitir movimiento
				if (seleccionadoEsFigura==true) { // si es una figura se mueve
					Figura fig = (Figura)Figura.VerFigura(seleccionado); // obtenemos la figura
					// hemos conseguido una posición que está en otra parrilla?
					if (((posAntX+pasoR/2)/pasoR!=(x+pasoR/2)/pasoR) || ((posAntY+pasoR/2)/pasoR!=(y+pasoR/2)/pasoR)) {
						// guardada en el historial antes del primer movimiento
						if (!movimientoGuardado) {
							Figura.Clonar();
							movimientoGuardado = true;
						}
						fig.x=(x+pasoR/2)/pasoR*pasoR; // le damos posición alineada con parrilla
						fig.y=(y+pasoR/2)/pasoR*pasoR;
						guardarPosicionSubpagina(fig);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // guardamos para el siguiente movimiento
						posAntY = (y+pasoR/2)/pasoR*pasoR;		
						
						repaint(); // volver a repintar
						cambios=true;
					}
				} else { // el movimiento es en un punto de un conector
					// An anchor on a connector with index -1 means the press hit the connector's
					// line but none of its points, so nothing moves.
					ConectorEstrella C = (ConectorEstrella)ConectorEstrella.VerConector(seleccionado); // obtenemos el conector
					if (index!=-1) {
						Punto p = C.verPunto(index); // obtenemos el punto
						// guardada en el historial antes del primer movimiento
						if (!movimientoGuardado) {
							Figura.Clonar();
							movimientoGuardado = true;
						}
						// The point follows the unsnapped pointer, while the anchor is stored
						// snapped.
						p.x = x;
						p.y = y;
						// remplazamos el punto
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
						// Writes the changed point back into the connector at the same position.
						C.remplazarPunto(index, p);

						repaint();
						cambios=true;
					}
				}
			}
		} else {
			// First drag event with a single selection: the anchor is set only if the press lands
			// on the selected element.
			if (posAntX==-1 && posAntY==-1 && seleccionado!=-1 && prueba==null) { // cambiar el cursor si está encima de la parte seleccionada
				if (seleccionadoEsFigura==true) {
					Figura fig = (Figura)Figura.VerFigura(seleccionado); // obtenemos la figura
					if (x >= fig.x-fig.ancho/2 && x <= fig.x+fig.ancho/2 &&
							y >= fig.y-fig.alto/2 && y <= fig.y+fig.alto/2) // incio (con cursor sobre la figura)
					{
						this.cursor(Cursor.MOVE_CURSOR);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
					}
				} else { // en un conector
					ConectorEstrella C = (ConectorEstrella)ConectorEstrella.VerConector(seleccionado); // obtenemos el conector
					if (C.PuntoPerteneceConector(x, y)) {
						this.cursor(Cursor.MOVE_CURSOR);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
						// localizamos si se ha pulsado exactamente sobre un punto
						index = -1;
						// Scanning from the last point to the first lets later matches overwrite
						// earlier ones, so when several points lie within 5 units the lowest index
						// wins.
						for(int i=C.numeroDePuntos()-1;i>=0;i--) {
							Punto p = C.verPunto(i);
							if (p.x() <= x+5 && x-5 <= p.x() && // hay un pequeño margen para escoger el punto más cercano porque si no los puntos son difíciles de seleccionar
									p.y() <= y+5 && y-5 <= p.y())
								index=i;						
						}
					} else {
						// A drag that starts off the selected connector drops the selection and
						// its point index.
						seleccionado=-1; // no hay figura seleccionada para mover
						idOrigen = -1;
						idDestino = -1;
						index = -1;
						repaint();
					}
				}
			}
		}
	}

	for(int i=0;i<Figura.numeroDeFiguras();i++) {
		Figura fig=(Figura)Figura.VerFigura(i);
	}
}
//\endcond

}

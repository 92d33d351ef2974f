/*
 * Stores the lines that join two figures of the diagram: each Conector keeps the ids of its origin
 * and destination figures, a list of intermediate bend points, the cardinality texts and the panel
 * positions where its labels, role and optional marker are drawn. All connectors live in one
 * static Vector that the static methods add to, search, delete from and swap out. Undo and redo
 * work by snapshotting that Vector into conectoresAnt and conectoresPos. Label positions are
 * worked out from the figures' centre, width and height, which are looked up by id through Figura.
 * Hit tests turn screen coordinates into diagram coordinates using PanelDeDibujo's zoom and scroll
 * offsets, then test each segment of the polyline.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

import paneles.PanelDeDibujo;

import ventanas.VPrincipal;

//La clase Conector representa una linea que une dos figuras del diagrama
public class Conector implements Serializable{
	//lista de conectores
	protected static Vector conectores = new Vector();
	//listas para las funciones de deshacer y repetir
	protected static Vector conectoresAnt = new Vector();
	/**
	 * Redo snapshot, filled only by Deshacer; Clonar and Repetir set it to null, so Repetir needs
	 * a Deshacer since the last Clonar or Repetir, and Deshacer likewise needs a Clonar or Repetir
	 * first, because it leaves conectoresAnt null.
	 */
	protected static Vector conectoresPos = new Vector();
	//generador del identificador
	protected static int contador = 0;
	
	/**
	 * Only instance fields are written by Java serialization; the static lists and contador are
	 * not saved with a Conector and have to be saved and restored through the accessors at the end
	 * of the class.
	 */
	private static final long serialVersionUID = 1L;
	//constantes definiendo los diversos puntos cardinales
	//(desde la posicion de la figura destino)
	public final static int ABAJO = 0, IZQ = 1, DCH = 2, ARRIBA = 3,
	ESQ_INF_DCH = 4, ESQ_INF_IZQ = 5, ESQ_SUP_DCH = 6, ESQ_SUP_IZQ = 7;
	//identificador del conector
	public int identificador = contador++;
	//boolean para saber si la figura origen es opcional
	//(con respecto a la figura destino) o no
	public Boolean opcional;
	//identificadores de las figuras que une
	public int origen, destino;
	//cardinalidad maxima y minima del conector
	public String cardinalidadMinima, cardinalidadMaxima;
	//la cardinalidad tal como se mostrara en la pantalla
	public String cardinalidad;
	//posicion de la cardinalidad dentro del panel de dibujo
	public int posCardinalidadX, posCardinalidadY;
	//en el caso de que el conector sea doble: posicion de la
	//otra cardinalidad
	public int posCardinalidad2X, posCardinalidad2Y;
	//posicion de la "O" indicando conector opcional
	public int posOpcionalX, posOpcionalY;
	//vector de puntos intermedios que forma el conector
	public Vector puntosIntermedios;
	/**
	 * Starts empty, and an empty role turns off PuntoSegnalaRol.
	 */
	public String rol; //rol del conector
	/**
	 * Both coordinates start at -1 and nothing in this class ever moves them.
	 */
	public int posRolX, posRolY; //posicion del rol dentro del panel de dibujo
	
	//constructor de la clase Conector
	public Conector(int o, int d, Vector pI, String cardMin, String cardMax, String card, Boolean opcional){
		origen = o; destino = d; puntosIntermedios = pI;
		cardinalidadMinima = cardMin; cardinalidadMaxima = cardMax;
		cardinalidad = card;
		this.opcional = opcional;
		// Both calls look up the origin and destination by id and read their fields, so the two
		// figures must already exist before a connector is built. The single call with false fills
		// both cardinality positions.
		ObtenerCoordenadas(false); PosConectorOpcional();
		rol = "";
		posRolX = posRolY = -1;
	}
	
	//Devuelve la cantidad de puntos que forman el conector
	public int numeroDePuntos(){
		// Counts only the bend points; the figure centres at either end are not in the list.
		return puntosIntermedios.size();
	}
	
	//Devuelve cierto si el conector es de supertipos doble
	public boolean doble(){
		//si esta activada la opcion de mostrar generalizaciones
		//totalizadas como circulo, devuelve falso
		if(VPrincipal.Notacion_2.generalizacionTotalCirculo)
			return false;
		
		//si no, coge la figura destino y si no es de tipo 8
		//devuelve falso
		Figura f1 = (Figura) Figura.VerFiguraId(destino);
		// Only a destination whose tipo is 8 and whose clase is odd can go on to the supertype
		// test; for example clase 3 continues and clase 4 returns false.
		if(f1.tipo != Figura.GENERALIZACION)
			return false;
		//si su clase es par, tambien
		else if(f1.clase % 2 == 0)
			return false;
		
		//entonces mira si la figura origen es supertipo de ella
		//(dependiendo de sus puntos cardinales)
		//y si es el caso, es doble
		Figura f2 = (Figura) Figura.VerFiguraId(origen);
		// The origin's centre is passed in, and Figura decides from it whether the origin is a
		// supertype.
		return f1.EsSupertipo(f2.x, f2.y);
	}
	
	//Devuelve el punto i-esimo
	public Punto VerPunto(int indice){
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (Punto) puntosIntermedios.elementAt(indice);
	}
	
	//Borra el conector
	public void BorraConector(){
		// Walks backwards so that a removal never shifts an entry not yet visited; every entry
		// with this identificador is removed, duplicates included. Unlike the static
		// BorraConector(int), this does not update keys or exclusions on the figures.
		for(int i = conectores.size(); i > 0;){
			// The decrement comes first, so i runs from size-1 down to 0.
			i--;
			if(((Conector) VerConector(i)).identificador == identificador)
				conectores.removeElementAt(i);
		}
	}
	
	//Devuelve el punto de corte con la elipse del tipo de vinculacion
	//con la pendiente que se indica
	public Punto puntoEnElipse(float pend){
		// Step lookup: the first threshold that the absolute slope exceeds picks a fixed offset.
		// Steep lines give small x and y near 25, and flat lines give x near 60 and y near 0. For
		// example 1.05 fails every test down to >1 and yields (21,23).
		Punto p;
		float pendiente = pend;
		int tamagnoCirculo = PanelDeDibujo.tamagnoCirculo;
		
		// The lookup uses the absolute value, and the original sign in pend is kept for the mirror
		// step at the end.
		if(pend<0)
			pendiente = -pend;
		
		if(pendiente>10) p = new Punto(0,25);
		else if(pendiente>8) p = new Punto(1,25);
		else if(pendiente>5) p = new Punto(2,25);
		else if(pendiente>4) p = new Punto(3,25);
		else if(pendiente>3.5) p = new Punto(4,25);
		else if(pendiente>3) p = new Punto(5,25);
		else if(pendiente>2.7) p = new Punto(6,25);
		else if(pendiente>2.5) p = new Punto(7,25);
		else if(pendiente>2.3) p = new Punto(8,25);
		else if(pendiente>2.2) p = new Punto(9,25);
		else if(pendiente>2.1) p = new Punto(10,25);
		else if(pendiente>2) p = new Punto(11,25);
		else if(pendiente>1.8) p = new Punto(12,24);
		else if(pendiente>1.6) p = new Punto(13,24);
		else if(pendiente>1.5) p = new Punto(14,24);
		else if(pendiente>1.4) p = new Punto(15,24);
		else if(pendiente>1.3) p = new Punto(16,24);
		else if(pendiente>1.25) p = new Punto(17,24);
		else if(pendiente>1.2) p = new Punto(18,24);
		else if(pendiente>1.15) p = new Punto(19,24);
		else if(pendiente>1.1) p = new Punto(20,23);
		else if(pendiente>1) p = new Punto(21,23);
		else if(pendiente>0.95) p = new Punto(22,23);
		else if(pendiente>0.9) p = new Punto(23,23);
		else if(pendiente>0.85) p = new Punto(24,23);
		else if(pendiente>0.8) p = new Punto(25,23);
		else if(pendiente>0.75) p = new Punto(26, 22);
		else if(pendiente>0.73) p = new Punto(27, 22);
		else if(pendiente>0.71) p = new Punto(28, 22);
		else if(pendiente>0.7) p = new Punto(29, 22);
		else if(pendiente>0.68) p = new Punto(30, 21);
		else if(pendiente>0.66) p = new Punto(31, 21);
		else if(pendiente>0.64) p = new Punto(32, 21);
		else if(pendiente>0.62) p = new Punto(33, 21);
		else if(pendiente>0.6) p = new Punto(34, 20);
		else if(pendiente>0.55) p = new Punto(35, 20);
		else if(pendiente>0.53) p = new Punto(36, 20);
		else if(pendiente>0.51) p = new Punto(37, 19);
		else if(pendiente>0.49) p = new Punto(38, 19);
		else if(pendiente>0.47) p = new Punto(39, 19);
		else if(pendiente>0.45) p = new Punto(40, 18);
		else if(pendiente>0.42) p = new Punto(41, 18);
		else if(pendiente>0.4) p = new Punto(42, 18);
		else if(pendiente>0.38) p = new Punto(43, 17);
		else if(pendiente>0.35) p = new Punto(44, 17);
		else if(pendiente>0.33) p = new Punto(45, 16);
		else if(pendiente>0.32) p = new Punto(46, 16);
		else if(pendiente>0.31) p = new Punto(47, 15);
		else if(pendiente>0.305) p = new Punto(48, 15);
		else if(pendiente>0.3) p = new Punto(49, 14);
		else if(pendiente>0.295) p = new Punto(50, 13);
		else if(pendiente>0.26) p = new Punto(52, 12);
		else if(pendiente>0.23) p = new Punto(53, 11);
		else if(pendiente>0.22) p = new Punto(54, 10);
		else if(pendiente>0.21) p = new Punto(55, 9);
		else if(pendiente>0.18) p = new Punto(56, 8);
		else if(pendiente>0.14) p = new Punto(57, 7);
		else if(pendiente>0.1) p = new Punto(58, 5);
		else if(pendiente>0.05) p = new Punto(59, 2);
		else p = new Punto(60, 0);
		
		// Positive slopes get x mirrored and shifted left by the circle size, while y is left as
		// it is. For example pend 1.05 gives x = -21 - tamagnoCirculo. A slope of exactly 0
		// reaches the last branch, (60,0), and is not mirrored.
		if(pend>0) p.x = -p.x - tamagnoCirculo;
		
		return p;
	}
	
	//Mueve la indicacion de vinculacion opcional
	//del conector (el circulo que rodea a la vinculacion) cuando la
	//figura origen es movida
	public void PosConectorOpcional(){
		int x, y, alto, ancho;
		int tamagnoCirculo = PanelDeDibujo.tamagnoCirculo;
		Figura fo = (Figura) Figura.VerFiguraId(origen),
		fd = (Figura) Figura.VerFiguraId(destino);
		float pendiente;
		// The marker is placed around the destination's centre and aimed at the last bend point,
		// or at the origin centre when there are no bend points.
		Punto punto = new Punto(fd.x,fd.y), puntoReferencia;
		alto = fd.alto; ancho = fd.ancho;
		if(numeroDePuntos()!=0)
			puntoReferencia = new Punto(VerPunto(numeroDePuntos()-1).x, VerPunto(numeroDePuntos()-1).y);
		else	puntoReferencia = new Punto(fo.x, fo.y);

		//comprobamos si la figura origen y el siguiente de
		//la lista de puntos tienen coordenada x igual
		if(punto.x==puntoReferencia.x){
			// Vertical line: the circle is centred on x and set just outside the destination's
			// bottom edge when the reference lies below it, or just outside the top edge (less one
			// circle size) when it lies above.
			x = punto.x - (tamagnoCirculo/2);
			if(punto.y<puntoReferencia.y)
				y = punto.y + alto/2;
			else	y = (punto.y - alto/2) - tamagnoCirculo;
		}
		else{
			//calculamos la pendiente de la recta entre esos dos puntos
			pendiente = (float)(puntoReferencia.y - punto.y)/(float)(puntoReferencia.x - punto.x);
			//caso especial: pendiente = 0
			if(pendiente == 0) {
			    // Horizontal line: the circle is centred on y and set at the right edge, or at the
			    // left edge less one circle size, depending on which side the reference lies.
			    y = punto.y - (tamagnoCirculo/2);
			    if(punto.x<puntoReferencia.x)
				x = punto.x + ancho/2;
			    else x = (punto.x - ancho/2) - tamagnoCirculo;
			}
			else{
			    //segun la pendiente, calculamos el punto de intersecion
			    //de esa recta con la elipse de la vinculacion opcional
			    if(punto.y>puntoReferencia.y){
				// The destination lies below the reference, so the circle goes above its centre.
				// For example, slope 2 looks up (12,24), mirrored to x = -12 - c, which gives x =
				// punto.x-12-c and y = punto.y-24-c.
				Punto p = puntoEnElipse(pendiente);
				y = (punto.y-p.y) - tamagnoCirculo;
				x = (punto.x+p.x);
			    }
			    else{
				// The slope is negated so that the sign rule in puntoEnElipse mirrors x the other
				// way; the sloped branches use only the table offsets, not the destination's alto
				// or ancho.
				Punto p = puntoEnElipse(-pendiente);
				x = (punto.x+p.x);
				y = (punto.y+p.y);
			    }
			}
		}
		
		//nueva posicion del circulo indicador de vinculacion opcional
		posOpcionalX = x; posOpcionalY = y;
	}
	
	//calcula las coordenadas de la cardinalidad junto al corte de la linea
	//con la figura (la primera si razon es falso y la segunda si es cierto)
	public void ObtenerCoordenadas(boolean razon){
		int x, y;
		float pendiente;
		int alto, ancho;
		// Labels are treated as a box three letters wide (tamagnoAncho) and one letter high; the
		// constants 5 and 16 below are fixed pixel gaps.
		int tamagnoLetra = PanelDeDibujo.tamagnoLetra;
		int tamagnoAncho = tamagnoLetra*3;
		Figura fo = (Figura) Figura.VerFiguraId(origen),
		fd = (Figura) Figura.VerFiguraId(destino);
		Punto punto, puntoReferencia;
		
		//si se calcula la primera coordenada y la figura origen
		//no es de tipo 4,
		if(!razon&&fo.tipo!=Figura.RELACION_FUERTE){
			//calculamos las coordenadas de la linea con la figura origen
			punto = new Punto(fo.x , fo.y);
			// The first label goes at the origin's edge unless the origin's tipo is 4; in that
			// case both labels are computed at the destination end and are told apart only by the
			// 16-pixel shift of the second.
			alto = fo.alto; ancho = fo.ancho;
			// The line leaves the origin towards the first bend point, or straight towards the
			// destination centre.
			if(numeroDePuntos()!=0)
				puntoReferencia = new Punto(VerPunto(0).x, VerPunto(0).y);
			else	puntoReferencia = new Punto(fd.x, fd.y);
		}
		else{
			//si no, lo hacemos con la figura destino
			punto = new Punto(fd.x, fd.y);
			alto = fd.alto; ancho = fd.ancho;
			// The line arrives at the destination from the last bend point, or from the origin
			// centre.
			if(numeroDePuntos()!=0)
				puntoReferencia = new Punto(VerPunto(numeroDePuntos()-1).x, VerPunto(numeroDePuntos()-1).y);
			else	puntoReferencia = new Punto(fo.x, fo.y);
		}

		//comprobamos si la figura y el siguiente de la lista de puntos
		//tienen coordenada x igual
		if(punto.x==puntoReferencia.x){
			// Vertical line: the label sits left of the line by 5 plus its width, below the figure
			// when the reference is below and above it otherwise.
			if(punto.y<puntoReferencia.y){
				x = (punto.x - 5) - tamagnoAncho;
				y = punto.y + (alto/2) + tamagnoLetra;
			}
			else {
				x = (punto.x - 5) - tamagnoAncho;
				y = (punto.y-5) - (alto/2);
			}
		}
		else{
			//calculamos la pendiente de la recta entre esos dos puntos
			pendiente = (float)(puntoReferencia.y - punto.y)/(float)(puntoReferencia.x - punto.x);
			//caso especial para numero pendiente < 0
			if(pendiente<0){
				// A slope steeper than alto/ancho means the line crosses the top or bottom face;
				// otherwise it crosses a side face. For example alto 40 and ancho 100 give 0.4, so
				// a slope of -1 counts as a top/bottom crossing. The cast comes before the
				// division, so it is floating-point.
				if(-pendiente>((float) alto/ancho)){
					if(punto.y>=puntoReferencia.y){
						y = (punto.y-5) - (alto/2);
						// The x of the crossing comes from the line at height -alto/2. With alto
						// 40, slope -1, punto.x 100 and tamagnoLetra 10: (int)(-20/-1 + 100) - 5 -
						// 30 = 85.
						x = (int)((-(alto/2))/pendiente + punto.x) - 5 - tamagnoAncho;
					}
					else{
						// Bottom-face crossing: the label is placed below the figure, to the right
						// of where the line crosses.
						y = punto.y+(alto/2)+tamagnoLetra;
						x = (int) ((alto/2)/pendiente + punto.x) + 5;
					}
				}
				else{
					if(punto.y>=puntoReferencia.y){
						// With a negative slope and the reference no lower, the reference lies to
						// the right, so the label sits against the right face at the line's height
						// there.
						x = punto.x + ancho/2;
						y = (int)((ancho/2)*pendiente + punto.y) + 5 + tamagnoLetra;
					}
					else{
						// Left-face crossing: the label is moved its own width to the left of the
						// edge.
						x = (punto.x - ancho/2) - tamagnoAncho ;
						y = (int) (-(ancho/2)*pendiente + punto.y) - 5;
					}
				}
			}
			else if(pendiente==0){
				//caso especial para numero pendiente = 0
				if(razon)
					y = punto.y - 5;
				else
					y = (punto.y + 2) + tamagnoLetra;
				// With a flat line the first label goes below it and the second above it, so two
				// labels at the same end do not overlap.
				if(punto.x<puntoReferencia.x)
					x = punto.x + ancho/2;
				else x =  (punto.x - ancho/2) - tamagnoAncho;
			}
			//caso general para numero pendiente > 0
			else{
				if(pendiente>((float) alto/ancho)){
					// A positive slope with the reference no lower means the line leaves through
					// the top face towards the upper left.
					if(punto.y>=puntoReferencia.y){
						y = (punto.y-5) - (alto/2);
						x = (int) ((-5-(alto/2) - tamagnoLetra)/pendiente+punto.x) - 5 - tamagnoAncho;
						// If the label's right end would fall left of the figure's left edge, the
						// label moves to the left face, at the line's height there.
						if(x+tamagnoAncho<punto.x - ancho/2){
							x = punto.x - ancho/2 - tamagnoAncho;
							y = (int) (-(ancho/2)*pendiente + punto.y) + 5 + tamagnoLetra;
						}
					}
					else{
						y = punto.y+(alto/2)+tamagnoLetra;
						x = (int) ((5+(alto/2) + tamagnoLetra)/pendiente + punto.x) + 5 ;
						// If the label would start beyond the right edge, it is pulled to the
						// right face, 8 pixels above the line's height there.
						if(x>punto.x + ancho/2){
							x = punto.x + ancho/2;
							y = (int) ((ancho/2)*pendiente + punto.y)-8;
						}
					}
				}
				else{
					if(punto.y>=puntoReferencia.y){
						// Shallow positive slope, reference to the upper left: the label goes
						// against the left face.
						x = (punto.x - ancho/2) - tamagnoAncho;
						y = (int) ((-(ancho/2))*pendiente + punto.y) + 5 + tamagnoLetra ;
					}
					else{
						// Shallow positive slope, reference to the lower right: the label goes
						// against the right face, just above the line.
						x = punto.x+(ancho/2);
						y = (int) ((ancho/2)*pendiente + punto.y) - 5;
					}
				}
			}
		}
		
		// razon chooses which pair of fields gets the result. A call with false then recurses once
		// with true, so it fills both positions, while a direct call with true fills only the
		// second.
		if(razon){
			//segunda coordenada
			posCardinalidad2X = x+16;
			posCardinalidad2Y = y;
		}
		else{
			//primera coordenada
			posCardinalidadX = x;
			posCardinalidadY = y;
		}
		//si no hemos calculado la segunda coordenada,
		//calculamos la otra
		if(!razon)
			ObtenerCoordenadas(true);
	}
	
	//Devuelve cierto si las coordenadas formadas pertenecen
	//al rol del conector
	public boolean PuntoSegnalaRol(int x, int y){
		// The letter size is scaled by zoom, but the role hit box below uses fixed offsets (from
		// -4 to +12 horizontally, from -12 to +3 vertically) around the stored position. The
		// scroll offset is subtracted and the result multiplied by zoom. For example posRolX 100,
		// movidoX 0 and zoom 2 accept x from 192 to 224.
		int tamagnoLetra = (int) (PanelDeDibujo.tamagnoLetra*PanelDeDibujo.zoom);
		int tamagnoAncho = tamagnoLetra*3;
		return (x >= (posRolX-4-PanelDeDibujo.movidoX)*PanelDeDibujo.zoom && x <= (posRolX-4-PanelDeDibujo.movidoX+16)*PanelDeDibujo.zoom) &&
		(y >= (posRolY-12-PanelDeDibujo.movidoY)*PanelDeDibujo.zoom && y <= (posRolY-12-PanelDeDibujo.movidoY+15)*PanelDeDibujo.zoom) &&
		!rol.equals("");
	}
	
	//Devuelve cierto si las coordenadas formadas pertenecen
	//a la cardinalidad del conector
	//SEGUN LA COORDENADA QUE SE PIDA (porque es una vinculacion
	//doble)
	public boolean PuntoSegnalaCardinalidad(boolean razon, int x, int y){
		int tamagnoLetra = (int) (PanelDeDibujo.tamagnoLetra*PanelDeDibujo.zoom);
		int tamagnoAncho = tamagnoLetra*3;
		// The second label uses a fixed 16 by 15 box and needs a non-empty cardinalidad and a
		// cardinalidad preference other than 1. The first label uses a box tamagnoAncho wide and
		// one zoomed letter high, above its position, and needs both min and max non-empty and a
		// preference other than 0.
		if(razon)
			return (x >= (posCardinalidad2X-4-PanelDeDibujo.movidoX)*PanelDeDibujo.zoom && x <= (posCardinalidad2X-4-PanelDeDibujo.movidoX+16)*PanelDeDibujo.zoom) &&
			(y >= (posCardinalidad2Y-12-PanelDeDibujo.movidoY)*PanelDeDibujo.zoom && y <= (posCardinalidad2Y-12-PanelDeDibujo.movidoY+15)*PanelDeDibujo.zoom) &&   //comprueba segunda cardinalidad
			!cardinalidad.equals("") && VPrincipal.Preferencias.cardinalidad != Preferencias.CARDINALIDAD_MINMAX;
		else
			return (x >= (posCardinalidadX-PanelDeDibujo.movidoX)*PanelDeDibujo.zoom && x <= (posCardinalidadX-PanelDeDibujo.movidoX)*PanelDeDibujo.zoom + tamagnoAncho )&&
			(y <= (posCardinalidadY-PanelDeDibujo.movidoY)*PanelDeDibujo.zoom && y >= (posCardinalidadY-PanelDeDibujo.movidoY)*PanelDeDibujo.zoom - tamagnoLetra) &&
			!cardinalidadMinima.equals("") && !cardinalidadMaxima.equals("") && VPrincipal.Preferencias.cardinalidad != Preferencias.CARDINALIDAD_RAZON;
	}
	
	//Devuelve cierto si las coordenadas formadas pertenecen
	//a algun punto del conector
	public boolean PuntoPerteneceConector(int px, int py){
        int x, y, numPuntos, indice;
        // Segments run between figure centres and bend points, in the order origin centre, bend
        // points, destination centre.
        int ox = ((Figura) Figura.VerFiguraId(origen)).x,
            oy = ((Figura) Figura.VerFiguraId(origen)).y,
            dx = ((Figura) Figura.VerFiguraId(destino)).x,
            dy = ((Figura) Figura.VerFiguraId(destino)).y;
        Punto punto;
        x = ox; y = oy;
	
        //cogemos los distintos segmentos que forman el conector y comprobamos
        //si el punto px, py pertenecen a alguno
        for(indice = 0, numPuntos = numeroDePuntos(); indice < numPuntos; indice++) {
    	    punto = VerPunto(indice);
    	    // The screen point is turned into diagram coordinates as p/zoom + scroll and truncated
    	    // to int. For example px 100, zoom 2 and movidoX 10 give 60. The tolerance is 3
    	    // pixels.
    	    if( PuntoEnSegmento((int) ((px/PanelDeDibujo.zoom + PanelDeDibujo.movidoX)), (int) ((py/PanelDeDibujo.zoom + PanelDeDibujo.movidoY)), x, y, punto.x, punto.y, 3) )
    	        return true;
    	    // The end of this segment becomes the start of the next; after the loop, the last
    	    // segment runs to the destination centre.
    	    x = punto.x; y = punto.y;
        }
        
        //comprobamos el segmento que une el ultimo punto con la figura destino
        if( PuntoEnSegmento((int) ((px/PanelDeDibujo.zoom + PanelDeDibujo.movidoX)),(int) ((py/PanelDeDibujo.zoom + PanelDeDibujo.movidoY)), x, y, dx, dy, 3) )
	    return true;
        else return false;
	}
	
	//Comprueba si el punto (px, py) pertenece al segmento
	//especificado o no
	//(de ox,oy a dx,dy), con una tolerancia t
	private boolean PuntoEnSegmento(int px,int py,int ox,int oy,int dx,int dy,int t) {
		// Segments whose endpoints differ enough in both x and y, per the margins in the
		// condition, use the distance-to-line test. All others use a rectangle test built from the
		// endpoints and t.
		int aux;
		//segmento oblicuo: se comprueba la distancia a la recta
		if(ox!=dx&&oy!=dy&&(ox+3<dx||ox>=dx)&&(ox>dx+3||ox<=dx)&&(oy<dy-3||oy>=dy)&&(oy>dy+3||oy<=dy)) {
			// The point must first lie inside the segment's bounding rectangle, with no tolerance.
			if(((ox<=px&&px<=dx)||(ox>=px&&px>=dx))&&((oy<=py&&py<=dy)||(oy>=py&&py>=dy))) {
				// This is the line's y at px, in integer arithmetic with truncation. For example
				// from (0,0) to (10,20) with px 5, aux = 5*20/10 = 10, so with t 3 any py from 7
				// to 13 hits.
				aux = (((px-ox)*(dy-oy)/(dx-ox))+oy);
				if(aux<0)
					aux = -aux;
				if((py<=aux+t)&&(py>=aux-t)) return true;
				else return false;
			}
			// A point outside the rectangle of an oblique segment never hits.
			return false;
		}
		//segmento horizontal o vertical: basta con el rectangulo que lo contiene
		return ((ox-t<=px&&px<=dx+t)||(ox+t>=px&&px>=dx-t))&&((oy-t<=py&&py<=dy+t)||(oy+t>=py&&py>=dy-t));
	}
	
	//Comprueba si el punto (px, py) pertenece al segmento
	//especificado o no
	//(de ox,oy a dx,dy)
	private boolean PuntoEnSegmento(int px, int py, int ox,int oy,int dx,int dy) {
		// aux is the cross product, that is the segment length times the point's distance from the
		// line. A fixed limit of 10000 therefore lets the allowed distance shrink as the segment
		// grows: under 100 for a segment 100 long, and under 10 for one 1000 long.
		int aux, tolerancia = 10000;
		float pendiente;
		
		aux = (px-ox)*(dy-oy) - (py-oy)*(dx-ox);
		//valor absoluto
		if(aux<0)
			aux = -aux;
	
		//si no ha llegado a la tolerancia impuesta, devuelve falso
		if(aux >= tolerancia)
			return false;
		else{
			//si tienen la misma coordenada x
			if(ox == dx){
				//intercambiamos los puntos para ir de
				//abajo arriba
				if(oy<dy){
					// The endpoints are swapped so that oy holds the larger y before the range
					// test.
					aux = oy;
					oy = dy;
					dy = aux;
				}
				
				//py ha de estar entre dy y oy
				return (py <= oy && py >= dy);
			}
			//hay que calcular primero la pendiente
			else{
				//calculamos la pendiente
				pendiente = (float)(dy-oy)/(float)(dx-ox);
				// Only the absolute slope matters. Steeper than 45 degrees, the range check is on
				// y; otherwise it is on x.
				if(pendiente<0)
					pendiente = -pendiente;
				//si es muy elevada (> 1)
				if(pendiente > 1){
					//intercambiamos los puntos para ir de
					//abajo arriba
					if(oy<dy){
						aux = oy;
						oy = dy;
						dy = aux;
					}
					
					//py ha de estar entre dy y oy
					return (py <= oy && py >= dy);
				}
				//pendiente menor que 1
				else{
					//intercambiamos los puntos para ir de
					//la dcha a la izda
					if(ox<dx){
						// The endpoints are swapped so that ox holds the larger x before the range
						// test.
						aux = ox;
						ox = dx;
						dx = aux;
					}
				      	
				      	//px ha de estar entre dx y ox
				      	return (px <= ox && px >= dx);
				}
			}
		}
	}
	
	//Devuelve cierto si el valor de la cardinalidad es distinto de vacio
	//o de N
	//si la cardinalidad esta bien hecha devuelve cierto,
	//si no, falso
	public Boolean ComprobarCardinalidad() {
		// With preference 0 only the combined cardinalidad text is checked, and it is rejected
		// only when it is a single space.
		if(VPrincipal.Preferencias.cardinalidad == Preferencias.CARDINALIDAD_RAZON)
			if(cardinalidad.equals(" "))
				return false;
			else	return true;
		else{
			//SI LA CARDINALIDAD MINIMA O MAXIMA ES VACIO
			if(cardinalidadMinima.equals(" ")||cardinalidadMaxima.equals(" "))
				return false;
			else
				//si la maxima no es "N"
				if(!cardinalidadMaxima.equalsIgnoreCase("n")){
					// Integer.parseInt throws NumberFormatException for text that is not an
					// integer, including a minimum of "N". For example min 2 and max 1 give false,
					// max 0 gives false, min 0 and max 1 give true, and a max of "N" gives true
					// whatever the minimum.
					int min = Integer.parseInt(cardinalidadMinima),
					max = Integer.parseInt(cardinalidadMaxima);
					//si la minima es mayor que la maxima, o la
					//maxima es 0, devolvera falso
					return !(min > max || max == 0);
				}
		}
		
		return true;
	}
	
	//Devuelve cierto si el punto (px,py) representa una posicion
	//correcta de la cardinalidad, es decir, no pertenece a una
	//linea (conector) o a una figura (quedando solapada a esta)
	public Boolean PosCorrecta(int px, int py){
		// px and py are model units. The width is not scaled by zoom but the height is; the point
		// is moved from the label's corner to its centre before testing.
		int ancho = PanelDeDibujo.tamagnoLetra*3,
		alto = (int) (PanelDeDibujo.tamagnoLetra*PanelDeDibujo.zoom);
		
		//pasamos px,py a la posicion central de la cardinalidad
		//(que es lo que se comprobra)
		px += ancho/2; py -= alto/2;
		
		// Stays false, so the method returns false unless the label's centre lies on some segment
		// by the cross-product test.
		boolean	val = false;
		int ox = ((Figura) Figura.VerFiguraId(origen)).x,
		    oy = ((Figura) Figura.VerFiguraId(origen)).y,
		    dx = ((Figura) Figura.VerFiguraId(destino)).x,
		    dy = ((Figura) Figura.VerFiguraId(destino)).y;
		Punto punto;
		int x = ox, y = oy, numPuntos, indice;
		
		//comprueba si la cardinalidad se solapa con algun conector
		for(indice = 0, numPuntos = numeroDePuntos(); indice < numPuntos; indice++){
		    punto = VerPunto(indice);
		    // Uses the six-argument PuntoEnSegmento, so nearness follows the length-dependent
		    // tolerance and not a fixed pixel distance.
		    if( PuntoEnSegmento(px, py, x, y, punto.x, punto.y)) {
			//si es asi, miramos si se solapa a una figura o no
			Figura f1 = (Figura) Figura.VerFiguraId(origen);
			Figura f2 = (Figura) Figura.VerFiguraId(destino);
			// True only when the centre is outside both end figures' rectangles, where touching an
			// edge counts as outside; a point strictly inside either figure does not return here.
			if((f1.x - f1.ancho/2 >= px || f1.x + f1.ancho/2 <= px ||
			    f1.y - f1.alto/2 >= py || f1.y + f1.alto/2 <= py) &&
			   (f2.x - f2.ancho/2 >= px || f2.x + f2.ancho/2 <= px ||
			    f2.y - f2.alto/2 >= py || f2.y + f2.alto/2 <= py))
			    return true;
		    }
		    // Moves to the next segment.
		    x = punto.x; y = punto.y;
		}
		
		//comprueba el segmento que une el ultimo punto con la figura destino
		if(PuntoEnSegmento(px, py, x, y, dx, dy) ) {
			//si es asi, miramos si se solapa a una figura o no
			Figura f1 = (Figura) Figura.VerFiguraId(origen);
			Figura f2 = (Figura) Figura.VerFiguraId(destino);
			// For the last segment the answer is final either way.
			if((f1.x - f1.ancho/2 >= px || f1.x + f1.ancho/2 <= px ||
			    f1.y - f1.alto/2 >= py || f1.y + f1.alto/2 <= py) &&
			   (f2.x - f2.ancho/2 >= px || f2.x + f2.ancho/2 <= px ||
			    f2.y - f2.alto/2 >= py || f2.y + f2.alto/2 <= py))
			    return true;
			else
			    return false;
		}
		
		return val;
	}
	
	//Agna de al conector a la lista de conectores
	public static void AgnadeConector(int origen, int destino, Vector puntos, String cardMin, String cardMax, String card, Boolean opcional){
	    // A connector from a figure to itself is dropped silently; duplicates are not checked
	    // here, and conectorRepetido covers that.
	    if(origen != destino)
		conectores.add(new Conector(origen, destino, puntos, cardMin, cardMax, card, opcional));
	}
	
	//Agna de al conector a la lista de conectores
	public static void AgnadeConector(Conector c){
	    // Same self-loop rule for a connector built elsewhere; its identificador was already taken
	    // from contador when it was built.
	    if(c.origen != c.destino)
		conectores.add(c);
	}
	
	//Borra el i-esimo conector
	public static void BorraConector(int i){
		//si la figura destino es de tipo 2 o 3, deja de ser clave
		Conector c = (Conector) conectores.elementAt(i);
		// i is a list position, not an identificador. elementAt above throws if it is out of
		// range, before any figure is changed.
		Figura f = (Figura) Figura.VerFiguraId(c.destino);
		// A destination of tipo 2 or 3 loses esClave and leaves the candidate-key list.
		if(f.tipo==Figura.ATRIBUTO||f.tipo==Figura.ATRIBUTO_MULTIVALUADO){
			//se pasa a no clave y se borra de la lista de
			//claves candidatas
			f.esClave = false;
			Figura.eliminarCandidata(f);
		}
		// The origin's exclusion groups are updated if this connector belongs to one.
		f = (Figura) Figura.VerFiguraId(c.origen);
		if(f.hayExclusion()){
			// -1 means the connector is in no exclusion.
			int index = f.perteneceAExclusion(c.identificador);
			//si pertenecia a alguna exclusion
			if(index != -1){
				//si unicamente habia dos, se borran las dos
				if(f.numExclusiones() == 2)
					f.asignarCExclusion(new Vector());
				else
					f.eliminarCExclusion(index);
					
			}
		}
		
		// The connector is removed only after the figures are updated, because the updates read
		// c's fields and ids.
		conectores.removeElementAt(i);
	}
	
	//Devuelve el numero de conectores en uso
	public static int numeroDeConectores(){
		return conectores.size();
	}
	
	//Devuelve el numero conector i-esimo
	public static Object VerConector(int i){
		// Returns Object, so callers must cast to Conector.
		return conectores.elementAt(i);
	}
	
	//Devuelve el conector correspondiente al id especificado
	public static Object VerConectorId(int id){
		//nos recorremos todos los conectores pero de fin a principio
		for(int indice = conectores.size(); indice > 0;){
			// Searches from the end, so if ids repeat, the entry with the highest position wins.
			indice--;
			if( ((Conector) VerConector(indice)).identificador == id )
				return conectores.elementAt(indice);
		}
		// null when no connector has that id.
		return null;
	}
	
	//Comprueba si hay algun conector repetido uniendo ambas figuras
	//(bien de origen a destino o de destino a origen)
	public static boolean conectorRepetido(int origen,int destino){
		// Matches either direction, so (a,b) also finds a connector from b to a.
		boolean repetido = false;
		//recorremos todos los conectores (si se llega a encontrar uno
		//uniendo las dos figuras, ponemos el boolean repetido a cierto)
		for(int j = 0; j < conectores.size() && !repetido; j++)
			if( (((Conector) conectores.elementAt(j)).origen == origen &&
			((Conector) conectores.elementAt(j)).destino == destino) ||
			(((Conector) conectores.elementAt(j)).origen == destino &&
			((Conector) conectores.elementAt(j)).destino == origen) )
				repetido = true;
		// The loop stops at the first match.
		return repetido;
	}
	
	//Comprueba si hay algun conector que vaya desde la figura de
	//identificacion origen hacia la de destino
	public static boolean conectorExiste(int origen, int destino){
		// Unlike conectorRepetido, only the direction origen to destino counts.
		boolean repetido = false;
		//recorremos todos los conectores
		for(int j = 0; j < conectores.size() && !repetido; j++)
			if( (((Conector) conectores.elementAt(j)).origen == origen &&
			((Conector) conectores.elementAt(j)).destino == destino))
				repetido = true;
		return repetido;
	}
	
	//Borra todos los conectores
	public static void BorrarTodos(){
		// contador and the undo and redo lists are not reset, so new ids keep counting up unless
		// contador(int) is called.
		conectores = new Vector();
	}
	
	//Modifica el contador de conectores (identificador)
	public static void contador(int c){
		// Does the same as setContador.
		contador = c;
	}
	
	//Coge un clon de los vectores de conectores en conectoresAnt
	//para poder hacer la opcion de deshacer
	public static void Clonar(){
		// Vector.clone is shallow: the snapshot shares the Conector objects, so changing a
		// connector's fields after Clonar also changes it in the snapshot. Only adding or removing
		// connectors is undone.
		conectoresAnt = (Vector)conectores.clone();
		// A new snapshot drops any pending redo.
		conectoresPos = null;
	}
	
	//Restaura el estado anterior (deshacer)
	public static void Deshacer(){
		// The current list becomes the redo state before being replaced.
		conectoresPos = (Vector)conectores.clone();
		conectores = (Vector)conectoresAnt.clone();
		// Only one level of undo is kept; a second Deshacer needs a new Clonar or a Repetir first.
		conectoresAnt = null;
	}
	
	//Restaura el estado posterior (repetir)
	public static void Repetir(){
		// Mirror of Deshacer: the current list becomes the undo state, and the redo state is used
		// up.
		conectoresAnt = (Vector)conectores.clone();
    	conectores = (Vector)conectoresPos.clone();
   		conectoresPos = null;
	}
	
	//Devuelve el valor de la cardinalidad minima del conector
	public String cardinalidadMinima(){
		return cardinalidadMinima;
	}
	
	//Devuelve el valor de la cardinalidad maxima del conector
	public String cardinalidadMaxima(){
		return cardinalidadMaxima;
	}
	
	//Devuelve el vector de puntos intermedios (la linea que une
	//la figura origen con la figura destino
	public Object puntosIntermedios(){
		// Returns the live vector itself, so changes made by the caller change this connector.
		return puntosIntermedios;
	}
	
	//Devuelve el identificador del conector
	public int identificador(){
		return identificador;
	}
	
	//Devuelve una copia del vector de puntos intermedios
	public Object clonarPuntosIntermedios(){
		// A shallow copy: the Punto objects are still shared with this connector.
		return puntosIntermedios.clone();
	}
	
	//Dados la id de un origen y el id de un destino, se busca
	//si es existe un conector que los une y se devuelve.
	//En el caso de no existir, se devolvera null
	public static Conector buscarConector(int o, int d){
		// Matches only this direction and returns the first match in list order.
		for(int i = 0; i < conectores.size(); i++){
			Conector c = (Conector) conectores.elementAt(i);
			if(c.origen == o && c.destino == d)
				return c;
		}
		return null;
	}

	//Devuelve el punto cardinal por donde el conector llega a la entidad
	public int corteFigura(Figura f){
		//Primero comprobamos si pertenece a alguna de las cuatro esquinas
		if(PuntoPerteneceConector(f.x+f.ancho/2, f.y+f.alto/2))
			return ESQ_INF_DCH;
		// The four corners are tried first, then the top and bottom faces, then the sides; the
		// first hit wins, so a corner takes priority over a face. The result is -1 when nothing is
		// found.
		if(PuntoPerteneceConector(f.x-f.ancho/2, f.y+f.alto/2))
			return ESQ_INF_IZQ;
		if(PuntoPerteneceConector(f.x-f.ancho/2, f.y-f.alto/2))
			return ESQ_SUP_IZQ;
		if(PuntoPerteneceConector(f.x+f.ancho/2, f.y-f.alto/2))
			return ESQ_SUP_DCH;
		//Y despues hacemos un recorrido por la cara inferior y superior
		for(int i=f.x-f.ancho/2; i < f.x+f.ancho/2; i++){
			// At each x the bottom face is tested before the top. The scan stops just before the
			// right end, which the corner tests already covered.
			if(PuntoPerteneceConector(i, f.y+f.alto/2))
				return ABAJO;
			if(PuntoPerteneceConector(i, f.y-f.alto/2))
				return ARRIBA;
		}
		//Y despues un recorrido por la izquierda y derecha de la entidad
		for(int i=f.y-f.alto/2; i < f.y+f.alto/2; i++){
			// At each y the left face is tested before the right.
			if(PuntoPerteneceConector(f.x-f.ancho/2, i))
				return IZQ;
			if(PuntoPerteneceConector(f.x+f.ancho/2, i))
				return DCH;
		}
		//si no se ha encontrado ningun corte devuelve -1
		return -1;
	}

	//punto de corte con la figura
	public Punto puntoCorte(Figura f){
		// moverX and moverY are the scroll offsets scaled by zoom and are subtracted from the
		// returned point; the face scans below step through zoomed coordinates, ends included.
		int moverX = (int)(PanelDeDibujo.movidoX*PanelDeDibujo.zoom),
		moverY = (int)(PanelDeDibujo.movidoY*PanelDeDibujo.zoom);
		int movidoX = PanelDeDibujo.movidoX, movidoY = PanelDeDibujo.movidoY;
		//primero las cuatro esquinas
		if(PuntoPerteneceConector(f.x+f.ancho/2, f.y+f.alto/2))
			return new Punto(f.x+f.ancho/2-moverX, f.y+f.alto/2-moverY);
		if(PuntoPerteneceConector(f.x-f.ancho/2, f.y+f.alto/2))
			return new Punto(f.x-f.ancho/2-moverX, f.y+f.alto/2-moverY);
		if(PuntoPerteneceConector(f.x-f.ancho/2, f.y-f.alto/2))
			return new Punto(f.x-f.ancho/2-moverX, f.y-f.alto/2-moverY);
		if(PuntoPerteneceConector(f.x+f.ancho/2, f.y-f.alto/2))
			return new Punto(f.x+f.ancho/2-moverX, f.y-f.alto/2-moverY);
		//despues las caras inferior y superior
		for(int i=(int)((f.x-f.ancho/2)*PanelDeDibujo.zoom)-movidoX; i <= (int)((f.x+f.ancho/2)*PanelDeDibujo.zoom)-movidoX; i++){
			// The first x on the bottom face, then on the top face, that hits the connector is
			// returned.
			if(PuntoPerteneceConector(i, (int)((f.y+f.alto/2)*PanelDeDibujo.zoom)-movidoY))
				return new Punto(i-moverX, (int)((f.y+f.alto/2)*PanelDeDibujo.zoom)-movidoY);
			if(PuntoPerteneceConector(i, (int)((f.y-f.alto/2)*PanelDeDibujo.zoom)-movidoY))
				return new Punto(i-moverX, (int)((f.y-f.alto/2)*PanelDeDibujo.zoom)-movidoY);
		}
		//y por ultimo las caras izquierda y derecha
		for(int i=(int)((f.y-f.alto/2)*PanelDeDibujo.zoom)-movidoY; i <= (int)((f.y+f.alto/2)*PanelDeDibujo.zoom)-movidoY; i++){
			// The side faces are scanned from top to bottom, left before right at each y.
			if(PuntoPerteneceConector((int)((f.x-f.ancho/2)*PanelDeDibujo.zoom)-movidoX, i))
				return new Punto((int)((f.x-f.ancho/2)*PanelDeDibujo.zoom)-movidoX, i-moverY);
			if(PuntoPerteneceConector((int)((f.x+f.ancho/2)*PanelDeDibujo.zoom)-movidoX, i))
				return new Punto((int)((f.x+f.ancho/2)*PanelDeDibujo.zoom)-movidoX, i-moverY);
		}
		// (-1,-1) means the connector does not cross the figure's outline.
		return new Punto(-1,-1);
	}
	
	//metodos de acceso a las variables estaticas
	public static Vector getConectores(){
		// Returns the live list, not a copy.
		return conectores;
	}

	/**
	 * Replaces the list outright; the undo and redo lists are left as they are.
	 */
	public static void setConectores(Vector v){
		conectores = v;
	}

	public static int getContador(){
		return contador;
	}

	/**
	 * New connectors take their identificador from this value and then increase it by one.
	 */
	public static void setContador(int c){
		contador = c;
	}

	public static Vector getConectoresAnt(){
		return conectoresAnt;
	}

	/**
	 * Deshacer clones this vector, so it must not be null when undo is used.
	 */
	public static void setConectoresAnt(Vector v){
		conectoresAnt = v;
	}

	public static Vector getConectoresPos(){
		return conectoresPos;
	}

	/**
	 * Repetir clones this vector, so it must not be null when redo is used.
	 */
	public static void setConectoresPos(Vector v){
		conectoresPos = v;
	}
}

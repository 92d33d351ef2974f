/*
 * Draws a class diagram kept in the static lists of Figura and ConectorUML, and turns mouse, wheel
 * and key input into selection, dragging, connector building, zoom and scrolling. Almost all
 * editing state is static: the selection index and vectors, the armed tool preview prueba, zoom
 * and the scroll offsets movidoX/movidoY. Toolbars and windows can therefore read that state, and
 * reiniciarVariables can put it back to its defaults. mousePressed decides what a press means from
 * prueba, cursorTipo and the modifiers, mouseDragged moves figures or stretches the rubber band,
 * and mouseReleased turns the band into a selection. paint renders everything from that same
 * state, converting model to screen as value*zoom minus movido*zoom, and guardarImagen repeats the
 * drawing at zoom 1 for export.
 */
package paneles;

import gui.GUIBarrasHerramientas;
import gui.GUIBoton;

import welbeVan.Archivo;
import welbeVan.AtributoUML;
import welbeVan.ConectorUML;
import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.Messages;
import welbeVan.MetodoUML;
import welbeVan.ParametroUML;
import welbeVan.Punto;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ventanas.VConfigConectorUML;
import ventanas.VConfigFiguraUML;
import ventanas.VCrearAtributo;
import ventanas.VCrearMetodo;
import ventanas.VModificarAtributo;
import ventanas.VModificarMetodo;
import ventanas.VPrincipal;
import ventanas.VSalir;

	/**
	 * The panel is its own mouse, motion, key and wheel listener and registers itself for all four
	 * in the constructor, so every input event reaches the handlers below. keyPressed only fires
	 * while the panel has keyboard focus, which is why the mouse handlers call requestFocus.
	 */
	public class PanelDeUML extends JPanel implements MouseListener , MouseMotionListener, KeyListener, MouseWheelListener{
	
/*---------------------------------------------------------------------------------------------------------------------*
  *								NOMBRE: PanelDeUML																							*
  *								DESCRIPCION: Panel donde estan TODA la Edicion del UML														*
  *								DETALLES: Este panel muestra TODA la Edicion                                                               	*
  *								DIAGRAMA DE NAVEGACION:                                  													*
  *                       +-----------------------------------------------------------------+                                                                                                                                                     *	
  *                       |VPrincipal.java    *                  *                      *   |                                                                              *	
  *                       +-----------------------------------------------------------------+                                                                                                                                                   																					        *
  *																													    											    *
/*---------------------------------------------------------------------------------------------------------------------*/

 
	//TECLAS
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key codes compared with KeyEvent.getKeyCode() in keyPressed. The arrow keys move the
	 * selected figure by one model unit, ignoring the grid step.
	 */
	private static final int TECLA_ARRIBA		= 38;
	private static final int TECLA_ABAJO		= 40;
	private static final int TECLA_IZQUIERDA	= 37;
	private static final int TECLA_DERECHA		= 39;
	
	/**
	 * Delete and Backspace both lead to borrarAlgo. Escape disarms the tool and drops every
	 * selection.
	 */
	private static final int TECLA_SUPR			= 127;
	private static final int TECLA_BACK			= 8;
	private static final int TECLA_ESC			= 27;
	
	/**
	 * These letter codes act only together with isControlDown, as shortcuts for copy, paste, undo,
	 * redo, new, open, print and save.
	 */
	private static final int TECLA_A			= 65;
	private static final int TECLA_C			= 67;
	private static final int TECLA_G			= 71;
	private static final int TECLA_N			= 78;
	private static final int TECLA_P			= 80;
	private static final int TECLA_V			= 86;
	private static final int TECLA_S			= 83;
	private static final int TECLA_Z			= 90;
	private static final int TECLA_Y			= 89;
	
	//TIPOS DE CURSOR
	public static final int CRUZ				= 1;
	/**
	 * Cursor kinds are passed directly to Cursor.getPredefinedCursor, except MANO2, which cursor()
	 * replaces with a custom image. MANO and MOVER are also compared with Figura.tipo: paint draws
	 * a figure whose tipo equals MANO as a box with compartments and one whose tipo equals MOVER
	 * as an icon.
	 */
	public static final int FLECHA          	= 0; 
	public static final int TEXTO          		= 2;
	public static final int RELOJ          		= 3;
	public static final int MANO 				= 12;
	public static final int MOVER        		= 13;
	public static final int MANO2 				= 8;
	
	//PRUEBA
	public static Figura prueba;
	
	//copiar
	public static Figura copia = null;
	/**
	 * Copies made from a multi-selection. Each holds only the tipo and nombre of its source, so
	 * pasting never carries attributes, methods or position.
	 */
	public static Vector copias = new Vector();
	/**
	 * Counts pastes. Each paste lands at 100 plus twice the earlier count and gets suffix _count:
	 * the third paste goes to (104,104) with names ending in _3.
	 */
	public static int numeroDeCopia = 0;
	
	/**
	 * Figures picked by the rubber band or by seleccionarTodo. While it is non-empty it takes
	 * precedence over seleccionado in delete, copy and drag.
	 */
	public static Vector seleccionados = new Vector();
	/**
	 * Connectors whose origin and destination both lie in seleccionados. A group drag shifts their
	 * bend points along with the figures.
	 */
	public static Vector seleccionadosC = new Vector();
	/**
	 * Index into the Figura list or the ConectorUML list, whichever seleccionadoEsFigura names,
	 * with -1 for nothing. While a connector tool is armed it holds the origin figure's index.
	 */
	public static int seleccionado = -1;
	public static boolean seleccionadoEsFigura;
	/**
	 * Last grid-snapped model position of a drag, with -1 meaning no drag has started.
	 * mouseReleased sets it back to -1 so the next drag starts fresh.
	 */
	public static int posAntX=-1;
	public static int posAntY=-1;
	/**
	 * Bend points clicked so far while a connector tool is armed, in model units. They are handed
	 * to the new ConectorUML when the destination figure is pressed.
	 */
	public static Vector puntosIntermedios = new Vector();
	/**
	 * Model-to-screen scale. aumentarZoom and disminuirZoom move it along a fixed ladder of 0.05
	 * steps.
	 */
	public static double zoom = 1;
	public static int cursorTipo =FLECHA;
	/**
	 * Pixel offset that guardarImagen subtracts instead of the scroll. paint also hides the
	 * placement preview while the pointer is within this many pixels of the top edge.
	 */
	public static int margen = 15;
	/**
	 * Offset at which paint2 places an image, in both x and y.
	 */
	public static int margenImpresion = 72;
	/**
	 * Base font size. It is also the row height for class boxes, whose name band is three rows
	 * tall.
	 */
	public static int tamanyoLetra = 12;
	/**
	 * Scroll offset in model units. Screen position is model*zoom minus movido*zoom, and
	 * clampScroll keeps the offset in range.
	 */
	public static int movidoX=0;
	public static int movidoY=0;
	/**
	 * Scroll offset when a pan began. mouseDragged computes the new offset from the total mouse
	 * travel since the press, not from per-event steps.
	 */
	public static int movidoXinicial=0;
	public static int movidoYinicial=0;
	public static int tamagnoCirculo = 5;
	
	
	/**
	 * Set while the connector being drawn is the selected one, so the qualifier box outline goes
	 * back to red after its white fill.
	 */
	private boolean enRojo = false;
	
	//variables que determinan que el usuario haya pulsado el boton izquierdo 2 veces seguidas, para arrancar la ventana de configuracion de Figura
	public static boolean dobleClick = false;
	
	//variables que determinan que haya algun cambio en el UML
	public static boolean cambios = false;
	
	//indican si se dibuja el rectangulo de seleccion o si se desplaza el panel
	public static boolean seleccionando = false;
	/**
	 * True during a pan, whether from the middle button or the MANO2 tool. mouseDragged then only
	 * changes the scroll, and mouseReleased ends the pan.
	 */
	public static boolean moviendo = false;
	
	//posicion del mouse al empezar a desplazar el panel
	public static int moviendoX = -1;
	/**
	 * Screen pixel where the pan press happened, used together with movidoXinicial/movidoYinicial.
	 */
	public static int moviendoY = -1;
	
	//difinen el area del rectangulo de seleccion, las coord inicial y la final
	public static int seleccionandoXo = -1;
	/**
	 * Rubber band corners in screen pixels. The origin is fixed at the press and the destination
	 * follows the drag. Either corner may hold the smaller value, so every user first sorts them.
	 */
	public static int seleccionandoYo = -1;
	public static int seleccionandoXd = -1;
	public static int seleccionandoYd = -1;
	
	/**
	 * When true, placing a class box keeps the tool armed with a new preview figure, so several
	 * boxes can be placed in a row.
	 */
	public static boolean figurasSeguidas = false;
	
	//indican si el click cae sobre un atributo o sobre un metodo de la figura
	private static boolean esAtributo = false;
	/**
	 * Set by esFigura when a click falls on a method row. mouseClicked reads it to choose the
	 * context menu.
	 */
	private static boolean esMetodo   = false;
	
	/**
	 * Row hit by the last clickEnAtributo/clickEnMetodo. The context menu copies it into a local
	 * and then clears it.
	 */
	private static AtributoUML atributoSeleccionado;
	private static MetodoUML   metodoSeleccionado;
	/**
	 * Row index of the hit attribute or method. paint uses it to draw that row red in the selected
	 * figure, and esFigura resets both to -1 before each test.
	 */
	private static int indiceAtributo = -1;
	private static int indiceMetodo = -1;
	
	//representa si el usuario pulso sobre una conector o no
	private static boolean conectorSeleccionado = false;
	
	//figuras que determinan una union de conector
	private static Figura fOrigen;
	/**
	 * Origin and destination figures of a connector being built. mousePressed sets them, and
	 * Escape or a cancelled build clears them.
	 */
	private static Figura fDestino;
	
	//puntos del triangulo y del rectangulo del cualificador
	private int[] vx,vy,vCualX,vCualY;
	
	/**
	 * Context menu rebuilt on every right click by mouseClicked.
	 */
	public JPopupMenu popup;
	
	//Constructor
	public PanelDeUML(){
		// super.paint fills this white background before the diagram is drawn on top.
		this.setBackground(Color.white);
		this.addMouseMotionListener( this );
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addMouseWheelListener(this);
		JScrollPane sp = new JScrollPane(this);
	}
	
	
	public void Activar() {
	
	}
	
	
	/**  
     *  Dibuja el diagrama: el rectangulo de seleccion, los conectores y las figuras.
     *  
     *  @param g
     *  Variable que guarda el grafico
     */
	public  void paint(Graphics g) {
		Image i = null;
		// Scroll converted to screen pixels once. Every model coordinate below is drawn as
		// value*zoom minus this offset.
		int moverX = (int)(movidoX*zoom);
		int moverY = (int)(movidoY*zoom);
		
		// Clears the panel to the background colour so the previous frame does not remain.
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		// Anti-aliasing for shapes and text plus quality rendering. The same hints are applied
		// again in guardarImagen so exported images match.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// Saved so the dashed and thick strokes set for some elements can be undone before the
		// next one is drawn.
		Stroke defecto = g2d.getStroke();
		// Dash pattern of 6 pixels drawn and 6 skipped, used for connectors whose esDiscontinuo is
		// true.
		float punteo[] = new float [] { 6.0f , 6.0f };
		
		//el rectangulo de si se ha seleccionado uno o mas elementos con el boton derecho del mouse
		if (seleccionando == true) {
			g.setColor(Color.RED);
			int ox;
			int ancho;
			// Sorts the corners so drawRect gets a positive size: Xo=200 and Xd=120 give ox=120
			// and ancho=80.
			if (seleccionandoXo < seleccionandoXd) {
				ox = seleccionandoXo;
				ancho = seleccionandoXd - seleccionandoXo;
			}
			else{
				ox = seleccionandoXd;
				ancho = seleccionandoXo - seleccionandoXd;
			}
			int oy;
			int alto;
			if (seleccionandoYo < seleccionandoYd) {
				oy = seleccionandoYo;
				alto = seleccionandoYd - seleccionandoYo;
			}
			else{
				oy = seleccionandoYd;
				alto = seleccionandoYo - seleccionandoYd;
			}
			g.drawRect(ox, oy, ancho, alto);
		}
		// The font follows the zoom: size 12 at zoom 1.5 becomes 18, so text keeps its place
		// inside the scaled boxes.
		g.setFont(new Font("Courier", Font.PLAIN, (int)(tamanyoLetra*zoom)));
		// prueba is the armed tool's preview. mouseMoved keeps it on the pointer in snapped screen
		// pixels.
		if (prueba != null) {
			// While a connector is being built, seleccionado holds the origin. A rubber line runs
			// from it through the bend points clicked so far to the pointer.
			if (seleccionado != -1) {
				Figura f =((Figura) Figura.VerFigura(seleccionado));
				g.setColor(Color.black);
				int x = (int)(f.x*zoom);
				int y = (int)(f.y*zoom);
				for (int indice = 0; indice < puntosIntermedios.size(); indice++) {
					Punto punto = (Punto) puntosIntermedios.elementAt(indice);
					// Bend points are model units, so each is scaled and shifted before drawing.
					// x/y carry the last point, unscrolled, into the next segment.
					g.drawLine(x-moverX, y-moverY, (int)(punto.x*zoom)-moverX, (int)(punto.y*zoom)-moverY);
					x = (int)(punto.x*zoom);
					y = (int)(punto.y*zoom);
				}
				// prueba.x/y are screen pixels already, so only the last bend end is shifted here.
				g.drawLine(prueba.x, prueba.y, x-moverX, y-moverY);
				
				// Tool type 14 shows a hollow triangle at the pointer end of the rubber line. A
				// null figure makes posTrianguloFigura put the tip exactly at the pointer.
				if (prueba.tipo == 14) {
					posTrianguloFigura(prueba.x,prueba.y,x,y,null);
					g.setColor(Color.white);
					g.fillPolygon(vx,vy,3);
					g.setColor(Color.black);
					g.drawPolygon(vx,vy,3);
				}	
			}
			
			// Placement preview icon, centred on the pointer and scaled by zoom. It is skipped
			// while the pointer is within margen pixels of the top.
			if ((prueba.tipo == MANO || prueba.tipo == MOVER)&&prueba.y > margen ){
				i = ImageUtils.loadBufferedImage(prueba.icono());
				g.drawImage(i,prueba.x- ((int)(prueba.ancho/2*zoom)),prueba.y-((int)(prueba.alto/2*zoom)),(int)(prueba.ancho*zoom),(int)(prueba.alto*zoom), this); 
			}
		}
		// Red frame for the single selected figure, only when no tool is armed. It runs 3 units
		// outside on left and top and 2 on right and bottom: the left edge is x-3-ancho/2 and the
		// width ancho+5.
		for (int j=0; j<Figura.numeroDeFiguras(); j++) { 
			Figura f =((Figura) Figura.VerFigura(j));
			if (seleccionado == j && prueba == null && seleccionadoEsFigura) {			
				g.setColor(Color.red);		
				g.drawRect( (int)( (f.x - 3 - f.ancho/2)*zoom )-moverX, (int)( (f.y - 3 - f.alto/2)*zoom ) -moverY, (int)( (f.ancho + 5 ) *zoom), (int)((f.alto + 5)*zoom));
			}
		}
		
		//Cn == conector n-esimo
		for (int j=0; j<ConectorUML.numeroDeConectores(); j++) {
			// -1 marks an endpoint that could not be found. Such connectors are skipped below.
			int destinoX = -1;
			int destinoY = -1;
			ConectorUML c = ((ConectorUML) ConectorUML.VerConector(j));
			enRojo = false;
			g.setColor( Color.black);
			g2d.setStroke(defecto);
			int origenY = -1;
			int origenX = -1;	
			// A connector whose esDiscontinuo is true starts at its stored relation point. Any
			// other connector starts at the centre of its origin figure.
			if (!c.esDiscontinuo()) {
				Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
				if (figuraOrigen != null) {
						origenX = figuraOrigen.x;
						origenY = figuraOrigen.y;
				}
			}
			else{
				origenX = c.posRelX();
				origenY = c.posRelY();
			}
			
				Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
				if (figuraDestino != null) {
					destinoX = figuraDestino.x;
					destinoY = figuraDestino.y;
				}
			
			// Drawn only when both ends were found, so a connector whose figure lookup gives null
			// is not drawn instead of failing.
			if (destinoX != -1 && origenX != -1) {
				int x = origenX;
				int y = origenY;
				if (c.esDiscontinuo()) {
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, punteo, 2f));
				}
				// The selected connector's line, labels and qualifier outline are red, but only
				// when no tool is armed.
				if (seleccionado == j && prueba == null && !seleccionadoEsFigura) {
					enRojo = true;
					g.setColor(Color.red);
				}
				// Polyline from the origin through each stored bend point to the destination
				// centre. All points are model units scaled here.
				for (int indice = 0; indice < c.numeroDePuntos(); indice++) {
					Punto p = c.VerPunto(indice);
					g.drawLine((int)(x*zoom)-moverX, (int)(y*zoom)-moverY, (int)(p.x*zoom)-moverX, (int)(p.y*zoom)-moverY);
					x = p.x; 
					y = p.y;
						}
				g.drawLine((int)(x*zoom)-moverX, (int)(y*zoom)-moverY, (int)(destinoX*zoom)-moverX, (int)(destinoY*zoom)-moverY);
				// The label is centred by moving left 3.5 units per character: a 10-character
				// relation starts 35 units left of posRelX.
				if (!c.relacion().equals("")){
					g.drawString(c.relacion(), (int)((c.posRelX()-(c.relacion().length()*3.5))*zoom)-moverX, (int)(c.posRelY()*zoom)-moverY);
				}//coloca la relacion en el medio del conector
				// Connectors whose esGeneralizacion is true also show their restriction text at
				// its own stored point.
				if (c.esGeneralizacion()) {
					g.drawString(c.restriccion(), (int)((c.posRestX()-(c.restriccion().length()*3.5))*zoom)-moverX, (int)(c.posRestY()*zoom)-moverY);
				}
				
				// A qualifier box at the destination takes the place of the triangle. Without one,
				// connectors whose esGeneralizacion is true get a hollow triangle where the line
				// meets the destination outline.
				if (c.idCualificador() != -1) {
					// corteFigura returns which side or corner of the figure the line enters,
					// codes 0-7 as labelled in posTrianguloCorte, and puntoCorte returns the
					// crossing point.
					int corte = c.corteFigura(figuraDestino);
					Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
					// Fills vCualX/vCualY with the scroll already subtracted, so the polygon below
					// is drawn as is.
					posRectanguloCualificador(p,corte,c);
					g.setColor(Color.white);
					g.fillPolygon(vCualX,vCualY,4);
					if (enRojo) {
						g.setColor(Color.red);	
					}
					else{
						g.setColor(Color.black);	
					}
					g.drawPolygon(vCualX,vCualY,4);
					// Text sits one pixel inside the lower-left corner: vCualX[0] is the left edge
					// and vCualY[2] the bottom edge in every case of posRectanguloCualificador.
					g.drawString(c.cualificador(), vCualX[0]+1, vCualY[2]-1 );
				}
				else{
					if (c.esGeneralizacion()) {
						int corte = c.corteFigura(figuraDestino);
						Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
						// Fills vx/vy with a triangle that has its tip on the crossing point and
						// its base outside the entered side.
						posTrianguloCorte(p,corte);
						g.setColor(Color.white);
						g.fillPolygon(vx,vy,3);
						g.setColor(Color.black);
						g.drawPolygon(vx,vy,3);
					}
				}
				
				// Multiplicities appear only on connectors that are neither generalizations nor
				// discontinuous. posCardinalidad stores the label position on the connector, and
				// it is read back through posCardOrX/posCardOrY.
				if (!c.cardMinOrigen().equals("")&c.esGeneralizacion()== false && !c.esDiscontinuo()) {
					Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
					boolean origen=true;
					int corte = c.corteFigura(figuraOrigen);
					Punto p = c.puntoCorte(figuraOrigen); // Punto donde la llinea corta la figura	
					posCardinalidad(c,p,corte,origen);
					// Turns the min/max pair into one label, e.g. "0" and "N" become "0..*".
					String s = formatearMultiplicidad(c.cardMinOrigen(), c.cardMaxOrigen());
					g.drawString(s,(int)(c.posCardOrX()*zoom) -moverX	 , (int)(c.posCardOrY()*zoom)-moverY);
				}
				
				// Same for the destination end, using its own crossing point and stored label
				// position.
				if (!c.cardMinDestino().equals("") && c.esGeneralizacion()== false && !c.esDiscontinuo() ) {
					boolean origen = false;
					int corte = c.corteFigura(figuraDestino);
					Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
					posCardinalidad(c,p,corte,origen);
					String s = formatearMultiplicidad(c.cardMinDestino(), c.cardMaxDestino());
					g.drawString(s ,(int)(c.posCardDestX()*zoom)-moverX , (int)(c.posCardDestY()*zoom)-moverY);
				}
					
			}
		}
		
		//dibuja las FIGURAS
		for(int j=0; j<Figura.numeroDeFiguras(); j++) {
			g2d.setStroke(defecto);
			Figura f = ((Figura) Figura.VerFigura(j));
			// Class boxes have a name band three font rows tall, an attribute compartment and a
			// method compartment, all measured in tamanyoLetra.
			if (f.tipo == MANO) {
				// Screen y of the line under the name band, before the scroll is subtracted.
				int posicionAux = (int)((f.y - f.alto/2 + 3 * tamanyoLetra)*zoom);
				g.setColor(Color.WHITE);
				g.fillRect(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom)-moverY,
							(int)(f.ancho*zoom),
							(int)(f.alto*zoom) );
				
				g.setColor(Color.BLACK);
				g.drawLine(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom-moverY+3*tamanyoLetra*zoom),
							(int)((f.x + f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom-moverY+3*tamanyoLetra*zoom));
				// The divider between attributes and methods defaults to halfway down the space
				// under the name band and is pushed lower when the attributes need more room.
				// Example at zoom 1, size 12, y 100, alto 120: posicionAux is 76 and mitad 118.
				// With 3 attributes the test bound is 76+4.5*12=130, so mitad becomes 76+45=121.
				int mitad = (int)((f.y - f.alto/2 + ( f.alto - 3 * tamanyoLetra )/2 + 3 * tamanyoLetra)*zoom);
				if (mitad<=posicionAux + (f.numeroAtributos()+1.5)*tamanyoLetra){
					mitad = posicionAux + (int)((0.75+f.numeroAtributos())*tamanyoLetra*zoom);
				}
				g.drawLine(	(int)((f.x - f.ancho/2)*zoom)-moverX,
						mitad-moverY,
						(int)((f.x + f.ancho/2)*zoom)-moverX,
						mitad-moverY );
				
				// The outline is two pixels thick; the default stroke is restored right after.
				g2d.setStroke(new BasicStroke(2F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
				g.drawRect(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom)-moverY,
							(int)(f.ancho*zoom),
							(int)(f.alto*zoom));
				g2d.setStroke(defecto);
				// Each character is budgeted two thirds of the font size, and the zoom factors
				// cancel. Width 120 at size 12 fits 15 characters, so a 20-character name widens
				// the box to 20*12*2/3=160.
				if (f.nombre.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
					f.ancho= f.nombre.length()*tamanyoLetra*2/3;
				}
				g.setColor(Color.black);
				// The name is centred by 3.5 units per character, with its baseline two rows below
				// the top edge.
				g.drawString(f.nombre,(int)((f.x - f.nombre.length()*3.5)*zoom)-moverX,(int)((f.y - f.alto/2 + tamanyoLetra*2)*zoom)-moverY);
				g.setColor(Color.black);
				int indiceAux=0;
				for (int k=0; k<f.numeroAtributos(); k++) {
					g.setColor(Color.black);
					// Only the row recorded by the last hit test in the selected figure turns red,
					// and only with no tool armed.
					if (indiceAtributo == k && seleccionado == j && prueba == null && seleccionadoEsFigura) {
						g.setColor(Color.red);
					}
					AtributoUML a = (AtributoUML) f.verAtributoUML(k);
					// Attribute text is visibility symbol, key symbol, name, then ": type". A
					// multivalued attribute shows ": Vector<type>" instead, even when the type is
					// empty.
					String stringAux = a.simboloVisibilidad() + a.simboloClave() + a.nombre();
					if (a.multivaluado()) {
						stringAux = stringAux + ": Vector<";
					}
					else{
						if (!a.dominio().equals("")) {
							stringAux = stringAux + ": ";
						}
					}
					stringAux = stringAux + a.dominio();
					if (a.multivaluado()){
						stringAux = stringAux + ">";
					}
					
					// The baseline of attribute k is 1.5+k rows below the name band, matching the
					// row that clickEnAtributo tests.
					g.drawString(stringAux,(int)((f.x - f.ancho/2.2)*zoom)-moverX,(int)(posicionAux + (k+1.5)*tamanyoLetra *zoom)-moverY);	
					g.setColor(Color.black);
					if (stringAux.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
						f.ancho= stringAux.length()*tamanyoLetra*2/3;
						// The box has just widened, so another paint is scheduled to draw it at
						// its new width. Once set, the same text no longer exceeds the width, so
						// the repaints stop.
						repaint();
					}
				}
				// Method rows start under the last attribute plus three quarters of a row, or at
				// the divider when that is lower, as clickEnMetodo also computes.
				posicionAux = (int)(posicionAux+ (int)((0.75+f.numeroAtributos())*tamanyoLetra) *zoom);
				if (mitad > posicionAux){
					posicionAux = mitad;
				}
				for (int k=0; k<f.numeroMetodos(); k++) {
					MetodoUML m = (MetodoUML) f.verMetodoUML(k);
					g.setColor(Color.black);
					if (indiceMetodo == k && seleccionado == j && prueba == null && seleccionadoEsFigura) {
						g.setColor(Color.red);
					}
					// Signature text is visibility, name and the parameters as "name: type" joined
					// by commas, then ") " and ": returnType" when a return type is set.
					String stringAux = m.simboloVisibilidad() + m.nombre() + "(";
					{
						for (int r=0; r<m.NumeroParametros(); r++) {
							ParametroUML p = (ParametroUML) m.VerParametro(r);
							stringAux = stringAux + p.nombre();
							if (!p.dominio().equals("")) {
								stringAux = stringAux + ": " + p.dominio();
							}
							if (r+1 < m.NumeroParametros()){
								stringAux = stringAux + ",";
							}
						}
					}
					stringAux = stringAux + ") ";
					if (!m.dominioRetorno().equals("")) {
						stringAux = stringAux + ": " + m.dominioRetorno();
					}
					// The baseline of method k is k+1 rows below the compartment start, which is
					// the row band clickEnMetodo matches.
					g.drawString(stringAux,(int)((f.x - f.ancho/2.2)*zoom)-moverX,(int)( posicionAux + (k + 1)*tamanyoLetra*zoom )-moverY);
					g.setColor(Color.black);
					if (stringAux.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
						f.ancho= stringAux.length()*tamanyoLetra*2/3;
						repaint();
					}
				}
				// The height grows to the name band plus every row plus 1.5 rows of padding. With
				// 2 attributes and 3 methods at size 12 the test bound is 36+75=111, so a shorter
				// box becomes 36+78=114.
				if (f.alto<3*tamanyoLetra+(f.numeroAtributos()+0.5+f.numeroMetodos()+0.75)*tamanyoLetra) {
					f.alto = (int)(3*tamanyoLetra+(f.numeroAtributos()+0.5+f.numeroMetodos()+1)*tamanyoLetra);
					repaint();
				}
				
				// The frame is drawn again after the box so the white fill cannot cover it.
				if (seleccionado == j && prueba == null  && seleccionadoEsFigura) {
					g.setColor(Color.red);
					g.drawRect( (int)( (f.x - 3 - f.ancho/2)*zoom )-moverX, (int)( (f.y - 3 - f.alto/2)*zoom ) -moverY, (int)( (f.ancho + 5 ) *zoom), (int)((f.alto + 5)*zoom));
				}
			}
			else{
				// Figures whose tipo equals MOVER are drawn as their icon image, stretched to
				// ancho by alto and scaled by zoom.
				if (f.tipo == MOVER) {
					g.setColor(Color.black);
					i = ImageUtils.loadBufferedImage(f.icono());
					g.drawImage(i,(int)((f.x - f.ancho/2)*zoom)-moverX,(int)((f.y - f.alto/2)*zoom)-moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom), this); 
					if (seleccionado == j && prueba == null && seleccionadoEsFigura) {
						g.setColor(Color.red);
						g.drawRect( (int)( (f.x - 3 - f.ancho/2)*zoom )-moverX, (int)( (f.y - 3 - f.alto/2)*zoom ) -moverY, (int)( (f.ancho + 5 ) *zoom), (int)((f.alto + 5)*zoom));
					}
				}
			}
			
		}
		
		// Every figure in the multi-selection gets the same red frame, drawn last so it sits over
		// everything.
		g.setColor(Color.red);
		for(int k=0;k<seleccionados.size();k++){
			Figura f =((Figura) seleccionados.elementAt(k));
			g.drawRect( (int)( (f.x - 3 - f.ancho/2)*zoom )-moverX, (int)( (f.y - 3 - f.alto/2)*zoom ) -moverY, (int)( (f.ancho + 5 ) *zoom), (int)((f.alto + 5)*zoom));
		}
	}

	/**
	 * Records the kind and applies it. MANO2 builds a custom cursor from the icon folder with its
	 * hotspot at (16,16). Any exception while building it is shown in a dialog rather than thrown.
	 */
	public void cursor(int cursor){
		cursorTipo = cursor;
		if (cursor == MANO2){	
			try {
				Image imagen = new ImageIcon(GUIBoton.CARPETA_ICONOS + "cursorMano.gif").getImage();
				Toolkit tk = Toolkit.getDefaultToolkit();
				Cursor micursor = tk.createCustomCursor(imagen, new Point(16, 16), null);
				this.setCursor(micursor);
			}catch (Exception e) {
				JOptionPane.showMessageDialog(null, e, "Depura", JOptionPane.PLAIN_MESSAGE);
			}
		}
		else{
			// Every other kind is treated as a predefined Cursor constant.
			this.setCursor(Cursor.getPredefinedCursor(cursorTipo));
		}
	}
   
    /**
     * Puts every figure and every connector into new selection lists, so a following
     * drag, copy or delete acts on all of them.
     */
    public void seleccionarTodo() {
		seleccionados = new Vector();
		for (int i=0; i<Figura.numeroDeFiguras(); i++) {
			seleccionados.add(Figura.VerFigura(i));
		}
		seleccionadosC = new Vector();
		for (int i=0; i<ConectorUML.numeroDeConectores(); i++) {
			seleccionadosC.add(ConectorUML.VerConector(i));
		}
		repaint();
	}
    
    /**
     * Returns a new Vector holding the same Punto objects in reverse order; the points themselves
     * are not copied.
     */
    private Vector voltearPuntos(Vector v) {
    	Vector v2 = new Vector();
    	for (int i = v.size()-1; i >= 0; i--) {
    		Punto p = (Punto) v.elementAt(i);
    		v2.add(p);
    	}
    	return v2;
    }
    
    /**
     * Takes a Figura.Clonar snapshot before deleting, as every edit in this panel does ahead of
     * Figura.Deshacer/Repetir on Ctrl+Z/Ctrl+Y.
     */
    public void borrarAlgo() {
		Figura.Clonar();
		// The multi-selection wins over the single selection. Figures are removed by identifier,
		// not index, so shifting indices during the loop do not affect which ones go.
		if (!seleccionados.isEmpty()) {
			int numSel = seleccionados.size();
			for(int i=0; i<numSel;i++){
				Figura f = (Figura)seleccionados.elementAt(i);
				Figura.BorraFiguraId(f.identificador());
			}
			cambios = true;
			seleccionados = new Vector();
		}
		else{
			// Single selection is deleted only when no tool is armed, since seleccionado holds the
			// connector origin while one is.
			if (seleccionado != -1 && prueba == null){
				if (seleccionadoEsFigura) {
					Figura f = (Figura)Figura.VerFigura(seleccionado);
					Figura.BorraFiguraId(f.identificador());
					seleccionado = -1;
					cambios = true;
				}
				else{
					// A selected connector is removed by its list index, which seleccionado holds
					// when seleccionadoEsFigura is false.
					ConectorUML.BorraConector(seleccionado);
					seleccionado = -1;
					cambios = true;
				}
			}
		}
	}
    
  /**
   * Discards earlier copies, then stores either the whole multi-selection or the single selected
   * figure. Connectors are never copied.
   */
  public void copiarFigura() {
	  copias = new Vector();
	  copia = null;
	  if (!seleccionados.isEmpty()) {
		  copias = new Vector();
		  int numSel = seleccionados.size();
		  for(int i=0;i<numSel;i++){
			  Figura f = (Figura)seleccionados.elementAt(i);
			  Figura c = new Figura(f.tipo, f.nombre);
			  copias.add(c);
		  }
		  copia = null;
		 
	  }
	  else{
		  if (seleccionado!=-1 && prueba == null && seleccionadoEsFigura) {
			  Figura f = (Figura)Figura.VerFigura(seleccionado);
			  copia = new Figura(f.tipo,f.nombre);
		  }
	  }
  }
  
  /**
   * Snapshots, then adds new figures at the offset position computed from numeroDeCopia. A
   * multi-copy takes precedence over a single copy.
   */
  public void pegarFigura(){
	  Figura.Clonar();
	  int x = 100+numeroDeCopia*2;
	  int y = 100+numeroDeCopia*2;
	  numeroDeCopia++;
	  if (!copias.isEmpty()) {
		  for (int i=0; i<copias.size(); i++) {
			  Figura c = (Figura)copias.elementAt(i);
			  String nom = c.nombre + "_" + numeroDeCopia;
			  // Every figure from a multi-copy goes to the same point, so they overlap until
			  // moved.
			  Figura.AgnadeFigura(new Figura(c.tipo, x, y, nom));
		  }
		  // The old selection is dropped so the next drag does not move the originals.
		  seleccionados = new Vector();
		  cambios = true;
	  }
	  else{
		  if (copia != null) {
			  String nom = copia.nombre + "_" + numeroDeCopia;
			  Figura.AgnadeFigura(copia.tipo, x, y, nom);
			  cambios = true;
		  }
	  }
  }
  
  /**
   * Hit test on y only: x is not checked because the caller already confirmed the click is inside
   * the figure. The click is converted to model units as y/zoom+movidoY. Row i spans half a row to
   * one and a half rows below the name band, the text band above its baseline. Example: top 40 and
   * size 12 give 76 for posicionAux, so row 0 covers 82-94.
   */
  public boolean clickEnAtributo(Figura f, int x, int y) {
	 
	int moverX = (int)(movidoX*zoom);
	int moverY = (int)(movidoY*zoom);
	for (int i = 0; i < f.numeroAtributos(); i++) {
		int posicionAux = (f.y - f.alto/2 + 3 * tamanyoLetra);
		AtributoUML atributoAux = (AtributoUML)f.verAtributoUML(i);
		if ((y+moverY)/zoom >= (posicionAux + (i+0.5)*tamanyoLetra) && (y+moverY)/zoom <= (posicionAux + (i+1.5)*tamanyoLetra)) {
			atributoSeleccionado = atributoAux;
			indiceAtributo = i;
			return true;
		}
	}
	return false;
  }
  
	  /**
	   * Rebuilds the start of the method compartment with the same formulas paint uses. It then
	   * matches the click against one row per method, each tamanyoLetra high and ending at its
	   * baseline. With the earlier example of 3 attributes the compartment starts at 121, so
	   * method 0 covers 121 up to 133.
	   */
	  public boolean clickEnMetodo(Figura f, int x, int y) {
		int moverY = (int)(movidoY*zoom);
		int posicionAux = (int)((f.y - f.alto/2 + 3 * tamanyoLetra)*zoom);
		int mitad = (int)((f.y() - f.alto/2 + ( f.alto - 3 * tamanyoLetra )/2 + 3 * tamanyoLetra)*zoom);
		if (mitad<=posicionAux + (f.numeroAtributos()+1.5)*tamanyoLetra){
			mitad = posicionAux + (int)((0.75+f.numeroAtributos())*tamanyoLetra*zoom);
		}
		posicionAux = (int)(posicionAux+ (int)((0.75+f.numeroAtributos())*tamanyoLetra) *zoom);
		if (mitad > posicionAux){
			posicionAux = mitad;
		}
		for (int i=0; i < f.numeroMetodos(); i++) {
			MetodoUML metodoAux = (MetodoUML)f.verMetodoUML(i);
			if ((y+moverY) >= (posicionAux + i*tamanyoLetra*zoom) && (y+moverY) < (posicionAux + ((i+1)*tamanyoLetra*zoom))) {
				metodoSeleccionado = metodoAux;
				indiceMetodo = i;	
				return true;
			}
		}
		return false;
	 }
	  
	  
	  /**
	   * Clears all hit state, then finds the figure under the point, recording the attribute or
	   * method row hit. The text tool opens the configuration window. Otherwise the figure becomes
	   * the single selection unless it is already in the multi-selection, which is then kept.
	   * Returns whether a figure was selected.
	   */
	  public boolean esFigura(int x, int y) {
		  esAtributo = false;
		  esMetodo = false;
		  seleccionadoEsFigura = false;
		  indiceAtributo = -1;
		  indiceMetodo = -1;
		  int moverX = (int)(movidoX*zoom);
		  int moverY = (int)(movidoY*zoom);
		  seleccionando = false;
		  seleccionado = -1;
		  // Counting down tests figures painted later, which sit on top, first. The loop stops as
		  // soon as seleccionado is set.
		  for (int j = Figura.numeroDeFiguras(); j > 0 && seleccionado == -1; ) {
			  j--;
			  Figura f = ((Figura) Figura.VerFigura(j));
			  if ((x+moverX)/zoom >= (f.x - f.ancho/2) && (x+moverX)/zoom <= (f.x + f.ancho/2) && (y+moverY)/zoom >= (f.y - f.alto/2) && (y+moverY)/zoom <= (f.y + f.alto/2)) {
				 
				  // The method rows are tested only when no attribute row matched, so the two
				  // flags are never both true.
				  esAtributo = clickEnAtributo(f, x, y);
				  if ( !esAtributo ){
					  esMetodo = clickEnMetodo(f, x, y);
				  }
				  if (cursorTipo == TEXTO) {
					  new VConfigFiguraUML(null,f);
				  }
				   
				  else{
					  boolean estaEnSeleccionados = false;
					  for (int k = 0; k<seleccionados.size();k++){
						  if (((Figura)seleccionados.elementAt(k)).identificador()==f.identificador()) {
							  estaEnSeleccionados = true;
						  }
					  }
					  if (!estaEnSeleccionados) {
						  seleccionado = j;
						  seleccionadoEsFigura = true;
						  seleccionados = new Vector();
						  seleccionadosC = new Vector();
					  }
				  }
			  }
		  }
		  return seleccionadoEsFigura;
	  }
	  
	 
     /**
      * mousePressed has already done the selecting, so a click acts only when something is
      * selected and no tool is armed. The multi-selection is dropped on every click.
      */
     public void mouseClicked(MouseEvent e) {
    	requestFocus();
 		int x = e.getX();
		int y = e.getY();
		e.consume();
		//para cambiar de box, y no pueda haber en un mismo tiempo dos barras 
		//del Diagrama seleccionadas
		GUIBarrasHerramientas.TBDiagrama.pulsadoUML = "";
		seleccionados = new Vector();
		seleccionadosC = new Vector();
		if (prueba == null && seleccionado != -1) {
			// In Swing, isMetaDown is true for the secondary (right) button. The context menu
			// offered depends on whether an attribute row, a method row or the rest of the box was
			// hit.
			if (e.isMetaDown()){
				esFigura(x,y);
				if (seleccionadoEsFigura) {
					Figura f = (Figura)Figura.VerFigura(seleccionado);
					if (f.estaSeleccionada(x,y)) {
						popup = new JPopupMenu();
						popup = new JPopupMenu();
						if (esAtributo) {
							// The hit item is copied into a local and the statics cleared, so the
							// menu actions keep the right object even after later clicks change
							// the fields.
							AtributoUML aAux = atributoSeleccionado;
							atributoSeleccionado = null;
							esAtributo = false;
							JMenuItem item;
							popup.add(item= new JMenuItem( Messages.get("uml.menu.modificar") + " " + aAux.nombre()));
							item.setHorizontalTextPosition(JMenuItem.RIGHT);
							item.addActionListener(modificarAtributo(f, aAux));
							popup.addSeparator();
							popup.add(item= new JMenuItem( Messages.get("uml.menu.eliminar")+ " " + aAux.nombre()));
							item.setHorizontalTextPosition(JMenuItem.RIGHT);
							item.addActionListener(eliminarAtributo(f, aAux));
							popup.show(e.getComponent(), x, y);

						}
						else {
							if (esMetodo) {
								MetodoUML mAux = metodoSeleccionado;
								metodoSeleccionado = null;
								esMetodo = false;
								JMenuItem item;
								popup.add(item= new JMenuItem( Messages.get("uml.menu.modificar") + " " + mAux.nombre()));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(modificarMetodo(f, mAux));
								popup.addSeparator();
								popup.add(item= new JMenuItem( Messages.get("uml.menu.eliminar") + " " + mAux.nombre()));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(eliminarMetodo(f, mAux));
								popup.show(e.getComponent(), x, y);
							}
							else{
								// Menu for the box itself: rename, resize, fit to content, add
								// attribute or method, delete and copy.
								JMenuItem item;
								popup.add(item= new JMenuItem( Messages.get("uml.menu.cambiar_nombre")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(cambiarNombre(f));
								popup.add(item= new JMenuItem( Messages.get("uml.menu.redimensionar")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(redimesionar(f));
								popup.add(item= new JMenuItem( Messages.get("uml.menu.ajustar")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(ajustarContenido(f));
								popup.addSeparator();
								popup.add(item= new JMenuItem( Messages.get("uml.menu.agnadir_atributo")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(agnadirAtributo(f));
								popup.add(item= new JMenuItem( Messages.get("uml.menu.agnadir_metodo")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener(agnadirMetodo(f));
								popup.addSeparator();
								popup.add(item= new JMenuItem( Messages.get("uml.menu.eliminar_figura")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener( new eliminarFigura());
								popup.addSeparator();
								popup.add(item= new JMenuItem( Messages.get("uml.menu.copiar")));
								item.setHorizontalTextPosition(JMenuItem.RIGHT);
								item.addActionListener( new copiar());
								popup.show(e.getComponent(), x, y);
							}
						}
					}
				}
			}
			else{
				// A left click without Alt on the selected figure. Two clicks with no mouse
				// movement between them open the configuration window, because mouseMoved clears
				// dobleClick.
				if (!e.isAltDown() && seleccionadoEsFigura) {
					esFigura(x,y);
					if (seleccionadoEsFigura) {
						Figura f = (Figura)Figura.VerFigura(seleccionado);
						if (f.estaSeleccionada(x, y)) {
							if (dobleClick) {
								new VConfigFiguraUML(null,f);
								dobleClick = false;
							}
							else{
								dobleClick = true;
							}
						}
					}
				}
			}
			// Repaints so the new selection or cleared hit rows show at once.
			repaint();
		}
	 }

	 public void mouseMoved(MouseEvent e) {
		 e.consume();
		 requestFocus();
		//para cambiar de box, y no pueda haber en un mismo tiempo dos barras
			//del Sistema seleccionadas
		 GUIBarrasHerramientas.TBDiagrama.pulsadoUML = "";
		 // Any movement cancels a pending double click.
		 dobleClick = false;
		 // Applies the cursor again when the component's cursor differs from the predefined one
		 // for cursorTipo. For MANO2 the custom cursor never equals it, so cursor() runs on every
		 // move.
		 if (Cursor.getPredefinedCursor(cursorTipo) != this.getCursor()) {
			 cursor(cursorTipo);
		 }
		 
		 // The preview follows the pointer while a tool is armed, snapped to the grid in screen
		 // pixels.
		 if (prueba != null){
			 int x = e.getX();
			 int y = e.getY();
			 
			 int pasoMinimo = VPrincipal.Preferencias.pasoMinimo;
			 
			 // Snaps to the nearest multiple of pasoMinimo by adding half a step before integer
			 // division: with step 10, x=37 gives 40 and x=34 gives 30. The repaint happens only
			 // when the snapped cell changes.
			 if ((x+pasoMinimo/2)/pasoMinimo != (prueba.x+pasoMinimo/2)/pasoMinimo || (y+pasoMinimo/2)/pasoMinimo != (prueba.y+pasoMinimo/2)/pasoMinimo ){
				 prueba.x = (x+pasoMinimo/2)/pasoMinimo * pasoMinimo;
				 prueba.y = (y+pasoMinimo/2)/pasoMinimo * pasoMinimo;
				 repaint();
			 }
		 }
	 }
	 
	 public void mouseReleased(MouseEvent e) {
		// Ending a pan only refreshes the toolbar and clears the pan and rubber band flags; no
		// selection happens.
		if (moviendo) {
			// The standard toolbar is told through corregirFlechas after the scroll changed, as
			// every scroll change in this panel does.
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			moviendo = false;
			seleccionando = false;
			repaint();
		}
		else {
			// Right and Alt releases are ignored; a plain release ends a drag or a rubber band.
			if (!e.isMetaDown() && !e.isAltDown()){
				//para cambiar de box, y no pueda haber en un mismo tiempo dos barras
				//del Sistema seleccionadas
				GUIBarrasHerramientas.TBDiagrama.pulsadoUML = "";
				e.consume();
				// Clears the drag anchor so the next drag starts fresh in mouseDragged.
				posAntX=-1;
				posAntY=-1;
				int moverX = (int)(movidoX*zoom);
				int moverY = (int)(movidoY*zoom);
				requestFocus();
				// The move cursor set when a drag started goes back to the arrow.
				if (cursorTipo==MOVER) {
					cursor(FLECHA);
				}
				
				// The finished band replaces both selections. Its corners are sorted first because
				// the band may have been dragged in any direction.
				if (seleccionando == true) {
					seleccionados = new Vector();
					seleccionadosC = new Vector();
					int ox, dx;
					if (seleccionandoXo < seleccionandoXd) {
						ox = seleccionandoXo;
						dx = seleccionandoXd;
					}
					else{
						ox = seleccionandoXd;
						dx = seleccionandoXo;
					}
					int oy, dy;
					if (seleccionandoYo < seleccionandoYd) {
						oy = seleccionandoYo;
						dy = seleccionandoYd;
					}
					else{
						oy = seleccionandoYd;
						dy = seleccionandoYo;
					}
					for (int i=0; i<Figura.numeroDeFiguras(); i++) {
						Figura f = (Figura) Figura.VerFigura(i);
						// A figure is picked when its centre, not its whole box, lies inside the
						// band. The band corners are converted to model units as
						// (pixel+moverX)/zoom: at zoom 2 with movidoX 10, a band from x 100 to 300
						// covers model x 60 to 160.
						if( f.x >= (ox + moverX) / zoom && f.x <=(dx + moverX) / zoom && f.y >= (oy + moverY) / zoom && f.y <= (dy + moverY) / zoom ) 
							seleccionados.add(f);
					} 
					// A connector joins the selection only when both its origin and destination
					// figures were picked, so a group drag can move its bend points with them.
					for (int i=0; i<ConectorUML.numeroDeConectores(); i++) {
						ConectorUML c = (ConectorUML) ConectorUML.VerConector(i);
						boolean estan = false;
						for (int j=0; j<seleccionados.size(); j++) {
							Figura f = (Figura) seleccionados.elementAt(j);
							if ( f.identificador() == c.origen() ) 
								estan = true;
						}
						if (estan) {
							estan = false;
							for (int j=0; j<seleccionados.size(); j++) {
								Figura f = (Figura) seleccionados.elementAt(j);
								if ( f.identificador() == c.destino() ) 
									estan = true;
							}
							if (estan) 
								seleccionadosC.add(c);
						}
					}
				}	
				if (moviendo) {
					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
				}		
				moviendo = false;
				seleccionando = false;
				repaint();
			}
		}
	 }
	 
	/**
	 * Limita el desplazamiento (scroll) del panel UML: movidoX queda entre -tamagnoX
	 * y tamagnoX*2, y movidoY entre -tamagnoY y tamagnoY*2.
	 */
	 private void clampScroll() {
		// Called after every change to movidoX/movidoY from panning, wheel scrolling or zooming
		// about the pointer. With tamagnoX 1000, movidoX stays between -1000 and 2000.
		int maxMoX = VPrincipal.Preferencias.tamagnoX;
		int maxMoY = VPrincipal.Preferencias.tamagnoY;
		if (movidoX < -maxMoX) {
			movidoX = -maxMoX;
		}
		if (movidoX > maxMoX * 2) {
			movidoX = maxMoX * 2;
		}
		if (movidoY < -maxMoY) {
			movidoY = -maxMoY;
		}
		if (movidoY > maxMoY * 2) {
			movidoY = maxMoY * 2;
		}
	}
	 
	 public void mouseDragged(MouseEvent e) {
		 if (moviendo) {
			 // New offset is the start offset plus (press x minus current x)/zoom. Dragging 50
			 // pixels right at zoom 1 lowers movidoX by 50, which moves the content right.
			 movidoX = movidoXinicial+(int)((moviendoX-e.getX())/zoom);
			 movidoY = movidoYinicial+(int)((moviendoY-e.getY())/zoom); 
			 clampScroll();
		     repaint();
		 }
		 else{
			 // Only a plain left drag edits. Right and Alt drags fall through untouched.
			 if (!e.isMetaDown() && !e.isAltDown()){
				 e.consume();
				 //para cambiar de box, y no pueda haber en un mismo tiempo dos barras
				//del Sistema seleccionadas
				 GUIBarrasHerramientas.TBDiagrama.pulsadoUML = "";
				 // A drag between two clicks means they no longer count as a double click.
				 dobleClick = false;
				 // The pointer in model units; the grid steps below are model units too.
				 int x = (int)(e.getX()/zoom)+movidoX;
				 int y = (int)(e.getY()/zoom)+movidoY;
				 
				 int pasoMinimo = VPrincipal.Preferencias.pasoMinimo;
				 
				 int ox,dx;
				 if (seleccionandoXo < seleccionandoXd) {
						ox = seleccionandoXo;
						dx = seleccionandoXd;
						
				}
				else{
						ox = seleccionandoXd;
						dx = seleccionandoXo;
						
				}
				int oy, dy;
				if (seleccionandoYo < seleccionandoYd) {
					oy = seleccionandoYo;
					dy = seleccionandoYd;
					}
					else{
					oy = seleccionandoYd;
					dy = seleccionandoYo;
				}
				    
				// Group drag: with a multi-selection and no tool armed, every selected figure
				// moves together.
				if (prueba == null && !seleccionados.isEmpty() ) {
					if (posAntX!=-1 && posAntY!=-1) {
						// Moves by whole grid steps: the difference between the floored current
						// and previous positions. With step 10, posAnt 40 and x 57, everything
						// moves 10 and posAnt becomes 50.
						if (posAntX/pasoMinimo*pasoMinimo != x/pasoMinimo*pasoMinimo || posAntY/pasoMinimo*pasoMinimo != y/pasoMinimo*pasoMinimo) {
							for(int i=0;i<seleccionados.size();i++){
								Figura f = (Figura)seleccionados.elementAt(i);
								f.x+= x/pasoMinimo*pasoMinimo-posAntX/pasoMinimo*pasoMinimo;
								f.y+= y/pasoMinimo*pasoMinimo-posAntY/pasoMinimo*pasoMinimo;
							}
							// Bend points of connectors inside the selection move by the same
							// step, so their shape keeps its place relative to the figures.
							for (int i=0; i<seleccionadosC.size(); i++) {
								ConectorUML c = (ConectorUML) seleccionadosC.elementAt(i);
								for (int j = 0; j<c.puntosIntermedios().size(); j++) {
									Punto p = c.VerPunto(j);
									p.x += x/pasoMinimo*pasoMinimo-posAntX/pasoMinimo*pasoMinimo;
									p.y += y/pasoMinimo*pasoMinimo-posAntY/pasoMinimo*pasoMinimo;
								}
							}
							posAntX =  x/pasoMinimo*pasoMinimo;
							posAntY =  y/pasoMinimo*pasoMinimo;
							cambios = true;
							repaint();
						}
					}
					else{
						// On the first drag event the move starts only when the pointer is on one
						// of the selected figures. Otherwise the selection is dropped and a rubber
						// band starts at the pointer.
						boolean iniciamos = false;
						for (int j=0; j<seleccionados.size(); j++){
							Figura f = (Figura)seleccionados.elementAt(j);
							if (x>=(f.x-f.ancho/2) && x<=(f.x+f.ancho/2) && y>=(f.y-f.alto/2) && y<=(f.y+f.alto/2)) {
								iniciamos = true;
							}
						}
						if (iniciamos){
							cursor(MOVER);
							// The anchor is rounded to the nearest grid cell here, while later
							// steps use floored values.
							posAntX =  (x+pasoMinimo/2)/pasoMinimo*pasoMinimo;
							posAntY =  (y+pasoMinimo/2)/pasoMinimo*pasoMinimo;
						}
						else{
							seleccionados = new Vector();
							seleccionadosC = new Vector();
							seleccionando = true;
							seleccionandoXo = e.getX();
							seleccionandoYo = e.getY();
							seleccionandoXd = e.getX();
							seleccionandoYd = e.getY();
							seleccionado = -1;
						}
					}
				}
				
				else{
					// While a band is open, only its free corner follows the pointer.
					if (seleccionando == true) {
						seleccionandoXd = e.getX();
						seleccionandoYd = e.getY();
						repaint();
						seleccionado = -1;
					}
					else{
						// Single-figure drag: the figure centre jumps to the snapped pointer
						// position rather than keeping the offset where it was grabbed.
						if (posAntX != -1 && posAntY != -1 && prueba == null && seleccionados.isEmpty()) {
							if (seleccionado != -1 && seleccionadoEsFigura) {
								Figura f = (Figura) Figura.VerFigura(seleccionado);	
								if ((posAntX + pasoMinimo/2)/pasoMinimo != (x + pasoMinimo/2)/pasoMinimo || (posAntY + pasoMinimo/2)/pasoMinimo != (y + pasoMinimo/2)/pasoMinimo) {
									f.x =  (x+pasoMinimo/2)/pasoMinimo*pasoMinimo;
									f.y =  (y+pasoMinimo/2)/pasoMinimo*pasoMinimo;
						 			posAntX =  (x+pasoMinimo/2)/pasoMinimo*pasoMinimo;
						 			posAntY =  (y+pasoMinimo/2)/pasoMinimo*pasoMinimo;
						 			repaint();
						 			cambios = true;
								}
							}
						}
						else{
							// On the first drag event with a single selection, the drag starts
							// only if the pointer is inside that figure; the anchor is set and the
							// cursor becomes MOVER.
							if (posAntX == -1 && posAntY == -1 && seleccionado != -1 && prueba == null && seleccionadoEsFigura) {
								Figura f = (Figura) Figura.VerFigura(seleccionado);	
								if (x>=(f.x-f.ancho/2) && x<=(f.x+f.ancho/2) && y>=(f.y-f.alto/2) && y<=(f.y+f.alto/2)) {
									cursor(MOVER);
									posAntX =  (x+pasoMinimo/2)/pasoMinimo*pasoMinimo;
									posAntY =  (y+pasoMinimo/2)/pasoMinimo*pasoMinimo;
								}
							}
						}
					}	
				}
				for( int i=0; i<Figura.numeroDeFiguras(); i++){
					Figura f = (Figura) Figura.VerFigura(i);
				}
			}
		}		
	 }

	 public void mousePressed(MouseEvent e) {	
		//para cambiar de box, y no pueda haber en un mismo tiempo dos barras 
		//del Diagrama seleccionadas
		GUIBarrasHerramientas.TBDiagrama.pulsadoUML = "";
		e.consume();
		int x = e.getX();
		int y = e.getY();
		// Used in the hit tests below as (pixel+moverX)/zoom, which equals pixel/zoom+movidoX.
		int moverX = (int)(movidoX*zoom);
		int moverY = (int)(movidoY*zoom);
		seleccionando = false;
		// si pulsan el boton central, nos movemos en el panel 
		if (e.getButton()==MouseEvent.BUTTON2){
			// Middle button pans. mouseDragged then only changes the scroll until mouseReleased.
			moviendo = true;
			moviendoX = e.getX();
			moviendoY = e.getY();
			movidoXinicial = movidoX;
			movidoYinicial = movidoY;
		}
		else{
			// Right button: esFigura selects the topmost figure under the pointer. Otherwise, with
			// the arrow cursor, the topmost connector under it is selected. If neither is hit and
			// there is no multi-selection, a rubber band starts.
			if (e.isMetaDown()) {
				if (prueba == null) {
					seleccionado = -1;
					
					int j = Figura.numeroDeFiguras();
					esFigura(e.getX(), e.getY());
					
					j = ConectorUML.numeroDeConectores();
					// Searched from last to first, stopping at the first hit. This search does
					// nothing once esFigura has set seleccionado.
					while (j>0 && seleccionado == -1) {
						j--;
						ConectorUML c = ((ConectorUML) ConectorUML.VerConector(j));
						if (cursorTipo == FLECHA && c.PuntoPerteneceConector( x, y) ) {
							seleccionado = j;
							seleccionados = new Vector();
							seleccionadosC = new Vector();
							seleccionadoEsFigura = false;
							
						}
					}
					if (seleccionado == -1 && seleccionados.isEmpty() ) {
						seleccionandoXo = e.getX();
						seleccionandoYo = e.getY();
						seleccionandoXd = e.getX();
						seleccionandoYd = e.getY();
						seleccionando = true;
					}
				}
				repaint();
			}
			else{
				if (!e.isAltDown()) {
					// The MANO2 tool pans with the left button, just like the middle button.
					if (cursorTipo==MANO2) {
						moviendo = true;
						moviendoX = e.getX();
						moviendoY = e.getY();
						movidoXinicial = movidoX;
						movidoYinicial = movidoY;
					}
					else{
						if (prueba != null) {
							// Placing a class box: the screen preview position becomes model units
							// as x/zoom+movidoX, after a Clonar snapshot.
							if ( prueba.tipo == MANO ) {
								Figura.Clonar();
								Figura.AgnadeFigura(prueba.tipo, movidoX+(int)(prueba.x/zoom), movidoY+(int)(prueba.y/zoom));
								cambios = true;
								// With figurasSeguidas the tool stays armed with a new preview
								// figure; otherwise it is disarmed after one box.
								if (figurasSeguidas) {
									int pruebaX = prueba.x;
									int pruebaY = prueba.y;
									prueba = new Figura(prueba.tipo);
									prueba.x = pruebaX;
									prueba.y = pruebaY;
								}
								else{
									prueba = null;
								}
							}
							else{
								// Connector tools take two or more presses. The first press on a
								// figure records it as origin in seleccionado and fOrigen and
								// clears the bend points. A press off every figure before that
								// changes nothing.
								if (seleccionado==-1) {
									for (int j=0; j<Figura.numeroDeFiguras() && seleccionado == -1; j++ ) { 
										Figura f = (Figura) Figura.VerFigura(j);
										if (	(x+moverX)/zoom >= (f.x - f.ancho/2) && 
												(x+moverX)/zoom <= (f.x + f.ancho/2) && 
												(y+moverY)/zoom >= (f.y - f.alto/2) && 
												(y+moverY)/zoom <= (f.y + f.alto/2)) {
											seleccionado = j;
											int origen = seleccionado;
											
											fOrigen = (Figura)Figura.VerFigura(seleccionado);
										}
									}
									puntosIntermedios = new Vector();
								}
								else{
									int j = 0;
									// The origin is saved because seleccionado is reused for the
									// destination search and must be restored when the press lands
									// on empty space.
									int origen = seleccionado;
									seleccionado = -1;
									for (j=0; j<Figura.numeroDeFiguras() && seleccionado == -1 && prueba != null; j++ ) { 
										Figura f = (Figura) Figura.VerFigura(j);
										if (	(x+moverX)/zoom >= (f.x - f.ancho/2) && 
												(x+moverX)/zoom <= (f.x + f.ancho/2) && 
												(y+moverY)/zoom >= (f.y - f.alto/2) && 
												(y+moverY)/zoom <= (f.y + f.alto/2)) {
											seleccionado = j;
											fDestino = (Figura)Figura.VerFigura(j);
											ConectorUML c;
											// Tool type 14 to another figure copies the
											// restriction text and point from the connector that
											// Figura.conectorGen returns for the destination. When
											// there is none, the point is the midpoint of the two
											// figure centres and the text a fixed default.
											if (prueba.tipo == 14 && fDestino != fOrigen) {
												ConectorUML c1 = Figura.conectorGen(fDestino);
												
												if (c1 != null) {
													Punto p = new Punto(c1.posRestX(),c1.posRestY());
													c = new ConectorUML(fOrigen.identificador() , fDestino.identificador(), puntosIntermedios, p, c1.restriccion());
												}
												else{
													Punto p = puntoMedio(fOrigen,fDestino);
													c = new ConectorUML(fOrigen.identificador() , fDestino.identificador(), puntosIntermedios, p, "{incomplete, overlapping}");
												}
												ConectorUML.AgnadeConector(c);
											}
											else{
												if (prueba.tipo == 16) {
													// Tool type 16 allows a connector from a figure to
													// itself only when at least one bend point was
													// clicked.
													if (fDestino != fOrigen || puntosIntermedios.size()>0) {
														c = new ConectorUML(fOrigen.identificador() , fDestino.identificador(), puntosIntermedios, " ", " "," "," "," ");
														c.puntoMedioConector();
														ConectorUML.AgnadeConector(c);
													}
												}
												else{
													// Tool type 15 needs two different figures and
													// passes the destination identifier and "#" plus the
													// origin name as its qualifier data.
													if (prueba.tipo == 15 && fDestino != fOrigen) {
														c = new ConectorUML(fOrigen.identificador() , fDestino.identificador(), puntosIntermedios, " ", " "," "," "," ", fDestino.identificador(),"#"+fOrigen.nombre);
														c.puntoMedioConector();
														ConectorUML.AgnadeConector(c);
													}
												}
											}		
											// Any press on a figure disarms the tool and clears
											// the selection, even when no connector was made, such
											// as a type 14 press on the origin itself.
											prueba = null;
											cursor(FLECHA);
											seleccionado = -1;	
										}
										else{
											// Tool type 17 pressed off every figure attaches a new
											// connector from the origin to the first connector
											// under the pointer whose esNormal is true. The tool
											// is disarmed whether or not one was found.
											if (prueba != null && prueba.tipo == 17){
												boolean fin = false;
												for (int i=0; i<ConectorUML.numeroDeConectores() && !fin; i++) {
													ConectorUML c1 = (ConectorUML)ConectorUML.VerConector(i);
													if (c1.PuntoPerteneceConector(x,y) && c1.esNormal()) {
														ConectorUML c = new ConectorUML(fOrigen.identificador() , puntosIntermedios, x, y);
														ConectorUML.AgnadeConector(c);
														fin = true;
													}
												}
												prueba = null;
												cursor(FLECHA);
												seleccionado = -1;	
											}
										}
									}
									// When no figure was hit and the tool is still armed, the
									// press adds a bend point at the preview position in model
									// units and restores the origin, so more corners can be
									// clicked.
									if (seleccionado == -1 ){ 
										if (seleccionado == -1 && prueba != null) {
											puntosIntermedios.add(new Punto(movidoX+(int)(prueba.x/zoom), movidoY+(int)(prueba.y/zoom)));
											seleccionado = origen;
										}
										else{
											prueba = null;
											seleccionado = -1;
											fOrigen = null;
											fDestino = null;
											cursor(FLECHA);
										}
									}
								}
							}
						}
						else{
							// No tool armed: the same topmost-figure search as esFigura, with the
							// text tool opening the configuration window instead of selecting.
							seleccionado = -1;
							
							for (int j = Figura.numeroDeFiguras(); j > 0 && seleccionado == -1; ) {
								  j--;
								  Figura f = ((Figura) Figura.VerFigura(j));
								  if ((x+moverX)/zoom >= (f.x - f.ancho/2) && (x+moverX)/zoom <= (f.x + f.ancho/2) && (y+moverY)/zoom >= (f.y - f.alto/2) && (y+moverY)/zoom <= (f.y + f.alto/2)) {
									  if (cursorTipo == TEXTO) {
										  new VConfigFiguraUML(null,f);
									  }
									  else{
										  boolean estaEnSeleccionados = false;
										  for (int k = 0; k<seleccionados.size();k++){
											  if (((Figura)seleccionados.elementAt(k)).identificador()==f.identificador()) {
												  estaEnSeleccionados = true;
											  }
										  }
										  if (!estaEnSeleccionados) {
											  seleccionado = j;
											  seleccionadoEsFigura = true;
											  seleccionados = new Vector();
											  seleccionadosC = new Vector();
										  }
									  }
								  }
							}
							
							
							// Connectors are tested only when no figure was hit. The text tool
							// opens the configuration of a connector that is not dashed (a dashed
							// one has no origin class) and the arrow tool selects it.
							int j = ConectorUML.numeroDeConectores();
							while (j>0 && seleccionado == -1) {
								j--;
								ConectorUML c = ((ConectorUML) ConectorUML.VerConector(j));
								if ( c.PuntoPerteneceConector( x, y) ) {
									if (cursorTipo == TEXTO && !c.esDiscontinuo()) {
									    new VConfigConectorUML(null,c);	 
									}
									if (cursorTipo == FLECHA) {
										seleccionado = j;
										seleccionados = new Vector();
										seleccionadosC = new Vector();
										seleccionadoEsFigura = false;
									}
								}
							}
							// A press on empty space starts a rubber band and cancels any
							// half-built connector.
							if (seleccionado == -1 && seleccionados.isEmpty() ) {
								seleccionandoXo = e.getX();
								seleccionandoYo = e.getY();
								seleccionandoXd = e.getX();
								seleccionandoYd = e.getY();
								seleccionando = true;
								prueba = null;
								fOrigen = null;
								fDestino = null;
								cursor(FLECHA);
							}	
						}
					}
					repaint();
				}
			}
		}	
	}

     public void mouseEntered(MouseEvent e) {}
     public void mouseExited(MouseEvent e) {}
    /**
     * pulsa Ctrl+rueda para hacer zoom.
     * gira la rueda para desplazar en vertical
     * Pulsa Shift+rueda o Alt+rueda para desplazar en horizontal
     * */
	public void mouseWheelMoved(MouseWheelEvent e) {
		int steps = e.getWheelRotation();           // Standard scroll wheels: 1 "click" per unit
		double precise = e.getPreciseWheelRotation(); // Hi-resolution trackpads: sub-unit values
		
		// Whole notches times pasoAlMover. Trackpads that report only fractions get a proportional
		// step, at least one unit in the scroll direction so small gestures still move.
		int moveDelta = 0;
		if (steps != 0) {
			moveDelta = steps * VPrincipal.Preferencias.pasoAlMover;
		} else if (precise != 0) {
			moveDelta = (int)(precise * VPrincipal.Preferencias.pasoAlMover);
			if (moveDelta == 0) moveDelta = (precise > 0) ? 1 : -1;
		}
 
		// Ctrl plus wheel-down zooms out and Ctrl plus wheel-up zooms in, within the 0.5 and 2.2
		// limits. Ctrl+Alt, or Ctrl at a limit, falls through without scrolling.
		if(  (steps > 0 || precise > 0)&& zoom > 0.5 && e.isControlDown() && !(e.isAltDown()) ) {
			double oldZoom = zoom;
    		disminuirZoom();
    		// Keeps the model point under the pointer fixed: x/zoom+movido must match before and
    		// after, so the new movido is x/old + movido - x/new. With x=200, zoom 1 to 0.95 and
    		// movidoX 0, that is 200-210.5, stored as -10.
    		movidoX = (int)(e.getX()/oldZoom + movidoX - e.getX()/zoom);
    		movidoY = (int)(e.getY()/oldZoom + movidoY - e.getY()/zoom);
    		clampScroll();
    		GUIBarrasHerramientas.TBEstandar.corregirLupas();
    	}
    	else{
    		if( (steps < 0 || precise < 0)&& zoom < 2.2 && e.isControlDown() && !(e.isAltDown()) ) {
    			double oldZoom = zoom;
    			aumentarZoom();
    			movidoX = (int)(e.getX()/oldZoom + movidoX - e.getX()/zoom);
    			movidoY = (int)(e.getY()/oldZoom + movidoY - e.getY()/zoom);
    			clampScroll();
    			GUIBarrasHerramientas.TBEstandar.corregirLupas();
    		}
    		else{
    			// Shift scrolls horizontally and a plain wheel vertically; Alt without Ctrl also
    			// scrolls horizontally.
    			if(e.isShiftDown() && !(e.isControlDown()) && !(e.isAltDown())) {
    				movidoX += moveDelta;
    				clampScroll();
    				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    			}
    			else{
    				if(!(e.isControlDown()) && !(e.isAltDown())) {
    					movidoY += moveDelta;
    					clampScroll();
    					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    				}
    				else{
    					if(e.isAltDown() && !(e.isControlDown())){
    						movidoX += moveDelta;
        					clampScroll();
        					GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    					}
    				}
    			}
    		}
    	}
		
		repaint();
	}
	 
	public void keyPressed(KeyEvent e) {
		// Consumed so the keys are not also handled by enclosing components such as a scroll pane.
		e.consume();
		int codigo = e.getKeyCode();
		// Arrow keys move the single selected figure by one model unit, ignoring the grid, and
		// only when no tool is armed.
		if (seleccionado != -1 && prueba == null && seleccionadoEsFigura) {
			Figura f = ((Figura) Figura.VerFigura(seleccionado));
			switch(codigo) {
		        case TECLA_ARRIBA:
		        	f.y--;
		        	cambios = true;
		        break;
		        case TECLA_ABAJO:
		        	f.y++;
		        	cambios = true;
		        break;
		        case TECLA_IZQUIERDA:
		        	f.x--;
		        	cambios = true;
		        break;
		        case TECLA_DERECHA:
		        	f.x++;
		        	cambios = true;
		        break;
			   default:
			}
		}
		// Escape disarms any tool, drops every selection and the rubber band, and forgets a
		// half-built connector.
		if (codigo == TECLA_ESC) {
			prueba = null;
			seleccionado = -1;
			seleccionados = new Vector();
			seleccionadosC = new Vector();
			seleccionando = false;
			cursor(FLECHA);
			fOrigen = null;
			fDestino = null;
		}
		if (codigo == TECLA_C && e.isControlDown()) {
			copiarFigura();
		}
		if (codigo == TECLA_V && e.isControlDown()) {
			pegarFigura();
		}
		if (codigo == TECLA_Z && e.isControlDown()) {
			Figura.Deshacer();
		}
		if (codigo == TECLA_Y && e.isControlDown()) {
			Figura.Repetir();
		}
		// New and open first ask through VSalir when hayCambios reports unsaved edits, passing 1
		// for new and 2 for open. Without edits they go straight to Archivo.
		if (codigo == TECLA_N && e.isControlDown()) {
			if ( hayCambios()) {
				new VSalir(null, VSalir.NUEVO);
			}
			else{
				Archivo.Nuevo();
			}
		}
		if (codigo == TECLA_A && e.isControlDown()) {
			if ( hayCambios()) {
				new VSalir(null, VSalir.ABRIR);
			}
			else{
				Archivo.Cargar();
			}
		}
		if (codigo == TECLA_G && e.isControlDown()) {
		}
		if (codigo == TECLA_P && e.isControlDown()) {
			Archivo.Imprimir();
		}
		if (codigo == TECLA_S && e.isControlDown()) {
			Archivo.Guardar(); 
		}

		
		// Delete and Backspace remove the multi-selection, or else the single selected figure or
		// connector.
		if (codigo == TECLA_SUPR || codigo == TECLA_BACK) {
			borrarAlgo();
		}
		// Every key repaints, since any branch above may have changed the diagram or selection.
		repaint();
	}
   
	public void keyReleased(KeyEvent e){}		

	public void keyTyped(KeyEvent e){}
	
	//dibuja la imagen dada con el margen de impresion
	public void paint2 (Graphics g, Image awtImage){
		// Draws the image with its top-left corner at the print margin in both directions, at its
		// natural size.
		g.drawImage(awtImage,margenImpresion,margenImpresion,null);
	}

    /**
     * Draws a multiplicity label beside the crossing point, shifted by the given offset, with the
     * side chosen from corte. For 1, 5 and 7 it sits left of the point by its text width plus 6.
     * For 0 or an unknown code it sits below by the font ascent plus 6. Otherwise it sits 6 to the
     * right and 5 up, 6 up for code 3.
     */
    private void dibujarCardinalidadExportada(Graphics g, String texto, Punto punto, int corte, int moverX, int moverY) {
        int x = punto.x - moverX;
        int y = punto.y - moverY;
        int ancho = g.getFontMetrics().stringWidth(texto);
        int alto  = g.getFontMetrics().getAscent();
        switch(corte){
            case 3:
                x += 6; y -= 6; break;
            case 1: case 5: case 7:
                x -= ancho + 6; 
                y -= 5; 
                break;
            case 4: case 6:
                x += 6; y -= 5; break;
            case 2:
                x += 6; y -= 5; break;
            default:
                x += 6; y += alto + 6; break;
        }
        g.drawString(texto, x, y);
    }

    /**
     * Draws the connectors and class boxes on an export Graphics at scale 1 with margen as offset.
     * Selection frames, the rubber band and the tool preview are left out. It applies the same
     * width and height growth rules as paint, so boxes may still be resized during export.
     */
    public void guardarImagen(Graphics g) {
		// This local zoom shadows the static field only inside this method. Helpers such as
		// posRectanguloCualificador and posCardinalidad still read the field.
		float zoom = 1.0f;
		// margen is subtracted from every coordinate, in the place of the scroll offset that paint
		// subtracts.
		int moverX = margen;
		int moverY = margen;

		// The hints are set only when the target supports Graphics2D; drawing goes ahead either
		// way.
		if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }

		g.setFont(new Font("Courier", Font.PLAIN, (int)(tamanyoLetra*zoom)));
		
		for (int j=0; j<ConectorUML.numeroDeConectores(); j++) {
			int destinoX = -1;
			int destinoY = -1;
			ConectorUML c = ((ConectorUML) ConectorUML.VerConector(j));
			g.setColor( Color.black);
			int origenY = -1;
			int origenX = -1;	
			if (!c.esDiscontinuo()) {
				Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
				if (figuraOrigen != null) {
						origenX = figuraOrigen.x;
						origenY = figuraOrigen.y;
				}
			}
			else{
				origenX = c.posRelX();
				origenY = c.posRelY();
			}
			
			Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
			if (figuraDestino != null) {
				destinoX = figuraDestino.x;
				destinoY = figuraDestino.y;
			}
			
			if (destinoX != -1 && origenX != -1) {
				int x = origenX;
				int y = origenY;
				for (int indice = 0; indice < c.numeroDePuntos(); indice++) {
					Punto p = c.VerPunto(indice);
					g.drawLine((int)(x*zoom)-moverX, (int)(y*zoom)-moverY, (int)(p.x*zoom)-moverX, (int)(p.y*zoom)-moverY);
					x = p.x; 
					y = p.y;
						}
				g.drawLine((int)(x*zoom)-moverX, (int)(y*zoom)-moverY, (int)(destinoX*zoom)-moverX, (int)(destinoY*zoom)-moverY);
				if (!c.relacion().equals("")){
					// The relation label is drawn 5 pixels higher here than on screen.
					g.drawString(c.relacion(), (int)((c.posRelX()-(c.relacion().length()*3.5))*zoom)-moverX, (int)(c.posRelY()*zoom)-moverY-5);
				}//coloca la relacion en el medio del conector
				if (c.esGeneralizacion()) {
					g.drawString(c.restriccion(), (int)((c.posRestX()-(c.restriccion().length()*3.5))*zoom)-moverX, (int)(c.posRestY()*zoom)-moverY);
				}
				
				if (c.idCualificador() != -1) {
					int corte = c.corteFigura(figuraDestino);
					Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
					posRectanguloCualificador(p,corte,c);
					g.setColor(Color.white);
					g.fillPolygon(vCualX,vCualY,4);
					g.setColor(Color.black);	
					g.drawPolygon(vCualX,vCualY,4);
					g.drawString(c.cualificador(), vCualX[0]+1, vCualY[2]-1 );
				}
				else{
					if (c.esGeneralizacion()) {
						int corte = c.corteFigura(figuraDestino);
						Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
						posTrianguloCorte(p,corte);
						g.setColor(Color.white);
						g.fillPolygon(vx,vy,3);
						g.setColor(Color.black);
						g.drawPolygon(vx,vy,3);
					}
				}
				
				if (!c.cardMinOrigen().equals("")&c.esGeneralizacion()== false && !c.esDiscontinuo()) {
					Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
					boolean origen=true;
					int corte = c.corteFigura(figuraOrigen);
					Punto p = c.puntoCorte(figuraOrigen); // Punto donde la llinea corta la figura	
					posCardinalidad(c,p,corte,origen);
					String s = formatearMultiplicidad(c.cardMinOrigen(), c.cardMaxOrigen());
					// The label is placed from the crossing point itself, not from the position
					// posCardinalidad just stored on the connector.
					dibujarCardinalidadExportada(g, s, p, corte, moverX, moverY);
				}
				
				if (!c.cardMinDestino().equals("") && c.esGeneralizacion()== false && !c.esDiscontinuo() ) {
					boolean origen = false;
					int corte = c.corteFigura(figuraDestino);
					Punto p = c.puntoCorte(figuraDestino); // Punto donde la llinea corta la figura
					posCardinalidad(c,p,corte,origen);
					String s = formatearMultiplicidad(c.cardMinDestino(), c.cardMaxDestino());
					dibujarCardinalidadExportada(g, s, p, corte, moverX, moverY);
				}
					
			}
		}
		
		// Dibuja las FIGURAS
		for(int j=0; j<Figura.numeroDeFiguras(); j++) {
			Figura f = ((Figura) Figura.VerFigura(j));
			if (f.tipo == MANO) {
				int posicionAux = (int)((f.y - f.alto/2 + 3 * tamanyoLetra)*zoom);
				g.setColor(Color.WHITE);
				g.fillRect(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom)-moverY,
							(int)(f.ancho*zoom),
							(int)(f.alto*zoom) );
				
				g.setColor(Color.BLACK);
				g.drawLine(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom-moverY+3*tamanyoLetra*zoom),
							(int)((f.x + f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom-moverY+3*tamanyoLetra*zoom));
				int mitad = (int)((f.y - f.alto/2 + ( f.alto - 3 * tamanyoLetra )/2 + 3 * tamanyoLetra)*zoom);
				if (mitad<=posicionAux + (f.numeroAtributos()+1.5)*tamanyoLetra){
					mitad = posicionAux + (int)((0.75+f.numeroAtributos())*tamanyoLetra*zoom);
				}
				g.drawLine(	(int)((f.x - f.ancho/2)*zoom)-moverX,
						mitad-moverY,
						(int)((f.x + f.ancho/2)*zoom)-moverX,
						mitad-moverY );
				
				g.drawRect(	(int)((f.x - f.ancho/2)*zoom)-moverX,
							(int)((f.y - f.alto/2)*zoom)-moverY,
							(int)(f.ancho*zoom),
							(int)(f.alto*zoom));
				if (f.nombre.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
					f.ancho= f.nombre.length()*tamanyoLetra*2/3;
				}
				g.setColor(Color.black);
				g.drawString(f.nombre,(int)((f.x - f.nombre.length()*3.5)*zoom)-moverX,(int)((f.y - f.alto/2 + tamanyoLetra*2)*zoom)-moverY);
				g.setColor(Color.black);
				int indiceAux=0;
				for (int k=0; k<f.numeroAtributos(); k++) {
					g.setColor(Color.black);
					AtributoUML a = (AtributoUML) f.verAtributoUML(k);
					String stringAux = a.simboloVisibilidad() + a.simboloClave() + a.nombre();
					if (a.multivaluado()) {
						stringAux = stringAux + ": Vector<";
					}
					else{
						if (!a.dominio().equals("")) {
							stringAux = stringAux + ": ";
						}
					}
					stringAux = stringAux + a.dominio();
					if (a.multivaluado()){
						stringAux = stringAux + ">";
					}
					
					g.drawString(stringAux,(int)((f.x - f.ancho/2.2)*zoom)-moverX,(int)(posicionAux + (k+1.5)*tamanyoLetra *zoom)-moverY);	
					g.setColor(Color.black);
					if (stringAux.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
						f.ancho= stringAux.length()*tamanyoLetra*2/3;
						repaint();
					}
				}
				posicionAux = (int)(posicionAux+ (int)((0.75+f.numeroAtributos())*tamanyoLetra) *zoom);
				if (mitad > posicionAux){
					posicionAux = mitad;
				}
				for (int k=0; k<f.numeroMetodos(); k++) {
					MetodoUML m = (MetodoUML) f.verMetodoUML(k);
					g.setColor(Color.black);
					String stringAux = m.simboloVisibilidad() + m.nombre() + "(";
					{
						for (int r=0; r<m.NumeroParametros(); r++) {
							ParametroUML p = (ParametroUML) m.VerParametro(r);
							stringAux = stringAux + p.nombre();
							if (!p.dominio().equals("")) {
								stringAux = stringAux + ": " + p.dominio();
							}
							if (r+1 < m.NumeroParametros()){
								stringAux = stringAux + ",";
							}
						}
					}
					stringAux = stringAux + ") ";
					if (!m.dominioRetorno().equals("")) {
						stringAux = stringAux + ": " + m.dominioRetorno();
					}
					g.drawString(stringAux,(int)((f.x - f.ancho/2.2)*zoom)-moverX,(int)( posicionAux + (k + 1)*tamanyoLetra*zoom )-moverY);
					g.setColor(Color.black);
					if (stringAux.length() > (f.ancho)*zoom/(2*tamanyoLetra*zoom/3)) {
						f.ancho= stringAux.length()*tamanyoLetra*2/3;
						repaint();
					}
				}
				if (f.alto<3*tamanyoLetra+(f.numeroAtributos()+0.5+f.numeroMetodos()+0.75)*tamanyoLetra) {
					f.alto = (int)(3*tamanyoLetra+(f.numeroAtributos()+0.5+f.numeroMetodos()+1)*tamanyoLetra);
					repaint();
				}
				
			}
			else{
				if (f.tipo == MOVER) {
					g.setColor(Color.black);
					Image i = ImageUtils.loadBufferedImage(f.icono());
					g.drawImage(i,(int)((f.x - f.ancho/2)*zoom)-moverX,(int)((f.y - f.alto/2)*zoom)-moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom), this); 
				}
			}
			
		}
	}
	
	//ACTIONS
	
	/**
     * Evento agnadir atributo. 
     * 
     * @param f 
     * Figura que contendra el atributo.
     * @return ActionListener accion.
     */
	private ActionListener agnadirAtributo(final Figura f) {
		// Snapshots and marks the diagram changed before the attribute dialog opens, whether or
		// not the dialog ends up adding one.
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Figura.Clonar();
				cambios = true;
				new VCrearAtributo(null , f);
			}
		};
	}
	
	/**
     * Evento modificar atributo. 
     * 
     * @param f 
     * Figura a la que pertenece el atributo a modificar.
     * @param a
     * Atributo a modificar.
     * @return ActionListener accion.
     */
	private ActionListener modificarAtributo(final Figura f, final AtributoUML a) {
		// The dialog receives the figure and the attribute captured when the menu was built, not
		// the current selection.
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  new VModificarAtributo(null, f, a);
				  repaint();
			  }
		});
	}
	
	/**
     * Evento eliminar atributo. 
     * 
     * @param f 
     * Figura a la que pertenece el atributo a eliminar.
     * @param a
     * Atributo a eliminar.
     * @return ActionListener accion.
     */
	private ActionListener eliminarAtributo(final Figura f, final AtributoUML a) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  
				  // Removal happens only after OK in the confirmation, preceded by a Clonar
				  // snapshot.
				  Object[] message = {"Eliminar " + a.nombre()};
				  int opcion = JOptionPane.showConfirmDialog(null, message, "Eliminar Atributo", JOptionPane.OK_CANCEL_OPTION);
				  if(opcion == JOptionPane.OK_OPTION){
					  Figura.Clonar();
					  f.eliminarAtributo(a);
					  repaint();
					  cambios = true;
				  }
			  }
		});
	}
	
	/**
     * Evento agnadir metodo. 
     * 
     * @param f 
     * Figura que contendra el metodo.
     * @return ActionListener accion.
     */
	private ActionListener agnadirMetodo(final Figura f) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  Figura.Clonar();
				  new VCrearMetodo(null , f);
				  cambios = true;
			  }
		});
	}
	
	/**
	 * Opens the method edit dialog for the method captured when the menu was built.
	 */
	private ActionListener modificarMetodo(final Figura f, final MetodoUML m) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  new VModificarMetodo(null, f, m);
			  }
		});
	}
	
	/**
	 * Same confirm, snapshot and remove sequence as attribute deletion, applied to a method.
	 */
	private ActionListener eliminarMetodo(final Figura f, final MetodoUML m) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				
				  Object[] message = {"Eliminar " + m.nombre()};
				  int opcion = JOptionPane.showConfirmDialog(null, message, "Eliminar metodo", JOptionPane.OK_CANCEL_OPTION);
				  if(opcion == JOptionPane.OK_OPTION){
					  Figura.Clonar();
					  f.eliminarMetodo(m);
					  repaint();
					  cambios = true;
					  
				  }
			  }
		});
	}
	
	/**
	 * Cancelled or empty input does nothing. Names over 50 characters are refused with a message.
	 * A name for which f.NombreRepetido returns true is dropped without a message.
	 */
	private ActionListener cambiarNombre(final Figura f) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {	
				  JTextField JTFNombre = new JTextField();
				  // Selects the whole field on focus, so typing replaces the old name.
				  JTFNombre.addFocusListener(nuevoFocus());
				  JTFNombre.setText(f.nombre);
				  Object[] message = {	Messages.get("uml.dialog.nombre") + " ", JTFNombre
					  };	  
				  int opcion = JOptionPane.showConfirmDialog(null, message, Messages.get("uml.dialog.cambiar_nombre_figura", f.nombre ), JOptionPane.OK_CANCEL_OPTION);
				  
				  if (opcion == JOptionPane.OK_OPTION && !JTFNombre.getText().equals("")) {
					  if(JTFNombre.getText().length() > 50){
						  JOptionPane.showMessageDialog(null, Messages.get("uml.error.nombre_largo"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);						  
					  }
					  else{
						  if(!f.NombreRepetido(JTFNombre.getText())){
							 Figura.Clonar();
							 f.nombre = JTFNombre.getText();
							 cambios = true;
							 repaint();
						  }
					  }
				  }
			  }
		});
	}
	
	/**
	 * Shrinks the box to 1 by 1 and lets the next paint grow it back to exactly what its name,
	 * attributes and methods need, through the width and height rules in paint.
	 */
	private ActionListener ajustarContenido(final Figura f) {
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  Figura.Clonar();
				  f.alto = 1;
				  f.ancho = 1;
				  repaint();
			  }
		});
	}
	
	/**  
	   * Evento redimensionar
	   * 
	   * @param f
	   * Figura a redimensionar
	   * @return
	   * ActionListener redimensionar
	   */
	private ActionListener redimesionar(final Figura f){
		// Height and width are parsed separately, so a bad height does not stop a valid width from
		// applying. A negative value or a non-number shows the error dialog and leaves that
		// dimension as it was.
		return (new ActionListener () {
			  public void actionPerformed(ActionEvent e) {
				  JTextField JTFAlto  = new JTextField();
				  JTextField JTFAncho = new JTextField();
				  
				  String antAlto  = Integer.toString(f.alto);
				  String antAncho = Integer.toString(f.ancho);
				  
				  JTFAlto.setText(antAlto);
				  JTFAlto.addFocusListener(nuevoFocus());
				  JTFAncho.setText(antAncho);
				  JTFAncho.addFocusListener(nuevoFocus());
				  
				  Object[] message = {"Alto ", JTFAlto,
						  				"Ancho ", JTFAncho
				  };
				  int opcion = JOptionPane.showConfirmDialog(null, message, "Redimensionar: " + f.nombre, JOptionPane.OK_CANCEL_OPTION);
				  
				  if (opcion == JOptionPane.OK_OPTION && !JTFAlto.getText().equals("") && !JTFAncho.getText().equals("")){
					  // The snapshot is taken once, before either value is applied.
					  Figura.Clonar();
					    try {
					    	int valor = Integer.parseInt(JTFAlto.getText());
			      			if(valor < 0){
			      				error("Debe introducir un entero mayor que 0");
			      				JTFAlto.setText(antAlto);
			      			}
			      			else{
			      				f.alto = valor;
			      				cambios = true;
			      			}
					    }
					    catch (Exception ex){
					    	error("Debe introducir un entero mayor que 0");
					    	JTFAlto.setText(antAlto);
					    }
					    
					    try {
					    	int valor = Integer.parseInt(JTFAncho.getText());
			      			if(valor < 0){
			      				error("Debe introducir un entero mayor que 0");
			      				JTFAncho.setText(antAncho);
			      			}
			      			else{
			      				f.ancho = valor;
			      				cambios = true;
			      			}

					    }
					    catch(Exception ex){
					    	error("Debe introducir un entero mayor que 0");
					    	JTFAncho.setText(antAncho);
					    }
				  }
				  repaint();
			  }
		});
	}
	
	/**
   * Evento copiar. 
   */
	class copiar implements ActionListener {
	/**
	 * The copy action also marks the diagram as changed.
	 */
	public void actionPerformed(ActionEvent e) {
		  copiarFigura();
		  cambios = true;
	  }
	}
	
	/**
	   * Evento eliminar figura.
	   */
	class eliminarFigura implements ActionListener {
	/**
	 * Deletes what borrarAlgo finds selected, repaints at once and marks the diagram as changed.
	 */
	public void actionPerformed(ActionEvent e) {
		  borrarAlgo();
		  repaint();
		  cambios = true;
	  }
	}	
      
	/**
	 * Puts every static editing setting back to its initial value: no selection, no tool or
	 * copies, zoom 1, scroll at the origin and cambios false. fOrigen, fDestino and the hit fields
	 * are left as they are.
	 */
	public static void reiniciarVariables() {
		prueba = null;
		copia = null;
		copias = new Vector();
		numeroDeCopia = 0;
		seleccionados = new Vector();
		seleccionadosC = new Vector();
		seleccionado = -1;
		seleccionadoEsFigura = false;
		posAntX = -1;
		posAntY = -1;
		puntosIntermedios = new Vector();
		zoom = 1;
		cursorTipo =FLECHA;
		margen = 15;
		margenImpresion = 72;
		tamanyoLetra = 12;
		movidoX=0;
		movidoY=0;
		movidoXinicial=0;
		movidoYinicial=0;
		tamagnoCirculo = 5;
		dobleClick = false;
		cambios = false;
		seleccionando = false;
		moviendo = false;
		moviendoX = -1;
		moviendoY = -1;
		seleccionandoXo = -1;
		seleccionandoYo = -1;
		seleccionandoXd = -1;
		seleccionandoYd = -1;
		figurasSeguidas = false;
	}
	
	/**
	 * Shows a modal error dialog, then repaints so the diagram is redrawn once it closes.
	 */
	public void error(String s){
		JOptionPane.showMessageDialog(null, s, "Error", JOptionPane.ERROR_MESSAGE);
		repaint();
	}
	/**
	 * Steps down by 0.05 along a ladder of exact literals from 2.2 to 0.35. Equality holds because
	 * zoom is only ever set from these same literals. A value not on the ladder, including the
	 * bottom step 0.35, stays unchanged.
	 */
	public static void disminuirZoom(){
		if (zoom == 2.2) zoom = 2.15;
		else if (zoom == 2.15) zoom = 2.1;
		else if (zoom == 2.1) zoom = 2.05;
		else if (zoom == 2.05) zoom = 2;
		else if (zoom == 2) zoom = 1.95;
		else if (zoom == 1.95) zoom = 1.9;
		else if (zoom == 1.9) zoom = 1.85;
		else if (zoom == 1.85) zoom = 1.8;
		else if (zoom == 1.8) zoom = 1.75;
		else if (zoom == 1.75) zoom = 1.7;
		else if (zoom == 1.7) zoom = 1.65;
		else if (zoom == 1.65) zoom = 1.6;
		else if (zoom == 1.6) zoom = 1.55;
		else if (zoom == 1.55) zoom = 1.5;
		else if (zoom == 1.5) zoom = 1.45;
		else if (zoom == 1.45) zoom = 1.4;
		else if (zoom == 1.4) zoom = 1.35;
		else if (zoom == 1.35) zoom = 1.3;
		else if (zoom == 1.3) zoom = 1.25;
		else if (zoom == 1.25) zoom = 1.2;
		else if (zoom == 1.2) zoom = 1.15;
		else if (zoom == 1.15) zoom = 1.1;
		else if (zoom == 1.1) zoom = 1.05;
		else if (zoom == 1.05) zoom = 1;
		else if (zoom == 1) zoom = 0.95;
		else if (zoom == 0.95) zoom = 0.9;
		else if (zoom == 0.9) zoom = 0.85;
		else if (zoom == 0.85) zoom = 0.8;
		else if (zoom == 0.8) zoom = 0.75;
		else if (zoom == 0.75) zoom = 0.7;
		else if (zoom == 0.7) zoom = 0.65;
		else if (zoom == 0.65) zoom = 0.6;
		else if (zoom == 0.6) zoom = 0.55;
		else if (zoom == 0.55) zoom = 0.5;
		else if (zoom == 0.5) zoom = 0.45;
		else if (zoom == 0.45) zoom = 0.4;
		else if (zoom == 0.4) zoom = 0.35;
	}
	
	/**
	 * Steps up by 0.05 along the same ladder, from 0.4 as far as 2.25. The wheel handler only
	 * calls it below 2.2, so the wheel stops at 2.2.
	 */
	public static void aumentarZoom(){
		if (zoom == 2.2) zoom = 2.25;
		else if (zoom == 2.15) zoom = 2.2;
		else if (zoom == 2.1) zoom = 2.15;
		else if (zoom == 2.05) zoom = 2.1;
		else if (zoom == 2) zoom = 2.05;
		else if (zoom == 1.95) zoom = 2;
		else if (zoom == 1.9) zoom = 1.95;
		else if (zoom == 1.85) zoom = 1.9;
		else if (zoom == 1.8) zoom = 1.85;
		else if (zoom == 1.75) zoom = 1.8;
		else if (zoom == 1.7) zoom = 1.75;
		else if (zoom == 1.65) zoom = 1.7;
		else if (zoom == 1.6) zoom = 1.65;
		else if (zoom == 1.55) zoom = 1.6;
		else if (zoom == 1.5) zoom = 1.55;
		else if (zoom == 1.45) zoom = 1.5;
		else if (zoom == 1.4) zoom = 1.45;
		else if (zoom == 1.35) zoom = 1.4;
		else if (zoom == 1.3) zoom = 1.35;
		else if (zoom == 1.25) zoom = 1.3;
		else if (zoom == 1.2) zoom = 1.25;
		else if (zoom == 1.15) zoom = 1.2;
		else if (zoom == 1.1) zoom = 1.15;
		else if (zoom == 1.05) zoom = 1.1;
		else if (zoom == 1) zoom = 1.05;
		else if (zoom == 0.95) zoom = 1;
		else if (zoom == 0.9) zoom = 0.95;
		else if (zoom == 0.85) zoom = 0.9;
		else if (zoom == 0.8) zoom = 0.85;
		else if (zoom == 0.75) zoom = 0.8;
		else if (zoom == 0.7) zoom = 0.75;
		else if (zoom == 0.65) zoom = 0.7;
		else if (zoom == 0.6) zoom = 0.65;
		else if (zoom == 0.55) zoom = 0.6;
		else if (zoom == 0.5) zoom = 0.55;
		else if (zoom == 0.45) zoom = 0.5;
		else if (zoom == 0.4) zoom = 0.45;
	}
	
	/**
	 * Listener that selects a text field's whole content when it gains focus. The dialogs here
	 * attach a new one to each field.
	 */
	private FocusListener nuevoFocus(){
		return new FocusListener(){
			public void focusLost(FocusEvent pE) {}
	        public void focusGained(FocusEvent pE) {
	        	JTextField t = (JTextField)pE.getSource();
	        	t.selectAll();
	        }
		};  
	}
	
	/**
	 * Lets other windows set or clear the unsaved-changes flag that the new/open shortcuts check
	 * through hayCambios.
	 */
	public static void cambios(boolean b){
		cambios=b;
	}
	
	public static boolean hayCambios(){
		return cambios;
	}
	
	/**
    * Calcula en vx y vy los puntos del triangulo (vertice y los dos puntos de la base).
    */
	public void PosTrianguloPrueba(int x, int y, int oX, int oY){
		if (x == oX){																	//Pendiente infinita	
			if (y < oY) {	
				vx = new int[] {x, x-10, x+10};
				vy = new int[] {y, y+10, y+10};
			}
			else {
				vx = new int[] {x, x-10, x+10};
				vy = new int[] {y, y-10, y-10};
			}
		}
		else
		{
			if (y == oY)																//Pendiente = 0
			{	
				if (x < oX) 
				{
					vx = new int[] {x, x+10, x+10};
					vy = new int[] {y, y+10, y-10};
				}
				else 
				{
					vx = new int[] {x, x-10, x-10};
					vy = new int[] {y, y+10, y-10};
				}
			}
			else	
				if (x < oX && y < oY)
				{	
					vx = new int[] {x, x+10, x+10};
					vy = new int[] {y, y+10, y-10};
				}
				else
					if (x < oX && y > oY)
					{
						vx = new int[] {x, x-10, x+10};
						vy = new int[] {y, y-10, y-10};
					}	
					else
						if (x > oX && y < oY)
						{
							vx = new int[] {x, x-10, x+10};
							vy = new int[] {y, y+10, y+10};
						}
						else
							if (x > oX && y > oY)
							{
								vx = new int[] {x, x-10, x-10};
								vy = new int[] {y, y+10, y-10};
							}
		}
	}
	
	/**
     * Calcula en vx y vy los puntos del triangulo (vertice y los dos puntos de la base).
     */
	public void posTrianguloFigura(int x, int y, int oX, int oY, Figura f){
		// With no figure, the tip stays at (x,y). Straight horizontal or vertical lines get a
		// fixed 10-unit triangle, and sloped lines get one rotated along the line.
		if (f == null) {
			if (x == oX){																	//Pendiente infinita	
				if (y < oY) {	
					vx = new int[] {x, x-10, x+10};
					vy = new int[] {y, y+10, y+10};
				}
				else {
					vx = new int[] {x, x-10, x+10};
					vy = new int[] {y, y-10, y-10};
				}
			}
			else
			{
				if (y == oY)																//Pendiente = 0
				{	
					if (x < oX) 
					{
						vx = new int[] {x, x+10, x+10};
						vy = new int[] {y, y+10, y-10};
					}
					else 
					{
						vx = new int[] {x, x-10, x-10};
						vy = new int[] {y, y+10, y-10};
					}
				}
				else
				{
					float pendiente;
					double angulo;
					pendiente = (float) (oY - y ) / (float) (oX - x );				//Pendiente de la recta de union de los dos puntos	
					// atan yields -90 to 90 degrees; the quadrant tests below add 180 or 270
					// degrees so the angle points from (x,y) away from (oX,oY).
					angulo = Math.atan(pendiente);									//calculamos el angulo con la horizontal

					if (x < oX && y > oY){											//el angulo de la cuarta zona es 180+angulo
						angulo = Math.PI/2 + ( Math.PI/2 + angulo );
					}
					else{
						if (x < oX && y < oY){											//el angulo de la tercera zona es 180+angulo
							angulo=Math.PI + angulo;
						}
						else
							if (x > oX && y < oY){										//el angulo de la segunda zona es 270+angulo
								angulo=Math.PI + ( Math.PI/2 + angulo );					
							}
					}
					// 5*sqrt(3) is the height of an equilateral triangle with side 10. The base
					// centre (x1,y1) sits that far back along the line, and the base corners sit 5
					// to either side of it.
					double h = 5*Math.sqrt(3);											//distancia vertice base , vertice otro punto
					int x1 = x - (int)( Math.cos(angulo)*h );
					int y1 = y - (int)( Math.sin(angulo)*h );
					pendiente = - 1/pendiente;											//Pendiente de la perpendicular que pasa por nuevo punto x1,y1
					
					angulo = Math.PI/2 - angulo;
					h = 5;
					int x2 = x1 - (int)( Math.cos(angulo)*h );
					int y2 = y1 - (int)( Math.sin(angulo)*h );
					int x3 = x1 + (int)( Math.cos(angulo)*h );
					int y3 = y1 + (int)( Math.sin(angulo)*h );

					if (x > oX && y > oY){	
						vx = new int[] {x, x2, x3};
						vy = new int[] {y, y3, y2};
					}
					else {
						if (x < oX && y > oY ){	
							vx = new int[] {x, x3, x2};
							vy = new int[] {y, y2, y3};
						}
						else {
							if (x < oX && y < oY) 	{	
								vx = new int[] {x, x2, x3};
								vy = new int[] {y, y3, y2};
							}
							else {
								if (x > oX && y < oY ) {	
									vx = new int[] {x, x2, x3};
									vy = new int[] {y, y3, y2};
								}	
							}
						}
					}
				}
			}
		}
		else{
			if (x == oX){																	//Pendiente infinita	
				if (y < oY) {	
					int y1 = y + f.alto/2;
					vx = new int[] {x, x-10, x+10};
					vy = new int[] {y1, y1+10, y1+10};
				}
				else {
					int y1 = y - f.alto/2;
					vx = new int[] {x, x-10, x+10};
					vy = new int[] {y1, y1-10, y1-10};
				}
			}
			else
			{
				if (y == oY)																//Pendiente = 0
				{	
					if (x < oX) 
					{
						int x1 = x + f.ancho/2;
						vx = new int[] {x1, x1+10, x1+10};
						vy = new int[] {y, y+10, y-10};
					}
					else 
					{
						int x1 = x - f.ancho/2;
						vx = new int[] {x1, x1-10, x1-10};
						vy = new int[] {y, y+10, y-10};
					}
				}
				else
				{
					float pendiente;
					pendiente = (float) (oY - y ) / (float) (oX - x );	
					
					if (x > oX){
						if (-1<=pendiente && pendiente<=1) {
							int x1 = x - f.ancho/2;
							vx = new int[] {x1, x1-10, x1-10};
							vy = new int[] {y, y+10, y-10};
						}
						else {
							if (pendiente>1){
								int y1 = y - f.alto/2;
								vx = new int[] {x, x-10, x+10};
								vy = new int[] {y1, y1-10, y1-10};
							}
							else {
								if (pendiente<-1){
									int y1 = y + f.alto/2;
									vx = new int[] {x, x-10, x+10};
									vy = new int[] {y1, y1+10, y1+10};
								}
							}
						}
					}
					else {
						if (x < oX){
							if (-1<=pendiente && pendiente<=1) {
								int x1 = x + f.ancho/2;
								vx = new int[] {x1, x1+10, x1+10};
								vy = new int[] {y, y+10, y-10};
							}
							else {
								if (pendiente>1){
									int y1 = y + f.alto/2;
									vx = new int[] {x, x-10, x+10};
									vy = new int[] {y1, y1+10, y1+10};
								}
								else {
									if (pendiente<-1){
										int y1 = y - f.alto/2;
										vx = new int[] {x, x-10, x+10};
										vy = new int[] {y1, y1-10, y1-10};
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Tip at p, base 10 units out on the outside of the side named by corte, as each case labels.
	 * The corner codes 4-7 give a right-angled triangle with legs of 10. An unknown code leaves
	 * vx/vy as they were.
	 */
	public void posTrianguloCorte(Punto p, int corte){
		switch (corte) {
			case 0:														// Incidente por debajo
				vx = new int[] {p.x, p.x-10, p.x+10};
				vy = new int[] {p.y, p.y+10, p.y+10};
				break;
			case 1:														// Incidente por la izquierdo
				vx = new int[] {p.x, p.x-10, p.x-10};
				vy = new int[] {p.y, p.y-10, p.y+10};
				break;
			case 2:														// Incidente por la derecha
				vx = new int[] {p.x, p.x+10, p.x+10};
				vy = new int[] {p.y, p.y-10, p.y+10};
				break;
			case 3:														// Incidente por arriba
				vx = new int[] {p.x, p.x-10, p.x+10};
				vy = new int[] {p.y, p.y-10, p.y-10};
				break;
			case 4:														// Vertice superior Derecho
				vx = new int[] {p.x, p.x+10, p.x};
				vy = new int[] {p.y, p.y, p.y+10};
				break;
			case 5:														// Vertice superior Izquierdo
				vx = new int[] {p.x, p.x-10, p.x};
				vy = new int[] {p.y, p.y, p.y+10};
				break;
			case 6:														// Vertice inferior derecho
				vx = new int[] {p.x, p.x, p.x+10};
				vy = new int[] {p.y, p.y-10, p.y};
				break;
			case 7:														// Vertice inferior izquierdo
				vx = new int[] {p.x, p.x-10, p.x};
				vy = new int[] {p.y, p.y, p.y-10};
				break;
		}	
	}
	/**
	 * The box is three quarters of a font size wide per character and two font sizes high, both
	 * scaled by zoom: "id" at size 12 and zoom 1 is 18 by 24. Codes 0-3 put it outside the entered
	 * side, centred on p along that side. Corner codes centre it horizontally on p, below for
	 * upper corners and above for lower ones. An unknown code keeps the previous arrays.
	 */
	public void posRectanguloCualificador(Punto p, int corte, ConectorUML c){
		
		int largo = (int) (c.cualificador().length()*tamanyoLetra*3/4*zoom);
		int alto = (int) (tamanyoLetra*2*zoom);
		int moverX = (int)(movidoX*zoom);
		int moverY = (int)(movidoY*zoom);
		switch (corte) {
			case 0:														// Incidente por debajo
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};												//centro cualificador en la recta
				vCualY = new int[] {p.y-moverY, p.y-moverY, p.y+alto-moverY, p.y+alto-moverY};					
				break;
			case 1:														// Incidente por la izquierdo
				vCualX = new int[] {p.x-largo-moverX, p.x-moverX, p.x-moverX, p.x-largo-moverX};
				vCualY = new int[] {p.y-alto/2-moverY, p.y-alto/2-moverY, p.y+alto/2-moverY, p.y+alto/2-moverY};
				break;
			case 2:														// Incidente por la derecha
				vCualX = new int[] {p.x-moverX, p.x+largo-moverX, p.x+largo-moverX, p.x-moverX};
				vCualY = new int[] {p.y-alto/2-moverY, p.y-alto/2-moverY, p.y+alto/2-moverY, p.y+alto/2-moverY};
				break;
			case 3:														// Incidente por arriba
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};
				vCualY = new int[] {p.y-alto-moverY, p.y-alto-moverY, p.y-moverY, p.y-moverY};							//centro cualificador en la recta
				break;
			case 4:														// Vertice superior Derecho
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};		//centro cualificador en el punto
				vCualY = new int[] {p.y-moverY, p.y-moverY, p.y+alto-moverY, p.y+alto-moverY};									
				break;
			case 5:														// Vertice superior Izquierdo
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};		//centro cualificador en el punto
				vCualY = new int[] {p.y-moverY, p.y-moverY, p.y+alto-moverY, p.y+alto-moverY};
				break;
			case 6:														// Vertice inferior derecho
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};
				vCualY = new int[] {p.y-alto-moverY, p.y-alto-moverY, p.y-moverY, p.y-moverY};											//centro cualificador en el punto
				break;
			case 7:														// Vertice inferior izquierdo
				vCualX = new int[] {p.x-largo/2-moverX, p.x+largo/2-moverX, p.x+largo/2-moverX, p.x-largo/2-moverX};
				vCualY = new int[] {p.y-alto-moverY, p.y-alto-moverY, p.y-moverY, p.y-moverY};												//centro cualificador en el punto
				break;
		}
	}

    /**
     * Trims both values, shows a maximum of N or M (any case) as "*", and collapses equal bounds.
     * For example "1","1" gives "1", "0","N" gives "0..*" and " 1 ","m" gives "1..*".
     */
    private static String formatearMultiplicidad(String minimo, String maximo) {
        String max = maximo.trim();
        if (max.equalsIgnoreCase("N") || max.equalsIgnoreCase("M")) max = "*";
        String min = minimo.trim();
        if (min.equals(max)) return min;
        return min + ".." + max;
    }

    /**
     * Measures the label the same way as the qualifier box, then stores on the connector where the
     * text should start. That is 1 unit right of p or largo+1 left of it, and alto above or below
     * it, depending on corte. origen chooses which pair of setters is used. Example: corte 1 with
     * "0..*" at size 12 and zoom 1 gives largo 36 and alto 24, so x=p.x-37 and y=p.y+24. An
     * unknown code leaves the stored values unchanged.
     */
    public void posCardinalidad(ConectorUML c, Punto p, int corte, boolean origen){

        String s;
        if (origen) {
            s = formatearMultiplicidad(c.cardMinOrigen(), c.cardMaxOrigen());
        } else {
            s = formatearMultiplicidad(c.cardMinDestino(), c.cardMaxDestino());
        }
		int largo = (int) (s.length()*tamanyoLetra*3/4*zoom);
		int alto = (int) (tamanyoLetra*2*zoom);
		int moverX = (int)(movidoX*zoom);
		int moverY = (int)(movidoY*zoom);
		switch (corte) {
			case 0:														// Incidente por debajo
				if (origen){
					c.actulizarPosCardOrX(p.x+1);
					c.actulizarPosCardOrY(p.y+alto);
				}else{
					c.actulizarPosCardDestX(p.x+1);
					c.actulizarPosCardDestY(p.y+alto);
				}
				break;
			case 1:														// Incidente por la izquierdo
				if (origen){
					c.actulizarPosCardOrX(p.x-1-largo);
					c.actulizarPosCardOrY(p.y+alto);
				}else{
					c.actulizarPosCardDestX(p.x-1-largo);
					c.actulizarPosCardDestY(p.y+alto);
				}break;
			case 2:														// Incidente por la derecha
				if (origen){
					c.actulizarPosCardOrX(p.x+1);
					c.actulizarPosCardOrY(p.y-alto);
				}else{
					c.actulizarPosCardDestX(p.x+1);
					c.actulizarPosCardDestY(p.y-alto);
				}break;
			case 3:														// Incidente por arriba
				if (origen){
					c.actulizarPosCardOrX(p.x-1-largo);
					c.actulizarPosCardOrY(p.y-alto);
					}
				else{
					c.actulizarPosCardDestX(p.x-1-largo);
					c.actulizarPosCardDestY(p.y-alto);
				}break;
			case 4:														// Vertice superior Derecho
				if (origen){
					c.actulizarPosCardOrX(p.x+1);
					c.actulizarPosCardOrY(p.y-alto);
					}
				else{
					c.actulizarPosCardDestX(p.x+1);
					c.actulizarPosCardDestY(p.y-alto);
				}break;
			case 5:														// Vertice superior Izquierdo
				if (origen){
					c.actulizarPosCardOrX(p.x-1-largo);
					c.actulizarPosCardOrY(p.y+alto);
					}
				else{
					c.actulizarPosCardDestX(p.x-1-largo);
					c.actulizarPosCardDestY(p.y+alto);
				}break;
			case 6:														// Vertice inferior derecho
				if (origen){
					c.actulizarPosCardOrX(p.x+1);
					c.actulizarPosCardOrY(p.y-alto);
					}
				else{
					c.actulizarPosCardDestX(p.x+1);
					c.actulizarPosCardDestY(p.y-alto);
				}break;
			case 7:														// Vertice inferior izquierdo
				if (origen){
					c.actulizarPosCardOrX(p.x-1-largo);
					c.actulizarPosCardOrY(p.y+alto);
					}
				else{
					c.actulizarPosCardDestX(p.x-1-largo);
					c.actulizarPosCardDestY(p.y+alto);
				}break;
		}
	}
	/**
	 * Integer midpoint of the two figure centres, rounded toward zero: (10,20) and (15,40) give
	 * (12,30).
	 */
	public Punto puntoMedio(Figura f1, Figura f2){
		return (new Punto((f1.x+f2.x)/2 , (f1.y+f2.y)/2 ));
	}
	
	    
}

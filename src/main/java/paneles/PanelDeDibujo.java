/*
 * Interactive canvas that paints the diagram held in the static Figura and Conector lists, with
 * zoom and scroll, and turns mouse, wheel and key events into selection, moving, connecting,
 * labelling and deletion. Almost all state is static, so every instance shares the selection, the
 * pending tool figure (prueba), the zoom and the scroll offset. A mouse gesture runs pressed, then
 * dragged, then released, then clicked: mousePressed hit-tests and arms a mode (pan, rubber band,
 * move, label drag, connector drawing), mouseDragged carries it out and mouseReleased ends it. A
 * model point (mx,my) appears on screen at mx*zoom - movidoX*zoom and my*zoom - movidoY*zoom, and
 * hit tests invert this. Edits call Figura.Clonar() before touching the model and set cambios,
 * while guardarImagen renders the same model at zoom 1 for export.
 */
package paneles;

import gui.GUIBarrasHerramientas;
import gui.GUIBoton;
import gui.GUIPaneles;

import welbeVan.Archivo;
import welbeVan.Cadena;
import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.LineaDoble;
import welbeVan.Messages;
import welbeVan.Punto;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ventanas.VAgregacion;
import ventanas.VCardinalidades;
import ventanas.VConfigFigura;
import ventanas.VPrincipal;
import ventanas.VSalir;

/**
 * Registers itself as its own mouse, motion, wheel and key listener; key events only arrive while
 * the panel has focus, which is why the mouse handlers call requestFocus().
 */
public class PanelDeDibujo extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {
	private static final long serialVersionUID = 1L;

  /**
   * Key codes compared with KeyEvent.getKeyCode() in keyPressed; the letter codes only act
   * together with isControlDown().
   */
  private static final int TECLA_ARRIBA = 0x26;
  private static final int TECLA_ABAJO = 0x28;
  private static final int TECLA_IZQUIERDA = 0x25;
  private static final int TECLA_DERECHA = 0x27;
  private static final int TECLA_SUPR = 0x7F;
  private static final int TECLA_BACK = 0x08;
  private static final int TECLA_ESC = 0x1B;
  private static final int TECLA_A = 0x41;
  private static final int TECLA_C = 0x43;
  private static final int TECLA_G = 0x47;
  private static final int TECLA_N = 0x4E;
  private static final int TECLA_P = 0x50;
  private static final int TECLA_V = 0x56;
  private static final int TECLA_S = 0x53;
  private static final int TECLA_Z = 0x5A;
  private static final int TECLA_Y = 0x59;
  private static final int TECLA_ENTER = 0x0A;

  /**
   * Tool identifiers stored in cursorTipo. The first six reuse the java.awt.Cursor constants and
   * go straight to Cursor.getPredefinedCursor, while CLAVE, MANO2, AGREGACION and EXCLUSIVA are
   * caught by cursor() and given image cursors before that fallback is reached.
   */
  public static final int CRUZ = Cursor.CROSSHAIR_CURSOR;
  public static final int FLECHA = Cursor.DEFAULT_CURSOR;
  public static final int TEXTO = Cursor.TEXT_CURSOR;
  public static final int RELOJ = Cursor.WAIT_CURSOR;
  public static final int MANO = Cursor.HAND_CURSOR;
  public static final int MOVER = Cursor.MOVE_CURSOR;
  public static final int CLAVE = 9;
  public static final int MANO2 = 8;
  public static final int AGREGACION = 10;
  public static final int EXCLUSIVA = 11;

  /**
   * Figure that follows the pointer while a creation tool is active; its x and y are screen pixels
   * snapped to the grid in mouseMoved, not model coordinates. Null means plain selection mode.
   * After a VCardinalidades dialog this field also carries the entered values, read back as nombre
   * and aux.
   */
  public static Figura prueba;

  /**
   * Clipboard: copia holds one copied figure and copias a multi-figure snapshot. copiarFigura
   * fills exactly one of them and pegarFigura prefers copias. numeroDeCopia counts pastes since
   * the last copy and staggers them by 15 model units each.
   */
  public static Figura copia = null;
  public static Vector copias = new Vector();
  public static int numeroDeCopia = 0;

  /**
   * Multi-selection: figures in seleccionados, and in seleccionadosC the connectors whose two ends
   * are both selected, so their waypoints move with the group. vConectoresExclusivos holds
   * connector identifiers, not list indices, picked with the EXCLUSIVA tool.
   */
  public static Vector seleccionados = new Vector();
  public static Vector seleccionadosC = new Vector();
  public static Vector vConectoresExclusivos = new Vector();

  /**
   * Index of the single selected item, or -1. It indexes Figura's list when seleccionadoEsFigura
   * is true and Conector's list otherwise, where seleccionadoEsCardinalidad or seleccionadoEsRol
   * says whether a label or the role is meant rather than the line. While a connector tool is
   * active it holds the chosen origin figure instead.
   */
  public static int seleccionado = -1;
  public static boolean seleccionadoEsFigura;
  public static boolean seleccionadoEsCardinalidad;
  public static boolean seleccionadoEsRol;

  /**
   * Grid-snapped model position at the last drag step; -1 in both means no move or label drag has
   * started yet. mouseReleased resets them.
   */
  public static int posAntX = -1;
  public static int posAntY = -1;

  /**
   * Waypoints, in model coordinates, of the connector being drawn; cleared when an origin figure
   * is picked and handed to the new Conector.
   */
  public static Vector puntosIntermedios = new Vector();

  /**
   * Scale from model to screen. Only the literal steps in disminuirZoom and aumentarZoom are ever
   * assigned, which keeps their exact == comparisons matching.
   */
  public static double zoom = 1.0;
  public static int cursorTipo = FLECHA;
  /**
   * Padding in model units around exported images; paint also skips the pending figure's icon
   * while the pointer is within this many pixels of the top.
   */
  public static int margen = 15;
  /**
   * Offset in pixels at which paint2 places a prerendered image on both axes.
   */
  public static int margenImpresion = 72;
  /**
   * Base font size; text is drawn at tamagnoLetra*zoom, and 2/3 of it is the assumed character
   * width when deciding whether a name fits inside a figure.
   */
  public static int tamagnoLetra = 12;

  /**
   * Scroll offset in model units, bounded by clampScroll. The inicial pair records the offset at
   * the moment a pan starts, so each drag event computes the new offset from that fixed start.
   */
  public static int movidoX = 0;
  public static int movidoY = 0;
  public static int movidoXinicial = 0;
  public static int movidoYinicial = 0;

  /**
   * Diameter of the ring drawn at a connector's optional position.
   */
  public static int tamagnoCirculo = 5;

  /**
   * dobleClick is set by the first click on an already selected item and consumed by the second;
   * mouseMoved and mouseDragged clear it, so any motion between the clicks cancels it. cambios
   * marks unsaved edits and decides whether Ctrl+N and Ctrl+A go through VSalir first.
   */
  public static boolean dobleClick = false;
  public static boolean cambios = false;

  /**
   * seleccionando is a rubber-band selection in progress and moviendo a pan in progress; both are
   * independent flags cleared in mouseReleased.
   */
  public static boolean seleccionando = false;
  public static boolean moviendo = false;

  /**
   * Screen position where the current pan started.
   */
  public static int moviendoX = -1;
  public static int moviendoY = -1;

  /**
   * Rubber-band corners in screen pixels: o is the press point, d the latest drag point. Either
   * may be the smaller one, so every reader normalises them first.
   */
  public static int seleccionandoXo = -1;
  public static int seleccionandoYo = -1;
  public static int seleccionandoXd = -1;
  public static int seleccionandoYd = -1;

  /**
   * When true, a creation tool stays armed after use by replacing prueba with a fresh figure of
   * the same tipo.
   */
  public static boolean figurasSeguidas = false;

  /**
   * Which connector label is selected or dragged: true for the cardinalidad text at
   * posCardinalidad2, false for the (minimum,maximum) pair at posCardinalidad.
   */
  public static boolean cardinalidadRazon = false;

  /**
   * Identifier of the figure that every exclusive connector must start from, or -1 before the
   * first valid connector is picked.
   */
  private static int entidadExclusiva = -1;

  /**
   * Context menu, rebuilt on every right click that shows one.
   */
  public JPopupMenu popup;

  /**
   * Called by notifyScrollChanged after panning or wheel movement changes the scroll offset; null
   * means nobody is told.
   */
  private Runnable onScrollChanged = null;

  /**
   * Wires the panel to its own events; key events additionally need focus, which the mouse
   * handlers request.
   */
  public PanelDeDibujo() {
    setBackground(Color.white);
    addMouseMotionListener(this);
    addMouseListener(this);
    addMouseWheelListener(this);
    addKeyListener(this);
  }

  public void setOnScrollChanged(Runnable callback) {
    this.onScrollChanged = callback;
  }

  private void notifyScrollChanged() {
    if (onScrollChanged != null) {
      onScrollChanged.run();
    }
  }

  /**
   * Keeps each scroll offset between minus the configured canvas size and twice it: with tamagnoX
   * 1000, movidoX is held within -1000..2000. Every scroll change calls this before the listener
   * is notified.
   */
  private void clampScroll() {
    int maxMoX = VPrincipal.Preferencias.tamagnoX;
    int maxMoY = VPrincipal.Preferencias.tamagnoY;
    if (movidoX < -maxMoX) movidoX = -maxMoX;
    if (movidoX > maxMoX * 2) movidoX = maxMoX * 2;
    if (movidoY < -maxMoY) movidoY = -maxMoY;
    if (movidoY > maxMoY * 2) movidoY = maxMoY * 2;
  }

  public void Activar() {}

  /**
   * Redraws the whole model in layers: rubber band and tool preview, connectors touching tipo 9
   * figures, tipo 9 rectangles, the other connectors with labels and roles, the other figures,
   * then selection outlines. Later layers cover earlier ones, so this order decides what is
   * visible. Painting also writes to the model: names that don't fit widen f.ancho and role
   * positions are recomputed.
   */
  public void paint(Graphics g) {
    Image i = null;
    // Scroll offset in screen pixels, subtracted from every scaled model coordinate below.
    int moverX = (int)(movidoX * zoom);
    int moverY = (int)(movidoY * zoom);

    super.paint(g);

    Graphics2D g2d = (Graphics2D) g;

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

    // Kept so the dashed stroke used for tipo 9 outlines and derived destinations can be switched
    // back per item.
    Stroke defecto = g2d.getStroke();
    // Dash pattern for BasicStroke: 6 pixels drawn, 6 skipped.
    float[] punteo = {6,6};

    // Rubber band: the corners are normalised because drawRect needs a non-negative size; dragging
    // up-left from (100,80) to (40,30) draws from (40,30) with size 60x50.
    if(seleccionando){
      g.setColor(Color.RED);
      int ox;
      int ancho;
      if(seleccionandoXo < seleccionandoXd) {
        ox = seleccionandoXo;
        ancho = seleccionandoXd - seleccionandoXo;
      }
      else {
        ox = seleccionandoXd;
        ancho = seleccionandoXo - seleccionandoXd;
      }
      int oy;
      int alto;
      if(seleccionandoYo < seleccionandoYd) {
        oy = seleccionandoYo;
        alto = seleccionandoYd - seleccionandoYo;
      }
      else {
        oy = seleccionandoYd;
        alto = seleccionandoYo - seleccionandoYd;
      }
      g.drawRect(ox, oy, ancho, alto);
    }

    // Default label font, scaled by zoom; the cardinality code switches to a larger bold font for
    // a moment and restores this one.
    g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));

    // Tool preview. With a connector origin chosen, a polyline runs from the origin figure through
    // the waypoints to the pointer; prueba is already in screen pixels, so only that last segment
    // is not scaled or shifted.
    if(prueba != null){
      if(seleccionado != -1){
        Figura f = (Figura)Figura.VerFigura(seleccionado);
        g.setColor(Color.black);
        int x = (int)(f.x*zoom);
        int y = (int)(f.y*zoom);
        for(int indice=0; indice < puntosIntermedios.size(); indice++){
          Punto punto = (Punto)puntosIntermedios.elementAt(indice);
          g.drawLine(x - moverX, y - moverY, (int)(punto.x*zoom) - moverX, (int)(punto.y*zoom) - moverY);
          x = (int)(punto.x*zoom);
          y = (int)(punto.y*zoom);
        }
        g.drawLine(prueba.x, prueba.y, x - moverX, y - moverY);
      }
      // No icon preview for tipo 6 and 7, which add connectors rather than figures, nor while the
      // pointer is within the top margen pixels.
      if(prueba.tipo != Figura.CONECTOR && prueba.tipo != Figura.CONECTOR_OPCIONAL && prueba.y > margen){
        i = ImageUtils.loadBufferedImage(prueba.icono());
        g.drawImage(i,prueba.x - (int)((prueba.ancho/2)*zoom), prueba.y - (int)((prueba.alto/2)*zoom), (int)(prueba.ancho*zoom), (int)(prueba.alto*zoom), this);
      }
    }

    // First pass: only connectors with an end on a tipo 9 figure. They are drawn before the tipo 9
    // rectangles, whose white fill is painted afterwards.
    for(int j=0; j<Conector.numeroDeConectores(); j++){
      Conector c = (Conector)Conector.VerConector(j);
      if(((Figura)Figura.VerFiguraId(c.origen)).tipo == Figura.AGREGACION || ((Figura)Figura.VerFiguraId(c.destino)).tipo == Figura.AGREGACION) {
        g.setColor(Color.black);
        g2d.setStroke(defecto);
        int origenX = ((Figura)Figura.VerFiguraId(c.origen)).x;
        int origenY = ((Figura)Figura.VerFiguraId(c.origen)).y;
        int destinoX = ((Figura)Figura.VerFiguraId(c.destino)).x;
        int destinoY = ((Figura)Figura.VerFiguraId(c.destino)).y;

        // Red applies to the selected connector's line only when no tool is pending and neither a
        // figure nor a label is the selection.
        if(seleccionado == j && prueba == null && !seleccionadoEsFigura && !seleccionadoEsCardinalidad) g.setColor(Color.red);

        int x = origenX;
        int y = origenY;
        boolean doble = c.doble();

        // Each segment runs from the previous point to the next waypoint; for double connectors
        // LineaDoble gives two parallel offset segments in place of the single line.
        for(int indice=0; indice < c.numeroDePuntos(); indice++){
          Punto p = c.VerPunto(indice);
          if(doble) {
            LineaDoble ld = new LineaDoble(new Punto(x, y), p);
            g.drawLine((int)(ld.ox1*zoom) - moverX, (int)(ld.oy1*zoom) - moverY, (int)(ld.dx1*zoom) - moverX, (int)(ld.dy1*zoom) - moverY);
            g.drawLine((int)(ld.ox2*zoom) - moverX, (int)(ld.oy2*zoom) - moverY, (int)(ld.dx2*zoom) - moverX, (int)(ld.dy2*zoom) - moverY);
          }
          else {
            g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(p.x*zoom) - moverX, (int)(p.y*zoom) - moverY);
          }
          x = p.x;
          y = p.y;
        }
        // In this pass the last segment to the destination center is always drawn as a single
        // line.
        g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(destinoX*zoom) - moverX, (int)(destinoY*zoom) - moverY);

        // Preferencias.cardinalidad picks the notation: 0 draws only the cardinalidad text at
        // posCardinalidad2, 1 only the (minimum,maximum) pair at posCardinalidad, any other value
        // both. An empty string means there is nothing to draw.
        switch(VPrincipal.Preferencias.cardinalidad){
          case 0:
            g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
            if(!c.cardinalidad.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              g.drawString(c.cardinalidad,(int)(c.posCardinalidad2X*zoom) - moverX,(int)(c.posCardinalidad2Y*zoom) - moverY);
              // A single-space cardinalidad is the unset placeholder written by borrarAlgo and by
              // new connectors; it shows as an empty 16x15 box, the same size mouseDragged uses to
              // centre this label on the pointer.
              if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY, (int)(16*zoom), (int)(15*zoom));
            }
            g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));
            break;
          case 1:
            if(!c.cardinalidadMinima.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && !cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
              g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
            }
            break;
          default:
            g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
            if(!c.cardinalidad.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              g.drawString(c.cardinalidad, (int)(c.posCardinalidad2X*zoom) - moverX, (int)(c.posCardinalidad2Y*zoom) - moverY);
              if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY,(int) (16*zoom),(int) (15*zoom));
            }
            g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));

            if(!c.cardinalidadMinima.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && !cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
              g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
            }
        }
      }
    }

    // Second pass: tipo 9 rectangles, filled white over the connectors drawn above, outlined
    // dashed, with the name just above the top-left corner.
    for(int j=0; j<Figura.numeroDeFiguras(); j++){
      Figura f = (Figura)Figura.VerFigura(j);
      if(f.tipo == Figura.AGREGACION){
        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, punteo, 2) );
        g.setColor(Color.white);
        g.fillRect((int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2)*zoom) - moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom));
        g.setColor(Color.black);
        g.drawRect((int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2)*zoom) - moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom));

        g2d.setStroke(defecto);
        g.drawString(f.nombre,(int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2 - 3)*zoom) - moverY);
      }
      // Selected figure outline, 3 units outside its box on each side.
      if(seleccionado == j && prueba == null && seleccionadoEsFigura){
        g.setColor(Color.red);
        g.drawRect((int)((f.x-3-f.ancho/2)*zoom) - moverX,(int)((f.y-3-f.alto/2)*zoom) - moverY,(int)((f.ancho+5)*zoom),(int)((f.alto+5)*zoom));
      }
    }

    // Third pass: connectors with no tipo 9 end. Identifiers listed in vConectoresExclusivos start
    // red so the exclusive tool shows its current picks; the selection check right after can still
    // set the color.
    for(int j=0; j<Conector.numeroDeConectores(); j++){
      Conector c = (Conector)Conector.VerConector(j);
      if(((Figura)Figura.VerFiguraId(c.origen)).tipo != Figura.AGREGACION && ((Figura)Figura.VerFiguraId(c.destino)).tipo != Figura.AGREGACION){
        g.setColor(Color.black);
        if(vConectoresExclusivos.size() != 0 && vConectoresExclusivos.indexOf(Integer.valueOf(c. identificador)) != -1){
          g.setColor(Color.red);
        }
        g2d.setStroke(defecto);
        int origenX = ((Figura)Figura.VerFiguraId(c.origen)).x;
        int origenY = ((Figura)Figura.VerFiguraId(c.origen)).y;
        int destinoX = ((Figura)Figura.VerFiguraId(c.destino)).x;
        int destinoY = ((Figura)Figura.VerFiguraId(c.destino)).y;

        if(seleccionado == j && prueba == null && !seleccionadoEsFigura && !seleccionadoEsCardinalidad) g.setColor(Color.red);

        Figura atributo = (Figura)Figura.VerFiguraId(c.destino);
        // A connector whose destination figure has derivado set to true is drawn with the dashed
        // stroke.
        if (atributo != null && atributo.derivado != null && (atributo.derivado.booleanValue()==true)) g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, punteo, 2) );

        int x = origenX;
        int y = origenY;
        boolean doble = c.doble();

        for(int indice=0; indice < c.numeroDePuntos(); indice++){
          Punto p = c.VerPunto(indice);
          if(doble) {
            LineaDoble ld = new LineaDoble(new Punto(x, y), p);
            g.drawLine((int)(ld.ox1*zoom) - moverX, (int)(ld.oy1*zoom) - moverY, (int)(ld.dx1*zoom) - moverX, (int)(ld.dy1*zoom) - moverY);
            g.drawLine((int)(ld.ox2*zoom) - moverX, (int)(ld.oy2*zoom) - moverY, (int)(ld.dx2*zoom) - moverX, (int)(ld.dy2*zoom) - moverY);
          }
          else {
            g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(p.x*zoom) - moverX, (int)(p.y*zoom) - moverY);
          }
          x = p.x;
          y = p.y;
        }
        if(doble) {
          LineaDoble ld = new LineaDoble(new Punto(x, y), new Punto(destinoX, destinoY));
          g.drawLine((int)(ld.ox1*zoom) - moverX, (int)(ld.oy1*zoom) - moverY, (int)(ld.dx1*zoom) - moverX, (int)(ld.dy1*zoom) - moverY);
          g.drawLine((int)(ld.ox2*zoom) - moverX, (int)(ld.oy2*zoom) - moverY, (int)(ld.dx2*zoom) - moverX, (int)(ld.dy2*zoom) - moverY);
        }
        else {
          g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(destinoX*zoom) - moverX, (int)(destinoY*zoom) - moverY);
        }

        // Optional marker: black outline, then a white fill inset by one pixel, leaving a ring at
        // posOpcional.
        if(c.opcional) {
          g.drawOval   ((int)(c.posOpcionalX*zoom) - moverX,(int)(c.posOpcionalY*zoom) - moverY,(int)(tamagnoCirculo*zoom),(int)(tamagnoCirculo*zoom));
          g.setColor(Color.white);
          g.fillOval   ((int)(c.posOpcionalX*zoom) - moverX + 1,(int)(c.posOpcionalY*zoom) - moverY + 1,(int)(tamagnoCirculo*zoom) - 1,(int)(tamagnoCirculo*zoom) - 1);
        }

        switch(VPrincipal.Preferencias.cardinalidad){
          case 0:
            g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
            if(!c.cardinalidad.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              g.drawString(c.cardinalidad,(int)(c.posCardinalidad2X*zoom) - moverX,(int)(c.posCardinalidad2Y*zoom) - moverY);
              if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY, (int)(16*zoom), (int)(15*zoom));
            }
            g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));
            break;
          case 1:
            if(!c.cardinalidadMinima.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && !cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
              g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
            }
            break;
          default:
            g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
            if(!c.cardinalidad.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              g.drawString(c.cardinalidad, (int)(c.posCardinalidad2X*zoom) - moverX, (int)(c.posCardinalidad2Y*zoom) - moverY);
              if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY,(int) (16*zoom),(int) (15*zoom));
            }
            g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));

            if(!c.cardinalidadMinima.equals("")){
              if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsCardinalidad && !cardinalidadRazon) g.setColor(Color.red);
              else g.setColor(Color.black);
              String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
              g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
            }
        }
        // The role is placed beside where the connector crosses its tipo 0 end, origin checked
        // before destination; posRol writes that position into the connector on every repaint, and
        // with no tipo 0 end the stored position is used as it is.
        if(c.rol != null && !c.rol.equals("")){
          if(seleccionado == j && prueba == null && !seleccionadoEsFigura  && seleccionadoEsRol) g.setColor(Color.red);
          else g.setColor(Color.black);
          Figura fOrigen, fDestino;
          fOrigen = (Figura)Figura.VerFiguraId(c.origen);
          fDestino = (Figura)Figura.VerFiguraId(c.destino);
          if(fOrigen.tipo == Figura.ENTIDAD_FUERTE){
            int corte = c.corteFigura(fOrigen);
            Punto p = c.puntoCorte(fOrigen);
            posRol(c, p, corte);
          }
          else if(fDestino.tipo == Figura.ENTIDAD_FUERTE){
            int corte = c.corteFigura(fDestino);
            Punto p = c.puntoCorte(fDestino);
            posRol(c, p, corte);
          }
          g.drawString(c.rol,(int)(c.posRolX*zoom) - moverX,(int)(c.posRolY*zoom) - moverY);
        }
      }
    }

    // Last figure pass: tipo 8 figures with their notation marks, then every other figure except
    // tipo 9, with its name and any exclusion arc.
    for(int j=0; j<Figura.numeroDeFiguras(); j++){
      Figura f = (Figura)Figura.VerFigura(j);
      if(f.tipo == Figura.GENERALIZACION){
        // Arc under Notacion_2.generalizacionDisjuntaArco for clase 2 and above. dependencia 1 to
        // 4 picks the orientation: a wide flat ellipse (3 times the width, 4/3 of the height) for
        // 1 and 3, a tall narrow one for 2 and 4, each sweeping 140 degrees from 200, 110, 20 or
        // 290. Any other dependencia leaves size 0.
        if (f.clase >= 2 && VPrincipal.Notacion_2.generalizacionDisjuntaArco) {
          int px=0;
          int py=0;
          int ancho=0;
          int alto=0;
          int anguloIni = 0;
          int anguloArc = 0;

          switch(f.dependencia){
            case 1:
              ancho = (f.ancho*3);
              alto = (4*f.alto)/3;
              anguloIni = 200;
              anguloArc = 140;
              break;
            case 2:
              ancho = (4*f.ancho)/3;
              alto = (f.alto*3);
              anguloIni = 110;
              anguloArc = 140;
              break;
            case 3:
              ancho = (f.ancho*3);
              alto = (4*f.alto)/3;
              anguloIni = 20;
              anguloArc = 140;
              break;
            case 4:
              ancho = (4*f.ancho)/3;
              alto = (f.alto*3);
              anguloIni = 290;
              anguloArc = 140;
              break;
            default: break;
          }

          px = f.x-ancho/2;
          py = f.y-alto/2;

          g.setColor(Color.black);
          g.drawArc((int)(px*zoom) - moverX, (int)(py*zoom) - moverY, (int)(ancho*zoom), (int)(alto*zoom), anguloIni, anguloArc);
        }

        // Odd clase with the circle notation adds a 16-unit ring on the side given by dependencia:
        // above for 1, right for 2, below for 3, left for 4.
        if(f.clase%2 == 1 && VPrincipal.Notacion_2.generalizacionTotalCirculo) {
          int px=0;
          int py=0;
          int tamagno=16;
          switch(f.dependencia){
            case 1: px = f.x-tamagno/2; py = f.y-f.alto/2-tamagno; break;
            case 2: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 3: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            case 4: px = f.x-tamagno-f.ancho/2; py = f.y-tamagno/2; break;
            default: break;
          }

          g.setColor(Color.black);
          g.drawOval   ((int)(px*zoom) - moverX,(int)(py*zoom) - moverY,(int)(tamagno*zoom),(int)(tamagno*zoom));
          g.setColor(Color.white);
          g.fillOval   ((int)(px*zoom) - moverX + 1,(int)(py*zoom) - moverY + 1,(int)(tamagno*zoom) - 1,(int)(tamagno*zoom) - 1);
        }

        // A named tipo 8 figure gets a 20-unit ring joined to its center by a line, with the name
        // written to the ring's right.
        if(!f.nombre.equals("")) {
          int px=0;
          int py=0;
          int tamagno=20;

          switch(f.dependencia){
            case 1: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 2: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            case 3: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 4: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            default: break;
          }

          g.setColor(Color.black);
          g.drawLine((int)(f.x*zoom) - moverX,(int)(f.y*zoom) - moverY,(int)((px+tamagno/2)*zoom) - moverX, (int)((py+tamagno/2)*zoom) - moverY);
          g.drawOval   ((int)(px*zoom) - moverX,(int)(py*zoom) - moverY,(int)(tamagno*zoom),(int)(tamagno*zoom));
          g.setColor(Color.white);
          g.fillOval   ((int)(px*zoom) - moverX + 1,(int)(py*zoom) - moverY + 1,(int)(tamagno*zoom) - 1,(int)(tamagno*zoom) - 1);
          g.setColor(Color.black);
          g.drawString(f.nombre,(int)((px+tamagno+3)*zoom) - moverX,(int)((py+2*tamagno/3)*zoom) - moverY);
        }

        i = ImageUtils.loadBufferedImage(f.icono());
        g.drawImage(i,(int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2)*zoom) - moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom), this);

        // Without the arc notation a letter is printed at the center instead: s for clase 0 or 1,
        // d otherwise.
        if (!VPrincipal.Notacion_2.generalizacionDisjuntaArco) {
          g.setColor(Color.black);
          if (f.clase <= 1) g.drawString("s",(int)((f.x-3)*zoom) - moverX,(int)((f.y+2)*zoom) - moverY);
          else g.drawString("d",(int)((f.x-3)*zoom) - moverX,(int)((f.y+2)*zoom) - moverY);
        }
      }
      else if(f.tipo != Figura.AGREGACION){
        i = ImageUtils.loadBufferedImage(f.icono());
         g.drawImage(i, (int)((f.x-f.ancho/2)*zoom) - moverX, (int)((f.y-f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(f.alto*zoom), this);
        g.setColor(Color.black);
        // Fit test: a character counts as 2/3 of tamagnoLetra wide and zoom cancels out. With
        // tamagnoLetra 12, a figure 100 wide holds 12.5 characters, so a 15-character name sets
        // ancho to 15*12*2/3 = 120.
        if (f.nombre.length() > f.ancho*zoom/(2*tamagnoLetra*zoom/3)){
          f.ancho = (f.nombre.length()*tamagnoLetra*2/3);
        }
          // The name is centred assuming 3.5 units per character; key names get a solid underline
          // and alternative ones a dashed underline.
          if(f.esClave) g.drawString(subrayar(f.nombre).getIterator(),(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
          else if(f.esAlternativa()) g.drawString(subrayarAlter(f.nombre,zoom).getIterator(),(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
          else g.drawString(f.nombre,(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);


        // Exclusion arc: each exclusion connector's direction is the angle from the figure center
        // to its first waypoint, or to the other figure's center when it has none. The arc covers
        // all those directions with 20 degrees to spare on each side.
        if (f.hayExclusion()) {
          Vector angulos = new Vector();
          int angulo = 0;
          int aMin = 360;
          int aMax = 0;
          int iniArc = 0;
          int graArc = 0;
          for (int k=0 ; k < f.numExclusiones() ; ++k) {
            Conector cAux = f.verConectorExclusion(k);
            Figura fAux = (Figura)Figura.VerFiguraId(f.identificador() == cAux.origen ? cAux.destino : cAux.origen);

            Punto p;
            if (cAux.numeroDePuntos() > 0) p = cAux.VerPunto(0);
            else p = new Punto(fAux.x,fAux.y);

            angulo = calcularAngulo(f.x,f.y,p.x,p.y);
            if (angulo < aMin) aMin = angulo;
            if (aMax < angulo) aMax = angulo;
            angulos.add(angulo);
          }
          Collections.sort(angulos);
          // With two directions the arc takes the short way round: for 10 and 350 degrees the
          // direct span 340 exceeds 360-350+10 = 20, so the arc starts at 330 and sweeps 60,
          // through 0.
          if (f.numExclusiones() == 2) {
            if (aMax - aMin > 360 - aMax + aMin) {
              iniArc = aMax-20;
              graArc = 360 - aMax + aMin + 40;
            }
            else {
              iniArc = aMin-20;
              graArc = aMax-aMin+40;
            }
          }
          else {
            // With more directions, each gap between sorted neighbours is tried as the uncovered
            // part, and the arc starts at the upper neighbour and wraps to the lower one. For 10,
            // 20 and 200 the plain span is 190, while the 20-to-200 gap gives 360-200+20 = 180, so
            // the arc starts at 180 and sweeps 220.
            int menorGrado = aMax - aMin;
            iniArc = aMin-20;
            graArc = aMax-aMin+40;
            for (int k=1 ; k < angulos.size() ; ++k) {
              int angAux1 = (int)angulos.elementAt(k);
              int angAux2 = (int)angulos.elementAt(k-1);

              if (menorGrado > 360 - angAux1 + angAux2) {
                menorGrado = 360 - angAux1 + angAux2;
                iniArc = angAux1 - 20;
                graArc = menorGrado + 40;
              }
            }
          }

          g.setColor(Color.black);
          g.drawArc((int)((f.x-40-f.ancho/2)*zoom) - moverX,(int)((f.y-40-f.alto/2)*zoom) - moverY, (int)((f.ancho+80)*zoom), (int)((f.alto+80)*zoom), iniArc, graArc);
        }
      }
      if(seleccionado == j && prueba == null && seleccionadoEsFigura){
        g.setColor(Color.red);
        g.drawRect((int)((f.x-3-f.ancho/2)*zoom) - moverX,(int)((f.y-3-f.alto/2)*zoom) - moverY,(int)((f.ancho+5)*zoom),(int)((f.alto+5)*zoom));
      }
    }

    // Every multi-selected figure gets the same red outline as a single selection.
    g.setColor(Color.red);
    for(int k=0; k<seleccionados.size(); k++){
      Figura f = (Figura)seleccionados.elementAt(k);
      g.drawRect((int)((f.x-3-f.ancho/2)*zoom) - moverX,(int)((f.y-3-f.alto/2)*zoom) - moverY,(int)((f.ancho+5)*zoom),(int)((f.alto+5)*zoom));
    }
  }

  /**
   * Direction from (xO,yO) to (pxO,pyO) in whole degrees, counterclockwise from the positive x
   * axis within 0..359, the convention drawArc uses. Screen y grows downward, so the opposite side
   * is yO-pyO. The axis-aligned cases come first and avoid a division by zero.
   */
  private int calcularAngulo(int xO, int yO, int pxO, int pyO) {
    int angulo = 0;
    if (xO == pxO) {
      if (yO > pyO) angulo = 90;
      else angulo = 270;
    }
    else if (yO == pyO) {
      if (xO > pxO) angulo = 180;
      else angulo = 0;
    }
    else {
      double catetoCon = pxO-xO;
      double catetoOp = yO-pyO;
      angulo = (int)(Math.atan(catetoOp/catetoCon)*180/Math.PI);
      // atan only returns -90..90, so the quadrant comes from the signs: from (0,0) to (-10,-10)
      // atan gives -45 and adding 180 yields 135; to (10,10) it gives -45 and the next branch adds
      // 360 for 315.
      if (xO > pxO && yO > pyO || xO > pxO && yO < pyO) angulo = 180+angulo;
      else if (xO < pxO && yO < pyO) angulo = 360+angulo;
    }
    return angulo;
  }

  /**
   * Stores the tool in cursorTipo before building its cursor, so the tool stays active even if the
   * image fails. The four image tools load a gif from GUIBoton.CARPETA_ICONOS with the hotspot at
   * (16,16), except EXCLUSIVA whose hotspot is the top-left corner; a failure is shown in a dialog
   * rather than thrown.
   */
  public void cursor(int cursor){
    cursorTipo = cursor;
    if(cursor == CLAVE){
      try {
        Image imagen = new javax.swing.ImageIcon(GUIBoton.CARPETA_ICONOS+"clave.gif").getImage();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Cursor micursor = tk.createCustomCursor(imagen, new Point (16, 16), null);
        setCursor(micursor);
      }catch (Exception e){
        JOptionPane.showMessageDialog(null, e,Messages.get("dibujo.btn.depura"),javax.swing.JOptionPane.PLAIN_MESSAGE);
      }
    }
    else if(cursor == MANO2){
      try{
        Image imagen = new javax.swing.ImageIcon(GUIBoton.CARPETA_ICONOS+"cursorMano.gif").getImage();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Cursor micursor = tk.createCustomCursor(imagen, new Point (16, 16), null);
        setCursor(micursor);
      }
      catch (Exception e){
        JOptionPane.showMessageDialog(null, e,Messages.get("dibujo.btn.depura"),javax.swing.JOptionPane.PLAIN_MESSAGE);
      }
    }
    else if(cursor == AGREGACION){
      try{
        Image imagen = new javax.swing.ImageIcon(GUIBoton.CARPETA_ICONOS+"agregacion.gif").getImage();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Cursor micursor = tk.createCustomCursor(imagen, new Point (16, 16), null);
        setCursor(micursor);
      }
      catch (Exception e){
        JOptionPane.showMessageDialog(null, e,Messages.get("dibujo.btn.depura"),javax.swing.JOptionPane.PLAIN_MESSAGE);
      }
    }
    else if(cursor == EXCLUSIVA){
      try{
        Image imagen = new javax.swing.ImageIcon(GUIBoton.CARPETA_ICONOS+"flechaExclusiva.gif").getImage();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Cursor micursor = tk.createCustomCursor(imagen, new Point (0, 0), null);
        setCursor(micursor);
      }
      catch (Exception e){
        JOptionPane.showMessageDialog(null, e,Messages.get("dibujo.btn.depura"),javax.swing.JOptionPane.PLAIN_MESSAGE);
      }
    }
    else setCursor(Cursor.getPredefinedCursor(cursorTipo));
  }

  /**
   * Returns the text with the scaled Courier font and a one-pixel solid underline, marking key
   * names; it scales by the panel's current zoom.
   */
  private AttributedString subrayar(String s) {
    Font f = new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom));
    AttributedString as = new AttributedString(s);
    as.addAttribute(TextAttribute.FONT, f);
    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    return as;
  }

  private AttributedString subrayarAlter(String s) {
    Font f = new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom));
    AttributedString as = new AttributedString(s);
    as.addAttribute(TextAttribute.FONT, f);
    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DASHED);
    return as;
  }

  /**
   * Same solid underline as subrayar, but scaled by the given zoom, so guardarImagen can render at
   * 1 whatever the screen zoom is.
   */
  private AttributedString subrayar(String s,double zoom) {
    Font f = new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom));
    AttributedString as = new AttributedString(s);
    as.addAttribute(TextAttribute.FONT, f);
    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    return as;
  }

  /**
   * Dashed-underline variant, used for names where esAlternativa() holds.
   */
  private AttributedString subrayarAlter(String s,double zoom) {
    Font f = new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom));
    AttributedString as = new AttributedString(s);
    as.addAttribute(TextAttribute.FONT, f);
    as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DASHED);
    return as;
  }

  /**
   * Selects every figure and every connector; fresh vectors replace the previous selection.
   */
  public void seleccionarTodo(){
    seleccionados = new Vector();
    seleccionadosC = new Vector();
    for(int i=0; i<Figura.numeroDeFiguras(); i++) seleccionados.add(Figura.VerFigura(i));
    for(int i=0; i<Conector.numeroDeConectores(); i++) seleccionadosC.add(Conector.VerConector(i));
    repaint();
  }

  /**
   * Returns the points in reverse order in a new Vector; the Punto objects are shared, not copied.
   * Used when a connector is stored in the opposite direction to how it was drawn, so its
   * waypoints still run from the stored origin.
   */
  private Vector voltearPuntos(Vector v){
    Vector v2 = new Vector();
    for(int i=v.size()-1; i>=0; i--){
      Punto p = (Punto)v.elementAt(i);
      v2.add(p);
    }
    return v2;
  }

  /**
   * Deletes according to the selection: a multi-selection wins; otherwise the single selected
   * figure or connector is removed, or only the selected label is cleared. When no figures remain,
   * the transform action is disabled.
   */
  public void borrarAlgo(){
    // Called before the model changes, as on every editing path of this class.
    Figura.Clonar();

    if(!seleccionados.isEmpty()){
      int numSel = seleccionados.size();
      Figura f = null;
      for (int i=0;i<numSel;i++){
        f = (Figura)seleccionados.elementAt(i);
        // Deleting a figure may already have removed others of the selection (an aggregation
        // with its relationship), which are skipped.
        if(Figura.VerFiguraId(f.identificador()) != null) Figura.BorraFiguraId(f.identificador());
      }
      cambios = true;
      seleccionados = new Vector();
    }
    else if(seleccionado != -1 && prueba == null){
      if(seleccionadoEsFigura){
        Figura.BorraFiguraId(((Figura)Figura.VerFigura(seleccionado)).identificador());
        seleccionado = -1;
        cambios = true;
      }
      else {
        Conector c = (Conector)Conector.VerConector(seleccionado);
        if(seleccionadoEsCardinalidad) {
          // Cardinalities go back to the single-space placeholder rather than empty, so paint
          // keeps showing an empty box that can be filled later.
          c.cardinalidadMinima = " ";
          c.cardinalidadMaxima = " ";
          c.cardinalidad = " ";
          cambios = true;
        }
        else if(seleccionadoEsRol){
          c.rol = "";
          cambios = true;
        }
        else{
          Conector.BorraConector(seleccionado);
          seleccionado = -1;
          cambios = true;
        }
      }
    }

    if(Figura.numeroDeFiguras()==0) VPrincipal.habilitarTransformar(false);
  }

  /**
   * Copies the multi-selection as new figures holding tipo, position and name, or the single
   * selected figure as tipo and name only; each case empties the other slot so pegarFigura knows
   * which to use. The stagger counter restarts at 0.
   */
  public void copiarFigura(){
    if(!seleccionados.isEmpty()){
      int numSel = seleccionados.size();
      Figura c = null;
      copias = new Vector();
      for (int i=0;i<numSel;i++){
        Figura f = (Figura)seleccionados.elementAt(i);
        c = new Figura(f.tipo,f.x,f.y,f.nombre);
        copias.add(c);
        numeroDeCopia = 0;
      }
      copia = null;
    }
    else if(seleccionado != -1 && prueba == null && seleccionadoEsFigura){
      Figura f = (Figura)Figura.VerFigura(seleccionado);
      copias = new Vector();
      copia = new Figura(f.tipo);
      copia.nombre = f.nombre;
      numeroDeCopia = 0;
    }
  }

  /**
   * Pastes around the center of the visible area in model units, 15 units further on per paste:
   * with width 800, zoom 1, movidoX 0 and two earlier pastes, x = 0 + 400 + 30 = 430. Names get a
   * localised copy prefix with the paste number, and tipo 8 copies stay unnamed.
   */
  public void pegarFigura() {
    Figura.Clonar();
    Dimension d = getSize();
    int x = movidoX + (int)(d.width/(2.0*zoom)) + numeroDeCopia*15;
    int y = movidoY + (int)(d.height/(2.0*zoom)) + numeroDeCopia*15;
    String nom;
    if (!copias.isEmpty()) {
      int numSel = seleccionados.size();
      Figura referencia = (Figura)copias.elementAt(0);
      nom = Messages.get("dibujo.lbl.copia_de_1") + (numeroDeCopia+1) + Messages.get("dibujo.lbl.copia_de_2") + referencia.nombre;
      if (referencia.tipo == Figura.GENERALIZACION) nom = "";
      Figura fAux = new Figura(referencia.tipo, x, y, nom);
      if (Figura.AgnadeFigura(fAux)) seleccionados.add(fAux);

      // Later copies keep their offset from the first copy, preserving the group's layout.
      for (int i=1;i<copias.size();i++){
        Figura copia = (Figura)copias.elementAt(i);
        nom = Messages.get("dibujo.lbl.copia_de_1") + (numeroDeCopia+1) + Messages.get("dibujo.lbl.copia_de_2") + copia.nombre;
        if (copia.tipo == Figura.GENERALIZACION) nom = "";
        fAux = new Figura(copia.tipo, x+copia.x-referencia.x, y+copia.y-referencia.y, nom);
        if (Figura.AgnadeFigura(fAux)) seleccionados.add(fAux);
      }

      // The earlier selection sits at the front of seleccionados and the new figures were
      // appended, so removing the first numSel entries leaves the pasted figures selected.
      for (int i=0;i<numSel;i++) seleccionados.remove(0);

      cambios = true;
      numeroDeCopia++;
    } else if(copia != null) {
      nom = Messages.get("dibujo.lbl.copia_de_1") + " " + (numeroDeCopia+1) + " " + Messages.get("dibujo.lbl.copia_de_2") + " " + copia.nombre;
      if (copia.tipo == Figura.GENERALIZACION) nom = "";
      Figura f1 = new Figura(copia.tipo, x, y, nom);
      Figura.AgnadeFigura(f1);

      cambios = true;
      numeroDeCopia++;
    }
    if(Figura.numeroDeFiguras()>0) VPrincipal.habilitarTransformar(true);
  }

  /**
   * Runs after pressed and released. Clears any multi-selection, then acts on the single
   * selection: a right click on the selected connector's line opens a menu whose item edits the
   * role, a right click elsewhere drops a connector selection, and a second plain click on the
   * same item opens its editor.
   */
  public void mouseClicked(MouseEvent e){
    requestFocus();
    e.consume();
    int x = e.getX();
    int y = e.getY();
    GUIBarrasHerramientas.TBDiagrama.pulsadoER = "";
    seleccionados = new Vector();
    seleccionadosC = new Vector();

    if(prueba == null && seleccionado != -1){
      if(e.isMetaDown()) {
        if(!(seleccionadoEsFigura)) {
          Conector c = (Conector)Conector.VerConector(seleccionado);
          if(c.PuntoPerteneceConector(x, y)) {
            popup = new JPopupMenu();
            JMenuItem item;
            popup.add(item = new JMenuItem(Messages.get("dibujo.popup.modificar_rol")));
            item.setHorizontalTextPosition(JMenuItem.RIGHT);
            item.addActionListener(modificarRol(c));
            popup.show(e.getComponent(), x, y);
          }
          else seleccionado = -1;
        }
      }
      else if(!(e.isAltDown())) {
        if(seleccionadoEsFigura){
          Figura f = (Figura)Figura.VerFigura(seleccionado);
          if(f.estaSeleccionada(x, y)) {
            // The first click only arms dobleClick; the second, with no motion in between, opens
            // VAgregacion for a tipo 9 figure and VConfigFigura otherwise.
            if(dobleClick) {
              if (f.tipo==Figura.AGREGACION) new VAgregacion(null, f);
              else new VConfigFigura(null,f);
              dobleClick = false;
            }
            else dobleClick = true;
          }
        }
        else if(seleccionadoEsCardinalidad){
          Conector c = (Conector)Conector.VerConector(seleccionado);
          if(c.PuntoSegnalaCardinalidad(false, x, y)){
            if(dobleClick){
              // After the dialog, a non-null prueba carries the result, with the minimum in nombre
              // and the maximum in aux, and is cleared once applied.
              new VCardinalidades(null,
                (((Figura)Figura.VerFiguraId(c.origen)).nombre),
                (((Figura)Figura.VerFiguraId(c.destino)).nombre),
                c.cardinalidadMinima,
                c.cardinalidadMaxima,
                c.cardinalidad,
                false);
              if(prueba != null){
                Figura.Clonar();
                c.cardinalidadMinima=prueba.nombre;
                c.cardinalidadMaxima=prueba.aux;
                // cardinalidad follows from the maximum: 1 stays 1, anything else is N, or M when
                // another connector of the destination figure from a different origin already
                // reads N.
                if(c.cardinalidadMaxima.equals("1")) c.cardinalidad="1";
                else{
                  c.cardinalidad = "N";
                  Figura relacion = (Figura)Figura.VerFiguraId(c.destino);
                  for(int i=0; i<relacion.numeroDeConectores(); i++){
                    Conector conec = (Conector)relacion.VerConector(i);
                    if(conec.origen != c.origen){
                      if(conec.cardinalidad.equals("N"))c.cardinalidad = "M";
                    }
                  }
                }
                repaint();
                cambios = true;
                prueba = null;
              }
              dobleClick = false;
            }
            else dobleClick = true;
          }
          else if(c.PuntoSegnalaCardinalidad(true, x, y)){
            if(dobleClick){
              new VCardinalidades(null,
                (((Figura)Figura.VerFiguraId(c.origen)).nombre),
                (((Figura)Figura.VerFiguraId(c.destino)).nombre),
                c.cardinalidadMinima,
                c.cardinalidadMaxima,
                c.cardinalidad,
                true);
              if(prueba != null){
                Figura.Clonar();
                c.cardinalidad=prueba.aux;

                if(c.cardinalidadMinima.equals(" ")) c.cardinalidadMinima = "0";
                if(c.cardinalidad.equals("1")) c.cardinalidadMaxima = "1";
                else if(c.cardinalidadMaxima.equals("1") || c.cardinalidadMaxima.equals("0") || c.cardinalidadMaxima.equals(" ")) c.cardinalidadMaxima = "N";
                repaint();
                cambios = true;
                prueba = null;
              }
              dobleClick = false;
            }
            else dobleClick = true;
          }
        }
        else if(seleccionadoEsRol){
          Conector c = (Conector)Conector.VerConector(seleccionado);
          if(c.PuntoSegnalaRol(x, y)){
            if(dobleClick){
              // A cancelled dialog returns null and keeps the old role, though cambios is still
              // set.
              Object[] message = {Messages.get("dibujo.msg.introduzca_rol") + c.rol};
              String s = JOptionPane.showInputDialog(null, message);
              if(s != null) {
                Figura.Clonar();
                c.rol = s;
              }
              cambios = true;
              dobleClick = false;
            }
            else dobleClick = true;
          }
        }
      }
    }

    // A right click with nothing selected offers a new sheet through GUIPaneles.tabsER.
    if(seleccionado == -1 && e.isMetaDown() && prueba == null) {
      popup = new JPopupMenu();
      JMenuItem itemNuevaHoja;
      popup.add(itemNuevaHoja = new JMenuItem(Messages.get("dibujo.popup.anyadir_hoja")));
      itemNuevaHoja.setHorizontalTextPosition(JMenuItem.RIGHT);
      itemNuevaHoja.addActionListener(new ActionListener(){
        public void actionPerformed( ActionEvent ev) {
          GUIPaneles.tabsER.nuevaHoja();
        }
      });
      popup.show(e.getComponent(), x, y);
    }

    repaint();
    if(Figura.numeroDeFiguras() > 0) VPrincipal.habilitarTransformar(true);
  }

  /**
   * Keeps the tool preview under the pointer, rounded to the nearest grid point: with pasoMinimo
   * 10, x 37 gives (37+5)/10*10 = 40 and x 34 gives 30. It repaints only when the grid cell
   * changes and something is drawn: figure tools below 6, tipo 8, or a connector whose origin is
   * chosen.
   */
  public void mouseMoved(MouseEvent e) {
    e.consume();
    requestFocus();
    GUIBarrasHerramientas.TBDiagrama.pulsadoER = "";
    dobleClick = false;
    // Puts back the cursor for cursorTipo when the panel shows a different one.
    if (Cursor.getPredefinedCursor(cursorTipo) != this.getCursor())
      cursor(cursorTipo);

    if(prueba != null){
      int x = e.getX();
      int y = e.getY();
      int pasoMinimo = VPrincipal.Preferencias.pasoMinimo;
      if((x+pasoMinimo/2)/pasoMinimo != (prueba.x+pasoMinimo/2)/pasoMinimo || (y+pasoMinimo/2)/pasoMinimo != (prueba.y+pasoMinimo/2)/pasoMinimo){
        prueba.x = ((x+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
        prueba.y = ((y+pasoMinimo/2)/pasoMinimo)*pasoMinimo;

        if((prueba.tipo < 6) || (prueba.tipo == Figura.GENERALIZACION) || (seleccionado != -1)){
          repaint();
        }
      }
    }
  }

  /**
   * Ends whatever the press and drag started: clears the move anchor, restores the arrow after a
   * move, completes a rubber-band selection and updates the toolbar after a pan.
   */
  public void mouseReleased(MouseEvent e){
    GUIBarrasHerramientas.TBDiagrama.pulsadoER = "";
    e.consume();
    posAntX = -1;
    posAntY = -1;
    int moverX = (int)(movidoX * zoom);
    int moverY = (int)(movidoY * zoom);
    requestFocus();

    if(cursorTipo == MOVER) cursor(FLECHA);

    if(seleccionando) {
      seleccionados = new Vector();
      seleccionadosC = new Vector();

      int ox; int dx;
      if(seleccionandoXo < seleccionandoXd) {
        ox = seleccionandoXo; dx = seleccionandoXd;
      }
      else {
        ox = seleccionandoXd; dx = seleccionandoXo;
      }
      int oy; int dy;
      if(seleccionandoYo < seleccionandoYd) {
        oy = seleccionandoYo; dy = seleccionandoYd;
      }
      else {
        oy = seleccionandoYd; dy = seleccionandoYo;
      }

      // A figure is caught when its center, not its whole box, lies in the band, after converting
      // the screen rectangle to model units as (screen + scroll pixels) / zoom.
      for(int i=0; i<Figura.numeroDeFiguras(); i++){
        Figura f = (Figura)Figura.VerFigura(i);
        if(f.x >= (ox+moverX)/zoom && f.x <= (dx+moverX)/zoom && f.y >= (oy+moverY)/zoom && f.y <= (dy+moverY)/zoom ){
          seleccionados.add(f);
        }
      }
      // Only connectors with both ends caught join seleccionadosC, so a group move drags their
      // waypoints while connectors to outside figures keep theirs.
      for(int i=0; i<Conector.numeroDeConectores(); i++){
        Conector c = (Conector)Conector.VerConector(i);
        boolean estan = false;
        for(int j=0; j<seleccionados.size(); j++){
          Figura f = (Figura)seleccionados.elementAt(j);
          if (f.identificador() == c.origen) estan = true;
        }
        if(estan) {
          estan = false;
          for(int j=0; j<seleccionados.size(); j++){
            Figura f = (Figura)seleccionados.elementAt(j);
            if (f.identificador() == c.destino) estan = true;
          }
          if(estan) seleccionadosC.add(c);
        }
      }
    }

    if (moviendo) GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    moviendo = false;
    seleccionando = false;
    repaint();
  }

  /**
   * x and y are the pointer in model units. Depending on the state left by mousePressed it pans,
   * moves the multi-selection, starts or stretches a rubber band, moves one figure or drags a
   * cardinality label; the first drag event of a move only sets the anchor.
   */
  public void mouseDragged(MouseEvent e){
		e.consume();
    GUIBarrasHerramientas.TBDiagrama.pulsadoER = "";
    dobleClick = false;
    int x = (int)((e.getX())/zoom) + movidoX;
    int y = (int)((e.getY())/zoom) + movidoY;
    int pasoMinimo = VPrincipal.Preferencias.pasoMinimo;

    // Pan: the offset moves opposite to the pointer, scaled to model units; at zoom 1, starting at
    // movidoX 0 and dragging from x 100 to 60 gives movidoX 0 - 60 + 100 = 40.
    if (moviendo) {
      movidoX = movidoXinicial+(int)((moviendoX-e.getX())/zoom);
      movidoY = movidoYinicial+(int)((moviendoY-e.getY())/zoom);
      clampScroll();
      notifyScrollChanged();
      repaint();
    }
    int ox; int dx;
    if(seleccionandoXo < seleccionandoXd) {ox=seleccionandoXo; dx=seleccionandoXd;}
    else{ox=seleccionandoXd; dx=seleccionandoXo;}
    int oy; int dy;
    if(seleccionandoYo < seleccionandoYd) {oy=seleccionandoYo; dy=seleccionandoYd;}
    else {oy=seleccionandoYd; dy=seleccionandoYo;}

    // Group move in whole grid steps: the shift is the difference between the anchor's grid cell
    // and the pointer's, both rounded down. With pasoMinimo 10 and anchor 40, pointer 47 moves
    // nothing and 52 moves every selected figure and waypoint by 10.
    if(prueba == null && !seleccionados.isEmpty()){
      if(posAntX!=-1 && posAntY!=-1) {
        if((posAntX/pasoMinimo)*pasoMinimo != (x/pasoMinimo)*pasoMinimo || (posAntY/pasoMinimo)*pasoMinimo != (y/pasoMinimo)*pasoMinimo){
          for(int i=0; i<seleccionados.size(); i++){
            Figura f = (Figura)seleccionados.elementAt(i);
            f.x = f.x+(x/pasoMinimo)*pasoMinimo-(posAntX/pasoMinimo)*pasoMinimo;
            f.y = f.y+(y/pasoMinimo)*pasoMinimo-(posAntY/pasoMinimo)*pasoMinimo;
            // Labels and optional rings attached to the figure follow it; tipo 2, 3 and 8 skip the
            // cardinality update.
            if((f.tipo != Figura.ATRIBUTO) && (f.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (f.tipo != Figura.GENERALIZACION)) f.MoverCardinalidades();
            f.MoverCirculosOpcionales();
          }
          for(int i=0; i<seleccionadosC.size(); i++){
            Conector c = (Conector)seleccionadosC.elementAt(i);
            for(int j=0; j<c.puntosIntermedios.size(); j++){
              Punto p = (Punto)c.puntosIntermedios.elementAt(j);
              p.x = p.x+(x/pasoMinimo)*pasoMinimo-(posAntX/pasoMinimo)*pasoMinimo;
              p.y = p.y+(y/pasoMinimo)*pasoMinimo-(posAntY/pasoMinimo)*pasoMinimo;
            }
          }
          posAntX = (x/pasoMinimo)*pasoMinimo;
          posAntY = (y/pasoMinimo)*pasoMinimo;
          cambios = true;
          repaint();
        }
      }
      else {
        // First drag event after the press: if it starts inside any selected figure's box a move
        // begins, otherwise the selection is dropped and a rubber band starts at the pointer.
        boolean iniciamos = false;
        for(int j=0; j<seleccionados.size(); j++){
          Figura figura = (Figura)seleccionados.elementAt(j);
          if( (x >= figura.x - figura.ancho/2 && x <= figura.x + figura.ancho/2) && (y >= figura.y - figura.alto/2 && y <= figura.y + figura.alto/2) ) iniciamos = true;
        }
        if(iniciamos){
          cursor(MOVER);
          posAntX = ((x+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
          posAntY = ((y+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
        }
        else {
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
    else if(seleccionando){
      seleccionandoXd = e.getX();
      seleccionandoYd = e.getY();
      repaint();
      seleccionado = -1;
    }
    else if(posAntX != -1 && posAntY != -1 && prueba == null && seleccionados.isEmpty()){
      if(seleccionado != -1){
        if(seleccionadoEsFigura){
          Figura figura = (Figura)Figura.VerFigura(seleccionado);

          // The figure's center jumps to the nearest grid point, and only when that point changes.
          if( ((posAntX+pasoMinimo/2)/pasoMinimo) != ((x+pasoMinimo/2)/pasoMinimo) || ((posAntY+pasoMinimo/2)/pasoMinimo) != ((y+pasoMinimo/2)/pasoMinimo)){
            figura.x = ((x+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
            figura.y = ((y+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
            posAntX = ((x+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
            posAntY = ((y+pasoMinimo/2)/pasoMinimo)*pasoMinimo;

            if((figura.tipo != Figura.ATRIBUTO) && (figura.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (figura.tipo != Figura.GENERALIZACION)) figura.MoverCardinalidades();
            figura.MoverCirculosOpcionales();
            repaint();
            cambios = true;
          }
        }
        else if(seleccionadoEsCardinalidad){
          Conector conector = (Conector)Conector.VerConector(seleccionado);
          // The label is centred on the pointer: the cardinalidad box is 16x15, the pair about
          // three characters wide and one font high. PosCorrecta can refuse the spot, leaving the
          // label where it was.
          if(cardinalidadRazon){
            int ancho = 16;
            int alto = 15;

            if((posAntX!=x-ancho/2 || posAntY!=y+alto/2) && conector.PosCorrecta(x-ancho/2,y+alto/2)) {
              conector.posCardinalidad2X = x-ancho/2;
              conector.posCardinalidad2Y = y+alto/2;
              posAntX = x;
              posAntY = y;
              repaint();
              cambios = true;
            }
          }
          else {
            int ancho=(tamagnoLetra*3);
            int alto = (int)(tamagnoLetra*zoom);

            if((posAntX!=x-ancho/2 || posAntY!=y+alto/2) && conector.PosCorrecta(x-ancho/2,y+alto/2)) {
              conector.posCardinalidadX = x-ancho/2;
              conector.posCardinalidadY = y+alto/2;
              posAntX = x;
              posAntY = y;
              repaint();
              cambios = true;
            }
          }
        }
      }
    }
    else if(posAntX == -1 && posAntY == -1 && seleccionado != -1 && prueba == null){
      if(seleccionadoEsFigura){
        Figura figura = (Figura)Figura.VerFigura(seleccionado);
        if( (x >= figura.x - figura.ancho/2 && x <= figura.x + figura.ancho/2) && (y >= figura.y - figura.alto/2 && y <= figura.y + figura.alto/2) ){
          cursor(MOVER);
          posAntX = ((x+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
          posAntY = ((y+pasoMinimo/2)/pasoMinimo)*pasoMinimo;
        }
      }
      else {
        Conector conector = (Conector)Conector.VerConector(seleccionado);
        if(conector.PuntoSegnalaCardinalidad(false, e.getX(), e.getY())){
          cursor(MOVER);
          posAntX = x;
          posAntY = y;
          cardinalidadRazon = false;
        }
        else if(conector.PuntoSegnalaCardinalidad(true, e.getX(), e.getY())){
          cursor(MOVER);
          posAntX = x;
          posAntY = y;
          cardinalidadRazon = true;
        }
      }
    }

    // Every tipo 9 figure recomputes its size through AsignarTamagno after each drag event, so
    // those rectangles are updated while other figures move.
    for(int i=0; i<Figura.numeroDeFiguras(); i++){
      Figura ag = (Figura)Figura.VerFigura(i);
      if(ag.tipo == Figura.AGREGACION) ag.AsignarTamagno();
    }
  }

  /**
   * Picks the mode for the following drag and release from the active tool: pan, aggregation,
   * exclusive pick, connector drawing, figure placement, or, with no tool, hit-testing and
   * selection.
   */
  public void mousePressed(MouseEvent e){
    GUIBarrasHerramientas.TBDiagrama.pulsadoER = "";
    e.consume();
    int x = e.getX();
    int y = e.getY();
    int moverX = (int)(movidoX * zoom);
    int moverY = (int)(movidoY * zoom);
    // Any earlier rubber band ends here; the selection branch may start a new one.
    seleccionando = false;

    // Boton central: arrastre del lienzo sin repintar
    if(e.getButton() == 2) {
      moviendo = true;
      moviendoX = e.getX();
      moviendoY = e.getY();
      movidoXinicial = movidoX;
      movidoYinicial = movidoY;
      return;
    }
    else if(cursorTipo == MANO2) {
      moviendo = true;
      moviendoX = e.getX();
      moviendoY = e.getY();
      movidoXinicial = movidoX;
      movidoYinicial = movidoY;
    }
    else if(cursorTipo == AGREGACION){
      seleccionado = -1;
      for(int j=0; j<Figura.numeroDeFiguras() && seleccionado == -1; j++){
        Figura f = (Figura)Figura.VerFigura(j);
        if( (x+moverX)/zoom >= f.x-f.ancho/2 && (x+moverX)/zoom <= f.x+f.ancho/2 && (y+moverY)/zoom >= f.y-f.alto/2 && (y+moverY)/zoom <= f.y+f.alto/2 ){
          seleccionado = j;
        }
      }
      if(seleccionado != -1){
        Figura agrega = (Figura)Figura.VerFigura(seleccionado);
        if(agrega.tipo == Figura.RELACION_DEBIL || agrega.tipo == Figura.RELACION_FUERTE) {
          Figura agregac = new Figura(9,0,0);
          agregac.dependencia = agrega.identificador();
          agregac.AsignarTamagno();
          agregac.nombre= Messages.get("dibujo.lbl.agregacion")+ agrega. nombre;
          Figura.AgnadeFigura(agregac);
					cursor(FLECHA);
        }
      }
      seleccionado = -1;
    }
    else if(cursorTipo == EXCLUSIVA){
      int j = Conector.numeroDeConectores();
      boolean cRepetido = false;
      boolean parar = false;
      while(j>0 && parar == false) {
        j--;
        Conector c = (Conector)Conector.VerConector(j);
        if(c.PuntoPerteneceConector(x, y)) {
          parar = true;
          // The first pick must run from a tipo 0 or 1 figure to a tipo 4 or 5 one; its origin
          // becomes the shared entity.
          if (entidadExclusiva == -1)
          {
            Figura figOrigen = (Figura)Figura.VerFiguraId(c.origen);
            Figura figDestino = (Figura)Figura.VerFiguraId(c.destino);
            if( (figOrigen.tipo == Figura.ENTIDAD_FUERTE || figOrigen.tipo == Figura.ENTIDAD_DEBIL) && (figDestino.tipo == Figura.RELACION_DEBIL || figDestino.tipo == Figura.RELACION_FUERTE)){
              entidadExclusiva = c.origen;
              vConectoresExclusivos = new Vector();
              vConectoresExclusivos.add(Integer.valueOf(c.identificador));
            }
            else JOptionPane.showMessageDialog(null, Messages.get("dibujo.error.exc_elementos1")+Messages.get("dibujo.error.exc_elementos2")+Messages.get("dibujo.error.exc_elementos3"));
          }
          else {
            // Later picks must share that origin. Picking a listed connector again removes it, and
            // emptying the list forgets the entity; a new pick must end on tipo 4 or 5.
            if (entidadExclusiva == c.origen) {
              for (int i = vConectoresExclusivos.size()-1; i>=0; i--) {
                int index = ((Integer)vConectoresExclusivos.elementAt(i));
                Conector cAux = (Conector)Conector.VerConectorId(index);

                if (cAux.identificador() == c.identificador()) {
                  cRepetido = true;
                  vConectoresExclusivos.remove(i);
                  if (vConectoresExclusivos.size()==0) entidadExclusiva = -1;
                }
              }
              if (!cRepetido) {
                Figura figDestino = (Figura)Figura.VerFiguraId(c.destino);
                if (figDestino.tipo == Figura.RELACION_DEBIL || figDestino.tipo == Figura.RELACION_FUERTE) vConectoresExclusivos.add(Integer.valueOf(c.identificador));
                else JOptionPane.showMessageDialog(null, Messages.get("dibujo.error.exc_invalida"));
              }
            }
            else JOptionPane.showMessageDialog(null, Messages.get("dibujo.error.exc_distintas1")+Messages.get("dibujo.error.exc_distintas2"));
          }
        }
      }
    }
    else {
      if(prueba != null){
        // Connector tools, tipo 6 and 7, where 7 makes optional links: the first press picks the
        // origin figure and clears the waypoints, the second picks the destination.
        if(prueba.tipo >= 6 && prueba.tipo != Figura.GENERALIZACION){
          if(seleccionado == -1){
            for(int j=0; j<Figura.numeroDeFiguras() && seleccionado == -1; j++){
              Figura f = (Figura)Figura.VerFigura(j);
              if( (x+moverX)/zoom >= f.x-f.ancho/2 && (x+moverX)/zoom <= f.x+f.ancho/2 && (y+moverY)/zoom >= f.y-f.alto/2 && (y+moverY)/zoom <= f.y+f.alto/2 ){
                seleccionado = j;
              }
            }
            puntosIntermedios = new Vector();
          }
          else{
            int origen = seleccionado;
            int j = 0;
            boolean opcional = (prueba.tipo == Figura.CONECTOR_OPCIONAL);
            seleccionado = -1;
            for(; j<Figura.numeroDeFiguras() && seleccionado == -1; j++){
              Figura f = (Figura)Figura.VerFigura(j);
              if( (x+moverX)/zoom >= f.x-f.ancho/2 && (x+moverX)/zoom <= f.x+f.ancho/2 && (y+moverY)/zoom >= f.y-f.alto/2 && (y+moverY)/zoom <= f.y+f.alto/2 ){
                seleccionado = j;
              }
            }
            // No link is made when the press misses every figure or conectorRepetido reports a
            // link between the pair; the tool still finishes below.
            if(seleccionado != -1 && !Conector.conectorRepetido(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador())){
              int tipoOrigen = ((Figura)Figura.VerFigura(origen)).tipo;
              int tipoDestino = ((Figura)Figura.VerFigura(seleccionado)).tipo;
              Figura.Clonar();

              // The stored direction depends on the pair, not on drawing order: tipo 0 or 1 is the
              // origin toward 2, 3, 4, 5 and 8, and tipo 4 or 5 is the origin toward 2 or 3, so
              // tipo 2 and 3 always end up as destination. When the order flips, voltearPuntos
              // reverses the waypoints.
              if(tipoOrigen == 1 || tipoOrigen == 0){
                if(tipoDestino == 5 || tipoDestino == 4) {
                  // Links between tipo 0 or 1 and tipo 4 or 5 start with placeholder
                  // cardinalities, and tipo 9 figures depending on the tipo 4 or 5 end are
                  // resized.
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(),  puntosIntermedios," "," "," ",false);
									for(int k=0; k<Figura.numeroDeFiguras(); k++){
										Figura ff=(Figura)Figura.VerFigura(k);
										if(ff.tipo==Figura.AGREGACION && ff.dependencia == ((Figura)Figura.VerFigura(seleccionado)).identificador()) ff.AsignarTamagno();
									}
								}
                else if(tipoDestino==2 || tipoDestino==3) {
                  // Only links to tipo 2 or 3 take the optional flag from the tool.
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(),  puntosIntermedios,"","","",opcional);
                }
								else if(tipoDestino==8) {
									Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(),  puntosIntermedios,"","","",false);
								}
              }

              if(tipoOrigen == 5 || tipoOrigen == 4){
                 if(tipoDestino == 1 || tipoDestino == 0) {
                   Conector c = new Conector(((Figura)Figura.VerFigura(seleccionado)).identificador(), ((Figura)Figura.VerFigura(origen)).identificador(), voltearPuntos(puntosIntermedios),
                   													" "," "," ",false);
									 Conector.AgnadeConector(c);
									 for(int k=0; k<Figura.numeroDeFiguras(); k++){
										Figura ff=(Figura)Figura.VerFigura(k);
										if(ff.tipo==Figura.AGREGACION && ff.dependencia == ((Figura)Figura.VerFigura(origen)).identificador()) ff.AsignarTamagno();
									}
								 }
								 else if(tipoDestino==2 || tipoDestino==3) {
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(),  puntosIntermedios,"","","",opcional);
                } else if(tipoDestino==9) {
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(),  puntosIntermedios," "," "," ",false);
                }
              }

              if(tipoOrigen == 2 || tipoOrigen == 3){
                if(tipoDestino == 1 || tipoDestino == 0) {
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(seleccionado)).identificador(), ((Figura)Figura.VerFigura(origen)).identificador(), voltearPuntos(puntosIntermedios),"","","",opcional);
                }else if(tipoDestino==5 || tipoDestino==4) {
                  Conector.AgnadeConector(((Figura)Figura.VerFigura(seleccionado)).identificador(), ((Figura)Figura.VerFigura(origen)).identificador(), voltearPuntos(puntosIntermedios),"","","",opcional);
                }
              }

              if(tipoOrigen == 8){
                 if(tipoDestino == 1 || tipoDestino == 0){
                   Conector.AgnadeConector(((Figura)Figura.VerFigura(seleccionado)).identificador(), ((Figura)Figura.VerFigura(origen)).identificador(), voltearPuntos(puntosIntermedios),"","","",false);
                 }
              }

              if(tipoOrigen == 9){
                 if(tipoDestino == 5 || tipoDestino == 4){
									 Conector.AgnadeConector(((Figura)Figura.VerFigura(origen)).identificador(), ((Figura)Figura.VerFigura(seleccionado)).identificador(), puntosIntermedios," "," "," ",false);
         }
        }

          // After the second press the tool ends, or re-arms with a fresh figure when
          // figurasSeguidas is set.
          cambios =true;
          if(figurasSeguidas){
            prueba = new Figura(prueba.tipo);
            cursor(CRUZ);
          }
          else{
            prueba = null;
            cursor(FLECHA);
          }
          seleccionado = -1;
        }
        else if(seleccionado == -1){
          puntosIntermedios.add(new Punto(movidoX + (int)(prueba.x/zoom), movidoY + (int)(prueba.y/zoom)));
          seleccionado = origen;
        }
        else {
          Figura fOrigen = (Figura)Figura.VerFigura(origen);
          Figura fDestino = (Figura)Figura.VerFigura(seleccionado);
          if (fOrigen.tipo==Figura.ENTIDAD_FUERTE && fDestino.tipo==Figura.RELACION_FUERTE) {
            if (!Conector.conectorExiste(fOrigen.identificador(),fDestino.identificador())) {
              Figura.Clonar();
              Conector cAux = new Conector(fOrigen.identificador(),fDestino.identificador(),puntosIntermedios," "," "," ",false);
              Conector cAux2 = Conector.buscarConector(fDestino.identificador(),fOrigen.identificador());
              Conector.AgnadeConector(cAux);
              cAux.rol = Messages.get("dibujo.lbl.rol1");
              cAux2.rol = Messages.get("dibujo.lbl.rol2");

              if(figurasSeguidas){
                prueba = new Figura(prueba.tipo);
                cursor(CRUZ);
              }
              else{
                prueba = null;
                cursor(FLECHA);
              }
              seleccionado = -1;
              cambios = true;
            }
            else {
              if (!Conector.conectorExiste(fDestino.identificador(),fOrigen.identificador())) {
                Figura.Clonar();
                Conector cAux = new Conector(fDestino.identificador(),fOrigen.identificador(),voltearPuntos(puntosIntermedios)," "," "," ",false);
                Conector cAux2 = Conector.buscarConector(fOrigen.identificador(),fDestino.identificador());
                Conector.AgnadeConector(cAux);
                cAux.rol = Messages.get("dibujo.lbl.rol1");
                cAux2.rol = Messages.get("dibujo.lbl.rol2");

                if(figurasSeguidas){
                  prueba = new Figura(prueba.tipo);
                  cursor(CRUZ);
                }
                else{
                  prueba = null;
                  cursor(FLECHA);
                }
                seleccionado = -1;
                cambios = true;
              }
              else {
                prueba = null;
                cursor(FLECHA);
                seleccionado = -1;
              }
            }
          }
          else if(fOrigen.tipo == Figura.RELACION_FUERTE && fDestino.tipo==Figura.ENTIDAD_FUERTE) {
            if (!Conector.conectorExiste(fDestino.identificador(),fOrigen.identificador())) {
              Figura.Clonar();
              Conector cAux = new Conector(fDestino.identificador(),fOrigen.identificador(),voltearPuntos(puntosIntermedios)," "," "," ",false);
              Conector cAux2 = Conector.buscarConector(fOrigen.identificador(),fDestino.identificador());
              Conector.AgnadeConector(cAux);
              cAux.rol = Messages.get("dibujo.lbl.rol1");
              cAux2.rol = Messages.get("dibujo.lbl.rol2");

              if(figurasSeguidas){
                prueba = new Figura(prueba.tipo);
                cursor(CRUZ);
              }
              else{
                prueba = null;
                cursor(FLECHA);
              }
              seleccionado = -1;
              cambios = true;
            }
            else {
              if (!Conector.conectorExiste(fOrigen.identificador(),fDestino.identificador())) {
                Figura.Clonar();
                Conector cAux = new Conector(fOrigen.identificador(),fDestino.identificador(),puntosIntermedios," "," "," ",false);
                Conector cAux2 = Conector.buscarConector(fDestino.identificador(),fOrigen.identificador());
                Conector.AgnadeConector(cAux);
                cAux.rol = Messages.get("dibujo.lbl.rol1");
                if(cAux2!=null) cAux2.rol = Messages.get("dibujo.lbl.rol2");

                if(figurasSeguidas){
                  prueba = new Figura(prueba.tipo);
                  cursor(CRUZ);
                }
                else{
                  prueba = null;
                  cursor(FLECHA);
                }
                seleccionado = -1;
                cambios = true;
              }
              else {
                prueba = null;
                cursor(FLECHA);
                seleccionado = -1;
              }
            }
          }
          else {
            prueba = null;
            cursor(FLECHA);
            seleccionado = -1;
          }
        }
        }
      }
      else{
          // Figure tools: the figure is added at the pointer, converted from screen pixels to
          // model units.
          Figura.Clonar();
          Figura.AgnadeFigura(prueba.tipo, movidoX + (int)(prueba.x/zoom), movidoY + (int)(prueba.y/zoom));
          cambios =true;
          if(figurasSeguidas){
            prueba = new Figura(prueba.tipo);
            prueba.x = movidoX + (int)(prueba.x/zoom);
            prueba.y = movidoY + (int)(prueba.y/zoom);
          }
          else{
            prueba = null;
          }
        }
      }
      else{
        // Plain selection runs three hit-tests in priority order, each from last to first so the
        // topmost item wins: figures other than tipo 9, then connectors and their labels, then
        // tipo 9 rectangles, which therefore only catch presses that hit nothing inside them.
        seleccionado = -1;
        int j = Figura.numeroDeFiguras();
        while(j>0 && seleccionado == -1){
          j--;
          Figura f = (Figura)Figura.VerFigura(j);
          if(f.tipo != Figura.AGREGACION && ((x+moverX)/zoom >= f.x-f.ancho/2 && (x+moverX)/zoom <= f.x+f.ancho/2 && (y+moverY)/zoom >= f.y-f.alto/2 && (y+moverY)/zoom <= f.y+f.alto/2)){
            // TEXTO opens the editor instead of selecting. CLAVE toggles the key mark of a tipo 2
            // figure with exactly one connector, coming from a tipo 0 or 1 figure; marking a key
            // also removes its candidate status.
            if(cursorTipo == TEXTO) new VConfigFigura(null,f);
            else if(cursorTipo == CLAVE) {
              if(f.tipo == Figura.ATRIBUTO && f.numeroDeConectores() == 1) {
                Conector conector = (Conector)f.VerConector(0);
                if (((Figura)Figura.VerFiguraId(conector.origen)).tipo == Figura.ENTIDAD_FUERTE || ((Figura)Figura.VerFiguraId(conector.origen)).tipo == Figura.ENTIDAD_DEBIL) {
                  Figura.Clonar();
                  if(f.esClave) f.esClave=false;
                  else {
                    f.esClave=true;
                    Figura.eliminarCandidata(f);
                  }
                  cambios = true;
                  Figura.AgnadeDependencia(f);
                }
              }
            }
            else {
              // Pressing a figure already in the multi-selection keeps that selection and ends the
              // press, before a connector through the figure can take it, so the following drag
              // moves the whole group.
              boolean estaEnSeleccionados = false;
              for(int k=0; k<seleccionados.size(); k++){
                if(((Figura)seleccionados.elementAt(k)).identificador() == f.identificador()) estaEnSeleccionados = true;
              }
              if(estaEnSeleccionados == false){
                seleccionado = j;
                seleccionadoEsFigura = true;
                seleccionados = new Vector();
                seleccionadosC = new Vector();
              }
              else return;
            }
          }
        }
        j = Conector.numeroDeConectores();
        while(j>0 && seleccionado == -1){
          j--;
          Conector c = (Conector)Conector.VerConector(j);
          // A press on the connector line selects it; a label or role hit on the same connector
          // right after refines what is selected.
          if(cursorTipo==FLECHA && c.PuntoPerteneceConector(x, y)){
            seleccionado = j;
            seleccionados = new Vector();
            seleccionadosC = new Vector();
            seleccionadoEsFigura = false;
            seleccionadoEsCardinalidad = false;
            seleccionadoEsRol = false;
          }
          // Under TEXTO the labels open the same dialogs as a double click in mouseClicked; under
          // FLECHA they become the selection, with cardinalidadRazon telling which label.
          if(c.PuntoSegnalaCardinalidad(false, x, y)){
            if(cursorTipo == TEXTO) {
              new VCardinalidades(null,
                (((Figura)Figura.VerFiguraId(c.origen)).nombre),
                (((Figura)Figura.VerFiguraId(c.destino)).nombre),
                c.cardinalidadMinima,
                c.cardinalidadMaxima,
                c.cardinalidad,
                false);

              if(prueba != null){
                Figura.Clonar();
                c.cardinalidadMinima=prueba.nombre;
                c.cardinalidadMaxima=prueba.aux;
                if(c.cardinalidadMaxima.equals("1")) c.cardinalidad="1";
                else{
                  c.cardinalidad = "N";
                  Figura relacion = (Figura)Figura.VerFiguraId(c.destino);
                  for(int i=0; i<relacion.numeroDeConectores(); i++){
                    Conector conec = (Conector)relacion.VerConector(i);
                    if(conec.origen != c.origen){
                      if(conec.cardinalidad.equals("N"))c.cardinalidad = "M";
                    }
                  }
                }
                cambios = true;
              }
              prueba = null;
            }
            else if(cursorTipo == FLECHA){
              seleccionado = j;
              seleccionados = new Vector();
              seleccionadosC = new Vector();
              seleccionadoEsFigura = false;
              seleccionadoEsCardinalidad = true;
              cardinalidadRazon = false;
              seleccionadoEsRol=false;
            }
          }
          else if(c.PuntoSegnalaCardinalidad(true, x, y)){
            if(cursorTipo == TEXTO) {
              new VCardinalidades(null,
                (((Figura)Figura.VerFiguraId(c.origen)).nombre),
                (((Figura)Figura.VerFiguraId(c.destino)).nombre),
                c.cardinalidadMinima,
                c.cardinalidadMaxima,
                c.cardinalidad,
                true);

              if(prueba != null){
                Figura.Clonar();
                c.cardinalidad=prueba.aux;

                if(c.cardinalidadMinima.equals(" ")) c.cardinalidadMinima = "0";
                if(c.cardinalidad.equals("1")) c.cardinalidadMaxima = "1";
                else if(c.cardinalidadMaxima.equals("1") || c.cardinalidadMaxima.equals("0") || c.cardinalidadMaxima.equals(" ")) c.cardinalidadMaxima = "N";
                cambios = true;
              }
              prueba = null;
            }
            else if(cursorTipo == FLECHA){
              seleccionado = j;
              seleccionados = new Vector();
              seleccionadosC = new Vector();
              seleccionadoEsFigura = false;
              seleccionadoEsCardinalidad = true;
              cardinalidadRazon = true;
              seleccionadoEsRol=false;
            }
          }
          if(c.PuntoSegnalaRol(x, y)) {
            if(cursorTipo == TEXTO) {
              Object[] message = {Messages.get("dibujo.msg.introduzca_rol") + c.rol};
              String s = JOptionPane.showInputDialog(null, message);
              if(s != null) {
                Figura.Clonar();
                c.rol = s;
              }
              cambios = true;
            }
            else if(cursorTipo == FLECHA){
              seleccionado = j;
              seleccionados = new Vector();
              seleccionadosC = new Vector();
              seleccionadoEsFigura = false;
              seleccionadoEsCardinalidad = false;
              cardinalidadRazon = false;
              seleccionadoEsRol=true;
            }
          }
        }
        j = Figura.numeroDeFiguras();
        while(j>0 && seleccionado == -1){
          j--;
          Figura f = (Figura)Figura.VerFigura(j);
          if(f.tipo == Figura.AGREGACION && ((x+moverX)/zoom >= f.x-f.ancho/2 && (x+moverX)/zoom <= f.x+f.ancho/2 && (y+moverY)/zoom >= f.y-f.alto/2 && (y+moverY)/zoom <= f.y+f.alto/2) ){
            if(cursorTipo == TEXTO) {
              new VAgregacion(null, f);
            }
            else if(cursorTipo==CLAVE) {
            }else {
              boolean estaEnSeleccionados = false;
              for(int k=0; k<seleccionados.size(); k++){
                if(((Figura)seleccionados.elementAt(k)).identificador() == f.identificador()) estaEnSeleccionados = true;
              }
              if(estaEnSeleccionados == false){
                seleccionado = j;
                seleccionadoEsFigura = true;
                seleccionados = new Vector();
                seleccionadosC = new Vector();
              }
            }
          }
        }

        // Nothing hit and nothing selected: a rubber band starts at the press point.
        if(seleccionado == -1 && seleccionados.isEmpty()){
          seleccionandoXo = e.getX();
          seleccionandoYo = e.getY();
          seleccionandoXd = e.getX();
          seleccionandoYd = e.getY();
          seleccionando = true;
        }
      }
      if(Figura.numeroDeFiguras() > 0) VPrincipal.habilitarTransformar(true);
    }
    repaint();
  }

  public void mouseEntered(MouseEvent e){}

  public void mouseExited(MouseEvent e){}

  // Ctrl + rueda: zoom manteniendo fijo el punto bajo el cursor; Shift o Alt: desplazamiento horizontal
  public void mouseWheelMoved(MouseWheelEvent e) {
    // A wheel notch scrolls pasoAlMover model units. Fine-grained devices can report 0 notches
    // with a fractional rotation; that is scaled too and never rounded to 0: with pasoAlMover 20,
    // 0.02 gives 0.4, which becomes 1.
    int steps = e.getWheelRotation();
    double precise = e.getPreciseWheelRotation();
    int moveDelta = 0;

    if (steps != 0) {
      moveDelta = steps * VPrincipal.Preferencias.pasoAlMover;
    } else if (precise != 0) {
      moveDelta = (int)(precise * VPrincipal.Preferencias.pasoAlMover);
      if (moveDelta == 0) {
        moveDelta = precise > 0 ? 1 : -1;
      }
    }

    // Wheel zoom stays within 0.5 and 2.2. The offset is recomputed so the model point under the
    // pointer stays put: x 200, zoom going from 1 to 0.95 and movidoX 0 give 200 - 200/0.95 =
    // -10.5, truncated to -10.
    if (((steps>0) || (precise>0)) && (zoom>0.5) && e.isControlDown() && !e.isAltDown()) {
      double oldZoom = zoom;
      disminuirZoom();
      movidoX = (int)((e.getX() / oldZoom) + movidoX - (e.getX() / zoom));
      movidoY = (int)((e.getY() / oldZoom) + movidoY - (e.getY() / zoom));
      clampScroll();
      GUIBarrasHerramientas.TBEstandar.corregirLupas();
    }
    else if (((steps<0) || (precise<0)) && (zoom<2.2) && e.isControlDown() && !e.isAltDown()){
      double oldZoom = zoom;
      aumentarZoom();
      movidoX = (int)((e.getX() / oldZoom) + movidoX - (e.getX() / zoom));
      movidoY = (int)((e.getY() / oldZoom) + movidoY - (e.getY() / zoom));
      clampScroll();
      GUIBarrasHerramientas.TBEstandar.corregirLupas();
    }
    else if (e.isShiftDown() && !e.isControlDown() && !e.isAltDown()) {
      movidoX += moveDelta;
      clampScroll();
      GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    }
    else if (e.isAltDown() && !e.isControlDown()) {
      movidoX += moveDelta;
      clampScroll();
      GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    }
    else if (!e.isControlDown() && !e.isAltDown()) {
      movidoY += moveDelta;
      clampScroll();
      GUIBarrasHerramientas.TBEstandar.corregirFlechas();
    }

    notifyScrollChanged();
    repaint();
  }

  /**
   * Arrow keys nudge the single selection by one model unit: a figure always, a cardinality label
   * only where PosCorrecta allows. The other keys act whatever is selected.
   */
  public void keyPressed(KeyEvent e) {
    e.consume();
    int codigo = e.getKeyCode();
    if(seleccionado != -1 && prueba == null){
      if(seleccionadoEsFigura){
        Figura f = (Figura)Figura.VerFigura(seleccionado);
        switch(codigo){
          case TECLA_IZQUIERDA:
            f.x--;
            if((f.tipo != Figura.ATRIBUTO) && (f.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (f.tipo != Figura.GENERALIZACION)) f.MoverCardinalidades();
            f.MoverCirculosOpcionales();
            cambios = true;
            break;
          case TECLA_ARRIBA:
            f.y--;
            if((f.tipo != Figura.ATRIBUTO) && (f.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (f.tipo != Figura.GENERALIZACION)) f.MoverCardinalidades();
            f.MoverCirculosOpcionales();
            cambios = true;
            break;
          case TECLA_DERECHA:
            f.x++;
            if((f.tipo != Figura.ATRIBUTO) && (f.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (f.tipo != Figura.GENERALIZACION)) f.MoverCardinalidades();
            f.MoverCirculosOpcionales();
            cambios = true;
            break;
          case TECLA_ABAJO:
            f.y++;
            if((f.tipo != Figura.ATRIBUTO) && (f.tipo != Figura.ATRIBUTO_MULTIVALUADO) && (f.tipo != Figura.GENERALIZACION)) f.MoverCardinalidades();
            f.MoverCirculosOpcionales();
            cambios = true;
            break;
        }
      }
      else if(seleccionadoEsCardinalidad && !cardinalidadRazon){
        Conector c = (Conector)Conector.VerConector(seleccionado);
        switch(codigo){
          case TECLA_IZQUIERDA:
            if(c.PosCorrecta(c.posCardinalidadX - 1, c.posCardinalidadY)) {
              c.posCardinalidadX--;
              cambios = true;
            }
            break;
          case TECLA_ARRIBA:
            if(c.PosCorrecta(c.posCardinalidadX, c.posCardinalidadY - 1)) {
              c.posCardinalidadY--;
              cambios = true;
            }
            break;
          case TECLA_DERECHA:
            if(c.PosCorrecta(c.posCardinalidadX + 1, c.posCardinalidadY)) {
              c.posCardinalidadX++;
              cambios = true;
            }
            break;
          case TECLA_ABAJO:
            if(c.PosCorrecta(c.posCardinalidadX, c.posCardinalidadY + 1)) {
              c.posCardinalidadY++;
              cambios = true;
            }
            break;
        }
      }
      else if(seleccionadoEsCardinalidad && cardinalidadRazon){
        Conector c = (Conector)Conector.VerConector(seleccionado);
        switch(codigo){
          case TECLA_IZQUIERDA:
            if(c.PosCorrecta(c.posCardinalidad2X - 1, c.posCardinalidad2Y)) {
              c.posCardinalidad2X--;
              cambios = true;
            }
            break;
          case TECLA_ARRIBA:
            if(c.PosCorrecta(c.posCardinalidad2X, c.posCardinalidad2Y - 1)) {
              c.posCardinalidad2Y--;
              cambios = true;
            }
            break;
          case TECLA_DERECHA:
            if(c.PosCorrecta(c.posCardinalidad2X + 1, c.posCardinalidad2Y)) {
              c.posCardinalidad2X++;
              cambios = true;
            }
            break;
          case TECLA_ABAJO:
            if(c.PosCorrecta(c.posCardinalidad2X, c.posCardinalidad2Y + 1)) {
              c.posCardinalidad2Y++;
              cambios = true;
            }
            break;
        }
      }
    }
    // Escape cancels every mode: pending tool, both selections, rubber band and exclusive picking.
    if(codigo == TECLA_ESC){
        prueba = null;
        seleccionado = -1;
        seleccionados = new Vector();
        seleccionadosC = new Vector();
        seleccionando = false;
        cursor(FLECHA);
        GUIBarrasHerramientas.anularExclusiva();
        vConectoresExclusivos = new Vector();
        entidadExclusiva = -1;
    }
    if(codigo == TECLA_C && e.isControlDown()){
      copiarFigura();
    }
    if(codigo == TECLA_V && e.isControlDown()){
      pegarFigura();
    }

    // Ctrl+Z and Ctrl+Y go to Figura.Deshacer and Figura.Repetir.
    if(codigo == TECLA_Z && e.isControlDown()) Figura.Deshacer();
    if(codigo == TECLA_Y && e.isControlDown()) Figura.Repetir();

    // With unsaved changes, new and open go through VSalir, passing 1 for new and 2 for open.
    if(codigo == TECLA_N && e.isControlDown()) {
      if(cambios) new VSalir(null, VSalir.NUEVO);
      else Archivo.Nuevo();
    }
    if(codigo == TECLA_A && e.isControlDown()) {
      if(cambios) new VSalir(null, VSalir.ABRIR);
      else Archivo.Cargar();
    }
    if(codigo == TECLA_G && e.isControlDown()) {}
    if(codigo == TECLA_P && e.isControlDown()) Archivo.Imprimir();
    if(codigo == TECLA_S && e.isControlDown()) Archivo.Guardar();

    if(codigo == TECLA_SUPR || codigo == TECLA_BACK) borrarAlgo();

    // Enter commits the exclusive pick when at least two connectors share an entity, while a
    // single pick shows an error. The exclusive mode is then reset on every Enter.
    if (codigo == TECLA_ENTER)
    {
      Figura fExclusion = null;
      if (cursorTipo == EXCLUSIVA)
      {
        if (vConectoresExclusivos. size() == 1)
        error(Messages.get("dibujo.error.exc_solo1")+Messages.get("dibujo.error.exc_solo2"));
        else if (vConectoresExclusivos. size() > 1) {
          if (entidadExclusiva == -1)
          {
            error(Messages.get("dibujo.titulo.error_mayus"));
          }
          else {
            fExclusion = (Figura)Figura.VerFiguraId(entidadExclusiva);
            fExclusion.asignarCExclusion(vConectoresExclusivos);
            cambios = true;
          }
        }
      }
      cursor(FLECHA);
      GUIBarrasHerramientas.anularExclusiva();
      vConectoresExclusivos = new Vector();
      entidadExclusiva = -1;
    }
    repaint();
  }

  public void keyReleased(KeyEvent e){}

  public void keyTyped(KeyEvent e){}

  /**
   * Static commit of the exclusive pick for callers outside the panel: same rules as Enter, but a
   * single pick is dropped without a message and the cursor is left alone.
   */
  public static void finalizarExclusiva() {
    Figura fExclusion = null;
    if (vConectoresExclusivos. size() == 1)
      ;
    else if (vConectoresExclusivos. size() > 1) {
      if (entidadExclusiva == -1)
      {
        JOptionPane.showMessageDialog(null, Messages.get("dibujo.titulo.error_mayus"), "Error",javax.swing.JOptionPane.ERROR_MESSAGE);
      }
      else {
        fExclusion = (Figura)Figura.VerFiguraId(entidadExclusiva);
        fExclusion.asignarCExclusion(vConectoresExclusivos);
        cambios = true;
      }
    }
    vConectoresExclusivos = new Vector();
    entidadExclusiva = -1;
  }

  public void paint2(Graphics g, Image awtImage) {
    g.drawImage(awtImage,margenImpresion,margenImpresion,null);
  }

  /**
   * Bounding box of the diagram in model units as {minX, minY, width, height}, taken from figure
   * boxes, connector waypoints and cardinality label positions; width and height include margen on
   * both sides and are at least 200.
   */
  public static int[] calcularBoundsDiagrama() {
    int maxX = 0, maxY = 0;
    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;

    for(int j=0; j<Figura.numeroDeFiguras(); j++){
      Figura f = (Figura)Figura.VerFigura(j);
      int izquierda = f.x - f.ancho/2;
      int arriba = f.y - f.alto/2;
      int derecha = f.x + f.ancho/2;
      int abajo = f.y + f.alto/2;

      if (izquierda < minX) minX = izquierda;
      if (arriba < minY) minY = arriba;
      if (derecha > maxX) maxX = derecha;
      if (abajo > maxY) maxY = abajo;
    }

    for(int j=0; j<Conector.numeroDeConectores(); j++){
      Conector c = (Conector)Conector.VerConector(j);

      for(int k=0; k<c.numeroDePuntos(); k++){
        Punto p = c.VerPunto(k);
        if (p.x < minX) minX = p.x;
        if (p.y < minY) minY = p.y;
        if (p.x > maxX) maxX = p.x;
        if (p.y > maxY) maxY = p.y;
      }

      // -1 marks an unset label position, so it never pulls the minimum down.
      if (c.posCardinalidadX != -1 && c.posCardinalidadX < minX) minX = c.posCardinalidadX;
      if (c.posCardinalidadY != -1 && c.posCardinalidadY < minY) minY = c.posCardinalidadY;
      if (c.posCardinalidad2X != -1 && c.posCardinalidad2X < minX) minX = c.posCardinalidad2X;
      if (c.posCardinalidad2Y != -1 && c.posCardinalidad2Y < minY) minY = c.posCardinalidad2Y;
      // Labels extending right or down get 30 and 15 extra units for their text.
      if (c.posCardinalidadX > maxX) maxX = c.posCardinalidadX+30;
      if (c.posCardinalidadY > maxY) maxY = c.posCardinalidadY+15;
      if (c.posCardinalidad2X > maxX) maxX = c.posCardinalidad2X+30;
      if (c.posCardinalidad2Y > maxY) maxY = c.posCardinalidad2Y+15;
    }

    // With nothing to measure the origin is 0,0 and the size falls back to 200x200.
    if (minX == Integer.MAX_VALUE){
      minX = 0;
      minY = 0;
    }

    int width = maxX - minX + (margen*2);
    int height = maxY - minY + (margen*2);

    if (width < 200) {
      width = 200;
    }

    if (height < 200) {
      height = 200;
    }

    return new int[] {minX, minY, width, height};
  }

  /**
   * Renders the diagram into g at zoom 1, shifted so the bounding box begins margen units from the
   * top-left: with minX 100 and margen 15, moverX is 85 and a figure at x 100 lands at 15.
   * Selection colors and the tool preview are not drawn, and long names are wrapped onto lines
   * rather than widening the figure.
   */
  public void guardarImagen(Graphics g) {
    Image i = null;
    // This local zoom hides the static field, so the export ignores the screen zoom.
    float zoom = 1;
    int[] bounds = calcularBoundsDiagrama();
    int moverX = bounds[0]-margen;
    int moverY = bounds[1]-margen;

    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }

    g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));
    for(int j=0; j<Conector.numeroDeConectores(); j++){
      Conector c = (Conector)Conector.VerConector(j);
      g.setColor(Color.black);
      int origenX = ((Figura)Figura.VerFiguraId(c.origen)).x;
      int origenY = ((Figura)Figura.VerFiguraId(c.origen)).y;
      int destinoX = ((Figura)Figura.VerFiguraId(c.destino)).x;
      int destinoY = ((Figura)Figura.VerFiguraId(c.destino)).y;

      int x = origenX;
      int y = origenY;
      boolean doble = c.doble();

      for(int indice=0; indice < c.numeroDePuntos(); indice++){
        Punto p = c.VerPunto(indice);
        if(doble) {
          LineaDoble ld = new LineaDoble(new Punto(x, y), p);
          g.drawLine((int)(ld.ox1*zoom) - moverX, (int)(ld.oy1*zoom) - moverY, (int)(ld.dx1*zoom) - moverX, (int)(ld.dy1*zoom) - moverY);
          g.drawLine((int)(ld.ox2*zoom) - moverX, (int)(ld.oy2*zoom) - moverY, (int)(ld.dx2*zoom) - moverX, (int)(ld.dy2*zoom) - moverY);
        }
        else {
          g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(p.x*zoom) - moverX, (int)(p.y*zoom) - moverY);
        }
        x = p.x;
        y = p.y;
      }
      if(doble) {
        LineaDoble ld = new LineaDoble(new Punto(x, y), new Punto(destinoX, destinoY));
        g.drawLine((int)(ld.ox1*zoom) - moverX, (int)(ld.oy1*zoom) - moverY, (int)(ld.dx1*zoom) - moverX, (int)(ld.dy1*zoom) - moverY);
        g.drawLine((int)(ld.ox2*zoom) - moverX, (int)(ld.oy2*zoom) - moverY, (int)(ld.dx2*zoom) - moverX, (int)(ld.dy2*zoom) - moverY);
      }
      else {
        g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(destinoX*zoom) - moverX, (int)(destinoY*zoom) - moverY);
      }

      if(c.opcional) {
        g.drawOval   ((int)(c.posOpcionalX*zoom) - moverX,(int)(c.posOpcionalY*zoom) - moverY,(int)(tamagnoCirculo*zoom),(int)(tamagnoCirculo*zoom));
        g.setColor(Color.white);
        g.fillOval   ((int)(c.posOpcionalX*zoom) - moverX + 1,(int)(c.posOpcionalY*zoom) - moverY + 1,(int)(tamagnoCirculo*zoom) - 1,(int)(tamagnoCirculo*zoom) - 1);
      }

      switch(VPrincipal.Preferencias.cardinalidad){
        case 0:
          g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
          if(!c.cardinalidad.equals("")){
            g.drawString(c.cardinalidad,(int)(c.posCardinalidad2X*zoom) - moverX,(int)(c.posCardinalidad2Y*zoom) - moverY);
            if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY, (int)(16*zoom), (int)(15*zoom));
          }
          g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));
          break;
        case 1:
          if(!c.cardinalidadMinima.equals("")){
            String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
            g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
          }
          break;
        default:
          g.setFont(new Font("Courier", Font.BOLD, (int)((tamagnoLetra+3)*zoom)));
          if(!c.cardinalidad.equals("")){
            g.drawString(c.cardinalidad, (int)(c.posCardinalidad2X*zoom) - moverX, (int)(c.posCardinalidad2Y*zoom) - moverY);
            if (c.cardinalidad.equals(" ")) g.drawRect((int)((c.posCardinalidad2X-4)*zoom) - moverX,(int)((c.posCardinalidad2Y-12)*zoom) - moverY,(int) (16*zoom),(int) (15*zoom));
          }
          g.setFont(new Font("Courier", Font.PLAIN, (int)(tamagnoLetra*zoom)));

          if(!c.cardinalidadMinima.equals("")){
            String s = "(" + c.cardinalidadMinima + "," + c.cardinalidadMaxima + ")";
            g.drawString(s,(int)(c.posCardinalidadX*zoom) - moverX,(int)(c.posCardinalidadY*zoom) - moverY);
          }
      }
    }

    for(int j=0; j<Figura.numeroDeFiguras(); j++){
      Figura f = (Figura)Figura.VerFigura(j);
      if(f.tipo == Figura.GENERALIZACION){
        if (f.clase >= 2 && VPrincipal.Notacion_2.generalizacionDisjuntaArco) {
          int px=0;
          int py=0;
          int ancho=0;
          int alto=0;
          int anguloIni = 0;
          int anguloArc = 0;

          switch(f.dependencia){
            case 1:
              ancho = (f.ancho*3);
              alto = (4*f.alto)/3;
              anguloIni = 200;
              anguloArc = 140;
              break;
            case 2:
              ancho = (4*f.ancho)/3;
              alto = (f.alto*3);
              anguloIni = 110;
              anguloArc = 140;
              break;
            case 3:
              ancho = (f.ancho*3);
              alto = (4*f.alto)/3;
              anguloIni = 20;
              anguloArc = 140;
              break;
            case 4:
              ancho = (4*f.ancho)/3;
              alto = (f.alto*3);
              anguloIni = 290;
              anguloArc = 140;
              break;
            default: break;
          }

          px = f.x-ancho/2;
          py = f.y-alto/2;

          g.setColor(Color.black);
          g.drawArc((int)(px*zoom) - moverX, (int)(py*zoom) - moverY, (int)(ancho*zoom), (int)(alto*zoom), anguloIni, anguloArc);
        }
        if(f.clase%2 == 1 && VPrincipal.Notacion_2.generalizacionTotalCirculo) {
          int px=0;
          int py=0;
          int tamagno=16;
          switch(f.dependencia){
            case 1: px = f.x-tamagno/2; py = f.y-f.alto/2-tamagno; break;
            case 2: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 3: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            case 4: px = f.x-tamagno-f.ancho/2; py = f.y-tamagno/2; break;
            default: break;
          }

          g.setColor(Color.black);
          g.drawOval   ((int)(px*zoom) - moverX,(int)(py*zoom) - moverY,(int)(tamagno*zoom),(int)(tamagno*zoom));
          g.setColor(Color.white);
          g.fillOval   ((int)(px*zoom) - moverX + 1,(int)(py*zoom) - moverY + 1,(int)(tamagno*zoom) - 1,(int)(tamagno*zoom) - 1);
        }
        if(!f.nombre.equals("")) {
          int px=0;
          int py=0;
          int tamagno=20;

          switch(f.dependencia){
            case 1: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 2: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            case 3: px = f.x+f.ancho/2; py = f.y-tamagno/2; break;
            case 4: px = f.x-tamagno/2; py = f.y+f.alto/2; break;
            default: break;
          }

          g.setColor(Color.black);
          g.drawLine((int)(f.x*zoom) - moverX,(int)(f.y*zoom) - moverY,(int)((px+tamagno/2)*zoom) - moverX, (int)((py+tamagno/2)*zoom) - moverY);
          g.drawOval   ((int)(px*zoom) - moverX,(int)(py*zoom) - moverY,(int)(tamagno*zoom),(int)(tamagno*zoom));
          g.setColor(Color.white);
          g.fillOval   ((int)(px*zoom) - moverX + 1,(int)(py*zoom) - moverY + 1,(int)(tamagno*zoom) - 1,(int)(tamagno*zoom) - 1);
          g.setColor(Color.black);
          g.drawString(f.nombre,(int)((px+tamagno+3)*zoom) - moverX,(int)((py+2*tamagno/3)*zoom) - moverY);
        }

        i = ImageUtils.loadBufferedImage(f.icono());
        g.drawImage(i,(int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2)*zoom) - moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom), this);

        if (!VPrincipal.Notacion_2.generalizacionDisjuntaArco) {
          g.setColor(Color.black);
          if (f.clase <= 1) g.drawString("s",(int)((f.x-3)*zoom) - moverX,(int)((f.y+2)*zoom) - moverY);
          else g.drawString("d",(int)((f.x-3)*zoom) - moverX,(int)((f.y+2)*zoom) - moverY);
        }
      }
      else{
        i = ImageUtils.loadBufferedImage(f.icono());
        g.drawImage(i,(int)((f.x-f.ancho/2)*zoom) - moverX,(int)((f.y-f.alto/2)*zoom) - moverY,(int)(f.ancho*zoom),(int)(f.alto*zoom), this);
        g.setColor(Color.black);

        // Same fit test as paint: capacity in characters is the width divided by 2/3 of the font
        // size.
        if (f.nombre.length() <= f.ancho*zoom/(2*tamagnoLetra*zoom/3)){
          if(f.esClave) g.drawString(subrayar(f.nombre,zoom).getIterator(),(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
          else if(f.esAlternativa()) g.drawString(subrayarAlter(f.nombre,zoom).getIterator(),(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
          else g.drawString(f.nombre,(int)((f.x-f.nombre.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
        }
        else {
          // Wrapping: words are collected last to first, then walked in reading order. A word
          // longer than the capacity is cut and its rest handled again; a word that fits is joined
          // to the next while the pair still fits, otherwise it becomes a line. With capacity
          // 12.5, the name numero de cliente yields numero de and cliente.
          String cadena = f.nombre;
          Vector cadenas = new Vector();
          Vector cadenas2 = new Vector();
          String cadena2;
          int ind;

          while (cadena.lastIndexOf(' ') > -1) {
            cadenas.add(new Cadena(cadena.substring(cadena.lastIndexOf(' ')+1,cadena.length())));
            cadena = cadena.substring(0,cadena.lastIndexOf(' '));
          }
          if (cadena.length()>0) cadenas.add(new Cadena(cadena));

          for (ind=cadenas.size()-1; ind >= 0; --ind) {
            cadena = ((Cadena)cadenas.elementAt(ind)).cadena;
            if (cadena.length()>f.ancho*zoom/(2*tamagnoLetra*zoom/3)) {
              cadenas2.add(new Cadena(cadena.substring(0,(int)(f.ancho*zoom/(2*tamagnoLetra*zoom/3)))));
              cadena = cadena.substring((int)(f.ancho*zoom/(2*tamagnoLetra*zoom/3)),cadena.length());
              ((Cadena)cadenas.elementAt(ind)).cadena = cadena;
              // Cancels the loop's decrement so the remainder of the cut word is processed next.
              ind++;
            }
            else {
              if (ind-1 >= 0) {
                cadena2 = ((Cadena)cadenas.elementAt(ind-1)).cadena;
                if (cadena.length()+cadena2.length()+1 <= f.ancho*zoom/(2*tamagnoLetra*zoom/3)) {
                  cadena = cadena + " " + cadena2;
                  ((Cadena)cadenas.elementAt(ind-1)).cadena = cadena;
                }
                else {cadenas2.add(new Cadena(cadena));}
              }
              else {cadenas2.add(new Cadena(cadena));}
            }
          }

          // Two lines are drawn 8 units above and below the single-line baseline; otherwise three
          // lines at -13, 0 and +13.
          if (cadenas2.size() == 2) {
            if (f.esClave) {
              cadena = ((Cadena)cadenas2.elementAt(0)).cadena;
              g.drawString(subrayar(cadena,zoom).getIterator(),(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - (int)(8*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(1)).cadena;
              g.drawString(subrayar(cadena,zoom).getIterator(),(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) + (int)(8*zoom) - moverY);
            }
            else {
              cadena = ((Cadena)cadenas2.elementAt(0)).cadena;
              g.drawString(cadena,(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - (int)(8*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(1)).cadena;
              g.drawString(cadena,(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) + (int)(8*zoom) - moverY);
            }
          }
          else {
            if (f.esClave) {
              cadena = ((Cadena)cadenas2.elementAt(0)).cadena;
              g.drawString(subrayar(cadena,zoom).getIterator(),(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - (int)(13*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(1)).cadena;
              g.drawString(subrayar(cadena,zoom).getIterator(),(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(2)).cadena;
              g.drawString(subrayar(cadena,zoom).getIterator(),(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) + (int)(13*zoom) - moverY);
            }
            else {
              cadena = ((Cadena)cadenas2.elementAt(0)).cadena;
              g.drawString(cadena,(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - (int)(13*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(1)).cadena;
              g.drawString(cadena,(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) - moverY);
              cadena = ((Cadena)cadenas2.elementAt(2)).cadena;
              g.drawString(cadena,(int)((f.x-cadena.length()*3.5)*zoom) - moverX,(int)((f.y+4)*zoom) + (int)(13*zoom) - moverY);
            }
          }
        }
      }
    }
  }

  /**
   * Steps zoom down by 0.05 from 2.2 to a floor of 0.35; a value not in the list is left
   * unchanged.
   */
  public static void disminuirZoom() {
    if (zoom == 2.2)        zoom = 2.15;
    else if (zoom == 2.15)  zoom = 2.1;
    else if (zoom == 2.1)   zoom = 2.05;
    else if (zoom == 2.05)  zoom = 2.0;
    else if (zoom == 2.0)   zoom = 1.95;
    else if (zoom == 1.95)  zoom = 1.9;
    else if (zoom == 1.9)   zoom = 1.85;
    else if (zoom == 1.85)  zoom = 1.8;
    else if (zoom == 1.8)   zoom = 1.75;
    else if (zoom == 1.75)  zoom = 1.7;
    else if (zoom == 1.7)   zoom = 1.65;
    else if (zoom == 1.65)  zoom = 1.6;
    else if (zoom == 1.6)   zoom = 1.55;
    else if (zoom == 1.55)  zoom = 1.5;
    else if (zoom == 1.5)   zoom = 1.45;
    else if (zoom == 1.45)  zoom = 1.4;
    else if (zoom == 1.4)   zoom = 1.35;
    else if (zoom == 1.35)  zoom = 1.3;
    else if (zoom == 1.3)   zoom = 1.25;
    else if (zoom == 1.25)  zoom = 1.2;
    else if (zoom == 1.2)   zoom = 1.15;
    else if (zoom == 1.15)  zoom = 1.1;
    else if (zoom == 1.1)   zoom = 1.05;
    else if (zoom == 1.05)  zoom = 1.0;
    else if (zoom == 1.0)   zoom = 0.95;
    else if (zoom == 0.95)  zoom = 0.9;
    else if (zoom == 0.9)   zoom = 0.85;
    else if (zoom == 0.85)  zoom = 0.8;
    else if (zoom == 0.8)   zoom = 0.75;
    else if (zoom == 0.75)  zoom = 0.7;
    else if (zoom == 0.7)   zoom = 0.65;
    else if (zoom == 0.65)  zoom = 0.6;
    else if (zoom == 0.6)   zoom = 0.55;
    else if (zoom == 0.55)  zoom = 0.5;
    else if (zoom == 0.5)   zoom = 0.45;
    else if (zoom == 0.45)  zoom = 0.4;
    else if (zoom == 0.4)   zoom = 0.35;
  }

  /**
   * Steps zoom up by 0.05 from 0.4 to a ceiling of 2.25; a value not in the list is left
   * unchanged.
   */
  public static void aumentarZoom() {
    if (zoom == 2.2)        zoom = 2.25;
    else if (zoom == 2.15)  zoom = 2.2;
    else if (zoom == 2.1)   zoom = 2.15;
    else if (zoom == 2.05)  zoom = 2.1;
    else if (zoom == 2.0)   zoom = 2.05;
    else if (zoom == 1.95)  zoom = 2.0;
    else if (zoom == 1.9)   zoom = 1.95;
    else if (zoom == 1.85)  zoom = 1.9;
    else if (zoom == 1.8)   zoom = 1.85;
    else if (zoom == 1.75)  zoom = 1.8;
    else if (zoom == 1.7)   zoom = 1.75;
    else if (zoom == 1.65)  zoom = 1.7;
    else if (zoom == 1.6)   zoom = 1.65;
    else if (zoom == 1.55)  zoom = 1.6;
    else if (zoom == 1.5)   zoom = 1.55;
    else if (zoom == 1.45)  zoom = 1.5;
    else if (zoom == 1.4)   zoom = 1.45;
    else if (zoom == 1.35)  zoom = 1.4;
    else if (zoom == 1.3)   zoom = 1.35;
    else if (zoom == 1.25)  zoom = 1.3;
    else if (zoom == 1.2)   zoom = 1.25;
    else if (zoom == 1.15)  zoom = 1.2;
    else if (zoom == 1.1)   zoom = 1.15;
    else if (zoom == 1.05)  zoom = 1.1;
    else if (zoom == 1.0)   zoom = 1.05;
    else if (zoom == 0.95)  zoom = 1.0;
    else if (zoom == 0.9)   zoom = 0.95;
    else if (zoom == 0.85)  zoom = 0.9;
    else if (zoom == 0.8)   zoom = 0.85;
    else if (zoom == 0.75)  zoom = 0.8;
    else if (zoom == 0.7)   zoom = 0.75;
    else if (zoom == 0.65)  zoom = 0.7;
    else if (zoom == 0.6)   zoom = 0.65;
    else if (zoom == 0.55)  zoom = 0.6;
    else if (zoom == 0.5)   zoom = 0.55;
    else if (zoom == 0.45)  zoom = 0.5;
    else if (zoom == 0.4)   zoom = 0.45;
  }

  /**
   * Sets the unsaved-changes flag that Ctrl+N and Ctrl+A check.
   */
  public static void cambios(boolean b){
    cambios = b;
  }

  public static boolean hayCambios(){
    return cambios;
  }

  /**
   * Stores where to draw a connector's role, beside cut point p on its tipo 0 end. Even corte
   * values put the text right of p, odd ones left of it by its estimated width, and each case sets
   * it above or below by twice the font size. For the role padre with tamagnoLetra 12 and zoom 1
   * the width is 5*12*3/4 = 45, so corte 1 gives posRolX = p.x - 46 and posRolY = p.y + 24.
   */
  public void posRol(Conector c, Punto p, int corte){
    int largo = (int)(c.rol.length() * tamagnoLetra*3/4 * zoom);
    int alto = (int)(tamagnoLetra*2*zoom);

    switch (corte){
      case 0:
        c.posRolX = p.x+1;
        c.posRolY = p.y+alto;
        break;
      case 1:
        c.posRolX = p.x-1-largo;
        c.posRolY = p.y+alto;
        break;
      case 2:
        c.posRolX = p.x+1;
        c.posRolY = p.y-alto;
        break;
      case 3:
        c.posRolX = p.x-1-largo;
        c.posRolY = p.y-alto;
        break;
      case 4:
        c.posRolX = p.x+1;
        c.posRolY = p.y-alto;
        break;
      case 5:
        c.posRolX = p.x-1-largo;
        c.posRolY = p.y+alto;
        break;
      case 6:
        c.posRolX = p.x+1;
        c.posRolY = p.y-alto;
        break;
      case 7:
        c.posRolX = p.x-1-largo;
        c.posRolY = p.y+alto;
        break;
      default: break;
    }
  }

  /**
   * Shows a modal error dialog, then repaints the canvas.
   */
  public void error(String s) {
    JOptionPane.showMessageDialog(null,s,Messages.get("error.titulo"),javax.swing.JOptionPane.ERROR_MESSAGE);
    this.repaint();
  }

  /**
   * Listener for the role item of the connector popup: the same edit as a double click on a role,
   * bound to connector c, so a cancelled dialog keeps the old role.
   */
  private ActionListener modificarRol(final Conector c) {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e){
        Object[] message = {Messages.get("dibujo.msg.introduzca_rol") + c.rol};
        String s = JOptionPane.showInputDialog(null, message);
        if(s != null) {
          Figura.Clonar();
          c.rol = s;
        }
        cambios = true;
        repaint();
      }
    };
  }
}

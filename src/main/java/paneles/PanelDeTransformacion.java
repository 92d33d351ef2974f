/*
 * Draws a diagram held in the static Figura and Conector stores onto a white Swing panel and lets
 * the user toggle between a view that fits the whole diagram and a 1:1 view that can be panned.
 * Every coordinate is a diagram unit that paint multiplies by zoom and then shifts by
 * movidoX/movidoY (also multiplied by zoom). A mouse click switches between the two views, and the
 * arrow keys move movidoX/movidoY only in the 1:1 view. The view state, the step number paso and
 * the highlighted figura are static, so every instance shares them. zoom() needs area to be set,
 * and paint needs figura to be set whenever paso is not 0 or 6.
 */
package paneles;

import gui.GUIBoton;

import welbeVan.Cadena;
import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.Punto;
import welbeVan.Rectangulo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Listens to its own mouse and key events, so the panel needs keyboard focus for the arrow keys to
 * reach keyPressed.
 */
public class PanelDeTransformacion extends JPanel implements MouseListener,KeyListener{

    private static final long serialVersionUID = 1L;

    /**
     * Scale from diagram units to pixels, shared by paint, subrayar, mouseClicked and zoom(); at 1
     * a diagram unit is one pixel.
     */
    public static float zoom=1;
	
/**
 * Padding in diagram units that zoom() adds on each side of area before fitting it.
 */
public static int margen=15;
    /**
     * Base font size; paint and subrayar multiply it by zoom and truncate, so 12 at zoom 0.7 gives
     * 8.
     */
    public static int tamagnoLetra=12;
    /**
     * variables para poder desplazar la imagen
     */
    public static int  movidoX=0,movidoY=0;
    /**
     * tamaño en Pixeles del circulo de Opcionalidad.
     */
    public static int tamagnoCirculo=5;
    /**
     * Target viewport width in pixels, used by zoom() to fit the diagram and by mouseClicked to
     * centre the clicked point.
     */
    public static int ancho=400;
    /**
     * Target viewport height in pixels, the vertical counterpart of ancho.
     */
    public static int alto=300;
    
    /**
     * Selects the red highlight rule in paint: 0 frames figures of tipo 0 and 1, 6 frames tipo 4
     * and 5, and any other value frames the figure whose identificador matches figura.
     */
    public static int paso=0;
    /**
     * Bounding rectangle of the diagram (ox, oy to dx, dy) that zoom() fits into ancho by alto; it
     * must be non-null whenever zoom() runs.
     */
    static public Rectangulo area;
    /**
     * Figure framed in red when paso is neither 0 nor 6; paint dereferences it in that case.
     */
    static public Figura figura=null;
    /**
     * True while the next click should zoom to 1:1 around the click point; false while in the
     * pannable 1:1 view, where the next click refits the diagram and the arrow keys work.
     */
    static public boolean acercar=true;
	
    /**
     * These four codes are the standard AWT key codes for the up, down, left and right arrow keys.
     */
    private static final int TECLA_ARRIBA=38;
    private static final int TECLA_ABAJO=40;
    private static final int TECLA_IZQUIERDA=37;
    private static final int TECLA_DERECHA=39;
	
    /**
     * Registers the panel as its own mouse and key listener and sets the cursor that matches the
     * current acercar state.
     */
    public PanelDeTransformacion(){
        setBackground(Color.white);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.requestFocus();
        cursor();
    }
    
    /**
     * Picks the zoom-in or zoom-out icon from acercar and makes it the cursor, with its hotspot at
     * (11,11); any exception is swallowed, so the previous cursor stays.
     */
    public void cursor(){
        try{
            Image imagen=null;
            if(acercar){
                imagen = new ImageIcon(GUIBoton.CARPETA_ICONOS+"acercar.gif").getImage();
            }else{
                imagen = new ImageIcon(GUIBoton.CARPETA_ICONOS+"alejar.gif").getImage();
            }
            Toolkit tk = Toolkit.getDefaultToolkit();
            Cursor micursor = tk.createCustomCursor(imagen, new Point(11,11), null);
            this.setCursor(micursor);
        }catch(Exception e){
        }                                   
			
    }
    
    /**
     * Fits area plus margen on each side into ancho by alto: it takes the width ratio first and
     * falls back to the height ratio if the height would overflow. With ox=0, dx=370 the zoom is
     * 400/400=1.0; if oy=0, dy=400 the height is 430 > 300, so zoom becomes 300/430≈0.698. The
     * offsets put area's top-left corner, minus the margin, at pixel 0.
     */
    public void zoom(){
        zoom=(float)ancho/(float)(this.area.dx-this.area.ox+this.margen*2);
        if((float)(this.area.dy-this.area.oy+this.margen*2)*zoom>(float)this.alto){
            zoom=(float)this.alto/(float)(this.area.dy-this.area.oy+this.margen*2);
        }
        movidoX=this.area.ox-margen;
        movidoY=this.area.oy-margen;
    }
    
    /**
     * Paint order matters: later passes cover earlier ones. Connectors touching tipo 9 boxes come
     * first, then the boxes' white fill covers those lines inside them. Other connectors come
     * next, then figure icons over the connector ends, and the red highlight frame last.
     */
    public void paint(Graphics g){
        Image i=null;
        // Pixel offset computed once per paint, then subtracted from every scaled coordinate.
        int moverX=(int)((float)movidoX*zoom);
        int moverY=(int)((float)movidoY*zoom);
        super.paint(g);
        
        Graphics2D g2d = (Graphics2D) g;
        Stroke defecto=g2d.getStroke();
        // Dash pattern of 6 units drawn and 6 skipped, used for the outline of tipo 9 boxes.
        float[] punteo = { 6.0f, 6.0f};
        g.setFont(new Font("Courier", Font.PLAIN, (int)((float)tamagnoLetra*zoom)));
        
        /**primero los conectores unidos a figuras de tipo 9
         */
        for(int j=0;j<Conector.numeroDeConectores();j++){
            // Both endpoints are looked up by id on every access, so each origen and destino id
            // has to resolve to a figure.
            Conector c=(Conector)Conector.VerConector(j);
            if(((Figura)(Figura.VerFiguraId(c.origen))).tipo==Figura.AGREGACION || ((Figura)(Figura.VerFiguraId(c.destino))).tipo==Figura.AGREGACION){
                g.setColor(Color.black);
                int origenX=((Figura)Figura.VerFiguraId(c.origen)).x;
                int origenY=((Figura)Figura.VerFiguraId(c.origen)).y;
                int destinoX=((Figura)Figura.VerFiguraId(c.destino)).x;
                int destinoY=((Figura)Figura.VerFiguraId(c.destino)).y;
                // The line runs from the centre of the origin figure, through each stored bend
                // Punto in order, to the centre of the destination figure.
                int x=origenX,y=origenY;
                Punto p;
                for(int indice=0;indice<c.numeroDePuntos();indice++){
                    p=c.VerPunto(indice);
                    g.drawLine((int)((float)x*zoom)-moverX, (int)((float)y*zoom)-moverY, (int)((float)p.x*zoom)-moverX, (int)((float)p.y*zoom)-moverY);
                    x=p.x;y=p.y;
                }
                g.drawLine((int)((float)x*zoom)-moverX, (int)((float)y*zoom)-moverY, (int)((float)destinoX*zoom)-moverX, (int)((float)destinoY*zoom)-moverY);
                // The "(min,max)" label is drawn only when the minimum cardinality is non-empty;
                // the maximum is printed as it is.
                if(!c.cardinalidadMinima.equals("")){
                    g.setColor(Color.black);
                    String s="("+c.cardinalidadMinima+","+c.cardinalidadMaxima+")";
                    g.drawString(s,(int)((float)c.posCardinalidadX*zoom)-moverX,(int)((float)c.posCardinalidadY*zoom)-moverY);
                }
            }
        }
        
        // Tipo 9 figures become dashed rectangles centred on (x, y), filled white first to hide
        // the connector lines already drawn inside them. The default stroke is restored before the
        // name is written 3 units above the top-left corner.
        for(int j=0;j<Figura.numeroDeFiguras();j++){
            Figura f=(Figura)Figura.VerFigura(j);
            if(f.tipo==Figura.AGREGACION){
                g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f,punteo, 2.0f));
                g.setColor(Color.white);
                g.fillRect((int)((float)(f.x-f.ancho/2)*zoom)-moverX,(int)((float)(f.y-f.alto/2)*zoom)-moverY,(int)((float)f.ancho*zoom),(int)((float)f.alto*zoom));
                g.setColor(Color.black);
                g.drawRect((int)((float)(f.x-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-f.alto/2)*zoom)-moverY, (int)((float)f.ancho*zoom), (int)((float)f.alto*zoom));
                g2d.setStroke(defecto);
                g.drawString(f.nombre,(int)((float)(f.x-f.ancho/2)*zoom)-moverX,(int)((float)(f.y-f.alto/2-3)*zoom)-moverY);
            }
        }
        
        /**ahora los demás conectores
         */
        for(int j=0;j<Conector.numeroDeConectores();j++){
            // Connectors whose endpoints are both not tipo 9 are drawn after the dashed boxes, so
            // they stay visible on top of them.
            Conector c=(Conector)Conector.VerConector(j);
            if(((Figura)(Figura.VerFiguraId(c.origen))).tipo!=Figura.AGREGACION && ((Figura)(Figura.VerFiguraId(c.destino))).tipo!=Figura.AGREGACION){
                g.setColor(Color.black);
                int origenX=((Figura)Figura.VerFiguraId(c.origen)).x;
                int origenY=((Figura)Figura.VerFiguraId(c.origen)).y;
                int destinoX=((Figura)Figura.VerFiguraId(c.destino)).x;
                int destinoY=((Figura)Figura.VerFiguraId(c.destino)).y;
                int x=origenX,y=origenY;
                Punto p;
                for(int indice=0;indice<c.numeroDePuntos();indice++){
                    p=c.VerPunto(indice);
                    g.drawLine((int)((float)x*zoom)-moverX, (int)((float)y*zoom)-moverY, (int)((float)p.x*zoom)-moverX, (int)((float)p.y*zoom)-moverY);
                    x=p.x;y=p.y;
                }
                g.drawLine((int)((float)x*zoom)-moverX, (int)((float)y*zoom)-moverY, (int)((float)destinoX*zoom)-moverX, (int)((float)destinoY*zoom)-moverY);
                // Optional connectors get a circle tamagnoCirculo units wide, outlined in black
                // and then filled white 1 pixel inside, leaving a thin ring; at zoom 1 that is a
                // 5-pixel outline with a 4-pixel fill.
                if(c.opcional){
                    g.drawOval((int)((float)c.posOpcionalX*zoom)-moverX,(int)((float)c.posOpcionalY*zoom)-moverY,(int)((float)tamagnoCirculo*zoom),(int)((float)tamagnoCirculo*zoom));
                    g.setColor(Color.white);
                    g.fillOval((int)((float)c.posOpcionalX*zoom)-moverX+1,(int)((float)c.posOpcionalY*zoom)-moverY+1,(int)((float)tamagnoCirculo*zoom)-1,(int)((float)tamagnoCirculo*zoom)-1);
                }
                if(!c.cardinalidadMinima.equals("")){
                    g.setColor(Color.black);
                    String s="("+c.cardinalidadMinima+","+c.cardinalidadMaxima+")";
                    g.drawString(s,(int)((float)c.posCardinalidadX*zoom)-moverX,(int)((float)c.posCardinalidadY*zoom)-moverY);
                }
            }
        }
        /**dibujar las figuras
         */
        for(int j=0;j<Figura.numeroDeFiguras();j++){
            // Tipo 8 figures get extra decorations that depend on clase and dependencia; all other
            // figures except tipo 9 get their icon and a centred, possibly wrapped name.
            Figura f=(Figura)Figura.VerFigura(j);
            if(f.tipo==Figura.GENERALIZACION){
                // A clase of 2 or more adds an arc; an odd clase adds a small circle, so clase 3
                // gets both.
                if(f.clase>=2){
                    int px=0,py=0;
                    int ancho=0,alto=0;
                    int anguloIni=0;
                    int anguloArc=0;
                    // Dependencia 1 and 3 use a flat ellipse (3 times the width, 4/3 of the
                    // height) and 2 and 4 a tall one. Each arc spans 140 degrees from its start
                    // angle, counted counter-clockwise from three o'clock, so 1 bows below, 3
                    // above, 2 left and 4 right. For ancho=alto=30, case 1 gives a 90×40 box at
                    // (x-45, y-20). Any other value leaves a zero-sized arc.
                    switch(f.dependencia){
                        case 1:
                            ancho=f.ancho*3;alto=(4*f.alto)/3;
                            px=f.x-ancho/2;py=f.y-alto/2;anguloIni=200;
                            anguloArc=140;
                            break;
                        case 2:
                            ancho=(4*f.ancho)/3;alto=f.alto*3;
                            px=f.x-ancho/2;py=f.y-alto/2;
                            anguloIni=110;anguloArc=140;
                            break;
                        case 3:
                            ancho=f.ancho*3;alto=(4*f.alto)/3;
                            px=f.x-ancho/2;py=f.y-alto/2;anguloIni=20;
                            anguloArc=140;
                            break;
                        case 4:
                            ancho=(4*f.ancho)/3;alto=f.alto*3;
                            px=f.x-ancho/2;py=f.y-alto/2;
                            anguloIni=290;anguloArc=140;
                            break;
                    }
                    g.setColor(Color.black);
                    g.drawArc((int)((float)px*zoom)-moverX,(int)((float)py*zoom)-moverY,(int)((float)ancho*zoom),(int)((float)alto*zoom),anguloIni,anguloArc);
                }
                // A 16-unit circle sits outside the figure's edge: above for 1, right for 2, below
                // for 3, left for 4.
                if(f.clase%2==1){
                    int px=0,py=0;
                    int tamaño=16;
                    switch(f.dependencia){
                        case 1:
                            px=f.x-tamaño/2;
                            py=f.y-f.alto/2-tamaño;
                            break;
                        case 2:
                            px=f.x+f.ancho/2;
                            py=f.y-tamaño/2;
                            break;
                        case 3:
                            px=f.x-tamaño/2;
                            py=f.y+f.alto/2;
                            break;
                        case 4:
                            px=f.x-tamaño-f.ancho/2;
                            py=f.y-tamaño/2;
                            break;
                    }
                    g.setColor(Color.black);
                    g.drawOval((int)((float)px*zoom)-moverX,(int)((float)py*zoom)-moverY,(int)((float)tamaño*zoom),(int)((float)tamaño*zoom));
                    g.setColor(Color.white);
                    g.fillOval((int)((float)px*zoom)-moverX+1,(int)((float)py*zoom)-moverY+1,(int)((float)tamaño*zoom)-1,(int)((float)tamaño*zoom)-1);
                }
                // A named tipo 8 figure gets a 20-unit circle to its right (dependencia 1, 3) or
                // below it (2, 4), joined to the figure centre by a line. The name goes just right
                // of the circle, with its baseline at two thirds of the circle's height.
                if(!f.nombre.equals("")){
                    int px=0,py=0;
                    int tamaño=20;
                    switch(f.dependencia){
                        case 1:
                            px=f.x+f.ancho/2;
                            py=f.y-tamaño/2;
                            break;
                        case 2:
                            px=f.x-tamaño/2;
                            py=f.y+f.alto/2;
                            break;
                        case 3:
                            px=f.x+f.ancho/2;
                            py=f.y-tamaño/2;
                            break;
                        case 4:
                            px=f.x-tamaño/2;
                            py=f.y+f.alto/2;
                            break;
                    }
                    g.setColor(Color.black);
                    g.drawLine((int)((float)f.x*zoom)-moverX, (int)((float)f.y*zoom)-moverY, (int)((float)(px+tamaño/2)*zoom)-moverX, (int)((float)(py+tamaño/2)*zoom)-moverY);
                    g.drawOval((int)((float)px*zoom)-moverX,(int)((float)py*zoom)-moverY,(int)((float)tamaño*zoom),(int)((float)tamaño*zoom));
                    g.setColor(Color.white);
                    g.fillOval((int)((float)px*zoom)-moverX+1,(int)((float)py*zoom)-moverY+1,(int)((float)tamaño*zoom)-1,(int)((float)tamaño*zoom)-1);
                    g.setColor(Color.black);
                    g.drawString(f.nombre,(int)((float)(px+tamaño+3)*zoom)-moverX,(int)((float)(py+2*tamaño/3)*zoom)-moverY);
                }
                // The icon is reloaded from f.icono() on every paint and stretched to the figure's
                // scaled box; it is drawn after the decorations, so it covers the inner end of the
                // joining line.
                i=ImageUtils.loadBufferedImage(f.icono());
                g.drawImage(i, (int)((float)(f.x-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-f.alto/2)*zoom)-moverY, (int)((float)f.ancho*zoom), (int)((float)f.alto*zoom), this);
            }else if(f.tipo!=Figura.AGREGACION){
                i=ImageUtils.loadBufferedImage(f.icono());
                g.drawImage(i, (int)((float)(f.x-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-f.alto/2)*zoom)-moverY, (int)((float)f.ancho*zoom), (int)((float)f.alto*zoom), this);
                g.setColor(Color.black);
                // The characters per line are f.ancho*zoom divided by 2/3 of the scaled font size;
                // zoom cancels out, so with tamagnoLetra 12 the limit is f.ancho/8, which is 10
                // characters for width 80. The text is centred by an estimate of 3.5 units per
                // character, with its baseline 4 units below the centre.
                if(f.nombre.length()<=f.ancho*zoom/((2*tamagnoLetra*zoom)/(float)3)){
                    if(f.esClave)
                        g.drawString(subrayar(f.nombre).getIterator(),(int)((f.x-(f.nombre.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-moverY);
                    else
                        g.drawString(f.nombre,(int)((f.x-(f.nombre.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-moverY);
                }else{
                    // Words are split at spaces into cadenas in reverse order, so the last word is
                    // at index 0 and the first word at the highest index.
                    String cadena=f.nombre;
                    Vector cadenas=new Vector();
                    Vector cadenas2=new Vector();
                    String cadena2;
                    while(cadena.lastIndexOf(' ')>-1){
                        cadenas.add(new Cadena(cadena.substring(cadena.lastIndexOf(' ')+1,cadena.length())));
                        cadena=cadena.substring(0,cadena.lastIndexOf(' '));
                    }
                    if(cadena.length()>0){
                        cadenas.add(new Cadena(cadena));
                    }
                    // Walks from the first word forward. A word longer than the limit is cut: the
                    // first limit characters go to cadenas2 and ind++ revisits the remainder.
                    // Otherwise the word is merged with the next one if both fit with a space, and
                    // the merged text is stored in the next slot so merging can continue; if not,
                    // the word is emitted. With limit 10, "Fecha de alta cliente" yields "Fecha
                    // de", "alta", "cliente".
                    for(int ind=cadenas.size()-1;ind>=0;ind--){
                        cadena=((Cadena)cadenas.elementAt(ind)).cadena;
                        if(cadena.length()>f.ancho*zoom/((2*tamagnoLetra*zoom)/(float)3)){
                            cadenas2.add(new Cadena(cadena.substring(0,(int)((float)f.ancho*zoom/((2*tamagnoLetra*zoom)/(float)3)))));
                            cadena=cadena.substring((int)((float)f.ancho*zoom/((2*tamagnoLetra*zoom)/(float)3)),cadena.length());
                            ((Cadena)cadenas.elementAt(ind)).cadena=cadena;
                            ind++;
                        }else{
                            if(ind-1>=0){
                                cadena2=((Cadena)cadenas.elementAt(ind-1)).cadena;
                                if(cadena.length()+cadena2.length()+1<=f.ancho*zoom/((2*tamagnoLetra*zoom)/(float)3)){
                                    cadena+=" "+cadena2;
                                    ((Cadena)cadenas.elementAt(ind-1)).cadena=cadena;
                                }else{
                                    cadenas2.add(new Cadena(cadena));
                                }
                            }else{
                                cadenas2.add(new Cadena(cadena));
                            }
                        }
                    }
                    // Two lines are drawn 8 units above and below the single-line baseline;
                    // otherwise lines go at -13, 0 and +13 units. Only the first three lines are
                    // drawn, and the else branch expects at least three.
                    if(cadenas2.size()==2){
                        if(f.esClave){
                            cadena=((Cadena)cadenas2.elementAt(0)).cadena;
                            g.drawString(subrayar(cadena).getIterator(),(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-(int)(8*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(1)).cadena;
                            g.drawString(subrayar(cadena).getIterator(),(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)+(int)(8*zoom)-moverY);
                        }else{
                            cadena=((Cadena)cadenas2.elementAt(0)).cadena;
                            g.drawString(cadena,(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-(int)(8*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(1)).cadena;
                            g.drawString(cadena,(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)+(int)(8*zoom)-moverY);
                        }

                    }else{
                        if(f.esClave){
                            cadena=((Cadena)cadenas2.elementAt(0)).cadena;
                            g.drawString(subrayar(cadena).getIterator(),(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-(int)(13*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(1)).cadena;
                            g.drawString(subrayar(cadena).getIterator(),(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(2)).cadena;
                            g.drawString(subrayar(cadena).getIterator(),(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)+(int)(13*zoom)-moverY);
                        }else{
                            cadena=((Cadena)cadenas2.elementAt(0)).cadena;
                            g.drawString(cadena,(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-(int)(13*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(1)).cadena;
                            g.drawString(cadena,(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)-moverY);
                            cadena=((Cadena)cadenas2.elementAt(2)).cadena;
                            g.drawString(cadena,(int)((f.x-(cadena.length()*3.5))*zoom)-moverX,(int)((float)(f.y+4)*zoom)+(int)(13*zoom)-moverY);
                        }
                    }
                }
            }
            // resaltar en rojo las figuras que corresponden al paso actual
            switch(paso){
                // Frame drawn 3 units left of and above the figure and 5 units wider and taller
                // than it.
                case 0:
                    if(f.tipo==Figura.ENTIDAD_DEBIL || f.tipo==Figura.ENTIDAD_FUERTE){
                        g.setColor(Color.red);
                        g.drawRect((int)((float)(f.x-3-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-3-f.alto/2)*zoom)-moverY, (int)((float)(f.ancho+5)*zoom), (int)((float)(f.alto+5)*zoom));
                    }
                    break;
                // Steps 2, 3 and every unlisted step frame the figure whose identificador equals
                // that of the static figura.
                case 2:
                    if(f.identificador()==this.figura.identificador()){
                        g.setColor(Color.red);
                        g.drawRect((int)((float)(f.x-3-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-3-f.alto/2)*zoom)-moverY, (int)((float)(f.ancho+5)*zoom), (int)((float)(f.alto+5)*zoom));
                    }
                    break;
                case 3:
                    if(f.identificador()==this.figura.identificador()){
                        g.setColor(Color.red);
                        g.drawRect((int)((float)(f.x-3-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-3-f.alto/2)*zoom)-moverY, (int)((float)(f.ancho+5)*zoom), (int)((float)(f.alto+5)*zoom));
                    }
                    break;
                // Step 6 frames every figure of tipo 4 or 5, like step 0 does for tipo 0 and 1.
                case 6:
                    if(f.tipo==Figura.RELACION_DEBIL || f.tipo==Figura.RELACION_FUERTE){
                        g.setColor(Color.red);
                        g.drawRect((int)((float)(f.x-3-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-3-f.alto/2)*zoom)-moverY, (int)((float)(f.ancho+5)*zoom), (int)((float)(f.alto+5)*zoom));
                    }
                    break;
                default:
                    if(f.identificador()==this.figura.identificador()){
                        g.setColor(Color.red);
                        g.drawRect((int)((float)(f.x-3-f.ancho/2)*zoom)-moverX, (int)((float)(f.y-3-f.alto/2)*zoom)-moverY, (int)((float)(f.ancho+5)*zoom), (int)((float)(f.alto+5)*zoom));
                    }
                    break;
            }
        }
    }
    
    /**
     * Builds the key-attribute text with the same scaled Courier font as paint plus a one-pixel
     * low underline; drawing it through its iterator applies both attributes.
     */
    private AttributedString subrayar(String s){
        Font f = new Font("Courier", Font.PLAIN, (int)((float)tamagnoLetra*zoom));
        AttributedString as = new AttributedString(s);
        as.addAttribute(TextAttribute.FONT, f);
        as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
        return as;
    }
    
    /**
     * In the fitted view, converts the click from pixels to diagram units (x/zoom + movidoX),
     * switches to zoom 1 and shifts the view so that point lands at the centre of ancho by alto.
     * Example: at zoom 0.5 with offsets 0, a click at (100,60) maps to (200,120), so
     * movidoX=200-200=0 and movidoY=120-150=-30. Otherwise the view is refitted with zoom().
     */
    public void mouseClicked(MouseEvent e){
        e.consume();
        int x=e.getX(),y=e.getY();
        // Taking focus here lets the arrow keys reach keyPressed after a click.
        this.requestFocus();
        if(acercar){
            int moverX=(int)((float)(x)/zoom)+movidoX;
            int moverY=(int)((float)(y)/zoom)+movidoY;        
            zoom=1;
            movidoX=moverX-ancho/2;
            movidoY=moverY-alto/2;
            acercar=false;
        }else{            
            zoom();
            acercar=true;
        }
        // The cursor is refreshed after acercar flips, so the icon shows what the next click will
        // do.
        cursor();
        repaint();
    }
    /**
     * Press, release, enter and exit events are not used; only a full click changes the view.
     */
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    
    /**
     * Pans by 15 diagram units, which are 15 pixels because this only runs in the 1:1 view. Up
     * lowers movidoY, so the view moves toward the top of the diagram. Other keys still trigger a
     * repaint.
     */
    public void keyPressed(KeyEvent e){
        e.consume();
        int codigo=e.getKeyCode();
        int desplazamiento=15;
        if(!acercar){
            switch(codigo){
                case TECLA_ARRIBA:
                        movidoY-=desplazamiento;
                        break;
                case TECLA_ABAJO:
                        movidoY+=desplazamiento;
                        break;
                case TECLA_IZQUIERDA:
                        movidoX-=desplazamiento;
                        break;
                case TECLA_DERECHA:
                        movidoX+=desplazamiento;
                        break;
            }
            this.repaint();
        }
    }
    
    /**
     * Only key presses pan the view; releases and typed characters are ignored.
     */
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }
}

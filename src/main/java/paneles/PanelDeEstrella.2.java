/*
 * Paints a diagram of boxes ("Figura") joined by connectors that run between key rows. All drawing
 * state is static and shared: zoom, scroll offset, the current subpage, selection indices and a
 * pending figure. Each paint draws layers in a fixed order: the rubber-band rectangle, the pending
 * figure and its trail of points, connectors, boxes with their rows, and finally outlines for the
 * multi-selection. While drawing, the painter also grows each figure's ancho and alto to fit its
 * text and calls repaint, so box sizes settle over successive paints rather than in one pass.
 */
package paneles;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.Messages;
import welbeVan.Punto;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JPanel;


public class PanelDeEstrella extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {
    /**
     * Figure being placed. While it is non-null, none of the red selection highlights further down
     * are drawn, because each of them requires prueba == null.
     */
    public static Figura prueba;
    /**
     * Figuras that get a red outline after everything else is painted. That outline is drawn
     * without checking whether the figure is visible on the current subpage.
     */
    public static Vector seleccionados = new Vector();
    /**
     * Index of the selected item, or -1 for none. It indexes figures when seleccionadoEsFigura is
     * true and connectors when it is false.
     */
    public static int seleccionado = -1;
    public static boolean seleccionadoEsFigura;
    /**
     * Punto list in unzoomed model coordinates, drawn as a polyline that starts at the selected
     * figure.
     */
    public static Vector puntosIntermedios = new Vector();
    public static int tamanyoLetra = 12;
    public static int margen = 15;
    /**
     * Scale applied to model coordinates. movidoX and movidoY are a scroll offset in model units
     * that is multiplied by zoom before being subtracted from every scaled coordinate.
     */
    public static double zoom = 1.0;
    public static int movidoX = 0, movidoY = 0;
    /**
     * Rubber-band rectangle corners in screen pixels. The origin and destination may be in any
     * order; paint normalizes them.
     */
    public static boolean seleccionando = false;
    public static int seleccionandoXo = -1, seleccionandoYo = -1;
    public static int seleccionandoXd = -1, seleccionandoYd = -1;
    /**
     * Row positions within the selected figure that are painted red, one index per section: keys,
     * data, degenerate dimensions and elements.
     */
    private static int indiceClave;
    private static int indiceDato;
    private static int indiceDD;
    private static int indiceElemento;
    /**
     * Latched true while painting the selected connector, with its endpoint ids and key names.
     * Those key rows are then painted red in the boxes, and nothing in paintComponent clears the
     * latch.
     */
    private static boolean conectorSeleccionado = false;
    private static int idOrigen = -1;
    private static int idDestino = -1;
    private static String claveOrigen = "";
    private static String claveDestino = "";
    /**
     * When set, the key row whose name matches claOrigen or claDestino in the figure with the
     * matching identifier is painted red.
     */
    private static Figura fOrigen, fDestino;
    private static Clave claOrigen, claDestino;
    /**
     * When true, the end of a paint waits 450 ms via esperarMiliSeg and then calls
     * resetIndicesConector.
     */
    private static boolean esperar = false;

    /**
     * When true, rows show only the translated name, without the domain or marker suffixes.
     */
    private static boolean vistaSimplificada = false;
    /**
     * Point index within the selected connector. With -1 the whole connector is drawn red;
     * otherwise only that point is drawn red.
     */
    private static int index = -1;
    /**
     * Figures not visible on this subpage are skipped, and a connector is skipped when either of
     * its ends is not visible.
     */
    public static int subpaginaActual = 0;

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image i = null;
        int posicionAux, posicionAuxDe, indicex, indicey;
        float posicionAuxOr;
        Figura f;
        Color colorAux;
        String stringAux;
        // The scroll offset is scaled once here because every draw call subtracts it after
        // scaling. For example, movidoX = 10 at zoom 2 shifts everything 20 px left.
        int moverX = (int) (movidoX * zoom), moverY = (int) (movidoY * zoom);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // Saved so the thick border strokes below can be undone before text and thin lines are
        // drawn.
        Stroke defecto = g2d.getStroke();

        // drawRect needs a non-negative width and height, so the corners are sorted. For example,
        // Xo = 100 and Xd = 40 give ox = 40 and ancho = 60.
        if (seleccionando){
            int ox, oy, alto, ancho;
            g.setColor(Color.RED);
            if (seleccionandoXo < seleccionandoXd){
                ox = seleccionandoXo;
                ancho = seleccionandoXd - seleccionandoXo;
            }else{
                ox = seleccionandoXd;
                ancho = seleccionandoXo - seleccionandoXd;
            }
            if (seleccionandoYo < seleccionandoYd){
                oy = seleccionandoYo;
                alto = seleccionandoYd - seleccionandoYo;
            }else{
                oy = seleccionandoYd;
                alto = seleccionandoYo - seleccionandoYd;
            }
            g.drawRect(ox, oy, ancho, alto);
        }

        // The font size follows zoom. For example, tamanyoLetra 12 at zoom 1.5 draws 18-point
        // text.
        sincronizarTamanyoLetra();
        g.setFont (new Font (familiaLetra(), estiloLetra(), (int)(tamanyoLetra*zoom)));

        // A figure is being placed. If something is selected, a rubber line runs from the selected
        // figure through the intermediate points to the pending figure.
        if (prueba != null) {
            if (seleccionado != -1){
                f = (Figura) Figura.VerFigura(seleccionado);
                indicex = f.x;
                indicey = f.y;
                g.setColor(Color.black);
                int x= (int) (indicex * zoom);
                int y= (int) (indicey * zoom);
                
                // x and y hold the previous vertex zoomed but not shifted, and the shift is
                // applied only at draw time. Each point gets a 10 px dot centred on it.
                for(int indice=0; indice < puntosIntermedios.size(); indice++){
                    Punto punto= (Punto)puntosIntermedios.elementAt(indice);
                    g.drawLine(x-moverX, y-moverY, (int) (punto.x * zoom) - moverX, (int) (punto.y * zoom) - moverY);
                    g.fillOval((int) (punto.x * zoom) - moverX - 5, (int) (punto.y * zoom) - moverY - 5, 10, 10);
                    x = (int) (punto.x * zoom);
                    y = (int) (punto.y * zoom);
                }
                
                // The last segment ends at prueba's coordinates, which are used without zoom or
                // shift.
                g.drawLine(prueba.x,prueba.y,x-moverX,y-moverY);
            }
            // The icon is drawn centred on prueba and scaled by zoom, but only when prueba is
            // below the top margin and its tipo is not 6.
            if (prueba.tipo != 6){
                if (prueba.y > margen){
                    i = ImageUtils.loadBufferedImage (prueba.icono());
                    g.drawImage (i, (int) (prueba.x - (int) (prueba.ancho / 2 * zoom)), (int) (prueba.y - (int) (prueba.alto / 2 * zoom)), (int) (prueba.ancho * zoom), (int) (prueba.alto * zoom), this);
                }
            }
        }

        // Draws the selection outline of the selected visible figure. The box loop further down
        // fills white over this area and redraws the outline on top.
        for (int j = 0; j < Figura.numeroDeFiguras(); j++){
            f = (Figura) Figura.VerFigura(j);
            if (f.esVisibleEnSubpagina(subpaginaActual))
            if (seleccionado == j && prueba == null && seleccionadoEsFigura){
                g.setColor(Color.red);
                g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
            }
        }
        
        // Connectors are drawn before the boxes, so the boxes' white fill hides the parts of lines
        // that end inside a box.
        for (int j = 0; j < ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            if (!figuraOrigen.esVisibleEnSubpagina(subpaginaActual) || !figuraDestino.esVisibleEnSubpagina(subpaginaActual)) continue;
            g.setColor(Color.black);
            indicex = figuraOrigen.x;
            indicey = figuraOrigen.y;
            int destinoX = figuraDestino.x;
            int destinoY = figuraDestino.y;
            // Model-space y of the bottom of the header (3 * tamanyoLetra below the top). A key
            // row at index i is then (i + 1) * tamanyoLetra lower. For example, y = 200, alto =
            // 100, tamanyoLetra = 12 and index 0 give 150 + 36 + 12 = 198.
            posicionAuxOr = (float) (indicey - figuraOrigen.alto / 2 + 3 * tamanyoLetra);
            posicionAuxDe = (int) (destinoY - figuraDestino.alto / 2 + 3 * tamanyoLetra);
            int indexO = figuraOrigen.VerIndiceClave(c.claveOrigen());
            int indexD = figuraDestino.VerIndiceClave(c.claveDestino());
            // The whole connector turns red only when no single point is selected. This also
            // latches its endpoints so the key rows they join turn red in the box loop.
            if (seleccionado == j && prueba == null && !seleccionadoEsFigura && index == -1) {
                g.setColor(Color.red);
                conectorSeleccionado = true;
                idOrigen = c.origen();
                idDestino = c.destino();
                claveOrigen = c.claveOrigen();
                claveDestino = c.claveDestino();
            }
            int x= indicex;
            int y= indicey;
            // When a figure shows only its name, the connector attaches at the figure's centre
            // instead of at its key row.
            if (!(figuraOrigen.mostrarSoloNombre()))
                y = (int) (posicionAuxOr + (indexO + 1) * tamanyoLetra);
            for (int indice = 0; indice < c.numeroDePuntos(); indice++){
                Punto p = c.verPunto(indice);
                g.drawLine((int) (x * zoom) - moverX, (int) (y * zoom) - moverY, (int) (p.x * zoom) - moverX, (int) (p.y * zoom) - moverY);
                g.fillOval((int) (p.x * zoom) - moverX - 5, (int) (p.y * zoom) - moverY - 5, 10, 10);
                x = p.x;
                y = p.y;
            }
            if (!(figuraDestino.mostrarSoloNombre()))
                destinoY = (int) (posicionAuxDe + (indexD + 1) * tamanyoLetra);
            
            g.drawLine((int) (x * zoom) - moverX, (int) (y * zoom) - moverY, (int) (destinoX * zoom) - moverX, (int) (destinoY * zoom) - moverY);
            // Repaints just the selected point red over the black one, then restores the previous
            // colour.
            if (seleccionado == j && prueba == null && !seleccionadoEsFigura && index != -1){
                colorAux = g.getColor();
                Punto p = c.verPunto(index);
                g.setColor(Color.red);
                g.fillOval((int) (p.x * zoom) - moverX - 5, (int) (p.y * zoom) - moverY - 5, 10, 10);
                g.setColor(colorAux);
            }
        }

        // The box loop draws each visible figure's body, header, name and rows.
        for (int j = 0; j < Figura.numeroDeFiguras(); j++){
            f = (Figura) Figura.VerFigura(j);
            if (!f.esVisibleEnSubpagina(subpaginaActual)) continue;
            // Screen y of the header bottom, scaled but not yet shifted. It is advanced past each
            // section as rows are drawn.
            posicionAux = (int) ((f.y - f.alto / 2 + 3 * tamanyoLetra) * zoom);
            final int alturaCabecera = 3 * tamanyoLetra;
            // The body is filled white first. The header is then refilled light gray for tipo 10
            // and white for tipo 11, and stays white for other tipos.
            g.setColor(Color.WHITE);
            g.fillRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (f.alto * zoom));
            if (f.tipo == 10) {
                g.setColor(Color.LIGHT_GRAY);
            } else if (f.tipo == 11) {
                g.setColor(Color.WHITE);
            }
            g.fillRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (alturaCabecera * zoom));
            g.setColor(Color.BLACK);
            // Body and header are outlined with a 4 px stroke, and the saved stroke is restored
            // right after.
            g2d.setStroke(new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.drawRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (f.alto * zoom));
            g.drawRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (alturaCabecera * zoom));
            g2d.setStroke(defecto);
            // A conformed figure of tipo 11 gets a gold frame 3 model units outside its box, drawn
            // with a 3 px stroke.
            if (f.conformada && f.tipo == 11) {
                g2d.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                g.setColor(new Color(218, 165, 32));
                int marco = 3;
                g.drawRect(
                    (int) ((f.x - f.ancho / 2 - marco) * zoom) - moverX,
                    (int) ((f.y - f.alto / 2 - marco) * zoom) - moverY,
                    (int) ((f.ancho + 2 * marco) * zoom),
                    (int) ((f.alto  + 2 * marco) * zoom)
                );
                g2d.setStroke(defecto);
            }
            stringAux = nombreTraducido(f.nombreEfectivo());
            // Zoom cancels out of this test: it asks whether the text is longer than ancho / (2 *
            // tamanyoLetra / 3) characters. With tamanyoLetra 12 that is 8 units per character, so
            // ancho 80 fits 10 characters, and a 15-character name widens the box to 15 * 12 * 2 /
            // 3 = 120.
            if (stringAux.length() > f.ancho * zoom / (2 * tamanyoLetra * zoom / 3))
                f.ancho = (int) ((stringAux.length() * tamanyoLetra * 2) / 3);
            g.setColor(Color.black);
            // The name is centred roughly on f.x, assuming 3.5 model units per character, and its
            // baseline sits 2 * tamanyoLetra below the top of the box.
            int nombreX = (int) ((f.x - stringAux.length() * 3.5) * zoom) - moverX;
            int nombreY = (int) ((f.y - f.alto / 2 + tamanyoLetra*2) * zoom) - moverY;
            g.drawString(stringAux, nombreX, nombreY);
            // For a conformed figure, a gold star is drawn just left of the name, its radius half
            // the zoomed font size.
            if (f.conformada && g instanceof Graphics2D) {
                double radio = tamanyoLetra * zoom * 0.5;
                double estrellaCx = nombreX - radio - (tamanyoLetra * zoom) * 0.4;
                double estrellaCy = nombreY - (tamanyoLetra * zoom) * 0.35;
                dibujarEstrellaConformada(
                    (Graphics2D) g,
                    estrellaCx, estrellaCy,
                    radio,
                    new Color(218, 165, 32));
            }
            // A box is never shorter than its header. Because this box has already been drawn at
            // the old height, repaint schedules another pass.
            if (f.alto < (3 * tamanyoLetra)){
                f.alto = 3 * tamanyoLetra;
                repaint();
            }
            if (!(f.mostrarSoloNombre())){
                g.setColor(Color.black);
                int indiceAux = 0;
                for (int k = 0; k < f.NumeroClaves(); k++){
                    Clave c = (Clave) f.VerClave(k);
                    // A key that is an endpoint of the latched selected connector is drawn red.
                    if(conectorSeleccionado &&
                        ((idOrigen == f.identificador() && claveOrigen.equals(c.nombre())) || (idDestino == f.identificador() && claveDestino.equals(c.nombre()))))
                        g.setColor(Color.red);

                    stringAux = nombreTraducido(c.nombreEfectivo());
                    // Key suffixes depend on the key's tipo: 0 adds the sk marker in tipo 11
                    // figures and the pk marker otherwise, 1 adds fk, and any other value adds
                    // pk_fk.
                    if (!vistaSimplificada) {
                        if (!(c.dominio().equals(""))) stringAux += ": " + c.dominio();
                        if (c.tipo() == 0){
                            if (f.tipo == 11) stringAux += " " + Messages.get("estrella.sk");
                            else stringAux += Messages.get("estrella.pk");
                        }
                        else if (c.tipo() == 1) stringAux += Messages.get("estrella.fk");
                        else if (f.tipo == 11) stringAux += Messages.get("estrella.pk_fk");
                        else stringAux += Messages.get("estrella.pk_fk");
                    }
                    // Several rules may set red. Whichever fires, the colour goes back to black
                    // after each row, so highlights never leak into the next row.
                    if (k == indiceClave && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                    if ((claOrigen != null && claOrigen.nombre().equals(c.nombre()) && fOrigen != null && fOrigen.identificador() == f.identificador()) || (claDestino != null && claDestino.nombre().equals(c.nombre()) && fDestino != null && fDestino.identificador() == f.identificador())) g.setColor(Color.red);
                    
                    // The key baseline is k + 1.5 lines below the header bottom. The x position
                    // ancho / 2.2 left of the centre places the text just inside the left edge.
                    g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (k + 1.5) * tamanyoLetra * zoom) - moverY);
                    
                    g.setColor(Color.black);

                    if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                        f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                        repaint();
                    }
                    // The height needed for the keys is header + (keys + 0.75) lines. For example,
                    // 3 keys at 12 give 36 + 45 = 81.
                    if ((f.NumeroClaves()!= 0) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.75) * tamanyoLetra))){
                        f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.75) * tamanyoLetra);
                        repaint();
                    }
                }
                // Moves the cursor past the key section, adding half a line of spacing.
                posicionAux = (int) (posicionAux + (int) ((0.5 + f.NumeroClaves()) * tamanyoLetra) * zoom);

                for (int p = 0; p < f.NumeroDD(); p++){
                    DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(p);
                    stringAux = nombreTraducido(dd.nombre());
                    if (!vistaSimplificada) {
                        if (!(dd.dominio().equals(""))) stringAux += ": " + dd.dominio();
                        stringAux += Messages.get("estrella.dd");
                        if (dd.esClavePrimaria()) stringAux += Messages.get("estrella.pk");
                        if (dd.esClaveNatural()) stringAux += Messages.get("estrella.nk");
                        if (dd.esNoNulo()) stringAux += Messages.get("estrella.nn");
                        if (dd.esUnico()) stringAux += Messages.get("estrella.u");
                    }
                    // Degenerate dimension rows are listed below the keys and carry dd, pk, nk, nn
                    // and u markers unless the simplified view is on.
                    if (p == indiceDD && seleccionado == j && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                    
                    g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) ((posicionAux + (1 + p) * tamanyoLetra * zoom) - moverY));

                    g.setColor(Color.black);
                    
                    if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                        f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                        repaint();
                    }
                }
                // The height grows to cover the keys, the degenerate dimensions and their spacing.
                if ((f.NumeroDD() != 0) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra))){
                    f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra);
                    repaint();
                }
                // Hiding attributes suppresses the separator line, the data rows and the elements.
                // Keys and degenerate dimensions still show.
                if (!f.ocultarAtributos()){
                    posicionAux = (int) (posicionAux + (int) ((0.4 + f.NumeroDD()) * tamanyoLetra) * zoom);
                    // The separator line is drawn only when the figure has at least one row of any
                    // kind.
                    if ((f.NumeroClaves() > 0) || (f.NumeroDatos() > 0) || (f.NumeroDD() > 0) || (f.numeroElementos() > 0))
                        g.drawLine((int) ((f.x - f.ancho / 2) * zoom) - moverX, posicionAux - moverY, (int) ((f.x + f.ancho / 2) * zoom) - moverX, posicionAux - moverY);
                    // Grows the box so that all sections plus their spacing fit, then requests
                    // another pass.
                    if (((f.NumeroClaves() > 0) || (f.NumeroDatos() > 0) || (f.numeroElementos() > 0) || (f.NumeroDD() > 0)) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.5 + f.NumeroDatos() + 0.5 + f.numeroElementos() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra))){
                        f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.5 + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.5 + f.numeroElementos() + 0.75) * tamanyoLetra);
                        repaint();
                    }

                    for (int k = 0; k < f.NumeroDatos(); k++){
                        Dato dato = (Dato) f.VerDato(k);
                        stringAux = nombreTraducido(dato.nombreEfectivo());
                        if (!vistaSimplificada) {
                            if (!(dato.dominio().equals(""))) stringAux += ": " + dato.dominio();
                            if (dato.esClaveNatural()) stringAux += Messages.get("estrella.nk");
                            if (dato.esClaveSuperNatural()) stringAux += Messages.get("estrella.snk");
                            // Slowly changing dimension data get a tag such as " [SCD2]" built
                            // from scdTipo.
                            if (dato.tieneSCD()) stringAux += " [SCD" + dato.scdTipo() + "]";
                            if (dato.esNoNulo()) stringAux += Messages.get("estrella.nn");
                            if (dato.esUnico()) stringAux += Messages.get("estrella.u");
                        }
                        if (k == indiceDato && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                        
                        g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (1 + k) * tamanyoLetra * zoom - moverY));
                        
                        g.setColor(Color.black);

                        if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                            f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                            repaint();
                        }
                    }

                    // Elements start one data block below the data rows and are drawn as plain
                    // strings with no suffixes.
                    posicionAux = (int) (posicionAux + f.NumeroDatos() * tamanyoLetra * zoom);
                    for (int k = 0; k < f.numeroElementos(); k++){
                        stringAux = (String) f.verElemento(k);
                        if (k == indiceElemento && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                        
                        g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (1 + k) * tamanyoLetra * zoom - moverY));
                        
                        g.setColor(Color.black);
                        
                        if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra *zoom) / 3)){
                            f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                            repaint();
                        }
                    }
                }
            }
            // The selection outline is redrawn after the box so that the box's fill does not cover
            // it.
            if (seleccionado == j && prueba == null && seleccionadoEsFigura){
                g.setColor(Color.red);
                g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
            }
        }
        // Every figure in the multi-selection gets a red outline slightly larger than its box, on
        // top of everything else.
        g.setColor(Color.red);
        for (int k = 0; k < seleccionados.size(); k++){
            f = (Figura) seleccionados.elementAt(k);
            g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
        }

        // The wait runs on the thread that is painting, and only then are the connector indices
        // reset.
        if(esperar){
            esperarMiliSeg(450);
            resetIndicesConector();
        }
    }


}

/*
 * Renders the star-schema diagram into an exported image and supplies the popup actions that edit
 * a figure. calcularBoundsDiagrama measures the figures and connector bend points visible on
 * subpaginaActual. guardarImagen shifts every drawing call by that box so the diagram starts at
 * (margen, margen). It draws connectors first and then figures, and it enlarges a figure's ancho
 * and alto in the model whenever its text does not fit. The rename, resize and attribute-toggle
 * listeners call Figura.Clonar before changing a figure, then set the shared cambios flag and
 * repaint.
 */
package paneles;

import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.ConformedDimensionRegistry;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Punto;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The static fields are shared by every instance and by the static calcularBoundsDiagrama, so
 * changing margen or tamanyoLetra changes both the export layout and the computed image size.
 */
public class PanelDeEstrella extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {
    /**
     * Padding in pixels around the diagram's bounding box; it is added twice to width and height
     * and is also where the box's corner lands in the image.
     */
    public static int margen = 15;
    /**
     * Offset used by paint2 for both x and y when placing a prepared image.
     */
    public static int margenImpresion = 72;
    /**
     * Base layout unit: the header band is three units tall, each attribute row is one unit, and
     * text width is estimated at two thirds of a unit per character.
     */
    public static int tamanyoLetra = 12;
    /**
     * Set to true by each edit action below after it modifies a figure; nothing shown here resets
     * it.
     */
    public static boolean cambios = false;
    
    /**
     * Subpagina actual.
     */
    public static int subpaginaActual = 0;
    
    @Override
    public void keyReleased(KeyEvent e) {
    }
    
    @Override 
    public void keyTyped(KeyEvent e) {
    }
    
     /**
      * Draws an already rendered image with its top-left corner at (margenImpresion,
      * margenImpresion); with a null observer, no image-loading callback is registered.
      */
     public void paint2(Graphics g,Image awtImage){
       g.drawImage(awtImage,margenImpresion,margenImpresion, null);
     }
    
    /**
     * Calcula el AABB real de todos los elementos del diagrama (figuras dentro de la 
     * subpagina actual y bend points de conectores).
     * @return int[]{minX, minY, width, height}
     */
    public static int [] calcularBoundsDiagrama() {
        // Maxima start at 0, so the box always reaches at least the origin; minima start at
        // MAX_VALUE so the check after the loops can tell that nothing was measured.
        int maxX = 0;
        int maxY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        for(int j=0; j<Figura.numeroDeFiguras(); j++){
            Figura f = (Figura) Figura.VerFigura(j);
            // Figures hidden on the current subpage do not widen the box.
            if (!f.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            // x and y are the figure's centre, so each edge lies half the size away; for example
            // x=100 and ancho=80 give an extent of 60..140.
            int dx = f.x + (int)(f.ancho/2);
            int dy = f.y + (int)(f.alto/2);
            int ix = f.x - (int)(f.ancho/2);
            int iy = f.y - (int)(f.alto/2);
            if(ix < minX) minX = ix;
            if(iy < minY) minY = iy;
            if(dx > maxX) maxX = dx;
            if(dy > maxY) maxY = dy;
        }
        for(int j=0; j<ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            // A connector is skipped only when both ends exist and one of them is hidden; if an
            // end cannot be found, its bend points still count.
            if (figuraOrigen != null && figuraDestino != null) {
                if (!figuraOrigen.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)
                        || !figuraDestino.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            }
            // Only bend points are added here; the connector's start and end lie at figure centres
            // already inside the measured boxes.
            for(int k=0; k < c.numeroDePuntos(); k++){
                Punto p = c.verPunto(k);
                if(p.x < minX) minX = p.x;
                if(p.y < minY) minY = p.y;
                if(p.x > maxX) maxX = p.x;
                if(p.y > maxY) maxY = p.y;
            }
        }
        // When nothing is visible the origin is used, and the result becomes {0, 0, 200, 200}.
        if(minX == Integer.MAX_VALUE) { minX = 0; minY = 0; }
        // Example: content spanning x 60..540 with margen 15 gives a width of 540-60+30=510.
        int width  = maxX - minX + margen * 2;
        int height = maxY - minY + margen * 2;
        // Width and height never drop below 200 pixels, even for a very small diagram.
        if(width  < 200) width  = 200;
        if(height < 200) height = 200;
        return new int[]{minX, minY, width, height};
    }

    /**
     * Pinta todos los elementos del diagrama en el Graphics de la imagen.
     *
     * Los elementos se dibujan a su posición absoluta en el modelo decrementados en
     * (moverX, moverY), de forma que el AABB real del diagrama quede en (margen, margen)
     * dentro de la imagen de tamaño exacto.
     *
     * @param g El objeto Graphics de la imagen destino
     */
    public void guardarImagen(Graphics g){
        // zoom is fixed at 1, so each multiplication by it only converts to float and back; the
        // export is always drawn at model scale.
        float zoom = 1;
        int[] bounds = calcularBoundsDiagrama();
        // Subtracting these values moves the box's corner to (margen, margen): a figure edge at
        // minX=60 is drawn at 60-(60-15)=15.
        int moverX = bounds[0] - margen;
        int moverY = bounds[1] - margen;

        // Rendering hints are set only when the target is a Graphics2D; a plain Graphics draws
        // without them.
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,            RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }

        // Called before tamanyoLetra is read, both for the font and for all the layout arithmetic
        // below.
        sincronizarTamanyoLetra();
        g.setFont(new Font(familiaLetra(), estiloLetra(), (int)(tamanyoLetra*zoom)));

        // Conectores primero (detrás de las cajas)
        for(int j=0; j<ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            if (figuraOrigen != null && figuraDestino != null) {
                if (!figuraOrigen.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)
                        || !figuraDestino.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            }
            g.setColor(Color.black);
            int origenX = figuraOrigen.x;
            int origenY = figuraOrigen.y;
            int destinoX = figuraDestino.x;
            int destinoY = figuraDestino.y;
            // Rows begin below a header band three units tall, measured from the figure's top
            // edge. For key 0 of a figure with y=100, alto=120 and tamanyoLetra=12, the line
            // attaches at 100-60+36+12=88.
            float posicionAuxOr = figuraOrigen.y - figuraOrigen.alto/2 + (3 * tamanyoLetra);
            int posicionAuxDe = destinoY  - (int)(figuraDestino.alto/2) + (3 * tamanyoLetra);
            // Connectors attach at the row of the key they link, on the figure's centre x, not at
            // the box border.
            int indexO = figuraOrigen.VerIndiceClave(c.claveOrigen());
            int indexD = figuraDestino.VerIndiceClave(c.claveDestino());
            int x = origenX;
            int y = (int)(posicionAuxOr + ((indexO + 1) * tamanyoLetra));
            // Each bend point joins the previous one, so the polyline runs from the origin row
            // through the bend points in order, then to the destination row.
            for (int i = 0; i < c.numeroDePuntos(); i++) {
                Punto p = c.verPunto(i);
                g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(p.x*zoom) - moverX, (int)(p.y*zoom) - moverY);
                x = p.x;
                y = p.y;
            }
            // The destination y is computed after the bend points, from the destination key's row,
            // using the same rule as the origin.
            destinoY = posicionAuxDe + ((indexD + 1) * tamanyoLetra);
            g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(destinoX*zoom) - moverX, (int)(destinoY*zoom) - moverY);
        }

        // Figuras
        for(int j=0; j<Figura.numeroDeFiguras(); j++){
            Figura f = (Figura) Figura.VerFigura(j);
            // Figures are drawn after connectors so their white fill covers the connector segments
            // inside each box.
            if (!f.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            // Top of the attribute area: the figure's top edge plus the three-unit header.
            int posicionAux = (int)((f.y - f.alto/2 + (3 * tamanyoLetra))*zoom);
            g.setColor(Color.WHITE);
            // The whole box is filled white first, and then the header band is filled according to
            // tipo; any other tipo value leaves the last colour set, which is white.
            g.fillRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(f.alto*zoom));
            if (f.tipo == 10)            g.setColor(Color.LIGHT_GRAY);
            else if (f.tipo == 11)       g.setColor(Color.WHITE);
            g.fillRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(3 * tamanyoLetra*zoom));
            g.setColor(Color.BLACK);
            g.drawRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(f.alto*zoom));
            g.drawRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(3 * tamanyoLetra*zoom));
            String nombreVisible = nombreTraducido(f.nombreEfectivo());
            // Name width is estimated at two thirds of tamanyoLetra per character, and if it
            // exceeds the box, ancho is enlarged in the model itself; for example, 30 characters
            // at size 12 need 240 pixels.
            if (nombreVisible.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f)))
                f.ancho = (nombreVisible.length()*tamanyoLetra*2/3);
            g.setColor(Color.black);
            // The name is centred by assuming 7 pixels per character, regardless of tamanyoLetra.
            int nombreX = (int)((f.x - (nombreVisible.length() * 3.5))*zoom) - moverX;
            int nombreY = (int)((f.y - (f.alto/2 - (2 * tamanyoLetra)))*zoom) - moverY;
            g.drawString(nombreVisible, nombreX, nombreY);
            // Estrella dorada inmediatamente antes del nombre.
            if (f.conformada && g instanceof Graphics2D) {
                double rEst = tamanyoLetra * zoom * 0.5;
                double cx  = nombreX - rEst - tamanyoLetra * zoom * 0.4;
                double cy  = nombreY - tamanyoLetra * zoom * 0.35;
                dibujarEstrellaConformada((Graphics2D) g, cx, cy, rEst, new Color(0xDA, 0xA5, 0x20));
            }
            g.setColor(Color.black);
            int indiceAux = 0;
            for (int k = 0; k < (f.NumeroClaves()); k++) {
                Clave c = (Clave) f.VerClave(k);
                String stringAux = nombreTraducido(c.nombreEfectivo());
                // The domain is appended only when it is non-empty; the key suffix then depends on
                // both the key's tipo and the figure's tipo.
                if(!c.dominio().equals("")) stringAux += ": "+c.dominio();
                // Key tipo 0 gives SK in a figure of tipo 11 and PK otherwise; tipo 1 gives FK;
                // any other value gives both PK and FK.
                if (c.tipo() == 0)       if(f.tipo == 11) stringAux += " (SK)"; else stringAux += " (PK)";
                else if (c.tipo() == 1)  stringAux += " (FK)";
                else if (f.tipo == 11)   stringAux += " (PK) (FK)";
                else                     stringAux += " (PK) (FK)";
                // Key rows sit k+1.5 units below the header, while the DD and data rows use k+1
                // from their own running position.
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((k + 1.5) * tamanyoLetra)*zoom)) - moverY);
                g.setColor(Color.black);
                // Enlarging ancho and calling repaint lets the wider box take effect on the next
                // paint; rows already drawn in this pass keep their positions.
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
            // posicionAux moves past the keys plus a gap of 0.5 when degenerate dimensions follow,
            // or 0.9 otherwise; with 3 keys and no DD, it moves 3.9 units.
            posicionAux += (int)((((f.NumeroDD() > 0) ? 0.5 : 0.9) + f.NumeroClaves()) * tamanyoLetra * zoom);
            // Minimum height is the header plus one unit per key, DD and data row, plus 1.25 units
            // of padding. At size 12 with 2 keys, no DD and 3 data rows, that is 36+6.25*12=111.
            // The check only ever grows alto.
            if(f.alto < 3*tamanyoLetra + ((f.NumeroClaves() + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.75) *tamanyoLetra)){
                f.alto = (int)(3 * tamanyoLetra + ((f.NumeroClaves() + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.75) * tamanyoLetra));
                repaint();
            }
            for(int k=0; k < f.NumeroDD(); k++){
                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                String stringAux = nombreTraducido(dd.nombre());
                if(!dd.dominio().equals("")) stringAux += ": "+dd.dominio();
                // The DD marker follows the name or domain without a leading space, unlike the
                // other suffixes.
                stringAux += "(DD)";
                if(dd.esClavePrimaria()) stringAux+=" (PK)";
                if(dd.esClaveNatural()) stringAux+=" (NK)";
                if(dd.esNoNulo()) stringAux+=Messages.get("estrella.nn");
                if(dd.esUnico()) stringAux+=Messages.get("estrella.u");
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((1+k)*tamanyoLetra)*zoom -moverY)));
                g.setColor(Color.black);
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
            // The DD rows are skipped over, plus a 0.4-unit gap only when any exist, to reach the
            // separator between keys and data.
            posicionAux = (int)(posicionAux + f.NumeroDD() *tamanyoLetra*zoom);
            if(f.NumeroDD() > 0) posicionAux += (int)(0.4*tamanyoLetra*zoom);
            // The separator spans the full box width and is drawn only when the figure has at
            // least one key, DD or data row.
            if ((f.NumeroClaves() > 0)||(f.NumeroDatos() > 0) || (f.NumeroDD() > 0))
                g.drawLine((int)((f.x - f.ancho/2)*zoom) - moverX, posicionAux  - moverY, (int)((f.x + f.ancho/2)*zoom) - moverX, posicionAux - moverY);
            for(int k=0; k < f.NumeroDatos(); k++){
                Dato dato = (Dato) f.VerDato(k);
                String stringAux = nombreTraducido(dato.nombreEfectivo());
                if(!dato.dominio().equals("")) stringAux += ": "+dato.dominio();
                if(dato.esClaveNatural())       stringAux+=" (NK)";
                if(dato.esClaveSuperNatural())  stringAux+=Messages.get("estrella.snk");
                // The SCD tag shows scdTipo in brackets, for example [SCD2] when scdTipo returns
                // 2.
                if(dato.tieneSCD())         stringAux+=" [SCD"+dato.scdTipo()+"]";
                if(dato.esNoNulo())         stringAux+=Messages.get("estrella.nn");
                if(dato.esUnico())          stringAux+=Messages.get("estrella.u");
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((1+k)*tamanyoLetra)*zoom -moverY)));
                g.setColor(Color.black);
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
        }
    }
    
    // Botones
    private ActionListener cambiarNombre(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField JTFNombre = new JTextField();
                JTFNombre.addFocusListener(nuevoFocus());
                JTFNombre.setText(f.nombreEfectivo());
                Object[] message =
                {
                    "Nombre ", JTFNombre
                };
                String titulo = "Cambiar nombre figura " + f.nombreEfectivo();
                int opcion = JOptionPane.showConfirmDialog(null, message, titulo, JOptionPane.OK_CANCEL_OPTION);
                // Cancel or an empty text does nothing; names longer than 50 characters are
                // refused with an error dialog and no change.
                if((opcion == JOptionPane.OK_OPTION) && !(JTFNombre.getText().equals(""))){
                    if(JTFNombre.getText().length()>50){
                        JOptionPane.showMessageDialog(null, Messages.get("estrella.error.nombre_largo"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
                    }
                    else if(!f.NombreRepetido(JTFNombre.getText())){
                        // Figura.Clonar runs before any field changes, as in every action of this
                        // panel.
                        Figura.Clonar();
                        if (f.conformada) {
                            // En una dimensión conformada el nuevo nombre es local a esta tabla;
                            // el nombre de la conformada registrada no se modifica.
                            String nuevoNombre = JTFNombre.getText();
                            ConformedDimensionRegistry.ConformedDimension cd =
                                    ConformedDimensionRegistry.buscar(f.grupoConformada);
                            // A local name is stored only when it differs from the registered
                            // table name; typing the registered name, or a missing registry entry,
                            // sets it to null.
                            if (cd != null && !nuevoNombre.equals(cd.nombreTabla)) {
                                f.nombreLocalEnDataMart = nuevoNombre;
                            } else {
                                f.nombreLocalEnDataMart = null;
                            }
                            // f.nombre se mantiene igual al nombre de la conformada registrada.
                            if (cd != null) f.nombre = cd.nombreTabla;
                        } else {
                            f.nombre = JTFNombre.getText();
                        }
                        repaint();
                        cambios=true;
                    }
                }
            }
        };
    }
    /**
     * Opens a dialog prefilled with the current size. Height and width are applied independently,
     * so a valid height is kept even when the width fails to parse.
     */
    private ActionListener redimesionar(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField JTFAlto = new JTextField();
                JTextField JTFAncho = new JTextField();
                String antAlto  = Integer.toString(f.alto);
                String antAncho = Integer.toString(f.ancho);
                JTFAlto.setText(antAlto);
                JTFAlto.addFocusListener(nuevoFocus());
                JTFAncho.setText(antAncho);
                JTFAncho.addFocusListener(nuevoFocus());
                Object[] message =
                {
                    Messages.get("estrella.lbl_alto"), JTFAlto, Messages.get("estrella.lbl_ancho"), JTFAncho
                };
                String titulo = "Redimensionar: " + f.nombre;
                int opcion = JOptionPane.showConfirmDialog(null, message, titulo, JOptionPane.OK_CANCEL_OPTION);
                if((opcion == JOptionPane.OK_OPTION) && !(JTFAlto.getText().equals("")) && !(JTFAncho.getText().equals(""))) { 
                    // Clonar runs as soon as both fields are non-empty, even if both values are
                    // then rejected.
                    Figura.Clonar();
                    try{
                        int valor = Integer.parseInt(JTFAlto.getText());
                        // Negative or unparsable input shows an error and leaves the figure
                        // unchanged; zero is accepted.
                        if (valor < 0) { error(Messages.get("estrella.error.entero_positivo")); JTFAlto.setText(antAlto); }
                        else { f.alto = valor; cambios=true; }
                    } catch (Exception ex){error(Messages.get("estrella.error.entero_positivo")); JTFAlto.setText(antAlto);}
                    try{
                        int valor = Integer.parseInt(JTFAncho.getText());
                        if (valor < 0) { error(Messages.get("estrella.error.entero_positivo")); JTFAncho.setText(antAncho); }
                        else { f.ancho = valor; cambios=true; }
                    } catch (Exception ex){error(Messages.get("estrella.error.entero_positivo")); JTFAncho.setText(antAncho);}
                }
                // repaint runs even when the dialog was cancelled.
                repaint();
            }
        };
    }
    /**
     * Toggles attribute hiding and always turns off name-only mode, whatever its previous state.
     */
    private ActionListener ocultarMostrarAtributos(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();
                f.cambiarOcultacionAtributos();
                f.cambiarMostrarSoloNombre(false);
                // The size is reset to 1x1 so that the growth checks in guardarImagen enlarge the
                // box again to fit whichever rows are now shown.
                f.alto = 1; f.ancho = 1;
                cambios=true;
                repaint();
            }
        };
    }
}

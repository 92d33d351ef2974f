/*
 * Prints the panel selected in GUIPaneles as a single page. It first renders that panel into an
 * off-screen image on a white background. The image is then scaled to the page size minus a margin
 * on each side and drawn through the panel's own paint2. Image size comes from the diagram's
 * computed bounds for panels 1 and 3, and from the size in Preferencias for any other value.
 */
package gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;

import ventanas.VPrincipal;

public class GUIImprimir implements Printable {
    public GUIImprimir () {
    }

    // Paneles: 1 = estrella, 2 = UML, 3 = diagrama
    public int print ( Graphics g, PageFormat f, int pageIndex )  {

        // Only page 0 exists, so the print system stops asking after the first page.
        if (pageIndex == 0) {
            int imgWidth, imgHeight;
            // bounds[2] and bounds[3] are used as the image width and height.
            if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo ) {
                int[] bounds = PanelDeDibujo.calcularBoundsDiagrama();
                imgWidth = bounds[2];
                imgHeight = bounds[3];
            } else if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella ) {
                int[] bounds = PanelDeEstrella.calcularBoundsDiagrama();
                imgWidth = bounds[2];
                imgHeight = bounds[3];
            } else {
                imgWidth = VPrincipal.Preferencias.tamagnoX;
                imgHeight = VPrincipal.Preferencias.tamagnoY;
            }
            // TYPE_INT_RGB has no alpha, so the white fill below is what shows behind the drawing.
            BufferedImage awtImage = new BufferedImage( imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = awtImage.createGraphics();
            g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                                       RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2.setRenderingHint( RenderingHints.KEY_RENDERING,
                                       RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
                                       RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.setColor( Color.white );
            g2.fillRect( 0, 0, imgWidth, imgHeight );
            // For a panel value other than 1, 2 or 3, nothing is drawn or painted, yet page 0 is
            // still reported as existing.
            if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo ) {
                GUIPaneles.PDiagrama.guardarImagen( g2 );
            } else if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella ) {
                GUIPaneles.PEstrella.guardarImagen( g2 );
            } else if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML ) {
                GUIPaneles.PUML.guardarImagen( g2 );
            }
            // Example: on a page 612 wide with a margin of 36, the drawing gets 612 - 72 = 540
            // pixels across.
            int alto = ( int ) f.getHeight() - ( 2 * PanelDeDibujo.margenImpresion ) ;
            int ancho = ( int ) f.getWidth() - ( 2 * PanelDeDibujo.margenImpresion ) ;
            if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo ) {
                GUIPaneles.PDiagrama.paint2 ( g, welbeVan.ImageUtils.scaleToSize( ancho, alto, awtImage ) );
            } else if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella ) {
                GUIPaneles.PEstrella.paint2 ( g, welbeVan.ImageUtils.scaleToSize( ancho, alto, awtImage ) );
            } else if ( GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML ) {
                GUIPaneles.PUML.paint2 ( g, welbeVan.ImageUtils.scaleToSize( ancho, alto, awtImage ) );
            }
            return PAGE_EXISTS;
        }
        return NO_SUCH_PAGE;
    }

}

/*
 * Previews the Icono held in the static field prueba inside a dashed 150×80 frame. The icon is
 * scaled down to fit with its aspect ratio kept and then centred.
 */
package paneles;

import welbeVan.Icono;
import welbeVan.ImageUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class PanelDeIcono extends JPanel
{
  private static final long serialVersionUID = 1L;
  public static final int ANCHO = 150;
  public static final int ALTO = 80;
  
  /**
   * Static, so every PanelDeIcono draws the same icon, and setting it changes all of them at their
   * next repaint.
   */
  public static Icono prueba = null;
  
  public PanelDeIcono()
  {
    setBackground(Color.WHITE);
  }
  
  public void Activar()
  {
    
  }
  
  @Override
  public void paint(Graphics g)
    {
      super.paint(g);
      Graphics2D g2d = (Graphics2D) g;
      
      Stroke defecto = g2d.getStroke();
      float[] f = { 6f, 6f };
      g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER, 1.0f, f, 2f));
      g.setColor(Color.lightGray);
      g.drawRect(4, 4, ANCHO + 1, ALTO + 1);
      g2d.setStroke(defecto);
      
      // With no icon, only the frame is drawn.
      if (prueba != null)
      {
        BufferedImage i = ImageUtils.loadBufferedImage(prueba);
        int ancho = prueba.ancho;
        int alto  = prueba.alto;
        if (ancho > ANCHO) { alto  = ANCHO * alto / ancho;  ancho = ANCHO; }
        // A 90×200 icon passes the width check, then the height cap gives 80*90/200 = 36 wide by
        // 80 high, drawn at X 62 and Y 5.
        if (alto  > ALTO)  { ancho = ALTO * ancho / alto;   alto  = ALTO;  }
        
        int Y = 5 + (ALTO-alto)/2;
        int X = 5 + (ANCHO-ancho)/2;
        g.drawImage(i,X,Y,ancho,alto,this);
      }
    } 
}

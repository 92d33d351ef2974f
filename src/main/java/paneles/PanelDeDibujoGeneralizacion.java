/*
 * Draws a fixed preview of a generalization: a top figure labelled SUPERTIPO, linked through a
 * middle figure to two figures labelled SUBTIPO 1 and SUBTIPO 2. Outside code sets the public
 * fields mostrar, doble and arco, and they decide on the next repaint how the upper link and the
 * marker on the middle figure look.
 */
package paneles;

import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.LineaDoble;
import welbeVan.Punto;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import ventanas.VPrincipal;

public class PanelDeDibujoGeneralizacion extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  private static final int DISJUNTA_TOTAL = 0;
  private static final int DISJUNTA_PARCIAL = 1;
  
  /**
   * Even values get the double or circled upper link. Values 0 and 1 get the arc or the letter d,
   * and larger values get the letter s.
   */
  public int mostrar = DISJUNTA_TOTAL;
  public boolean doble = false;
  public boolean arco = true;
  
  public Figura f1;
  public Figura f2;
  public Figura f3;
  public Figura f4;
  
  public PanelDeDibujoGeneralizacion()
  {
    setFont(VPrincipal.Fuente);
    f1 = new Figura(0); f1.x = 40; f1.y = 5; f1.ancho=90; f1.alto=30;
    f2 = new Figura(8); f2.x = 65; f2.y = 65; f2.ancho=40; f2.alto=40;
    f3 = new Figura(0); f3.x = 10; f3.y = 125; f3.ancho=70; f3.alto=30;
    f4 = new Figura(0); f4.x = 90; f4.y = 125; f4.ancho=70; f4.alto=30;
  }
  
  @Override
  public void paint(Graphics g)
    {
      super.paint(g);
      
      // Lines run from centre to centre, for example from (85,20) to (85,85) for the upper link.
      // They are drawn before the images, so each image covers the part of a line inside its
      // figure.
      if (doble && mostrar%2 == 0) {
        LineaDoble ld = new LineaDoble(
            new Punto(f1.x+f1.ancho/2, f1.y+f1.alto/2),
            new Punto(f2.x+f2.ancho/2, f2.y+f2.alto/2));
        g.drawLine(ld.ox1,ld.oy1,ld.dx1,ld.dy1);
        g.drawLine(ld.ox2,ld.oy2,ld.dx2,ld.dy2);
      } else
        g.drawLine(f1.x+f1.ancho/2, f1.y+f1.alto/2,
            f2.x+f2.ancho/2, f2.y+f2.alto/2);
      
      g.drawLine(f2.x+f2.ancho/2, f2.y+f2.alto/2,
          f3.x+f3.ancho/2, f3.y+f3.alto/2);
      g.drawLine(f2.x+f2.ancho/2, f2.y+f2.alto/2,
          f4.x+f4.ancho/2, f4.y+f4.alto/2);
      
      g.setFont(new Font("Courier", Font.PLAIN, 10));
      BufferedImage i = ImageUtils.loadBufferedImage(f1.icono());
      g.drawImage(ImageUtils.scaleToSize(f1.ancho,f1.alto,i), f1.x, f1.y, f1.ancho, f1.alto, this);
      g.drawString("SUPERTIPO", f1.x+18, f1.y+18);
      i = ImageUtils.loadBufferedImage(f2.icono());
      g.drawImage(ImageUtils.scaleToSize(f2.ancho,f2.alto,i),  f2.x, f2.y, f2.ancho, f2.alto, this);
      i = ImageUtils.loadBufferedImage(f3.icono());
      g.drawImage(ImageUtils.scaleToSize(f3.ancho,f3.alto,i),  f3.x, f3.y, f3.ancho, f3.alto, this);
      g.drawString("SUBTIPO 1", f3.x+8, f3.y+18);
      i = ImageUtils.loadBufferedImage(f4.icono());
      g.drawImage(ImageUtils.scaleToSize(f4.ancho,f4.alto,i),  f4.x, f4.y, f4.ancho, f4.alto, this);
      g.drawString("SUBTIPO 2", f4.x+8, f4.y+18);
      
      g.setFont(new Font("Courier", Font.PLAIN, 12));
      if (!arco)
      {
        if (mostrar <= 1)  g.drawString("d", f2.x-3+f2.ancho/2, f2.y+2+f2.alto/2);
        else  g.drawString("s", f2.x-3+f2.ancho/2, f2.y+2+f2.alto/2);
      }
      else
      {
        // The arc starts at 200 degrees and sweeps 140, so it traces the lower part of an ellipse
        // slightly wider than the middle figure.
        if (mostrar <= 1)  g.drawArc(f2.x-10, f2.y+15, f2.ancho+20, f2.alto-10, 200, 140);
      }
      // A 10-pixel circle sits on the top edge of the middle figure, on the vertical link, at x 80
      // to 90 and y 55 to 65. The white fill is inset by one pixel, so it hides the line inside
      // the circle and leaves the black outline visible.
      if (!doble && mostrar%2 == 0){
    	  int tamagno = 10;
    	  g.setColor(Color.black);
    	  g.drawOval(f2.x + f2.ancho/2 - tamagno/2, f2.y - tamagno, tamagno, tamagno);
    	  g.setColor(Color.white);
    	  g.fillOval(f2.x + f2.ancho/2 - tamagno/2+1, f2.y - tamagno+1, tamagno-1, tamagno-1);
      }
    }
}

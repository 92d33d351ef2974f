/*
 * Shows the same fit-and-centre icon preview in a 75×40 dashed frame, and draws only the frame
 * when no icon is set.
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

import ventanas.VPrincipal;

public class PanelDeDibujoMini2 extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final int ANCHO = 75;
	public static final int ALTO = 40;

	public Icono prueba = null;

	public PanelDeDibujoMini2() {
		setBackground(Color.WHITE);
		setFont(VPrincipal.Fuente);
	}

	public void Activar() {

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;

		Stroke defecto = g2d.getStroke();
		float[] punteo = { 6f, 6f };
		g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, punteo, 2f));
		g.setColor(Color.lightGray);
		// The frame spans from 4 to ANCHO+5, so it encloses the image area that starts at 5.
		g.drawRect(4, 4, ANCHO + 1, ALTO + 1);
		g2d.setStroke(defecto);

		if (prueba != null) {
			BufferedImage i = ImageUtils.loadBufferedImage(prueba);
			int ancho = prueba.ancho;
			int alto = prueba.alto;
			// A 100×100 icon is cut to 75×75 by width and then to 40×40 by height. It is placed at
			// X 22 and Y 5, since integer division gives 35/2 = 17.
			if (ancho > ANCHO) {
				alto = (ANCHO * alto) / ancho;
				ancho = ANCHO;
			}
			if (alto > ALTO) {
				ancho = (ALTO * ancho) / alto;
				alto = ALTO;
			}

			int Y = 5 + (ALTO - alto) / 2;
			int X = 5 + (ANCHO - ancho) / 2;
			g.drawImage(i, X, Y, ancho, alto, this);
		}
	}
}

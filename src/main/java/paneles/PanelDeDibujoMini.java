/*
 * Shows one Icono inside a dashed 150×80 frame. The icon is shrunk to fit with its aspect ratio
 * kept and then centred. Without an icon, a not-found message is printed instead.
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

public class PanelDeDibujoMini extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final int ANCHO = 150;
	public static final int ALTO = 80;

	public Icono prueba = null;

	public PanelDeDibujoMini() {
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
		g.drawRect(4, 4, ANCHO + 1, ALTO + 1);
		// The original stroke is restored so the icon and text are not drawn dashed.
		g2d.setStroke(defecto);

		if (prueba != null) {
			BufferedImage i = ImageUtils.loadBufferedImage(prueba);
			int ancho = prueba.ancho;
			int alto = prueba.alto;
			// Width is capped first and height second, so a 300×100 icon becomes 150×50, drawn at
			// X 5 and Y 20. Smaller icons are never enlarged.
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
		} else
			g.drawString("Icono no encontrado", 30, 50);
	}
}

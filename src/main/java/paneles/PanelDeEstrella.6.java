/*
 * Turns mouse, wheel and keyboard input on a star-schema diagram into edits, keeping all
 * interaction state in static fields that other windows and toolbars read and write. mousePressed
 * picks a mode from the button, the modifiers, cursorTipo and whether a pending figure sits in
 * prueba: it can pan, place a figure, build a connector over two clicks (origin figure, then
 * destination, then key checks), or select and start a rubber band. mouseWheelMoved zooms around
 * the pointer or scrolls through movidoX/movidoY, and always calls clampScroll afterwards.
 * keyPressed nudges the single selection and maps Ctrl shortcuts to file and undo actions.
 */
package paneles;

import gui.GUIBarrasHerramientas;

import welbeVan.Archivo;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Punto;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JPanel;

import ventanas.VConfigFiguraEstrella;
import ventanas.VElegirClaveDestino;
import ventanas.VElegirClaveOrigen;
import ventanas.VPrincipal;
import ventanas.VSalir;

public class PanelDeEstrella extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener
{

	/**
	 * Pending figure under the pointer. Its x and y are screen pixels, stored as movidoX + x /
	 * zoom. A type 10 or 11 is placed on click; any other non-null value makes left clicks build
	 * connectors.
	 */
	public static Figura prueba;

	/**
	 * Group selection. Both vectors are replaced by empty ones whenever a single figure or
	 * connector is selected.
	 */
	public static Vector seleccionados = new Vector<Figura>();
	public static Vector seleccionadosC = new Vector<ConectorEstrella>();

	/**
	 * Index into the figure list when seleccionadoEsFigura is true, otherwise into the connector
	 * list; -1 means nothing. While a connector is being built it holds the origin figure's index
	 * between clicks.
	 */
	public static int seleccionado = -1;
	public static boolean seleccionadoEsFigura;

	/**
	 * Bend points gathered by clicks on empty space during connector building. They are reset once
	 * the origin click is handled and passed to AgnadeConector.
	 */
	public static Vector puntosIntermedios = new Vector<Punto>();

	/**
	 * The wheel only zooms out while zoom is above 0.5 and only zooms in while it is below 2.2.
	 */
	public static double zoom = 1.0;

	public static int cursorTipo = 0;

	/**
	 * Scroll offset in diagram units. A screen x maps to (x + movidoX * zoom) / zoom. Example: x =
	 * 100, movidoX = 50, zoom = 2 gives (100 + 100) / 2 = 100.
	 */
	public static int movidoX = 0;
	public static int movidoY = 0;

	/**
	 * Offset saved when a pan starts, so the drag can be measured against it.
	 */
	public static int movidoXinicial = 0;
	public static int movidoYinicial = 0;

	/**
	 * When set, Ctrl+N and Ctrl+A open VSalir instead of acting at once.
	 */
	public static boolean cambios = false;

	public static boolean seleccionando = false;

	public static boolean moviendo = false;
	/**
	 * Pointer position at the moment a pan started.
	 */
	public static int moviendoX = -1, moviendoY = -1;

	/**
	 * Rubber-band origin and current corner in screen pixels. Both start at the press point.
	 */
	public static int seleccionandoXo = -1, seleccionandoYo = -1;
	public static int seleccionandoXd = -1, seleccionandoYd = -1;

	public static boolean figurasSeguidas = false;

	private static boolean esClave = false;

	private static boolean esDato = false;

	private static int  indiceClave, indiceDato, indiceDD, indiceElemento;

	private static String claveOrigen = "";
	private static String claveDestino = "";

	/**
	 * Figures and keys of the connector being built. After a key dialog returns, a null claOrigen
	 * or claDestino means no key was chosen and the attempt is dropped.
	 */
	private static Figura fOrigen, fDestino;

	private static Clave claOrigen, claDestino;

	public static boolean claOrigenCreado,
			claDestinoCreado;

	private static boolean esperar = false;

	/**
	 * Index of the connector bend point hit by the last click, or -1. Arrow keys move this point.
	 */
	private static int
			index = -1;

	/**
	 * Only figures visible in this subpage are hit-tested. New figures are assigned to it unless
	 * it is -1.
	 */
	public static int subpaginaActual = 0;

	@Override
	public void mousePressed(MouseEvent e)
	{
		VPrincipal.barrasHerramientas.TBDiagrama.pulsadoEstrella = "";
		esClave = false;
		esDato = false;

		e.consume();

		// The scroll offset is converted to screen pixels so each hit test can compute (x +
		// moverX) / zoom in diagram units.
		int
				x = e.getX(),
				y = e.getY(),

				moverX = (int) (movidoX * zoom),
				moverY = (int) (movidoY * zoom);

		seleccionando = false;

		// The middle button always pans, whatever the tool. It returns before the key indices are
		// reset.
		if (e.getButton() == 2)
		{
			moviendo = true;
			moviendoX = e.getX();
			moviendoY = e.getY();
			movidoXinicial = movidoX;
			movidoYinicial = movidoY;
			return;
		}

		indiceClave = -1;
		indiceDato = -1;
		indiceDD = -1;
		indiceElemento = -1;

		// Meta is set for the right button. This path only hit-tests connectors after esFigura,
		// and starts a rubber band when nothing is hit and no group is selected.
		if (e.isMetaDown())
		{
			claveOrigen = "";
			claveDestino = "";

			if (prueba == null)
			{
				seleccionado = -1;

				esFigura(e.getX(), e.getY());

				// Connectors are scanned from last to first, so the latest one added wins and the
				// scan stops at the first hit.
				for (int j = ConectorEstrella.numeroDeConectores(); j > 0 && seleccionado == -1; )
				{
					j--;
					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(j);

					if (cursorTipo == 0 && c.PuntoPerteneceConector(x, y))
					{
						seleccionado = j;
						seleccionados = new Vector<Figura>();
						seleccionadosC = new Vector<ConectorEstrella>();
						seleccionadoEsFigura = false;
					}

				}
				if (seleccionado == -1 && seleccionados.isEmpty())
				{
					seleccionandoXo = e.getX();
					seleccionandoYo = e.getY();
					seleccionandoXd = e.getX();
					seleccionandoYd = e.getY();
					seleccionando = true;
				}
			}

			repaint();

		}
		else if (!e.isAltDown())
		{


			// cursorTipo 8 makes a left press pan, the same as the middle button.
			if (cursorTipo == 8)
			{
				moviendo = true;
				moviendoX = e.getX();
				moviendoY = e.getY();
				movidoXinicial = movidoX;
				movidoYinicial = movidoY;
			}
			else if (prueba != null)
			{

				if (prueba.tipo == 10 || prueba.tipo == 11)
				{
					// Clonar runs before each change, pairing with Deshacer and Repetir on Ctrl+Z
					// and Ctrl+Y.
					Figura.Clonar();

					// Example: prueba.x = 300, zoom = 1.5 and movidoX = 20 place the figure at 20
					// + 200 = 220.
					Figura.AgnadeFigura(
							prueba.tipo,
							movidoX + (int) (prueba.x / zoom),
							movidoY + (int) (prueba.y / zoom));

					// The new figure is taken to be the last one in the list.
					Figura addedFig = (Figura) Figura.VerFigura(Figura.numeroDeFiguras() - 1);
					if (addedFig != null) {
						guardarPosicionSubpagina(addedFig);
						if (subpaginaActual != -1) {
							addedFig.subpaginaAsignada = subpaginaActual;
						}
					}
					cambios = true;

					if (figurasSeguidas)
					{

						prueba = new Figura(prueba.tipo);

						prueba.x = movidoX + (int) (prueba.x / zoom);
						prueba.y = movidoY + (int) (prueba.y / zoom);

					}
					else
					{
						prueba = null;
					}
				}
				else
				{
					// First connector click: the first visible figure under the pointer, in list
					// order, becomes the origin.
					if (seleccionado == -1)
					{
						int j = 0;

						for (; j < Figura.numeroDeFiguras() && seleccionado == -1; )
						{
							Figura
									f = (Figura) Figura.VerFigura(j);

							if (!f.esVisibleEnSubpagina(subpaginaActual))
							{
								j++;
								continue;
							}

							if (((x + moverX) / zoom) >= f.x - f.ancho / 2
									&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
									&& ((y + moverY) / zoom) >= f.y - f.alto / 2
									&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
							{
								seleccionado = j;

								int origen = seleccionado;

								fOrigen = (Figura) Figura.VerFigura(seleccionado);
								claOrigen = null;

								// clickEnClave sets indiceClave when the press lands on one of the
								// figure's keys. Otherwise a dialog asks for the origin key.
								if(clickEnClave(fOrigen, x, y))
								{
									Clave aux = (Clave) fOrigen.VerClave(indiceClave);

									claOrigen = aux;
									indiceClave = -1;
								}
								else
								{
									claOrigenCreado = false;
									new VElegirClaveOrigen(null, fOrigen);

									if(claOrigen == null)
									{
										resetIndicesConector();
									}
								}

							}

							j++;
						}

						// Bend points restart after every origin click, whether or not a figure
						// was hit.
						puntosIntermedios = new Vector<Punto>();
					}
					else
					{
						int j = 0;
						// The origin is kept so that a click on empty space can restore it.
						int origen = seleccionado;

						seleccionado = -1;

						for (; j
								< Figura.numeroDeFiguras() && seleccionado == -1; )
						{
							Figura
									f = (Figura) Figura.VerFigura(j);

							if (!f.esVisibleEnSubpagina(subpaginaActual))
							{
								j++;
								continue;
							}

							if (((x + moverX) / zoom) >= f.x - f.ancho / 2
									&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
									&& ((y + moverY) / zoom) >= f.y - f.alto / 2
									&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
							{
								seleccionado = j;

								fDestino = (Figura) Figura.VerFigura(j);

								// Two distinct figures of type 10 cannot be linked.
								if(fOrigen.tipoFigura() == 10 &&
										fDestino.tipoFigura() == 10 &&
										fOrigen != fDestino)
								{
									error(Messages.get("estrella.error.fact_fact"));

									resetIndicesConector();
									return;
								}

								// Clicking the origin figure again cancels the connector.
								if(fDestino != fOrigen)
								{

									if(clickEnClave(fDestino, x, y))
									{
										Clave aux = (Clave) fDestino.VerClave(indiceClave);

										claDestino = aux;
										indiceClave = -1;
									}
									else
									{
										claDestinoCreado = false;
										new VElegirClaveDestino(null, fOrigen, claOrigen, fDestino);

										if(claDestino == null)
										{
											resetIndicesConector();
										}
									}

									if(claDestino != null &&
										claOrigen != null)
									{
										// Keys of equal type are rejected, a type 1 and type 2
										// pair is rejected, and domains must match.
										if(claOrigen.tipo() == claDestino.tipo())
										{
											error(Messages.get("estrella.error.claves_mismo_tipo"));
											resetIndicesConector();
										}

										else if((claOrigen.tipo() == 2 && claDestino.tipo() == 1) || (claDestino.tipo() == 2 && claOrigen.tipo() == 1))
										{
											error(Messages.get("estrella.error.claves_ambas_ajenas"));
											resetIndicesConector();
										}

										else if(!claOrigen.dominio().equals(claDestino.dominio()))
										{
											error(Messages.get("estrella.error.claves_distinto_dominio"));
											resetIndicesConector();
										}

										else
										{
											Clave claveForanea, claveReferenciada;
											Figura figuraReferenciada;

											// A type 0 key is the referenced side. Example: origin
											// key type 0 and destination key type 1 make the
											// destination key foreign, pointing at fOrigen and
											// claOrigen. Otherwise the origin key points at the
											// destination key.
											if (claOrigen.tipo() == 0 && claDestino.tipo() != 0)
											{
												claveForanea = claDestino;
												figuraReferenciada = fOrigen;
												claveReferenciada = claOrigen;
											} else if (claDestino.tipo() == 0 && claOrigen.tipo() != 0) {
												claveForanea = claOrigen;
												figuraReferenciada = fDestino;
												claveReferenciada = claDestino;
											} else {
												claveForanea = claOrigen;
												figuraReferenciada = fDestino;
												claveReferenciada = claDestino;
											}

											// An existing restriction only needs the
											// duplicate-connector check. A new one is recorded
											// before the connector is added.
											boolean restriccionExiste = claveForanea.estaEnRestriccion(figuraReferenciada, claveReferenciada);

											if (restriccionExiste && ConectorEstrella.conectorRepetido(fOrigen.identificador(), claOrigen.nombre(), fDestino.identificador(), claDestino.nombre())) {
												error(Messages.get("estrella.error.conector_ya_existe"));
												resetIndicesConector();
											} else if (restriccionExiste) {
												ConectorEstrella.AgnadeConector(fOrigen.identificador(), fDestino.identificador(), puntosIntermedios, claOrigen.nombre(), claDestino.nombre());
												esperar = true;
												claOrigenCreado = false;
												claDestinoCreado = false;
											}
											else
											{

												claveForanea.agregarRestriccion(figuraReferenciada, claveReferenciada);

												ConectorEstrella.AgnadeConector(
														fOrigen.identificador(),
														fDestino.identificador(),
														puntosIntermedios,
														claOrigen.nombre(),
														claDestino.nombre());

												esperar = true;
												claOrigenCreado = false;
												claDestinoCreado = false;
											}
										}
									}
								}
								else
								{
									resetIndicesConector();
								}
							}

							j++;
						}

						// A click on no figure adds a bend point at prueba's position and restores
						// the origin, so the next click can still finish the connector.
						if (seleccionado == -1)
						{
							if (seleccionado == -1 && prueba != null)
							{
								puntosIntermedios.add(
										new Punto(movidoX + (int) (prueba.x / zoom),
											movidoY + (int) (prueba.y / zoom)));

								seleccionado = origen;

							}
							else
							{
								resetIndicesConector();
							}
						}
					}
				}
			}
			else
			{
				// Plain selection mode. Figures are scanned from last to first, so later ones take
				// precedence.
				seleccionado = -1;
				claveOrigen = "";
				claveDestino = "";
				index = -1;

				for (int j = Figura.numeroDeFiguras(); j > 0 && seleccionado == -1;)
				{
					j--;

					Figura f = (Figura) Figura.VerFigura(j);

					if (!f.esVisibleEnSubpagina(subpaginaActual))
					{
						continue;
					}
					if (((x + moverX) / zoom) >= f.x - f.ancho / 2
							&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
							&& ((y + moverY) / zoom) >= f.y - f.alto / 2
							&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
					{
						// With cursorTipo 2, every visible figure under the pointer gets its own
						// configuration dialog. seleccionado stays -1, so the scan goes on.
						if (cursorTipo == 2) {
							new VConfigFiguraEstrella(null, f);
							continue;
						}

						boolean estaEnSeleccionados = false;
						for (int k = 0; k
								< seleccionados.size(); k++)
						{
							if (((Figura) seleccionados.elementAt(k)).identificador()
									== f.identificador())
								estaEnSeleccionados = true;
						}

						// A figure already in the group is not reselected, which leaves the group
						// selection intact.
						if (!estaEnSeleccionados)
						{
							seleccionado = j;
							seleccionadoEsFigura = true;
							seleccionados = new Vector<Figura>();
							seleccionadosC = new Vector<ConectorEstrella>();
						}

					}
				}

				for (int j = ConectorEstrella.numeroDeConectores(); j > 0 && seleccionado == -1; )
				{
					j--;

					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(j);

					if (cursorTipo == 0 && c.PuntoPerteneceConector(x, y))
					{
						// Points within a 5-pixel square of the click are matched. Because the
						// loop counts down, the lowest matching index is kept.
						for (int i = c.numeroDePuntos() - 1; i >= 0; i--)
						{
							Punto p = c.verPunto(i);

							if (p.x() <= x + 5 && x - 5 <= p.x() && p.y() <= y + 5 && y - 5 <= p.y())
							{
								index = i;
							}
						}

						seleccionado = j;
						seleccionados = new Vector<Figura>();
						seleccionadosC = new Vector<ConectorEstrella>();
						seleccionadoEsFigura = false;

					}
				}

				// A rubber band starts only when nothing was hit and no group is selected. It also
				// clears any connector in progress.
				if (seleccionado == -1 && seleccionados.isEmpty())
				{
					seleccionandoXo = e.getX();
					seleccionandoYo = e.getY();
					seleccionandoXd = e.getX();
					seleccionandoYd = e.getY();
					seleccionando = true;

					claveOrigen = "";
					claveDestino = "";

					indiceClave = -1;
					indiceDato = -1;
					indiceDD = -1;
					indiceElemento = -1;

					resetIndicesConector();
				}
			}

			repaint();

		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		int steps = e.getWheelRotation();
		double precise = e.getPreciseWheelRotation();

		// Fine-grained wheels can report 0 steps, so the precise rotation is used instead, with a
		// minimum of one unit. Example: precise 0.1 and pasoAlMover 5 give (int) 0.5 = 0, which
		// becomes 1.
		int moveDelta = 0;
		if (steps != 0) {
			moveDelta = steps * VPrincipal.Preferencias.pasoAlMover;
		} else if (precise != 0.0) {
			moveDelta = (int) (precise * VPrincipal.Preferencias.pasoAlMover);
			if (moveDelta == 0) {
				moveDelta = precise > 0 ? 1 : -1;
			}
		}

		// Ctrl with wheel-down zooms out; Ctrl with wheel-up zooms in.
		if ((steps > 0 || precise > 0) &&
				zoom > 0.5 &&
				e.isControlDown() &&
				!e.isAltDown())
		{
			double oldZoom = zoom;
			disminuirZoom();

			// Keeps the diagram point under the pointer fixed, since that point is e.getX() / zoom
			// + movidoX. Example: pointer at 250, movidoX 0, zoom going from 1.0 to 1.25 gives 250
			// - 200 = 50.
			movidoX = (int) (e.getX() / oldZoom + movidoX - e.getX() / zoom);
			movidoY = (int) (e.getY() / oldZoom + movidoY - e.getY() / zoom);

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirLupas();
		}
		else if ((steps < 0 || precise < 0) &&
				zoom < 2.2 &&
				e.isControlDown() &&
				!e.isAltDown())
		{
			double oldZoom = zoom;
			aumentarZoom();

			movidoX = (int) (e.getX() / oldZoom + movidoX - e.getX() / zoom);
			movidoY = (int) (e.getY() / oldZoom + movidoY - e.getY() / zoom);

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirLupas();
		}
		else if (e.isShiftDown() &&
				!e.isControlDown() &&
				!e.isAltDown())
		{
			movidoX += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}
		else if (
				!e.isControlDown() &&
						!e.isAltDown())
		{
			movidoY += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}
		else if (e.isAltDown() &&
				!e.isControlDown())
		{
			movidoX += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}

		repaint();
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		e.consume();
		int
				codigo = e.getKeyCode();

		// Arrow nudges act only on a single selection with no pending figure.
		if (seleccionado != -1 && prueba == null)
		{
			// One undo snapshot is taken per arrow press, before the move.
			if (!e.isControlDown() && !e.isAltDown() &&
					(codigo == KeyEvent.VK_UP || codigo == KeyEvent.VK_DOWN || codigo == KeyEvent.VK_LEFT || codigo == KeyEvent.VK_RIGHT)
					&& (seleccionadoEsFigura || index != -1))
			{
				Figura.Clonar();
			}

			if (seleccionadoEsFigura)
			{
				Figura
						f = (Figura) Figura.VerFigura(seleccionado);

				switch (codigo)
				{
					case KeyEvent.VK_UP:
						// Each press moves one diagram unit, and the new position is recorded for
						// the subpage.
						f.y--;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_DOWN:
						f.y++;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_LEFT:
						f.x--;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_RIGHT:
						f.x++;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;
				}

			}
			else
				if (index != -1)
				{
					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(seleccionado);

					Punto
							p = c.verPunto(index);

					switch (codigo)
					{
						case KeyEvent.VK_UP:
							p.y--;
							cambios = true;
							break;

						case KeyEvent.VK_DOWN:
							p.y++;
							cambios = true;
							break;

						case KeyEvent.VK_LEFT:
							p.x--;
							cambios = true;
							break;

						case KeyEvent.VK_RIGHT:
							p.x++;
							cambios = true;
							break;
					}

				}
		}

		// Escape drops the pending figure, every selection and any connector in progress, and
		// resets the cursor.
		if (codigo == KeyEvent.VK_ESCAPE)
		{
			prueba = null;
			seleccionado = -1;
			seleccionados = new Vector<Figura>();
			seleccionadosC = new Vector<ConectorEstrella>();
			seleccionando = false;

			cursor(0);

			resetIndicesConector();
		}

		if (codigo == KeyEvent.VK_C && e.isControlDown())
			copiarFigura();

		if (codigo == KeyEvent.VK_V && e.isControlDown())
			pegarFigura();

		if (codigo == KeyEvent.VK_Z && e.isControlDown())
			Figura.Deshacer();

		if (codigo == KeyEvent.VK_Y && e.isControlDown())
			Figura.Repetir();

		if (codigo == KeyEvent.VK_N && e.isControlDown())
		{
		// With unsaved changes, VSalir is opened with mode 1 for new and mode 2 for load.
		if (cambios)
		{
			new VSalir(null, 1);
		}
		else
		{
			Archivo.Nuevo();
		}
		}

		if (codigo == KeyEvent.VK_A && e.isControlDown())
		{
		if (cambios)
		{
			new VSalir(null, 2);
		}
		else
		{
			Archivo.Cargar();
		}
	}

		if (codigo == KeyEvent.VK_G && e.isControlDown()) {
		}

		if (codigo == KeyEvent.VK_P && e.isControlDown()) {
			Archivo.Imprimir();
		}

		if (codigo == KeyEvent.VK_S && e.isControlDown()) {
			Archivo.Guardar();
		}

		// Delete and Backspace call borrarAlgo whatever the selection state.
		if (codigo == KeyEvent.VK_DELETE || codigo == KeyEvent.VK_BACK_SPACE) {
			borrarAlgo();
		}

		repaint();
	}

}

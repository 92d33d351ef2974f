/*
 * Lists the default notations, then the user notations, one name per row. Each row carries its
 * Notacion, and the constructor fills the table at once.
 */
package gui;

import welbeVan.Notacion;

public class GUIListaNotaciones extends GUILista{

	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Notaciones"};

	public GUIListaNotaciones(){
		super(NOMBRE_COLUMNAS,false);
		this.Recargar();
	}
	public void Limpiar() {
		this.BorraTabla();
		repaint();
	}
	public void Recargar() {
		// Default notations are added first, so a row index below notacionesDefecto.size() belongs
		// to a default notation and higher indexes belong to user notations.
		for (int i = 0; i < Notacion.notacionesDefecto.size(); i++)
		{
			Notacion n=(Notacion)Notacion.notacionesDefecto.elementAt(i);
			String s[]={n.nombre};
			this.AgnadeFila(s, n);
		}

		for (int i = 0; i < Notacion.notacionesUsuario.size(); i++)
		{
			Notacion n=(Notacion)Notacion.notacionesUsuario.elementAt(i);
			String s[]={n.nombre};
			this.AgnadeFila(s, n);
		}
		repaint();

	}

	@Override
	public Object ElementoSeleccionado() {
		return super.ElementoSeleccionado();
	}
	@Override
	public int ElementoSeleccionadoInd() {
		return super.ElementoSeleccionadoInd();
	}
}

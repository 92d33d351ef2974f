/*
 * Lists the parameters of the MetodoUML given at construction as name and domain rows. The table
 * stays empty until Recargar is called, and each row carries its ParametroUML.
 */
package gui;

import welbeVan.MetodoUML;
import welbeVan.ParametroUML;

public class GUIListaParametros extends GUILista {
	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Nombre","Dominio"};
	MetodoUML m;
	public GUIListaParametros(MetodoUML metodo){
		super(NOMBRE_COLUMNAS,false);
		m=metodo;
	}
	@Override
	public ParametroUML ElementoSeleccionado() {
		return (ParametroUML)super.ElementoSeleccionado();
	}
	@Override
	public int ElementoSeleccionadoInd() {
		return super.ElementoSeleccionadoInd();
	}
	public void Limpiar() {
		this.BorraTabla();
		repaint();
	}
	public void Recargar() {
        this.BorraTabla();

        // Reads the method fixed in the constructor at call time, so a reload picks up parameters
        // added to or removed from it since then.
        for (int i = 0; i < m.NumeroParametros(); i++)
            this.AgnadeParametro((ParametroUML)m.VerParametro(i));
        repaint();
	}
	public void AgnadeParametro(ParametroUML p)
	{
		String[] cad={p.nombre(),p.dominio()};
		this.AgnadeFila(cad, p);

	}
}

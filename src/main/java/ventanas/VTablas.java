/*
 * Read-only panel that shows the relational tables: a list of tables, the attributes of the
 * selected table, its foreign keys and every restriction. Construction fills the table list from
 * Relacion, and the restriction list from Figura and Relacion, only once. After that, a click on
 * the table list or an outside call to Recargar fills the attribute and foreign-key views for one
 * relation.
 */
package ventanas;

import gui.GUILista;
import gui.GUIListaCAjenas;
import gui.GUITablaAtributosNoEditable;

import welbeVan.Atributo;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Muestra las tablas, sus atributos, claves ajenas y las restricciones
 * 
 */
public class VTablas extends JPanel implements MouseListener {

	private static final long serialVersionUID = 1L;

	// GUI
	public GUILista LRelaciones;
	public GUITablaAtributosNoEditable LAtributos;
	public GUIListaCAjenas LAjenas;
	public GUILista LRestricciones;

	public VTablas() {
		this.setSize(800, 540);
		this.setEnabled(true);
		this.requestFocus();

		crearComponentes();
		situarComponentes();

		this.setVisible(true);
	}

	private void crearComponentes() {

		// Relaciones
		String[] RELACIONES = { Messages.get("vTablas.col_tablas") };
		// Each row stores its Relacion as the row object, and that object is what
		// ElementoSeleccionado returns in mouseClicked.
		LRelaciones = new GUILista(RELACIONES, false);
		LRelaciones.Tabla.addMouseListener(this);

		// Atributos
		String[] ATRIBUTOS = { 
				Messages.get("vTablas.col_atributo"),
				Messages.get("vTablas.col_clave_primaria"),
				Messages.get("vTablas.col_no_nulo"), 
				Messages.get("vTablas.col_tipo") };
		LAtributos = new GUITablaAtributosNoEditable(ATRIBUTOS);

		// Claves ajenas
		String[] AJENAS = { Messages.get("vTablas.col_claves_ajenas") };
		LAjenas = new GUIListaCAjenas();

		// Restricciones
		String[] RESTRICCIONES = { Messages.get("vTablas.col_restricciones") };
		LRestricciones = new GUILista(RESTRICCIONES, false);

		// Recargar relaciones
		LRelaciones.BorraTabla();
		Relacion r;
		// Rows follow Relacion's index order, so at construction time row i shows relation i.
		for (int i = 0; i < Relacion.numeroDeRelaciones(); i++) {
			r = (Relacion) Relacion.VerRelacion(i);
			String[] nombre = { r.nombre };
			LRelaciones.AgnadeFila(nombre, r);
		}
		LRelaciones.repaint();

		// Recargar restricciones
		LRestricciones.BorraTabla();
		// Restrictions from Figura come first, followed by those held by Relacion; all of them are
		// plain strings with no row object.
		int max = Figura.NumeroDeRestricciones();
		for (int i = 0; i < max; i++) {
			String[] s = { (String) Figura.VerRestriccion(i) };
			LRestricciones.AgnadeFila(s, null);
		}
		max = Relacion.numeroDeRestricciones();
		for (int i = 0; i < max; i++) {
			String[] s = { (String) Relacion.VerRestriccion(i) };
			LRestricciones.AgnadeFila(s, null);
		}
		LRestricciones.repaint();
	}

	private void situarComponentes() {
		this.setLayout(new GridBagLayout());

		// Relaciones
		GridBagConstraints gbcLRelaciones = new GridBagConstraints();
		gbcLRelaciones.gridx = 0;
		gbcLRelaciones.gridy = 0;
		// The table list spans rows 0 to 2 in column 0, beside the attribute and foreign-key views
		// in columns 2 and 3, while the restrictions fill row 3 across all four columns.
		gbcLRelaciones.gridheight = 3;
		gbcLRelaciones.ipadx = 200;
		gbcLRelaciones.ipady = 165;
		gbcLRelaciones.insets = new Insets(5, 5, 5, 5);

		// Atributos
		GridBagConstraints gbcLAtributos = new GridBagConstraints();
		gbcLAtributos.gridx = 2;
		gbcLAtributos.gridy = 0;
		gbcLAtributos.gridwidth = 2;
		gbcLAtributos.ipadx = 540;
		gbcLAtributos.ipady = 83;
		gbcLAtributos.insets = new Insets(5, 5, 5, 5);

		// Claves ajenas
		GridBagConstraints gbcLAjenas = new GridBagConstraints();
		gbcLAjenas.gridx = 2;
		gbcLAjenas.gridy = 1;
		gbcLAjenas.gridwidth = 2;
		gbcLAjenas.ipadx = 540;
		gbcLAjenas.ipady = 60;
		gbcLAjenas.insets = new Insets(5, 5, 5, 5);

		// Restricciones
		GridBagConstraints gbcRestricciones = new GridBagConstraints();
		gbcRestricciones.gridx = 0;
		gbcRestricciones.gridy = 3;
		gbcRestricciones.gridwidth = 4;
		gbcRestricciones.ipadx = 780;
		gbcRestricciones.ipady = 50;
		gbcRestricciones.insets = new Insets(5, 5, 5, 5);

		// Cerrar
		GridBagConstraints gbcCerrar = new GridBagConstraints();
		gbcCerrar.gridx = 2;
		gbcCerrar.gridy = 4;
		gbcCerrar.insets = new Insets(5, 5, 5, 5);

		this.add(LRelaciones, gbcLRelaciones);
		this.add(LAtributos, gbcLAtributos);
		this.add(LAjenas, gbcLAjenas);
		this.add(LRestricciones, gbcRestricciones);
	}

	public void Activar() {
	}

	/**
	 * Recarga los atributos de la relacion cuando la relacion cambia
	 */
	public void Recargar(Relacion r) {
		// Selecionar tabla
		int pos = LRelaciones.BuscarElemento(r.identificador);
		// Selects the row for r so the list shows the same relation as the views below, for
		// example when Recargar is called from outside rather than from a click.
		LRelaciones.Tabla.getSelectionModel().setSelectionInterval(pos, pos);

		// --- RECARGAR ATRIBUTOS Y CLAVES AJENAS
		LAtributos.BorraTabla();
		// The relation's own attributes are added first, then its foreign-key attributes, all into
		// the same attribute table.
		for (int i = 0; i < r.numeroDeAtributos(); i++) {
			Atributo a = (Atributo) r.VerAtributo(i);
			LAtributos.AgnadeFila(a);
		}
		for (int i = 0; i < r.numeroDeAjenas(); i++) {
			Atributo a = (Atributo) r.VerAjena(i);
			LAtributos.AgnadeFila(a);
		}
		LAtributos.repaint();

		// The separate foreign-key view is reloaded from the same relation.
		LAjenas.Recargar(r);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Relacion r;
		// A click that leaves no row selected returns null and keeps the current views unchanged.
		if ((r = (Relacion) LRelaciones.ElementoSeleccionado()) != null) {
			Recargar(r);
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}

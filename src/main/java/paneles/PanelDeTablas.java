/*
 * Shows the relational schema view: a relations list, the attribute and foreign-key lists, an SQL
 * text area, a constraints list, a legend and an export button, all laid out with GridBagLayout.
 * The components are held in public static fields, so the constructor must run before any other
 * code reaches them through the class. Activar first copies each figure's current domain into the
 * matching attribute types and then calls Recargar, which reloads the relations and constraints
 * and empties the detail views. The export button is wired to this panel, which saves the schema
 * through Archivo.
 */
package paneles;

import gui.GUIListaAjenas;
import gui.GUIListaAtributos;
import gui.GUIListaRelaciones;
import gui.GUIListaRestricciones;
import gui.GUIPanelTexto;

import welbeVan.Archivo;
import welbeVan.Atributo;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel principal de la vista de Tablas (esquema relacional).
 *<br><br>
 * El panel se organiza con un GridBagLayout: la lista de relaciones a la izquierda; a su derecha,
 * apiladas, la lista de atributos, la lista de claves ajenas y el panel SQL; debajo, a todo el ancho,
 * la lista de restricciones, y en la ultima fila una leyenda y el boton de exportar.
 *<br><br>
 * Contiene un objeto de la clase {@link GUIPanelTexto} en modo sql (true) dentro de un panel con
 * borde titulado, y objetos de las clases {@link GUIListaRelaciones}, {@link GUIListaAtributos},
 * {@link GUIListaAjenas} y {@link GUIListaRestricciones}.
 * @see GUIPanelTexto
 * @see GUIListaRelaciones
 * @see GUIListaAtributos
 * @see GUIListaAjenas
 * @see GUIListaRestricciones
 */
public class PanelDeTablas extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Lista de relaciones (tablas).
 * @see GUIListaRelaciones
	 */
	public static GUIListaRelaciones LRelaciones;
	/**
	 * Lista de atributos (columnas) de una relacion.
 * @see GUIListaAtributos
	 */
	public static GUIListaAtributos LAtributos;
	/**
	 * Lista de claves ajenas de una relacion.
 * @see GUIListaAjenas
	 */
	public static GUIListaAjenas LAjenas;
	/**
	 * Lista de restricciones.
 * @see GUIListaRestricciones
	 */
	public static GUIListaRestricciones LRestricciones;
	/**
	 * Panel de texto que muestra el SQL del esquema relacional.
 * @see GUIPanelTexto
	 */
	public static GUIPanelTexto PanelSQL;
	/**
	 * Panel contenedor del panel SQL, con borde titulado.
	 */
	public static JPanel PSQL;
	/**
	 * Etiqueta informativa sobre la lista de restricciones; solo se muestra cuando hay restricciones.
 * @see GUIListaRestricciones
	 */
	public static JLabel Leyenda;
	/** Boton para exportar el esquema. */
	private static JButton Boton;
	/** Constructor de la clase. Crea el panel y sus componentes. */
	public PanelDeTablas()
	{
		// The layout is set first and the components are created before situarComponentes, because
		// that method reads the static fields and would hit null without them.
		setLayout(new GridBagLayout());
		crearComponentes();
		situarComponentes();
	}
	/**
	 * Crea los distintos cuadros de listas y texto pertenecientes al panel de visualizacion
	 * del esquema (Tablas).
	 */
	private void crearComponentes()
	{
		// Each new panel replaces the shared static instances, so code elsewhere that uses the
		// class fields sees the most recently built panel.
		LRelaciones		= new GUIListaRelaciones();
		LAtributos		= new GUIListaAtributos();
		LAjenas 		= new GUIListaAjenas();
		LRestricciones	= new GUIListaRestricciones(true);
		PanelSQL		= new GUIPanelTexto(true);
		PSQL			= new JPanel();
		Leyenda			= new JLabel(Messages.get("panelDeTablas.leyenda_restricciones"));
		Boton			= new JButton(Messages.get("panelDeTablas.btn_exportar"));
	}
	/**
	 * Dispone los componentes en el panel.
	 */
	private void situarComponentes()
	{
		GridBagConstraints gbcLRelaciones	= new GridBagConstraints();
		GridBagConstraints gbcLAtributos	= new GridBagConstraints();
		GridBagConstraints gbcLAjenas		= new GridBagConstraints();
		GridBagConstraints gbcPanelSQL 		= new GridBagConstraints();
		GridBagConstraints gbcRestricciones	= new GridBagConstraints();
		GridBagConstraints gbcLeyenda 		= new GridBagConstraints();
		GridBagConstraints gbcBoton 		= new GridBagConstraints();

		// Columna izquierda: lista de relaciones
		gbcLRelaciones.gridx		= 0;
		gbcLRelaciones.gridy		= 0;
		// Spanning rows 0 to 2 lets the relations list run beside the attribute list, the
		// foreign-key list and the SQL panel, which fill those three rows on the right.
		gbcLRelaciones.gridheight	= 3;
		gbcLRelaciones.fill			= GridBagConstraints.BOTH;
		gbcLRelaciones.insets		= new Insets(5, 5, 5, 5);

		// Columna derecha: lista de atributos
		gbcLAtributos.gridx			= 2;
		gbcLAtributos.gridy			= 0;
		gbcLAtributos.gridwidth		= 2;
		gbcLAtributos.fill			= GridBagConstraints.BOTH;
		gbcLAtributos.insets		= new Insets(5, 5, 5, 5);

		// Columna derecha: lista de claves ajenas
		gbcLAjenas.gridx			= 2;
		gbcLAjenas.gridy			= 1;
		gbcLAjenas.gridwidth		= 2;
		gbcLAjenas.fill				= GridBagConstraints.BOTH;
		gbcLAjenas.insets			= new Insets(5, 5, 5, 5);

		// Columna derecha: panel SQL
		gbcPanelSQL.gridx			= 2;
		gbcPanelSQL.gridy			= 2;
		gbcPanelSQL.gridwidth		= 2;
		gbcPanelSQL.fill			= GridBagConstraints.BOTH;
		gbcPanelSQL.insets			= new Insets(5, 5, 5, 5);
		// A 1x1 GridLayout makes the SQL text area fill the whole inside of the titled border.
		PSQL.setLayout(new GridLayout(1, 1));
		PSQL.setBorder(BorderFactory.createTitledBorder(Messages.get("panelDeTablas.panel_sql")));
		PSQL.add(PanelSQL);

		// Fila inferior, a todo el ancho: lista de restricciones
		gbcRestricciones.gridx		= 0;
		gbcRestricciones.gridy		= 3;
		// Width 4 covers columns 0 to 3, so the constraints list spans under both the left and
		// right columns.
		gbcRestricciones.gridwidth	= 4;
		gbcRestricciones.fill		= GridBagConstraints.BOTH;
		gbcRestricciones.insets		= new Insets(5, 4, 5, 5);

		// Ultima fila, a la izquierda: leyenda sobre la lista de restricciones
		gbcLeyenda.gridx		= 0;
		gbcLeyenda.gridy		= 4;
		gbcLeyenda.gridwidth	= 4;
		gbcLeyenda.anchor		= GridBagConstraints.WEST;
		gbcLeyenda.fill			= GridBagConstraints.BOTH;
		gbcLeyenda.insets		= new Insets(5, 5, 5, 5);

		// Ultima fila, a la derecha: boton de exportar
		gbcBoton.gridx		= 0;
		gbcBoton.gridy		= 4;
		gbcBoton.gridwidth	= 4;
		gbcBoton.anchor		= GridBagConstraints.EAST;
		gbcBoton.insets		= new Insets(5, 5, 5, 5);

		// No weights are set, so GridBagLayout gives no extra space to any cell; these minimum
		// sizes are used when the panel is too small for the preferred sizes.
		LRelaciones.setMinimumSize(new Dimension(200, 380));
		LAtributos.setMinimumSize(new Dimension(570, 123));
		LAjenas.setMinimumSize(new Dimension(570, 60));
		PSQL.setMinimumSize(new Dimension(566, 116));
		LRestricciones.setMinimumSize(new Dimension(810, 116));

		add(LRelaciones, gbcLRelaciones);
		add(LAtributos, gbcLAtributos);
		add(LAjenas, gbcLAjenas);
		add(PSQL, gbcPanelSQL);
		add(LRestricciones, gbcRestricciones);
		add(Leyenda, gbcLeyenda);
		add(Boton, gbcBoton);
		// The legend stays hidden until Recargar finds at least one constraint.
		Leyenda.setVisible(false);
		Boton.addActionListener(this);
	}
	/**
	 * Sincroniza los dominios de los atributos y recarga el panel.
	 */
	public void Activar()
	{
		// Domains are synchronised before reloading so the lists show the updated attribute types.
		sincronizarDominios();
		Recargar();
	}
	/**
	 * Sincroniza el tipo de cada atributo de las relaciones con el dominio actual
	 * de la figura correspondiente, en memoria.
	 */
	private void sincronizarDominios()
	{
		for(int i = 0; i < Relacion.numeroDeRelaciones(); i++)
		{
			Relacion Rel = (Relacion) Relacion.VerRelacion(i);
			for(int j = 0; j < Rel.atributos.size(); j++)
			{
				Atributo Att = (Atributo) Rel.atributos.elementAt(j);
				// Attributes with a negative identifier are skipped and keep their own type.
				if(Att.identificador >= 0)
				{
					Figura Fig = (Figura) Figura.VerFiguraId(Att.identificador);
					// The type is overwritten only when the figure exists and has a non-null
					// domain that differs; for example, a figure domain that no longer matches the
					// attribute's stored type replaces it, while a null domain leaves the type
					// unchanged.
					if(Fig != null && Fig.dominio != null && !Fig.dominio.equals(Att.tipo))
					{
						Att.tipo = Fig.dominio;
					}
				}
			}
		}
	}
	/** Manda el mensaje de recargar a los subpaneles del panel de visualizacion del esquema (Tablas). */
	public void Recargar()
	{
		LRelaciones.Recargar();
		// Attributes, foreign keys and SQL are emptied rather than reloaded, so they show nothing
		// from a previous view until other code fills them again.
		LAtributos.Limpiar();
		LAjenas.Limpiar();
		PanelSQL.BorrarPanel();
		LRestricciones.Recargar();
		// Visibility follows the constraint count: zero hides the legend, any positive number
		// shows it.
		if(Figura.NumeroDeRestricciones()>0) Leyenda.setVisible(true);
		else Leyenda.setVisible(false);
	}
	/** Actua cuando se 'clicka' en el boton de exportar: guarda el esquema. */
	@Override
	public void actionPerformed(ActionEvent evento)
	{
		// The event details are ignored; every click runs the same save.
		Archivo.GuardarEsquemaTxt();
	}
}

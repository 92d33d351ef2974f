/*
 * Builds a settings panel for generated SQL: column types for integer, string, date and enumerated
 * attributes, slowly-changing-dimension (SCD) columns and suffixes, and per-group options for
 * conformed dimensions. Every control reads its starting value from VPrincipal.Preferencias, and
 * Aceptar writes the whole panel back there. The constructor must run crearElementos,
 * situarComponentes, definirEventos and CargarActual in that order, because layout and listeners
 * need the controls to exist. Once a callback is set with setOnUpdateListener, any change to a
 * control, any engine button and any SCD field losing focus calls Aceptar and then that callback,
 * so edits take effect at once.
 */
package paneles;

import gui.DocumentTabPanel;
import gui.GUISeleccionCadena;
import gui.GUISeleccionEntero;
import gui.GUISeleccionEnum;
import gui.GUISeleccionFecha;

import welbeVan.EstrellaDocumentState;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Preferencias;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ventanas.VPrincipal;

/** Panel donde se puede elegir entre distintos tipos de bases de datos */

public class PanelConfigSQL extends JPanel implements ActionListener
{

private static final long serialVersionUID = 1L;

//------------- Atributos -------------//

private JPanel Panel;
/**
 * Engine buttons; each loads a fixed set of type defaults through one of the Cargar* methods and
 * records the engine name in motorBD.
 */
private JButton BOracle, BMysql, BAccess, BPostgreSQL;
private GUISeleccionEntero SelEntero;
private GUISeleccionCadena SelCadena;
private GUISeleccionFecha SelFecha;
private GUISeleccionEnum SelEnum;
/**
 * Length option for types, saved as longitudEnt.
 */
private JCheckBox CB1;
/**
 * Kept mutually exclusive by the ButtonGroup built in crearElementos; only RB2 is saved, as
 * enumeracion, so RB1 stands for enumeracion being false.
 */
private JRadioButton RB1, RB2;
private JPanel panelSCD;
private JCheckBox CBScdFechaInicio, CBScdFechaFin, CBScdVersion, CBScdIndicadorActual;
private JTextField TFScdColFechaInicio, TFScdColFechaFin, TFScdColVersion, TFScdColIndicadorActual,
		TFScdSufijoAnterior, TFScdSufijoActual;

// Subpanel para dimensiones conformadas
private JPanel panelGruposConformados;
/**
 * Maps each conformed group name to its three checkboxes; Aceptar saves only the groups in this
 * map, so it must hold exactly the groups currently shown.
 */
private Map<String, GrupoControles> controlesGrupos;

// Clase interna para manejar los controles de cada grupo
private static class GrupoControles {
	/**
	 * Main checkbox for the group; the two sub-options below it are enabled only while it is
	 * ticked.
	 */
	JCheckBox grupoSeleccionado;
	JCheckBox comoVistas;
	JCheckBox crearTablaCore;
	
	GrupoControles(String nombreGrupo, ActionListener listener) {
		grupoSeleccionado = new JCheckBox(nombreGrupo);
		comoVistas = new JCheckBox(Messages.get("panelConfigSQL.cb_como_vistas"));
		crearTablaCore = new JCheckBox(Messages.get("panelConfigSQL.cb_tabla_core"));
		
		// Disabled at first; crearCheckboxesGrupos then sets the enabled state from the saved
		// grupoSeleccionado.
		comoVistas.setEnabled(false);
		crearTablaCore.setEnabled(false);
		crearTablaCore.setSelected(false);
		
		// A 20-pixel left inset indents the sub-options under their group checkbox.
		comoVistas.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		crearTablaCore.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		
		grupoSeleccionado.addActionListener(e -> {
			boolean seleccionado = grupoSeleccionado.isSelected();
			comoVistas.setEnabled(seleccionado);
			crearTablaCore.setEnabled(seleccionado);
			// Unticking the group also clears comoVistas, but crearTablaCore keeps its tick while
			// it is disabled.
			if (!seleccionado) {
				comoVistas.setSelected(false);
			}
			// The enable step runs before the outer listener is called, so Aceptar already sees
			// the new enabled and ticked state.
			if (listener != null) {
				listener.actionPerformed(e);
			}
		});
		
		// The sub-options forward straight to the outer listener, which is null-safe when
		// onUpdateListener is unset.
		comoVistas.addActionListener(listener);
		crearTablaCore.addActionListener(listener);
	}
}

/**
 * Called after Aceptar so other views can refresh; while it is null, edits stay in the controls
 * and reach Preferencias only when Aceptar is called from outside.
 */
private Runnable onUpdateListener;
/**
 * Chooses how obtenerGruposEnDataMartActivo collects figures: every tab when true, only the active
 * one when false.
 */
private boolean esAlmacenCompleto;

//****************************************************************************

//------------- Constructores -------------//

public PanelConfigSQL()
{
// Defaults to a normal store, so only the current tab's conformed groups are listed.
this(false);
}

public PanelConfigSQL(boolean esAlmacenCompleto)
{
this.esAlmacenCompleto = esAlmacenCompleto;
// CargarActual runs last so the controls show the stored preferences rather than the values set
// while they were being built.
crearElementos();
situarComponentes();
definirEventos();
CargarActual();
}

public void crearElementos()
{
BOracle = new JButton("Oracle");
BMysql = new JButton("MySQL");
BAccess = new JButton("Access");
BPostgreSQL = new JButton("PostgreSQL");
Panel = new JPanel();
Panel.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigSQL.panel_tipos")));
SelEntero = new GUISeleccionEntero();
SelCadena = new GUISeleccionCadena();
SelFecha = new GUISeleccionFecha();
SelEnum = new GUISeleccionEnum();
CB1 = new JCheckBox(Messages.get("panelConfigSQL.cb_longitud"));
CB1.setHorizontalTextPosition(SwingConstants.LEFT);
CB1.setToolTipText(Messages.get("panelConfigSQL.tooltip_longitud"));
RB1 = new JRadioButton(Messages.get("panelConfigSQL.cb_longitud"));
RB1.setHorizontalTextPosition(SwingConstants.LEFT);
RB1.setToolTipText(Messages.get("panelConfigSQL.tooltip_longitud"));
RB2 = new JRadioButton(Messages.get("panelConfigSQL.rb_enumeracion"));
RB2.setHorizontalTextPosition(SwingConstants.LEFT);
panelSCD = new JPanel();
panelSCD.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigSQL.panel_scd")));
panelSCD.setToolTipText(Messages.get("panelConfigSQL.tooltip_scd"));
CBScdFechaInicio = new JCheckBox(Messages.get("panelConfigSQL.cb_scd_fecha_inicio"));
CBScdFechaFin = new JCheckBox(Messages.get("panelConfigSQL.cb_scd_fecha_fin"));
CBScdVersion = new JCheckBox(Messages.get("panelConfigSQL.cb_scd_version"));
CBScdIndicadorActual = new JCheckBox(Messages.get("panelConfigSQL.cb_scd_actual"));
// !Boolean.FALSE.equals is true for both null and TRUE, so the start and end date columns start
// ticked when no preference is set; Boolean.TRUE.equals is true only for TRUE, so version and
// current flag start unticked.
CBScdFechaInicio.setSelected(!Boolean.FALSE.equals(VPrincipal.Preferencias.scdGenerarFechaInicio));
CBScdFechaFin.setSelected(!Boolean.FALSE.equals(VPrincipal.Preferencias.scdGenerarFechaFin));
CBScdVersion.setSelected(Boolean.TRUE.equals(VPrincipal.Preferencias.scdGenerarVersion));
CBScdIndicadorActual.setSelected(Boolean.TRUE.equals(VPrincipal.Preferencias.scdGenerarIndicadorActual));
// scdValor replaces a null or blank preference with the built-in default and trims the rest; 12 is
// the field width in columns.
TFScdColFechaInicio = new JTextField(scdValor(VPrincipal.Preferencias.scdColFechaInicio, "fecha_inicio"), 12);
TFScdColFechaFin = new JTextField(scdValor(VPrincipal.Preferencias.scdColFechaFin, "fecha_fin"), 12);
TFScdColVersion = new JTextField(scdValor(VPrincipal.Preferencias.scdColVersion, "version"), 12);
TFScdColIndicadorActual = new JTextField(scdValor(VPrincipal.Preferencias.scdColIndicadorActual, "indicador_actual"), 12);
TFScdSufijoAnterior = new JTextField(scdValor(VPrincipal.Preferencias.scdSufijoAnterior, "_anterior"), 12);
TFScdSufijoActual = new JTextField(scdValor(VPrincipal.Preferencias.scdSufijoActual, "_actual"), 12);

// Crear el panel de grupos conformados
panelGruposConformados = new JPanel();
panelGruposConformados.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigSQL.panel_conformadas")));
// The map must exist and be filled before Aceptar can run, because Aceptar loops over it.
controlesGrupos = new HashMap<>();
crearCheckboxesGrupos();

// Sets the Oracle defaults on the controls only; CargarActual then shows the stored preferences.
SeleccionarOracle();
// Grouping the radio buttons makes ticking one untick the other.
ButtonGroup grupo = new ButtonGroup();
grupo.add(RB1);
grupo.add(RB2);
}

/**
 * Rebuilds the conformed-group checkboxes from scratch, reading each group's saved options from
 * Preferencias. Ticks that were never passed to Preferencias through Aceptar are lost on a
 * rebuild.
 */
private void crearCheckboxesGrupos() {
	// Limpiar controles anteriores
	panelGruposConformados.removeAll();
	// Clearing the map keeps groups that are no longer present out of later Aceptar calls.
	controlesGrupos.clear();
	
	// Obtener grupos únicos del DataMart activo
	List<String> gruposEnDataMart = obtenerGruposEnDataMartActivo();
	
	// With no groups the panel is hidden, the map stays empty and Aceptar saves no group options.
	if (gruposEnDataMart.isEmpty()) {
		// No hay grupos, ocultar el panel
		panelGruposConformados.setVisible(false);
		return;
	}
	
	panelGruposConformados.setVisible(true);
	
	panelGruposConformados.setLayout(new GridBagLayout()); // GridBagLayout es más flexible y limpio
	
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(2, 5, 2, 15);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0;
	
	// One shared listener for all groups: it saves the panel and notifies only when a callback is
	// set.
	ActionListener listener = e -> {
		if (onUpdateListener != null) {
			Aceptar();
			onUpdateListener.run();
		}
	};
	
	// Añadimos un contador para saber cuántos grupos llevamos
	// y decidir cuándo saltar a la siguiente columna.
	// Establece en 5 la cantidad de grupos por las que bajará antes de saltar a la siguiente columna.
	int maxFilasPorColumna = 5; 
	int indiceGrupo = 0;
	for (String grupo : gruposEnDataMart) {
		GrupoControles controles = new GrupoControles(grupo, listener);
		
		// Restores ticked and enabled states from the saved options, so a group that is not
		// selected shows disabled sub-options.
		Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(grupo);
		controles.grupoSeleccionado.setSelected(opciones.grupoSeleccionado);
		controles.comoVistas.setSelected(opciones.comoVistas);
		controles.comoVistas.setEnabled(opciones.grupoSeleccionado);
		controles.crearTablaCore.setSelected(opciones.crearTablaCore);
		controles.crearTablaCore.setEnabled(opciones.grupoSeleccionado);
		
		controlesGrupos.put(grupo, controles);
		
		JPanel panelGrupo = new JPanel(new GridBagLayout());
		GridBagConstraints gbcInterno = new GridBagConstraints();
		gbcInterno.anchor = GridBagConstraints.WEST;
		gbcInterno.gridx = 0;
		gbcInterno.gridy = 0;
		gbcInterno.insets = new Insets(0, 0, 0, 0);
		gbcInterno.fill = GridBagConstraints.HORIZONTAL;
		gbcInterno.weightx = 1.0;
		
		panelGrupo.add(controles.grupoSeleccionado, gbcInterno);
		gbcInterno.gridy++;
		panelGrupo.add(controles.comoVistas, gbcInterno);
		gbcInterno.gridy++;
		panelGrupo.add(controles.crearTablaCore, gbcInterno);
		
		// --- LÓGICA DE COLUMNAS ---
		// Calculamos en qué columna (0, 1, 2...) y en qué fila dentro de esa columna estamos
		int columna = indiceGrupo / maxFilasPorColumna;
		// Fills columns top to bottom, 5 groups each: with 7 groups, index 6 gives column 6/5 = 1
		// and row 6%5 = 1, the second row of the second column.
		int fila = indiceGrupo % maxFilasPorColumna;
		
		// Asignamos la fila y columna al panel principal del grupo
		gbc.gridx = columna;
		gbc.gridy = fila;
		panelGruposConformados.add(panelGrupo, gbc);
		
		indiceGrupo++;
	}
	
	// Añadimos un panel vacío en la columna SIGUIENTE a la última que existe para empujar la altura
	GridBagConstraints gbcRelleno = new GridBagConstraints();
	// Filler sits in the first column after the used ones: 7 groups give (7+4)/5 = 2, and 3 groups
	// give 1; Math.max keeps it at column 1 or higher.
	gbcRelleno.gridx = Math.max(1, (gruposEnDataMart.size() + maxFilasPorColumna - 1) / maxFilasPorColumna);
	// Row 5 lies just below the last group row (rows 0 to 4), so the filler's weight takes the
	// extra space without stretching the group cells.
	gbcRelleno.gridy = maxFilasPorColumna; // Justo después del límite de altura
	gbcRelleno.weightx = 1.0; // Le damos peso horizontal para que absorba el sobrante
	gbcRelleno.weighty = 1.0; // Le damos peso vertical para que absorba el sobrante
	
	// Añadir el panel vacío invisible
	panelGruposConformados.add(new JPanel(), gbcRelleno);
}

/**
 * Obtiene la lista de grupos de dimensiones conformadas existentes en el DataMart activo.
 * - En almacenes normales: usa las figuras de la pestaña actual.
 * - En almacenes completos: consolida los grupos de todas las pestañas (estrellas).
 * @return Lista de nombres de grupos (sin duplicados)
 */
private List<String> obtenerGruposEnDataMartActivo() {
	// Stays empty, not null, when nothing is found, so callers can always call isEmpty.
	List<String> grupos = new ArrayList<>();
	
	// Obtener las figuras del DataMart activo
	Vector figurasEstrella = null;
	
	// Complete store: joins the saved figure lists of every tab, read by tab index from
	// getEstrellaStates.
	if (esAlmacenCompleto) {
		// ALMACEN COMPLETO: Consolidar grupos de todas las pestañas
		figurasEstrella = new Vector();
		if (DocumentTabPanel.panelEstrella != null) {
			for (int t = 0; t < DocumentTabPanel.panelEstrella.getTabCount(); t++) {
				EstrellaDocumentState state =
						DocumentTabPanel.panelEstrella.getEstrellaStates().get(t);
				if (state != null && state.figurasEstrella != null) {
					figurasEstrella.addAll(state.figurasEstrella);
				}
			}
		}
		// ADEMAS incluir las figuras de la pestaña activa aunque no esten aun
		// en su estado guardado.
		Vector actuales = Figura.getFigurasEstrella();
		// The active tab's live figures are added only when not already present, so a figure that
		// is both saved and live is counted once.
		if (actuales != null) {
			for (Object obj : actuales) {
				if (!figurasEstrella.contains(obj)) {
					figurasEstrella.add(obj);
				}
			}
		}
	} else {
		// ALMACEN NORMAL: Solo grupos de la pestaña actual
		figurasEstrella = Figura.getFigurasEstrella();
	}
	
	// No figures, or a null list in normal mode, gives an empty list.
	if (figurasEstrella == null || figurasEstrella.isEmpty()) {
		return grupos;
	}
	
	// Recorrer las figuras y extraer los grupos únicos de las dimensiones conformadas
	for (Object obj : figurasEstrella) {
		Figura f = (Figura) obj;
		// Counts only figures marked conformada whose tipo equals 11 and whose group name is
		// non-null and non-empty.
		if (f.conformada && f.grupoConformada != null && !f.grupoConformada.isEmpty() && f.tipo == Figura.TABLA_DIMENSIONES) {
			// Duplicate names are dropped and first-seen order is kept, which sets the column and
			// row order in crearCheckboxesGrupos.
			if (!grupos.contains(f.grupoConformada)) {
				grupos.add(f.grupoConformada);
			}
		}
	}
	
	return grupos;
}

/**
 * Null turns off live updates; every call site checks for null first.
 */
public void setOnUpdateListener(Runnable listener) {
	this.onUpdateListener = listener;
}

/**
 * Actualiza el panel de grupos conformados según el DataMart activo.
 * Puede ser llamado desde otros componentes cuando cambia el DataMart activo.
 */
public void actualizarGruposConformados() {
	// Runs the full rebuild, so call it whenever the set of figures or tabs changes.
	crearCheckboxesGrupos();
	panelGruposConformados.revalidate();
	panelGruposConformados.repaint();
}

private void situarComponentes()
{
// Type grid and SCD panel sit at the top of the centre area, conformed groups fill the rest, and
// engine buttons sit at the bottom.
setLayout(new BorderLayout(10, 10));

Panel.setLayout(new GridBagLayout());
GridBagConstraints gbc = new GridBagConstraints(); 
gbc.insets = new Insets(5, 5, 5, 5);
gbc.anchor = GridBagConstraints.WEST;

gbc.gridy = 0;
gbc.gridx = 1;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_tipo")), gbc);
gbc.gridx = 2;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_parametros")), gbc);

gbc.gridy = 1;
gbc.gridx = 0;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_entero")), gbc);
gbc.gridx = 1;
Panel.add(SelEntero, gbc);
gbc.gridx = 2;
Panel.add(CB1, gbc);
gbc.gridy = 2;
gbc.gridx = 0;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_cadena")), gbc);
gbc.gridx = 1;
Panel.add(SelCadena, gbc);

gbc.gridy = 3;
gbc.gridx = 0;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_fecha")), gbc);
gbc.gridx = 1;
Panel.add(SelFecha, gbc);
gbc.gridy = 4;
gbc.gridx = 0;
Panel.add( new JLabel(Messages.get("panelConfigSQL.lbl_enumerado")), gbc);
gbc.gridx = 1;
Panel.add(SelEnum, gbc);

// Both radio buttons share the parameter column of the enumerated row, side by side.
Container c1 = new Container();
c1.setLayout(new GridLayout(1, 2, 5, 0));
c1.add(RB1);
c1.add(RB2);
gbc.gridx = 2;
Panel.add(c1, gbc);

// Six rows of two cells: four checkbox and column-name pairs, then the two suffix label and field
// pairs.
panelSCD.setLayout(new GridLayout(6, 2, 8, 2));
panelSCD.add(CBScdFechaInicio);
panelSCD.add(TFScdColFechaInicio);
panelSCD.add(CBScdFechaFin);
panelSCD.add(TFScdColFechaFin);
panelSCD.add(CBScdVersion);
panelSCD.add(TFScdColVersion);
panelSCD.add(CBScdIndicadorActual);
panelSCD.add(TFScdColIndicadorActual);
panelSCD.add( new JLabel(Messages.get("panelConfigSQL.lbl_scd_sufijo_anterior")));
panelSCD.add(TFScdSufijoAnterior);
panelSCD.add( new JLabel(Messages.get("panelConfigSQL.lbl_scd_sufijo_actual")));
panelSCD.add(TFScdSufijoActual);

// 1. Panel contenedor central que tendrá las dos filas
JPanel pCentro = new JPanel(new BorderLayout(10, 10));

// 2. Las DIMENSIONES (Arriba y Centradas)
JPanel pNorte = new JPanel();
// The BoxLayout stacks the two FlowLayout wrappers, which keep the type and SCD panels at their
// preferred size and centred.
pNorte.setLayout(new BoxLayout(pNorte, BoxLayout.Y_AXIS)); // Apilar verticalmente

// Envolvemos el panel de dimensiones en un pánel con "FlowLayout" (CENTER) para obligarlo a estar en el medio
JPanel wrapperPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
wrapperPanel.add(Panel);
pNorte.add(wrapperPanel);

// Hacemos lo mismo para el panel SCD
JPanel wrapperSCD = new JPanel(new FlowLayout(FlowLayout.CENTER));
wrapperSCD.add(panelSCD);
pNorte.add(wrapperSCD);

pCentro.add(pNorte, BorderLayout.NORTH);

// 3. Las CONFORMADAS (Ocupando el resto del espacio)
JPanel wrapperGrupos = new JPanel(new FlowLayout(FlowLayout.CENTER));
wrapperGrupos.add(panelGruposConformados);
pCentro.add(wrapperGrupos, BorderLayout.CENTER);

// Agregamos el bloque superior completo (Dimensiones + Conformadas) al Centro
add(pCentro, BorderLayout.CENTER);

// 4. Los MOTORES DE BASE DE DATOS (Abajo, centrados y con mucho más tamaño)
JPanel pBotones = new JPanel(new GridLayout(2, 2, 10, 10));
pBotones.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigSQL.panel_motor")));

// Aumentamos el tamaño de texto y del botón para jugar con el espacio disponible
Font fontBotones = new Font("Arial", Font.BOLD, 14);
// One preferred size for all four buttons, so the 2x2 grid gets equal, larger cells.
Dimension dimBoton = new Dimension(150, 45);

BOracle.setFont(fontBotones); BOracle.setPreferredSize(dimBoton);
BMysql.setFont(fontBotones); BMysql.setPreferredSize(dimBoton);
BAccess.setFont(fontBotones); BAccess.setPreferredSize(dimBoton);
BPostgreSQL.setFont(fontBotones); BPostgreSQL.setPreferredSize(dimBoton);

pBotones.add(BOracle);
pBotones.add(BMysql);
pBotones.add(BAccess);
pBotones.add(BPostgreSQL);

JPanel wrapperBotones = new JPanel(new FlowLayout(FlowLayout.CENTER));
wrapperBotones.add(pBotones);

add(wrapperBotones, BorderLayout.SOUTH);
}

/** Devuelve el valor o el valor por defecto si esta vacio. */
private static String scdValor(String valor, String porDefecto)
{
// Blank means empty after trimming: "   " returns the default, and "  fin  " returns "fin".
return (valor == null || valor.trim().isEmpty()) ? porDefecto : valor.trim();
}

/**
 * Copies every control into VPrincipal.Preferencias; the SCD names go through scdValor, so a
 * cleared field is stored as its default, never as an empty string.
 */
public void Aceptar()
{
VPrincipal.Preferencias.tipoEntero = SelEntero.ElementoSeleccionado();
VPrincipal.Preferencias.tipoCadena = SelCadena.ElementoSeleccionado();
VPrincipal.Preferencias.tipoFecha = SelFecha.ElementoSeleccionado();
VPrincipal.Preferencias.tipoEnum = SelEnum.ElementoSeleccionado();
VPrincipal.Preferencias.longitudEnt = CB1.isSelected();
VPrincipal.Preferencias.enumeracion = RB2.isSelected();

if (CBScdFechaInicio != null)
	{
	VPrincipal.Preferencias.scdGenerarFechaInicio = CBScdFechaInicio.isSelected();
	VPrincipal.Preferencias.scdGenerarFechaFin = CBScdFechaFin.isSelected();
	VPrincipal.Preferencias.scdGenerarVersion = CBScdVersion.isSelected();
	VPrincipal.Preferencias.scdGenerarIndicadorActual = CBScdIndicadorActual.isSelected();
	}

if (TFScdColFechaInicio != null)
	{
	VPrincipal.Preferencias.scdColFechaInicio = scdValor(TFScdColFechaInicio.getText(), "fecha_inicio");
	VPrincipal.Preferencias.scdColFechaFin = scdValor(TFScdColFechaFin.getText(), "fecha_fin");
	VPrincipal.Preferencias.scdColVersion = scdValor(TFScdColVersion.getText(), "version");
	VPrincipal.Preferencias.scdColIndicadorActual = scdValor(TFScdColIndicadorActual.getText(), "indicador_actual");
	VPrincipal.Preferencias.scdSufijoAnterior = scdValor(TFScdSufijoAnterior.getText(), "_anterior");
	VPrincipal.Preferencias.scdSufijoActual = scdValor(TFScdSufijoActual.getText(), "_actual");
	}

// Guardar estado de los grupos conformados
for (Map.Entry<String, GrupoControles> entry : controlesGrupos.entrySet()) {
	// Saves the three ticks of each listed group under its name; groups missing from the map keep
	// whatever Preferencias already held.
	String grupo = entry.getKey();
	GrupoControles controles = entry.getValue();
	VPrincipal.Preferencias.setOpcionesGrupo(grupo, 
		controles.grupoSeleccionado.isSelected(),
		controles.comoVistas.isSelected(),
		controles.crearTablaCore.isSelected());
}

}

/**
 * Sets the controls from Preferencias without calling Aceptar or the callback; the SCD fields are
 * normalised with scdValor the same way as at creation.
 */
public void CargarActual()
{
SelEntero.SeleccionarElemento(VPrincipal.Preferencias.tipoEntero);
// When the selected index is 0 after selecting the stored type, CambiarElemento is called with
// that same value; the other three type selectors follow the same pattern.
if (SelEntero.ElementoSeleccionadoInd() == 0) SelEntero.CambiarElemento(VPrincipal.Preferencias.tipoEntero);
SelCadena.SeleccionarElemento(VPrincipal.Preferencias.tipoCadena);
if (SelCadena.ElementoSeleccionadoInd() == 0) SelCadena.CambiarElemento(VPrincipal.Preferencias.tipoCadena);
SelFecha.SeleccionarElemento(VPrincipal.Preferencias.tipoFecha);
if (SelFecha.ElementoSeleccionadoInd() == 0) SelFecha.CambiarElemento(VPrincipal.Preferencias.tipoFecha);
SelEnum.SeleccionarElemento(VPrincipal.Preferencias.tipoEnum);
if (SelEnum.ElementoSeleccionadoInd() == 0) SelEnum.CambiarElemento(VPrincipal.Preferencias.tipoEnum);
CB1.setSelected(VPrincipal.Preferencias.longitudEnt);
RB1.setSelected( !VPrincipal.Preferencias.enumeracion );
RB2.setSelected(VPrincipal.Preferencias.enumeracion);
if (CBScdFechaInicio != null)
	{
	CBScdFechaInicio.setSelected(!Boolean.FALSE.equals(VPrincipal.Preferencias.scdGenerarFechaInicio));
	CBScdFechaFin.setSelected(!Boolean.FALSE.equals(VPrincipal.Preferencias.scdGenerarFechaFin));
	CBScdVersion.setSelected(Boolean.TRUE.equals(VPrincipal.Preferencias.scdGenerarVersion));
	CBScdIndicadorActual.setSelected(Boolean.TRUE.equals(VPrincipal.Preferencias.scdGenerarIndicadorActual));
	}
if (TFScdColFechaInicio != null)
	{
	TFScdColFechaInicio.setText(scdValor(VPrincipal.Preferencias.scdColFechaInicio, "fecha_inicio"));
	TFScdColFechaFin.setText(scdValor(VPrincipal.Preferencias.scdColFechaFin, "fecha_fin"));
	TFScdColVersion.setText(scdValor(VPrincipal.Preferencias.scdColVersion, "version"));
	TFScdColIndicadorActual.setText(scdValor(VPrincipal.Preferencias.scdColIndicadorActual, "indicador_actual"));
	TFScdSufijoAnterior.setText(scdValor(VPrincipal.Preferencias.scdSufijoAnterior, "_anterior"));
	TFScdSufijoActual.setText(scdValor(VPrincipal.Preferencias.scdSufijoActual, "_actual"));
	}
// Shows the radio pair only when motorBD is exactly "MySQL"; a null or any other engine hides it.
String m = VPrincipal.Preferencias.motorBD;
if (m != null && m.equals("MySQL"))
{
RB1.setVisible(true);
RB2.setVisible(true);
}
else
{
RB1.setVisible(false);
RB2.setVisible(false);
}
}

/**
 * Puts the Oracle types and options on the controls without saving them.
 */
private void SeleccionarOracle()
{
SelEntero.SeleccionarElemento("NUMBER");
SelCadena.SeleccionarElemento("CHAR");
SelFecha.SeleccionarElemento("DATE");
SelEnum.SeleccionarElemento("CHAR");
CB1.setSelected(true);
RB1.setSelected(true);
}

/**
 * Oracle defaults: NUMBER, CHAR, DATE and CHAR, with length on and the enumerated radio pair
 * hidden.
 */
public void CargarOracle()
{
SeleccionarOracle();
RB1.setVisible(false);
RB2.setVisible(false);
VPrincipal.Preferencias.motorBD = "Oracle";
// Aceptar saves the new defaults before the callback, so listeners read the updated Preferencias.
Aceptar();
if (onUpdateListener != null) onUpdateListener.run();
}

/**
 * Same types as Oracle but with length off; only the stored engine name and CB1 differ.
 */
public void CargarAccess()
{
SelEntero.SeleccionarElemento("NUMBER");
SelCadena.SeleccionarElemento("CHAR");
SelFecha.SeleccionarElemento("DATE");
SelEnum.SeleccionarElemento("CHAR");
CB1.setSelected(false);
RB1.setSelected(true);
RB1.setVisible(false);
RB2.setVisible(false);
VPrincipal.Preferencias.motorBD = "Access";
Aceptar();
if (onUpdateListener != null) onUpdateListener.run();
}

/**
 * The only engine that picks ENUM, ticks RB2 so enumeracion is saved as true, and shows the radio
 * pair.
 */
public void CargarMysql()
{
SelEntero.SeleccionarElemento("INTEGER");
SelCadena.SeleccionarElemento("CHAR");
SelFecha.SeleccionarElemento("DATE");
SelEnum.SeleccionarElemento("ENUM");
CB1.setSelected(true);
RB2.setSelected(true);
RB1.setVisible(true);
RB2.setVisible(true);
VPrincipal.Preferencias.motorBD = "MySQL";
Aceptar();
if (onUpdateListener != null) onUpdateListener.run();
}

/**
 * Uses VARCHAR for strings and enumerations, with length off.
 */
public void CargarPostgreSQL()
{
SelEntero.SeleccionarElemento("INTEGER");
SelCadena.SeleccionarElemento("VARCHAR");
SelFecha.SeleccionarElemento("DATE");
SelEnum.SeleccionarElemento("VARCHAR");
CB1.setSelected(false);
RB1.setSelected(true);
RB1.setVisible(false);
RB2.setVisible(false);
VPrincipal.Preferencias.motorBD = "PostgreSQL";
Aceptar();
if (onUpdateListener != null) onUpdateListener.run();
}

public void Activar() {}

//****************************************************************************

//------------- Eventos -------------//

private void definirEventos()
{
// Each command is a literal that actionPerformed compares against; the engine commands match the
// names stored in motorBD.
BOracle.setActionCommand("Oracle");
BOracle.addActionListener(this);
BMysql.setActionCommand("MySQL");
BMysql.addActionListener(this);
BAccess.setActionCommand("Access");
BAccess.addActionListener(this);
BPostgreSQL.setActionCommand("PostgreSQL");
BPostgreSQL.addActionListener(this);
SelEntero.setActionCommand("SelEntero");
SelEntero.addActionListener(this);
SelCadena.setActionCommand("SelCadena");
SelCadena.addActionListener(this);
SelFecha.setActionCommand("SelFecha");
SelFecha.addActionListener(this);
SelEnum.setActionCommand("SelEnum");
SelEnum.addActionListener(this);
CB1.setActionCommand("CB1");
CB1.addActionListener(this);
RB1.setActionCommand("RB1");
RB1.addActionListener(this);
RB2.setActionCommand("RB2");
RB2.addActionListener(this);
// Al igual que el CheckBox de conformado, forzamos a que se actualice la ventana
CBScdFechaInicio.setActionCommand("SCD");
CBScdFechaInicio.addActionListener(this);
CBScdFechaFin.setActionCommand("SCD");
CBScdFechaFin.addActionListener(this);
CBScdVersion.setActionCommand("SCD");
CBScdVersion.addActionListener(this);
CBScdIndicadorActual.setActionCommand("SCD");
CBScdIndicadorActual.addActionListener(this);
// The six SCD text fields send the same "SCD" command on Enter and also save on focus loss, so an
// edit counts even without pressing Enter.
JTextField[] camposScd = { TFScdColFechaInicio, TFScdColFechaFin, TFScdColVersion,
		TFScdColIndicadorActual, TFScdSufijoAnterior, TFScdSufijoActual };
// Same guard as the other update paths: without a callback, losing focus saves nothing.
FocusAdapter focoScd = new FocusAdapter()
{
@Override
public void focusLost(FocusEvent e)
{
if (onUpdateListener != null)
	{
	Aceptar();
	onUpdateListener.run();
	}
}
};
for (JTextField campo : camposScd)
	{
	campo.setActionCommand("SCD");
	campo.addActionListener(this);
	campo.addFocusListener(focoScd);
	}
}

/**
 * Routes each command: engine commands load a full preset, and every other known command saves and
 * notifies; unknown commands do nothing.
 */
public void actionPerformed(ActionEvent e)
{
String comando;
comando = e.getActionCommand();
// Compares with == against literals, so a command counts only when it is the same String object as
// the literal.
if (comando == "Oracle") {CargarOracle();}
else if (comando == "MySQL") {CargarMysql();}
else if (comando == "Access") {CargarAccess();}
else if (comando == "PostgreSQL") {CargarPostgreSQL();}
else if (comando == "SelEntero" || comando == "CB1" || comando == "SelCadena" || comando == "SelFecha" || comando == "SelEnum" || comando == "RB1" || comando == "RB2" || comando == "SCD")
{
// Aplicar la configuración en tiempo real cuando se modifica
if (onUpdateListener != null) {
	// Saving before the callback means the listener always sees Preferencias matching the
	// controls.
	Aceptar();
	onUpdateListener.run();
}
}
}



//****************************************************************************

}

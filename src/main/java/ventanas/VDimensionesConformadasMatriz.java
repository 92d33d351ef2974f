/*
 * Shows one conformed dimension group as an editable matrix in a modal dialog: column 0 is the
 * core definition held by ConformedDimensionRegistry, and every other column is one figure of that
 * group found in the open star documents. cargarGrupo fills parallel arrays that MatrizModel and
 * MiRenderer read on each paint and that the mouse, popup and button handlers change. Some actions
 * write straight into the registry and the figures, while checkbox toggles and attribute aliases
 * live only in the arrays until guardar rebuilds the core, validates dimension aliases and
 * rewrites each figure. Array indices assume the sizes set by the last cargarGrupo, so adding or
 * removing figures or attributes needs a reload.
 */
package ventanas;

import gui.DocumentTabPanel;
import gui.GUIPaneles;

import welbeVan.Clave;
import welbeVan.ConformedDimensionRegistry;
import welbeVan.Dato;
import welbeVan.Dominio;
import welbeVan.EstrellaDocumentState;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import paneles.PanelDeEstrella;

public class VDimensionesConformadasMatriz extends JDialog {

	private JComboBox<String> comboGrupos;
	private JTable table;
	private MatrizModel tableModel;
	private JButton btnGuardar, btnCancelar, btnAddAttr, btnNombreCoreSQL;
	private JLabel lblNombreCoreSQL;

	/**
	 * One entry per data mart column; the figure at index c is shown in table column c + 1, and
	 * every other per-figure array uses the same index c.
	 */
	private List<FiguraRef> figuras = new ArrayList<>();
	/**
	 * Sorted core attribute names without the core key name; the name at index r is drawn in table
	 * row r + 2, because rows 0 and 1 hold the dimension name and the key.
	 */
	private List<String> atributos = new ArrayList<>();
	/**
	 * presencia[r][c] is true when attribute r is part of figure c. A checkbox click only flips
	 * this flag; the figure's data list is rewritten from it in guardar.
	 */
	private boolean[][] presencia;
	/**
	 * A null or empty entry means the data mart uses the master name from atributos; any other
	 * value is a local alias that guardar writes with actualizarNombreLocal.
	 */
	private String[][] nombresLocales; // [atributo][figura]
	/**
	 * Starts from each figure's nombreEfectivo; guardar stores it as nombreLocalEnDataMart only
	 * when it differs from the core table name.
	 */
	private String[] nombresDimension; // nombre de dimensión local por data mart
	/**
	 * Name of the first type 0 key of the core, which the code treats as the primary key; shown at
	 * row 1, column 0, and null when the core has no such key.
	 */
	private String nombreSKCore;
	/**
	 * A null or empty entry means the data mart shows the core key name; an entry equal to
	 * nombreSKCore is treated the same way when saving and when comparing data marts.
	 */
	private String[] nombresSKLocal;   // nombre de la clave semi-natural local por data mart

	/** Set by guardar when a validation shows an error, so the dialog stays open. */
	private boolean validacionFallida;

	/**
	 * Keeps each figure together with the document state it came from, so an edit can mark that
	 * tab as changed, and with the tab title used as the column header and in messages.
	 */
	private class FiguraRef {
		EstrellaDocumentState estado;
		Figura figura;
		String tabTitle;
		FiguraRef(EstrellaDocumentState e, Figura f, String tabTitle) {
			this.estado = e;
			this.figura = f;
			this.tabTitle = tabTitle;
		}
	}

	/**
	 * Builds the whole dialog and loads the first group, but does not show it; since the dialog is
	 * modal, the caller's setVisible(true) blocks until it is disposed.
	 */
	public VDimensionesConformadasMatriz(JFrame parent) {
		super(parent, Messages.get("vdimconf.titulo"), true);
		initUI();
	}

	/**
	 * Lays out the toolbar rows, the matrix and the bottom buttons, then loads the first group.
	 * The load has to run last, because cargarGrupo fires structure events on tableModel and reads
	 * lblNombreCoreSQL, which only exist once the code above has run.
	 */
	private void initUI() {
		setLayout(new BorderLayout());

		// Top Panel
		JPanel panTop = new JPanel(new GridLayout(2, 1));
		
		JPanel filaInfo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filaInfo.add(new JLabel(Messages.get("vdimconf.grupo_conformado")));
		comboGrupos = new JComboBox<>();
		// The combo is filled only here, from the registry's names at construction time; the only
		// later change is the removal in eliminarGrupoConformado.
		String[] grupos = ConformedDimensionRegistry.getGruposNombres();
		for (String g : grupos) comboGrupos.addItem(g);
		// JComboBox reports a DESELECTED event for the old item and a SELECTED event for the new
		// one; reacting only to SELECTED loads each chosen group once, and the SQL label is
		// refreshed after the arrays are rebuilt.
		comboGrupos.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cargarGrupo((String) comboGrupos.getSelectedItem());
					actualizarLabelNombreCoreSQL();
				}
			}
		});
		
		filaInfo.add(comboGrupos);
		
		// Label para mostrar el nombre base de la tabla core
		lblNombreCoreSQL = new JLabel();
		// Ten pixels of left padding keep the core table label apart from the combo on the same
		// row.
		lblNombreCoreSQL.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		filaInfo.add(lblNombreCoreSQL);
		
		JPanel filaBotones = new JPanel(new FlowLayout(FlowLayout.LEFT));
		btnNombreCoreSQL = new JButton(Messages.get("vdimconf.boton.editar_nombre_base"));
		btnNombreCoreSQL.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editarNombreCoreSQL();
			}
		});
		filaBotones.add(btnNombreCoreSQL);
		
		btnAddAttr = new JButton(Messages.get("vdimconf.boton.anadir_atributo"));
		btnAddAttr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				anadirAtributoNuevo();
			}
		});
		filaBotones.add(btnAddAttr);

		JButton btnDeleteAttr = new JButton(Messages.get("vdimconf.boton.eliminar_atributo"));
		btnDeleteAttr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eliminarAtributoBase();
			}
		});
		filaBotones.add(btnDeleteAttr);
		
		// Botón para limpiar duplicados del core
		JButton btnLimpiarDuplicados = new JButton(Messages.get("vdimconf.boton.limpiar_duplicados"));
		// The registry removes the duplicates, and the group is then reloaded so atributos and the
		// sized arrays no longer contain the removed names before the confirmation appears.
		btnLimpiarDuplicados.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String grupo = (String) comboGrupos.getSelectedItem();
				if (grupo != null) {
					ConformedDimensionRegistry.limpiarDuplicados(grupo);
					cargarGrupo(grupo);
					JOptionPane.showMessageDialog(VDimensionesConformadasMatriz.this,
							Messages.get("vdimconf.msg.duplicados_limpiados"),
							Messages.get("vdimconf.titulo.limpiar_duplicados"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		filaBotones.add(btnLimpiarDuplicados);

		JButton btnDeleteGroup = new JButton(Messages.get("vdimconf.boton.eliminar_grupo"));
		btnDeleteGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eliminarGrupoConformado();
			}
		});
		filaBotones.add(btnDeleteGroup);

		panTop.add(filaInfo);
		panTop.add(filaBotones);
		
		add(panTop, BorderLayout.NORTH);

		// Table
		tableModel = new MatrizModel();
		table = new JTable(tableModel);
		// Column reordering stays off because the mouse handlers treat the view column returned by
		// columnAtPoint as the model column, and col - 1 as the index into figuras.
		table.getTableHeader().setReorderingAllowed(false);
		
		// Mejorar visualización
		table.setRowHeight(28);
		// Ends a cell edit when the table loses focus, so a rename typed in column 0 passes
		// through setValueAt before a button such as Guardar acts on atributos.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		// Ancho especial para columna de atributos (columna 0)
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		// Column 0 carries the attribute name, its type and the property markers as HTML, so it
		// gets more room than the data mart columns.
		table.getColumnModel().getColumn(0).setMinWidth(150);
		
		// Renderer personalizado para mejor visualización de checkboxes
		table.setDefaultRenderer(Object.class, new MiRenderer());
		
		// Listener para hacer clic en las cajitas (checkboxes) en estrella
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				// Only the primary button toggles or opens properties; right clicks go to the
				// second listener, which moves the selection for the popup menu.
				if (e.getButton() != java.awt.event.MouseEvent.BUTTON1)
					return;

				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());

				// Rows 0 and 1 have no checkbox; they are renamed through the popup menu instead.
				if (row > 1) {
					java.awt.Rectangle rect = table.getCellRect(row, col, false);
					// relX is the click position inside the cell. For a cell starting at x = 300,
					// a press at x = 330 gives relX = 30 and toggles the checkbox; a press at x =
					// 360 gives relX = 60 and only counts as a possible double click.
					int relX = e.getX() - rect.x;

					// Región checkbox (los primeros 40px de cada celda de column > 0)
					if (col > 0 && relX <= 40) {
						int attrIdx = row - 2;
						int figIdx = col - 1;

						if (attrIdx >= 0 && attrIdx < atributos.size() && figIdx >= 0 && figIdx < figuras.size()) {
							// Only the in-memory flag changes here; the figure is untouched until
							// guardar. Row 1 of the same column is repainted too, because its text
							// can come from obtenerClavePrimariaParaDataMart, which reads
							// presencia.
							presencia[attrIdx][figIdx] = !presencia[attrIdx][figIdx];
							// Primero repintamos la celda del atributo
							tableModel.fireTableCellUpdated(row, col);
							// También actualizamos la clave primaria porque
							// la validez puede haber cambiado
							tableModel.fireTableCellUpdated(1, col);
						}
						// Returning here means a double click inside the checkbox area toggles
						// twice rather than opening the property editor.
						return;
					}
					
					// Doble click sobre un atributo → editar propiedades
					if (e.getClickCount() == 2) {
						int attrIdx = row - 2;
						if (attrIdx >= 0 && attrIdx < atributos.size()) {
							// A double click on column 0 edits the core Dato; on a data mart
							// column it edits that figure's own Dato when the figure has one, as
							// chosen inside editarPropiedadesAtributo.
							editarPropiedadesAtributo(attrIdx, col);
						}
					}
				}
			}
		});
		
		// Sistema de menú emergente para operaciones avanzadas
		JPopupMenu popup = new JPopupMenu();
		
		// Opción: Renombrar
		JMenuItem menuRenombrar = new JMenuItem(Messages.get("vdimconf.menu.renombrar"));
		// The popup acts on the current selection, which the right-click listener below has moved
		// to the clicked cell. With no selection both indices are -1, no branch matches and
		// nothing happens; row 0 of column 0 is a fixed header and likewise does nothing.
		menuRenombrar.addActionListener(ev -> {
			int row = table.getSelectedRow();
			int col = table.getSelectedColumn();
			
			// Determinar qué está seleccionado y ejecutar la acción apropiada
			if (row == 0 && col > 0) {
				// Renombrar dimensión
				editarNombreDimension(col - 1);
			} else if (row == 1 && col == 0) {
				// Renombrar PK/SK base
				editarNombreSKCore();
			} else if (row == 1 && col > 0) {
				// Renombrar SK en data mart
				editarNombreSK(col - 1);
			} else if (row > 1 && col == 0) {
				// Renombrar atributo base
				editarNombreAtributoCore(row - 2);
			} else if (row > 1 && col > 0) {
				// Renombrar atributo en data mart
				editarNombreAtributoLocal(row - 2, col - 1);
			}
		});
		popup.add(menuRenombrar);
		
		// Opción: Cambiar tipo de dato
		JMenuItem menuCambiarTipo = new JMenuItem(Messages.get("vdimconf.menu.cambiar_tipo"));
		// Changing the domain is only offered on core attribute rows; any other cell, including
		// the key row and data mart cells, just shows an informational message.
		menuCambiarTipo.addActionListener(ev -> {
			int row = table.getSelectedRow();
			int col = table.getSelectedColumn();
			
			if (row > 1 && col == 0) {
				// Acción válida para atributos de la tabla base
				cambiarTipoDatoAtributo(row - 2);
			} else {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.solo_base_tipo"),
						Messages.get("vdimconf.titulo.aviso"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
		popup.add(menuCambiarTipo);
		
		// Swing opens this menu on the platform's popup trigger, which may come on press or on
		// release.
		table.setComponentPopupMenu(popup);
		
		// Seleccionar celda bajo el cursor al hacer clic derecho
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
					seleccionarCeldaParaPopup(e);
				}
			}
			
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
					seleccionarCeldaParaPopup(e);
				}
			}
		});
		
		add(new JScrollPane(table), BorderLayout.CENTER);

		// Bottom
		JPanel panBottom = new JPanel(new BorderLayout());
		
		JButton btnAyuda = new JButton(Messages.get("vdimconf.boton.ayuda"));
		btnAyuda.addActionListener(ev -> {
			JOptionPane.showMessageDialog(this, 
				Messages.get("vdimconf.msg.ayuda"),
				Messages.get("vdimconf.titulo.ayuda"),
				JOptionPane.INFORMATION_MESSAGE);
		});
		
		btnGuardar = new JButton(Messages.get("vdimconf.boton.guardar"));
		btnCancelar = new JButton(Messages.get("vdimconf.boton.cancelar"));

		// guardar runs first, while the arrays still describe the selected group, and the dialog
		// is closed afterwards unless a validation failed.
		btnGuardar.addActionListener(ev -> {
			validacionFallida = false;
			guardar();
			if (!validacionFallida) dispose();
		});
		btnCancelar.addActionListener(ev -> dispose());

		JPanel panBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panBotones.add(btnAyuda);
		panBotones.add(btnGuardar);
		panBotones.add(btnCancelar);
		panBottom.add(panBotones, BorderLayout.EAST);
		add(panBottom, BorderLayout.SOUTH);

		// Adding the first item to an empty JComboBox already selects it, and the listener is
		// registered after that, so setSelectedIndex(0) fires no SELECTED event; the explicit
		// cargarGrupo and label update do the initial load.
		if (comboGrupos.getItemCount() > 0) {
			comboGrupos.setSelectedIndex(0);
			cargarGrupo(comboGrupos.getItemAt(0));
			actualizarLabelNombreCoreSQL();
		} else {
			// Sin grupos disponibles, no cerramos el diálogo, solo mostramos aviso
			JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.no_grupos"),
					Messages.get("vdimconf.titulo.atencion"), JOptionPane.WARNING_MESSAGE);
			if (lblNombreCoreSQL != null) {
				lblNombreCoreSQL.setText(Messages.get("vdimconf.lbl.tabla_core_vacio"));
			}
		}
		// Fixed size, then centred over the owner frame passed to the constructor.
		setSize(900, 450);
		setLocationRelativeTo(getParent());
	}

	/**
	 * rowAtPoint and columnAtPoint return -1 outside the cells, for example below the last row,
	 * and the guard leaves the selection as it was in that case.
	 */
	private void seleccionarCeldaParaPopup(java.awt.event.MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		if (row >= 0 && col >= 0) {
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(col, col);
		}
	}

	/**
	 * The label shows the SQL base name that the registry keeps for the selected group, or the
	 * empty-core text when no group is selected.
	 */
	private void actualizarLabelNombreCoreSQL() {
		if (lblNombreCoreSQL == null) return;
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) {
			lblNombreCoreSQL.setText(Messages.get("vdimconf.lbl.tabla_core_vacio"));
			return;
		}
		String nombreCore = ConformedDimensionRegistry.getNombreTablaCoreSQL(grupo);
		lblNombreCoreSQL.setText(Messages.get("vdimconf.lbl.tabla_core", nombreCore));
	}

	/**
	 * Cancel, which returns null, changes nothing. Blank input resets the base name to the group
	 * name itself: for a group called Ventas, entering only spaces trims to an empty string and
	 * stores Ventas. Other input is stored trimmed.
	 */
	private void editarNombreCoreSQL() {
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) return;

		String actual = ConformedDimensionRegistry.getNombreTablaCoreSQL(grupo);
		String nuevo = JOptionPane.showInputDialog(this, Messages.get("vdimconf.msg.nombre_base_core", grupo), actual);
		if (nuevo == null) return;
		nuevo = nuevo.trim();
		if (nuevo.isEmpty()) {
			ConformedDimensionRegistry.setNombreTablaCoreSQL(grupo, grupo);
		} else {
			ConformedDimensionRegistry.setNombreTablaCoreSQL(grupo, nuevo);
		}
		actualizarLabelNombreCoreSQL();
	}

	/**
	 * Applies the dimension name to the figure at once rather than waiting for guardar. The
	 * canonical name is the core's trimmed nombreTabla, or the figure's own nombre when the group
	 * or its table name is missing. With core name Producto, typing Producto clears the local
	 * alias, while typing Prod_Ventas stores it as nombreLocalEnDataMart and shows it in row 0.
	 */
	private void editarNombreDimension(int figIdx) {
		if (figIdx < 0 || figIdx >= figuras.size()) return;

		String actual = nombresDimension[figIdx];
		String nuevo = JOptionPane.showInputDialog(this,
				Messages.get("vdimconf.msg.nombre_dimension", figuras.get(figIdx).tabTitle),
				actual);

		if (nuevo != null && !nuevo.trim().isEmpty()) {
			FiguraRef fr = figuras.get(figIdx);
			Figura f = fr.figura;

			String grupo = (String) comboGrupos.getSelectedItem();
			ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
			// El nombre canónico (core) es el de la tabla core.
			String nombreCore = (cd != null && cd.nombreTabla != null && !cd.nombreTabla.trim().isEmpty()) ? cd.nombreTabla.trim() : f.nombre;

			// Si el usuario pone el mismo nombre canónico, se elimina el alias local.
			// Si pone otro nombre, se guarda como nombreLocalEnDataMart.
			String alias = nuevo.trim();
			if (alias.equals(nombreCore)) {
				f.nombreLocalEnDataMart = null;
				nombresDimension[figIdx] = nombreCore;
			} else {
				f.nombreLocalEnDataMart = alias;
				nombresDimension[figIdx] = alias;
			}

			// El nombre core (canónico) se guarda siempre en f.nombre; el alias local no lo cambia.
			if (cd != null && nombreCore != null && !nombreCore.isEmpty()) {
				f.nombre = nombreCore;
			}

			// Marks only the tab that owns this figure as changed; the star panel repaint shows
			// the new name on the diagram.
			fr.estado.setCambios(true);
			if (DocumentTabPanel.panelEstrella != null) DocumentTabPanel.panelEstrella.repaint();
			tableModel.fireTableCellUpdated(0, figIdx + 1);
		}
	}

	/**
	 * Needs a name to show as the default: the local alias if there is one, otherwise the core key
	 * name. When neither exists, for example a group without a type 0 key, the method returns
	 * without asking. The bound check covers only the upper end, since callers pass col - 1 with
	 * col > 0.
	 */
	private void editarNombreSK(int figIdx) {
		if (nombresSKLocal == null || figIdx >= nombresSKLocal.length) return;

		String actual = nombresSKLocal[figIdx];
		if (actual == null || actual.isEmpty()) {
			actual = nombreSKCore;
		}

		if (actual == null || actual.isEmpty()) return;

		String nuevo = JOptionPane.showInputDialog(this,
				Messages.get("vdimconf.msg.nombre_sk", figuras.get(figIdx).tabTitle, nombreSKCore),
				actual);

		if (nuevo != null && !nuevo.trim().isEmpty()) {
			// The alias goes into nombresSKLocal and, below, into the figure's first type 0 key at
			// once. Entering the core name stores it as an alias here, but guardar and the
			// comparisons treat an alias equal to nombreSKCore as none.
			nombresSKLocal[figIdx] = nuevo.trim();
			
			// Actualizar directamente la clave real de la figura
			FiguraRef fr = figuras.get(figIdx);
			Figura figura = fr.figura;
			
			// Buscar la primera clave de tipo primaria en la figura y actualizar su alias local
			if (figura.getListaClaves() != null) {
				for (Object claveObj : figura.getListaClaves()) {
					Clave clave = (Clave) claveObj;
					if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
						clave.actualizarNombreLocal(nuevo.trim());
						System.out.println("DEBUG: Actualizada clave real en figura: " + nuevo.trim());
						break;
					}
				}
			}
			
			fr.estado.setCambios(true);
			if (DocumentTabPanel.panelEstrella != null) DocumentTabPanel.panelEstrella.repaint();
			tableModel.fireTableCellUpdated(1, figIdx + 1);
		}
	}

	/**
	 * The prompt defaults to SK when the core has no key name yet. A new name that equals an
	 * attribute name, ignoring case, is refused, so for example id_cliente cannot be used when an
	 * attribute id_cliente exists. The rename itself runs through tableModel.setValueAt for row 1,
	 * column 0.
	 */
	private void editarNombreSKCore() {
		String actual = (nombreSKCore != null && !nombreSKCore.trim().isEmpty()) ? nombreSKCore : "SK";
		String nuevo = JOptionPane.showInputDialog(this, Messages.get("vdimconf.msg.nuevo_nombre_sk_core"), actual);
		if (nuevo == null) return;
		nuevo = nuevo.trim();
		if (nuevo.isEmpty()) return;

		for (String atributo : atributos) {
			if (nuevo.equalsIgnoreCase(atributo)) {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.sk_no_coincidir"),
					Messages.get("vdimconf.titulo.nombre_invalido"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// Only update the core SK name. Do NOT create local aliases for data marts.
		tableModel.setValueAt(nuevo, 1, 0);
		// Every figure of the group is marked as changed, because setValueAt has just renamed the
		// matching key in each of them.
		for (FiguraRef fr : figuras) {
			fr.estado.setCambios(true);
		}
		if (DocumentTabPanel.panelEstrella != null) DocumentTabPanel.panelEstrella.repaint();
	}

	/**
	 * Only nombresLocales changes here; the alias reaches the figure when guardar runs. Entering
	 * the master name clears the alias, so the cell again follows the core name.
	 */
	private void editarNombreAtributoLocal(int attrIdx, int figIdx) {
		if (attrIdx < 0 || attrIdx >= atributos.size() || figIdx < 0 || figIdx >= figuras.size()) return;
		
		String nombreMaestro = atributos.get(attrIdx);
		String actual = nombresLocales[attrIdx][figIdx];
		if (actual == null || actual.isEmpty()) actual = nombreMaestro;
		
		String nuevo = JOptionPane.showInputDialog(this, 
				Messages.get("vdimconf.msg.nombre_atributo_dm", figuras.get(figIdx).tabTitle, nombreMaestro), 
				actual);
				
		if (nuevo != null && !nuevo.trim().isEmpty()) {
			String val = nuevo.trim();
			if (val.equals(nombreMaestro)) {
				nombresLocales[attrIdx][figIdx] = null;
			} else {
				nombresLocales[attrIdx][figIdx] = val;
			}
			tableModel.fireTableCellUpdated(attrIdx + 2, figIdx + 1);
		}
	}
	
	/**
	 * Renames the core attribute. The duplicate check ignores case and skips the attribute's own
	 * index, so changing only the case of its own name, such as nombre to Nombre, is accepted. The
	 * work is done by setValueAt, which renames the name in the registry and in every figure at
	 * once.
	 */
	private void editarNombreAtributoCore(int attrIdx) {
		if (attrIdx < 0 || attrIdx >= atributos.size()) return;
		String actual = atributos.get(attrIdx);
		String nuevo = JOptionPane.showInputDialog(this, Messages.get("vdimconf.msg.nuevo_nombre_atributo_base"), actual);
		if (nuevo == null) return;
		nuevo = nuevo.trim();
		if (nuevo.isEmpty()) return;

		// Check that the new name does not match any existing attribute name (except itself)
		for (int i = 0; i < atributos.size(); i++) {
			if (i != attrIdx && nuevo.equalsIgnoreCase(atributos.get(i))) {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.atributo_duplicado"),
					Messages.get("vdimconf.titulo.nombre_duplicado"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// Row attrIdx + 2 is the table row of this attribute; setValueAt replaces the name at the
		// same list position, so presencia and nombresLocales stay aligned until the next reload
		// sorts the list again.
		tableModel.setValueAt(nuevo, attrIdx + 2, 0);
		
		// Mark changes in all figures
		for (FiguraRef fr : figuras) fr.estado.setCambios(true);
		if (DocumentTabPanel.panelEstrella != null) DocumentTabPanel.panelEstrella.repaint();
	}

	private void establecerClavePrimaria() {
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();

		if (row <= 1 || col <= 0) return; // Necesitamos una celda de atributo válida

		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) return;

		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null) return;

		int attrIdx = row - 2;
		String nombreAtributo = atributos.get(attrIdx);

		// Comprobar que el atributo está presente en al menos un data mart
		boolean presenteEnAlgunDataMart = false;
		for (int i = 0; i < figuras.size(); i++) {
			if (presencia[attrIdx][i]) {
				presenteEnAlgunDataMart = true;
				break;
			}
		}

		if (!presenteEnAlgunDataMart) {
			JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.presente_al_menos_uno", nombreAtributo),
					Messages.get("vnormalizacion.titulo.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Guardar clave primaria anterior para actualizar data marts
		String clavePrimariaAnterior = cd.getClavePrimaria();
		
		// Establecer nueva clave primaria
		cd.setClavePrimaria(nombreAtributo);
		
		// Actualizar todos los data marts que usan este grupo
		actualizarClavesPrimariasEnFiguras(grupo, clavePrimariaAnterior, nombreAtributo);
		
		// Sincronizar todas las figuras del grupo conformado
		ConformedDimensionRegistry.sincronizarTodas(grupo);
		
		// Actualizar la tabla para mostrar el cambio
		tableModel.fireTableDataChanged();
		table.repaint();

		JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.sk_establecido", nombreAtributo));
	}

	/**
	 * Adds a core attribute in two steps: first a unique name (checked against atributos, ignoring
	 * case), then a domain. The Dato is appended only to the registry's core list, so after the
	 * reload the new row is unchecked in every data mart column until the user ticks it and saves.
	 */
	private void anadirAtributoNuevo() {
		String nombre = JOptionPane.showInputDialog(this, Messages.get("vdimconf.msg.nombre_nuevo_atributo"));
		if (nombre == null || nombre.trim().isEmpty()) return;
		
		// Verificar que no exista un atributo con ese nombre
		for (String attr : atributos) {
			if (attr.equalsIgnoreCase(nombre.trim())) {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.atributo_ya_existe"));
				return;
			}
		}
		
		// PASO 1: Seleccionar el DOMINIO
		String[] opcionesDominio = new String[Dominio.numeroDeDominios() + 1];
		opcionesDominio[0] = Messages.get("vdimconf.opcion.crear_dominio");
		for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
			opcionesDominio[i + 1] = ((Dominio) Dominio.VerDominio(i)).nombre();
		}
		
		String seleccion = (String) JOptionPane.showInputDialog(this, 
				Messages.get("vdimconf.msg.seleccione_dominio"),
				Messages.get("vdimconf.titulo.dominio"), 
				JOptionPane.QUESTION_MESSAGE, 
				null, 
				opcionesDominio, 
				opcionesDominio.length > 1 ? opcionesDominio[1] : opcionesDominio[0]);
		
		if (seleccion == null) return;
		
		// Si elige crear nuevo dominio
		String dominio;
		// After the domain editor has run, the domain list is read again; if it is still empty the
		// attribute is not added, otherwise the second prompt preselects the last domain in the
		// list.
		if (seleccion.equals(Messages.get("vdimconf.opcion.crear_dominio"))) {
			new VDominios((JFrame) this.getOwner());
			if (Dominio.numeroDeDominios() == 0) {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.no_creo_dominio"));
				return;
			}
			// Mostrar de nuevo con el último dominio seleccionado por defecto
			String[] dominiosActualizados = new String[Dominio.numeroDeDominios()];
			for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
				dominiosActualizados[i] = ((Dominio) Dominio.VerDominio(i)).nombre();
			}
			dominio = (String) JOptionPane.showInputDialog(this, 
					Messages.get("vdimconf.msg.seleccione_dominio_nuevo"),
					Messages.get("vdimconf.titulo.dominio"), 
					JOptionPane.QUESTION_MESSAGE, 
					null, 
					dominiosActualizados, 
					dominiosActualizados[dominiosActualizados.length - 1]);
			if (dominio == null) return; // El usuario canceló
		} else {
			// El usuario seleccionó un dominio existente
			dominio = seleccion;
		}
		
		// PASO 2: Añadir el atributo con el dominio elegido
		String grupo = (String) comboGrupos.getSelectedItem();
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd != null) {
			// The core data vector is created on demand, so a group that had no attributes yet can
			// receive its first one.
			if (cd.listaDatos == null) {
				cd.listaDatos = new java.util.Vector<>();
			}
			// Crear dato con dominio asignado
			Dato nuevoDato = new Dato(nombre.trim(), dominio, false, false, false, false);
			cd.listaDatos.add(nuevoDato);
		}
		
		// The reload puts the new name into its sorted place and resizes presencia and
		// nombresLocales to the new attribute count.
		cargarGrupo(grupo);
	}

	/**
	 * Deletes the selected attribute row from the core and from every figure of the group at once,
	 * without waiting for guardar. The selection must be on an attribute row (row 2 or below);
	 * rows 0 and 1 get a warning instead.
	 */
	private void eliminarAtributoBase() {
		int row = table.getSelectedRow();
		if (row <= 1) { // Necesitamos una fila de atributo válida
			JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.seleccione_eliminar"),
					Messages.get("vdimconf.titulo.aviso"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		int attrIdx = row - 2;

		if (attrIdx < 0 || attrIdx >= atributos.size()) return;

		String nombreAttr = atributos.get(attrIdx);

		int resp = JOptionPane.showConfirmDialog(this, Messages.get("vdimconf.msg.confirmar_eliminar", nombreAttr),
				Messages.get("vdimconf.titulo.eliminar_atributo"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (resp == JOptionPane.YES_OPTION) {
			String grupo = (String) comboGrupos.getSelectedItem();

			// Eliminar del conformado base del registro
			ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
			if (cd != null && cd.listaDatos != null) {
				// Walking backwards keeps removal safe: removing index i only shifts the elements
				// after i, which have already been visited. With entries [a, b, a] and nombreAttr
				// a, index 2 and then index 0 are removed, leaving [b].
				for (int i = cd.listaDatos.size() - 1; i >= 0; i--) {
					Dato d = (Dato) cd.listaDatos.elementAt(i);
					if (nombreAttr.equals(d.nombre()) || nombreAttr.equals(d.nombreMaestro())) {
						cd.listaDatos.removeElementAt(i);
					}
				}
			}

			// Eliminar el atributo de cada figura del grupo
			for (FiguraRef fr : figuras) {
				Figura f = fr.figura;
				java.util.Vector vd = f.getListaDatos();
				if (vd == null)
					continue;

				// Collect all attributes referencing nombreAttr in this figure.
				List<Dato> aEliminar = new ArrayList<>();
				for (Object dObj : vd) {
					Dato d = (Dato) dObj;
					if (nombreAttr.equals(d.nombreMaestro()) || nombreAttr.equals(d.nombre()) || nombreAttr.equals(d.nombreEfectivo()))
						aEliminar.add(d);
				}

				for (Dato d : aEliminar) {
					f.eliminarDato(d);
				}

				// A tab is marked as changed only when something was actually removed from one of
				// its figures.
				if (!aEliminar.isEmpty())
					fr.estado.setCambios(true);
			}
			// The global change flag, the reload and the repaint follow the removal, so the matrix
			// and the diagram no longer show the attribute.
			PanelDeEstrella.cambios = true;
			cargarGrupo(grupo);
			GUIPaneles.PEstrella.repaint();
		}
	}

	/**
	 * Removes the whole group: from the registry, from both preference collections keyed by the
	 * group name, and from the combo. After confirmation nothing can be undone here.
	 */
	private void eliminarGrupoConformado() {
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) {
			JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.seleccione_grupo"),
					Messages.get("vdimconf.titulo.aviso"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		int resp = JOptionPane.showConfirmDialog(this, Messages.get("vdimconf.msg.confirmar_eliminar_grupo", grupo),
				Messages.get("vdimconf.titulo.eliminar_grupo"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (resp != JOptionPane.YES_OPTION) return;

		// Eliminar del registro global de grupos conformados
		ConformedDimensionRegistry.eliminarGrupo(grupo);

		// Eliminar de las opciones por grupo de las preferencias
		if (VPrincipal.Preferencias.opcionesPorGrupo != null) {
			VPrincipal.Preferencias.opcionesPorGrupo.remove(grupo);
		}
		
		// Eliminar del conjunto de grupos conformados a exportar
		if (VPrincipal.Preferencias.gruposConformadosAExportar != null) {
			VPrincipal.Preferencias.gruposConformadosAExportar.remove(grupo);
		}

		PanelDeEstrella.cambios = true;
		GUIPaneles.PEstrella.repaint();

		// Update UI
		comboGrupos.removeItem(grupo);
		// Selecting and loading index 0 explicitly makes the first remaining group the one shown,
		// whichever item the combo chose when the removed one disappeared.
		if (comboGrupos.getItemCount() > 0) {
			String siguiente = comboGrupos.getItemAt(0);
			comboGrupos.setSelectedItem(siguiente);
			cargarGrupo(siguiente);
		} else {
			// With no group left, the lists are emptied so the model reports 2 rows and 1 column;
			// only the two fixed rows of the base column remain, and they do not read the old
			// arrays.
			figuras.clear();
			atributos.clear();
			nombreSKCore = null;
			tableModel.fireTableStructureChanged();
		}
		actualizarLabelNombreCoreSQL();
	}

	/**
	 * Rebuilds every array from the registry and the open documents. Unsaved checkbox toggles and
	 * attribute aliases are replaced by what the figures currently hold; only the local key
	 * aliases in nombresSKLocal are carried over. Any action that reloads therefore keeps earlier
	 * key renames but not other pending edits.
	 */
	private void cargarGrupo(String grupo) {
		// 1. Guardar los valores previos de SK local antes de limpiar
		String[] nombresSKLocalPrevios = null;
		List<String> clavesFigurasPrevias = null;
		
		// Previous key aliases are saved under a composite key of state hash code, tab title and
		// figure name, for example 12345_Ventas_Cliente. Two figures with the same name in
		// different tabs get different keys, and a figure whose name changed is no longer matched.
		if (nombresSKLocal != null && figuras != null && figuras.size() > 0) {
			nombresSKLocalPrevios = new String[nombresSKLocal.length];
			clavesFigurasPrevias = new ArrayList<>();
			
			for (int i = 0; i < Math.min(nombresSKLocal.length, figuras.size()); i++) {
				nombresSKLocalPrevios[i] = nombresSKLocal[i];
				FiguraRef fig = figuras.get(i);
				String claveFigura = fig.estado.hashCode() + "_" + fig.tabTitle + "_" + fig.figura.nombre;
				clavesFigurasPrevias.add(claveFigura);
				System.out.println("DEBUG: Guardando SK previo[" + i + "] = " + nombresSKLocal[i] + " para clave=" + claveFigura);
			}
		}

		figuras.clear();
		// The figures are collected from every open star tab, in tab order and then in each tab's
		// figure order, which sets the column order.
		ArrayList<EstrellaDocumentState> estados = DocumentTabPanel.panelEstrella.getEstrellaStates();
		if (estados != null) {
			for (int i = 0; i < estados.size(); i++) {
				EstrellaDocumentState estado = estados.get(i);
				String title = estado.getTabTitle();
				if (estado.getFigurasEstrella() != null) {
					for (Object obj : estado.getFigurasEstrella()) {
						Figura f = (Figura) obj;
						// A figure joins the matrix only when it is marked conformada, names this
						// group in grupoConformada and has tipo 11.
						if (f.conformada && grupo.equals(f.grupoConformada) && f.tipo == Figura.TABLA_DIMENSIONES) {
							figuras.add(new FiguraRef(estado, f, title));
						}
					}
				}
			}
		}

		// The set drops repeated names, so a name listed twice in the core data gives a single
		// row.
		HashSet<String> attrNames = new HashSet<>();
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		String nombreSKCore = null;

		if (cd != null && cd.listaClaves != null) {
			for (Object claveObj : cd.listaClaves) {
				Clave clave = (Clave) claveObj;
				// Only the first type 0 key of the core is used for the key name; any further type
				// 0 keys are ignored.
				if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // Solo buscar en PKs
					nombreSKCore = clave.nombre();
					break;
				}
			}
		}

		if (cd != null && cd.listaDatos != null) {
			for (Object dObj : cd.listaDatos) {
				Dato d = (Dato) dObj;
				String nombreAttr = d.nombre();
				// The core key name is left out of the attribute rows because it already appears
				// on row 1.
				if (nombreSKCore == null || !nombreAttr.equals(nombreSKCore)) {
					attrNames.add(nombreAttr);
				}
			}
		}

		atributos = new ArrayList<>(attrNames);
		// String order is case-sensitive, so uppercase names sort before lowercase ones, for
		// example Zona before apellido.
		Collections.sort(atributos); // keep alphabetical consistency

		int numAttr = atributos.size();
		int numFig = figuras.size();
		// Fresh arrays start all false and all null, so a figure gets a checkmark or an alias only
		// through the matching loops below.
		presencia = new boolean[numAttr][numFig];
		nombresLocales = new String[numAttr][numFig];
		nombresDimension = new String[numFig];
		nombresSKLocal = new String[numFig];
		this.nombreSKCore = nombreSKCore;

		// Inicializar nombreSKCore con la clave primaria actual del core
		if (nombreSKCore == null && cd != null) {
			nombreSKCore = cd.getClavePrimaria();
		}

		for (int c = 0; c < numFig; c++) {
			FiguraRef fr = figuras.get(c);
			Figura f = fr.figura;
			// Row 0 starts from the figure's effective name, that is, the name it currently shows.
			nombresDimension[c] = f.nombreEfectivo();
			nombresSKLocal[c] = null;
			
			// 2. Si había un valor previo en nombresSKLocal, RESTAURARLO en lugar de resetear
			// Buscar coincidencia por clave compuesta: hashEstado_TabTitle_Figura.nombre
			if (nombresSKLocalPrevios != null && clavesFigurasPrevias != null) {
				// Generar clave compuesta para la figura actual
				FiguraRef figActual = figuras.get(c);
				String claveFiguraActual = figActual.estado.hashCode() + "_" + figActual.tabTitle + "_" + figActual.figura.nombre;
				
				// Buscar coincidencia
				for (int i = 0; i < clavesFigurasPrevias.size(); i++) {
					if (claveFiguraActual.equals(clavesFigurasPrevias.get(i))) {
						// A matching composite key restores the alias the user typed before the
						// reload, taking priority over what the figure's key holds.
						nombresSKLocal[c] = nombresSKLocalPrevios[i];
						System.out.println("DEBUG: Restaurado nombreSK previo para figura " + c + ": " + nombresSKLocal[c]);
						break;
					}
				}
			}
			
			// 3. Si no se restauró, leer del objeto Clave de la figura
			if (nombresSKLocal[c] == null) {
				// Otherwise the figure's first type 0 key supplies the alias: its local name
				// first, then its own name when that differs from the core. With core key
				// id_cliente and a figure key named id_cli without a local name, the alias becomes
				// id_cli.
				if (f.getListaClaves() != null) {
					for (Object claveObj : f.getListaClaves()) {
						Clave clave = (Clave) claveObj;
						if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
							// Leer el alias local directamente del objeto Clave
							String nombreSKFig = clave.nombre();
							String nombreLocalClave = clave.nombreLocal();
							
							// Priorizar el alias local de la clave sobre cualquier otra fuente
							if (nombreLocalClave != null && !nombreLocalClave.isEmpty()) {
								nombresSKLocal[c] = nombreLocalClave;
							} else if (nombreSKCore != null && !nombreSKFig.equals(nombreSKCore)) {
								nombresSKLocal[c] = nombreSKFig;
							}
							break;
						}
					}
				}
			}

			// Verificar presencia de atributos en esta figura
			for (int r = 0; r < numAttr; r++) {
				// Presence is decided from the figure's own data, matched by master name, and the
				// local name found there becomes the cell's alias; the first match ends the
				// search.
				String attr = atributos.get(r);
				
				// Buscar solo en datos locales (f.getListaDatos())
				// NO usar cd.listaDatos directamente porque esos son datos del core
				if (f.getListaDatos() != null) {
					for (Object dObj : f.getListaDatos()) {
						Dato d = (Dato) dObj;
						if (d.nombreMaestro() != null && d.nombreMaestro().equals(attr)) {
							presencia[r][c] = true;
							nombresLocales[r][c] = d.nombreLocal();
							break;
						}
					}
				}

				// When no Dato matches, a type 0 key of the figure with the same name also counts
				// as presence, with no alias.
				if (!presencia[r][c]) {
					// Buscar entre las claves PK de la figura
					if (f.getListaClaves() != null) {
						for (Object claveObj : f.getListaClaves()) {
							Clave clave = (Clave) claveObj;
							if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
								String nombreClave = clave.nombre();
								// Solo marcar si coincide con el atributo actual o con la SK del core
								if (nombreClave.equals(attr) || (nombreSKCore != null && nombreSKCore.equals(attr))) {
									presencia[r][c] = true;
									nombresLocales[r][c] = null;
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// Detectar y establecer la clave primaria existente en los data marts
		detectarClavePrimariaExistente(grupo, cd);
		
		// A structure event is needed rather than a data event, because the number of columns
		// depends on how many figures were found.
		tableModel.fireTableStructureChanged();
	}
	
	/**
	 * Detecta la clave primaria existente en los data marts y la establece como
	 * clave primaria del core. Busca la primera clave de tipo PK (0) en las
	 * tablas de los data marts.
	 */
	private void detectarClavePrimariaExistente(String grupo, ConformedDimensionRegistry.ConformedDimension cd) {
		// When the registry already names a primary key and some figure of the group has a type 0
		// key with that name, it is kept. Otherwise the figures are scanned in column order: the
		// first type 0 key wins, and a figure without one can supply its first Dato flagged as
		// primary key, by master name when set. The scan stops at the first hit, so later figures
		// are never consulted.
		if (cd == null) return;
		
		// Si ya tiene clave primaria establecida y existe en algún data mart, salir
		if (cd.getClavePrimaria() != null && !cd.getClavePrimaria().isEmpty()) {
			// Verificar que la clave primaria existe en los data marts
			String pkRegistrada = cd.getClavePrimaria();
			boolean encontrada = false;
			for (FiguraRef fr : figuras) {
				Figura f = fr.figura;
				if (f.getListaClaves() != null) {
					for (Object claveObj : f.getListaClaves()) {
						Clave clave = (Clave) claveObj;
						if (clave.tipo() == Clave.CLAVE_PRIMARIA && clave.nombre().equals(pkRegistrada)) {
							encontrada = true;
							break;
						}
					}
				}
				if (encontrada) break;
			}
			// Si la PK registrada se encontró en algún data mart, mantenerla
			if (encontrada) return;
		}
		
		// Buscar primera clave de tipo PK (0) en los data marts
		for (FiguraRef fr : figuras) {
			Figura f = fr.figura;
			if (f.getListaClaves() != null) {
				for (Object claveObj : f.getListaClaves()) {
					Clave clave = (Clave) claveObj;
					if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
						String nombreClave = clave.nombre();
						// Establecer como clave primaria del core
						cd.setClavePrimaria(nombreClave);
						return;
					}
				}
			}
			// Si no hay clave explícita, buscar atributo marcado como clave primaria
			if (f.getListaDatos() != null) {
				for (Object dObj : f.getListaDatos()) {
					Dato d = (Dato) dObj;
					if (d.esClavePrimaria()) {
						String nombreAtributo = d.nombreMaestro() != null ? d.nombreMaestro() : d.nombre();
						cd.setClavePrimaria(nombreAtributo);
						return;
					}
				}
			}
		}
	}

	/**
	 * Determina si el Data Mart para una figura c es idéntico al core. Se basa
	 * en que: 1. Todos los atributos deben estar presentes. 2. Todos los
	 * atributos deben tener el nombre del core (sin alias). 3. No debe haber
	 * alias para la clave semi-natural.
	 */
	private boolean esIdenticaABase(int c) {
		// Called by the renderer for every row 0 cell it paints, so it reads the arrays and the
		// registry on each repaint. Flags are compared only for figure data that also exist in the
		// core; S and SCD are not compared.
		if (c < 0 || figuras == null || c >= figuras.size())
			return false;
		Figura f = figuras.get(c).figura;

		// 1. Verificar cantidad de atributos locales
		int numAtributosLocales = 0;
		for (int r = 0; r < atributos.size(); r++) {
			if (presencia[r][c])
				numAtributosLocales++;
		}
		// Every attribute row must be ticked: with 5 core attributes and 4 present in the figure
		// the result is false.
		if (numAtributosLocales != atributos.size())
			return false;

		// 2. Verificar que no haya alias en los atributos
		for (int r = 0; r < atributos.size(); r++) {
			String nl = nombresLocales[r][c];
			if (nl != null && !nl.isEmpty() && !nl.equals(atributos.get(r))) {
				return false;
			}
		}

		// 3. Verificar alias de la clave semi-natural
		if (nombresSKLocal != null && c < nombresSKLocal.length) {
			String nk = nombresSKLocal[c];
			// An alias equal to the core key name does not count as a difference.
			if (nk != null && !nk.isEmpty() && !nk.equals(nombreSKCore)) {
				return false;
			}
		}

		// 4. Verificar propiedades de los datos (NN, U, NK)
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null)
			return false;
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null || cd.listaDatos == null)
			return false;

		// Each figure Dato is looked up in the core by master name (or own name when there is
		// none); NOT NULL, UNIQUE and natural key must match.
		if (f.getListaDatos() != null) {
			for (Object dObj : f.getListaDatos()) {
				Dato localD = (Dato) dObj;
				String localName = localD.nombreMaestro() != null ? localD.nombreMaestro() : localD.nombre();

				Dato dCore = null;
				for (Object oCore : cd.listaDatos) {
					Dato tempCore = (Dato) oCore;
					if (tempCore.nombre().equals(localName)) {
						dCore = tempCore;
						break;
					}
				}

				if (dCore != null) {
					if (localD.esNoNulo() != dCore.esNoNulo() || 
						localD.esUnico() != dCore.esUnico() || 
						localD.esClaveNatural() != dCore.esClaveNatural()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Determina si dos Data Marts son idénticos entre sí. Compara presencia de
	 * atributos, nombres locales y propiedades.
	 */
	private boolean sonDataMartsIguales(int c1, int c2) {
		// Used by the second save validation to decide whether two data marts that share a custom
		// dimension name have the same layout. The presence pattern, effective names, effective
		// key name and the three flags of every present attribute must all match.
		if (c1 < 0 || c2 < 0 || figuras == null || c1 >= figuras.size() || c2 >= figuras.size())
			return false;
		Figura f1 = figuras.get(c1).figura;
		Figura f2 = figuras.get(c2).figura;

		for (int r = 0; r < atributos.size(); r++) {
			// Presencia debe ser igual
			if (presencia[r][c1] != presencia[r][c2])
				return false;
			if (!presencia[r][c1])
				continue; // Si ninguno lo tiene, seguimos

			// Nombres locales deben ser iguales
			String nl1 = nombresLocales[r][c1] != null ? nombresLocales[r][c1] : atributos.get(r);
			String nl2 = nombresLocales[r][c2] != null ? nombresLocales[r][c2] : atributos.get(r);
			if (!nl1.equals(nl2))
				return false;
		}

		// Nombre de SK local debe ser igual
		String sk1 = (nombresSKLocal != null && c1 < nombresSKLocal.length && nombresSKLocal[c1] != null
				&& !nombresSKLocal[c1].isEmpty()) ? nombresSKLocal[c1] : nombreSKCore;
		String sk2 = (nombresSKLocal != null && c2 < nombresSKLocal.length && nombresSKLocal[c2] != null
				&& !nombresSKLocal[c2].isEmpty()) ? nombresSKLocal[c2] : nombreSKCore;
		// A missing key name becomes an empty string, so two marts without any key compare equal
		// instead of failing on null.
		if (sk1 == null)
			sk1 = "";
		if (sk2 == null)
			sk2 = "";
		if (!sk1.equals(sk2))
			return false;

		// Comparar propiedades de cada atributo presente
		for (int r = 0; r < atributos.size(); r++) {
			if (!presencia[r][c1])
				continue;

			String nombreMaestro = atributos.get(r);

			// Buscar dato en f1
			Dato d1 = null;
			if (f1.getListaDatos() != null) {
				for (Object dObj : f1.getListaDatos()) {
					Dato d = (Dato) dObj;
					// A figure Dato is matched by master name, or by its own name when it has no
					// master name.
					String maestro = d.nombreMaestro() != null ? d.nombreMaestro() : d.nombre();
					if (nombreMaestro.equals(maestro)) {
						d1 = d;
						break;
					}
				}
			}

			// Buscar dato en f2
			Dato d2 = null;
			if (f2.getListaDatos() != null) {
				for (Object dObj : f2.getListaDatos()) {
					Dato d = (Dato) dObj;
					String maestro = d.nombreMaestro() != null ? d.nombreMaestro() : d.nombre();
					if (nombreMaestro.equals(maestro)) {
						d2 = d;
						break;
					}
				}
			}

			boolean nn1 = d1 != null ? d1.esNoNulo() : false;
			boolean u1 = d1 != null ? d1.esUnico() : false;
			boolean nk1 = d1 != null ? d1.esClaveNatural() : false;
			boolean nn2 = d2 != null ? d2.esNoNulo() : false;
			boolean u2 = d2 != null ? d2.esUnico() : false;
			boolean nk2 = d2 != null ? d2.esClaveNatural() : false;

			// Si alguno es nulo, tomar sus propiedades del core
			if (d1 == null || d2 == null) {
				String grupo = (String) comboGrupos.getSelectedItem();
				ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
				if (cd != null && cd.listaDatos != null) {
					for (Object oCore : cd.listaDatos) {
						Dato dc = (Dato) oCore;
						if (dc.nombre().equals(nombreMaestro)) {
							if (d1 == null) {
								nn1 = dc.esNoNulo();
								u1 = dc.esUnico();
								nk1 = dc.esClaveNatural();
							}
							if (d2 == null) {
								nn2 = dc.esNoNulo();
								u2 = dc.esUnico();
								nk2 = dc.esClaveNatural();
							}
							break;
						}
					}
				}
			}

			if (nn1 != nn2 || u1 != u2 || nk1 != nk2)
				return false;
		}

		return true;
	}

	/**
	 * Runs in three phases: rebuild the core in the registry, validate the dimension names of
	 * every figure, then rewrite every figure from the arrays and synchronise the group. The core
	 * is rebuilt first because the first validation compares figure flags against listaDatosCore.
	 * Any failed validation shows an error and returns before the figures are touched.
	 */
	private void guardar() {
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null)
			return;

		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null)
			return;

		// Read once, before the core is rebuilt; attribute rows carrying this name are kept out of
		// the data and handled as the key instead.
		String clavePrimariaActual = cd.getClavePrimaria();

		// --- EXPORT ---
		// 1. Reconstruir listaDatos global
		java.util.Vector listaDatosCore = new java.util.Vector<>();
		java.util.Vector listaClavesCore = new java.util.Vector<>();

		// Agregar PK primero
		if (nombreSKCore != null && !nombreSKCore.isEmpty()) {
			String dominioSK = "";
			if (cd.listaClaves != null) {
				for (Object obj : cd.listaClaves) {
					Clave c = (Clave) obj;
					if (c.tipo() == Clave.CLAVE_PRIMARIA) {
						dominioSK = c.dominio();
						break;
					}
				}
			}
			Clave skCore = new Clave(nombreSKCore, 0, dominioSK,
					new java.util.Vector<Object>());
			// Asegurar que el alias local de la PK se limpie al sincronizar el core
			skCore.actualizarNombreLocal(null);
			listaClavesCore.add(skCore);
		}

		// Agregar el resto de atributos como campos core contiguos, sin dejar huecos
		for (int r = 0; r < atributos.size(); r++) {
			String nombreMaestro = atributos.get(r);
			
			// Omitir la clave primaria: va en el campo "Clave Primaria" del core, no en los datos
			if (nombreMaestro.equals(clavePrimariaActual)) {
				continue;
			}

			Dato datoCore = null;
			if (cd.listaDatos != null) {
				for (Object obj : cd.listaDatos) {
					Dato d = (Dato) obj;
					if (d.nombre().equals(nombreMaestro)) {
						// A new Dato is built from the registry entry, so later changes to the
						// rebuilt list are made on new objects.
						datoCore = new Dato(d);
						break;
					}
				}
			}

			if (datoCore == null) {
				for (int c = 0; c < figuras.size(); c++) {
					Figura f = figuras.get(c).figura;
					if (f.getListaDatos() != null) {
						for (Object obj : f.getListaDatos()) {
							Dato d = (Dato) obj;
							if (nombreMaestro.equals(d.nombreMaestro())) {
								datoCore = new Dato(d); // copy properties
								break;
							}
						}
					}
					if (datoCore != null)
						break;
				}
			}

			if (datoCore == null) {
				// Last resort for a name found neither in the core nor in any figure: a Dato with
				// an empty domain and all flags false.
				datoCore = new Dato(nombreMaestro, "", false, false, false);
			}

			datoCore.cambiarNombre(nombreMaestro);
			datoCore.actualizarNombreLocal(null);
			listaDatosCore.add(datoCore);
		}

		// Only the data and key lists are replaced; the table name and the remaining core fields
		// are passed back unchanged.
		ConformedDimensionRegistry.actualizarCore(grupo, cd.nombreTabla, listaDatosCore, listaClavesCore, cd.listaDD,
				cd.listaElementos, cd.hayClavePrimaria, cd.ancho, cd.alto);

		// --- VALIDATIONS ---
		// Validation 1: If fully identical to core name, no alias can exist for
		// data mart or its SK.
		for (int c = 0; c < figuras.size(); c++) {
			// First check: a figure whose dimension name is empty or equal to the core table name
			// claims to be the core, so it must match it exactly in attributes, aliases, key alias
			// and flags. If not, saving stops with an error naming the figure, and the user has to
			// give that data mart its own name.
			Figura f = figuras.get(c).figura;
			String nombreDim = nombresDimension[c] != null ? nombresDimension[c].trim() : "";
			// Identical if the user hasn't set a custom alias (field empty or core name)
			if (nombreDim.isEmpty() || nombreDim.equals(cd.nombreTabla)) {
				boolean esDiferente = false;

				// 1. Verificar cantidad de atributos locales y propiedades
				int numAtributosLocales = 0;
				for (int r = 0; r < atributos.size(); r++) {
					if (presencia[r][c])
						numAtributosLocales++;
				}

				if (numAtributosLocales != atributos.size()) {
					esDiferente = true;
				}

				// 2. Verificar que no haya alias en los atributos
				if (!esDiferente) {
					for (int r = 0; r < atributos.size(); r++) {
						String nl = nombresLocales[r][c];
						if (nl != null && !nl.isEmpty() && !nl.equals(atributos.get(r))) {
							esDiferente = true;
							break;
						}
					}
				}

				// 3. Verificar alias de la clave semi-natural
				if (!esDiferente && nombresSKLocal != null && c < nombresSKLocal.length) {
					String nk = nombresSKLocal[c];
					if (nk != null && !nk.isEmpty() && !nk.equals(nombreSKCore)) {
						esDiferente = true;
					}
				}

				// 4. Verificar propiedades de los datos
				if (!esDiferente && f.getListaDatos() != null) {
					for (Object dObj : f.getListaDatos()) {
						Dato localD = (Dato) dObj;
						String localName = localD.nombreMaestro() != null ? localD.nombreMaestro() : localD.nombre();

						Dato dCore = null;
						for (Object oCore : listaDatosCore) {
							Dato tempCore = (Dato) oCore;
							if (tempCore.nombre().equals(localName)) {
								dCore = tempCore;
								break;
							}
						}

						if (dCore != null) {
							if (localD.esNoNulo() != dCore.esNoNulo() || 
								localD.esUnico() != dCore.esUnico() || 
								localD.esClaveNatural() != dCore.esClaveNatural()) {
								esDiferente = true;
								break;
							}
						}
					}
				}

				if (esDiferente) {
					JOptionPane.showMessageDialog(this,
							Messages.get("vdimconf.msg.renombrar_dimension", f.nombre),
							Messages.get("vdimconf.titulo.renombrar_dimension"), JOptionPane.ERROR_MESSAGE);
					validacionFallida = true;
					return;
				}
			}
		}

		// Validation 2: All non-core (custom) names must not conflict with other data marts
		// Check if any other data mart uses this custom name
		for (int c1 = 0; c1 < figuras.size(); c1++) {
			// Second check: any custom name that two figures share, ignoring case, must belong to
			// identical data marts. Each pair is visited once, since c2 starts after c1; with 4
			// figures that is 6 pairs. Figures using the core name are skipped here because they
			// were checked above.
			String nombreDim1 = nombresDimension[c1] != null && !nombresDimension[c1].trim().isEmpty()
				? nombresDimension[c1].trim() : cd.nombreTabla;
			
			// This validation only applies to custom names (not the core name)
			if (nombreDim1.equals(cd.nombreTabla)) continue;
			
			// Check against all other data marts (core name is excluded since mixing is allowed)
			for (int c2 = c1 + 1; c2 < figuras.size(); c2++) {
				String nombreDim2 = nombresDimension[c2] != null && !nombresDimension[c2].trim().isEmpty()
					? nombresDimension[c2].trim() : cd.nombreTabla;
				
				// If another data mart uses this custom name, it must be identical
				if (nombreDim1.equalsIgnoreCase(nombreDim2)) {
					if (!sonDataMartsIguales(c1, c2)) {
						JOptionPane.showMessageDialog(this,
								Messages.get("vdimconf.msg.conflicto_nombres", figuras.get(c1).tabTitle, figuras.get(c2).tabTitle, nombreDim1),
								Messages.get("vdimconf.titulo.conflicto_nombres"), JOptionPane.ERROR_MESSAGE);
						validacionFallida = true;
						return;
					}
				}
			}
		}

		// --- SAVE ---
		for (int c = 0; c < figuras.size(); c++) {
			Figura f = figuras.get(c).figura;

			// 1. Nombre local en data mart
			String nombreDim = nombresDimension[c];
			// Only write nombreLocalEnDataMart if it's a CUSTOM name (not empty and not same as core)
			if (nombreDim != null && !nombreDim.isEmpty() && !nombreDim.equals(cd.nombreTabla)) {
				// A figure stores a local table name only when it is a custom one; otherwise the
				// alias is cleared and f.nombre is set to the core table name just below.
				f.nombreLocalEnDataMart = nombreDim;
			} else {
				// If it's the core name or empty, clear the alias and use the core name
				f.nombreLocalEnDataMart = null;
			}
			
			// Restaurar el nombre real de la tabla del grupo conformado
			f.nombre = cd.nombreTabla;

			// 2. Atributos
			java.util.Vector<Dato> nuevosDatos = new java.util.Vector<>();

			// The figure's data list is rebuilt only from ticked rows, so unticked attributes are
			// dropped from the figure and newly ticked ones are added from the core.
			for (int r = 0; r < atributos.size(); r++) {
				if (presencia[r][c]) {
					String attrName = atributos.get(r);
					// Si el atributo actual es la clave primaria, se asegura como clave PK
					// de la figura, pero NO se mantiene como atributo de datos (nuevosDatos).
					if (attrName.equals(clavePrimariaActual)) {
						// A ticked key row is not stored as data: the figure's first type 0 key is
						// renamed to the core key name, or a new type 0 key is added with a domain
						// from obtenerDominioAtributo, and hayClavePrimaria is set.
						Clave claveExistente = null;
						if (f.getListaClaves() != null) {
							for (Object co : f.getListaClaves()) {
								Clave cl = (Clave) co;
								if (cl.tipo() == Clave.CLAVE_PRIMARIA) {
									claveExistente = cl;
									break;
								}
							}
						}
						if (claveExistente != null) {
							if (!claveExistente.nombre().equals(nombreSKCore)) {
								claveExistente.cambiarNombre(nombreSKCore);
							}
						} else {
							String dominio = obtenerDominioAtributo(attrName, f, cd);
							f.AnyadirClave(nombreSKCore, 0, dominio);
							if (f.getListaClaves() != null) {
								claveExistente = (Clave) f.getListaClaves().lastElement();
							}
							f.hayClavePrimaria = true;
						}
						String aliasLocalDeseado = null;
						if (nombresSKLocal != null && c < nombresSKLocal.length && nombresSKLocal[c] != null && !nombresSKLocal[c].isEmpty()) {
							aliasLocalDeseado = nombresSKLocal[c];
						}
						// The key keeps a local alias only when one was typed and it differs from
						// the core key name; otherwise the alias is cleared.
						if (claveExistente != null) {
							if (aliasLocalDeseado != null && !aliasLocalDeseado.equals(nombreSKCore)) {
								claveExistente.actualizarNombreLocal(aliasLocalDeseado);
							} else {
								claveExistente.actualizarNombreLocal(null);
							}
						}
						continue; // Omitir para que NO se añada a nuevosDatos
					}

					// Copiar del core reconstruido
					Dato found = null;
					// Each ticked attribute starts from the rebuilt core copy, then takes back the
					// NOT NULL, UNIQUE and natural key flags of the figure's existing Dato, so
					// per-mart property edits survive the save.
					for (Object o : listaDatosCore) {
						Dato d = (Dato) o;
						if (d.nombre().equals(attrName)) {
							found = new Dato(d);
							break;
						}
					}
					if (found != null) {
						found.cambiarNombre(attrName);
						// Mantener propiedades locales
						if (f.getListaDatos() != null) {
							for (Object dObj : f.getListaDatos()) {
								Dato localD = (Dato) dObj;
								if (localD.nombreMaestro() != null && localD.nombreMaestro().equals(attrName)) {
									found.actualizarNoNulo(localD.esNoNulo());
									found.actualizarUnico(localD.esUnico());
									found.actualizarClaveNatural(localD.esClaveNatural());
									break;
								}
							}
						}

						// Aplicar nombre local si existe
						String nl = nombresLocales[r][c];
						// An alias equal to the master name is stored as none, matching how the
						// matrix displays it.
						if (nl != null && !nl.isEmpty() && !nl.equals(attrName)) {
							found.actualizarNombreLocal(nl);
						} else {
							found.actualizarNombreLocal(null);
						}
						nuevosDatos.add(found);
					}
				}
			}
			// The figure's data list is replaced as a whole, so any figure Dato whose master name
			// has no row in atributos is no longer part of the figure.
			f.setListaDatos(nuevosDatos);

			// Every figure of the group is marked as changed, whether or not its content differed.
			figuras.get(c).estado.setCambios(true);
		}

		// Sincronizar todas las referencias del grupo al conformado base
		ConformedDimensionRegistry.sincronizarTodas(grupo);
		DocumentTabPanel.panelEstrella.repaint();
	}

	/**
	 * Looks up a domain name in a fixed order: the figure's keys by name, the figure's data by
	 * master name or name, the core keys, then the core data. The first match wins, and an empty
	 * string comes back when nothing matches.
	 */
	private String obtenerDominioAtributo(String nombreAtributo, Figura f,
			ConformedDimensionRegistry.ConformedDimension cd) {
		if (f.getListaClaves() != null) {
			for (Object claveObj : f.getListaClaves()) {
				Clave clave = (Clave) claveObj;
				if (clave.nombre().equals(nombreAtributo))
					return clave.dominio();
			}
		}
		if (f.getListaDatos() != null) {
			for (Object dObj : f.getListaDatos()) {
				Dato d = (Dato) dObj;
				if (nombreAtributo.equals(d.nombreMaestro()) || d.nombre().equals(nombreAtributo))
					return d.dominio();
			}
		}
		if (cd != null && cd.listaClaves != null) {
			for (Object claveObj : cd.listaClaves) {
				Clave clave = (Clave) claveObj;
				if (clave.nombre().equals(nombreAtributo))
					return clave.dominio();
			}
		}
		if (cd != null && cd.listaDatos != null) {
			for (Object dObj : cd.listaDatos) {
				Dato d = (Dato) dObj;
				if (d.nombre().equals(nombreAtributo))
					return d.dominio();
			}
		}
		return "";
	}

	/**
	 * Reads the dialog's arrays directly: 2 + atributos.size() rows and 1 + figuras.size()
	 * columns, so with 3 attributes and 2 figures the table is 5 by 3.
	 */
	private class MatrizModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			// Fila 0: nombres de dimensión, Fila 1: clave primaria, resto: atributos de datos
			return 2 + atributos.size();
		}

		@Override
		public int getColumnCount() {
			return 1 + figuras.size();
		}

		@Override
		public String getColumnName(int col) {
			if (col == 0)
				return Messages.get("vdimconf.col.base");
			return figuras.get(col - 1).tabTitle;
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (col == 0) {
				// Columna base
				if (row == 0) return Messages.get("vdimconf.row.nombre_dimension"); // fila fija de encabezado
				// Shows the key placeholder text when the core has no key name yet.
				if (row == 1) return nombreSKCore != null ? nombreSKCore : Messages.get("vdimconf.row.sk");
				return atributos.get(row - 2);
			}
			
			// Columnas de data marts
			int figIdx = col - 1;
			
			if (row == 0) {
				// Fila nombre de dimensión
				return (nombresDimension != null && figIdx < nombresDimension.length)
						? nombresDimension[figIdx] : "";
			}
			
			if (row == 1) {
				// Fila clave primaria
				if (nombresSKLocal != null && figIdx < nombresSKLocal.length) {
					String n = nombresSKLocal[figIdx];
					// A data mart's key cell falls back from its own alias to the core key name
					// and then to an empty string.
					return (n != null && !n.isEmpty()) ? n : (nombreSKCore != null ? nombreSKCore : "");
				}
				return nombreSKCore != null ? nombreSKCore : "";
			}
			
			// Filas de atributos
			int attrIdx = row - 2;
			if (attrIdx >= 0 && attrIdx < atributos.size() && figIdx >= 0 && figIdx < figuras.size()) {
				String nl = nombresLocales[attrIdx][figIdx];
				// An attribute cell shows the alias when there is one, else the master name;
				// MiRenderer builds the visible text on its own.
				return (nl != null && !nl.isEmpty()) ? nl : atributos.get(attrIdx);
			}
			return "";
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Solo la columna base (col 0) es editable para renombrar atributos
			return col == 0 && row >= 2;
		}

		@Override
		public void setValueAt(Object aValue, int row, int col) {
			// Input is trimmed and blank input is ignored, so clearing a name in the editor keeps
			// the old one.
			String val = aValue != null ? aValue.toString().trim() : "";
			if (val.isEmpty()) return;
			
			// Row 1 renames the core key: the registry's first type 0 key and its recorded primary
			// key take the new name, then each figure's type 0 key whose master name was the old
			// name. With SK renamed to id_cliente, a figure key mastered as SK becomes id_cliente
			// as well.
			if (col == 0) {
				// Edición en columna base
				if (row == 1) {
					// Fila clave primaria - símbolo unificado para PK/SK
					String anterior = nombreSKCore;
					nombreSKCore = val;
					// Sincronizar también la clave del conformado base
					String grupo = (String) comboGrupos.getSelectedItem();
					if (grupo != null) {
						ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
						if (cd != null && cd.listaClaves != null) {
							for (Object claveObj : cd.listaClaves) {
								Clave clave = (Clave) claveObj;
								if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
									clave.cambiarNombre(val);
									break;
								}
							}
							cd.setClavePrimaria(val);
						}
					}
					for (int c = 0; c < figuras.size(); c++) {
						Figura f = figuras.get(c).figura;
						if (f.getListaClaves() != null) {
							for (Object claveObj : f.getListaClaves()) {
								Clave k = (Clave) claveObj;
								if (k.tipo() == Clave.CLAVE_PRIMARIA && k.nombreMaestro().equals(anterior)) {
									k.cambiarNombre(val);
									break;
								}
							}
						}
					}
					fireTableDataChanged();
				} else if (row >= 2) {
					// Renombrar atributo
					int attrIdx = row - 2;
					// The name is replaced at the same list position, so presencia and
					// nombresLocales stay aligned; the first core Dato with the old name and every
					// figure Dato mastered by it are renamed at once, without waiting for guardar.
					String oldName = atributos.get(attrIdx);
					for (int i = 0; i < atributos.size(); i++) {
						if (i != attrIdx && val.equalsIgnoreCase(atributos.get(i))) {
							JOptionPane.showMessageDialog(VDimensionesConformadasMatriz.this, Messages.get("vdimconf.msg.atributo_duplicado"),
								Messages.get("vdimconf.titulo.nombre_duplicado"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					atributos.set(attrIdx, val);
					
					// Actualizar en registry
					String grupo = (String) comboGrupos.getSelectedItem();
					if (grupo != null) {
						ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry
								.buscar(grupo);
						if (cd != null && cd.listaDatos != null) {
							for (Object obj : cd.listaDatos) {
								Dato d = (Dato) obj;
								if (d.nombre().equals(oldName)) {
									d.cambiarNombre(val);
									break;
								}
							}
						}
					}
					// Actualizar en figuras
					for (int c = 0; c < figuras.size(); c++) {
						Figura f = figuras.get(c).figura;
						if (f.getListaDatos() != null) {
							for (Object obj : f.getListaDatos()) {
								Dato d = (Dato) obj;
								if (oldName.equals(d.nombreMaestro())) {
									d.cambiarNombre(val);
								}
							}
						}
					}
					for (FiguraRef fr : figuras) fr.estado.setCambios(true);
					fireTableDataChanged();
				}
			} else {
				// Edición en columnas de data marts
				int figIdx = col - 1;
				
				if (row == 0) {
					// Actualizar nombre de dimensión
					if (figIdx < nombresDimension.length) {
						nombresDimension[figIdx] = val;
					}
				} else if (row == 1) {
					// Actualizar nombre de clave primaria
					if (figIdx < nombresSKLocal.length) {
						if (val.equals(nombreSKCore)) {
							nombresSKLocal[figIdx] = null;
						} else {
							nombresSKLocal[figIdx] = val;
						}
					}
				}
				
				fireTableCellUpdated(row, col);
			}
		}
	}

	/**
	 * Genera indicadores de propiedades para un atributo (NN, U, NK).
	 * @param nombreAtributo Nombre del atributo
	 * @param f Figura actual (opcional, para datos locales)
	 * @param cd Dimensión conformada del registro core
	 * @return String con indicadores como [NN] [U] [NK]
	 */
	private String getIndicadoresPropiedades(String nombreAtributo, Figura f, ConformedDimensionRegistry.ConformedDimension cd) {
		// Builds the HTML markers for NOT NULL, UNIQUE and natural key. A figure Dato matched by
		// master name takes priority over the core Dato matched by name; when f is null only the
		// core is read. With NN and NK set the result holds the [NN] marker followed by the [NK]
		// marker, with the trailing space removed.
		StringBuilder indicadores = new StringBuilder();
		
		// Buscar propiedades del atributo en el registro core
		Dato datoCore = null;
		if (cd != null && cd.listaDatos != null) {
			for (Object obj : cd.listaDatos) {
				Dato d = (Dato) obj;
				if (d.nombre().equals(nombreAtributo)) {
					datoCore = d;
					break;
				}
			}
		}
		
		// Si encontramos dato en la figura local, usar ese (tiene prioridad)
		Dato datoLocal = null;
		if (f != null && f.getListaDatos() != null) {
			for (Object obj : f.getListaDatos()) {
				Dato d = (Dato) obj;
				if (d.nombreMaestro() != null && d.nombreMaestro().equals(nombreAtributo)) {
					datoLocal = d;
					break;
				}
			}
		}
		
		// Usar datoLocal si existe, sino datoCore
		Dato datoFinal = datoLocal != null ? datoLocal : datoCore;
		
		if (datoFinal != null) {
			// Verificar flags de propiedades
			if (datoFinal.esNoNulo()) {
				indicadores.append("<font color='#E65100'>[NN]</font> ");
			}
			if (datoFinal.esUnico()) {
				indicadores.append("<font color='#F57F17'>[U]</font> ");
			}
			if (datoFinal.esClaveNatural()) {
				indicadores.append("<font color='#1B5E20'>[NK]</font> ");
			}
		}
		
		return indicadores.toString().trim();
	}
	
	/**
	 * Obtiene el nombre de la clave primaria del core si está presente en un
	 * data mart específico.
	 * @param figIdx Índice del data mart
	 * @return Nombre de la clave primaria, o null si no está en el data mart
	 */
	private String obtenerClavePrimariaParaDataMart(int figIdx) {
		// Used by the renderer for a data mart's key cell when the core has no key name. The
		// registered primary key counts as present either through a ticked attribute row of that
		// name or through a type 0 key of the figure with that name.
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null || figIdx < 0 || figIdx >= figuras.size()) return null;
		
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null) return null;
		
		// Obtener nombre de clave primaria registrada en el core
		String pk = cd.getClavePrimaria();
		if (pk == null || pk.isEmpty()) return null;
		
		// Verificar si el atributo PK está presente en este data mart
		for (int i = 0; i < atributos.size(); i++) {
			if (atributos.get(i).equals(pk)) {
				if (presencia[i][figIdx]) {
					// La PK existe en este data mart, devolver su nombre
					// (no usamos nombresLocales para la PK)
					return pk;
				}
			}
		}
		
		// Si no se encuentra el atributo en la tabla principal, buscar en claves figura
		Figura f = figuras.get(figIdx).figura;
		if (f.getListaClaves() != null) {
			for (Object claveObj : f.getListaClaves()) {
				Clave clave = (Clave) claveObj;
				if (clave.tipo() == Clave.CLAVE_PRIMARIA && clave.nombre().equals(pk)) { // PK
					return pk;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Actualiza las claves primarias en todos los data marts del grupo cuando se cambia la
	 * clave primaria del core.
	 */
	private void actualizarClavesPrimariasEnFiguras(String grupo, String clavePrimariaAnterior, 
			String nuevaClavePrimaria) {
		ArrayList<EstrellaDocumentState> estados = DocumentTabPanel.panelEstrella.getEstrellaStates();
		if (estados != null) {
			// Recorrer todos los estados (pestañas) abiertas
			for (EstrellaDocumentState estado : estados) {
				if (estado.getFigurasEstrella() == null) continue;
				
				// Recorrer todas las figuras de este estado
				for (Object obj : estado.getFigurasEstrella()) {
					Figura f = (Figura) obj;
					
					// Solo actualizar figuras conformadas del grupo especificado
					if (f.conformada && grupo.equals(f.grupoConformada) && f.tipo == Figura.TABLA_DIMENSIONES) {
						actualizarClavePrimariaEnFigura(f, clavePrimariaAnterior, nuevaClavePrimaria);
						
						// Marcar el estado como modificado
						estado.setCambios(true);
					}
				}
			}
		}
		
		// Repintar el panel de estrella para reflejar los cambios
		DocumentTabPanel.panelEstrella.repaint();
	}
	
	/**
	 * Actualiza la clave primaria dentro de una figura específica.
	 * Elimina un atributo de la lista de datos usado como SK y lo establece como PK.
	 */
	private void actualizarClavePrimariaEnFigura(Figura figura, String clavePrimariaAnterior, 
			String nuevaClavePrimaria) {
		// 1. Eliminar la clave primaria anterior si existe y es de tipo PK
		if (clavePrimariaAnterior != null && !clavePrimariaAnterior.isEmpty()) {
			Clave claveAnterior = figura.VerClaveNombre(clavePrimariaAnterior);
			if (claveAnterior != null && claveAnterior.tipo() == Clave.CLAVE_PRIMARIA) { // PK
				figura.eliminarClave(claveAnterior);
			}
		}
		
		// 2. Establecer la nueva clave primaria
		if (nuevaClavePrimaria != null && !nuevaClavePrimaria.isEmpty()) {
			// Verificar si ya existe como clave
			Clave claveExistente = figura.VerClaveNombre(nuevaClavePrimaria);
			
			if (claveExistente == null) {
				// Obtener el dominio del atributo desde cd
				String grupo = (String) comboGrupos.getSelectedItem();
				ConformedDimensionRegistry.ConformedDimension cd = grupo != null ? ConformedDimensionRegistry.buscar(grupo) : null;
				String dominio = obtenerDominioAtributo(nuevaClavePrimaria, figura, cd);
				figura.AnyadirClave(nuevaClavePrimaria, 0, dominio); // 0 = PK
			}
			
			// Actualizar flag hayClavePrimaria
			figura.hayClavePrimaria = true;
		} else {
			// Si se limpia la clave primaria, verificar si quedan PKs
			boolean quedaPK = false;
			if (figura.getListaClaves() != null) {
				for (Object claveObj : figura.getListaClaves()) {
					Clave clave = (Clave) claveObj;
					if (clave.tipo() == Clave.CLAVE_PRIMARIA) { // PK
						quedaPK = true;
						break;
					}
				}
			}
			figura.hayClavePrimaria = quedaPK;
		}
		
		// 3. Eliminar el atributo que se va a usar como SK de la lista de datos
		if (nuevaClavePrimaria != null && !nuevaClavePrimaria.isEmpty()) {
			java.util.Vector vd = figura.getListaDatos();
			if (vd != null) {
				for (int i = vd.size() - 1; i >= 0; i--) {
					Dato d = (Dato) vd.elementAt(i);
					String nombreAtributo = d.nombreMaestro() != null ? d.nombreMaestro() : d.nombre();
					if (nombreAtributo.equals(nuevaClavePrimaria)) {
						vd.removeElementAt(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Construye el texto HTML completo para un atributo con su nombre,
	 * dominio/tipo e indicadores de propiedades.
	 * @param nombreAtributo Nombre del atributo
	 * @return Texto HTML formateado
	 */
	private String construirTextoAtributo(String nombreAtributo) {
		// Builds the column 0 text: the bold name, then the small grey type and the property
		// markers when either exists. Only core flags are read, since no figure is passed. The
		// result has no html wrapper; the renderer adds it.
		if (nombreAtributo == null || nombreAtributo.isEmpty()) return "";
		
		StringBuilder texto = new StringBuilder();
		texto.append("<b>").append(nombreAtributo).append("</b>");
		
		// Obtener y formatear tipo de dato de Dominio
		String grupo = (String) comboGrupos.getSelectedItem();
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		
		// Buscar propiedades (NN, U, NK)
		String indicadores = getIndicadoresPropiedades(nombreAtributo, null, cd);
		
		// Obtener tipo de dato real desde Dominio
		String tipoDato = obtenerTipoAtributo(nombreAtributo);
		
		// Solo mostramos la fila adicional si hay tipo o indicadores
		if (!indicadores.isEmpty() || (tipoDato != null && !tipoDato.isEmpty())) {
			if (tipoDato != null && !tipoDato.isEmpty()) {
				texto.append(" <font color='#666666'><small>").append(tipoDato).append("</small></font>");
			}
			if (!indicadores.isEmpty()) {
				texto.append(" <small>").append(indicadores).append("</small>");
			}
		}
		
		return texto.toString();
	}
	
	/**
	 * Obtiene el tipo de dato de un atributo formateado según el tipo de dominio.
	 * Extrae longitud si está disponible (ej: VARCHAR(50), INTEGER(8))
	 * @param nombreAtributo Nombre del atributo
	 * @return Tipo de dato formateado (ej: "VARCHAR(50)", "INTEGER", "DATE")
	 */
	private String obtenerTipoAtributo(String nombreAtributo) {
		// Searches core data, then core keys, then every figure's keys, and stops at the first
		// name match whose domain is found. When the domain of a matching entry is not found, the
		// search leaves that list and goes on to the next one. Returns null when no group, core or
		// match exists.
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) return null;
		
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null) return null;
		
		// Buscar en datos conformados
		if (cd.listaDatos != null) {
			for (Object obj : cd.listaDatos) {
				Dato d = (Dato) obj;
				if (d.nombre().equals(nombreAtributo)) {
					Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
					if (dom != null) return formatearTipoDato(dom);
					break;
				}
			}
		}
		
		// Buscar en claves del core
		if (cd.listaClaves != null) {
			for (Object obj : cd.listaClaves) {
				Clave clave = (Clave) obj;
				if (clave.nombre().equals(nombreAtributo)) {
					Dominio dom = (Dominio) Dominio.VerDominio(clave.dominio());
					if (dom != null) return formatearTipoDato(dom);
					break;
				}
			}
		}
		
		// También verificar en las claves locales (dataMarts)
		for (FiguraRef fr : figuras) {
			if (fr.figura.getListaClaves() != null) {
				for (Object obj : fr.figura.getListaClaves()) {
					Clave clave = (Clave) obj;
					if (clave.nombre().equals(nombreAtributo)) {
						Dominio dom = (Dominio) Dominio.VerDominio(clave.dominio());
						if (dom != null) return formatearTipoDato(dom);
						break;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Formatea el tipo de dato de un Dominio para mostrar en ER
	 * Ej: "VARCHAR(50)", "INTEGER(8)", "DATE"
	 */
	private String formatearTipoDato(Dominio dom) {
		// Turns a domain type into SQL-style text by case-sensitive prefix. An Entero domain of
		// length 8 gives INTEGER(8), a Cadena domain of length 0 gives VARCHAR(255), and a type
		// with none of the listed prefixes is returned unchanged. Only INTEGER, VARCHAR and FLOAT
		// show a length.
		if (dom == null) return "UNDEFINED";
		
		String tipo = dom.tipo;
		// Limpiar y formatear tipo SQL estándar
		// Los tipos pueden ser: "Entero", "Cadena", "Decimal", etc.
		
		// Si empieza con "Ent", mostrar como INTEGER
		if (tipo.startsWith("Ent")) {
			return "INTEGER" + (dom.longitud > 0 ? "(" + dom.longitud + ")" : "");
		}
		// Si empieza con "Cadena", mostrar como VARCHAR
		else if (tipo.startsWith("Cadena")) {
			int lon = dom.longitud > 0 ? dom.longitud : 255;
			return "VARCHAR(" + lon + ")";
		}
		//Si empieza con "Dec", mostrar como DECIMAL
		else if (tipo.startsWith("Dec")) {
			return "DECIMAL";
		}
		// Si empieza con "Enu", mostrar como ENUM
		else if (tipo.startsWith("Enu")) {
			return "ENUM";
		}
		// Si empieza con "Fecha", mostrar como DATE
		else if (tipo.startsWith("Fecha")) {
			return "DATE";
		}
		// Si empieza con "Real", mostrar como FLOAT
		else if (tipo.startsWith("Real")) {
			return "FLOAT" + (dom.longitud > 0 ? "(" + dom.longitud + ")" : "");
		}
		// Si empieza con "Bool", mostrar como BOOLEAN
		else if (tipo.startsWith("Bool")) {
			return "BOOLEAN";
		}
		// Si empieza con "Hora", mostrar como TIME
		else if (tipo.startsWith("Hora")) {
			return "TIME";
		}
		
		// Valor por defecto: mostrar el tipo tal cual
		return tipo;
	}

	/**
	 * Permite cambiar el tipo de dato de un atributo a través del sistema de dominios.
	 * Modifica el dominio en la tabla core (base de datos conformada).
	 */
	private void cambiarTipoDatoAtributo(int attrIdx) {
		// Changes the domain of a core attribute and copies it to every figure Dato mastered by
		// the same name. Requires the attribute to exist in the core and at least one domain;
		// every figure of the group is marked as changed afterwards, even those without a matching
		// Dato.
		if (attrIdx < 0 || attrIdx >= atributos.size()) return;
		
		String nombreAtributo = atributos.get(attrIdx);
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) return;
		
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null) return;
		
		// Encontrar el atributo en la tabla core
		Dato datoCore = null;
		if (cd.listaDatos != null) {
			for (Object dObj : cd.listaDatos) {
				Dato d = (Dato) dObj;
				if (d.nombre().equals(nombreAtributo)) {
					datoCore = d;
					break;
				}
			}
		}
		
		if (datoCore == null) {
			JOptionPane.showMessageDialog(this, 
					Messages.get("vdimconf.msg.no_encontro_atributo"), 
					Messages.get("vnormalizacion.titulo.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Obtener dominios disponibles
		int numDominios = Dominio.numeroDeDominios();
		if (numDominios == 0) {
			JOptionPane.showMessageDialog(this, 
					Messages.get("vdimconf.msg.no_hay_dominios"), 
					Messages.get("vdimconf.titulo.sin_dominios"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Crear lista de nombres de dominios
		String[] nombresDominios = new String[numDominios + 1];
		nombresDominios[0] = Messages.get("vdimconf.opcion.crear_dominio");
		for (int i = 0; i < numDominios; i++) {
			nombresDominios[i + 1] = ((Dominio) Dominio.VerDominio(i)).nombre();
		}
		
		// Mostrar diálogo de selección de dominio
		String dominioActual = datoCore.dominio();
		String selDefecto = (dominioActual != null && !dominioActual.isEmpty()) 
				? dominioActual 
				: nombresDominios[1]; // Por defecto, el primer dominio real
		
		// Picking the create-domain entry opens the domain editor and then asks again among the
		// refreshed domains, preselecting the last one.
		String seleccion = (String) JOptionPane.showInputDialog(this,
				Messages.get("vdimconf.msg.seleccione_tipo_dato", nombreAtributo),
				Messages.get("vdimconf.titulo.cambiar_tipo_dato"),
				JOptionPane.QUESTION_MESSAGE, null, nombresDominios, selDefecto);
		
		if (seleccion == null) return; // El usuario canceló
		
		String nuevoDominio;
		// Si elige crear nuevo dominio
		if (seleccion.equals(Messages.get("vdimconf.opcion.crear_dominio"))) {
			new VDominios((JFrame) this.getOwner());
			if (Dominio.numeroDeDominios() == 0) {
				JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.no_creo_dominio"));
				return;
			}
			// Mostrar de nuevo con el último dominio seleccionado por defecto
			int nuevoNum = Dominio.numeroDeDominios();
			String[] dominiosActualizados = new String[nuevoNum];
			for (int i = 0; i < nuevoNum; i++) {
				dominiosActualizados[i] = ((Dominio) Dominio.VerDominio(i)).nombre();
			}
			
			nuevoDominio = (String) JOptionPane.showInputDialog(this,
					Messages.get("vdimconf.msg.seleccione_dominio_atributo"),
					Messages.get("vdimconf.titulo.dominio"),
					JOptionPane.QUESTION_MESSAGE, null, dominiosActualizados,
					dominiosActualizados[dominiosActualizados.length - 1]);
			if (nuevoDominio == null) return; // El usuario canceló
		} else {
			nuevoDominio = seleccion;
		}
		
		// Actualizar el dominio en la tabla core
		datoCore.actualizarDominio(nuevoDominio);
		
		// También actualizar en todas las figuras (dataMarts)
		for (FiguraRef fr : figuras) {
			Figura f = fr.figura;
			if (f.getListaDatos() != null) {
				for (Object dObj : f.getListaDatos()) {
					Dato d = (Dato) dObj;
					if (d.nombreMaestro() != null && d.nombreMaestro().equals(nombreAtributo)) {
						d.actualizarDominio(nuevoDominio);
					}
				}
			}
			fr.estado.setCambios(true);
		}
		
		// Recargar la tabla y actualizar pantalla
		tableModel.fireTableDataChanged();
		if (DocumentTabPanel.panelEstrella != null) DocumentTabPanel.panelEstrella.repaint();
		
		// Mostrar confirmación
		JOptionPane.showMessageDialog(this,
				Messages.get("vdimconf.msg.tipo_dato_actualizado", nombreAtributo, nuevoDominio),
				Messages.get("vdimconf.titulo.tipo_actualizado"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Editar propiedades de un atributo (NN, U, NK, S, SCD).
	 * Si col == 0 (Base): edita el dato del registry y propaga el dominio a todas las figuras.
	 * Si col > 0 (DataMart): edita el dato local de esa figura si existe.
	 */
	private void editarPropiedadesAtributo(int attrIdx, int col) {
		// Chooses which Dato to edit: on a data mart column, that figure's Dato mastered by the
		// attribute name when it has one; otherwise the core Dato. A double click on an unticked
		// cell therefore edits the core. The domain combo appears only when the click was on
		// column 0, and accepting reloads the group so the markers are redrawn.
		String nombreAtributo = atributos.get(attrIdx);
		String grupo = (String) comboGrupos.getSelectedItem();
		if (grupo == null) return;
		
		ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
		if (cd == null) return;
		
        // 1. Encontrar el Dato base (Core)
        Dato datoCore = null;
        if (cd.listaDatos != null) {
            for (Object dObj : cd.listaDatos) {
                Dato d = (Dato) dObj;
                if (d.nombre().equals(nombreAtributo)) {
                    datoCore = d;
                    break;
                }
            }
        }
        
        if (datoCore == null) {
            JOptionPane.showMessageDialog(this, Messages.get("vdimconf.msg.no_encontro_atributo_core"),
                    Messages.get("vnormalizacion.titulo.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 2. Buscar si existe un Dato Local en la figura específica (Columna > 0)
        Dato datoLocal = null;
        if (col > 0) {
            int figIdx = col - 1;
            if (figIdx < figuras.size()) {
                Figura f = figuras.get(figIdx).figura;
                if (f != null) {
                    for (int i = 0; i < f.NumeroDatos(); i++) {
                        Dato d = (Dato) f.VerDato(i);
                        if (nombreAtributo.equals(d.nombreMaestro())) {
                            datoLocal = d;
                            break;
                        }
                    }
                }
            }
        }

        // 3. Decidir el Dato a Editar y el Contexto de Guardado
        final Dato datoAEditarFinal = (datoLocal != null) ? datoLocal : datoCore;
        final Dato datoCoreFinal = datoCore; // Referencia para lógica de cascada en Dominios
        final Dato datoLocalFinal = datoLocal;
        
        String contexto = (datoLocal != null) 
                ? Messages.get("vdimconf.lbl.data_mart", figuras.get(col-1).figura.nombre()) 
                : Messages.get("vdimconf.lbl.base_contexto");
        boolean esEdicionCore = (col == 0);
		
		// Obtener nombres de los dominios disponibles
		int numDominios = Dominio.numeroDeDominios();
		String[] nombresDominios = new String[numDominios];
		for (int i = 0; i < numDominios; i++) {
			nombresDominios[i] = ((Dominio) Dominio.VerDominio(i)).nombre();
		}

		// Dominio actual del dato
		String dominioActual = datoCoreFinal.dominio();
		
		// Crear diálogo con checkboxes para propiedades
		int filas = esEdicionCore ? 8 : 6;
		JDialog dialog = new JDialog(this, Messages.get("vdimconf.titulo.editar_propiedades", contexto), true);
		dialog.setLayout(new BorderLayout());
		
		// Eight grid rows for the core (title, three flag boxes, super-natural key, SCD, domain
		// label and combo) and six for a data mart, which has no domain controls.
		JPanel panel = new JPanel(new GridLayout(filas, 1, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		JLabel lblTitulo = new JLabel("<html><b>" + Messages.get("vdimconf.lbl.atributo") + "</b> " + nombreAtributo + "</html>");
		panel.add(lblTitulo);
		
		// 4. Checkboxes cargados desde el Dato seleccionado
		JCheckBox chkNotNull = new JCheckBox("NOT NULL (NN)", datoAEditarFinal.esNoNulo());
		JCheckBox chkUnique = new JCheckBox("UNIQUE (U)", datoAEditarFinal.esUnico());
		JCheckBox chkNaturalKey = new JCheckBox("Natural Key (NK)", datoAEditarFinal.esClaveNatural());
		panel.add(chkNotNull);
		panel.add(chkUnique);
		panel.add(chkNaturalKey);

		// Super-Natural key (S)
		JCheckBox chkSuperNatural = new JCheckBox(Messages.get("vCrearDato.rb_snk"), datoAEditarFinal.esClaveSuperNatural());
		chkSuperNatural.setToolTipText(Messages.get("vCrearDato.rb_snk_tooltip"));
		panel.add(chkSuperNatural);

		// Tipo de SCD para el atributo
		javax.swing.JPanel panelScd = new javax.swing.JPanel(
				new java.awt.BorderLayout(5, 0));
		panelScd.add(new JLabel(Messages.get("vCrearDato.lbl_scd")),
				java.awt.BorderLayout.WEST);
		JComboBox<String> comboScd = new JComboBox<String>(
				VCrearDato.opcionesSCD());
		comboScd.setToolTipText(Messages.get("vCrearDato.cb_scd_tooltip"));
		// The combo index is scdTipo() + 1, so a value of -1 selects index 0; the accept handler
		// subtracts 1 again, turning index 2 back into 1.
		comboScd.setSelectedIndex(datoAEditarFinal.scdTipo() + 1);
		panelScd.add(comboScd, java.awt.BorderLayout.CENTER);
		panel.add(panelScd);
		
		// Combo de Dominio (SOLO para CORE)
        JComboBox<String> comboDominio = null;
        if (esEdicionCore && numDominios > 0) {
            panel.add(new JLabel(Messages.get("vdimconf.lbl.tipo_dato_dominio")));
            comboDominio = new JComboBox<>(nombresDominios);
            // On a non-editable JComboBox, setSelectedItem with a name that is not in the list
            // leaves the current selection, which is the first domain.
            if (dominioActual != null && !dominioActual.isEmpty()) {
                comboDominio.setSelectedItem(dominioActual);
            }
            panel.add(comboDominio);
        }
		
		dialog.add(panel, BorderLayout.CENTER);
		
		// 5. Botones
		JPanel panelBotones = new JPanel(new FlowLayout());
		JButton btnAceptar = new JButton(Messages.get("vdimconf.boton.aceptar"));
		JButton btnCancelar = new JButton(Messages.get("vdimconf.boton.cancelar"));
		
        final JComboBox<String> comboDominioFinal = comboDominio;
		
		btnAceptar.addActionListener(e -> {
			// 6. Actualizar propiedades en el objeto Dato encontrado
			datoAEditarFinal.actualizarNoNulo(chkNotNull.isSelected());
			datoAEditarFinal.actualizarUnico(chkUnique.isSelected());
			datoAEditarFinal.actualizarClaveNatural(chkNaturalKey.isSelected());
			datoAEditarFinal.actualizarClaveSuperNatural(chkSuperNatural.isSelected());
			// The flags and the SCD type are written to the chosen Dato only when the user
			// accepts; cancelling leaves it as it was.
			datoAEditarFinal.actualizarSCD(comboScd.getSelectedIndex() - 1);
			
			// 7. Si es edición desde el CORE y se eligió un dominio, propagarlo a todos los DataMarts
			if (esEdicionCore && comboDominioFinal != null) {
				String nuevoDominio = (String) comboDominioFinal.getSelectedItem();
				if (nuevoDominio != null && !nuevoDominio.isEmpty()) {
					// The domain is set on the core Dato and copied to every figure Dato mastered
					// by the attribute name, and each tab of the group is marked as changed.
					datoCoreFinal.actualizarDominio(nuevoDominio);
					
					// Propagar a los DataMarts
					for (FiguraRef fr : figuras) {
						Figura f = fr.figura;
						if (f.getListaDatos() != null) {
							for (Object dObj : f.getListaDatos()) {
								Dato d = (Dato) dObj;
								// Comparamos por nombreMaestro para localizar los atributos representados en este DataMart
								if (d.nombreMaestro() != null && d.nombreMaestro().equals(nombreAtributo)) {
									d.actualizarDominio(nuevoDominio);
								}
							}
						}
						fr.estado.setCambios(true);
					}
				}
			}
			
			// 8. Refrescar la tabla
			cargarGrupo(grupo);
			dialog.dispose();
		});
		
		btnCancelar.addActionListener(e -> dialog.dispose());
		
		panelBotones.add(btnAceptar);
		panelBotones.add(btnCancelar);
		dialog.add(panelBotones, BorderLayout.SOUTH);
		
		int alturaDialog = esEdicionCore ? 360 : 280;
		dialog.setSize(420, alturaDialog);
		dialog.setLocationRelativeTo(this);
		// The modal dialog blocks here until accept or cancel disposes it.
		dialog.setVisible(true);
	}

	/**
	 * One checkbox, panel and label are reused for every attribute cell, as Swing renderers paint
	 * cells one at a time, so each call sets every property it relies on.
	 */
	private class MiRenderer extends DefaultTableCellRenderer {
		private JCheckBox checkBox = new JCheckBox();
		private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
		private JLabel labelCheck = new JLabel();
		
		public MiRenderer() {
			panel.setOpaque(true);
			checkBox.setOpaque(false);
			panel.add(checkBox);
			panel.add(labelCheck);
		}
		
		@Override
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Mejorar colores para incrementar contraste
			Color bg = isSelected ? new Color(240, 245, 250) : table.getBackground();
			Color fg = table.getForeground(); // Color de texto normal del tema
			
			// Color muy ligero para resaltar los atributos Base (columna 0)
			Color coreBackground = new Color(0xFFF8E1); // Naranja muy suave
			
			if (column == 0) {
				// Columna base
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (!isSelected) {
					lbl.setBackground(coreBackground);
				}
				
				if (row == 0) {
					// Fila de encabezado - nombre de dimensión
					lbl.setText("<html><b>" + Messages.get("vdimconf.lbl.nombre_dimension") + "</b></html>");
					lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
					lbl.setForeground(Color.DARK_GRAY);
				} else if (row == 1) {
					// Fila de clave primaria - símbolo unificado
					String sk = nombreSKCore != null ? nombreSKCore : Messages.get("vdimconf.lbl.sin_sk");
					
					// Indicar si hay alias local en algún data mart
					boolean hayAliases = false;
					// The base key cell notes when at least one data mart has a key alias that
					// differs from the core name.
					if (nombresSKLocal != null) {
						for (String alias : nombresSKLocal) {
							if (alias != null && !alias.isEmpty() && !alias.equals(nombreSKCore)) {
								hayAliases = true;
								break;
							}
						}
					}
					String indicadorAlias = hayAliases ? " <font color='#888888'><i>" + Messages.get("vdimconf.lbl.tiene_alias_local") + "</i></font>" : "";
					// Mostrar símbolo unificado: [PK]
					lbl.setText("<html><font color='#D32F2F'><b>[PK]</b></font> <b><font color='#1976D2'>" + sk + "</font></b>" + indicadorAlias + "</html>");
					lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
				} else {
					// Columna de nombre de atributo con HTML mejorado
					String nombreAtributo = value != null ? value.toString() : "";
					// Attribute rows of column 0 show the name, type and core markers built by
					// construirTextoAtributo, wrapped in html.
					String textoCompleto = construirTextoAtributo(nombreAtributo);
					lbl.setText("<html>" + textoCompleto + "</html>");
					lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
				}
				return lbl;
			}
			
			// Columnas de data marts
			int figIdx = column - 1;
			
			if (row == 0) {
				// Fila de encabezado - nombre de dimensión
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				String dmName = (nombresDimension != null && figIdx < nombresDimension.length) ? nombresDimension[figIdx] : "";
				
				// Validar visualmente si es idéntica a la base
				if (figIdx >= 0 && figIdx < nombresDimension.length) {
					// A data mart identical to the core gets the base label appended to its
					// dimension name; this check runs on every repaint of the cell.
					if (esIdenticaABase(figIdx)) {
						lbl.setText(dmName + Messages.get("vdimconf.lbl.base"));
					} else {
						lbl.setText(dmName);
					}
				} else {
					lbl.setText(dmName);
				}
				lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
				return lbl;
			}
			
			if (row == 1) {
				// Fila de clave primaria
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				// Si hay una clave semi-natural definida, mostrarla con su nombre local (alias)
				if (nombreSKCore != null && !nombreSKCore.isEmpty() && figIdx < nombresSKLocal.length) {
					String nombreMostrar = nombresSKLocal[figIdx];
					if (nombreMostrar == null || nombreMostrar.isEmpty()) {
						nombreMostrar = nombreSKCore;
					}
					
					// En negrita, y en cursiva además si tiene alias local
					if (!nombreMostrar.equals(nombreSKCore)) {
						lbl.setText("<html><center><b><i>" + nombreMostrar + "</i></b></center></html>");
					} else {
						lbl.setText("<html><center><b>" + nombreMostrar + "</b></center></html>");
					}
					lbl.setForeground(new Color(0x66CC));
				} else {
					// Si no hay clave semi-natural global, intentar obtener la clave primaria de este data mart
					String clavePrimaria = obtenerClavePrimariaParaDataMart(figIdx);
					if (clavePrimaria != null && !clavePrimaria.isEmpty()) {
						lbl.setText("<html><center><b>" + clavePrimaria + "</b></center></html>");
						lbl.setForeground(new Color(0x66CC));
					} else {
						lbl.setText("<html><center><i>" + Messages.get("vdimconf.lbl.sin_pk") + "</i></center></html>");
						lbl.setForeground(Color.GRAY);
					}
				}
				lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
				return lbl;
			}
			
			// Filas de atributos - checkboxes
			int attrIdx = row - 2;
			if (attrIdx >= 0 && attrIdx < atributos.size() && figIdx >= 0 && figIdx < figuras.size()) {
				// The checkbox mirrors presencia; the label shows the alias or master name with
				// the property markers, in italics when the alias differs from the master name and
				// in grey when the attribute is absent.
				boolean presente = presencia[attrIdx][figIdx];
				String nombreLocal = nombresLocales[attrIdx][figIdx];
				String nombreMaestro = atributos.get(attrIdx);
				
				checkBox.setSelected(presente);
				// The shared panel carries the cell background, since the checkbox is transparent
				// and the panel is reused for every cell.
				panel.setBackground(bg);
				
				if (presente) {
					String mostrar = (nombreLocal != null && !nombreLocal.isEmpty()) ? nombreLocal : nombreMaestro;
					
					// --- Mostrar indicadores de propiedades en el checkbox de estrella ---
					Figura f = figuras.get(figIdx).figura;
					String grupo = (String) comboGrupos.getSelectedItem();
					ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
					String indicadores = getIndicadoresPropiedades(nombreMaestro, f, cd);
					if (!indicadores.isEmpty()) {
						mostrar = mostrar + " " + indicadores;
					}
					// -----------------------------------------------------------------
					
					// Indicamos visualmente si se renombró localmente usando cursiva
					if (nombreLocal != null && !nombreLocal.isEmpty() && !nombreLocal.equals(nombreMaestro)) {
						labelCheck.setText("<html><i>" + mostrar + "</i></html>");
					} else {
						labelCheck.setText("<html>" + mostrar + "</html>");
					}
					labelCheck.setForeground(fg);
				} else {
					// Mostrar atributo ausente en gris
					String mostrar = (nombreLocal != null && !nombreLocal.isEmpty()) ? nombreLocal : nombreMaestro;
					
					// También mostramos los indicadores si no está presente
					Figura f = figuras.get(figIdx).figura;
					String grupo = (String) comboGrupos.getSelectedItem();
					ConformedDimensionRegistry.ConformedDimension cd = ConformedDimensionRegistry.buscar(grupo);
					String indicadores = getIndicadoresPropiedades(nombreMaestro, f, cd);
					if (!indicadores.isEmpty()) {
						mostrar = mostrar + " " + indicadores;
					}
					
					labelCheck.setText("<html><font color='gray'>" + mostrar + "</font></html>");
				}
				labelCheck.setForeground(fg);
				
				return panel;
			}
			
			// Cells outside the current array bounds fall back to the default label so the table
			// can still paint.
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}

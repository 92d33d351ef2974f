/*
 * Modal dialog for exporting SQL: the user adjusts generation settings in a PanelConfigSQL on the
 * left while an editable text area on the right shows the resulting script, which can then be
 * saved to a .sql file. Every update the panel reports runs actualizarVistaPrevia, which applies
 * the panel's settings and then asks Archivo for fresh SQL, so the preview follows the current
 * configuration. Exportar writes whatever the text area holds at that moment, including hand
 * edits. Cancelar and closing the window both just dispose the dialog.
 */
package ventanas;

import gui.GUIExampleFileFilter;

import welbeVan.Archivo;
import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import paneles.PanelConfigSQL;

/**
 * Ventana de dialogo para exportar un proyecto a SQL.
 * Permite configurar el generador SQL antes de exportar.
 *
 * Layout: dos paneles con JSplitPane:
 *  - Izquierdo: PanelConfigSQL con toda la configuracion
 *  - Derecho: vista previa del SQL generado
 * En el footer, los botones Exportar y Cancelar.
 */
public class VExportarSQL extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected static final  String EVT_ACEPTAR="evtAceptar";
	protected static final String EVT_CANCELAR="evtCancelar";

	/**
	 * Fixed at construction; it selects both the PanelConfigSQL variant and which Archivo
	 * generator feeds the preview.
	 */
	private boolean esAlmacenCompleto;
	private PanelConfigSQL panelSQL;
	private JTextArea textAreaPreview;
	private JButton BAceptar;
	private JButton BCancelar;

	public VExportarSQL(JFrame padre) {
		// With esAlmacenCompleto false, the preview comes from Archivo.generarSQLString.
		this(padre, false);
	}

	public VExportarSQL(JFrame padre, boolean esAlmacenCompleto){
		super(padre,true);
		this.esAlmacenCompleto = esAlmacenCompleto;
		this.setSize(1200,600);
		this.setEnabled(true);
		this.setTitle(Messages.get("vExportarSQL.titulo"));
		// Called after setSize, so the dialog is centred on screen using its final 1200x600 size.
		this.setLocationRelativeTo(null);
		this.setLayout(new BorderLayout(10,10));
		this.setResizable(true);

		// Order matters: the panel and text area must exist before the panel is refreshed, laid
		// out, wired to the buttons and used to fill the preview.
		CrearElementos();
		panelSQL.actualizarGruposConformados();
		PosicionarElementos();
		DefinirEventos();
		actualizarVistaPrevia();

		// The dialog is modal, so this call blocks the constructor until the dialog is disposed.
		this.setVisible(true);
	}

	/**
	 * Actualiza el textarea con el SQL generado segun la configuracion actual.
	 */
	private void actualizarVistaPrevia() {
		// Applying the panel's settings first keeps the preview from showing SQL generated with
		// the previous configuration.
		panelSQL.Aceptar();
		String sql;
		if (esAlmacenCompleto) {
			sql = Archivo.generarSQLAlmacenString();
		} else {
			sql = Archivo.generarSQLString();
		}
		textAreaPreview.setText(sql);
		// Puts the caret back at the start so each regenerated script is shown from its first
		// line.
		textAreaPreview.setCaretPosition(0);
	}

	private void CrearElementos() {
		panelSQL = new PanelConfigSQL(esAlmacenCompleto);

		// Cualquier cambio notificado por el panel de configuracion
		// regenera la vista previa.
		panelSQL.setOnUpdateListener(new Runnable() {
			public void run() { actualizarVistaPrevia(); }
		});

		textAreaPreview = new JTextArea();
		textAreaPreview.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Undo/Redo (Ctrl+Z / Ctrl+Y) en la vista previa editable.
		final UndoManager gestorUndo = new UndoManager();
		// The listener is attached to the document, so the replacements made by setText in
		// actualizarVistaPrevia are recorded too and Ctrl+Z can step back across a regeneration.
		textAreaPreview.getDocument().addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) { gestorUndo.addEdit(e.getEdit()); }
		});
		javax.swing.KeyStroke ksCtrlZ = javax.swing.KeyStroke.getKeyStroke("control Z");
		textAreaPreview.getInputMap().put(ksCtrlZ, "Undo");
		textAreaPreview.getActionMap().put("Undo", new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent evt) {
				if (gestorUndo.canUndo()) gestorUndo.undo();
			}
		});
		javax.swing.KeyStroke ksCtrlY = javax.swing.KeyStroke.getKeyStroke("control Y");
		textAreaPreview.getInputMap().put(ksCtrlY, "Redo");
		textAreaPreview.getActionMap().put("Redo", new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent evt) {
				if (gestorUndo.canRedo()) gestorUndo.redo();
			}
		});

		BAceptar = new JButton(Messages.get("vExportarSQL.btn_exportar"));
		BCancelar = new JButton(Messages.get("boton.cancelar"));
	}

	private void PosicionarElementos() {
		// Panel izquierdo: configuracion
		panelSQL.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		JScrollPane scrollConfig = new JScrollPane(panelSQL);
		scrollConfig.setBorder(null);
		scrollConfig.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollConfig.getVerticalScrollBar().setUnitIncrement(16);

		// Panel derecho: vista previa
		JScrollPane scrollPreview = new JScrollPane(textAreaPreview);
		scrollPreview.setBorder(BorderFactory.createTitledBorder(
				Messages.get("vExportarSQL.panel_preview")));

		// JSplitPane con divisor
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				scrollConfig, scrollPreview);
		splitPane.setResizeWeight(0.5);
		// 600 is half the 1200-pixel width, and the 0.5 resize weight splits any later extra space
		// evenly between both sides.
		splitPane.setDividerLocation(600);

		this.add(splitPane, BorderLayout.CENTER);

		// Panel inferior: botones
		JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 15, 10));
		panelBotones.add(BAceptar);
		panelBotones.add(BCancelar);
		this.add(panelBotones, BorderLayout.SOUTH);
	}

	private void DefinirEventos() {
		BAceptar.setActionCommand(EVT_ACEPTAR);
		BAceptar.addActionListener(this);

		BCancelar.setActionCommand(EVT_CANCELAR);
		BCancelar.addActionListener(this);

		this.addWindowListener(new ManejadorVentana());
	}

	public class ManejadorVentana extends java.awt.event.WindowAdapter{
		@Override
		public void windowClosing(java.awt.event.WindowEvent e){
			// Closing from the title bar behaves exactly like Cancelar.
			AccionCancelar();
		}
	}

	private void AccionAceptar(){
		// Aplicar configuracion antes de generar/exportar
		panelSQL.Aceptar();

		// The chooser opens in the directory Archivo provides, and the chosen file's directory is
		// saved back right after approval.
		JFileChooser DialogoGuardar = new JFileChooser(Archivo.obtenerDirectorioInicial());
		GUIExampleFileFilter Filtro = new GUIExampleFileFilter();

		Filtro.addExtension("sql");
		Filtro.setDescription(Messages.get("vExportarSQL.filtro_sql"));

		DialogoGuardar.setFileFilter(Filtro);
		DialogoGuardar.setDialogTitle(Messages.get("vExportarSQL.dialogo_exportar"));

		if (DialogoGuardar.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
			// Saved before writing, so the directory is remembered even if the write then fails.
			Archivo.actualizarUltimoDirectorio(DialogoGuardar.getSelectedFile());

			try{
				File fi = DialogoGuardar.getSelectedFile();
				String s = fi.getName();

				PrintWriter OO;

				// Appends the extension only when missing: "datos" becomes "datos.sql" and
				// "datos.sql" stays as is, while "datos.SQL" becomes "datos.SQL.sql" because
				// endsWith is case-sensitive.
				if (s.endsWith(".sql")){
					OO = new PrintWriter(DialogoGuardar.getSelectedFile());
				} else {
					OO = new PrintWriter(DialogoGuardar.getSelectedFile() + ".sql");
				}

				// The text area contents are written rather than freshly generated SQL, so manual
				// edits in the preview end up in the file.
				OO.print(textAreaPreview.getText());
				OO.close();

				JOptionPane.showMessageDialog(this, Messages.get("vExportarSQL.msg_exito"),
						Messages.get("vExportarSQL.msg_exito_titulo"),
						JOptionPane.INFORMATION_MESSAGE);

				// The dialog closes only after a successful write.
				dispose();
			} catch(Exception excepcion){
				// Any failure only shows an error message and leaves the dialog open, so the user
				// can choose another file.
				JOptionPane.showMessageDialog(this, Messages.get("vExportarSQL.msg_error"),
						Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void AccionCancelar(){
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		// Dispatches on the action commands set in DefinirEventos.
		if (comando==this.EVT_ACEPTAR) {
			AccionAceptar();
		} else if (comando==this.EVT_CANCELAR) {
			AccionCancelar();
		}
	}
}

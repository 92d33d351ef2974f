/*
 * Shows a fixed, read-only worked example in a modal dialog. It holds a three-column relation of
 * sellers, parts and equipment, its three two-column projections, and the table you get by joining
 * those projections back together, which has one row more than the original. The constructor sizes
 * the dialog, then calls CrearElementos, PosicionarElementos and DefinirEventos in that order
 * before showing it. All data is hard-coded as string arrays, and all captions and explanatory
 * text come from Messages. The only interaction is the close button, whose action disposes the
 * dialog.
 */
package ventanas;

import welbeVan.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Modal and not resizable. The only listener it registers is on BCancelar, so every action it
 * receives closes the window.
 */
public class VEjemplo extends JDialog implements ActionListener
{

	private static final long serialVersionUID = 1L;

	// -- variables ------------------------------------------------------------
	
	// elementos
	private JButton BCancelar;

	// ---------------------------------------------------------------------------
	// -- constructor ----------------------------------------------------------
	// ---------------------------------------------------------------------------

	public VEjemplo(JFrame padre)
	{
		// Modal with respect to padre, so the owner frame takes no input while the example is
		// open.
		super(padre, true);
		// The size stays at 600 by 700 because the dialog cannot be resized, and the whole grid
		// built in PosicionarElementos has to fit inside it.
		setSize(600, 700);
		setEnabled(true);
		setTitle(Messages.get("vEjemplo.titulo"));
		setResizable(false);

		// BCancelar is created here first because PosicionarElementos adds it to the layout and
		// DefinirEventos registers the listener on it. Swapping the order would hand null to those
		// calls.
		CrearElementos();
		
		PosicionarElementos();
		
		DefinirEventos();
		
		// Called last because setVisible(true) on a modal dialog blocks until dispose is called.
		// Any setup placed after this line would only run once the window has closed.
		setVisible(true);
	}

	// ---------------------------------------------------------------------------
	// -- crear elementos ------------------------------------------------------
	// ---------------------------------------------------------------------------

	private void CrearElementos()
	{
		// The button text is the localized boton.cerrar entry.
		BCancelar = new JButton(Messages.get("boton.cerrar"));
	}

	// ---------------------------------------------------------------------------
	// -- posicionar elementos -------------------------------------------------
	// ---------------------------------------------------------------------------

	private void PosicionarElementos()
	{
		// The grid has fourteen rows, 0 to 13. Rows 0 to 4 and 7 to 12 span all three columns, row
		// 5 holds three captions side by side, row 6 holds the three projection tables under them,
		// and row 13 holds the button.
		setLayout(new GridBagLayout());

		// gbc1 has no bottom inset and gbc2 no top inset, so the two description labels sit
		// together as one paragraph.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.gridwidth = 3;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(5, 5, 0, 5);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		gbc2.gridwidth = 3;
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(0, 5, 5, 5);

		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 2;
		gbc3.gridwidth = 3;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 0;
		gbc4.gridy = 3;
		gbc4.gridwidth = 3;
		gbc4.anchor = GridBagConstraints.WEST;
		gbc4.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 0;
		gbc5.gridy = 4;
		gbc5.gridwidth = 3;
		gbc5.anchor = GridBagConstraints.WEST;
		gbc5.insets = new Insets(5, 5, 5, 5);

		// gbc6, gbc7 and gbc8 take columns 0, 1 and 2 of row 5 without spanning, one per
		// projection caption. gbc61, gbc71 and gbc81 repeat those columns in row 6, so each table
		// lands under its caption.
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 0;
		gbc6.gridy = 5;
		gbc6.anchor = GridBagConstraints.WEST;
		gbc6.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridx = 1;
		gbc7.gridy = 5;
		gbc7.anchor = GridBagConstraints.WEST;
		gbc7.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 2;
		gbc8.gridy = 5;
		gbc8.anchor = GridBagConstraints.WEST;
		gbc8.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc61 = new GridBagConstraints();
		gbc61.gridx = 0;
		gbc61.gridy = 6;
		gbc61.anchor = GridBagConstraints.WEST;
		gbc61.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc71 = new GridBagConstraints();
		gbc71.gridx = 1;
		gbc71.gridy = 6;
		gbc71.anchor = GridBagConstraints.WEST;
		gbc71.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc81 = new GridBagConstraints();
		gbc81.gridx = 2;
		gbc81.gridy = 6;
		gbc81.anchor = GridBagConstraints.WEST;
		gbc81.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc9 = new GridBagConstraints();
		gbc9.gridx = 0;
		gbc9.gridy = 7;
		gbc9.gridwidth = 3;
		gbc9.anchor = GridBagConstraints.WEST;
		gbc9.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc10 = new GridBagConstraints();
		gbc10.gridx = 0;
		gbc10.gridy = 8;
		gbc10.gridwidth = 3;
		gbc10.anchor = GridBagConstraints.WEST;
		gbc10.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbc11 = new GridBagConstraints();
		gbc11.gridx = 0;
		gbc11.gridy = 9;
		gbc11.gridwidth = 3;
		gbc11.anchor = GridBagConstraints.WEST;
		gbc11.insets = new Insets(5, 5, 5, 5);

		// A top inset of 15 opens a gap before the conclusion text. gbc13 has a zero top inset, so
		// the second conclusion line follows directly.
		GridBagConstraints gbc12 = new GridBagConstraints();
		gbc12.gridx = 0;
		gbc12.gridy = 10;
		gbc12.gridwidth = 3;
		gbc12.anchor = GridBagConstraints.WEST;
		gbc12.insets = new Insets(15, 5, 0, 5);

		GridBagConstraints gbc13 = new GridBagConstraints();
		gbc13.gridx = 0;
		gbc13.gridy = 11;
		gbc13.gridwidth = 3;
		gbc13.anchor = GridBagConstraints.WEST;
		gbc13.insets = new Insets(0, 5, 5, 5);

		GridBagConstraints gbc14 = new GridBagConstraints();
		gbc14.gridx = 0;
		gbc14.gridy = 12;
		gbc14.gridwidth = 3;
		gbc14.anchor = GridBagConstraints.WEST;
		gbc14.insets = new Insets(15, 5, 5, 5);

		// The button goes centred in the middle column of its own row, with a 15 pixel gap above
		// it.
		GridBagConstraints gbc15 = new GridBagConstraints();
		gbc15.gridx = 1;
		gbc15.gridy = 13;
		gbc15.anchor = GridBagConstraints.CENTER;
		gbc15.insets = new Insets(15, 5, 5, 5);

		// label
		JLabel label;
		
		// crear tablas

		// tabla 1 (original)
		String[] s11 =
		{ "P\u00e9rez", "tornillos", "motor" };
		// Each row is Vendedor, Pieza, Equipo, the same order as header s1. The three rows s11 to
		// s13 make up the whole original relation.
		String[] s12 =
		{ "P\u00e9rez", "tuercas", "generador" };
		String[] s13 =
		{ "L\u00f3pez", "tornillos", "generador" };
		// unión
		String[] s14 =
		{ "P\u00c9REZ", "TORNILLOS", "GENERADOR" };
		
		// tabla 2 (proyección)
		String[] s21 =
		{ "P\u00e9rez", "tornillos" };
		// Table 2 rows are s11 to s13 with the Equipo column dropped; for example, s21 is s11
		// without "motor".
		String[] s22 =
		{ "P\u00e9rez", "tuercas" };
		String[] s23 =
		{ "L\u00f3pez", "tornillos" };
		
		// tabla 3 (proyección)
		String[] s31 =
		{ "tornillos", "motor" };
		// Table 3 keeps Pieza and Equipo of the same three rows, in that column order.
		String[] s32 =
		{ "tuercas", "generador" };
		String[] s33 =
		{ "tornillos", "generador" };
		
		// tabla 4 (proyección)
		String[] s41 =
		{ "P\u00e9rez", "motor" };
		// Table 4 keeps Vendedor and Equipo of the same three rows, dropping Pieza.
		String[] s42 =
		{ "P\u00e9rez", "generador" };
		String[] s43 =
		{ "L\u00f3pez", "generador" };

		JTable tabla1 = new JTable();
		
		String[] s1 =
		{ "Vendedor", "Pieza", "Equipo" };
		// The model is built with column names and zero rows, so every row comes from the addRow
		// calls further down.
		DefaultTableModel modeloTabla1 = new DefaultTableModel(s1, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// devolver indicando que las celdas no son editables
				return false;
			}
		};
		// Bound to the read-only model. The light grey line border outlines the table inside its
		// scroll pane.
		tabla1 = new JTable(modeloTabla1);
		tabla1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		JTable tabla2 = new JTable();
		
		String[] s2 =
		{ "Vendedor", "Pieza" };
		DefaultTableModel modeloTabla2 = new DefaultTableModel(s2, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// devolver indicando que las celdas no son editables
				return false;
			}
		};
		tabla2 = new JTable(modeloTabla2);
		tabla2.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		JTable tabla3 = new JTable();
		
		String[] s3 =
		{ "Pieza", "Equipo" };
		DefaultTableModel modeloTabla3 = new DefaultTableModel(s3, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// devolver indicando que las celdas no son editables
				return false;
			}
		};
		tabla3 = new JTable(modeloTabla3);
		tabla3.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		JTable tabla4 = new JTable();
		
		String[] s4 =
		{ "Vendedor", "Equipo" };
		DefaultTableModel modeloTabla4 = new DefaultTableModel(s4, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// devolver indicando que las celdas no son editables
				return false;
			}
		};
		tabla4 = new JTable(modeloTabla4);
		tabla4.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		// tabla 5 (unión)
		JTable tabla5 = new JTable();
		
		// Joining tables 2, 3 and 4 on their shared columns: Pérez-tornillos pairs with both motor
		// and generador through table 3, and table 4 holds both Pérez-motor and Pérez-generador,
		// so both survive. Pérez-tuercas gives generador, and López-tornillos gives only
		// generador, since López-motor is not in table 4. That yields the three original rows plus
		// Pérez, tornillos, generador, which is s14, written in capitals so it stands out.
		String[] s5 =
		{ "Vendedor", "Pieza", "Equipo" };
		DefaultTableModel modeloTabla5 = new DefaultTableModel(s5, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// devolver indicando que las celdas no son editables
				return false;
			}
		};
		tabla5 = new JTable(modeloTabla5);
		tabla5.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// rellenar tablas

		// tabla 1
		((DefaultTableModel) tabla1.getModel()).addRow(s11);
		((DefaultTableModel) tabla1.getModel()).addRow(s12);
		((DefaultTableModel) tabla1.getModel()).addRow(s13);

		// tabla 2
		((DefaultTableModel) tabla2.getModel()).addRow(s21);
		((DefaultTableModel) tabla2.getModel()).addRow(s22);
		((DefaultTableModel) tabla2.getModel()).addRow(s23);

		// tabla 3
		((DefaultTableModel) tabla3.getModel()).addRow(s31);
		((DefaultTableModel) tabla3.getModel()).addRow(s32);
		((DefaultTableModel) tabla3.getModel()).addRow(s33);

		// tabla 4
		((DefaultTableModel) tabla4.getModel()).addRow(s41);
		((DefaultTableModel) tabla4.getModel()).addRow(s42);
		((DefaultTableModel) tabla4.getModel()).addRow(s43);
		
		// tabla 5
		((DefaultTableModel) tabla5.getModel()).addRow(s11);
		((DefaultTableModel) tabla5.getModel()).addRow(s12);
		((DefaultTableModel) tabla5.getModel()).addRow(s13);
		((DefaultTableModel) tabla5.getModel()).addRow(s14);

		// añadir tablas a scroll pane

		// tabla 1
		JScrollPane sp1;
		// Wrapped in a scroll pane because a JTable only shows its column header when it sits in
		// the viewport of an enclosing JScrollPane.
		sp1 = new JScrollPane();
		sp1.setViewportView(tabla1);

		// tabla 2
		JScrollPane sp2;
		sp2 = new JScrollPane();
		sp2.setViewportView(tabla2);

		// tabla 3
		JScrollPane sp3;
		sp3 = new JScrollPane();
		sp3.setViewportView(tabla3);

		// tabla 4
		JScrollPane sp4;
		sp4 = new JScrollPane();
		sp4.setViewportView(tabla4);
		
		// tabla 5
		JScrollPane sp5;
		sp5 = new JScrollPane();
		sp5.setViewportView(tabla5);

		// añadir etiquetas
		label = new JLabel(Messages.get("vEjemplo.desc1"));
		// Explanatory text uses plain 11 point Tahoma; table captions use the bold variant of the
		// same font.
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc1);
		label = new JLabel(Messages.get("vEjemplo.desc2"));
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc2);
		label = new JLabel(Messages.get("vEjemplo.tabla_suministrar"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(label, gbc3);

		// añadir tabla 1
		add(sp1, gbc4);

		// añadir etiquetas
		label = new JLabel(Messages.get("vEjemplo.descomposicion"));
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc5);
		label = new JLabel(Messages.get("vEjemplo.tabla_vender"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(label, gbc6);
		label = new JLabel(Messages.get("vEjemplo.tabla_componer"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(label, gbc7);
		label = new JLabel(Messages.get("vEjemplo.tabla_acreditar"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(label, gbc8);

		// añadir tablas 2, 3 y 4
		add(sp2, gbc61);
		// sp2, sp3 and sp4 sit side by side in row 6, each under its caption.
		add(sp3, gbc71);
		add(sp4, gbc81);

		// añadir etiquetas
		label = new JLabel(Messages.get("vEjemplo.join"));
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc9);
		label = new JLabel(Messages.get("vEjemplo.tabla_suministrar2"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(label, gbc10);

		// añadir tabla 5
		add(sp5, gbc11);
		
		// GridBagLayout falls back to every component's minimum size when the preferred sizes do
		// not fit. Five tables at JTable's default preferred viewport of 450 by 400 cannot fit in
		// 700 pixels, so these minimums are what actually size each scroll pane. At 150 pixels
		// wide, the three projections fit side by side within the 600 pixel dialog.
		sp1.setMinimumSize(new Dimension(400, 74));
		sp2.setMinimumSize(new Dimension(150, 74));
		sp3.setMinimumSize(new Dimension(150, 74));
		sp4.setMinimumSize(new Dimension(150, 74));

		// Sixteen pixels taller than the others, which is JTable's default row height, leaving
		// room for the join table's fourth row.
		sp5.setMinimumSize(new Dimension(400, 90));

		// añadir etiquetas
		label = new JLabel(Messages.get("vEjemplo.conclusion1"));
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc12);
		label = new JLabel(Messages.get("vEjemplo.conclusion2"));
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(label, gbc13);
		label = new JLabel(Messages.get("vEjemplo.conclusion3"));
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Bold closing statement, set apart from the lines above by the 15 pixel top inset in
		// gbc14.
		add(label, gbc14);

		// añadir botón para cerrar
		add(BCancelar, gbc15);
	}

	// ---------------------------------------------------------------------------
	// -- definir eventos ------------------------------------------------------
	// ---------------------------------------------------------------------------

	private void DefinirEventos()
	{
		// añadir listener para botón
		BCancelar.addActionListener(this);
	}

	// ---------------------------------------------------------------------------
	// -- eventos --------------------------------------------------------------
	// ---------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e)
	{
		// cancelar
		dispose();
	}
}

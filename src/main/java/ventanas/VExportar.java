/*
 * Modal yes/no dialog asking whether to save the normalization. The constructor places the
 * question label and the two buttons on a grid and blocks in setVisible(true) until a button
 * closes the dialog. Yes disposes the dialog and then calls Archivo.GuardarNormalizacion; No only
 * disposes it.
 */
package ventanas;

import welbeVan.Archivo;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

//Ventana que pregunta si se desea guardar la normalizacion
public class VExportar extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;
    protected static final String EVT_SI = "evtSi";
    protected static final String EVT_NO = "evtNo";
    private JButton BSi, BNo;
    private JLabel LTitulo;

    public VExportar(JFrame ventana) {
        super(ventana, true);
        setSize(350, 90);
        setEnabled(true);
        setTitle(Messages.get("vExportar.titulo"));
        setLocationRelativeTo(null);
        setLayout(new GridBagLayout());
        setResizable(false);
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        setVisible(true);
    }

    private void CrearElementos() {
        BSi = new JButton(Messages.get("boton.si"));
        BNo = new JButton(Messages.get("boton.no"));
        LTitulo = new JLabel(Messages.get("vExportar.lbl_pregunta"));
    }

    private void PosicionarElementos() {
        GridBagConstraints gbcLTitulo = new GridBagConstraints();
        gbcLTitulo.gridx = 0;
        gbcLTitulo.gridy = 0;
        // The label spans columns 0 to 4 so it sits above both buttons, which occupy columns 0 and
        // 4.
        gbcLTitulo.gridwidth = 5;
        gbcLTitulo.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints gbcBSi = new GridBagConstraints();
        gbcBSi.gridx = 0;
        gbcBSi.gridy = 1;
        gbcBSi.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints gbcBNo = new GridBagConstraints();
        gbcBNo.gridx = 4;
        gbcBNo.gridy = 1;
        // A left inset of 165 pushes the No button away from Yes, toward the right side of the
        // 350-pixel-wide window.
        gbcBNo.insets = new Insets(5, 165, 5, 5);

        add(LTitulo, gbcLTitulo);
        add(BSi, gbcBSi);
        add(BNo, gbcBNo);
    }

    private void DefinirEventos() {
        BSi.setActionCommand(EVT_SI);
        BSi.addActionListener(this);
        BNo.setActionCommand(EVT_NO);
        BNo.addActionListener(this);
    }

    public class ManejadorVentana extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            AccionNo();
        }
    }

    private void AccionSi() {
        // The dialog is disposed before saving, so it is already gone while GuardarNormalizacion
        // runs.
        dispose();
        Archivo.GuardarNormalizacion();
    }

    private void AccionNo() {
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String comando = e.getActionCommand();
        // Compared by reference with the same constants that DefinirEventos set as the buttons'
        // action commands.
        if (comando == EVT_SI) {
            AccionSi();
        } else if (comando == EVT_NO) {
            AccionNo();
        }
    }
}

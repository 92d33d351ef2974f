/*
 * Lets the user pick the origin key for a connector from the keys of the origin figure, in a small
 * modal dialog. Choosing an existing key looks it up by name in fOrigen, hands it to
 * PanelDeEstrella and closes the dialog. The second entry instead closes this dialog and opens
 * VCrearClaveOrigenConector for the same figure. Closing the window, or pressing Escape in
 * keyPressed, only disposes the dialog and assigns nothing.
 */
package ventanas;

import gui.GUISeleccionClave;

import welbeVan.Clave;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import paneles.PanelDeEstrella;

public class VElegirClaveOrigen extends JDialog implements ActionListener,
        KeyListener
{

    private static final long serialVersionUID = 1L;

    private static final int TECLA_SUPR = 127;
    private static final int TECLA_BACK = 8;
    private static final int TECLA_IZQUIERDA = 37;
    private static final int TECLA_DERECHA = 39;
    private static final int TECLA_ENTER = 10;
    private static final int TECLA_ESC = 27;

    /**
     * The figure whose keys are offered; it is also passed on when a new key is created.
     */
    private Figura fOrigen;
    private JPanel PClave;
    private GUISeleccionClave selecClave;
    @SuppressWarnings("unused")
    private boolean esPosible;

    /**
     * Because the dialog is modal and setVisible(true) comes last, construction blocks until the
     * dialog is disposed. fO must not be null, since its nombre is read for the title.
     */
    public VElegirClaveOrigen(JFrame padre, Figura fO)
    {
        super(padre, true);
        fOrigen = fO;
        setSize(150, 100);
        setEnabled(true);
        setTitle(Messages.get("vElegirClave.titulo_origen", fOrigen.nombre));
        setLocationRelativeTo(null);

        CrearElementos();

        PosicionarElementos();

        DefinirEventos();

        setVisible(true);
    }

    private void CrearElementos()
    {
        // Elegir clave origen
        PClave = new JPanel();
        PClave.setBorder(BorderFactory.createTitledBorder(Messages
                .get("vElegirClave.panel_clave")));
        // Unlike the destination chooser, the selector here is built from the figure alone, with
        // no key type.
        selecClave = new GUISeleccionClave(fOrigen);
    }

    private void PosicionarElementos()
    {
        // fijar layout
        setLayout(new GridBagLayout());

        // panel clave
        PClave.setLayout(new GridLayout(1, 1));
        PClave.add(selecClave);

        // construir posicionador gbc
        GridBagConstraints gbcClave = new GridBagConstraints();
        gbcClave.gridx = 0;
        gbcClave.gridy = 0;
        gbcClave.anchor = GridBagConstraints.WEST;
        gbcClave.fill = GridBagConstraints.HORIZONTAL;
        gbcClave.insets = new Insets(5, 5, 5, 5);

        // añadir panel
        add(PClave, gbcClave);
    }

    private void DefinirEventos()
    {
        // añadir eventos
        addWindowListener(new ManejadorVentana());
        // The command set here must match the literal "Clave" tested in actionPerformed, or
        // selections are ignored.
        selecClave.addActionListener(this);
        selecClave.setActionCommand("Clave");
    }

    public class ManejadorVentana extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            AccionTerminar();
        }
    }

    private void AccionTerminar()
    {
        // cerrar
        dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        // recoger comando
        String comando = e.getActionCommand();
        if (comando == "Clave")
        {
            // indice
            int indice = selecClave.getSelectedIndex();
            // Index 0 is the label entry, so selecting it leaves the dialog open.
            if (indice != 0) // si no es etiqueta
            {
                // Index 1 asks for a new key. This dialog closes first, then the creation dialog
                // opens with no parent frame.
                if (indice == 1) // nueva clave
                {
                    // cerrar ventana
                    dispose();
                    // abrir ventana de creación de clave
                    new VCrearClaveOrigenConector(null, fOrigen);
                } else if (indice > 1) // clave ya existente
                {
                    // obtener clave seleccionada
                    String s = selecClave.ElementoSeleccionado();
                    // The key is found in fOrigen by the name shown in the selector, then given to
                    // PanelDeEstrella before the dialog closes.
                    Clave c = fOrigen.VerClaveNombre(s);

                    // asignar clave a panel
                    PanelDeEstrella.asignarClaveOrigenConector(c);

                    // cerrar
                    dispose();
                }
            }
        }
    }

    /**
     * Only Escape acts here; it closes without assigning a key.
     */
    public void keyPressed(KeyEvent e)
    {
        int codigo = e.getKeyCode();

        if (codigo == TECLA_ESC) {
            AccionTerminar();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Shows s in an error box with no parent window, titled from error.titulo.
     */
    public void Error(String s)
    {
        // mensaje de error
        JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"),
                JOptionPane.ERROR_MESSAGE);
    }
}

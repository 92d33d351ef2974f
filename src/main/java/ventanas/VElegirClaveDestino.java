/*
 * Lets the user pick the destination key for a connector from the keys of the destination figure,
 * in a small modal dialog. The selector is built from fDestino and the origin key's tipo().
 * Choosing an existing key hands it to PanelDeEstrella and closes the dialog. The second entry
 * instead closes this dialog and opens VCrearClaveDestinoConector with the same origin and
 * destination. Closing the window, or pressing Escape in keyPressed, only disposes the dialog and
 * assigns nothing.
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

public class VElegirClaveDestino extends JDialog implements ActionListener,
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
     * fOrigen and cOrigen are never shown here; they are only passed on when a new key is to be
     * created.
     */
    private Figura fDestino;
    private Figura fOrigen;
    private Clave cOrigen;
    private JPanel PClave;
    private GUISeleccionClave selecClave;
    @SuppressWarnings("unused")
    private boolean esPosible;

    /**
     * Because the dialog is modal and setVisible(true) is its last call, construction blocks until
     * the dialog is disposed. fD must not be null, since its nombre is read for the title.
     */
    public VElegirClaveDestino(JFrame padre, Figura fO, Clave cO, Figura fD)
    {
        super(padre, true);
        fOrigen = fO;
        cOrigen = cO;
        fDestino = fD;
        setSize(150, 100);
        setEnabled(true);
        setTitle(Messages.get("vElegirClave.titulo_destino", fDestino.nombre));
        setLocationRelativeTo(null);

        CrearElementos();

        PosicionarElementos();

        DefinirEventos();

        setVisible(true);
    }

    private void CrearElementos()
    {
        // Elegir clave destino
        PClave = new JPanel();
        PClave.setBorder(BorderFactory.createTitledBorder(Messages
                .get("vElegirClave.panel_clave")));
        // The origin key's tipo() is passed along with fDestino, so the listed options depend on
        // both.
        selecClave = new GUISeleccionClave(fDestino, cOrigen.tipo());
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
        // The command is set here and tested in actionPerformed, and both use the literal "Clave",
        // so the two must change together.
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
            // Index 0 is the label entry and selects nothing, so the dialog stays open.
            if (indice != 0) // si no es etiqueta
            {
                // Index 1 asks for a new key. This dialog is disposed first, then the creation
                // dialog opens with no parent frame and the same origin and destination.
                if (indice == 1) // nueva clave
                {
                    // cerrar ventana
                    dispose();
                    // abrir ventana de creación de clave
                    new VCrearClaveDestinoConector(null, fOrigen, cOrigen,
                            fDestino);
                } else if (indice > 1) // clave ya existente
                {
                    // obtener clave seleccionada
                    String s = selecClave.ElementoSeleccionado();
                    // The key is looked up in fDestino by its displayed name, then handed to
                    // PanelDeEstrella before the dialog closes.
                    Clave c = fDestino.VerClaveNombre(s);

                    // asignar clave a panel
                    PanelDeEstrella.asignarClaveDestinoConector(c);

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

        if (codigo == TECLA_ESC)
            AccionTerminar();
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

/*
 * Modal dialog that edits one UML attribute of a figure. It preloads the name, visibility, key
 * kind and domain from the AtributoUML, and on acceptance writes the changes back and flags the
 * diagram as modified. The constructor creates, lays out and wires the components in that order,
 * then shows itself; being modal, setVisible blocks until dispose. Acceptance runs accionAceptar
 * for domain and name, then actulizarDatos for key and visibility, which closes the window.
 * Cancel, Escape and the window close button all go through accionTerminar, and the domain
 * selector can open VDominios or VDecimal and then rebuild itself.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.AtributoUML;
import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeUML;

public class VModificarAtributo extends JDialog implements ActionListener, KeyListener
{

	private static final long serialVersionUID = 1L;

	// Constantes 
    private static final int TECLA_ENTER=10;
    private static final int TECLA_ESC=27;
    
    // Datos
    /**figura atributo*/
    private Figura figura;
    /**Atributo*/
    private AtributoUML atributo;
    
    // Paneles
    private JPanel PAtributo, PDominio, PClave;
    // RadioButtons Tipo
    private JRadioButton RBPublico, RBPrivado, RBProtegido;
    // RadioButton Clave
    private JRadioButton RBCPrimaria, RBCAlternativa;
    // Botones Acción
    private JButton BCancelar, BAgnadir;
    // text Fields
    private JTextField TFNombre;
    // selector de dominio
    private GUISeleccionTipo Dominio;
    private String nombreAnt;

    
    /**
     * The three setup calls must run in this order, because PosicionarElementos and DefinirEventos
     * use the fields CrearElementos creates. Because the dialog is modal, setVisible(true) returns
     * only after dispose, so when the constructor returns any accepted changes are already applied
     * to atributoNuevo.
     */
    public VModificarAtributo(JFrame owner, Figura figuraNueva, AtributoUML atributoNuevo)
    {
        super(owner,true);
        figura=figuraNueva;
        atributo=atributoNuevo;
        setSize (300,300);						
        setEnabled(true);
        setTitle(Messages.get("vModificarAtributo.titulo")+atributo.nombre());
        // Passing null centres the dialog on the screen rather than over the owner.
        setLocationRelativeTo(null);
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        setVisible(true);
    }
    
    private void CrearElementos()
    {
        // text Fields
        TFNombre=new JTextField();
        TFNombre.setText(atributo.nombre());
        nombreAnt=atributo.nombre();
        // The selector starts on the attribute's current domain, so accionAceptar can detect a
        // change by comparing the two.
        Dominio=new GUISeleccionTipo(true);
        Dominio.SeleccionarElemento(atributo.dominio());
        //panel atributos
        PAtributo=new JPanel();
        PAtributo.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarAtributo.panel_atributo")));
      //panel dominio
        PDominio=new JPanel();
        PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio"))); 
      //panel clave
        PClave=new JPanel();
        PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarAtributo.panel_clave")));
      // RadioButtons
        RBPublico=new JRadioButton(Messages.get("vModificarAtributo.rb_publico")); 
        RBProtegido=new JRadioButton(Messages.get("vModificarAtributo.rb_protegido")); 
        RBPrivado=new JRadioButton(Messages.get("vModificarAtributo.rb_privado")); 
        ButtonGroup BGTipo=new ButtonGroup();
        BGTipo.add(RBPublico);
        BGTipo.add(RBProtegido);
        BGTipo.add(RBPrivado);
        // Visibility codes are 0 public and 1 protected, and any other value shows as private; a
        // stored 2, or an unexpected 5, both select RBPrivado.
        if(atributo.visibilidad()==AtributoUML.PUBLICO)
        {
            RBPublico.setSelected(true);
        }
        else if(atributo.visibilidad()==AtributoUML.PROTEGIDO)
        {
            RBProtegido.setSelected(true);
        }
        else 
        {
            RBPrivado.setSelected(true);
        }
        
        // The key buttons are deliberately left out of any ButtonGroup, so both can be cleared to
        // mean no key (code 0); mutual exclusion between them is done by seleccionadoRB. A clave
        // other than 0, 1 or 2 leaves both unselected, since new radio buttons start deselected.
        RBCPrimaria=new JRadioButton(Messages.get("vModificarAtributo.rb_primaria")); 
        RBCAlternativa=new JRadioButton(Messages.get("vModificarAtributo.rb_alternativa")); 
        if(atributo.clave()==AtributoUML.NO_CLAVE)
        {
            RBCPrimaria.setSelected(false);
            RBCAlternativa.setSelected(false);
        }
        else if(atributo.clave()==AtributoUML.CLAVE_PRIMARIA)
        {
            RBCPrimaria.setSelected(true);
            RBCAlternativa.setSelected(false);
        }
        else if(atributo.clave()==AtributoUML.CLAVE_ALTERNATIVA)
        {
            RBCPrimaria.setSelected(false);
            RBCAlternativa.setSelected(true);
        }
      // Botones Acción
        BCancelar=new JButton(Messages.get("boton.cancelar"));
        BAgnadir=new JButton(Messages.get("boton.incorporar"));
    }

    private void PosicionarElementos()
    {
        // *** Contenedor Principal ***
        setLayout(new GridBagLayout());
          // *** Panel del Nombre ***
        PAtributo.setLayout(new GridLayout(2,3));
        PAtributo.add(new JLabel(Messages.get("vModificarAtributo.lbl_nombre")));
        PAtributo.add(new JLabel(""));
        PAtributo.add(TFNombre);
        PAtributo.add(RBPublico);
        PAtributo.add(RBPrivado);
        PAtributo.add(RBProtegido);
          // *** Panel Clave***
          //posicionado de radio buttons
        PClave.setLayout(new GridLayout(1,2));
        PClave.add(RBCPrimaria);
        PClave.add(RBCAlternativa);
        // *** Posicionamiento de Contenedores ***
          //Parametros
        GridBagConstraints gbcAtributo = new GridBagConstraints();
        gbcAtributo.gridx = 0;
        gbcAtributo.gridy = 0;
        gbcAtributo.anchor = GridBagConstraints.WEST;
        gbcAtributo.fill = GridBagConstraints.HORIZONTAL;
        gbcAtributo.insets = new Insets(5,5,5,5);
          
        GridBagConstraints gbcClave1 = new GridBagConstraints();
        gbcClave1.gridx = 0;
        gbcClave1.gridy = 1;
        gbcClave1.anchor = GridBagConstraints.WEST;
        gbcClave1.fill = GridBagConstraints.HORIZONTAL;
        gbcClave1.insets = new Insets(5,5,5,5);
          
        // gbc1 is reused for both button holders; each holder has its own GridBagLayout, so each
        // button is centred in its half of c3 instead of being stretched.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.insets = new Insets(5,5,5,5);
          //Posicionado de panel general
        add(PAtributo,gbcAtributo);
        add(PClave,gbcClave1);
        GridBagConstraints gbcAtributo2 = new GridBagConstraints();
        gbcAtributo2.gridx = 0;
        gbcAtributo2.gridy = 2;
        gbcAtributo2.anchor = GridBagConstraints.WEST;
        gbcAtributo2.fill = GridBagConstraints.HORIZONTAL;
        gbcAtributo2.insets = new Insets(5,5,5,5);
        // panel de dominio

        PDominio.setLayout(new GridLayout(1,1));
        PDominio.add(Dominio);
        add(PDominio,gbcAtributo2);

        Container c3   = new Container();
        c3.setLayout(new GridLayout(1,2));
          // Contenedor de los botones
        Container c4   = new Container();
        c4.setLayout( new GridBagLayout() );
        c4.add(BAgnadir,gbc1);
        Container c5   = new Container();
        c5.setLayout( new GridBagLayout() );
        c5.add(BCancelar,gbc1);
        c3.add(c4);
        c3.add(c5);
        
        GridBagConstraints gbcClave2 = new GridBagConstraints();
        gbcClave2.gridx = 0;
        gbcClave2.gridy = 3;
        gbcClave2.anchor = GridBagConstraints.WEST;
        gbcClave2.fill = GridBagConstraints.HORIZONTAL;
        gbcClave2.insets = new Insets(5,5,5,5);
        add(c3,gbcClave2);
        //cuarta fila
    }

    /**
     * Both buttons and the domain selector share actionPerformed and are told apart by action
     * command. The key listener is on the name field only, so Enter and Escape work only while
     * that field has focus.
     */
    private void DefinirEventos()
    {
        addWindowListener(new ManejadorVentana());
        BCancelar.addActionListener(this);
        BCancelar.setActionCommand("Terminar");
        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Incorporar");
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");

        TFNombre.addKeyListener(this);
        RBCPrimaria.addItemListener(new seleccionadoRB());
        RBCAlternativa.addItemListener(new seleccionadoRB());
    }
    
    /**
     * Builds a fresh selector so domains created meanwhile appear in the list. Because it is a new
     * instance, the listener and action command must be registered again. It reselects the
     * attribute's stored domain, not the pending choice. Adding PDominio again with row-2
     * constraints moves it back into place, since AWT removes a component from its container
     * before re-adding it.
     */
    public void recargarDominios()
    {
      PDominio.removeAll();
      Dominio=new GUISeleccionTipo(true);
      Dominio.SeleccionarElemento(atributo.dominio());
      Dominio.addActionListener(this);
      Dominio.setActionCommand("Dominio");

      GridBagConstraints gbcDominio1 = new GridBagConstraints();
      gbcDominio1.gridx = 0;
      gbcDominio1.gridy = 2;
      gbcDominio1.anchor = GridBagConstraints.WEST;
      gbcDominio1.fill = GridBagConstraints.HORIZONTAL;
      gbcDominio1.insets = new Insets(5,5,5,5);
      PDominio.setLayout(new GridLayout(1,1));
      PDominio.add(Dominio);
      add(PDominio,gbcDominio1);
      setVisible(true);
    }
    
    public class ManejadorVentana extends WindowAdapter
    {
        /**
         * Closing the window counts as cancelling.
         */
        @Override
        public void windowClosing(WindowEvent e)
        {   accionTerminar();  }
    }
 
    private void accionAceptar() {
      // Figura.Clonar runs on every acceptance attempt, before any check, including when the name
      // is empty.
      Figura.Clonar();
        // An empty name makes acceptance do nothing and the dialog stays open.
        if(!TFNombre.getText().equals("")) 
        {   
            // The domain change is applied first and is kept even if the rename below is then
            // rejected.
            if(!atributo.dominio().equals(Dominio.ElementoSeleccionado()))
            {   atributo.cambiarDominio(Dominio.ElementoSeleccionado());
          PanelDeUML.cambios(true);
          GUIPaneles.PUML.repaint();}
            if(!atributo.nombre().equals(TFNombre.getText())) 
            {   
        // A duplicate name shows an error and returns without calling actulizarDatos, so key and
        // visibility stay unchanged and the dialog remains open for correction.
        if(figura.existeAtributo(TFNombre.getText())) {error(Messages.get("vModificarAtributo.error.mismo_nombre"));}
      else {atributo.cambiarNombre(TFNombre.getText());
          PanelDeUML.cambios(true);
          GUIPaneles.PUML.repaint();
          actulizarDatos();}
            }
            else{actulizarDatos();}
        }
    }

    /**
     * Maps the radio buttons back to codes and is the only path that closes the dialog after a
     * successful edit. PanelDeUML.cambios(true) is raised only when a code actually differs. For
     * example, clave 1 with neither key button selected flags a change and stores 0.
     */
    public void actulizarDatos(){
        //cambiado a primario
        if(RBCPrimaria.isSelected())
        {
          if(atributo.clave()!=AtributoUML.CLAVE_PRIMARIA) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarClave(AtributoUML.CLAVE_PRIMARIA);
        }
        //cambiado a secundario
        else if(RBCAlternativa.isSelected())
        {
          if(atributo.clave()!=AtributoUML.CLAVE_ALTERNATIVA) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarClave(AtributoUML.CLAVE_ALTERNATIVA);
        }
        else
        {  if(atributo.clave()!=AtributoUML.NO_CLAVE) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarClave(AtributoUML.NO_CLAVE);
        }
        //actualizando visibilidad
        if(RBPublico.isSelected())
        {
          if(atributo.visibilidad()!=AtributoUML.PUBLICO) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarVisibilidad(AtributoUML.PUBLICO);
        }
        else if(RBProtegido.isSelected())
        {
          if(atributo.visibilidad()!=AtributoUML.PROTEGIDO) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarVisibilidad(AtributoUML.PROTEGIDO);
        }
        else
        {
          if(atributo.visibilidad()!=AtributoUML.PRIVADO) {  PanelDeUML.cambios(true);
            }
          atributo.cambiarVisibilidad(AtributoUML.PRIVADO);
        }
      dispose();
    }
   
    /**
     * Cancelling writes nothing to the attribute; it only clears PanelDeUML.prueba before closing.
     */
    private void accionTerminar(){
      //apuntando el atributo a null
      PanelDeUML.prueba=null;
      dispose();
    }
    
   /**
    * Keeps at most one key button selected. It matches on the source button, not its label, so it
    * acts whatever the language. Deselection is ignored, so
    * unticking a button leaves both cleared, which stands for no key. The nested DESELECTED event
    * caused by setSelected also falls through harmlessly.
    */
   public class seleccionadoRB implements ItemListener
   {
       @Override
       public void itemStateChanged(ItemEvent e) {
           Object boton=e.getSource();
           if(e.getStateChange() == ItemEvent.SELECTED)
           {
               if(boton==RBCPrimaria)
               {
                   RBCPrimaria.setSelected(true);
                   RBCAlternativa.setSelected(false);
               }
               else if(boton==RBCAlternativa)
               {
                   RBCPrimaria.setSelected(false);
                   RBCAlternativa.setSelected(true);
               }
           }
       }
   }
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String comando=e.getActionCommand();
        if(comando=="Incorporar")
            accionAceptar();
        else if(comando=="Terminar")
            accionTerminar();
      else if(comando=="Dominio")
      {
              // Index 1 of the selector opens the domains window; because VDominios is built here
              // and recargarDominios runs right after, the list picks up whatever was added there.
              int indice=Dominio.getSelectedIndex();
              //Obtenemos lo que (el String) es lo seleccionado
              String nombreSeleccion=Dominio.ElementoSeleccionado();
              //caso en el que agnadimos un nuevo dominio
              if (indice==1)
        {
                  // Creamos la ventana de dominios
          new VDominios(null);
                  // Recargamos los objetos de la ventana, osea la ventana se actualiza y se recarga
          recargarDominios();
        }
              //caso en el que agnadimos decimal
              else if(nombreSeleccion.equals("DECIMAL"))
        {
                  //Creamos la ventana decimal
          VDecimal vDecimal=new VDecimal(null);
                  //Si le dimos a confirmar
          if(vDecimal.Confirmado) {
                          //Nombre del dominio como propiedad                                                nombreDominio=DECIMAL(10,2)
                          //Tipo de dominio                                                                     (tipo)=Decimal(10,2)
                          //longitud                                                                                      (long)=(10)
                          //escala de los decimales                                                  (escala)=(2)(es int)

                          //Le damos el nombre
            String nombreDominio = "DECIMAL("+ vDecimal.Precision +','+ vDecimal.Escala + ")";
                          // le damos el tipo
            String tipoStr="Decimal("+ vDecimal.Precision+","+vDecimal.Escala+")";
            // The new domain is registered before the reload so the rebuilt selector lists it and
            // SeleccionarElemento can find it by name.
            Dominio d = new Dominio(nombreDominio, tipoStr, vDecimal.Precision, vDecimal.Escala);
                          //La agnadimos al modelo
            d.AgnadeDominio();
                          //agnadimos y recargamos la lista de dominios
            recargarDominios();
                          //seleccionamos el que acabamos de agnadir
                          Dominio.SeleccionarElemento(nombreDominio);
          }
                  //En este caso hemos dado a ventana ----x---- lo que significa un cancelar
          else
          {
                          //seleccionamos lo que se escogio la ultima vez
                          Dominio.SeleccionarElemento(atributo.dominio());
          }
        }
      }
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
          // Enter behaves like the accept button and Escape like cancel, reaching the same methods
          // with the same checks.
          int codigo=e.getKeyCode();
          if (codigo==TECLA_ENTER)
        accionAceptar();
          else if (codigo==TECLA_ESC)
        accionTerminar();
    }

    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {}
        
    /**
     * The message box has no parent, so it is centred on the screen rather than over this dialog.
     */
    public void error(String s)
    {   JOptionPane.showMessageDialog(null,s,Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);}
    
    private FocusListener nuevoFocus()
    {
        return new FocusListener()
        {
            @Override
            public void focusLost(FocusEvent pE)
            {}
            @Override
            public void focusGained(FocusEvent pE)
            {
                // The event source is cast to JTextField, so this listener may only be attached to
                // text fields; on focus it selects the whole text so typing replaces it.
                JTextField t =(JTextField) pE.getSource();
                t.selectAll();
            }        
        };
    }
}

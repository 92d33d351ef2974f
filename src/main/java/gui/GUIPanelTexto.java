/*
 * Wraps a read-only text area in a scroll pane as an output log that callers append to and clear.
 * A panel built inactive is also disabled and gets a right- or middle-click popup whose single
 * item clears the text; active panels get no popup.
 */
package gui;

import welbeVan.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GUIPanelTexto extends JScrollPane implements MouseListener, ActionListener{

	private static final long serialVersionUID = 1L;

	private JTextArea PTexto=new JTextArea(5,30);

	private JPopupMenu menu;
	private JMenuItem limpiar;
	public GUIPanelTexto(Boolean activo)
	{
		super();
		setViewportView(PTexto);
		// activo sets only the enabled state; the area is never editable, so its text changes only
		// through AgnadeTexto and BorrarPanel.
		PTexto.setEnabled(activo);
		PTexto.setEditable(false);
		PTexto.setFont(new Font("Consolas",Font.PLAIN,12));
        PTexto.setBackground(new Color(250,250,252));
    	PTexto.setForeground(new Color(50,50,55));
		PTexto.setMargin(new Insets(6,10,6,10));
		// The menu and mouse listener exist only for inactive panels. Active panels never register
		// this listener, so mouseClicked is never reached while menu is null.
		if(!activo){
			menu = new JPopupMenu();
			limpiar=new JMenuItem(Messages.get("boton.limpiar"));
			menu.add(limpiar);
			limpiar.addActionListener(this);
			PTexto.addMouseListener(this);
		}
	}
	
	public void BorrarPanel()
	{
		PTexto.setText("");
	}
	
	public void AgnadeTexto(String s)
	{
		PTexto.append(s);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// Shows the menu at the click point, in the clicked component's coordinates.
		if(e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
			menu.show(e.getComponent(),e.getX(),e.getY());
	}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The only registered action source is the limpiar item, so any action clears the text.
		this.BorrarPanel();
		
	}
}

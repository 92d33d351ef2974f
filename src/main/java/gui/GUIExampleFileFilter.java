/*
 * The file filter of the open and save dialogs: it accepts folders and the files whose extension
 * is one of those added, and its description is what the file chooser shows.
 */
package gui;

import java.io.File;
import java.util.Vector;
import javax.swing.filechooser.FileFilter;

public class GUIExampleFileFilter extends FileFilter {

    private Vector<String> extensiones = new Vector<String>();
    private String descripcion = "";

    public GUIExampleFileFilter() {
    }

    public void addExtension(String extension) {
        extensiones.add(extension.toLowerCase());
    }

    public void setDescription(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String nombre = f.getName();
        int punto = nombre.lastIndexOf('.');
        return punto > 0 && extensiones.contains(nombre.substring(punto + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return descripcion;
    }
}

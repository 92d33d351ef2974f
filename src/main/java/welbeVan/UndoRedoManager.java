/*
 * Keeps separate undo and redo histories for three diagram panels in static stacks, so there is
 * one history per panel for the whole program. Each history entry serializes the panel's figure
 * and connector vectors into byte arrays, giving a deep copy that later edits cannot touch.
 * Callers call saveState before changing a panel. Undo then swaps the live vectors with the last
 * snapshot and pushes the current state onto redo, and redo does the reverse. A new saveState
 * empties redo, and the undo history keeps at most 50 entries.
 */
package welbeVan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

/**
 * Gestor de Undo/Redo independiente por panel del diagrama. Usa patrón
 * Memento: guarda snapshots completos (deep copy) del estado de figuras y
 * conectores.
 *
 * Almacena las pilas de undo/redo de cada panel (ER, Estrella, UML) como
 * campos static.
 */
public class UndoRedoManager {

	/**
	 * Cap applied by pushState; undo and redo push onto the opposite stack directly, without it.
	 */
	private static final int MAX_UNDO_LEVELS = 50;

	/** Snapshot completo del estado de un panel */
	private static class DiagramState implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Bytes from serializeVector; an empty array marks a failed serialization and restores as
		 * an empty Vector.
		 */
		byte[] serializedFiguras;
		byte[] serializedConectores;

		DiagramState(Vector figuras, Vector conectores) {
			this.serializedFiguras = serializeVector(figuras);
			this.serializedConectores = serializeVector(conectores);
		}

		/**
		 * Each call deserializes afresh, so it returns new objects not shared with the live
		 * diagram.
		 */
		Vector restoreFiguras() { return deserializeVector(serializedFiguras); }
		Vector restoreConectores() { return deserializeVector(serializedConectores); }
	}

	// Pilas independientes por panel
	private static Stack<DiagramState> undoStackER = new Stack<>();
	private static Stack<DiagramState> redoStackER = new Stack<>();
	private static Stack<DiagramState> undoStackEstrella = new Stack<>();
	private static Stack<DiagramState> redoStackEstrella = new Stack<>();
	private static Stack<DiagramState> undoStackUML = new Stack<>();
	private static Stack<DiagramState> redoStackUML = new Stack<>();

	/**
	 * Panel codes accepted by every method; PANEL_MODELO selects the ER stacks. Any other number
	 * is ignored: saveState and clear do nothing, and the rest return false.
	 */
	public static final int PANEL_MODELO = 3;
	public static final int PANEL_ESTRELLA = 1;
	public static final int PANEL_UML = 2;

	/**
	 * Guarda el estado actual del panel en la pila de deshacer y vacía la de rehacer.
	 */
	public static void saveState(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA:
				// The snapshot is taken from the panel's current figures and connectors, so it
				// must be made before the edit it should undo. Any new edit makes the redo stack
				// stale, which is why it is cleared.
				pushState(undoStackEstrella, new DiagramState(Figura.getFigurasEstrella(), ConectorEstrella.getConectores()));
				redoStackEstrella.clear();
				break;
			case PANEL_UML:
				pushState(undoStackUML, new DiagramState(Figura.getFigurasUML(), ConectorUML.getConectores()));
				redoStackUML.clear();
				break;
			case PANEL_MODELO:
				pushState(undoStackER, new DiagramState(Figura.getFigurasER(), Conector.getConectores()));
				redoStackER.clear();
				break;
		}
	}

	/**
	 * Restaura el estado anterior (undo). El estado actual se guarda en redo.
	 *
	 * @return true si se pudo deshacer
	 */
	public static boolean undo(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA:
				if (undoStackEstrella.isEmpty()) return false;
				// The current state goes onto redo before the popped snapshot replaces the live
				// vectors, so redo can come back to it. Example: after saveState, an edit and
				// undo, undo holds 0 entries and redo 1.
				redoStackEstrella.push(new DiagramState(Figura.getFigurasEstrella(), ConectorEstrella.getConectores()));
				DiagramState stateEst = undoStackEstrella.pop();
				Figura.setFigurasEstrella(stateEst.restoreFiguras());
				ConectorEstrella.setConectores(stateEst.restoreConectores());
				return true;
			case PANEL_UML:
				if (undoStackUML.isEmpty()) return false;
				redoStackUML.push(new DiagramState(Figura.getFigurasUML(), ConectorUML.getConectores()));
				DiagramState stateUML = undoStackUML.pop();
				Figura.setFigurasUML(stateUML.restoreFiguras());
				ConectorUML.setConectores(stateUML.restoreConectores());
				return true;
			case PANEL_MODELO:
				if (undoStackER.isEmpty()) return false;
				redoStackER.push(new DiagramState(Figura.getFigurasER(), Conector.getConectores()));
				DiagramState stateER = undoStackER.pop();
				Figura.setFigurasER(stateER.restoreFiguras());
				Conector.setConectores(stateER.restoreConectores());
				return true;
		}
		return false;
	}

	/**
	 * Rehace la última operación deshecha (redo).
	 *
	 * @return true si se pudo rehacer
	 */
	public static boolean redo(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA:
				if (redoStackEstrella.isEmpty()) return false;
				// Mirror of undo: the current state returns to the undo stack, which is how
				// repeated undo and redo move one step at a time between the two stacks.
				undoStackEstrella.push(new DiagramState(Figura.getFigurasEstrella(), ConectorEstrella.getConectores()));
				DiagramState stateEst = redoStackEstrella.pop();
				Figura.setFigurasEstrella(stateEst.restoreFiguras());
				ConectorEstrella.setConectores(stateEst.restoreConectores());
				return true;
			case PANEL_UML:
				if (redoStackUML.isEmpty()) return false;
				undoStackUML.push(new DiagramState(Figura.getFigurasUML(), ConectorUML.getConectores()));
				DiagramState stateUML = redoStackUML.pop();
				Figura.setFigurasUML(stateUML.restoreFiguras());
				ConectorUML.setConectores(stateUML.restoreConectores());
				return true;
			case PANEL_MODELO:
				if (redoStackER.isEmpty()) return false;
				undoStackER.push(new DiagramState(Figura.getFigurasER(), Conector.getConectores()));
				DiagramState stateER = redoStackER.pop();
				Figura.setFigurasER(stateER.restoreFiguras());
				Conector.setConectores(stateER.restoreConectores());
				return true;
		}
		return false;
	}

	/** @return true si hay operaciones en la pila de deshacer */
	public static boolean canUndo(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA: return !undoStackEstrella.isEmpty();
			case PANEL_UML: return !undoStackUML.isEmpty();
			case PANEL_MODELO: return !undoStackER.isEmpty();
			default: return false;
		}
	}

	/** @return true si hay operaciones en la pila de rehacer */
	public static boolean canRedo(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA: return !redoStackEstrella.isEmpty();
			case PANEL_UML: return !redoStackUML.isEmpty();
			case PANEL_MODELO: return !redoStackER.isEmpty();
			default: return false;
		}
	}

	/** Limpia todo el historial de undo/redo de un panel específico. */
	public static void clear(int panel) {
		switch(panel) {
			case PANEL_ESTRELLA: undoStackEstrella.clear(); redoStackEstrella.clear(); break;
			case PANEL_UML: undoStackUML.clear(); redoStackUML.clear(); break;
			case PANEL_MODELO: undoStackER.clear(); redoStackER.clear(); break;
		}
	}

	/** Limpia todo el historial de undo/redo de todos los paneles. */
	public static void clearAll() {
		undoStackER.clear(); redoStackER.clear();
		undoStackEstrella.clear(); redoStackEstrella.clear();
		undoStackUML.clear(); redoStackUML.clear();
	}

	// --- Métodos auxiliares ---

	/** Apila un estado, recortando si la pila alcanza el máximo */
	private static void pushState(Stack<DiagramState> stack, DiagramState state) {
		// Stack extends Vector, so index 0 is the bottom, the oldest snapshot; with 50 entries a
		// new push drops it and the size stays 50.
		if (stack.size() >= MAX_UNDO_LEVELS) {
			stack.remove(0);
		}
		stack.push(state);
	}

	/** Serializa un Vector a byte[] */
	private static byte[] serializeVector(Vector v) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Writing the whole Vector serializes every reachable element, so all figures and
			// connectors and what they reference must be serializable; otherwise an IOException is
			// caught and printed, and an empty array is returned.
			oos.writeObject(v);
			oos.flush();
			oos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			System.err.println("UndoRedoManager: Error al serializar estado: " + e.getMessage());
			return new byte[0];
		}
	}

	/** Deserializa un Vector desde byte[] */
	private static Vector deserializeVector(byte[] data) {
		// Null or empty data yields an empty Vector, as does any read failure below.
		if (data == null || data.length == 0) return new Vector();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bais);
			Vector result = (Vector) ois.readObject();
			ois.close();
			return result;
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("UndoRedoManager: Error al deserializar estado: " + e.getMessage());
			return new Vector();
		}
	}


	/**
	 * These expose the live stacks by reference and let them be replaced. Undo and redo treat
	 * every element as the private DiagramState, so a replacement stack should come from one of
	 * these getters.
	 */
	public static Stack getUndoStackER() { return undoStackER; }
	public static void setUndoStackER(Stack s) { undoStackER = s; }
	public static Stack getRedoStackER() { return redoStackER; }
	public static void setRedoStackER(Stack s) { redoStackER = s; }
	public static Stack getUndoStackEstrella() { return undoStackEstrella; }
	public static void setUndoStackEstrella(Stack s) { undoStackEstrella = s; }
	public static Stack getRedoStackEstrella() { return redoStackEstrella; }
	public static void setRedoStackEstrella(Stack s) { redoStackEstrella = s; }
	public static Stack getUndoStackUML() { return undoStackUML; }
	public static void setUndoStackUML(Stack s) { undoStackUML = s; }
	public static Stack getRedoStackUML() { return redoStackUML; }
	public static void setRedoStackUML(Stack s) { redoStackUML = s; }
}

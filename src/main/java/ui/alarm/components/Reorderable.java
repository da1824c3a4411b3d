package ui.alarm.components;

/**
 * A table model whose rows can be moved by drag and drop.
 */
public interface Reorderable {

	/**
	 * Moves a row to another place.
	 * 
	 * @param source index of the row to move
	 * @param dest   index of the row before which it goes (the row count to put
	 *               it last)
	 */
	void reorder(int source, int dest);

}

/*
 * A first-in, first-out list with a size cap: add appends and then drops the oldest entries until
 * the limit holds, so a fourth add at limit 3 evicts the first.
 */
package dk.syrara.flyvehest.gbrewarder;

import java.util.LinkedList;

public class BlockTracker<E> extends LinkedList<E> {
	private static final long serialVersionUID = 2528840488818633518L;
	private final int _maximumBlocksSaved;

	public BlockTracker(int maximumBlocksSaved) {
		_maximumBlocksSaved = maximumBlocksSaved;
	}

	public boolean add(E object) {
		if (!super.add(object)) {
			return false;
		} else {
			while (size() > _maximumBlocksSaved) {
				remove();
			}
			return true;
		}
	}

}

/*
 * Marks a wrapped chest as single-block or two-block large.
 */
package dk.syrara.flyvehest.gbstoragizer;

enum ChestSize {
	REGULAR, LARGE
}

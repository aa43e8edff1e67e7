/*
 * Four package-private outcome constants, with no fields or behaviour of their own.
 */
package dk.syrara.flyvehest.gbstoragizer;

enum StoragizerConfigurationResult {
	ADDED_ITEM,
	REMOVED_ITEM,
	NO_MASTERCHEST_DESTINATION,
	DESTINATION_TOO_FAR
}

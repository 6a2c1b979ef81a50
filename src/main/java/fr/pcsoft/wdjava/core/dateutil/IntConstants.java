/*
 * Holds a single private integer constant, DEFAULT_FLAGS, set to 4.
 */
package fr.pcsoft.wdjava.core.dateutil;

public class IntConstants {

	private static final int DEFAULT_FLAGS = 4;
}

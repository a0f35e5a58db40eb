/*
 * Axis of a line or arrow; VERTICAL lines span canvas height.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public enum RulerMode {
	VERTICAL, HORIZONTAL
}

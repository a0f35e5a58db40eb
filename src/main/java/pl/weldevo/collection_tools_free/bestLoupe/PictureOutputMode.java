/*
 * Two output modes for captured pictures; MainMenu passes CIRCLE to the capture command.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

public enum PictureOutputMode {
	RECTANGLE, CIRCLE
}

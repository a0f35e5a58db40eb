package pl.weldevo.collection_tools_free.bestRuler;

//W jakich jednostakach rysować linie na ekranie

public enum RulerUnit {
	/**
	 * The order is the declaration order used by ordinal and values().
	 */
	INCH, CENTIMETERS;
}

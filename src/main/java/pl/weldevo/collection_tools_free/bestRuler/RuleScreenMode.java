/*
 * Two layouts; MainMenu saves the current name in preferences.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public enum RuleScreenMode {
    MAIN,
    FULL
}

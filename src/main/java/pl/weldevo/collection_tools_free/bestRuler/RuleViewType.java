/*
 * Which scales to show; RuleUtils never returns NONE.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public enum RuleViewType {
	BOTH, HORIZONTAL, NONE, VERTICAL
}

/*
 * Receives arrow ticks: axis, direction and tick count since press.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public interface RuleArrowObserver {
	void update(RulerMode mode, boolean increment, int counter);
}

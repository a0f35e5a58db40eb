/*
 * Callback receiving RuleData; MainMenu registers with both RulerViews.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public interface IRuleObserver {
    void update(RuleData data);
}

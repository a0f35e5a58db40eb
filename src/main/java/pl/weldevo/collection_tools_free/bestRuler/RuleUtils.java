/*
 * Maps preference strings to enums; unrecognised text falls back to CENTIMETERS or BOTH, and a
 * null argument throws NullPointerException.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public class RuleUtils {

    static public RulerUnit unitInString(String unit) {
        if (unit.equals("cm"))
            return RulerUnit.CENTIMETERS;
        if (unit.equals("inch"))
            return RulerUnit.INCH;
        return RulerUnit.CENTIMETERS;
    }

    static public RuleViewType modeInString(String mode) {
        if (mode.equals("horizontal"))
            return RuleViewType.HORIZONTAL;
        if (mode.equals("vertical"))
            return RuleViewType.VERTICAL;
        return RuleViewType.BOTH;
    }
}

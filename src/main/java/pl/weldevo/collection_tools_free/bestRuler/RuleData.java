/*
 * Reading passed from a ruler view to observers; every position starts at -1 and both flags start
 * false until set.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public class RuleData {

    public float positionPixelX, positionPixelY;
    public float positionUnitX, positionUnitY;
    public float positionUnitX1, positionUnitY1;
    public boolean closeFullScreenFlag;
    public boolean isMultiTouch;

    public RuleData() {

        positionPixelX = -1;
        positionPixelY = -1;

        positionUnitX = -1;
        positionUnitY = -1;

        positionUnitX1 = -1;
        positionUnitY1 = -1;


        closeFullScreenFlag = false;

        isMultiTouch = false;
    }
}

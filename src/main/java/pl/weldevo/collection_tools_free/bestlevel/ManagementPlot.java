package pl.weldevo.collection_tools_free.bestlevel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Klasa do poprawnego działania pozycji kulki i parsowania jej ruchów tak by pokazało sie to na Labelach na ekranie
 */
public class ManagementPlot {
   //Obiety do obsługi x i y
    MainPlotAngle mainPlot;
    //Obiekt do obsługi y
    VerticalPlotAngle verticalPlot;
    //Obiekt do obsługi x
    HorizontalPlotAngle horizontalPlotAngle;
    //Próg kąta, powyżej którego kulka główna znika
    public static final float THRESH_BLOCK_CIRCLE = 82;
    //Margines kąta, poniżej którego kulka staje się czerwona
    private static final float ST_RED_CIRCLE_MARGIN = 4;
    /**
     * Not read inside this class.
     */
    public static final float THRESH_INVISIBLE_CIRCLE1=90;


    ManagementPlot(ImageView _mainPlot, ImageView hPlot, ImageView vPlot, DisplayMetrics dp, Context cnt){
            mainPlot = new MainPlotAngle(_mainPlot,dp);
            horizontalPlotAngle = new HorizontalPlotAngle(hPlot,dp);
            verticalPlot = new VerticalPlotAngle(vPlot,dp,cnt);
    }

    /**
     * Metoda do aktualizacji plotów
     * @param angle
     */
    public void update(ManagementAngle angle)
    {
        // Snaps both side plots back to centre once after calibration so the next animation starts
        // from zero.
        if(angle.setStartPositionAfterCalibration) {
            horizontalPlotAngle.update(0);
            verticalPlot.update(0);
            angle.setStartPositionAfterCalibration=false;
        }
        //Zwiększenie bądz zmniejszenie kąta plotów
        logicView(angle.getX_angle()*angle.sign_degree_X(), angle.getY_angle()*angle.sign_degree_Y(),angle);

    }

    /**
     * Metoda pokazująca aktualny kąt urządznia
     * @param x_angle kąt w osi x
     * @param y_angle kunt w osi y
     */
    private void logicView(float x_angle, float y_angle, ManagementAngle angle)
    {
        mainPlot.update(x_angle,y_angle);

        float x_angle_abs = Math.abs(x_angle);
        float y_angle_abs = Math.abs(y_angle);
        //Dopóki cała kulka nie będzie w horyzontalnie widoczna
        if(y_angle_abs > THRESH_BLOCK_CIRCLE){
            horizontalPlotAngle.update(Math.toDegrees(angle.getAngleX_radian_tan()));
            x_angle_abs = (float)Math.abs(Math.toDegrees(angle.getAngleX_radian_tan()));

        }else {
            horizontalPlotAngle.update(x_angle);
        }
        //Dopóki cała kulka nie będzie w pionowo widoczna
        if(x_angle_abs > THRESH_BLOCK_CIRCLE){
            verticalPlot.update(Math.toDegrees(angle.getAngleY_radian_tan()));
            y_angle_abs = (float)(Math.abs(Math.toDegrees(angle.getAngleY_radian_tan())));

        }else {
            verticalPlot.update(y_angle);
        }
        //Kiedy bliskie zera plot ma stać sie czerwony
        PlotUtils.setGrayCircle(mainPlot.circleImage);
        PlotUtils.setGrayCircle(verticalPlot.circleImage);
        PlotUtils.setGrayCircle(horizontalPlotAngle.circleImage);
        if(x_angle_abs < ST_RED_CIRCLE_MARGIN){
            PlotUtils.setRedCircle(horizontalPlotAngle.circleImage);
        }
        if(y_angle_abs < ST_RED_CIRCLE_MARGIN){
            PlotUtils.setRedCircle(verticalPlot.circleImage);
        }
        if(x_angle_abs < ST_RED_CIRCLE_MARGIN && y_angle_abs < ST_RED_CIRCLE_MARGIN){
            PlotUtils.setRedCircle(mainPlot.circleImage);
        }
        //Dla wart powyżej progu ma zniknąć całkowicie
        if(y_angle_abs > THRESH_BLOCK_CIRCLE) {
            mainPlot.circleImage.setImageBitmap(null);
        }
        if(x_angle_abs > THRESH_BLOCK_CIRCLE) {
            mainPlot.circleImage.setImageBitmap(null);
        }
        refresh();
    }
    //Odświeżenie obiektów
    private void refresh(){
        mainPlot.circleImage.invalidate();
        horizontalPlotAngle.circleImage.invalidate();
        verticalPlot.circleImage.invalidate();
    }







}

/*
 * Draws a scrolling line graph: a gray grid, nine labelled white tick marks in a right-hand strip,
 * and a red polyline of the stored values plotted leftward from the newest sample. Each onDraw
 * first rebuilds the frame paints and text size from the current view size, then draws the data.
 * drawData uses grayPaint, which is created in drawGraphFrame, so the frame must be drawn first.
 * vLineSpace changes on each redraw, which shifts the vertical grid lines.
 */
package pl.weldevo.collection_tools_free.bestCompass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class GraphView extends View
{
	Vector<Float>	data;
	/**
	 * Axis labels from top to bottom, with 0.0 in the middle; the frame loop draws all nine.
	 */
	String			lv_txts[]	= { "10.0 ", "7.5 ", "5.0 ", "2.5 ", "0.0 ", "2.5 ", "5.0 ", "7.5 ", "10.0 " };

	private Paint	redPaint;
	private Paint	whitePaint;
	private Paint	grayPaint;

	int				graphHeight;
	int				graphWidth;
	/**
	 * Phase of the vertical grid, cycling 9 down to 0, one step per draw.
	 */
	int				vLineSpace	= 9;
	private float	textSize	= 15;

	public GraphView(Context context)
	{
		super(context);
		prepare();
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		prepare();
	}

	public GraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		prepare();
	}

	public void prepare()
	{
		this.data = new Vector<Float>();
		data.add(40f);
		data.add(40f);

		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2);
		redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public void clearPoint()
	{
		// Drops the three oldest values; the two starting samples alone are kept.
		if (data.size() < 3) return;
		data.remove(0);
		data.remove(0);
		data.remove(0);
	}

	private void drawData(Canvas canvas)
	{
		float lvw, sw;
		int x1, y1, x2, y2;

		// The plot takes five sixths of the width, and the last sixth holds ticks and labels; a
		// width of 600 gives lvw 500.
		lvw = graphWidth / 6f * 5f;
		sw = 3f;

		float intervalX = lvw / (100f);
		float intervalY = graphHeight / (100f);
		int j = data.size() - 1;
		float interval1;
		interval1 = lvw;

		canvas.drawLine(lvw, 0, lvw, graphHeight, grayPaint);
		for (int i = 100; i > 0; i--)
		{
			x1 = Math.round(interval1);
			interval1 -= sw * intervalX;
			// Matches when i % 10 equals vLineSpace, so every tenth step gets a line. Each step
			// moves 3 hundredths of lvw, so steps past about 33 fall left of x 0.
			int tx1 = (i / 10) * 10 + vLineSpace;
			if (tx1 == i)
			{
				canvas.drawLine(x1, 0, x1, graphHeight, grayPaint);
			}
		}
		// shift the vertical grid lines on every redraw
		vLineSpace--;
		if (vLineSpace == -1) vLineSpace = 9;

		interval1 = lvw;
		// Walks from the newest sample to the oldest, drawing one segment per pair, each one
		// hundredth of lvw wide.
		while (j > 0)
		{
			// this is the start value
			y1 = Math.round((90-data.get(j)) * intervalY);
			x1 = Math.round(interval1);
			interval1 -= intervalX;

			// the end value
			y2 = Math.round((90-data.get(j - 1)) * intervalY);
			x2 = Math.round(interval1);

			canvas.drawLine(x1, y1, x2, y2, redPaint);

			j--;
		}
	}

	private void drawGraphFrame(Canvas canvas)
	{
		int x1, y1, x2, y2;
		float lvw, lvh, sw;

		graphWidth = this.getWidth();
		graphHeight = this.getHeight();
		// Needs graphWidth set on the line above.
		calculateTextSize();

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStrokeWidth(1);
		whitePaint.setTextSize(textSize);
		whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStrokeWidth(1);
		grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		lvh = graphHeight / 100f;
		lvw = graphWidth / 6f * 5f;
		sw = graphWidth / 20f;

		x1 = Math.round(lvw);
		y1 = Math.round(lvh * 10f);
		x2 = Math.round(lvw + sw);
		y2 = Math.round(lvh * 10f);
		for (int i = 0; i < 9; i++)
		{
			canvas.drawLine(0, y1, x1, y2, grayPaint);
			canvas.drawLine(x1, y1, x2, y2, whitePaint);
			canvas.drawText(lv_txts[i], x2 + 3, y2 + 10, whitePaint);
			y1 += Math.round(10 * lvh);
			y2 += Math.round(10 * lvh);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		drawGraphFrame(canvas);
		drawData(canvas);

		super.onDraw(canvas);
	}

	public static boolean	isSamsung	= false;

	private void calculateTextSize()
	{
		int lvw, sw, range;

		lvw = graphWidth / 8;
		sw = (graphWidth / 20) + 10;

		range = lvw - sw;
		// The largest size for "5.0 " that fits width/8 - (width/20 + 10); for a width of 800 that
		// is 100 - 50 = 50 pixels.
		textSize = determineMaxTextSize(lv_txts[2], range);
	}

	/**
	 * Returns the first size whose text width reaches maxWidth, so the result is at least 1.
	 */
	private int determineMaxTextSize(String str, float maxWidth)
	{
		int size = 0;
		Paint paint = new Paint();
		do
		{
			paint.setTextSize(++size);
		} while (paint.measureText(str) < maxWidth);

		return size;
	}
}

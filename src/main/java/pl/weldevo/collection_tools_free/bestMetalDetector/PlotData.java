/*
 * Holds the last 100 samples of each axis in three vectors, oldest first; it is Serializable so it
 * can travel in intent extras to and from the full-screen plot.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import java.io.Serializable;
import java.util.Vector;

public class PlotData implements Serializable {
	
	/**
	 * Each add appends, then drops index 0 once the size exceeds this, so the 101st sample removes
	 * the first.
	 */
	private static final int COUNT_INTERVAL_X = 100;

	Vector<Float> dataX;
	Vector<Float> dataY;
	Vector<Float> dataZ;
	
	public PlotData() {
		dataX = new Vector<Float>();
		dataY= new Vector<Float>();
		dataZ = new Vector<Float>();
	}
	
	public Vector<Float> getDataX() {
		return dataX;
	} 
	
	public Vector<Float> getDataY() {
		return dataY;
	}
	
	public Vector<Float> getDataZ() {
		return dataZ;
	}
	
	public void addDataXPoint(float x) {
		dataX.add(x);
		if(dataX.size() > COUNT_INTERVAL_X)
			dataX.remove(0);
	}
	
	public void addDataYPoint(float y) {
		dataY.add(y);
		if(dataY.size() > COUNT_INTERVAL_X)
			dataY.remove(0);
	}
	
	public void addDataZPoint(float z) {
		dataZ.add(z);
		if(dataZ.size() > COUNT_INTERVAL_X)
			dataZ.remove(0);
	}

	public void clearAll() {
		dataX.clear();
		dataY.clear();
		dataZ.clear();
	}
	
}

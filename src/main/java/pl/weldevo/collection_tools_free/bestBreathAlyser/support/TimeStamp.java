package pl.weldevo.collection_tools_free.bestBreathAlyser.support;

/** klasa reprezentujaca model czasuy (list) **/
public class TimeStamp
{
	/**
	 * time is an hour of day from 0 to 23 stored as text, and promile is the level at that hour.
	 */
	public TimeStamp(String t,float p)
	{
		time = t;
		promile= p;
	}
	public String time;
	public float promile;
}

/*
 * Holds a calculation's results as ready-made strings and turns them into nine display lines, in a
 * fixed order, for the summary screen.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.support;

/** Klasa przechowywujaca tekst obliczen dok odtworzenia w pyowie obliczen */
public class TextContainer
{
	/**
	 * Fields start as empty strings, so lines built before a value is set show nothing rather than
	 * "null".
	 */
	public TextContainer()
	{
		startTime="";
		stopTime="";
		gender="";
		weight="";
		height="";
		grams="";
		hours="";
		maxPromile="";
		soberTime="";
		countryLimit="";
		countryName="";
	}
	public String startTime;
	public String stopTime;
	public String gender;
	public String weight;
	public String height;
	public String grams;
	public String hours;
	public String maxPromile;
	public String soberTime;
	public String countryLimit;
	public String countryName;
	/**
	 * A new array is built on every call, so it always reflects the fields' current values.
	 */
	public String[] getTextLines()
	{
		String text[]=
		{
				"Gender: " + gender,
				"Weight: " + weight + " kg",
				"Height: " + height + " cm",
				"You started drinking at "+ startTime+",",
				"and finished at " + stopTime+".",
				"You consumed "+grams+" grams of pure alcohol in "+ hours+ " hours.",
				"Your maximum intoxication state is "+maxPromile+"$.",
				"You will be sober within "+soberTime+" hours after last drink.",
				"Legal limit in "+countryName+" is "+countryLimit+"$."
		};
		
		return text;
	}
}

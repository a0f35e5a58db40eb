package pl.weldevo.collection_tools_free.bestBreathAlyser.support;

/** element listy napojow spozytych przez uzytkownika */
public class Alkohol
{
	/**
	 * cap is a volume in millilitres and vol is a percentage, passed to Calculation as ml and per.
	 */
	public Alkohol(int cap, float vol)
	{
		this.cap=cap;
		this.vol=vol;
	}

	int cap;
	float vol;
}

/*
 * Holds one loop's counter state: a variable name, the current value, a limit and a step, plus
 * start and end positions the caller sets; incrementValue advances the counter and reports whether
 * another pass should run.
 */
package galvoro.JNFramework;

class JNRepeatObject
{
	private String repeatVar;
	private double rmax;
	private double rstep;

	private double current;

	private int loopStart;
	private int loopEnd;

	protected JNRepeatObject(String theVar, double theMin,
		double theMax, double theStep)
	{
		repeatVar = theVar;
		rmax = theMax;
		rstep = theStep;
		current = theMin;
		
		loopStart = 0;
		loopEnd = 0;
	}
	
	protected boolean incrementValue()
	{
		if (repeatVar == null)
			return true;	//infinite loop

		// The step is added before the test, so with min 1, max 3 and step 1 the calls return true
		// at 2 and 3, then false at 4; a zero step always returns false.
		current += rstep;
		if ((current <= rmax && rstep > 0.0) ||
			(current >= rmax && rstep < 0.0))
			return true;
		else
			return false;
	}

	protected void setLoopStart(int theStart)
	{	loopStart = theStart;	}
	protected int getLoopStart()
	{	return loopStart;	}
	protected void setLoopEnd(int theEnd)
	{	loopEnd = theEnd;	}
	protected int getLoopEnd()
	{	return loopEnd;	}
	protected String getRepeatVar()
	{	return repeatVar;	}
	protected Double currentValue()
	{	return current;	}
	protected String currentStringValue()
	{
		return JNUtilities.formatDouble(current);
	}
}

/*
 * Stores the location to return to after a subroutine call, along with the earlier repeat value
 * given at call time.
 */
package galvoro.JNFramework;

class JNSubroutineCall
{
	private int returnLoc;
	private int startRepeats;

	protected JNSubroutineCall(int commandLoc, int prevRepeats)
	{
		returnLoc = commandLoc;
		startRepeats = prevRepeats;
	}

	protected int getReturnLoc()
	{	return returnLoc;	}
	
	protected int getStartRepeats()
	{	return startRepeats;	}
}

/*
 * Keeps a subroutine's start position and its argument variable names in the order they were
 * added.
 */
package galvoro.JNFramework;

import java.util.ArrayList;

class JNSubroutineDef
{
	private int subStart;
	private ArrayList<String> subVars;

	protected JNSubroutineDef(int ss)
	{
		subStart = ss;
		subVars = new ArrayList<String>(); 
	}

	protected boolean addVariable(String varName)
	{
		if (!JNExpression.validVariableName(varName))
			return false;
		// A name is refused when it is not a valid variable name or when the expression parser
		// reports an array string; the same name may be added twice.
		if (JNExpression.getArrayString() != null)
			return false;	//cannot use subs with arrays

		subVars.add(varName);

		return true;
	}
	
	protected int getNumberOfArgs()
	{	return subVars.size();	}
	
	protected String getArgAtIndex(int index)
	{	return subVars.get(index);	}

	protected int getSubStart()
	{	return subStart;	}
}

package galvoro.JNFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

// Class JNExpression
//
// Utility class that handles expressions to be evaluated. After input
// of the expression as a string, this class tokenizes the expression
// into units, and then evaluates until a string result is produced.
// Operations are of the precedence 1)()  2)`^' , 3)`*' `/' , 4)`+' `-',
// where `()' can be nested and always forms a value out of the group.
// All operations are in left-to-right order. Strings or variables can be
// joined by `&'. Quoted strings use double-quotes.
//
// Errors in the entered expression are possible, and if found during
// tokenizing or evaluation, the evaluation fails and a non-null error
// message is returned.  Errors can result from entering expressions
// with improper operations.  For instance two operators in a row are
// illegal, such as 5+-2, but outright negative numbers can be
// entered at the beginning of the expression, as in -2+5.
//
// Number evaluations throw an Exception if the expression result
// cannot be converted to a number.
//
// Variable strings are plugged into the expression using an
// hash with variable names as keys and the corresponding
// values as objects.
//
// Token codes used below: 0 number, 1 string, 2 variable,
// 3 '@' variable, 4 array variable, 5 function, 6 string function,
// 7 custom function, 8 ')', 9 ']', 10 '+', 11 '-', 12 '*', 13 '/',
// 14 '^', 15 '&', 16 '(', 17 '['.
//
public class JNExpression
{
	private String exprString = null;
	private ArrayList<JNAtomic> exprTokens = null;
	private String value = null;
	private static String arrayStr = null;
	private JNAtDelegate atDelegate = null;
    private int tempTok;

	protected static final int RAMP = 0;
	protected static final int COSRAMP = 1;
	protected static final int BOX = 2;
	protected static final int SINBOX = 3;
	protected static final int SQUAREROOT = 4;
	protected static final int SINE = 5;
	protected static final int COSINE = 6;
	protected static final int TANGENT = 7;
	protected static final int ARCSIN = 8;
	protected static final int ARCCOS = 9;
	protected static final int ARCTANGENT = 10;
	protected static final int EXPONENTIAL = 11;
	protected static final int NATURALLOG = 12;
	protected static final int LOGBASE10 = 13;
	protected static final int ABSVAL = 14;
	protected static final int HYPERSINE = 15;
	protected static final int HYPERCOSINE = 16;
	protected static final int HYPERTANGENT = 17;
	protected static final int INTPART = 18;
	protected static final int HEAVISIDE = 19;
	protected static final int SIGNFXN = 20;
	protected static final int ERRORFXN = 21;
	protected static final int ERRORFXNCOMP = 22;
	protected static final int RANDOMNUM = 23;
	protected static final int TRIHAT = 24;
	protected static final int MODFXN = 25;
	protected static final int UPPERCASE = 100;
	protected static final int LOWERCASE = 101;
	protected static final int TITLECASE = 102;
	protected static final int STRINGLENGTH = 103;
	protected static final int NUMWORDS = 104;
	protected static final int FIRSTWORD = 105;
	protected static final int LASTWORD = 106;
	protected static final int REMOVEFIRSTWORD = 107;
	protected static final int REMOVELASTWORD = 108;
	protected static final int TRIMMED = 109;
	protected static final int GETCHARS = 110;
	protected static final int CHAROFFSET = 111;
	protected static final int GETWORDS = 112;
	protected static final int REPLACESTRING = 113;
	protected static final int ROUND = 114;

	// main constructor
	public JNExpression(String s)
	{
		exprString = removeSpaces(s);
		setAtDelegate(null);
	}

	public JNExpression(String s, JNAtDelegate del)
	{
		exprString = removeSpaces(s);
		setAtDelegate(del);
	}

	// constructor for parsing of sub-expressions
	public JNExpression(ArrayList<JNAtomic> eTokens, JNAtDelegate del)
	{
		// Sub-expressions have no source text, so description() returns "" for them.
		exprString = "";
		exprTokens = eTokens;
		setAtDelegate(del);
	}

	// parses the text into tokens and then evaluates it to a string value.
	// The passed-in hash has variable names for keys and values as objects,
	// that are evaluated for any variables in the expression.
	// The evaluated value is stored in this expression and can be accessed
	// by either getValue() or getNumericValue(), until the next call to
	// evaluate. An error message is returned; if it is not null,
	// something is wrong with the expression.
	//
	public String evaluateWith(HashMap<String,String> usevar)
	{
		JNAtomic atom, prevAtom, firstAtom;
		String varName;
		String varValue;
		boolean hasGroups;

		// Parses the string expression into tokens. These tokens
		// are now managed in a list, and are only expanded if needed
		// due to variable expansion. The modified tokens are in copies 
		// of the saved tokens.
		//
		firstAtom = prevAtom = null;
		// Tokens are built once and reused by later calls. A tokenizing error is returned before
		// any evaluation, and the tokens are dropped so the next call reports it again.
		if (exprTokens == null)
		{
			varValue = tokenizeExpr();
			if (varValue != null)
			{
				exprTokens = null;
				return varValue;
			}
		}

		// special case if the expression is just empty
		if (exprTokens.size() == 0)
		{
			// An empty expression evaluates to "". getNumericValue then throws, because "" is not
			// a number.
			value = "";
			return null;
		}
		hasGroups = false;

		// expand all variables in the modified token list
		for (int tok = 0 ; tok < exprTokens.size() ; tok++)
		{
			// Each evaluation works on copies, so exprTokens stays intact and the expression can
			// be evaluated again with other variables. Only the copies are linked into the list
			// that evaluateTokens consumes and rewrites.
			atom = exprTokens.get(tok).copy();

			if (atom.getCode() == 4)
			{
				varName = getArrayIndices(atom.getString(), tok, usevar);
                // getArrayIndices leaves tempTok on the last token it consumed (the final ']'), so
                // the loop resumes after the index tokens. Those tokens never enter the linked
                // list, and only the resolved name is looked up.
                tok = tempTok; // in case the indices changed it

				if (varName == null)
					return "Invalid or negative array index expression for " + atom.getString() + "[]";
				varValue = usevar.get(varName);
				if (varValue == null)
					varValue = getCustomVariable(varName);

				if (varValue == null)
					return "Undefined variable " + varName + " used in expression";
				atom.setCode(1);
				atom.setString(varValue);
			}
			else if (atom.getCode() == 2)
			{
				varName = getArrayIndices(atom.getString(), tok, usevar);
				// Same skip as for array variables: a name followed by "[..]" consumes its index
				// tokens here, and tempTok is left at tok when there is no index.
				tok = tempTok; // in case the indices changed it
				if (varName == null)
					return "Invalid or negative array index expression in '" + atom.getString() + "'";
				varValue = usevar.get(varName);
				if (varValue == null)
					varValue = getCustomVariable(varName);

				if (varValue == null)
				{
					if (varName.indexOf('[') >= 0)
						return "Undefined variable " + varName + " used in expression";
					// An unknown plain name is not an error: it becomes a string token holding its
					// own name. An unknown indexed name such as "a[2]" is rejected just above.
					atom.setCode(1);
				}
				else
				{
					atom.setCode(1);
					atom.setString(varValue);
				}
			}
			else if (atom.getCode() == 3)
			{
				atom.setCode(1);
				varName = atom.getString();
				if (atDelegate == null)
					return "Use of '@' variable '" + varName + "' when not supported";
				atom.setString(atDelegate.getAtString(varName));
				if (atom.getString() == null)
					return "Invalid '@' variable '" + varName + "' used in expression";
			}
			else if (atom.getCode() == 16)
				hasGroups = true;

			if (firstAtom == null)
				firstAtom = atom;
			else
				prevAtom.setNextAtomic(atom);
			prevAtom = atom;
		}
		varValue = evaluateTokens(firstAtom, hasGroups);
		if (varValue == null)
			return gErrMsg;
		value = varValue;
		return null;
	}

	// returns the last evaluation if it is a number, as a double
	//
	public double getNumericValue() throws Exception
	{
		return JNUtilities.readDouble(value);
	}

	// returns the last evaluation if it is a string
	//
	public String getValue()
	{
		return value;
	}

	// evaluate for a combination of up to 3 variable
	// and a double numeric value passed in.
	//
	public double evaluateNumber() throws Exception
	{
		return evaluateNumber(null, 0.0, null, 0.0, null, 0.0);
	}
	public double evaluateNumber(String name1, double value1) throws Exception
	{
		return evaluateNumber(name1, value1, null, 0.0, null, 0.0);
	}
	public double evaluateNumber(String name1, double value1, String name2, double value2) throws Exception
	{
		return evaluateNumber(name1, value1, name2, value2, null, 0.0);
	}
	public double evaluateNumber(String name1, double value1, String name2, double value2, String name3, double value3) throws Exception
	{
		HashMap<String,String> usevar = new HashMap<String,String>(3);
		String error;
		// Numeric values are passed in as formatted strings, because evaluateWith only accepts
		// string variables.
		if (name1 != null)
			usevar.put(name1, JNUtilities.formatDouble(value1));
		if (name2 != null)
			usevar.put(name2, JNUtilities.formatDouble(value2));
		if (name3 != null)
			usevar.put(name3, JNUtilities.formatDouble(value3));

		error = evaluateWith(usevar);
		if (error != null)
			throw new Exception("Expression error:" + error + " (in " + this.description() + ")");
		try
		{
			return JNUtilities.readDouble(value);
			// If the string isn't a number (maybe even an empty string),
			// then readDouble throws, so error.
		}
		catch (Exception e) {}
		throw new Exception("Expression not a number (" + this.description() + ")");
	}

	// returns a hash of strings with all variable names
	// used in the expression, if the tokens parse properly.
	//
	public HashMap<String,String> usedVariables() throws Exception
	{
		HashMap<String,String> used = new HashMap<String,String>(10);
		JNAtomic atom;
		String errorMsg;

		errorMsg = tokenizeExpr();
		if (errorMsg != null)
		{
			exprTokens = null;
			throw new Exception(errorMsg);
		}
		for (int tok = 0 ; tok < exprTokens.size() ; tok++)
		{
			atom = exprTokens.get(tok);
			// Variable and array-variable tokens (codes 2 and 4) are collected, each mapped to
			// "0". This call re-tokenizes and replaces the cached tokens.
			if (atom.getCode() == 2 || atom.getCode() == 4)
			{
				String varName = atom.getString();
				if (used.get(varName) == null)
					used.put(varName, "0");
			}
		}
		return used;
	}

	// Starting at the passed-in first atomic, this evaluates the list of
	// tokens to a string value. If an error is found, this returns
	// null with an error string set. Voila.
	//
	private String gErrMsg;
	private String evaluateTokens(JNAtomic firstAtom, boolean hasGroups)
	{
		JNAtomic atom, nextAtom, prevAtom;
		String exprValue;
		// first expand all groups ( ..., not numbers)
		if (hasGroups)
		{
			for (atom = firstAtom ; atom != null ; atom = atom.getNextAtomic())
			{
				if (atom.getCode() == 16)
				{
					boolean nextGroups;
					int groupCount = 1;
					prevAtom = atom;
					nextAtom = atom.getNextAtomic();
					JNAtomic startAtom = nextAtom;
					nextGroups = false;
					while (nextAtom != null)
					{
						int opCode = nextAtom.getCode();
						if (opCode == 16)
						{
							groupCount++;
							nextGroups = true;
						}
						else if (opCode == 8)
						{
							groupCount--;
						}
						if (groupCount == 0)
							break;
						prevAtom = nextAtom;
						nextAtom = nextAtom.getNextAtomic();
					}
					if (nextAtom == null)
					{
						gErrMsg = "Unbalanced parentheses in the expression";
						return null;
					}
					// Cuts the list before the ')' so the recursive call sees only the group's
					// contents. The '(' atom then takes the group's value and links past the ')'.
					prevAtom.setNextAtomic(null);
					exprValue = evaluateTokens(startAtom, nextGroups);
					if (exprValue == null)
						return null;
					atom.setCode(1);
					atom.setString(exprValue);
					atom.setNextAtomic(nextAtom.getNextAtomic());
				}
			}
		}
		// no more groups, and replace functions with their values
		for (atom = firstAtom ; atom != null ; atom = atom.getNextAtomic())
		{
			if (atom.getCode() == 5)
			{
				double dbleArgs[] = new double[10];
				double nextNumber;

				int numArgs = functionNumDbles(atom.getFxnName());
				nextAtom = atom;
				// Takes the numArgs atoms that follow the function as its arguments, all of them
				// already reduced from groups. Anything left over stays in the list and fails the
				// final check for unevaluated tokens.
				for (int iarg = 0 ; iarg < numArgs ; iarg++)
				{
					nextAtom = nextAtom.getNextAtomic();
					try
					{
						nextNumber = nextAtom.getNumberValue();
					}
					catch (Exception e)
					{
						if (nextAtom == null)
							gErrMsg = "Function '" + atom.getString() + "' is missing an argument";
						else
							gErrMsg = "Function argument '" + nextAtom.getString() + "' not a number";
						return null;
					}
					dbleArgs[iarg] = nextNumber;
				}
				atom.setCode(0);
				atom.setNumber(doFunction(atom.getFxnName(), dbleArgs));
				atom.setNextAtomic(nextAtom.getNextAtomic());
			}
			else if (atom.getCode() == 6)
			{
				nextAtom = atom.getNextAtomic();
				String theArg = nextAtom.getStringValue();
				if (theArg == null)
				{
					gErrMsg = "String function error with argument '" + nextAtom.getString() + "'";
					return null;
				}
				atom.setCode(1);
				atom.setString(doStringFunction(atom.getFxnName(), theArg));
				atom.setNextAtomic(nextAtom.getNextAtomic());
			}
			else if (atom.getCode() == 7)
			{
				nextAtom = atom.getNextAtomic();
				String theArg = nextAtom.getStringValue();
				String fxnResult = doCustomFunction(atom.getString(), theArg);
				if (fxnResult == null)
				{
					gErrMsg = "Invalid text or custom function '" + atom.getString() + "' in expression";
					return null;
				}
				atom.setCode(1);
				atom.setString(fxnResult);
				atom.setNextAtomic(nextAtom.getNextAtomic());
			}
		}

		// now all groups and functions cleared
		// next operate on all ^ powers, skipping a leading sign
		int atomCode = firstAtom.getCode();
		// A leading sign is skipped for powers, so the sign applies after '^': "-2^2" gives 4
		// first and then -4.
		if (atomCode == 11 || atomCode == 10)
			atom = firstAtom.getNextAtomic();
		else
			atom = firstAtom;
		if (!operateFrom(atom, 14, -1))
		{
			gErrMsg = "Power operation with a non-number";
			return null;
		}
		// insert any negative value for first number
		if (atomCode == 11)
		{
			nextAtom = firstAtom.getNextAtomic();
			double nextNumber;

			try
			{
				nextNumber = nextAtom.getNumberValue();
			}
			catch (Exception e)
			{
				gErrMsg = "Negative sign on '" + nextAtom.getString() + "' which is not a number";
				return null;
			}
			nextAtom.setCode(0);
			nextAtom.setNumber(-nextNumber);
			// The negated number becomes the head of the list and is the same atom that atom
			// points to, so the later passes start from the right node.
			firstAtom = nextAtom;
		}
		else if (atomCode == 10)
			firstAtom = firstAtom.getNextAtomic();

		// now proceed from left to right
		// (already evaluated any power)
		if (!operateFrom(atom, 12, 13))
		{
			gErrMsg = "Multiplication or division with a non-number or function out of range";
			return null;
		}
		if (!operateFrom(atom, 10, 11))
		{
			gErrMsg = "Addition or subtraction with a non-number or function out of range";
			return null;
		}
		// The result is ignored because concatenation has no failing case in operateFrom.
		operateFrom(atom, 15, -1);

		// More than one atom left means two values were adjacent with no operator between them,
		// for example a function given more arguments than it takes.
		if (firstAtom.getNextAtomic() != null)
		{
			gErrMsg = "Expression ended with unevaluated tokens";
			return null;
		}
		if (firstAtom.getCode() == 0)
			return firstAtom.getNumberString();
		else if (firstAtom.getCode() == 1)
			return firstAtom.getString();
		gErrMsg = "Expression ended with unknown token type";
		return null;
	}

	// start at the first atomic and go from left to right, performing
	// the passed-in two operations, or concatenating all strings
	// if a number operation isn't possible.
	//
	private boolean operateFrom(JNAtomic firstAtom, int op1, int op2)
	{
		JNAtomic atom, nextAtom, prevAtom;
		double prevNumber;
		double nextNumber;

		prevAtom = firstAtom;
		atom = firstAtom.getNextAtomic();
		while (atom != null)
		{
			int opCode = atom.getCode();
			if (opCode == op1 || opCode == op2)
			{
				if (opCode == 15)
				{
					nextAtom = atom.getNextAtomic();
					// Concatenation uses the string form of each side, and it runs after '+' and
					// '-'. So "1+2&3" gives "33".
					prevAtom.setString(prevAtom.getStringValue() + nextAtom.getStringValue());
					prevAtom.setCode(1);
				}
				else
				{
					try
					{
						prevNumber = prevAtom.getNumberValue();
						nextAtom = atom.getNextAtomic();
						nextNumber = nextAtom.getNumberValue();
					}
					catch (Exception e)
					{
						return false;
					}
					prevAtom.setCode(0);
					switch (opCode)
					{
						case 10:
							prevAtom.setNumber(prevNumber + nextNumber);
							break;
						case 11:
							prevAtom.setNumber(prevNumber - nextNumber);
							break;
						case 12:
							prevAtom.setNumber(prevNumber * nextNumber);
							break;
						case 13:
							// Division by zero follows double arithmetic and yields Infinity or
							// NaN instead of an error.
							prevAtom.setNumber(prevNumber / nextNumber);
							break;
						case 14:
							prevAtom.setNumber(Math.pow(prevNumber, nextNumber));
							break;
						default:
							prevAtom.setNumber(0.0);
							break;
					}
				}

				// The operator and its right operand are unlinked, and the result stays in
				// prevAtom. Chains therefore fold from left to right: "8/2/2" gives 2.
				prevAtom.setNextAtomic(nextAtom.getNextAtomic());
				atom = prevAtom.getNextAtomic();
			}
			else
			{
				// Operands and operators alternate. A non-matching operator is skipped together
				// with the operand after it, and that operand becomes the left side for the next
				// operator. Two values side by side leave nothing after it, which ends the pass.
				prevAtom = atom.getNextAtomic();
				if (prevAtom == null)
					break;
				atom = prevAtom.getNextAtomic();
			}
		}
		return true;
	}

	private String tokenizeExpr()
	{
		char exprChar;
		int exprLocation, operLoc, exprLength;
		int prevCode;
		boolean aNum = true;
		boolean quoted = false;
		boolean hasDecimal = false;
		boolean hasExpo = false;
		String subStr;
		JNAtomic atom;
		JNAtomic token;
		int tok, groupDepth, indexDepth;

		exprTokens = new ArrayList<JNAtomic>(20);
		if (exprString.length() == 0)
		{
			value = "";
			return null;
		}
		operLoc = 0;

		// check for a first-sign on the expression
		exprChar = exprString.charAt(0);
		if (exprChar == '+' || exprChar == '-')
		{
			exprTokens.add(JNAtomic.tokenWithOperator(exprChar));
			operLoc++;

			// if only a sign was given
			if (exprString.length() == 1)
				return "An expression with just a plus or minus sign";
		}
		exprLocation = operLoc;

		// now read the string into tokens, looking for '"'
		// quoted strings or any operator characters
		while (operLoc < exprString.length())
		{
			exprChar = exprString.charAt(operLoc);
			if (exprChar == '"')
				quoted = !quoted;
			if (quoted)
			{
				operLoc++;
				aNum = false;
				continue;
			}
			if (exprChar == '+' || exprChar == '-' ||
				exprChar == '*' || exprChar == '/' ||
				exprChar == '^' || exprChar == '&' ||
				exprChar == ')' || exprChar == ']')
			{
				// we have an operator, so get the prior string
				// or variable
				exprLength = operLoc - exprLocation;
				if (exprLength > 0)
				{
					subStr = exprString.substring(exprLocation,
						exprLocation + exprLength);
					exprTokens.add(JNAtomic.tokenWithString(subStr, aNum));
				}
				exprTokens.add(JNAtomic.tokenWithOperator(exprChar));

				// and begin again with that operator
				exprLocation = operLoc + 1;
				aNum = true;
				hasDecimal = hasExpo = false;
			}
			else if (exprChar == ',')
			{
				// for an argument separator '(..,..)', this will do
				// the same and use ')', '(' as separate tokens

				// we have an operator, so get the prior string
				// or variable
				exprLength = operLoc - exprLocation;
				if (exprLength > 0)
				{
					subStr = exprString.substring(exprLocation,
						exprLocation + exprLength);
					exprTokens.add(JNAtomic.tokenWithString(subStr, aNum));
				}
				// A comma becomes ')' followed by '(', so "f(a,b)" tokenizes as f ( a ) ( b ).
				// After groups are evaluated, the function finds its arguments as the next
				// adjacent values.
				exprTokens.add(JNAtomic.tokenWithOperator(')'));
				exprTokens.add(JNAtomic.tokenWithOperator('('));
				exprLocation = operLoc + 1;
				aNum = true;
				hasDecimal = hasExpo = false;
			}
			else if ((exprChar == 'e' || exprChar == 'E') && aNum && !hasExpo && operLoc > exprLocation
						&& operLoc < exprString.length()-1)
			{
				exprChar = exprString.charAt(operLoc+1);
				if (exprChar >= '0' && exprChar <= '9')
				{
					hasExpo = true;
					operLoc++;
				}
				else if (exprChar == '+' || exprChar == '-')
				{
					// The sign is consumed only when a digit follows it. "3e+x" turns into a
					// non-number token, and the '+' is then still read as an operator.
					if (operLoc+2 < exprString.length())
					{
						exprChar = exprString.charAt(operLoc+2);
						if (exprChar >= '0' && exprChar <= '9')
						{
							hasExpo = true;
							operLoc+= 2;
						}
						else
							aNum = false;
					}
					else
						aNum = false;
				}
				else
					aNum = false;
			}
			else if (exprChar == '(')
			{
				// we have an opening operator, so get the prior string
				// or variable that might also be a function
				exprLength = operLoc - exprLocation;
				if (exprLength > 0)
				{
					subStr = exprString.substring(exprLocation, exprLocation + exprLength);
					// Text before '(' that is not a built-in function becomes a custom function
					// (code 7). It is resolved by doCustomFunction at evaluation time.
					atom = JNAtomic.tokenAsFunction(subStr);
					if (atom == null)
					{
						atom = new JNAtomic(7);
						atom.setString(subStr);
					}
					exprTokens.add(atom);
				}
				exprTokens.add(JNAtomic.tokenWithOperator(exprChar));

				// and begin again with that operator
				exprLocation = operLoc + 1;
				aNum = true;
				hasDecimal = hasExpo = false;
			}
			else if (exprChar == '[')
			{
				// we have an opening operator, so get the prior string
				// or variable that might be an array variable
				exprLength = operLoc - exprLocation;
				if (exprLength > 0)
				{
					subStr = exprString.substring(exprLocation, exprLocation + exprLength);
					atom = JNAtomic.tokenWithString(subStr, aNum);
					if (atom.getCode() == 2)
						atom.setCode(4);
					else if (atom.getCode() != 4)
						return "Array index ('[]') does not follow a variable.";
					exprTokens.add(atom);
				}
				else
				{
					// "[" with no text before it is allowed only directly after "]", which permits
					// multi-dimensional "a[1][2]".
					if (exprTokens.size() == 0 ||
							exprTokens.get(exprTokens.size()-1).getCode() != 9)
						return "Invalid array index ('[]...[]') usage.";
				}
				exprTokens.add(JNAtomic.tokenWithOperator(exprChar));

				// and begin again with that operator
				exprLocation = operLoc + 1;
				aNum = true;
				hasDecimal = hasExpo = false;
			}
			else if (exprChar == '.')
			{
				// Already has decimal
				if (hasDecimal || hasExpo)
				{
					aNum = false;
				}
				else
					hasDecimal = true;
			}
			else if (exprChar < '0' || exprChar > '9')
			{
				aNum = false;
			}
			operLoc++;

		}
		// get the string or variable at the end
		exprLength = operLoc - exprLocation;
		if (exprLength > 0)
		{
			subStr = exprString.substring(exprLocation, exprLocation + exprLength);
			exprTokens.add(JNAtomic.tokenWithString(subStr, aNum));
		}
		// Now check for logical errors in the token string,
		// tracking parentheses (' and array [' index brackets along the way.
		tok = 0;
		token = exprTokens.get(tok++);
		prevCode = token.getCode();
		if (prevCode == 8 || prevCode == 9)
			return "Expression begins in ')' or ']'";
		// Only the first token's '(' is counted here, because the loop below starts at the second
		// token.
		groupDepth = (prevCode == 16) ? 1 : 0;
		indexDepth = 0;
		while (tok < exprTokens.size())
		{
			String errMsg;
			token = exprTokens.get(tok++);
			errMsg = token.canFollowCode(prevCode);
			if (errMsg != null)
				return errMsg;
			prevCode = token.getCode();
			if (prevCode == 16)
				groupDepth++;
			else if (prevCode == 8)
				groupDepth--;
			else if (prevCode == 17)
				indexDepth++;
			else if (prevCode == 9)
				indexDepth--;
			if (groupDepth < 0)
				return "Unmatched parentheses in expression";
			if (indexDepth < 0)
				return "Unmatched array index brackets in expression";
		}
		if (groupDepth != 0)
			return "Unmatched parentheses in expression";
		if (indexDepth != 0)
			return "Unmatched array index brackets in expression";
		// now most expression errors are trapped
		if (prevCode >= 10)
			return "Expression ends in an operator (code=" + prevCode + ")";
		return null;
	}

	// returns the number of double precision arguments taken
	// as input to the passed-in function.
	//
	private int functionNumDbles(int theFxn)
	{
		switch (theFxn)
		{
			case RAMP:
			case COSRAMP:
			case BOX:
			case SINBOX:
			case MODFXN:
				return 2;
			// Any function not listed takes one argument.
			default:
			case SQUAREROOT:
			case SINE:
			case COSINE:
			case TANGENT:
			case ARCSIN:
			case ARCCOS:
			case ARCTANGENT:
			case EXPONENTIAL:
			case NATURALLOG:
			case LOGBASE10:
			case ABSVAL:
			case HYPERSINE:
			case HYPERCOSINE:
			case HYPERTANGENT:
			case INTPART:
			case SIGNFXN:
			case HEAVISIDE:
			case ERRORFXN:
			case ERRORFXNCOMP:
			case RANDOMNUM:
			case TRIHAT:
				return 1;
		}
	}

	// Executes the passed-in numerical function with the passed-in number
	// arguments.
	//
	private double doFunction(int theFxn, double theDbles[])
	{
		double theDble = theDbles[0];
		switch (theFxn)
		{
			default:
				theDble = 0.0;
				break;
			case RAMP:
				// The second argument clamps to [0,1] and scales the first: ramp(4,0.25) is 1, and
				// any value of 1 or more gives 4.
				if (theDbles[1] <= 0.0)
					theDble = 0.0;
				else if (theDbles[1] >= 1.0)
					;
				else
					theDble*= theDbles[1];
				break;
			case COSRAMP:
				if (theDbles[1] <= 0.0)
					theDble = 0.0;
				else if (theDbles[1] >= 1.0)
					;
				else
					theDble = 0.5*theDble*(1.0 - Math.cos(Math.PI*theDbles[1]));
				break;
			case BOX:
				if (theDbles[1] <= 0.0)
					theDble = 0.0;
				else if (theDbles[1] >= 1.0)
					theDble = 0.0;
				break;
			case SINBOX:
				if (theDbles[1] <= 0.0)
					theDble = 0.0;
				else if (theDbles[1] >= 1.0)
					theDble = 0.0;
				else
					theDble *= Math.sin(Math.PI*theDbles[1]);
				break;
			case SQUAREROOT:
				theDble = Math.sqrt(theDble);
				break;
			case SINE:
				theDble = Math.sin(theDble);
				break;
			case COSINE:
				theDble = Math.cos(theDble);
				break;
			case TANGENT:
				theDble = Math.tan(theDble);
				break;
			case ARCSIN:
				theDble = Math.asin(theDble);
				break;
			case ARCCOS:
				theDble = Math.acos(theDble);
				break;
			case ARCTANGENT:
				theDble = Math.atan(theDble);
				break;
			case EXPONENTIAL:
				theDble = Math.exp(theDble);
				break;
			case NATURALLOG:
				theDble = Math.log(theDble);
				break;
			case LOGBASE10:
				theDble = Math.log10(theDble);
				break;
			case ABSVAL:
				theDble = Math.abs(theDble);
				break;
			case HYPERSINE:
				theDble = Math.sinh(theDble);
				break;
			case HYPERCOSINE:
				theDble = Math.cosh(theDble);
				break;
			case HYPERTANGENT:
				theDble = Math.tanh(theDble);
				break;
			case INTPART:
				// The cast to int saturates, so values beyond the int range are clamped to its
				// limits.
				int intValue = (int)Math.floor(theDble);
				theDble = intValue;
				break;
			case HEAVISIDE:
				// A value of exactly 0 gives 0.
				theDble = (theDble > 0.0) ? 1.0 : 0.0;
				break;
			case SIGNFXN:
				if (theDble < 0.0)
					theDble = -1.0;
				else if (theDble > 0.0)
					theDble = 1.0;
				else
					theDble = 0.0;
				break;
			case ERRORFXN:
				theDble = 1.0 - erfcc(theDble);
				break;
			case ERRORFXNCOMP:
				theDble = erfcc(theDble);
				break;
			case RANDOMNUM:
				// Gives a uniform value in [0, x).
				theDble *= Math.random();
				break;
			case MODFXN:
				int theNum = (int)Math.floor(theDble);
				int mod = (int)Math.floor(theDbles[1]);
				// Both arguments are floored, and the sign of the result follows the dividend:
				// mod(-7,3) is -1. A modulus of 0 gives NaN, as division by zero does.
				theDble = (mod == 0) ? Double.NaN : theNum % mod;
				break;
			case TRIHAT:
				// (1 at x=0, falling linearly to 0 at |x| = 1)
				//
				theDble = Math.max(0, 1.0-Math.abs(theDble));
				break;
		}
		return theDble;
	}

	// Custom functions for anyone to override in a subclass. This
	// default method is nothing, meaning that an undefined text or
	// function in an expression results in an error message.
	//
	protected String doCustomFunction(String theFxn, String theArg)
	{
		return null;
	}

	// Executes the passed-in string function with the passed-in
	// string arguments.
	//
	private String doStringFunction(int theFxn, String arg)
	{
		String result;
		int startWord, endWord, slen;
		switch (theFxn)
		{
			default:
				break;
			case UPPERCASE:
				return arg.toUpperCase();
			case LOWERCASE:
				return arg.toLowerCase();
			case TITLECASE:
				return toTitleCase(arg);
			case STRINGLENGTH:
				return "" + arg.length();
			case NUMWORDS:
				// Words are runs of whitespace, and blank input counts as 0 words.
				result = arg.trim();
				if (result.length() == 0)
					result = "0";
				else
					result = "" + result.split("\\s+").length;
				return result;
			case FIRSTWORD:
				result = arg.trim();
				startWord = 0;
				endWord = result.indexOf(" ");
				// Only a single space separates words here. An argument without a space is
				// returned trimmed and whole.
				if (endWord > 0)
					result = result.substring(startWord, endWord);
				return result;
			case LASTWORD:
				result = arg.trim();
				endWord = result.lastIndexOf(" ");
				if (endWord >= 0)
					result = result.substring(endWord + 1);
				return result;
			case REMOVEFIRSTWORD:
				result = trimStart(arg);
				endWord = result.indexOf(" ");
				// Removing the only word gives "".
				if (endWord > 0)
					result = trimStart(result.substring(endWord));
				else
					result = "";
				return result;
			case REMOVELASTWORD:
				result = trimEnd(arg);
				endWord = result.lastIndexOf(" ");
				if (endWord >= 0)
					result = trimEnd(result.substring(0, endWord));
				else
					result = "";
				return result;
			case TRIMMED:
				return arg.trim();
			case GETWORDS:
				String subArgs[] = getSubArgs(arg, 2);
				if (subArgs == null)
					return null;
				try
				{
					int c1;
					if (subArgs[0].length() > 0)
						c1 = Integer.parseInt(subArgs[0]);
					else
						c1 = 1;
					String argWords[] = subArgs[1].split("\\s+");
					if (c1 < 1)
					{
						// A word index of zero or less counts from the end. With "a b c", 0 gives
						// "c" and -1 gives "b". An empty index means 1.
						c1 = argWords.length + c1;
					}
					if (c1 < 1 || c1 > argWords.length)
						result = "";
					else
						result = argWords[c1-1];
				}
				catch (Exception e)
				{
					return null;
				}
				return result;
			case GETCHARS:
				subArgs = getSubArgs(arg, 3);
				if (subArgs == null)
					return null;
				try
				{
					int c1, c2;

					slen = subArgs[2].length();
					c1 = 1;
					if (subArgs[0].length() > 0)
					{
						c1 = Integer.parseInt(subArgs[0]);
						if (c1 < 1)
						{
							// Character positions are 1-based and inclusive, and values of zero or
							// less count back from the length. For "hello" with 2 and 4 the result
							// is "ell". The end is capped at the length.
							c1 = slen + c1;
							if (c1 < 1)
								c1 = 1;
						}
					}
					c2 = slen;
					if (subArgs[1].length() > 0)
					{
						c2 = Integer.parseInt(subArgs[1]);
						if (c2 > slen)
							c2 = slen;
						else if (c2 < 1)
						{
							c2 = slen + c2;
							if (c2 < 1)
								c2 = 1;
						}
					}
					result = subArgs[2].substring(c1-1, c2);
				}
				catch (Exception e)
				{
					return null;
				}
				return result;
			case CHAROFFSET:
				subArgs = getSubArgs(arg, 3);
				if (subArgs == null)
					return null;
				try
				{
					int c2;

					c2 = 0;
					if (subArgs[1].length() > 0)
					{
						c2 = Integer.parseInt(subArgs[1])-1;
						if (c2 < 0)
							c2 = 0;
					}
					// Returns the 1-based position of the first match at or after the start
					// position, or 0 when there is no match.
					result = "" + (subArgs[2].indexOf(subArgs[0], c2)+1);
				}
				catch (Exception e)
				{
					return null;
				}
				return result;
			case REPLACESTRING:
				subArgs = getSubArgs(arg, 3);
				if (subArgs == null)
					return null;
				if (subArgs[0].length() == 0)
					return null;
				if (subArgs[0].indexOf("(") >= 0 || subArgs[0].indexOf(")") >= 0)
				{
					// The appended "X" keeps split from dropping a trailing '(' or ')'. For
					// example, "f(x)" would otherwise lose its final parenthesis. The "X" is
					// removed again below.
					subArgs[0] = subArgs[0] + "X";
					String argParts[] = subArgs[0].split("[\\(]");
					subArgs[0] = argParts[0];
					for (int i = 1 ; i < argParts.length ; i++)
						subArgs[0] = subArgs[0] + "\\(" + argParts[i];
					argParts = subArgs[0].split("[\\)]");
					subArgs[0] = argParts[0];
					for (int i = 1 ; i < argParts.length ; i++)
						subArgs[0] = subArgs[0] + "\\)" + argParts[i];
					subArgs[0] = subArgs[0].substring(0, subArgs[0].length()-1);
				}
				// The search text is used as a case-insensitive regular expression. Only
				// parentheses are escaped above, so other regex characters in it keep their regex
				// meaning. The replacement follows replaceAll rules, where '$' and '\' are
				// special.
				result = subArgs[2].replaceAll("(?i)" + subArgs[0], subArgs[1]);
				return result;
			case ROUND:
				// This splits on single spaces, and unquoted spaces are removed from the
				// expression, so a number and a digit count can only be separated inside quoted
				// text. The number is formatted as a float. Locale.US keeps '.' as the decimal
				// separator.
				String words[] = arg.trim().split(" ");
                System.out.println(words + "," + words.length);
				if (words.length < 2)
					return null;
				try
				{
					Double theNum = new Double(Double.parseDouble(words[0]));
					Integer digits = new Integer(Integer.parseInt(words[words.length-1]));
					return String.format(Locale.US, "%." + digits.intValue() + "f", theNum.floatValue());
				}
				catch (Exception e)
				{
					break;
				}
		}
		return null;
	}

	// Override for user-defined variables. This superclass default
    // method returns null which means no custom variable known.
    //
	protected String getCustomVariable(String varName)
	{
		return null;
	}

    // given a variable name and its token index, this appends any
    // following array indices to give the full name, in the format
    // varName + "[i]" or "[i][j]"; tempTok is set to the last token used
    
    // Now we have to check for more [] array indices . . .
	private String getArrayIndices(String varName, int tok, HashMap<String,String> usevar)
	{
		tempTok = tok;
		if (tok + 1 >= exprTokens.size())
			return varName;
		JNAtomic atom = exprTokens.get(tok+1);
		if (atom.getCode() != 17)
			return varName;
		tok += 2;
		StringBuffer fullName = new StringBuffer(varName);
		
		while (true) // loop around for each original [] operator any number of times
		{
			int indexDepth;
			ArrayList<JNAtomic> arrayTokens = new ArrayList<JNAtomic>(10);

			indexDepth = 1;
			// Nested '[' are copied into the sub-expression and counted, so "a[b[1]]" ends at the
			// outer ']'.
			while (tok < exprTokens.size())
			{
				atom = exprTokens.get(tok);
				if (atom.getCode() == 17)
				{
					indexDepth++;
					arrayTokens.add(atom);
					tok++;
					continue;
				}
				if (atom.getCode() == 9)
				{
					indexDepth--;
					if (indexDepth == 0)
						break;
				}
				arrayTokens.add(atom);
				tok++;
			}
			
			if (indexDepth != 0 || arrayTokens.size() == 0)
				return null; // error, no closing []

			// The index is evaluated as its own expression with the same variables and '@'
			// delegate, so an index may contain operators and variables.
			JNExpression arrayIndex = new JNExpression(arrayTokens, atDelegate);
			if (arrayIndex.evaluateWith(usevar) != null)
				return null; // error in evaluation of index
			int indexValue;
			try
			{
				// Add 0.5 to round to the nearest index
				indexValue = (int)Math.floor(arrayIndex.getNumericValue() + 0.5);
			}
			catch (Exception e)
			{
				return null; // error converting index to a number
			}
			
			// return completed variable name, in format NAME[i]
			if (indexValue < 0)
				return null;
			
			fullName.append("[" + indexValue + ']');
			// After a ']', a directly following '[' continues with another dimension. Each index
			// is appended as "[n]", giving names like "a[1][2]".
			if (tok + 1 >= exprTokens.size())
				break;
			atom = exprTokens.get(tok+1);
			if (atom.getCode() != 17)
				break;
			tok += 2;
		}
        tempTok = tok;	
		return fullName.toString();
	}

	// Complementary error function approximation
	//
	private double erfcc(double x)
	{
		double z,t,ans,t_exp;
		z=Math.abs(x);
		t=1.0/(1.0+0.5*z);
		// These are the fixed polynomial coefficients of the approximation. They must not be
		// edited one by one.
		t_exp = Math.exp(-z*z-1.26551223 + t*(1.00002368+t*(0.37409196+
			t*(0.09678418+t*(-0.18628806+t*(0.27886807+
			t*(-1.13520398+t*(1.48851587+t*(-0.82215223+
			t*0.17087277)))))))));
		ans=t*t_exp;
		// For negative x this uses erfc(-x) = 2 - erfc(x).
		return x >= 0.0 ? ans : 2.0-ans;
	}

	// String function helpers
	private String trimStart(String arg)
	{
		int i;
		for (i = 0 ; i < arg.length() && arg.charAt(i) == ' ' ; i++)
		{
		}
		if (i < arg.length())
			return arg.substring(i);
		return "";
	}
	private String trimEnd(String arg)
	{
		int i;
		for (i = arg.length()-1 ; i >= 0 && arg.charAt(i) == ' ' ; i--)
		{
		}
		if (i >= 0)
			return arg.substring(0, i+1);
		return "";
	}
	private String toTitleCase(String input) 
	{
		StringBuilder titleCase = new StringBuilder();
		boolean nextTitleCase = true;
		for (char c : input.toLowerCase().toCharArray())
		{
			if (Character.isSpaceChar(c)) 
				nextTitleCase = true;
			else if (nextTitleCase) 
			{
				c = Character.toTitleCase(c);
				nextTitleCase = false;
			}

			titleCase.append(c);
		}

		return titleCase.toString();
	}

	// removes all spaces from a string that are not inside quotes
	//
	private String removeSpaces(String s)
	{
		StringBuffer sb;
		int offset, schar;
		boolean quoted;

		// Only ' ' is removed, and only outside double quotes. Tabs and other whitespace stay.
		if (s.indexOf(' ') < 0)
			return s;
		sb = new StringBuffer(s);
		offset = 0;
		quoted = false;

		while (offset < sb.length())
		{
			schar = sb.charAt(offset);
			if (schar == '"')
			{
				quoted = !quoted;
				offset++;
			}
			else if (schar == ' ' && !quoted)
			{
				sb.deleteCharAt(offset);
			}
			else
				offset++;
		}
		return sb.toString();
	}
	
	// essentially splits the passed in string on "maxArgs-1" occurrences
	// of the backslash (\) character. the splits are put into an array of strings and returned.
	//
	private String[] getSubArgs(String arg, int maxArgs)
	{
		int foundArgs, argOffset, fromIndex;
		String subArgs[];

		fromIndex = 0;
		foundArgs = 0;
		subArgs = new String[maxArgs];
		while (foundArgs < maxArgs-1)
		{
			// The backslash separates sub-arguments: "2\hello world" with maxArgs 2 gives "2" and
			// "hello world". The last part keeps any further backslashes.
			argOffset = arg.indexOf("\\", fromIndex);
			if (argOffset < 0)
				break;
			else if (argOffset == fromIndex)
			{
				subArgs[foundArgs++] = "";
			}
			else
			{
				subArgs[foundArgs++] = arg.substring(fromIndex, argOffset);
			}
			fromIndex = argOffset+1;
		}
		// Input without any backslash returns null, and the string function then reports an error.
		if (foundArgs == 0)
			return null;
		while (foundArgs < maxArgs-1)
			subArgs[foundArgs++] = "";
		subArgs[maxArgs-1] = arg.substring(fromIndex);
		return subArgs;
	}

	public void setAtDelegate(JNAtDelegate del)
	{
		atDelegate = del;
	}

	public String description()
	{
		return exprString;
	}

	// lists the tokens, or if one is passed in, starts at that token
	// and then lists all following ones linked to it as linked list.
	//
	public void listTokens(JNAtomic firstAtom)
	{
		int na;

		System.out.println("Full Expression: " + exprString);
		JNAtomic atom = (firstAtom == null) ? exprTokens.get(0) :
									firstAtom;
		na = 1;
		while (atom != null)
		{
			System.out.println("  " + na + ". " + atom.description());
			if (firstAtom == null)
			{
				if (na < exprTokens.size())
					atom = exprTokens.get(na++);
				else
					atom = null;
			}
			else
			{
				atom = atom.getNextAtomic();
				na++;
			}
		}
	}

	// returns true if this is a valid variable name for an expression,
	// meaning it starts with a letter or '#', followed by letters, digits,
	// '_' or '$', and optionally array indices in '[]'.
	// If this identifies an array variable, it can be looked up and
	// returned by calling getArrayString().
	//
	public static boolean validVariableName(String v)
	{
		int len, i;
		char c;

		len = v.length();
		if (len == 0)
			return false;
		c = v.charAt(0);
		boolean inBracket = false;

		if (!(c <= 'z' && c >= 'a' || c <= 'Z' && c >= 'A'  || c == '#'))
			return false;
		int bracketStart = 0;
		for (i = 1 ; i < len ; i++)
		{
			c = v.charAt(i);
			if (c == '[')
			{
				if (inBracket)
					return false;
				if (bracketStart == 0)
					bracketStart = i;
				inBracket = true;
			}
			else if (c == ']')
			{
				if (!inBracket)
					return false;
				inBracket = false;
				if (i+1 >= len)
					break;
				if (v.charAt(i+1) != '[')
					return false;
			}
			else if (c == '$')
			{
				// '$' is accepted only as the last character or directly before '['.
				if (i+1 >= len)
					break;
				if (v.charAt(i+1) != '[')
					return false;
			}
			else if (bracketStart <= 0)
			{
				if ((c > 'z' || c < 'a') && (c > '9' || c < '0') &&
					(c > 'Z' || c < 'A') && c != '_')
				{
					return false;
				}
			}
		}
		if (bracketStart > 0)
		{
			if (inBracket)
				return false;
			// arrayStr is static, so getArrayString returns the bracket text from the latest call
			// on any instance. For "a[1][2]" it is "1][2", the text between the first '[' and the
			// last character.
			arrayStr = v.substring(bracketStart+1, v.length()-1);
		}
		else
			arrayStr = null;
		return true;
	}

	public static String getArrayString()
	{
		return arrayStr;
	}

}

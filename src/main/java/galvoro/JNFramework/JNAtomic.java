package galvoro.JNFramework;

import java.util.HashMap;
import java.util.Locale;

/**
 * One token of a JNExpression: a number, string, variable, function or
 * operator. The tokens of an expression are linked into a list that
 * JNExpression reduces in place while it evaluates.
 */
public class JNAtomic
{
	// Token codes, the same numbers JNExpression uses: 0 number, 1 string,
	// 2 variable, 3 '@' variable, 4 array variable, 5 function,
	// 6 string function, 7 custom function, 8 ')', 9 ']', 10 '+', 11 '-',
	// 12 '*', 13 '/', 14 '^', 15 '&', 16 '(', 17 '['.
	//
	private static final String codeNames[] = { "number", "string", "variable",
		"@ variable", "array variable", "function", "string function",
		"custom function", ")", "]", "+", "-", "*", "/", "^", "&", "(", "[" };

	// Built-in function names, matched case-insensitively. Ids below 100 are
	// numeric functions (code 5), and ids from 100 up are string functions (code 6).
	//
	private static final HashMap<String,Integer> functions = new HashMap<String,Integer>(64);
	/**
	 * Keys are lowercase, and tokenAsFunction lowercases with Locale.US so that "SIN" still
	 * matches under locales with other case rules.
	 */
	static
	{
		String numNames[] = { "ramp", "cosramp", "box", "sinbox", "sqrt", "sin", "cos",
			"tan", "asin", "acos", "atan", "exp", "ln", "log", "abs", "sinh", "cosh",
			"tanh", "int", "heaviside", "sign", "erf", "erfc", "rand", "trihat", "mod" };
		int numIds[] = { JNExpression.RAMP, JNExpression.COSRAMP, JNExpression.BOX,
			JNExpression.SINBOX, JNExpression.SQUAREROOT, JNExpression.SINE,
			JNExpression.COSINE, JNExpression.TANGENT, JNExpression.ARCSIN,
			JNExpression.ARCCOS, JNExpression.ARCTANGENT, JNExpression.EXPONENTIAL,
			JNExpression.NATURALLOG, JNExpression.LOGBASE10, JNExpression.ABSVAL,
			JNExpression.HYPERSINE, JNExpression.HYPERCOSINE, JNExpression.HYPERTANGENT,
			JNExpression.INTPART, JNExpression.HEAVISIDE, JNExpression.SIGNFXN,
			JNExpression.ERRORFXN, JNExpression.ERRORFXNCOMP, JNExpression.RANDOMNUM,
			JNExpression.TRIHAT, JNExpression.MODFXN };
		String strNames[] = { "uppercase", "lowercase", "titlecase", "length", "words",
			"firstword", "lastword", "removefirstword", "removelastword", "trim", "chars",
			"offset", "word", "replace", "round" };
		int strIds[] = { JNExpression.UPPERCASE, JNExpression.LOWERCASE,
			JNExpression.TITLECASE, JNExpression.STRINGLENGTH, JNExpression.NUMWORDS,
			JNExpression.FIRSTWORD, JNExpression.LASTWORD, JNExpression.REMOVEFIRSTWORD,
			JNExpression.REMOVELASTWORD, JNExpression.TRIMMED, JNExpression.GETCHARS,
			JNExpression.CHAROFFSET, JNExpression.GETWORDS, JNExpression.REPLACESTRING,
			JNExpression.ROUND };
		// The name and id arrays pair up by index, so both must keep the same length and order. A
		// name in both lists would end up with the string id, because put overwrites.
		for (int i = 0 ; i < numNames.length ; i++)
			functions.put(numNames[i], numIds[i]);
		for (int i = 0 ; i < strNames.length ; i++)
			functions.put(strNames[i], strIds[i]);
	}

	private int code;
	private String string;
	private double number;
	private int fxnName;
	private JNAtomic nextAtomic;

	// main constructor, for a token of the passed-in code
	public JNAtomic(int theCode)
	{
		code = theCode;
		// string starts as "" rather than null.
		string = "";
		number = 0.0;
		// fxnName stays -1 for every token but a built-in function.
		fxnName = -1;
		nextAtomic = null;
	}

	// returns a token for one operator or bracket character
	//
	public static JNAtomic tokenWithOperator(char c)
	{
		JNAtomic atom;
		switch (c)
		{
			case '+':
				atom = new JNAtomic(10);
				break;
			case '-':
				atom = new JNAtomic(11);
				break;
			case '*':
				atom = new JNAtomic(12);
				break;
			case '/':
				atom = new JNAtomic(13);
				break;
			case '^':
				atom = new JNAtomic(14);
				break;
			case '&':
				atom = new JNAtomic(15);
				break;
			case ')':
				atom = new JNAtomic(8);
				break;
			case ']':
				atom = new JNAtomic(9);
				break;
			case '(':
				atom = new JNAtomic(16);
				break;
			case '[':
				atom = new JNAtomic(17);
				break;
			default:
				// not an operator, so it is kept as plain text
				atom = new JNAtomic(1);
				break;
		}
		atom.setString("" + c);
		return atom;
	}

	// returns a token for text found between operators. aNum is true when
	// the tokenizer saw only number characters. Never returns null.
	//
	public static JNAtomic tokenWithString(String text, boolean aNum)
	{
		JNAtomic atom;

		// a number keeps its text as the string
		if (aNum)
		{
			try
			{
				// If parsing fails, the text goes on to the string and variable tests below.
				double theNum = Double.parseDouble(text);
				atom = new JNAtomic(0);
				atom.setNumber(theNum);
				atom.setString(text);
				return atom;
			}
			catch (Exception e) {}
		}

		// quoted string, without its quotes (an unterminated quote is allowed)
		if (text.startsWith("\""))
		{
			int end = text.length();
			// The end > 1 test makes a lone quote give "" instead of failing on substring(1, 0).
			// For example, "abc" with or without its closing quote gives abc.
			if (end > 1 && text.endsWith("\""))
				end--;
			atom = new JNAtomic(1);
			atom.setString(text.substring(1, end));
			return atom;
		}

		// '@' variable, stored without the '@'
		if (text.startsWith("@") && text.length() > 1)
		{
			atom = new JNAtomic(3);
			atom.setString(text.substring(1));
			return atom;
		}

		if (JNExpression.validVariableName(text))
			atom = new JNAtomic(2);
		else
			atom = new JNAtomic(1);
		atom.setString(text);
		return atom;
	}

	// returns a function token (code 5 numeric, 6 string) for a built-in
	// function name, or null if the name is not a built-in function
	//
	public static JNAtomic tokenAsFunction(String name)
	{
		Integer theFxn = functions.get(name.toLowerCase(Locale.US));
		if (theFxn == null)
			return null;
		// Ids below 100 give code 5, and ids from 100 up give code 6.
		JNAtomic atom = new JNAtomic(theFxn.intValue() < 100 ? 5 : 6);
		atom.fxnName = theFxn.intValue();
		// The name is kept as typed, not lowercased.
		atom.setString(name);
		return atom;
	}

	// returns an unlinked copy of this token
	//
	public JNAtomic copy()
	{
		// nextAtomic is left null, so the copy is not part of any list.
		JNAtomic atom = new JNAtomic(code);
		atom.string = string;
		atom.number = number;
		atom.fxnName = fxnName;
		return atom;
	}

	public int getCode()
	{	return code;	}
	public void setCode(int theCode)
	{	code = theCode;	}
	public String getString()
	{	return string;	}
	public void setString(String theString)
	{	string = theString;	}
	public void setNumber(double theNumber)
	{	number = theNumber;	}
	public int getFxnName()
	{	return fxnName;	}
	public JNAtomic getNextAtomic()
	{	return nextAtomic;	}
	public void setNextAtomic(JNAtomic theNext)
	{	nextAtomic = theNext;	}

	// returns the value of a number token, or of a string token that holds
	// a number, and throws for anything else
	//
	public double getNumberValue() throws Exception
	{
		if (code == 0)
			return number;
		if (code == 1 && string != null)
		{
			// Locale-free parse. Java's type suffixes ("2d", "2f") and hex
			// forms are not accepted as numbers.
			String text = string.trim();
			// Double.parseDouble alone would read "2d" as 2.0. "NaN" and "Infinity" pass these
			// tests and do parse.
			if (text.length() > 0 && "dDfF".indexOf(text.charAt(text.length()-1)) < 0
					&& text.indexOf('x') < 0 && text.indexOf('X') < 0)
			{
				try
				{
					return Double.parseDouble(text);
				}
				catch (NumberFormatException e) {}
			}
		}
		throw new Exception("The expression '" + string + "' is not a number");
	}

	// returns the number formatted as JNUtilities does, so 3.0 gives "3"
	//
	public String getNumberString()
	{
		// For a token that is not a number, number is 0.0, so this gives "0".
		return JNUtilities.formatDouble(number);
	}

	// returns the string form of a number or string token, or null for
	// any other token
	//
	public String getStringValue()
	{
		if (code == 0)
			return getNumberString();
		if (code == 1)
			return string;
		return null;
	}

	// returns null if this token may follow a token with the passed-in
	// code, otherwise an error message
	//
	public String canFollowCode(int prevCode)
	{
		// Only codes 0 to 4 count as values. Functions (5 to 7) need a "(" after them.
		boolean prevValue = prevCode >= 0 && prevCode <= 4;
		boolean prevOper = prevCode >= 10 && prevCode <= 15;
		boolean prevClose = prevCode == 8 || prevCode == 9;
		boolean prevOpen = prevCode == 16 || prevCode == 17;

		if (code >= 0 && code <= 7)
		{
			// two values in a row are illegal
			if (prevOper || prevOpen)
				return null;
			return "Missing operator before '" + string + "' in expression";
		}
		switch (code)
		{
			case 8:
			case 9:
				if (prevValue || prevClose)
					return null;
				return "Missing value before '" + codeNames[code] + "' in expression";
			case 10:
			case 11:
				// a sign may start a group or index, as in "(-3)*2"
				if (prevValue || prevClose || prevOpen)
					return null;
				return "Operator '" + codeNames[code] + "' must follow a value";
			case 12:
			case 13:
			case 14:
			case 15:
				if (prevValue || prevClose)
					return null;
				return "Operator '" + codeNames[code] + "' must follow a value";
			case 16:
				// 8 is allowed because a comma is tokenized as ")("
				if ((prevCode >= 5 && prevCode <= 7) || prevOper || prevOpen || prevCode == 8)
					return null;
				return "Missing operator or function before '(' in expression";
			case 17:
				// "[" may follow an array variable or another "]", as in a[1][2].
				if (prevCode == 4 || prevCode == 9)
					return null;
				return "Array index ('[]') does not follow a variable.";
			default:
				return "Unknown token (code=" + code + ") in expression";
		}
	}

	// returns a readable dump of this token
	//
	public String description()
	{
		String name = (code >= 0 && code < codeNames.length) ? codeNames[code] : "unknown";
		String desc = "code " + code + " (" + name + ")";
		if (code == 0)
			desc += " number=" + getNumberString();
		if (code <= 7)
			desc += " string=" + (string == null ? "null" : "\"" + string + "\"");
		if (code == 5 || code == 6)
			desc += " fxn=" + fxnName;
		return desc;
	}
}

/*
 * The tests check JNExpression by evaluating strings against a small variable map and comparing
 * results or error messages. They cover numbers, strings, arrays and operator precedence, repeated
 * evaluation of one expression, and numeric evaluation with a bound x under a decimal-comma
 * locale.
 */
package galvoro.JNFramework;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class JNExpressionTest {

	/**
	 * evaluateWith returns null on success, so any error message becomes "error"; array elements
	 * are keys with literal indices such as "a[1]".
	 */
	private static String evaluate(String expr) {
		HashMap<String,String> vars = new HashMap<String,String>();
		vars.put("x", "3");
		vars.put("name", "World");
		vars.put("i", "1");
		vars.put("a[1]", "10");
		vars.put("a[2]", "20");
		JNExpression e = new JNExpression(expr, null);
		String error = e.evaluateWith(vars);
		return error != null ? "error" : e.getValue();
	}

	@Test
	public void evaluatesNumbersStringsArraysAndErrors() {
		assertEquals("7", evaluate("2*x+1"));
		// -2^2 = -4 shows that the power binds tighter than unary minus; 8/2/2 = 2 shows left
		// association; 1+2&3 = "33" shows that + is applied before & concatenates.
		assertEquals("-4", evaluate("-2^2"));
		assertEquals("2", evaluate("8/2/2"));
		assertEquals("-6", evaluate("(-3)*2"));
		assertEquals("33", evaluate("1+2&3"));
		assertEquals("Hello World", evaluate("\"Hello \"&name"));
		// The index i+1 is evaluated first, with i = 1, so a[i+1] reads the key "a[2]".
		assertEquals("20", evaluate("a[i+1]"));
		// mod takes the sign of the dividend, as Java's % does: -7 mod 3 is -1.
		assertEquals("-1", evaluate("mod(-7,3)"));
		// A minus sign right after an operator is an error here.
		assertEquals("error", evaluate("5+-2"));
		assertEquals("error", evaluate("a[3]"));
		assertEquals("error", evaluate("2+)"));
		// two values side by side
		assertEquals("Expression ended with unevaluated tokens", new JNExpression("(1)(2)", null).evaluateWith(new HashMap<String,String>()));
		// a bad expression gives the same message when evaluated again
		JNExpression bad = new JNExpression("1+(2", null);
		assertEquals("Unmatched parentheses in expression", bad.evaluateWith(new HashMap<String,String>()));
		assertEquals("Unmatched parentheses in expression", bad.evaluateWith(new HashMap<String,String>()));
		assertEquals("error", evaluate("mod(5)"));
		assertEquals("NaN", evaluate("mod(5,0)"));
	}

	@Test
	public void phiFunctionsFollowX() throws Exception {
		JNExpression f = new JNExpression("90-x", null);
		assertEquals(60.0, f.evaluateNumber("x", 30), 1e-12);
		// the cached tokens are reused for the next value
		assertEquals(135.0, f.evaluateNumber("x", -45), 1e-12);
		assertEquals(-30.0, new JNExpression("-x", null).evaluateNumber("x", 30), 1e-12);
		assertEquals(Math.sin(0.5), new JNExpression("sin(x)", null).evaluateNumber("x", 0.5), 1e-8);
		// numbers are written and read the same way in any locale
		Locale locale = Locale.getDefault();
		// Under GERMANY the default decimal separator is a comma, yet 22.5 and 1.125 must still
		// parse exactly.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(22.5, new JNExpression("x", null).evaluateNumber("x", 22.5), 0);
			assertEquals(1.125, new JNExpression("1.125", null).evaluateNumber(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}
}

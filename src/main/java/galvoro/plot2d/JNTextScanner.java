package galvoro.plot2d;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * Class that parses JNPlot data file lines into tokens
 *
 * The tokens are broken on basis of spaces, tabs, and commas unless enclosed in quotes.
 * Outer quotes are removed from each token.
 *
 * An example is:
 * "dude cool" "dude even cooler" 
 *
 * Unlike the java.util.Scanner, this class is specialized for parsing files, and tokens
 * are scanned sequentially.
 *
 */
public class JNTextScanner {
    
    /**
     * 10 is only the starting capacity; the list grows for longer lines.
     */
    private ArrayList<String> block = new ArrayList<String>(10); // Most lines shouldn't be longer than that
    private int index, counter, maxCounter;
    
    /**
     * Constructor with initial values
     *
     * These values usually come from a line in file readback
     *
     * @param textRow is a line of text from a file, possibly with arguments
     */
    public JNTextScanner(String textRow) {
        setTextBlocks(textRow);
    }

    protected void setTextBlocks(String textRow) {
        // Tokens from any earlier line are dropped, and the read position goes back to the first
        // token.
        block.clear();

        index = 0;
        while (index < textRow.length()) {
            char nspChar = nextNonSpace(textRow);
            // A space means the rest of the row is blank. A newline or carriage return ends the
            // row early.
            if (nspChar==' ' || nspChar=='\n' || nspChar == '\r') break; // No more arguments
            
            int start = index;
            char termChar = nextArgSeparator(textRow); // Position index at separator (tab, comma, space) or at end of row
            // The quotes stay in place while the separator is searched for, so a separator inside
            // quotes does not split the token; only afterward are the outer quotes removed.
            block.add(unquote(textRow.substring(start, index))); // This is the argument as it shows -- index points to separator in any case.

            index++; // Skip the previous separator and look for the next argument
            nspChar = nextNonSpace(textRow); // The next character after the separator
            // For "a , b", the space and the comma after it count as one separator, so no empty
            // token appears between a and b.
            if (termChar == ' ' && (nspChar == '\t' || nspChar == ',')) index++; // If previous separator is a space, and is now followed by valid separator character,
                                            //   advance again so that search for next argument begins after it
        }

        counter = 0; maxCounter = block.size();
    }

    /**
     * Returns true if there are more tokens to read
     *
     */
    public boolean hasNext() {
        if (counter<maxCounter) return true;
        return false;
    }

    /**
     * Returns the next token
     *
     * @return           the next token or null if there is none
     */
    public String next() {
        if (counter < maxCounter) {
            counter++;
            return block.get(counter-1);
        } else return null;
    }

    /**
     * Returns the next token as a number
     *
     * @return           the next token as a Double or null if there is none or it is not a number
     */
    public Double nextDouble() {
        if (counter >= maxCounter) return null;
        // Reading a token that is not a number still uses it up, so the caller cannot read it
        // again with next.
        Scanner getDble = new Scanner(block.get(counter));
        counter++;
        if (getDble.hasNextDouble()) {
             double adble = getDble.nextDouble();
             getDble.close();
             return new Double(adble);
        } else getDble.close();
        return null;
    }

    /**
     * Closes the scanner, ending its use
     */
    public void close() {
       block.clear();
       counter = 0; maxCounter = 0;
    }

    private char nextNonSpace(String row) {
        while (index < row.length()) {
            char strChar = row.charAt(index);
            if (strChar != ' ') return strChar;
            index++;
        }
        // Returns a space at the end of the row, so the caller treats it as "no more arguments"
        // rather than as a separator.
        return ' '; // Make sure no tab/comma interpreted as separator

    }

    private char nextArgSeparator(String row) {
        // Returns the separator found outside quotes and leaves index pointing at it

        boolean quoted = false, singleQuoted = false;
        while (index < row.length()) {
            // Double and single quotes each hide separators until their matching quote; the other
            // quote kind inside has no effect.
            char strChar = row.charAt(index); index++;
            if (quoted) {
                if (strChar == '"') quoted = false;
                continue;
            }
            else if (singleQuoted) {
                if (strChar == '\'') singleQuoted = false;
                continue;
            }
            
            if (strChar == ' ' || strChar=='\t' || strChar==',') {
                // Steps back so index points at the separator itself, which the caller relies on
                // when cutting the substring.
                index--;
                return strChar;
            }

            if (strChar == '\"') quoted = true;
            else if (strChar == '\'') singleQuoted = true;

        }
        // An unclosed quote reaches this return and the token runs to the end of the row.
        return '?'; // no separator found
    }

    private String unquote(String ablock) {
        // Remove outer quotes from blocks if found -- they are delimiters only
        if (ablock.length() < 2) return ablock; // no quotes possible -- also saves more syntax below
        
        char first = ablock.charAt(0);
        if (first != '"' && first != '\'') return ablock; // no leading quote
        // Only matching outer quotes are removed; "'abc\"" is returned as it stands.
        if (first != ablock.charAt(ablock.length()-1)) return ablock;

        return ablock.substring(1,ablock.length()-1);
    }

}

package galvoro.JNFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Parses a list of commands
 */
class JNCommandParser {
	/**
	 * While true, getNextCommand returns only the command word plus the raw rest of the line, so
	 * skipped blocks are scanned for their end markers without being parsed or acted on.
	 */
	private boolean skipping = false;
	
	/**
	 * Index of the next line to read; after a command is returned it points at the line after that
	 * command, which is what subroutine calls and loops save and restore.
	 */
	int commandLine;
	int numLines;
	String[] theLines;
	ArrayList<JNRepeatObject> repeatStack;
	HashMap<String,JNSubroutineDef> subDefs;
	ArrayList<JNSubroutineCall> subStack;
	
	protected JNCommandParser(String theCommands) {
		// Splitting on either CR or LF turns a CRLF pair into a line plus an empty line, which
		// getNextCommand skips, so line indices count both characters.
		theLines = theCommands.split("[\\n\\r]");
		commandLine = 0;
		numLines = theLines.length;
		repeatStack = new ArrayList<JNRepeatObject>();
		subDefs = new HashMap<String,JNSubroutineDef>();
		subStack = new ArrayList<JNSubroutineCall>();
	}
	
	/**
	 * Returns the next command.
	 * @return	ArrayList of the command and arguments, or null if no more
	 */
	protected ArrayList<String> getNextCommand() throws Exception {
		String cmd, nextArg;
		// parse off the command
		ArrayList<String> tokens = null;
		while (commandLine < numLines) {
			String line = theLines[commandLine];
			commandLine++;
			// skip empty lines and lines with comment at the start
			Scanner cmdScan = new Scanner(line);
			if (!cmdScan.hasNext()) {
				cmdScan.close();
				continue;
			}
			cmd = cmdScan.next();
			cmdScan.close();
			if (cmd.charAt(0) == '!')
				continue;
			// parse off arguments
			tokens = new ArrayList<String>(10);
			tokens.add(cmd);
			// Uses the first occurrence of the word, so leading whitespace is skipped; the word
			// cannot occur earlier because only whitespace precedes it.
			int start = line.indexOf(cmd) + cmd.length();
			
			// Always true here, because only the command word has been added, so the flow-control
			// checks run for every line.
			if (tokens.size() == 1) {
				// check for flow control
				if (skipping) {
					// when skipping, only the command and the unparsed rest of the line are returned
					String roc = line.substring(start).trim();
					if ((roc.length() > 0) && (roc.charAt(0) != '!'))
						tokens.add(line.substring(start));
					// Leaves the loop with tokens holding the command and the line remainder,
					// unless the remainder is empty or starts with '!'.
					break;
				}
				String lcCmd = cmd.toLowerCase();
				if ( (lcCmd.equals("if")) || (lcCmd.equals("ifstr"))
				  || (lcCmd.equals("ifdef")) || (lcCmd.equals("ifndef"))
				  || (lcCmd.equals("ifnum")) ) {
					return parceConditional(line.substring(start), tokens);
				}
				if (lcCmd.equals("else")) {
					// An else reached during normal execution means the preceding if-branch ran,
					// so everything up to the matching endIf is skipped.
					skipIfBlock(true);		// skip until matching "endIf"
					tokens = null;
					continue;
				}
				// Reaching an endif needs no action, because taken and skipped branches have both
				// been handled by the time it is read.
				if (lcCmd.equals("endif")) {
					tokens = null;
					continue;
				}
				if (lcCmd.equals("break")) {
					if (!breakCmd(false))
						throw new Exception("'break' command not in loop or end of loop not found:\n" + line);
					// continue with the command after the loop
					continue;
				}
				if (lcCmd.equals("breakall")) {
					if (!breakCmd(true))
						throw new Exception("'breakAll' command not in loop or end of loop not found:\n" + line);
					// continue with the command after the loops
					continue;
				}
				if (lcCmd.equals("endsub") || lcCmd.equals("return")) {
					if (subStack.size() == 0)
						throw new Exception("'" + lcCmd + "' command not in a subroutine:\n" + line);
	        	// if in loop, causes the loop to be ignored
				    int lastIndex = subStack.size() - 1;
				    JNSubroutineCall stackElement = subStack.get(lastIndex);
	        	if (repeatStack.size() > stackElement.getStartRepeats()) {
				        if (lcCmd.equals("endsub"))
							throw new Exception("Subroutine ended with endSub while still in a repeat loop");
	        		// delete the repeats opened inside the subroutine
	        		while (repeatStack.size() > stackElement.getStartRepeats())
	        			repeatStack.remove(repeatStack.size() - 1);
	        	}

				    // Resumes at the line after the gosub, saved by callSubroutine before it
				    // jumped.
				    commandLine = stackElement.getReturnLoc();
				    subStack.remove(lastIndex);
				    continue;
				}
				// check for equals sign as first possible argument
				int eqsign = cmd.indexOf('=');
				// Greater than zero, so a word starting with '=' is not treated as an assignment.
				if (eqsign > 0) {
					// if there is an equals sign, insert command "set" as first part and rest of command as parm
					// break command into variable and expression
					String theVar = cmd.substring(0, eqsign);
					String theExpr = "";
					if (eqsign + 1 < line.length())
						theExpr = line.trim().substring(eqsign + 1);
					// if variable ends with acceptable operator, we have to completely parse the thing
					if (theVar.length() > 1) {
						char lc = theVar.charAt(theVar.length() - 1);
						if ( (lc == '+') || (lc == '-') || (lc == '/') || (lc == '*') || (lc == '^')) {
							theVar = theVar.substring(0, theVar.length() - 1).trim();
							theExpr = theVar + lc + "(" + theExpr + ")"; 
						} else if (lc == '&') {
							theVar = theVar.substring(0, theVar.length() - 1).trim();
							theExpr = theVar + "&" + theExpr; 
						}
					}
					tokens = new ArrayList<String>(3);
					tokens.add("set");
					tokens.add(theVar);
					tokens.add(stripComment(theExpr));
					return tokens;
				}
			}
			String restOfCommand = stripComment(line.substring(start)).trim();
			// Needs at least two characters so that charAt(1) is in range for the "+=" style
			// check.
			if (restOfCommand.length() > 1) {
				// check for equals sign on second word
				String theExpr = null;
				char lc = restOfCommand.charAt(0);
				if (lc == '=')
					theExpr = restOfCommand.substring(1);
				else if (restOfCommand.charAt(1) == '=') {
					// check for operator on assignment
					if ( (lc == '+') || (lc == '-') || (lc == '/') || (lc == '*') || (lc == '^')) {
						// "x += 2" becomes the expression "x+(2)"; the parentheses keep operator
						// precedence when the right side has several terms.
						theExpr = cmd + lc + "(" + restOfCommand.substring(2).trim() + ")";
					} else if (lc == '&') {
						theExpr = cmd + "&" + restOfCommand.substring(2).trim(); 
					}
				}
				// if found assignment operator, set and return
				if (theExpr != null) {
					tokens = new ArrayList<String>(3);
					tokens.add("set");
					tokens.add(cmd);
					tokens.add(stripComment(theExpr));
					return tokens;
				}
			}
			// if no equals sign at start,
			char[] cmdChars = restOfCommand.toCharArray();
			nextArg = "";
			int commandLoc = 0, argStart = 0;
			while (commandLoc < cmdChars.length) {
				// check for group (parentheses) or string
				boolean quoted = false;
				int inGroup = 0;
				while (commandLoc < cmdChars.length) {
					char strChar = cmdChars[commandLoc];
					if (strChar == '"')
						quoted = !quoted;
					if (quoted) {
						commandLoc++;
						continue;
					}
					if (strChar == '(') {
						inGroup++;
						commandLoc++;
						continue;
					}
					if (inGroup > 0) {
						if (strChar == ')')
							inGroup--;
						commandLoc++;
						continue;
					}
					// check for delimiter
					if ((strChar != ' ') && (strChar != '\t') && (strChar != ',')) {
						commandLoc++;
						continue;
					}
					// add argument
					if (commandLoc > argStart)
						nextArg = restOfCommand.substring(argStart, commandLoc);
					else
						nextArg = "";
					// keep reading until it's not a space or a comma
					commandLoc++;
					argStart = commandLoc;
					while (commandLoc < cmdChars.length) {
						if ((cmdChars[commandLoc] == ' ') || (cmdChars[commandLoc] == '\t'))
							commandLoc++;
						else {
							if (cmdChars[commandLoc] == ',')
								commandLoc++;
							break;
						}
					}
					tokens.add(nextArg);
					argStart = commandLoc;
					break;
				}
			}
			// Adds the final argument, which has no delimiter after it.
			if (commandLoc > argStart) {
				nextArg = restOfCommand.substring(argStart, commandLoc);
				tokens.add(nextArg);
			} else {
				// last one was null argument
				if ((cmdChars.length > 0) && (cmdChars[cmdChars.length-1] == ','))
					tokens.add("");
			}
			// pointer lines up with next command
			break;			
		}
		if (tokens == null)
			return null;
		return tokens;
	}
	
	/**
	 * Finds all subroutines in the given JNCommandParser
	 * @throws Exception
	 */
    protected void findSubroutines() throws Exception {
        // find any subroutines and place them in the sub list
        String theCmd = "";
        // Only the sub blocks at the start of the script are consumed; the first other command
        // stops the scan, and the pointer returns to just before it so it is read again.
        int prevCommand = commandLine;
        while (true) {
        	ArrayList<String> nextCmd = getNextCommand();
            if (nextCmd == null)
                break;
            theCmd = nextCmd.get(0).toLowerCase();
            if (!theCmd.equals("sub"))
            	break;
            // it's a subroutine, look for matching endSub
            // get name and make sure it's not a duplicate
            if (nextCmd.size() < 2)
                throw new Exception("Subroutine name is missing:\n" + nextCmd);
            String subName = nextCmd.get(1);
            if (subDefs.get(subName) != null)
                throw new Exception("Duplicate Subroutine name:\n" + nextCmd);
            // The current position is the line after the sub header, which is where calls to it
            // begin.
            JNSubroutineDef newsub = new JNSubroutineDef(commandLine);
            // add all the arguments, if present
            for (int arg = 2; arg < nextCmd.size(); arg++) {
            	String subArg = nextCmd.get(arg);
                if (!newsub.addVariable(nextCmd.get(arg)))
                    throw new Exception("Subroutine argument " + subArg + " is not a valid variable");
            }
            // add the sub to the list
            subDefs.put(subName, newsub);
            // look for the end marker and throw all else away
            skipping = true;
            while (true) {
            	ArrayList<String> subCmd = getNextCommand();
                if (subCmd == null)
                    break;
                if (subCmd.get(0).toLowerCase().equals("endsub")) {
                	skipping = false;
                	break;
                }
            }
            // catch it if the command list ended before the endSub was found
            if (skipping)
                throw new Exception("Subroutine with no matching 'endsub' commands:\n" + nextCmd);
            // mark the new position
            prevCommand = commandLine;
        }
        // set the pointer back to where we were
        commandLine = prevCommand;
	}

	/**
	 * Jumps to the given subroutine ID.
	 * @param cmd command to call subroutine
	 * @param doc calling doc for setting variables
	 */
    protected void callSubroutine(ArrayList<String> cmd, JNCmdTextDocument doc) throws Exception {
        if (cmd.size() < 2)
            throw new Exception("'Gosub' has nos subroutine name:\n" + cmd);
        String subName = cmd.get(1);
        JNSubroutineDef calledSub = subDefs.get(subName);
        if (calledSub == null)
            throw new Exception("Subroutine '" + subName + "' not found:\n" + cmd);
        // make sure arguments match
        if (cmd.size() - 2 != calledSub.getNumberOfArgs())
            throw new Exception("Number of subroutine call arguments does not match Sub definition:\n" + cmd);
        // set arguments to the local variables
        for (int arg = 0; arg < calledSub.getNumberOfArgs(); arg++) {
            ArrayList<String> tokens = new ArrayList<String>(3);
            tokens.add("set");
            tokens.add(calledSub.getArgAtIndex(arg));
            tokens.add(cmd.get(arg+2));
            doc.doCommand("set", tokens);
        }
        // go to the subroutine... do not do getNextCommand!
        JNSubroutineCall stackElement = new JNSubroutineCall(commandLine, repeatStack.size());
        subStack.add(stackElement);
        commandLine = calledSub.getSubStart();
    }

    /**
     * Gets all the parts of a conditional statement command
     * @param cond String with the expression after the conditional command (if, ifstr, etc.)
     * @param tokens command fragments returned so far (start with one part up to the first part of the cond)
     * @return tokens list of 4 parts (including command)
     */
    protected ArrayList<String> parceConditional(String cond, ArrayList<String> tokens) {
        String op;
        // look for ==, <, >, or <> and find the first part
        // make sure to skip the text in quotes
        int condLoc = 0;
        boolean quoted = false;
        if (cond.length() > 0) {
        	char strChar = cond.charAt(condLoc);
        	// Scans pairs of characters (strChar, nextChar), so a two-character operator is seen
        	// at its first character; condLoc indexes nextChar.
        	while  (condLoc < cond.length() - 1) {
        		condLoc++;
        		char nextChar = cond.charAt(condLoc);
        		if (strChar == '"')
        			quoted = !quoted;
        		if (!quoted) {
        			if (strChar == '=') {
	        			if (nextChar == '=')
	        				op = "==";
	        			else
	        				op = "=";
        			} else if ((strChar == '!') && (nextChar == '=')) {
        				op = "!=";
        			} else if (strChar == '<') {
        				if (nextChar == '=')
        					op = "<=";
        				else if (nextChar == '>')
        					op = "!=";
        				else
        					op = "<";
        			} else if (strChar == '>') {
        				if (nextChar == '=')
        					op = ">=";
        				else
        					op = ">";
        			} else if (strChar == 'i') {
        				if (nextChar == 's') {
        					// make sure that "is" is a separate word in cond
        					if ( (condLoc > 1) && (condLoc < cond.length() - 1) ) {
                				// The word "is" counts only with a space on both sides, so a
                				// variable such as "this" is not split.
                				if ( (cond.charAt(condLoc - 2) == ' ') && (cond.charAt(condLoc + 1) == ' ') )
            						op = " is ";
            					else {
            						strChar = nextChar;
            						continue;
            					}
        					} else {
        						strChar = nextChar;
        						continue;
        					}
        					// back up one so the operator includes the leading space
        					condLoc--;
        				} else {
        					strChar = nextChar;
        					continue;
        				}
        			} else {
        				strChar = nextChar;
        				continue;	// keep looking
        			}
        			// the first expression is everything before the operator
                    String firstExpr = cond.substring(0, condLoc-1).trim();
                    
                    // the second expression is everything after the operator
                    condLoc += op.length() - 1;
                    if (condLoc >= cond.length())
                    	break;
                    String secondExpr = stripComment(cond.substring(condLoc)).trim();
                    // An operator with nothing on one side falls through and the whole condition
                    // is kept as a single argument.
                    if ( (firstExpr.length() == 0) || (secondExpr.length() == 0) )
                    	break;
                    tokens.add(firstExpr);
                    tokens.add(op);
                    tokens.add(secondExpr);
                    return tokens;
        		}
        		strChar = nextChar;
        	}
        }
        // if we got here, there was no operator, so just process as-is
        String theCmd = tokens.get(0).toLowerCase();
        if (theCmd.equals("ifdef") || theCmd.equals("ifndef"))
        	tokens.add("\"" + stripComment(cond.trim()) + "\"");
        else
        	tokens.add(stripComment(cond.trim()));
        return tokens;
    }

    /**
     * Removes any comment tags and strips the resulting substring.
     * @param roc
     * @return
     */
    protected String stripComment(String roc) {
        // A '!' inside double quotes does not start a comment; with an odd number of quotes, the
        // rest of the text is treated as quoted.
        if (roc.indexOf('!') < 0)
            // no comments to strip
            return roc;
        // some comments to strip
        boolean inquote = false;
        for (int i = 0; i < roc.length(); i++) {
        	char nextchar = roc.charAt(i);
        	if (nextchar == '"')
        		inquote = !inquote;
        	else if ( (nextchar == '!') && (!inquote) )
        		return roc.substring(0, i).trim();
        }
        return roc;
    }

    /**
     * Gets the rest of the if block commands
     * @param skipAll
     */
    protected ArrayList<String> skipIfBlock(boolean skipAll) throws Exception {
        // Counts nested if levels so that only the matching else or endif at depth 1 ends the
        // skip.
        int ifDepth = 1;

        skipping = true;
        ArrayList<String> cmd = getNextCommand();
        while (cmd != null) {
            String theCmd = cmd.get(0).toLowerCase();
            if ((theCmd.equals("if")) || (theCmd.equals("ifstr")) || (theCmd.equals("ifdef")) || (theCmd.equals("ifndef")) || (theCmd.equals("ifnum")))
                ifDepth += 1;
            else if (theCmd.equals("endif")) {
            	ifDepth -= 1;
                if (ifDepth == 0) {
                	skipping = false;
                	return null;
                }
            } else if (theCmd.equals("else")) {
                // With skipAll false, an else at this level ends the skip. A condition after the
                // else, as in "else if ...", is parsed and returned so it can be evaluated; a bare
                // else returns null.
                if (ifDepth == 1) {
                    if (!skipAll) {
                    	skipping = false;
                    	// next command needs to be condition if present, else start
                    	if (cmd.size() > 1) {
	            			String line = cmd.get(1);
	                        Scanner cmdScan = new Scanner(line);
	                        if (!cmdScan.hasNext()) {
	                        	cmdScan.close();
	                        	return null;
	                        }
	                        String elseCmd = cmdScan.next();
	                        cmdScan.close();
	                        if (elseCmd.charAt(0) == '!')
	                        	return null;
	                        cmd = new ArrayList<String>(10);
	                        cmd.add(elseCmd);
	                        // The remainder of the line after "else" is reparsed here as if it
	                        // were a command line.
	                        int start = line.indexOf(elseCmd) + elseCmd.length();
	            			elseCmd = elseCmd.toLowerCase();
	            			if ( (elseCmd.equals("if")) || (elseCmd.equals("ifstr"))
	            			  || (elseCmd.equals("ifdef")) || (elseCmd.equals("ifndef")) || (elseCmd.equals("ifnum")) ) {
	            				return parceConditional(line.substring(start), cmd);
	            			}
                    	}
	                    break;
                    }
                }
            }
            cmd = getNextCommand();
        }
        // Reached only after the commands run out without an endif; the break from an else leaves
        // cmd non-null and returns null.
        if (cmd == null)
            throw new Exception("End of conditional block not found");
        return null;
    }

    /**
     * Gets the rest of a block of text (no parsing) and positions the index after the line that matches the passed prompt
     * @param endCommand
     * @return the block of text
     */
    protected String getBlock(String endCommand) {
        String block = "";
        endCommand = endCommand.toLowerCase();
        
        // Returns the raw lines up to the end word, not including that line; if the end word is
        // never found, the rest of the script is returned.
        while (commandLine < numLines) {
			String line = theLines[commandLine];
			commandLine++;
			// empty lines are kept as empty lines in the block
			Scanner cmdScan = new Scanner(line);
			if (!cmdScan.hasNext()) {
				block = block + "\n";
				cmdScan.close();
				continue;
			}
			String cmd = cmdScan.next();
			cmdScan.close();
			if (endCommand.equals(cmd.toLowerCase()))
				break;
			// default: add to the block
			block = block + line + "\n";
        }
        return block;
    }
    
    /**
     * Adds a repeat loop to the stack of open loops
     * @param theVar loop variable (null for no variable)
     * @param rmin initial value
     * @param rmax final value
     * @param rstep value to add on each repeat. Note that rstep can be positive or negative.
     * @param variablesStrs
     */
	protected void repeatCmd(String theVar, double rmin, double rmax, double rstep,
			HashMap<String, String> variablesStrs) {
    	JNRepeatObject rpt = new JNRepeatObject(theVar, rmin, rmax, rstep);
        // The loop start is the line after the repeat command, so jumping back does not run the
        // repeat again.
        rpt.setLoopStart(commandLine);
        repeatStack.add(rpt);
        // set local variable to start value
        if (theVar != null)
        	variablesStrs.put(theVar, rpt.currentStringValue());
	}

    /**
     * Tests to see if the repeat loop should keep going and increments the local variable
     * @param variablesStrs
     * @param endFlag true if called from endRepeat command, false if from continue
     *        use false unless this method is called from the continue command
     * @return true if the repeat was incremented and loop should continue
     * @throws Exception
     */
	protected boolean continueCmd(HashMap<String, String> variablesStrs, boolean endFlag) throws Exception {
    	// Inside a subroutine, loops opened by the caller are outside the sub's reach.
    	if (repeatStack.size() <= getMinRepeatCount())
        	// not in a repeat loop
        	return false;
        JNRepeatObject rpt = repeatStack.get(repeatStack.size() - 1);
        // increment the variable
        if (rpt.incrementValue()) {
        	// keep going
        	if (rpt.getRepeatVar() != null)
        		// set the local variable to the updates value
        		variablesStrs.put(rpt.getRepeatVar(), rpt.currentStringValue());
        	// get the ending index if it's called from here
        	if (endFlag)
        		rpt.setLoopEnd(commandLine);
        	commandLine = rpt.getLoopStart();
        	return true;
        }
        // A continue on the last pass behaves like break, so it skips past the endRepeat.
        if (!endFlag) {
        	// if not at the end of a loop from endRepeat, this is a continue but the loop is ending so it's a break command
        	return breakCmd(false);
        }
        // done with the loop, just remove it
	    repeatStack.remove(repeatStack.size() - 1);
	    return true;
	}

	/**
	 * Exits the current repeat loop
	 * @param allLoops if true, exits all nested loops
	 * @return true if there was a loop to exit, false if not in a loop
	 * @throws Exception
	 */
	protected boolean breakCmd(boolean allLoops) throws Exception {
		if (repeatStack.size() <= getMinRepeatCount())
        	// tried to break out of routine
        	return false;
		JNRepeatObject rpt;
		if (!allLoops)
			// just this loop
			rpt = repeatStack.get(repeatStack.size() - 1);
		else
			// all loops (to the subroutines minimum size)
			rpt = repeatStack.get(getMinRepeatCount());
		int endLine = rpt.getLoopEnd();
		// get rid of the current repeat command in the list by removing it
		int repeatDepth;			// number of loops to skip past
		if (allLoops) {
			repeatDepth = repeatStack.size() - getMinRepeatCount();
			while (repeatStack.size() > getMinRepeatCount())
				repeatStack.remove(repeatStack.size() - 1);
		} else {
			repeatDepth = 1;
			repeatStack.remove(repeatStack.size() - 1);
		}
		// A loop end is known only after one endRepeat pass; otherwise the script is scanned
		// forward, counting nested repeats.
		if (endLine > 0) {
			// the end of the loop is already known
			commandLine = endLine;
			return true;
		}
		// we will have to advance to the next command
		// skip over all the commands until matching endRepeat is found
		skipping = true;
        ArrayList<String> cmd = getNextCommand();
        while (cmd != null) {
            String theCmd = cmd.get(0).toLowerCase();
        	if (theCmd.equals("repeat"))
        		repeatDepth += 1;
        	else if (theCmd.equals("endrepeat")) {
        		repeatDepth -= 1;
            	if (repeatDepth == 0) {
                	skipping = false;
                	return true;
            	}
        	}
            cmd = getNextCommand();
        }
        return false;
	}
	
	/**
	 * The repeat depth when the current subroutine was called, or 0 at top level.
	 */
	protected int getMinRepeatCount() {
		if (subStack.size() == 0)
			return 0;
		return subStack.get(subStack.size() - 1).getStartRepeats();
	}
}

package galvoro.plot2d;

import java.util.ArrayList;

//Helper class for JNPlotView to sort and merge all the exported lines
class JNExportLine implements Comparable<JNExportLine> {
	//Constants
	protected static final int NUMERICAL = 0;
	protected static final int ALPHABETICAL = 1;
	
	private String theLine, firstWord;
	private double firstNumber;
	/**
	 * The sort type is static and shared by every line, so it must be set before sorting.
	 */
	private static int sortType = NUMERICAL;
	
	protected JNExportLine(String line) {
		theLine = line;
		String[] split = theLine.split("\t", 2);
		firstWord = split[0];
		try	{
			// A first word that is not a number sorts as 0. "x\t1" ties with "0\t2".
			firstNumber = Double.parseDouble(firstWord);
		}	catch (NumberFormatException e)	{
			firstNumber = 0;
		}
	}
	
	public int compareTo(JNExportLine obj) {
		if (sortType == ALPHABETICAL)
			return firstWord.compareTo(obj.getFirstWord());
		double other = obj.getFirstNumber();
		if (firstNumber < other)
			return -1;
		else if (firstNumber == other)
			return 0;
		else
			return 1;
	}
	
	protected void merge(JNExportLine other)	{
		//Separate all tabs and put each column into a String field
		String[] row = theLine.split("\t"), newRow = other.getLine().split("\t");
		int i, cols = Math.max(row.length, newRow.length);
		
		//Create a temporary merged line
		ArrayList<String> merged = new ArrayList<String>(cols);
		// The first column is always taken from this line.
		merged.add(row[0]); //create the first column
		for (i = 1; i < cols; i++) {
			// This line's non-empty cells win over the other line's. "a\t1\t" merged with "a\t\t2"
			// gives "a\t1\t2".
			if (i < row.length && row[i].length() > 0)
				//Pick this non-empty one first
				merged.add(row[i]);
			else if (i < newRow.length && newRow[i].length() > 0)
				//Then select the next non-empty one
				merged.add(newRow[i]);
			else //both are empty
				merged.add("");
		}
		
		//Combine all the tokens to form the new line
		StringBuffer combined = new StringBuffer(100);
		for (i = 0; i < merged.size(); i++)
			combined.append(merged.get(i)+"\t");
		// merged always has at least the first column, so there is always a trailing tab to
		// remove.
		combined.deleteCharAt(combined.length()-1);
		theLine = new String(combined);
	}
	
	protected String getFirstWord() {
		return firstWord;
	}
	
	protected double getFirstNumber() {
		return firstNumber;
	}

	protected String getLine() {
		return theLine;
	}

	protected static void setSortType(String type)	{
		// Any other string leaves the sort type unchanged.
		if (type.equals("numerical"))
			sortType = NUMERICAL;
		else if (type.equals("alphabetical"))
			sortType = ALPHABETICAL;
	}
}

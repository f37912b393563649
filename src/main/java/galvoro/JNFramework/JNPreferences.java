package galvoro.JNFramework;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * A class for dealing with the application preferences.<br>
 * An initial global {@link Preferences} node is created with the method 
 * {@link #createPrefs(String)}, and a local preferences window is created 
 * from subclasses of this class and a call to their super() constructor. 
 */
public class JNPreferences extends JFrame
{
	private static final long serialVersionUID = 1L;

	//************************************************************
	//**********
	//**********  Application Preferences
	//**********
	//************************************************************

	/** The application-level preferences */
	public static Preferences prefs = null;
	
	/**
	 * Creates a global {@link Preferences} node for this entire
	 * application based on the given String
	 * @param prefsStr an arbitrary, but unique String for storing 
	 * Preferences to a file
	 */
	public static void createPrefs(String prefsStr)
	{	prefs = Preferences.userRoot().node(prefsStr);		}
	
	//************************************************************
	//**********
	//**********  Preferences Window
	//**********
	//************************************************************

	/** 
	 * The current preferences editing window 
	 */
	private static JNPreferences prefEditingWindow = null;
	
	/**
	 * To be used by subclasses to set the default display
	 * @param title the name displayed in the window titlebar
	 */
	public JNPreferences(String title)
	{
		super(title);

		// Each construction replaces the static editing window, so appPreferencesWindow returns
		// the most recently built one.
		prefEditingWindow = this;
		// Placed 10 pixels in from the left and 10 pixels below the menu bar.
		setLocation(10, JNApplication.menuBarHeight() + 10);
		// Closing hides the window rather than disposing it, so the same instance can be shown
		// again.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}
	
	/**
	 * Generic preferences editor, subclasses should implement
	 * a preferences window to match application's needs.
	 * The window becomes the current preferences editing window.
	 */
	public JNPreferences()
	{
		super("Preferences");

		JLabel nopref = new JLabel("No Preferences Available");
		nopref.setHorizontalAlignment(JLabel.CENTER);
		add(nopref);
		
		prefEditingWindow = this;	
		setSize(250, 60);
		setLocation(10, JNApplication.menuBarHeight() + 10);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}
	
	/**
	 * Gets the preferences editing window
	 * @return the current preference editing window
	 */
	public static JNPreferences appPreferencesWindow()
	{	return prefEditingWindow;	}
	
	//************************************************************
	//**********
	//**********  Used to set internal preferences
	//**********
	//************************************************************

	/**
	 * Sets internally the window frame size
	 * @param f the window frame
	 * @param d the frame size to store
	 * @see #getFrameSize(JNFrame)
	 */
	public static void setFrameSize(JNFrame f, Dimension d)
	{
		// Only the width key is checked, so a frame with a width key is expected to have a height
		// key too. Nothing is stored before createPrefs has been called.
		if (f.frameWidthKey != null && 
				prefs != null)
		{
			prefs.putInt(f.frameHeightKey, d.height);
			prefs.putInt(f.frameWidthKey, d.width);
		}
	}

	/**
	 * Gets internally the window frame size
	 * @param f the window frame
	 * @return the frame size to store
	 * @see #setFrameSize(JNFrame, Dimension)
	 */
	public static Dimension getFrameSize(JNFrame f)
	{
		if (f.frameWidthKey != null && 
				prefs != null)
		{
			// A missing stored value falls back to the frame's own defaults.
			return new Dimension(prefs.getInt(f.frameWidthKey, f.frameWidthDef), 
					prefs.getInt(f.frameHeightKey, f.frameHeightDef));
		}
		// Used when the frame has no key or no preferences node exists.
		return new Dimension(600, 600);
	}
	
	/**
	 * Sets a Color as a preference
	 * @param colorKey a String used for comparison to all preference values
	 * @param setColor the Color to store
	 */
	public static void setPrefColor(String colorKey, Color setColor)
	{
		// A color is stored as three int entries named key + " Red", " Green" and " Blue". Alpha
		// is not kept. This needs createPrefs to have been called first.
		prefs.putInt(colorKey + " Red", setColor.getRed());
		prefs.putInt(colorKey + " Green", setColor.getGreen());
		prefs.putInt(colorKey + " Blue", setColor.getBlue());
	}
	
	/**
	 * Retrieves a Color from the preferences
	 * @param colorKey a String used for comparison to all preference values
	 * @param colorDef the default Color to store
	 */
	public static Color getPrefColor(String colorKey, Color colorDef)
	{
		try
		{
			// Each channel falls back separately to the default. Any exception gives mid gray
			// (128, 128, 128), for example a stored value outside 0–255 rejected by Color, or no
			// preferences node.
			return new Color(
					prefs.getInt(colorKey + " Red", colorDef.getRed()),
					prefs.getInt(colorKey + " Green", colorDef.getGreen()), 
					prefs.getInt(colorKey + " Blue", colorDef.getBlue()));
		}
		catch (Exception ce)
		{	return new Color(128, 128, 128);	}
	}

	/**
	 * Save an ArrayList of Strings to the Preferences in a single property
	 * @param theList the list of Strings
	 * @param prefKey the String key in the properties file that will 
	 * hold the prefString
	 * @param delim the delimination String
	 * @see #getPrefList(String, String, String)
	 */
	public static void setPrefList(String prefKey, 
			ArrayList<String> theList, String delim)
	{
		int i;
		String prefString = "";
		
		// The delimiter goes only between items. For example ["a","b","c"] with "," stores
		// "a,b,c", and an empty list stores "".
		for (i = 0; i < theList.size(); i++)
		{
			prefString += theList.get(i);
			if (i < theList.size() - 1)
				prefString += delim;
		}
		
		prefs.put(prefKey, prefString);
	}
	
	
	/**
	 * Retrieves an ArrayList of Strings from the Preferences in a single property
	 * @param prefKey a String used for comparison to all preference values
	 * @param prefDef the default String to show if property does not exist
	 * @param delim the delimination String
	 * @return the list of Strings
	 * @see #setPrefList(String, ArrayList, String)
	 */
	public static ArrayList<String> getPrefList(String prefKey, 
			String prefDef, String delim)
	{
		ArrayList<String> theList = new ArrayList<String>();
		
		try
		{
			String prefString = prefs.get(prefKey, prefDef);
			if (prefString == null || prefString.length() == 0)
				return theList;
			
			// split treats delim as a regular expression and drops trailing empty strings. An
			// empty stored string (a cleared list) was returned above as an empty list. An item
			// that contained the delimiter comes back as several items.
			String[] items = prefString.split(delim);
			for (int i = 0; i < items.length; i++)
				theList.add(items[i]);
			
			return theList;
		}
		catch (Exception e)
		{}
		
		return theList;
	}
	
	//************************************************************
	/** First item to use for creating the quit on close pref */
	private static String quitOnCloseKey = "Quit when close all windows";
	/** Second item to use for creating the quit on close pref */
	private static boolean quitOnCloseValue = true;

	/**
	 * Stores a preference to the root
	 * @param option true to quit when closing the last window
	 */
	public static void setQuitCloseLastWindow(boolean option)
	{
		// Before createPrefs this does nothing. Use setDefaultQuitCloseLastWindow to change the
		// value in that case.
		if (prefs != null)
			prefs.putBoolean(quitOnCloseKey, option);
	}

	/**
	 * Gets a preference from the root
	 * @return true if should quit when closing the last window
	 */
	public static boolean getQuitCloseLastWindow()
	{
		// The default also serves when the key was never stored.
		if (prefs == null)
			return quitOnCloseValue;
		else
			return prefs.getBoolean(quitOnCloseKey, quitOnCloseValue);
	}

	/**
	 * Provides a default to switch quitOnCloseValue before preferences
	 * have been loaded
	 * @param option true to quit when closing last window
	 */
	public static void setDefaultQuitCloseLastWindow(boolean option)
	{	quitOnCloseValue = option;	}
	
	//************************************************************
	/** First item to use for creating the restore doc pref */
	private static String restoreDocsKey = "Restore open docs on startup";
	/** Second item to use for creating the restore doc pref */
	private static boolean restoreDocsValue = false;

	/**
	 * Stores a preference to the root
	 * @param option true to restore open windows at startup
	 */
	public static void setRestoreOpenDocs(boolean option)
	{
		if (prefs != null)
			prefs.putBoolean(restoreDocsKey, option);
	}

	/**
	 * Gets a preference from the root
	 * @return true if should restore docs at startup
	 */
	public static boolean getRestoreOpenDocs()
	{
		if (prefs == null)
			return restoreDocsValue;
		else
			return prefs.getBoolean(restoreDocsKey, restoreDocsValue);
	}

	/**
	 * Provides a default to switch restoreDocsValue before preferences
	 * have been loaded
	 * @param option true to restore open windows at startup
	 */
	public static void setDefaultRestoreOpenDocs(boolean option)
	{	restoreDocsValue = option;	}
	
	/** First item to use for creating the restore doc list pref */
	private static String restoreDocsListKey = "Opened Documents";
	/** Second item to use for creating the restore doc list pref */
	private static ArrayList<String> restoreDocsListValue =
		new ArrayList<String>();
	
	/**
	 * Stores a preference to the root
	 * @param openPaths the list of open docs
	 */
	protected static void setRestoreDocsList(ArrayList<String> openPaths)
	{
		// Stored as one path per line.
		if (prefs != null)
			setPrefList(restoreDocsListKey, openPaths, "\n");
	}
	
	/**
	 * Gets a preference from the root
	 * @return the list of open docs
	 */
	public static ArrayList<String> getRestoreDocsList()
	{
		// Without a preferences node, the static list object itself is returned.
		if (prefs == null)
			return restoreDocsListValue;
		else
			return getPrefList(restoreDocsListKey, "", "\n");
	}
	
	//************************************************************
	/** Determines if preferences can be edited from the application */
	private static boolean canEditPrefs = true;
	
	/**
	 * Determines if preferences can be edited from the application
	 * @param canEdit if false then no preferences can be edited
	 */
	public static void setCanEditPreferences(boolean canEdit)
	{	canEditPrefs = canEdit;	}
	
	/**
	 * Determines if preferences can be edited from the application
	 * @return canEditPrefs
	 */
	public static boolean canEditPreferences()
	{	return canEditPrefs;	}
}

package galvoro.JNFramework;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The StartUp window.
 */
public class JNStartUp extends JNStartUpBase
{
	private static final long serialVersionUID = 1L;

	//*********************************************************************
	//**********
	//**********  Construction
	//**********
	//*********************************************************************

	/**
	 * Initializes the Start Up window
	 */
	public JNStartUp()
	{
		makeMenuBar(true);
		finishFrameworkWindow(true,
			new Point(40, 10 + JNApplication.menuBarHeight()));

		// The height is fixed extra room plus the window menu bar height: 22 + 30 + 24 = 76 with a
		// window menu bar, otherwise 54.
		int extra = (JNApplication.hasWindowMenubar())? 22 + 30 + 24 : 54;
		setSize(new Dimension(300, extra + JNApplication.windowMenuBarHeight()));
	}
	
	/**
	 * Initializes the StartUp window, using the input app name <br><br>
	 * 
	 * @param title	a String which will be the app name in the title bar
	 * @param addToolbar if true adds a toolbar
	 */
	public JNStartUp(String title, boolean addToolbar)
	{
		super(title);
		
		// The default height of 54 plus the window menu bar height matches the no-menubar sizing
		// of the other constructor.
		setFramePrefs("StartUp Width", 300,
			"Startup Height", 54 + JNApplication.windowMenuBarHeight());
		
		makeMenuBar(addToolbar);

		finishFrameworkWindow(true,
				new Point(40, 10 + JNApplication.menuBarHeight()));

	}
}

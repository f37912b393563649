package galvoro.JNFramework;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Connects the application menu of macOS (About, Preferences, Quit) to the application's
 * handler methods through java.awt.Desktop. Used only when running on macOS.
 */
public class JNMacAdapter
{
	/** Calls the public no-argument method m of target for the About menu item. */
	static void setAboutHandler(Object target, Method m)
	{
		Desktop desk = Desktop.getDesktop();
		if (desk.isSupported(Desktop.Action.APP_ABOUT))
			desk.setAboutHandler(e -> invoke(target, m));
	}

	/** Calls the public no-argument method m of target for the Preferences menu item. */
	static void setPreferencesHandler(Object target, Method m)
	{
		Desktop desk = Desktop.getDesktop();
		if (desk.isSupported(Desktop.Action.APP_PREFERENCES))
			desk.setPreferencesHandler(e -> invoke(target, m));
	}

	/** Calls the boolean method m of target for Quit; the quit goes on only if it returns true. */
	static void setQuitHandler(Object target, Method m)
	{
		Desktop desk = Desktop.getDesktop();
		if (!desk.isSupported(Desktop.Action.APP_QUIT_HANDLER)) return;
		desk.setQuitHandler((e, response) -> {
			if (Boolean.TRUE.equals(invoke(target, m)))
				response.performQuit();
			else
				response.cancelQuit();
		});
	}

	private static Object invoke(Object target, Method m)
	{
		try
		{
			return m.invoke(target);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}

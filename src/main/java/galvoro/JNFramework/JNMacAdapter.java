package galvoro.JNFramework;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.lang.reflect.Method;

/**
 * Connects the application menu of macOS (About, Preferences, Quit) to the application's
 * handler methods through java.awt.Desktop. Used only when running on macOS.
 */
public class JNMacAdapter
{
	/** Calls the public no-argument method m of target for the About menu item. */
	static void setAboutHandler(final Object target, final Method m)
	{
		Desktop desk = Desktop.getDesktop();
		// Desktop throws UnsupportedOperationException when a handler is set for an action the
		// platform lacks, so the menu item is left alone then.
		if (desk.isSupported(Desktop.Action.APP_ABOUT))
			desk.setAboutHandler(new AboutHandler() {
				public void handleAbout(AboutEvent e)
				{
					invoke(target, m);
				}
			});
	}

	/** Calls the public no-argument method m of target for the Preferences menu item. */
	static void setPreferencesHandler(final Object target, final Method m)
	{
		Desktop desk = Desktop.getDesktop();
		if (desk.isSupported(Desktop.Action.APP_PREFERENCES))
			desk.setPreferencesHandler(new PreferencesHandler() {
				public void handlePreferences(PreferencesEvent e)
				{
					invoke(target, m);
				}
			});
	}

	/** Calls the boolean method m of target for Quit; the quit goes on only if it returns true. */
	static void setQuitHandler(final Object target, final Method m)
	{
		Desktop desk = Desktop.getDesktop();
		if (!desk.isSupported(Desktop.Action.APP_QUIT_HANDLER)) return;
		desk.setQuitHandler(new QuitHandler() {
			public void handleQuitRequestWith(QuitEvent e, QuitResponse response)
			{
				// A null result (void method, failed call) or any non-Boolean result cancels the
				// quit, so a handler that fails keeps the application open.
				if (Boolean.TRUE.equals(invoke(target, m)))
					response.performQuit();
				else
					response.cancelQuit();
			}
		});
	}

	/**
	 * Any exception from the reflective call or from the method itself yields null; only the quit
	 * handler uses the result.
	 */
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

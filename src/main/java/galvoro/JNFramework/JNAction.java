package galvoro.JNFramework;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action for menu items and toolbar buttons. The optional key becomes the menu accelerator
 * with the platform's menu key mask, and the icon name is the toolbar icon key that JNFrame
 * looks up (null for no toolbar icon). Subclasses implement actionPerformed.
 */
public abstract class JNAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the action has no toolbar icon.
	 */
	private String iconName = null;

	/** An action with a name and no accelerator. */
	public JNAction(String name)
	{
		super(name);
	}

	/** An action with the menu accelerator key (0 for none). */
	public JNAction(String name, int key)
	{
		this(name, key, false);
	}

	/** An action with the menu accelerator key, shifted if asked. */
	public JNAction(String name, int key, boolean shifted)
	{
		super(name);
		// A key of 0 leaves the action without an accelerator.
		if (key != 0)
		{
			int mask = JNApplication.menuKeyMask();
			// Shift is added to the platform menu mask, so a shifted S needs Shift plus the menu
			// key.
			if (shifted) mask |= KeyEvent.SHIFT_DOWN_MASK;
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, mask));
		}
	}

	/** Sets the toolbar icon key. */
	public void setIconName(String name)
	{
		iconName = name;
	}

	/** Returns the toolbar icon key, or null. */
	public String getIconName()
	{
		return iconName;
	}
}

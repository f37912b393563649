package galvoro.JNFramework;

import java.util.ArrayList;

/**
 * The application-wide notification center. Listeners register for a notification name,
 * optionally only from one object (null means from any sender). Posting delivers the
 * notification at once, in the caller's thread and in registration order, to every valid
 * matching registration; the posted object becomes the sender that observers read.
 */
public class JNNotificationCenter
{
	/**
	 * Created lazily under the lock of getInstance.
	 */
	private static JNNotificationCenter instance = null;
	private ArrayList<JNNotificationObject> entries = new ArrayList<JNNotificationObject>();

	/** Returns the single notification center, creating it on first use. */
	public static synchronized JNNotificationCenter getInstance()
	{
		if (instance == null)
			instance = new JNNotificationCenter();
		return instance;
	}

	/** Registers target for notifications with this name from object (or from any if null).
	 *  An equivalent registration is not added twice.
	 */
	public synchronized void addNameAndObjectForTarget(String name, Object object, JNNotificationListener target)
	{
		JNNotificationObject entry = new JNNotificationObject(name, object, target);
		for (JNNotificationObject other : entries)
		{
			if (entry.equals(other)) return;
		}
		entries.add(entry);
	}

	/** Removes every registration of target. */
	public synchronized void removeAllForTarget(JNNotificationListener target)
	{
		for (int i = entries.size()-1; i >= 0; i--)
		{
			JNNotificationObject entry = entries.get(i);
			if (entry.getTarget() == target)
			{
				// A post in progress works on a copy of the list, so the flag is what makes it
				// skip an entry removed during delivery.
				entry.invalid = true;
				entries.remove(i);
			}
		}
	}

	/** Posts a notification from object with the extra userInfo. Registrations removed while
	 *  it is delivered are skipped; ones added meanwhile wait for the next post.
	 */
	public void postNotification(String name, Object object, Object userInfo)
	{
		ArrayList<JNNotificationObject> snapshot;
		// Copy under the lock and deliver outside it, so listeners may register or remove during
		// delivery without changing the list being walked.
		synchronized (this)
		{
			snapshot = new ArrayList<JNNotificationObject>(entries);
		}
		for (JNNotificationObject entry : snapshot)
		{
			// A post with a null name reaches no one.
			if (entry.invalid || !entry.getName().equals(name)) continue;
			// The sender is compared by identity; a registration with a null object matches every
			// sender.
			if (entry.getObject() != null && entry.getObject() != object) continue;
			// The same entry is reused for every post, so its sender and userInfo always hold the
			// latest post.
			entry.setSender(object);
			entry.setUserInfo(userInfo);
			entry.getTarget().receiveNotification(entry);
		}
	}
}

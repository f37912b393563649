package galvoro.JNFramework;

/**
 * Implemented by observers. receiveNotification is called with the notification that matches their
 * registration.
 */
public interface JNNotificationListener
{
	/** Method that recieves notification
	 */
	public void receiveNotification(JNNotificationObject notification);
}

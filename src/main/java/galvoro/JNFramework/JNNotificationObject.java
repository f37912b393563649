package galvoro.JNFramework;

/**
 * <em>JNNotificationObject.java</em><p>
 *<strong>Summary:</strong><br>
 * As its name suggests, this is the object that must be passed to the JNNotificationCenter to wait
 * for notification.
 *<p>  This class encapsulates that name, object, and target information that is required to register
 * for a notification with the notification center. Although it has accessor methods, they are only present
 * for debugging purposes since there should be no reason to programmatically use any of the member data, which
 * is exactly why most of the accessor methos are protected.
 */
public class JNNotificationObject
{
  private String name;
  private Object object;
  private JNNotificationListener target;
  private Object userInfo;
  private Object sender;
  /**
   * invalid starts false. It is protected, so only package or subclass code can change it.
   */
  protected boolean invalid;
  
  /** 
   * Constructor needs to know what the name of the notification is, what the object is going to be sending
   * the notifications (can be null for any object), and what the target is (so it knows to delete all the entries
   * associaated with a particular instance when that terget is no longer aroung)
   */
  protected JNNotificationObject (String notifyName, Object notifyObject, JNNotificationListener notifyTarget)
  {
  	// new String throws NullPointerException on a null name, so every instance has a name.
  	name = new String(notifyName);
  	object = notifyObject;		// unfortunately this isn't cloned so if it gets deleted.. there's a problem
	target = notifyTarget;
	invalid = false;
  }
  
  /**
   * Returns the friendly identifier specified when the JNNotificationrepresenting the name of the notification
   */
  public String getName()
  {
	return name;
  }
  
  /**
   * Returns a pointer to the identifier of the object that posts the notification
   */
  public Object getObject()
  {
	return object;
  }
  
  /**
   * Returns a pointer to the JNClass instance that is registered with the JNNotificationCenter
   */
  protected JNNotificationListener getTarget()
  {
  	return target;
  }
  
  /**
   * Returns a pointer to the sender of the notification
   */
  public Object getSender()
  {
  	return sender;
  }
  
  /**
   * Sets the sender of the notification
   */
  protected void setSender(Object theSender)
  {
  	sender = theSender;
  }
  
  /**
   * Returns a pointer to the extra information (if any) associated with the JNNotification
   */
  public Object getUserInfo()
  {
  	return userInfo;
  }

  /**
   * Sets the userInfo for this JNNotification which encapsulates information from poster to observers
   */
  protected void setUserInfo(Object info)
  {
  	userInfo = info;
  }
  
  /**
   * Checks if this instance is equal to some other JNNotificationObject
   */
  protected boolean equals (JNNotificationObject other)
  {
    // This overloads Object.equals rather than overriding it, so collections and calls through an
    // Object reference still use identity, and hashCode is unchanged. The name is compared by
    // value, object and target by identity, and sender and userInfo are ignored.
    if (!name.equals(other.getName())) return false;
    if (other.getObject() != object) return false;
    if (other.getTarget() != target) return false;
    return true;
  }
}

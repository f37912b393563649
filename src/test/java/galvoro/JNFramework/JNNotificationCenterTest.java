/*
 * The tests cover the notification centre through frame titles and window menu items, and through
 * listeners posted to directly. A menu item follows only its own frame's title until it is
 * removed. A listener removed by another listener during a post is not called. A listener added
 * twice for the same name and sender is called once.
 */
package galvoro.JNFramework;

import static org.junit.Assert.*;

import org.junit.Test;

public class JNNotificationCenterTest {

	@Test
	public void titleChangesReachOnlyTheWindowsItemUntilRemoved() {
		JNFrame frame = new JNFrame("first");
		JNFrame other = new JNFrame("other");
		// The item follows its frame's title only; a title change on the other frame leaves it
		// alone.
		JNWindowMenuItem item = new JNWindowMenuItem(frame, "first");

		frame.setTitle("second");
		assertEquals("second", item.getText());
		other.setTitle("not mine");
		assertEquals("second", item.getText());

		JNNotificationCenter.getInstance().removeAllForTarget(item);
		frame.setTitle("third");
		assertEquals("second", item.getText());
		frame.dispose();
		other.dispose();
	}

	@Test
	public void listenerRemovedDuringPostIsSkipped() {
		final JNNotificationCenter center = JNNotificationCenter.getInstance();
		final int[] calls = new int[2];
		final JNNotificationListener second = n -> calls[1]++;
		JNNotificationListener first = n -> { calls[0]++; center.removeAllForTarget(second); };
		Object sender = new Object();
		center.addNameAndObjectForTarget("testNote", sender, first);
		// second listens for any sender (null object), and first is registered twice, yet first
		// runs once and second, removed by first, not at all.
		center.addNameAndObjectForTarget("testNote", null, second);
		center.addNameAndObjectForTarget("testNote", sender, first);
		center.postNotification("testNote", sender, null);
		assertArrayEquals(new int[] {1, 0}, calls);
		center.removeAllForTarget(first);
	}
}

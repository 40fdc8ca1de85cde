package cn.daldatix.gameapp.notification;

/** A notification to show the given number of seconds from now. */
public class LocalNotification {
	final String title;
	final String text;
	/**
	 * The delay from now, which also serves as the notification's id.
	 */
	final int seconds;

	public LocalNotification(String title, String text, int seconds) {
		this.title = title;
		this.text = text;
		this.seconds = seconds;
	}
}

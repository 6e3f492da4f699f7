/*
 * Follows an expense saved with an alert through to the notification it posts and the search
 * screen it opens. The alarm's pending intent is fired by hand after the shared connection is
 * closed and cleared, so the code the alarm runs has to open the database itself. The
 * notification's title and text are checked, its content intent is followed, and setting up the
 * search screen is expected to clear the notification.
 */
package ralnotec.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ralnotec.android.Screens.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import ralnotec.data.DeclareDB;

@RunWith(RobolectricTestRunner.class)
public class AlertMeTest {

	@Test
	public void theAlarmPostsANotificationThatOpensTheSearch() throws Exception {
		saveExpenseWithAlert("Rent", "300", daysFromToday(3));
		// Closing and nulling the static connection means the alarm code can't rely on the one the
		// form left open.
		DeclareDB.mDb.close();
		DeclareDB.mDb = null;

		alarms().getNextScheduledAlarm().operation.send();
		idle();
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("AlertMe! MoneyToday", shadowOf(shown).getContentTitle());
		// The text joins the category with the negated amount, 300 shown as -300, and the default
		// currency USD.
		assertEquals("Outgoing Payment : Rent -300 USD", shadowOf(shown).getContentText());

		shown.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchData.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(SearchData.class, opened).setup();
		// Setting up the search screen opened by the notification removes the notification.
		assertEquals(0, notifications.size());
	}
}

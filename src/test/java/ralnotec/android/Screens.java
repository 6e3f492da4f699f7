package ralnotec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DeclareDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Drives the app's screens as a user would, for the tests. */
class Screens {

	/** Starts the screen that the activity has just asked for, as the host would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().visible().get();
	}

	/** Opens the app's main screen and, through its button, the screen behind it. */
	static <T extends Activity> T open(Class<T> type, int button) {
		MoneyToday main = Robolectric.buildActivity(MoneyToday.class).setup().get();
		main.findViewById(button).performClick();
		return follow(main, type);
	}

	/** Opens the app's main screen and, through its options menu, the screen behind an item. */
	static <T extends Activity> T openFromMenu(Class<T> type, int item) {
		MoneyToday main = Robolectric.buildActivity(MoneyToday.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(item));
		return follow(main, type);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view that opens a date picker, sets the date (month 1 to 12) and presses OK. */
	static void pickDate(Activity a, int id, int year, int month, int day) {
		click(a, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks the list entry that starts with the given text in the dialog that is showing. */
	static void choose(String entry) {
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(list).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().startsWith(entry)) {
				shadowOf(list).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + entry + " in the list");
	}

	/** Presses a button of the alert dialog that is showing, after checking its title. */
	static void answer(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (!dialog.isShowing() || !title.equals(shadowOf(dialog).getTitle().toString())) {
			throw new AssertionError("expected the dialog " + title);
		}
		dialog.getButton(button).performClick();
		idle();
	}

	/** Saves an expense in the default currency on the given day and accepts Alert Me!. */
	static void saveExpenseWithAlert(String category, String amount, Calendar day) {
		Outcome form = open(Outcome.class, R.id.Button_MainOutcome);
		type(form, R.id.AutoCompleteTextView_CategoryOutcome, category);
		type(form, R.id.EditText_AmountOutcome, amount);
		pickDate(form, R.id.TextView_DateOutcome, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		click(form, R.id.Button_SaveOutcome);
		answer("Alert Me!", DialogInterface.BUTTON_POSITIVE);
	}

	/** The day that lies the given number of days after today. */
	static Calendar daysFromToday(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	/** The alarms that the app has set and not cancelled. */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Rows of a table, each as its columns' text joined by '|'. */
	static List<String> rows(String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor c = DeclareDB.mDb.rawQuery(sql, null);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}
}

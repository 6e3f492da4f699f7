/*
 * Launches the main screen and checks that it opens the database with USD in the currency row at
 * id 0. Its three buttons and its options menu items each start their screen, while the export
 * item only shows a confirmation dialog. It also checks that the donate button on the credit
 * screen starts a VIEW intent whose address starts with PayPal's donation path.
 */
package ralnotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbCategory;

@RunWith(RobolectricTestRunner.class)
public class MoneyTodayTest {

	/**
	 * Reading the next started activity removes it from the queue, so each call sees only the
	 * screen started since the one before.
	 */
	private static String started(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchOpensDatabaseAndButtonsStartTheirScreens() {
		MoneyToday main = Robolectric.setupActivity(MoneyToday.class);
		// Column 1 of the row with id 0 holds the default currency.
		Cursor c = new DbCategory().fetchSelection(0);
		assertEquals("USD", c.getString(1));
		main.findViewById(R.id.Button_MainIncome).performClick();
		assertEquals(Income.class.getName(), started(main));
		main.findViewById(R.id.Button_MainOutcome).performClick();
		assertEquals(Outcome.class.getName(), started(main));
		main.findViewById(R.id.Button_MainSummary).performClick();
		assertEquals(Summary.class.getName(), started(main));
	}

	@Test
	public void menuHoldsFourItemsThatStartTheirScreensOrAskToExport() {
		MoneyToday main = Robolectric.setupActivity(MoneyToday.class);
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		String[] titles = {"Search", "Edit Category", "Export to XML", "Credit"};
		for (int i = 0; i < 4; i++) assertEquals(titles[i], menu.getItem(i).getTitle().toString());
		main.onOptionsItemSelected(menu.getItem(0));
		assertEquals(SearchData.class.getName(), started(main));
		main.onOptionsItemSelected(menu.getItem(1));
		assertEquals(EditingCategory.class.getName(), started(main));
		// The Credit item, at index 3, is tried before Export, at index 2, so the final check can
		// show that export itself starts nothing.
		main.onOptionsItemSelected(menu.getItem(3));
		assertEquals(Credit.class.getName(), started(main));
		assertTrue(main.onOptionsItemSelected(menu.getItem(2)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("File name is MoneyToday_backup.xml in SDCard",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The export item only shows the dialog, so no activity is queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void donateOpensThePayPalAddress() {
		Credit credit = Robolectric.setupActivity(Credit.class);
		credit.findViewById(R.id.Button_Donate).performClick();
		Intent view = shadowOf(credit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the start of the address is checked.
		assertTrue(view.getData().toString().startsWith("https://www.paypal.com/cgi-bin/webscr"));
	}
}

/*
 * Covers the search screen and the edit screen it leads to. Entries are put straight into the
 * entry tables, and a search from 2024/5/1 to a given end day lists them by date with income,
 * expense and balance totals. Tapping a row opens a detail dialog whose buttons lead to editing or
 * deleting. An edited entry is changed both in its own table and in allcome, and moving its date
 * after today sets the alert alarm again, while moving it before today cancels the alarm. After an
 * edit finishes, its result is handed back so the search list can refresh.
 */
package ralnotec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralnotec.android.Screens.*;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbIncome;
import ralnotec.data.DbOutcome;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchEditTest {
	/**
	 * The positive dialog button opens the editor from the detail dialog and confirms the other
	 * dialogs.
	 */
	private static final int OK = DialogInterface.BUTTON_POSITIVE;

	/**
	 * Launching the main screen opens the database first; the five rows are inserted through
	 * DbIncome and DbOutcome with unpadded dates and add no category names.
	 */
	private static void putEntries() {
		Robolectric.setupActivity(MoneyToday.class);
		DbIncome in = new DbIncome();
		DbOutcome out = new DbOutcome();
		in.insertData("Salary", "100", "USD", "Cash", "May pay", "2024/5/1", "9:00");
		out.insertData("Salary", "10", "USD", "Cash", "fee", "2024/5/2", "9:30");
		in.insertData("Salary", "50", "THB", "Cheque", "", "2024/5/3", "10:00");
		out.insertData("Food", "30", "USD", "Credit", "", "2024/5/2", "12:00");
		out.insertData("Salary", "7", "USD", "Cash", "", "2024/6/10", "12:00");
	}

	/** Opens the search from the menu and searches from 2024/5/1 to the given day. */
	private static SearchData search(String category, String currency, Calendar end) {
		// Menu item 0 starts the search screen.
		SearchData s = openFromMenu(SearchData.class, 0);
		pickDate(s, R.id.Button_StartDate, 2024, 5, 1);
		pickDate(s, R.id.Button_EndDate, end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
				end.get(Calendar.DAY_OF_MONTH));
		Spinner categories = s.findViewById(R.id.Spinner_Category);
		// The spinner is set to the position of the category's name in its adapter.
		categories.setSelection(((ArrayAdapter<String>) categories.getAdapter()).getPosition(category));
		click(s, R.id.Button_Current);
		choose(currency);
		click(s, R.id.Button_SearchOK);
		return s;
	}

	private static Calendar may31() {
		Calendar end = Calendar.getInstance();
		end.set(2024, Calendar.MAY, 31);
		return end;
	}

	/** The list's rows, then the footer. */
	private static String shown(SearchData s) {
		// Each adapter item is a map keyed by column name; the column with no amount for that row
		// shows as empty.
		ListAdapter rows = ((ListView) s.findViewById(R.id.ListView_Data)).getAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
			text.append(row.get("Category") + "|" + row.get("Income") + "|" + row.get("Outcome") + "|"
					+ row.get("Date") + ";");
		}
		// The footer holds the income total, the outcome total and the balance with its currency.
		return text + text(s, R.id.ColFoot_AmountIncome) + "|" + text(s, R.id.ColFoot_AmountOutcome) + "|"
				+ text(s, R.id.ColFoot_Date);
	}

	/** Taps an entry of the list and presses a button of the dialog with its details. */
	private static void tap(SearchData s, int position, String category, int button) {
		shadowOf((ListView) s.findViewById(R.id.ListView_Data)).performItemClick(position);
		idle();
		// The detail dialog is titled "Category : " plus the category; the positive button edits
		// and the neutral button deletes.
		answer("Category : " + category, button);
	}

	private static EditData edit(SearchData s, int position, String category) {
		tap(s, position, category, OK);
		return follow(s, EditData.class);
	}

	private static void backFrom(EditData edit, SearchData s) {
		assertTrue(edit.isFinishing());
		// Passes the editor's result back to the search screen, as the host would after the editor
		// finishes, so the list's refresh can be checked.
		shadowOf(s).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		idle();
	}

	@Test
	public void searchListsTheMatchingEntriesInDateOrderWithTheirTotals() {
		putEntries();
		SearchData s = search("Salary", "USD", may31());
		// Only two rows match Salary, USD and May: 100 in on 5/1 and 10 out on 5/2, so the footer
		// is 100.0, 10.0 and 100.0 - 10.0 = 90.0 USD; the THB, Food and June rows are left out.
		assertEquals("Salary|100||2024/05/01;Salary||10|2024/05/02;100.0|10.0|90.0 USD", shown(s));
		// Button_Outcome limits the search to expenses, so the totals become 0.0, 10.0 and -10.0.
		click(s, R.id.Button_Outcome);
		click(s, R.id.Button_SearchOK);
		assertEquals("Salary||10|2024/05/02;0.0|10.0|-10.0 USD", shown(s));
		click(s, R.id.Button_Current);
		choose("EUR");
		click(s, R.id.Button_SearchOK);
		// No entry is in EUR, so there are no rows and the three footer fields are empty.
		assertEquals("||", shown(s));
	}

	@Test
	public void anEmptyDatabaseListsNothing() {
		SearchData s = openFromMenu(SearchData.class, 0);
		click(s, R.id.Button_SearchOK);
		assertEquals("||", shown(s));
	}

	@Test
	public void editChangesTheEntryInItsTableAndInAllcome() {
		putEntries();
		SearchData s = search("Salary", "USD", may31());
		shadowOf((ListView) s.findViewById(R.id.ListView_Data)).performItemClick(0);
		idle();
		// The dialog shows the amount with a + for income and the date zero-padded.
		assertEquals("INCOME\n\tAmount : +100\n\tCurrency : USD\n\tType : Cash\n\tNote : May pay\n\tDate :"
				+ " 2024/05/01\n\tTime : 9:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		EditData edit = edit(s, 0, "Salary");
		// The editor shows the date as stored, 2024/5/1, unpadded, and the currency on its button.
		assertEquals("INCOME|Salary|100|USD|2024/5/1|9:00|May pay", text(edit, R.id.TextView_NameComeEdit) + "|"
				+ text(edit, R.id.AutoCompleteTextView_CategoryEdit) + "|" + text(edit, R.id.EditText_AmountEdit) + "|"
				+ text(edit, R.id.Button_AmountEdit) + "|" + text(edit, R.id.TextView_DateEdit) + "|"
				+ text(edit, R.id.TextView_TimeEdit) + "|" + text(edit, R.id.EditText_NoteEdit));
		assertTrue(((RadioButton) edit.findViewById(R.id.RadioButton_Type1Edit)).isChecked());
		type(edit, R.id.AutoCompleteTextView_CategoryEdit, " Bonus ");
		type(edit, R.id.EditText_AmountEdit, "120");
		// Type2 is the radio button saved as Cheque.
		click(edit, R.id.RadioButton_Type2Edit);
		pickDate(edit, R.id.TextView_DateEdit, 2024, 5, 5);
		click(edit, R.id.Button_SaveEdit);
		answer("Save Confirm", OK);
		assertEquals(asList("Bonus|120|USD|Cheque|May pay|2024/05/05"), rows("select income_cate, income_balance,"
				+ " income_current, income_type, income_note, income_date from income where income_id = 1"));
		assertEquals(asList("Bonus|120|Cheque|2024/05/05"), rows("select allcome_cate, allcome_balance,"
				+ " allcome_type, allcome_date from allcome where allcome_table_name = 'income' and allcome_table_id = 1"));
		// Only the edit's save adds a category, so "Bonus" is the only name after the currency
		// row.
		assertEquals(asList("Bonus"), rows("select category_name from category where category_id > 0"));
		backFrom(edit, s);
		// The edited income is now Bonus on 5/5, so the Salary search keeps only the 10 expense.
		assertEquals("Salary||10|2024/05/02;0.0|10.0|-10.0 USD", shown(s));
	}

	@Test
	public void anEmptyAmountCannotBeSavedAndCancelChangesNothing() {
		putEntries();
		// Position 1 is the 10 expense of 5/2, which follows the 5/1 income in date order.
		EditData edit = edit(search("Salary", "USD", may31()), 1, "Salary");
		type(edit, R.id.EditText_AmountEdit, "");
		click(edit, R.id.Button_SaveEdit);
		answer("Cannot Save", OK);
		type(edit, R.id.EditText_AmountEdit, "99");
		click(edit, R.id.Button_CencelEdit);
		assertTrue(edit.isFinishing());
		// The expense and its allcome row both still hold 10 after the refused save and the
		// cancel.
		assertEquals(asList("10|10"), rows("select outcome_balance, allcome_balance from outcome, allcome"
				+ " where outcome_id = 1 and allcome_table_name = 'outcome' and allcome_table_id = 1"));
	}

	@Test
	public void clearShowsCashAndSavesCash() {
		putEntries();
		// The Food search lists one row, the 30 credit expense, which is row id 2 in outcome.
		EditData edit = edit(search("Food", "USD", may31()), 0, "Food");
		click(edit, R.id.Button_ClearEdit);
		// Clear checks Type1, Cash, even though the entry was Credit.
		assertTrue(((RadioButton) edit.findViewById(R.id.RadioButton_Type1Edit)).isChecked());
		type(edit, R.id.AutoCompleteTextView_CategoryEdit, "Food");
		type(edit, R.id.EditText_AmountEdit, "31");
		click(edit, R.id.Button_SaveEdit);
		answer("Save Confirm", OK);
		assertEquals(asList("31|Cash|Cash"), rows("select outcome_balance, outcome_type, allcome_type from outcome,"
				+ " allcome where outcome_id = 2 and allcome_table_name = 'outcome' and allcome_table_id = 2"));
	}

	@Test
	public void editToAnEarlierDayCancelsTheAlarmAndToALaterDaySetsIt() {
		saveExpenseWithAlert("Rent", "300", daysFromToday(1));
		assertEquals(1, alarms().getScheduledAlarms().size());
		// The search ends tomorrow so that the expense dated tomorrow falls in range.
		SearchData s = search("Rent", "USD", daysFromToday(1));
		EditData edit = edit(s, 0, "Rent");
		// A past date cancels the alarm on save without asking.
		pickDate(edit, R.id.TextView_DateEdit, 2024, 5, 20);
		click(edit, R.id.Button_SaveEdit);
		answer("Save Confirm", OK);
		assertEquals(0, alarms().getScheduledAlarms().size());
		backFrom(edit, s);

		Calendar later = daysFromToday(2);
		edit = edit(s, 0, "Rent");
		pickDate(edit, R.id.TextView_DateEdit, later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1,
				later.get(Calendar.DAY_OF_MONTH));
		click(edit, R.id.Button_SaveEdit);
		answer("Save Confirm", OK);
		// A date after today asks Save Confirm and then Alert Me!, and OK sets an alarm for 08:00
		// on the new day.
		answer("Alert Me!", OK);
		assertTrue(edit.isFinishing());
		later.set(Calendar.HOUR_OF_DAY, 8);
		later.set(Calendar.MINUTE, 0);
		later.set(Calendar.SECOND, 0);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(later.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		// The alarm carries the allcome id of the only entry, 1.
		assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0));
	}

	@Test
	public void deleteRemovesTheEntryAndItsAlarm() {
		saveExpenseWithAlert("Rent", "300", daysFromToday(1));
		SearchData s = search("Rent", "USD", daysFromToday(1));
		tap(s, 0, "Rent", DialogInterface.BUTTON_NEUTRAL);
		// Deleting asks for confirmation, and OK removes the entry, its allcome row and its alarm
		// and empties the list.
		answer("Please Confirm to Delete", OK);
		assertEquals(asList("0|0"), rows("select (select count(*) from outcome), (select count(*) from allcome)"));
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals("||", shown(s));
	}
}

/*
 * Fills the income and expense forms through their views and checks the rows saved in the entry
 * table, in allcome and in category. Category text is expected trimmed, the picked date
 * zero-padded, and the type taken from the checked radio button. The currency chosen on save
 * becomes the default that a newly opened form shows. Saving is refused when the category or the
 * amount is empty. A date after today brings up an Alert Me! dialog that schedules a wake-up alarm
 * at 08:00 on that day, while a past date schedules nothing.
 */
package ralnotec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static ralnotec.android.Screens.*;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import ralnotec.android.moneytoday.R;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EntryFormsTest {

	@Test
	public void incomeIsSavedWithItsTypeAndItsCategoryAndCurrencyAreKept() {
		Income form = open(Income.class, R.id.Button_MainIncome);
		// The padded " Salary " is expected to be stored as "Salary".
		type(form, R.id.AutoCompleteTextView_CategoryIncome, " Salary ");
		type(form, R.id.EditText_AmountIncome, "1500.5");
		click(form, R.id.Button_AmountIncome);
		choose("EUR");
		click(form, R.id.RadioButton_CheckIncome);
		type(form, R.id.EditText_NoteIncome, "pay");
		pickDate(form, R.id.TextView_DateIncome, 2020, 3, 5);
		click(form, R.id.Button_SaveIncome);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(asList("Salary|1500.5|EUR|Cheque|pay|2020/03/05"), rows("select income_cate,"
				+ " income_balance, income_current, income_type, income_note, income_date from income"));
		// The allcome row copies the income row and records the source table's name and that row's
		// id, 1.
		assertEquals(asList("1|income|Salary|1500.5|EUR|Cheque|pay|2020/03/05"), rows("select"
				+ " allcome_table_id, allcome_table_name, allcome_cate, allcome_balance, allcome_current,"
				+ " allcome_type, allcome_note, allcome_date from allcome"));

		// Lowercase "salary" is stored as typed in the entry but adds no category, because
		// "Salary" already exists.
		type(form, R.id.AutoCompleteTextView_CategoryIncome, "salary");
		type(form, R.id.EditText_AmountIncome, "20");
		click(form, R.id.Button_SaveIncome); // the cleared form shows Cash
		// Checking Cheque and then Cash again must store Cash.
		click(form, R.id.RadioButton_CheckIncome);
		click(form, R.id.RadioButton_CashIncome);
		type(form, R.id.AutoCompleteTextView_CategoryIncome, "salary");
		type(form, R.id.EditText_AmountIncome, "30");
		click(form, R.id.Button_SaveIncome);
		assertEquals(asList("salary|Cash", "salary|Cash"), rows("select income_cate, income_type from income"
				+ " where income_id > 1"));
		// Id 0 now holds EUR, the currency picked on save, and only one name, with id 1, was added
		// for "Salary" and "salary".
		assertEquals(asList("0|EUR", "1|Salary"), rows("select * from category order by category_id"));
		assertEquals("EUR", text(open(Income.class, R.id.Button_MainIncome), R.id.Button_AmountIncome));
	}

	@Test
	public void expenseIsSavedWithCredit() {
		Outcome form = open(Outcome.class, R.id.Button_MainOutcome);
		// The trailing newline is expected to be trimmed, so the saved category is "Food".
		type(form, R.id.AutoCompleteTextView_CategoryOutcome, "Food\n");
		type(form, R.id.EditText_AmountOutcome, "12.25");
		click(form, R.id.Button_AmountOutcome);
		choose("THB");
		click(form, R.id.RadioButton_CreditOutcome);
		pickDate(form, R.id.TextView_DateOutcome, 2021, 11, 30);
		click(form, R.id.Button_SaveOutcome);
		// No note was typed, so the note column is empty between the two pipes.
		assertEquals(asList("Food|12.25|THB|Credit||2021/11/30"), rows("select outcome_cate,"
				+ " outcome_balance, outcome_current, outcome_type, outcome_note, outcome_date from outcome"));
		assertEquals(asList("1|outcome|Food|Credit"), rows("select allcome_table_id, allcome_table_name,"
				+ " allcome_cate, allcome_type from allcome"));
		type(form, R.id.AutoCompleteTextView_CategoryOutcome, "Food");
		type(form, R.id.EditText_AmountOutcome, "3");
		click(form, R.id.Button_SaveOutcome); // the cleared form shows Cash
		assertEquals(asList("Cash"), rows("select outcome_type from outcome where outcome_id = 2"));
		assertEquals(asList("0|THB", "1|Food"), rows("select * from category order by category_id"));
		assertEquals("THB", text(open(Outcome.class, R.id.Button_MainOutcome), R.id.Button_AmountOutcome));
	}

	@Test
	public void anEmptyCategoryOrAmountCannotBeSaved() {
		Outcome form = open(Outcome.class, R.id.Button_MainOutcome);
		type(form, R.id.EditText_AmountOutcome, "5");
		click(form, R.id.Button_SaveOutcome);
		answer("Cannot Save", DialogInterface.BUTTON_POSITIVE);
		type(form, R.id.AutoCompleteTextView_CategoryOutcome, "Food");
		type(form, R.id.EditText_AmountOutcome, "");
		click(form, R.id.Button_SaveOutcome);
		answer("Cannot Save", DialogInterface.BUTTON_POSITIVE);
		// Categories are counted from id 1 because id 0 is the currency row, so all three counts
		// must be 0.
		assertEquals(asList("0|0|0"), rows("select (select count(*) from outcome),"
				+ " (select count(*) from allcome), (select count(*) from category where category_id > 0)"));
	}

	@Test
	public void aDateAfterTodayOffersAnAlarmAtEightThatDay() {
		Income form = open(Income.class, R.id.Button_MainIncome);
		Calendar day = daysFromToday(1);
		type(form, R.id.AutoCompleteTextView_CategoryIncome, "Bonus");
		type(form, R.id.EditText_AmountIncome, "70");
		pickDate(form, R.id.TextView_DateIncome, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		click(form, R.id.Button_SaveIncome);
		// Because the picked date is tomorrow, saving asks Alert Me!, and OK schedules the alarm.
		answer("Alert Me!", DialogInterface.BUTTON_POSITIVE);

		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		day.set(Calendar.HOUR_OF_DAY, 8);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Compared in whole seconds because the milliseconds left in the Calendar from getInstance
		// are never cleared.
		assertEquals(day.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ActionAlertMe.class.getName(), fired.getComponent().getClassName());
		// The alarm intent's "id" extra must equal the allcome_id of the only allcome row.
		assertEquals(asList(String.valueOf(fired.getIntExtra("id", -1))), rows("select allcome_id from allcome"));

		type(form, R.id.AutoCompleteTextView_CategoryIncome, "Bonus");
		type(form, R.id.EditText_AmountIncome, "5");
		// A past date brings no dialog, so the alarm count stays at the single alarm set before.
		pickDate(form, R.id.TextView_DateIncome, 2022, 1, 1);
		click(form, R.id.Button_SaveIncome);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}
}

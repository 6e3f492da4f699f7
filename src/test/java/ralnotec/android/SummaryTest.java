/*
 * Seeds income and expenses in USD, THB and EUR, for today, for a date two years after last year
 * and for March and 1 April of last year. It then opens the summary screen and reads each tab's
 * paired amount and currency views. Each view lists one line per currency, so the amounts and the
 * currency codes line up by line. Tabs are switched by index, and the period shown is chosen
 * through the date picker or the tab's spinners, found by view id.
 */
package ralnotec.android;

import static org.junit.Assert.assertEquals;
import static ralnotec.android.Screens.*;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbIncome;
import ralnotec.data.DbOutcome;

import java.util.Calendar;

/** Income and expense in three currencies on dates around today and in March of last year. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
	private final Calendar today = Calendar.getInstance();
	/**
	 * Dates are built relative to the run year, so the expected totals hold in any year.
	 */
	private final int lastYear = today.get(Calendar.YEAR) - 1;
	private Summary summary;

	/**
	 * Builds an unpadded year/month/day string, such as 2023/3/10.
	 */
	private static String date(Calendar c) {
		return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Before
	public void putEntriesAndOpenSummary() {
		Robolectric.setupActivity(MoneyToday.class);
		DbIncome income = new DbIncome();
		DbOutcome outcome = new DbOutcome();
		income.insertData("Salary", "100", "USD", "Cash", "", date(today), "9:00");
		outcome.insertData("Food", "40", "THB", "Cash", "", date(today), "9:00");
		// This date is in the future, so the up-to-today balance leaves this 1000 out.
		income.insertData("Salary", "1000", "USD", "Cash", "", (lastYear + 2) + "/6/15", "9:00");
		income.insertData("Gift", "40", "USD", "Cash", "", lastYear + "/3/10", "9:00");
		outcome.insertData("Food", "5", "USD", "Cash", "", lastYear + "/3/10", "9:00");
		outcome.insertData("Trip", "15", "EUR", "Credit", "", lastYear + "/3/31", "9:00");
		// 1 April falls outside March, so only the year total counts this 999.
		income.insertData("Gift", "999", "USD", "Cash", "", lastYear + "/4/1", "9:00");
		summary = open(Summary.class, R.id.Button_MainSummary);
		idle();
	}

	private void show(int tab) {
		// Tabs by index: 0 now, 1 day, 2 week, 3 month, 4 year.
		summary.getTabHost().setCurrentTab(tab);
		idle();
	}

	private void select(int spinner, int position) {
		((Spinner) summary.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** Each tab's views: income, expense and balance, each as amounts then currency codes. */
	private static final int[] DAY = {R.id.amountIncomeDay, R.id.amountIncomeDay_current, R.id.amountOutcomeDay,
			R.id.amountOutcomeDay_current, R.id.summaryDay, R.id.sumaryDay_current};
	private static final int[] WEEK = {R.id.amountIncomeWeek, R.id.amountIncomeWeek_current,
			R.id.amountOutcomeWeek, R.id.amountOutcomeWeek_current, R.id.summaryWeek, R.id.summaryWeek_current};
	private static final int[] MONTH = {R.id.amountIncomeMonth, R.id.amountIncomeMonth_current,
			R.id.amountOutcomeMonth, R.id.amountOutcomeMonth_current, R.id.summaryMonth, R.id.summaryMonth_current};
	private static final int[] YEAR = {R.id.amountIncomeYear, R.id.amountIncomeYear_current,
			R.id.amountOutcomeYear, R.id.amountOutcomeYear_current, R.id.summaryYear, R.id.summaryYear_current};

	private String totals(int[] tab) {
		// Pairs each amount view with its currency view and separates the three sections with
		// pipes.
		return text(summary, tab[0]) + text(summary, tab[1]) + "|" + text(summary, tab[2]) + text(summary, tab[3])
				+ "|" + text(summary, tab[4]) + text(summary, tab[5]);
	}

	@Test
	public void nowIsTheBalancePerCurrencyUpToToday() {
		show(0);
		// USD is 100 + 40 + 999 - 5 = 1134, EUR is -15 and THB is -40, leaving out the future
		// 1000.
		assertEquals("1134.0\n-15.0\n-40.0\n", text(summary, R.id.summaryNow));
		assertEquals(" USD\n EUR\n THB\n ", text(summary, R.id.sumaryNow_current));
	}

	@Test
	public void dayShowsThePickedDay() {
		show(1);
		pickDate(summary, R.id.dateDisplay, lastYear, 3, 10);
		assertEquals(lastYear + "/3/10", text(summary, R.id.dateDisplay));
		// On 10 March of last year there is 40 USD in and 5 USD out, so the balance is 35 USD.
		assertEquals("40.0\n USD\n |5.0\n USD\n |35.0\n USD\n ", totals(DAY));
	}

	@Test
	public void weekShowsTheChosenWeek() {
		show(2);
		select(4, 3);
		// A period with no entries shows "0" and an empty currency view in each section.
		assertEquals("0\n|0\n|0\n", totals(WEEK));
		select(4, 2);
		// This week holds today's 100 USD in and 40 THB out, so the balance has one line per
		// currency: 100.0 and -40.0.
		assertEquals("100.0\n USD\n |40.0\n THB\n |100.0\n-40.0\n USD\n THB\n ", totals(WEEK));
	}

	@Test
	public void monthShowsTheChosenMonthAndYear() {
		show(3);
		// The month tab first shows the current month, which holds only today's entries.
		assertEquals("100.0\n USD\n |40.0\n THB\n |100.0\n-40.0\n USD\n THB\n ", totals(MONTH));
		select(1, 2);
		select(2, 1);
		// These values match March of last year: 40 USD in, 15 EUR and 5 USD out, so the balances
		// are 35 USD and -15 EUR.
		assertEquals("40.0\n USD\n |15.0\n5.0\n EUR\n USD\n |35.0\n-15.0\n USD\n EUR\n ", totals(MONTH));
	}

	@Test
	public void yearShowsTheChosenYear() {
		show(4);
		select(3, 1);
		// Last year's income is 40 + 999 = 1039 USD and its expenses are 15 EUR and 5 USD, so the
		// balances are 1034 USD and -15 EUR.
		assertEquals("1039.0\n USD\n |15.0\n5.0\n EUR\n USD\n |1034.0\n-15.0\n USD\n EUR\n ", totals(YEAR));
		select(3, 4);
		// A year with no entries gives zero in each section.
		assertEquals("0\n|0\n|0\n", totals(YEAR));
	}
}

/*
 * Shows a searchable list of recorded income and expense entries, filtered by category, entry
 * kind, currency and a date range, with totals in a footer. onCreate wires the views and runs a
 * first search over today's date, and the OK button reruns ShowData and ShowTotal. GetData queries
 * the allcome table and stores the rows in the static sData array. ShowTotal, ShowDetailItem,
 * DeleteItem and the edit flow then index sData by list position, so GetData must run before any
 * of them. Tapping a row opens a dialog to edit the entry through EditData or delete it, after
 * which the list and totals are rebuilt.
 */
package ralnotec.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbAllcome;
import ralnotec.data.DbCategory;
import ralnotec.data.DbIncome;
import ralnotec.data.DbOutcome;
import ralnotec.data.DeclareDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SearchData extends Activity {

	Button bOK, bAllcome, bIncome, bOutcome, bStartDate, bEndDate, bCurrent;
	Spinner spCategory, spChooseCome;
	TextView tvFrom, tvTo, tvColCate, tvColIn, tvColOut, tvColDate, tvTotal, tvFootIncome, tvFootOutcome, tvFootBalance;
	ListView listData;
	/**
	 * Choices for the currency dialog; only the first three characters are kept, so "All Current"
	 * yields "All" (no currency filter) and "AUD (AUSTRALIAN DOLLAR)" yields "AUD".
	 */
	private final String[] listCurrent = { "All Current", "AUD (AUSTRALIAN DOLLAR)", "BHD (BAHRAINI DINAR)",
			"GBP (BRITISH POUND STERLING)", "BRD (BRUNEI DOLLAR)", "CAD (CANADIAN DOLLAR)", "CNY (CHINESE YUAN)",
			"DKK (DANISH KRONE)", "EUR (EURO)", "HKD (HONG KONG DOLLAR)", "INR (INDIAN RUPEE)",
			"IDR (INDONESIAN RUPIAH)", "JPY (JAPANESE YEN:100)", "KRW (KOREAN WON)", "MYR (MALAYSIAN RINGGIT)",
			"NZD (NEWZEALAND DOLLAR)", "NOK (NORWEGIAN KRONE)", "OMR (OMANI RIAL)", "QAR (QATAR RIAL)",
			"SAR (SAUDI ARABIAN RIYAL)", "SGD (SINGAPORE DOLLAR)", "ZAR (SOUTH AFRICAN RAND)", "SEK (SWEDISH KRONA)",
			"CHF (SWISS FRANC)", "TWD (TAIWAN DOLLAR)", "THB (THAILAND BATH)", "AED (UAE DIRHAM)", "USD (US DOLLAR)" };

	/**
	 * Entry-kind filter: "allcome" means no filter, while "income" or "outcome" is matched against
	 * allcome_table_name.
	 */
	private String chooseCome = "allcome";
	/**
	 * Currency filter: "All" disables it; otherwise a three-letter code from listCurrent matched
	 * against allcome_current.
	 */
	private String current = "All";

	/**
	 * Row index into sData of the entry being edited, set by EditItem just before EditData is
	 * started.
	 */
	public static int itemId = 0;
	/**
	 * Index 0 is blank so Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7, can index it
	 * directly.
	 */
	private final String[] Day =
	{ "", "Sunday", "Monday", "Tuesday", "Wenesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Index 0 is blank so the 1-based month fields index it directly.
	 */
	private final String[] Month =
	{ "", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * Shared by the default-date getters and onPrepareDialog, which moves it to the selected date
	 * to find the weekday.
	 */
	final Calendar cd = Calendar.getInstance();
	static final int DATE_START = 0;
	/**
	 * Start and end date parts are kept with 1-based months; the date strings are built as
	 * year/month/day without zero padding.
	 */
	private static int startYear;
	private static int startMonth;
	private static int startDay;
	private static String startDate;
	static final int DATE_END = 1;
	private static int endYear;
	private static int endMonth;
	private static int endDay;
	private static String endDate;
	/**
	 * Column indices into each sData row. The order differs from the cursor's column order, so
	 * GetData maps each one explicitly.
	 */
	static final int COL_NAMECOME = 0; // index: income or outcome
	static final int COL_TABLE_ID = 1; // index: id from income or outcome
										// table
	static final int COL_CATE = 2;
	static final int COL_INCOME = 3;
	static final int COL_OUTCOME = 4;
	static final int COL_CURRENT = 5;
	static final int COL_TYPE = 6;
	static final int COL_NOTE = 7;
	static final int COL_DATE = 8;
	static final int COL_TIME = 9;
	static final int COL_ID = 10; // index: id from allcome table
	/**
	 * Width of each sData row.
	 */
	static final int COL_COUNT = 11;
	DbAllcome dbAllcome = new DbAllcome();
	DbIncome dbIncome = new DbIncome();
	DbOutcome dbOutcome = new DbOutcome();
	DbCategory dbCate = new DbCategory();

	/**
	 * Result of the last search, shared by the display, total, detail and delete methods. A single
	 * {"No Data"} cell marks an empty result.
	 */
	public static String[][] sData;

	/**
	 * Both defaults read the same Calendar instance, so start and end begin as the same day, which
	 * makes the first search cover today only.
	 */
	public String GetDefaultStartDate() {
		startDay = cd.get(Calendar.DAY_OF_MONTH);
		startMonth = cd.get(Calendar.MONTH) + 1;
		startYear = cd.get(Calendar.YEAR);
		startDate = startYear + "/" + startMonth + "/" + startDay;
		return startDate;
	}

	public String GetDefaultEndDate() {
		endDay = cd.get(Calendar.DAY_OF_MONTH);
		endMonth = cd.get(Calendar.MONTH) + 1;
		endYear = cd.get(Calendar.YEAR);
		endDate = endYear + "/" + endMonth + "/" + endDay;
		return endDate;
	}

	/**
	 * Keeps start no later than end: an earlier start is accepted, but a start on or after the end
	 * date is reset to the end date's parts. For example, with end in month 3 of the same year,
	 * picking month 4 puts start back to end's day.
	 */
	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear + 1;
			startDay = dayOfMonth;
			if (startYear < endYear) {
				startDate = startYear + "/" + startMonth + "/" + startDay;
				bStartDate.setText(startDate);
			} else if (startYear == endYear) {
				if (startMonth < endMonth) {
					startDate = startYear + "/" + startMonth + "/" + startDay;
					bStartDate.setText(startDate);
				} else if (startMonth == endMonth && startDay < endDay) {
					startDate = startYear + "/" + startMonth + "/" + startDay;
					bStartDate.setText(startDate);
				} else {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startDate = startYear + "/" + startMonth + "/" + startDay;
					bStartDate.setText(startDate);
				}
			} else {
				startYear = endYear;
				startMonth = endMonth;
				startDay = endDay;
				startDate = startYear + "/" + startMonth + "/" + startDay;
				bStartDate.setText(startDate);
			}
		}
	};

	/** Callback received when the user "picks" a date in the dialog */
	private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Mirror of the start listener: an end strictly after start is accepted, otherwise end is
		// reset to start's parts, so the range is never inverted.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear + 1;
			endDay = dayOfMonth;
			if (startYear < endYear) {
				endDate = endYear + "/" + endMonth + "/" + endDay;
				bEndDate.setText(endDate);
			} else if (startYear == endYear) {
				if (startMonth < endMonth) {
					endDate = endYear + "/" + endMonth + "/" + endDay;
					bEndDate.setText(endDate);
				} else if (startMonth == endMonth && startDay < endDay) {
					endDate = endYear + "/" + endMonth + "/" + endDay;
					bEndDate.setText(endDate);
				} else {
					endYear = startYear;
					endMonth = startMonth;
					endDay = startDay;
					endDate = endYear + "/" + endMonth + "/" + endDay;
					bEndDate.setText(endDate);
				}
			} else {
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				endDate = endYear + "/" + endMonth + "/" + endDay;
				bEndDate.setText(endDate);
			}
		}
	};

	/** Create dialogs */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Both cases are built with the 1-based month, but onPrepareDialog runs before each
		// showing and sets the date with month minus one, so the picker shows the stored day.
		Dialog dialog = null;

		switch (id) {
		case DATE_START:
			dialog = new DatePickerDialog(this, startDateSetListener, startYear, startMonth, startDay);
			break;
		case DATE_END:
			dialog = new DatePickerDialog(this, endDateSetListener, endYear, endMonth, endDay);
			break;
		}
		return dialog;
	}

	/** what we want to update in the dialog when it's called */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		int dow = 0;
		switch (id) {
		case DATE_START:
			((DatePickerDialog) dialog).updateDate(startYear, startMonth - 1, startDay);
			// Moving cd to the chosen date yields its weekday for the title, for example "Monday,
			// March 4, 2024" style text built from the Day and Month tables.
			cd.set(startYear, startMonth - 1, startDay);
			dow = cd.get(Calendar.DAY_OF_WEEK);
			((DatePickerDialog) dialog).setTitle(Day[dow] + ", " + Month[startMonth] + " " + startDay + ", "
					+ startYear);
			break;
		case DATE_END:
			cd.set(endYear, endMonth - 1, endDay);
			((DatePickerDialog) dialog).updateDate(endYear, endMonth - 1, endDay);
			dow = cd.get(Calendar.DAY_OF_WEEK);
			((DatePickerDialog) dialog).setTitle(Day[dow] + ", " + Month[endMonth] + " " + endDay + ", " + endYear);
			break;
		}
	}

	/**
	 * Builds the category spinner's choices: "All Category" followed by each distinct allcome_cate
	 * value. An empty table gives just the single "All Category" entry.
	 */
	public String[] GetCategory() {
		String[] sCategory;
		int count;
		count = dbAllcome.getCount();
		if (count == 0) {
			sCategory = new String[1];
			sCategory[0] = "All Category";
			return sCategory;
		}
		// Ordering by allcome_cate puts equal categories next to each other, so counting changes
		// between neighbours counts distinct values.
		Cursor c = dbAllcome.fetchAllTable(new String[] { "allcome_cate" }, null, null, "allcome_cate");
		c.moveToFirst();
		// one slot for "All Category" plus one per distinct category
		count = 1;
		String tmpChecker = "";
		while (c.isAfterLast() == false) {
			if (tmpChecker.equals(c.getString(0)) == false) {
				count = count + 1;
				tmpChecker = c.getString(0);
			}
			c.moveToNext();
		}
		// Second pass fills the array, skipping a value equal to the last one stored. Rows Food,
		// Food, Rent give count 3 and the array {"All Category", "Food", "Rent"}.
		c.moveToFirst();
		sCategory = new String[count];
		count = 1;
		sCategory[0] = "All Category";
		while (c.isAfterLast() == false) {
			if (sCategory[count - 1].equals(c.getString(0)) == false) {
				sCategory[count] = c.getString(0);
				count++;
			}
			c.moveToNext();
		}
		c.close();
		return sCategory;
	}

	public void ShowCurrent() {
		ListAdapter mListCurrent = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				listCurrent);
		new AlertDialog.Builder(this).setTitle("Choose Currency")

		.setAdapter(mListCurrent, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Keeps the three-letter code; it is only stored and shown, and takes effect at
				// the next search.
				current = listCurrent[which].substring(0, 3);
				bCurrent.setText(current);
			}
		}).show();
	}

	/**
	 * Builds a WHERE clause from four filters joined by "and". Each unused filter becomes "1",
	 * which SQL treats as true, so it drops out of the query. Single quotes in the category are
	 * doubled for the SQL literal.
	 */
	public String[][] GetData() {
		String qCate = "allcome_cate = '" + spCategory.getSelectedItem().toString().replace("'", "''") + "'";
		// Both bounds pass through DeclareDB.checkDate and are compared with allcome_date as
		// quoted text, inclusive on both ends.
		String qDate = "allcome_date >= '" + DeclareDB.checkDate(startDate) + "' and allcome_date <= '"
				+ DeclareDB.checkDate(endDate) + "'";
		String qChooseCome = "allcome_table_name = '" + chooseCome + "'";
		String qCurrent = "allcome_current = '" + current + "'";
		
		if (spCategory.getSelectedItem().toString() == "All Category") {
			qCate = "1";
		}
		if (chooseCome == "allcome") {
			qChooseCome = "1";
		}
		if (current.equals("All")) {
			qCurrent = "1";
		}

		// An empty table yields the "No Data" marker without querying.
		if (dbAllcome.getCount() == 0) {
			sData = new String[1][1];
			sData[0][0] = "No Data";
			return sData;
		}

		// Rows come back ordered by date. In the cursor, column 0 is the allcome id, 1 the id in
		// the income or outcome table, 2 that table's name, 3 the category and 4 the amount.
		Cursor c = dbAllcome.fetchAllTable(qCate + " and " + qDate + " and " + qChooseCome + " and " + qCurrent,
				"allcome_date");
		if (c.getCount() != 0) {
			sData = new String[c.getCount()][COL_COUNT];
			int i = 0;
			c.moveToFirst();
			while (sData.length > i) {
				sData[i][COL_ID] = c.getString(0);
				sData[i][COL_TABLE_ID] = c.getString(1);
				sData[i][COL_NAMECOME] = c.getString(2);
				sData[i][COL_CATE] = c.getString(3);
				// The single amount column is split by kind: an income row fills COL_INCOME and
				// leaves COL_OUTCOME as "", and the reverse for other rows. ShowTotal relies on
				// the empty string to skip the other side.
				if (c.getString(2).equals("income")) {
					sData[i][COL_INCOME] = c.getString(4);
					sData[i][COL_OUTCOME] = "";
				} else {
					sData[i][COL_OUTCOME] = c.getString(4);
					sData[i][COL_INCOME] = "";
				}
				sData[i][COL_CURRENT] = c.getString(5);
				sData[i][COL_TYPE] = c.getString(6);
				sData[i][COL_NOTE] = c.getString(7);
				sData[i][COL_DATE] = c.getString(8);
				sData[i][COL_TIME] = c.getString(9);
				i++;
				c.moveToNext();
			}
			c.close();
			return sData;
		} else {
			c.close();
			sData = new String[1][1];
			sData[0][0] = "No Data";
			return sData;
		}
	}

	/**
	 * Rebuilds the list adapter from a fresh query. List rows are added in sData order, so a
	 * tapped position is also the sData row index.
	 */
	public void ShowData() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		String[][] s = GetData();
		if (s[0][0] == "No Data") {
			// No matches still installs an empty adapter, so rows from an earlier search are
			// cleared.
			SimpleAdapter myListData = new SimpleAdapter(this, mylist, R.layout.rowshowdata, new String[] { "Category",
					"Income", "Outcome", "Date" }, new int[] { R.id.Column_Category, R.id.Column_AmountIncome,
					R.id.Column_AmountOutcome, R.id.Column_Date });
			listData.setAdapter(myListData);
		} else {
			for (int i = 0; i < s.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Category", s[i][COL_CATE]);
				map.put("Income", s[i][COL_INCOME]);
				map.put("Outcome", s[i][COL_OUTCOME]);
				map.put("Date", s[i][COL_DATE]);
				mylist.add(map);
			}
			SimpleAdapter myListData = new SimpleAdapter(this, mylist, R.layout.rowshowdata, new String[] { "Category",
					"Income", "Outcome", "Date" }, new int[] { R.id.Column_Category, R.id.Column_AmountIncome,
					R.id.Column_AmountOutcome, R.id.Column_Date });
			listData.setAdapter(myListData);
		}
	}

	/**
	 * Sums whatever the last GetData stored, so it must follow ShowData. A non-numeric amount
	 * makes Float.parseFloat throw NumberFormatException.
	 */
	public void ShowTotal() {
		String[][] s = sData;
		float income = 0;
		float outcome = 0;
		float balance = 0;
		if (s[0][0] == "No Data") {
			tvFootIncome.setText("");
			tvFootOutcome.setText("");
			tvFootBalance.setText("");
		} else {
			for (int i = 0; i < s.length; i++) {
				if (s[i][COL_INCOME] != "") {
					income = income + Float.parseFloat(s[i][COL_INCOME]);
				}
				if (s[i][COL_OUTCOME] != "") {
					outcome = outcome + Float.parseFloat(s[i][COL_OUTCOME]);
				}
			}
			// Balance is income minus expense. For example, 100 in and 30 out gives 70.0, followed
			// by the selected currency filter value such as "All".
			balance = income - outcome;
			tvFootIncome.setText(String.valueOf(income));
			tvFootOutcome.setText(String.valueOf(outcome));
			tvFootBalance.setText(String.valueOf(balance) + " " + current);
		}
	}

	/**
	 * Builds the multi-line message for the item dialog, with a plus sign for income and a minus
	 * sign for expense amounts.
	 */
	public String ShowDetailItem(int id) {
		String dItem = "";
		if (sData[id][COL_NAMECOME].equals("income")) {
			dItem = "INCOME";
			dItem = dItem + "\n\tAmount : +" + sData[id][COL_INCOME];
		} else {
			dItem = "EXPENSE";
			dItem = dItem + "\n\tAmount : -" + sData[id][COL_OUTCOME];
		}
		dItem = dItem + "\n\tCurrency : " + sData[id][COL_CURRENT];
		dItem = dItem + "\n\tType : " + sData[id][COL_TYPE];
		dItem = dItem + "\n\tNote : " + sData[id][COL_NOTE];
		dItem = dItem + "\n\tDate : " + sData[id][COL_DATE];
		dItem = dItem + "\n\tTime : " + sData[id][COL_TIME];
		return dItem;
	}

	/**
	 * The id is the list position, used as the sData row for the title, message and the chosen
	 * action.
	 */
	public void ShowEditItem(final int id) {
		new AlertDialog.Builder(this).setTitle("Category : " + sData[id][COL_CATE]).setMessage(ShowDetailItem(id))
				.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Edit */
						EditItem(id);
					}
				})
				.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Delete */
						ShowDeleteItem(id);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked cancel button */
					}
				}).show();
	}

	public void EditItem(int id) {
		itemId = id;
		Intent intEdit = new Intent(SearchData.this, EditData.class);
		// Request code 20 is not checked on return; onActivityResult refreshes on any RESULT_OK.
		startActivityForResult(intEdit, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ShowData();
			ShowTotal();
			// The category list is rebuilt as well, since an edit can add or remove a category.
			spCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GetCategory()));
		}
	}

	public void ShowDeleteItem(final int id) {
		new AlertDialog.Builder(this).setTitle("Please Confirm to Delete")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked OK */
						DeleteItem(id);
						// Reruns the search so the deleted row and its amount leave the list and
						// the totals.
						ShowData();
						ShowTotal();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked cancel button */
					}
				}).show();
	}

	/**
	 * Deletes by the id in the entry's own table, chosen by COL_NAMECOME, then cancels the alarm
	 * keyed by the allcome id.
	 */
	public void DeleteItem(int id) {
		if (sData[id][COL_NAMECOME].equals("income")) {
			dbIncome.deleteData(Long.parseLong(sData[id][COL_TABLE_ID]));
		} else {
			dbOutcome.deleteData(Long.parseLong(sData[id][COL_TABLE_ID]));
		}
		Toast.makeText(SearchData.this, "Delete Complete", 2000).show();
		AlertMeStop(Integer.parseInt(sData[id][COL_ID]));
	}

	protected void AlertMeStop(int id) {
		Intent intent = new Intent(SearchData.this, ActionAlertMe.class);
		// A PendingIntent with the same intent and request code matches one made earlier, so
		// cancel removes any alarm set with this id.
		PendingIntent sender = PendingIntent.getBroadcast(SearchData.this, id, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchdata);

		bOK = (Button) findViewById(R.id.Button_SearchOK);
		tvFrom = (TextView) findViewById(R.id.TextView_From);
		tvTo = (TextView) findViewById(R.id.TextView_To);
		tvColCate = (TextView) findViewById(R.id.Column_Category);
		tvColIn = (TextView) findViewById(R.id.Column_AmountIncome);
		tvColOut = (TextView) findViewById(R.id.Column_AmountOutcome);
		tvColDate = (TextView) findViewById(R.id.Column_Date);
		tvTotal = (TextView) findViewById(R.id.TextView_Total);

		bAllcome = (Button) findViewById(R.id.Button_Allcome);
		// The three kind buttons only set chooseCome and swap backgrounds to mark the chosen one;
		// the search runs when OK is pressed.
		bAllcome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseCome = "allcome";
				bAllcome.setBackgroundResource(R.drawable.allcome);
				bIncome.setBackgroundResource(R.drawable.income_h);
				bOutcome.setBackgroundResource(R.drawable.outcome_h);
			}
		});

		bIncome = (Button) findViewById(R.id.Button_Income);
		bIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseCome = "income";
				bIncome.setBackgroundResource(R.drawable.income);
				bAllcome.setBackgroundResource(R.drawable.allcome_h);
				bOutcome.setBackgroundResource(R.drawable.outcome_h);
			}
		});

		bOutcome = (Button) findViewById(R.id.Button_Outcome);
		bOutcome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseCome = "outcome";
				bOutcome.setBackgroundResource(R.drawable.outcome);
				bAllcome.setBackgroundResource(R.drawable.allcome_h);
				bIncome.setBackgroundResource(R.drawable.income_h);
			}
		});

		spCategory = (Spinner) findViewById(R.id.Spinner_Category);

		// The spinner must be filled before the first ShowData, since GetData reads its selected
		// item.
		spCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GetCategory()));

		bCurrent = (Button) findViewById(R.id.Button_Current);
		bCurrent.setText(current); 
		bCurrent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowCurrent();
			}
		});

		bStartDate = (Button) findViewById(R.id.Button_StartDate);
		// Sets the start fields as well as the label, so the date listeners and GetData have
		// values before any dialog is opened.
		bStartDate.setText(GetDefaultStartDate());
		bStartDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_START);
			}
		});

		bEndDate = (Button) findViewById(R.id.Button_EndDate);
		bEndDate.setText(GetDefaultEndDate());
		bEndDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_END);
			}
		});

		bOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowData();
				ShowTotal();
			}
		});

		listData = (ListView) findViewById(R.id.ListView_Data);
		listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowEditItem(position);
			}

		});

		// The footer views must be bound before the first ShowTotal below.
		tvFootIncome = (TextView) findViewById(R.id.ColFoot_AmountIncome);
		tvFootOutcome = (TextView) findViewById(R.id.ColFoot_AmountOutcome);
		tvFootBalance = (TextView) findViewById(R.id.ColFoot_Date);

		ShowData();

		ShowTotal();
		// When opened from a notification, the "id" extra names it and it is dismissed; without
		// the extra, id 0 is cancelled.
		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotificationManager.cancel(id);
	}

}

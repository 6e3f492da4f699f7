/*
 * Records one income entry: category, amount, currency code, Cash or Cheque type, note, date and
 * time. The date and time start from the clock and can be changed through picker dialogs. The
 * fields mYear, mMonth, mDay, mHour and mMinute, and the mDate and mTime strings built from them,
 * are shared by the display, saving and alarm scheduling. SaveIncome validates the form, inserts
 * through DbIncome, adds the category to DbCategory if it is missing, offers a reminder when the
 * date is after today, then clears the form.
 */
package ralnotec.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbAllcome;
import ralnotec.data.DbCategory;
import ralnotec.data.DbIncome;
import ralnotec.data.DeclareDB;

import java.util.Calendar;

public class Income extends Activity implements TextWatcher {
	/**
	 * These ids are passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	// Income
	TextView tvNamecome, tvCategory, tvAmount, tvNote; // Income
	RadioButton rbCashIncome, rbCheckIncome; // Income
	Button bClearIncome, bSaveIncome,bAmountIncome; // Income
	ImageButton bCategoryIncome;
	AutoCompleteTextView acCategoryIncome;
	EditText etAmountIncome, etNoteIncome; // Income
	TextView tvDateIncome,tvTimeIncome; // Income Date
	
	/**
	 * Set by the radio button clicks and reset to "Cash" by ClearIncome, and saved with each
	 * entry.
	 */
	private String type = "Cash";
	
	private String[] listCurrent;
	
	/**
	 * cd is captured once when the activity is created, so "today" in GetCurrentDate,
	 * GetCurrentTime and CheckDateAlertMe is that moment and is not refreshed.
	 */
	final Calendar cd = Calendar.getInstance();
	DbIncome dbIncome = new DbIncome();
	DbCategory dbCate = new DbCategory();
	DbAllcome dbAllcome = new DbAllcome();
	
	/**
	 * current holds the currency code shown on bAmountIncome and stored with each saved entry.
	 */
	private String mTime,mDate,current;
	/**
	 * mMonth is 1-based (January is 1), unlike Calendar and the date picker.
	 */
	private int mHour,mMinute,mYear,mMonth,mDay;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker expects a 0-based month, so one is subtracted from mMonth.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, (mMonth-1), mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			// Converts the picker's 0-based month to 1-based: monthOfYear 2 gives mMonth 3. The
			// date string pads neither the month nor the day.
			mMonth = monthOfYear+1;
			mDay = dayOfMonth;
			mDate = String.valueOf(mYear) + "/" + String.valueOf(mMonth) + "/" + String.valueOf(mDay);
			tvDateIncome.setText(mDate);
			
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			// Only the minute is zero-padded: hour 9 and minute 5 give "9:05", while the hour
			// stays unpadded.
			if(mMinute < 10 ){
				mTime = String.valueOf(mHour)+":0"+ String.valueOf(mMinute);
			}else{
				mTime = String.valueOf(mHour)+":"+ String.valueOf(mMinute);
			}
			tvTimeIncome.setText(mTime);
		}
	};
	/**
	 * The TextWatcher callbacks are empty, so registering this activity on the category field has
	 * no effect.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	};
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	public void afterTextChanged(Editable s) {
		
	}
	public String GetCurrentDate(){
		// Both getters also set the m* fields, so a save without opening the pickers still has a
		// date and time to use.
		mDay = cd.get(Calendar.DAY_OF_MONTH);
		mMonth = cd.get(Calendar.MONTH)+1;
		mYear = cd.get(Calendar.YEAR);
		mDate =String.valueOf(mYear) + "/" + String.valueOf(mMonth) + "/" + String.valueOf(mDay) ;
		return mDate;
		
	}
	public String GetCurrentTime(){
		mMinute = cd.get(Calendar.MINUTE);
		mHour = cd.get(Calendar.HOUR_OF_DAY);
		
		if(mMinute < 10 ){
			mTime = String.valueOf(mHour)+":0"+ String.valueOf(mMinute);
		}else{
			mTime = String.valueOf(mHour)+":"+ String.valueOf(mMinute);
		}
		return mTime;
	}
	public boolean CheckCompleteValue(){
		// The category is checked as it will be saved, so one made only of whitespace fails too.
		if(!CheckSpaceCate(acCategoryIncome.getText().toString()).equals("") && !etAmountIncome.getText().toString().equals("")){
			return true;
		}
		return false;
	}
	public String CheckSpaceCate(String cate){
		// Strips leading and trailing spaces, tabs and newlines one character at a time: "
		// \tRent\n" becomes "Rent", inner spaces are kept, and an all-whitespace string becomes
		// "".
		while(cate.startsWith(" ") || cate.startsWith("\t") || cate.startsWith("\n")){
			cate = cate.substring(1);
		}
		while(cate.endsWith(" ") || cate.endsWith("\t") || cate.endsWith("\n")){
			cate = cate.substring(0,cate.length()-1);
		}
		return cate;
	}
	public void ClearIncome() {
		acCategoryIncome.setText("");
		etAmountIncome.setText("");
		etNoteIncome.setText("");
		rbCashIncome.setChecked(true);
		rbCheckIncome.setChecked(false);
		type = "Cash";
	}
	
	public void SaveIncome() {
		if (!CheckCompleteValue()){
			new AlertDialog.Builder(this)
			.setTitle("Cannot Save")
			.setMessage("Please fill value in Category and Amount")
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){	
				}
			}).show();
		}
		else {
			String category= acCategoryIncome.getText().toString();	
			String amount = etAmountIncome.getText().toString();
			String note = etNoteIncome.getText().toString();
			// The category is trimmed before insert and before the category lookup, while the
			// amount and note are stored exactly as typed.
			category = CheckSpaceCate(category);
			dbIncome.insertData(category, amount,current ,type, note,DeclareDB.checkDate(mDate),mTime);
			Toast.makeText(this, "Save Income Complete", 1000).show();
			// The lookup runs after the income insert and adds the trimmed name to the category
			// table only if it is new ignoring case.
			CheckAddCategory(category);
			CheckDateAlertMe();
			// ClearIncome leaves the date, time and currency as they are for the next entry.
			ClearIncome();
		}
	}
	/**
	 * Performs a linear case-insensitive scan of column 1 and inserts only when no row matches. It
	 * has no blank check, relying on SaveIncome's validation.
	 */
	public void CheckAddCategory(String category){
		Cursor c = dbCate.fetchAllTable();
		c.moveToFirst();
		while (!c.isAfterLast()){
			if(category.toLowerCase().equals(c.getString(1).toLowerCase())){
				c.close();
				return;
			}
			c.moveToNext();
		}
		c.close();
		dbCate.insertData(category);
	}
	
	
	public String[] GetCategory(){
		int i=0;
		// The array is sized by getCount, and the cursor is opened only when that count is
		// non-zero, so an empty table returns an empty array.
		String[] listCate = new String[dbCate.getCount().intValue()];
		if(listCate.length!=0){
			Cursor c = dbCate.fetchAllTable();			
			c.moveToFirst();
			while (!c.isAfterLast()){
				listCate[i] = c.getString(1);
				i++;
				c.moveToNext();
			}
			c.close();
		}
		return listCate;
	}
	public void ShowCategory() {
		final String[] listCate = GetCategory();
		if(listCate.length==0){
			new AlertDialog.Builder(this).setTitle("Choose Category").setMessage("No Category")
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
				}
			}).show();
		}
		else{
			ArrayAdapter<String> mListCate = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listCate);
			new AlertDialog.Builder(this)
			.setTitle("Choose Category")
			.setAdapter(mListCate,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// The chosen name is copied into the category field, where SaveIncome will
					// read it.
					acCategoryIncome.setText(listCate[which]);

				}
			}).show();
		}
	}
	public void ShowCurrent(){
		listCurrent = getResources().getStringArray(R.array.array_current);
		ArrayAdapter<String> mListCurrent = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listCurrent);
		new AlertDialog.Builder(this)
		.setTitle("Choose Currency")
		.setAdapter(mListCurrent,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				// The first three characters of the chosen entry become the currency code, so each
				// entry in array_current must have at least three characters.
				current = listCurrent[which].substring(0, 3);
				bAmountIncome.setText(current);

			}
		}).show();
	}
	public String GetDefaultCurrent(){
		// The default currency is column 1 of the first row of this cursor, which requires the
		// cursor to have at least one row.
		Cursor c =dbCate.fetchSelection(0);
		c.moveToFirst();
		String cur = c.getString(1);
		c.close();
		return cur;
		
	}
	/**
	 * The dialog is offered only when the chosen date is after today: a later year; the same year
	 * and a later month; or the same month and a later day. For example, if today is day 10 of
	 * month 3, day 11 of month 3 prompts, while day 10 or an earlier year does nothing.
	 */
	public void CheckDateAlertMe(){
		if(mYear >= cd.get(Calendar.YEAR)){
			if(mYear == cd.get(Calendar.YEAR)){
				if((mMonth)>=(cd.get(Calendar.MONTH)+1)){
					if((mMonth)==(cd.get(Calendar.MONTH)+1)){
						if(mDay>cd.get(Calendar.DAY_OF_MONTH)){
							new AlertDialog.Builder(this)
							.setTitle("Alert Me!")
							.setMessage("Notitify when to arrive at time.")
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton){
									AlertMeStart();					
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton){

								}
							})
							.show();	
						}
					}else{
						new AlertDialog.Builder(this)
						.setTitle("Alert Me!")
						.setMessage("Notitify when to arrive at time.")
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){
								AlertMeStart();					
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton){

							}
						})
						.show();
					}
				}
			}else{
				new AlertDialog.Builder(this)
				.setTitle("Alert Me!")
				.setMessage("Notitify when to arrive at time.")
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						AlertMeStart();					
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton){

					}
				})
				.show();
			}

		}
	}
	public void AlertMeStart(){
		Cursor c = dbAllcome.fetchAllTable();
		c.moveToLast();
		// The id is column 0 of the last row of dbAllcome, parsed as an int and used both as the
		// intent extra and as the request code.
		int id = Integer.parseInt(c.getString(0));
		c.close();
		Intent intent = new Intent(Income.this, ActionAlertMe.class);
		intent.putExtra("id", id);

		// The id as request code keeps one PendingIntent per id, so alarms for different ids do
		// not share one.
		PendingIntent sender = PendingIntent.getBroadcast(Income.this, id, intent, 0);

		Calendar calendar = Calendar.getInstance();
		// The alarm fires at 08:00:00 on the chosen day, ignoring the picked time, and mMonth-1
		// converts back to Calendar's 0-based month.
		calendar.set(mYear, mMonth-1,mDay, 8, 0, 0);

		AlarmManager am;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		
		Toast.makeText(this, "AlertMe! Running", 1000).show();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income);
		
		tvNamecome = (TextView) findViewById(R.id.TextView_Income);
		tvCategory = (TextView) findViewById(R.id.TextView_CategoryIncome);
		tvAmount = (TextView) findViewById(R.id.TextView_AmountIncome);
		tvNote = (TextView) findViewById(R.id.TextView_NoteIncome);
		
		rbCashIncome = (RadioButton) findViewById(R.id.RadioButton_CashIncome);
		rbCheckIncome = (RadioButton) findViewById(R.id.RadioButton_CheckIncome);
		bClearIncome = (Button) findViewById(R.id.Button_ClearIncome);
		bSaveIncome = (Button) findViewById(R.id.Button_SaveIncome);
		
		tvDateIncome = (TextView) findViewById(R.id.TextView_DateIncome);
		tvDateIncome.setText(GetCurrentDate());
		tvDateIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});
		tvTimeIncome = (TextView) findViewById(R.id.TextView_TimeIncome);
		tvTimeIncome.setText(GetCurrentTime());
		tvTimeIncome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		acCategoryIncome = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_CategoryIncome);
		acCategoryIncome.addTextChangedListener(this);
		// Suggestions are built once from GetCategory, so categories added by later saves are not
		// suggested until the activity is created again.
		acCategoryIncome.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,GetCategory()));
		bCategoryIncome = (ImageButton) findViewById(R.id.Button_CategoryIncome);
		bCategoryIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowCategory();
			}
		});

		etAmountIncome = (EditText) findViewById(R.id.EditText_AmountIncome);
		
		bAmountIncome = (Button) findViewById(R.id.Button_AmountIncome);
		// The button label and the saved currency start from GetDefaultCurrent until ShowCurrent
		// replaces them.
		current = GetDefaultCurrent();
		bAmountIncome.setText(current);
		bAmountIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowCurrent();
			}
		});
		
		// Each radio click unchecks the other button in code and sets type to match.
		rbCashIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rbCheckIncome.setChecked(false);
				type = "Cash";
			}
		});
		rbCheckIncome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				rbCashIncome.setChecked(false);
				type = "Cheque";
			}
		});
	
		etNoteIncome = (EditText) findViewById(R.id.EditText_NoteIncome);
		
		bSaveIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveIncome();
			}
		});
		bClearIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClearIncome();
			}
		});
	}
}

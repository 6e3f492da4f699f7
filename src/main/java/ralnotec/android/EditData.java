/*
 * Edits one existing income or expense record chosen in SearchData: GetListData copies the
 * selected row out of SearchData's static table into fields, and onCreate must call it before
 * filling the views from those fields. Pickers, the category and currency lists and the radio
 * buttons update those fields. SaveEdit validates, writes the row back through DbIncome or
 * DbOutcome and adds any new category. It then goes through CheckDateAlertMe, which either cancels
 * the record's reminder or offers to schedule one as an AlarmManager broadcast to ActionAlertMe
 * keyed by the record id.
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
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbAllcome;
import ralnotec.data.DbCategory;
import ralnotec.data.DbIncome;
import ralnotec.data.DbOutcome;
import ralnotec.data.DeclareDB;

import java.util.Calendar;

/**
 * EditData.java
 */
public class EditData extends Activity implements TextWatcher {
	
	/**
	 * Captured once when the activity is created; the current-date helpers and the past/future
	 * test in CheckDateAlertMe compare against this moment, not the time of the call.
	 */
	final Calendar 			cd = Calendar.getInstance();
	SearchData 				searchData;
	DbAllcome 				dbAllcome	= new DbAllcome();
	DbIncome 				dbIncome	= new DbIncome();
	DbOutcome				dbOutcome 	= new DbOutcome();
	DbCategory 				dbCate 		= new DbCategory();
	
	// Item Get Value
	private int 			itemId;							// For get info from list
	private String[] 		cutDate;
	private String[] 		cutTime;
	/**
	 * Record id from the list's id column; it is the alarm request code and extra, while id_table
	 * selects the row to update.
	 */
	private int 			id;
	private String 			amount;
	private String 			id_table;
	private String 			namecome;
	private String 			cate;
	private String 			current;
	private String 			note;
	private String 			type;
	/**
	 * Label for the second radio button: "Cheque" for income, "Credit" otherwise.
	 */
	private String 			type2;
	private String 			date;
	private String 			time;
	
	// ตัวแปร ค่า วัน/เดือน/ปี นาฬิกา/นาที ของระบบ
    private int 			mYear;
    private int 			mMonth;
    private int 			mDay;
    private int 			mHour;
    private int 			mMinute;
    private String 			mDate;
    private String 			mTime;
    static final int 		DATE_DIALOG_ID		= 0;
    static final int 		TIME_DIALOG_ID		= 1;
	
	// Edit_Data
	EditText 				etAmount;
	EditText 				etNote;
	
	// TextView 
	TextView 				tvNamecome;
	TextView 				tvCategory;
	TextView 				tvAmount;
	TextView 				tvNote;
	TextView 				tvDate;
	TextView 				tvTime;
	
	// RadioButton 
	RadioButton 			rbType1;
	RadioButton 			rbType2;
	
	// Button
	Button 					bAmount;
	Button 					bSave;
	Button 					bClear;
	Button 					bCancel;
	ImageButton 			bcategory;
	AutoCompleteTextView 	acCategory;	
	
	/**
	 * mDateSetListener() and mTimeSetListener 
	 * This method is showing DatePicker and TimePicker dialog.
	 */
	// กำหนดวันที่และเวลาให้ระบบ
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
    	// monthOfYear is zero-based, so it is stored plus one; picking March gives 2 and mMonth 3,
    	// and onCreateDialog subtracts it back.
    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            mDate = mYear+"/"+mMonth+"/"+mDay;
            tvDate.setText(mDate);
        }
    };
    // TimeSet 
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
    	// Only minutes get a leading zero: 9 and 5 give "9:05", 14 and 30 give "14:30".
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		mHour = hourOfDay;
    		mMinute = minute;
    		if(mMinute<10) {
    			mTime = mHour+":"+"0"+mMinute;
    		} else {
    			mTime = mHour+":"+mMinute;
    		}
        	tvTime.setText(mTime);
        }
    };
    
    /** 
	 * GetListData()
	 * Get data from other java.
	 */
    public void GetListData() {
		// Reads one row of SearchData.sData, slot by slot.
		itemId 		= SearchData.itemId;
		// The id column must hold an integer string, or parseInt throws before the screen is
		// built.
		id 			= Integer.parseInt(SearchData.sData[itemId][SearchData.COL_ID]);
		id_table 	= SearchData.sData[itemId][SearchData.COL_TABLE_ID];
		namecome 	= SearchData.sData[itemId][SearchData.COL_NAMECOME];
		cate 		= SearchData.sData[itemId][SearchData.COL_CATE];
		// Income rows take the amount from the income column and anything else from the outcome
		// column; the second type label follows the same split.
		if(namecome.equals("income")) {
			amount = SearchData.sData[itemId][SearchData.COL_INCOME];
			type2 = "Cheque";
		} else {
			amount = SearchData.sData[itemId][SearchData.COL_OUTCOME];
			type2 = "Credit";
		}
		current 	= SearchData.sData[itemId][SearchData.COL_CURRENT];
		type 		= SearchData.sData[itemId][SearchData.COL_TYPE];
		note 		= SearchData.sData[itemId][SearchData.COL_NOTE];
		date 		= SearchData.sData[itemId][SearchData.COL_DATE];
		time 		= SearchData.sData[itemId][SearchData.COL_TIME];
		
		// The date needs at least three slash-separated numeric parts; rebuilding turns parts such
		// as "03" and "05" into 3 and 5, so mDate can differ in text from the stored date.
		cutDate = date.split("/");
    	mYear	= Integer.parseInt(cutDate[0]);
    	mMonth 	= Integer.parseInt(cutDate[1]);
    	mDay 	= Integer.parseInt(cutDate[2]);
        mDate 	= mYear+"/"+mMonth+"/"+mDay;
        
        // The time needs an hour and a minute part; the original text is kept in mTime, so its
        // formatting survives a save that does not touch the time.
        cutTime = time.split(":");
        mHour 	= Integer.parseInt(cutTime[0]);
        mMinute = Integer.parseInt(cutTime[1]);
        mTime 	= time;
    }
    
    /**
     * onTextChanged()
     * beforeTextChanged()
     * afterTextChanged()
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
	
    /**
     * onCreateDialog()
     * Call for DatePicker and TimePicker.
     */
    protected Dialog onCreateDialog(int id) {
        // Activity creates each managed dialog once and reuses it, so the pickers start from the
        // field values at their first opening; any other id yields null.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
        case TIME_DIALOG_ID:
        	// false requests a 12-hour picker.
        	return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
        }
        return null;
    }
	
    /**
     * GetCurrentDate()
     * Method to get a system date.
     */
    public String GetCurrentDate() {
    	// Reads from cd, so it returns the date the activity was created, and it overwrites the
    	// date fields as a side effect.
    	mDay 	= cd.get(Calendar.DAY_OF_MONTH);
    	mMonth 	= cd.get(Calendar.MONTH)+1; 				// 0-January ^ 1-Feb...
    	mYear 	= cd.get(Calendar.YEAR);
    	mDate 	= mYear+"/"+mMonth+"/"+mDay;
    	return mDate;
    }
    
    /**
     * GetCurrentTime()
     * Method to get a system time.
     */
    public String GetCurrentTime() {
    	// Same side effect on mHour and mMinute; hours are unpadded and minutes padded, as in the
    	// time picker.
    	mMinute = cd.get(Calendar.MINUTE);
    	mHour 	= cd.get(Calendar.HOUR_OF_DAY);
    	if(mMinute<10) {
    		mTime = mHour+":"+"0"+mMinute;
    	} else {
    		mTime = mHour+":"+mMinute;
    	}
        return mTime;
    }
	
	/** 
	 * GetCategory()
	 * Get category list from database.
	 */
    public String[] GetCategory() {
    	int i = 0;
    	// The array size comes from the category count and the loop assumes the cursor returns
    	// exactly that many rows; with zero categories no query is made and an empty array is
    	// returned.
    	String[] listCate = new String[dbCate.getCount().intValue()];
		if(listCate.length != 0) {
			Cursor c = dbCate.fetchAllTable();
			c.moveToFirst();
			while(c.isAfterLast()==false) {
				// Column 1 holds the category name.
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
		// An empty list shows a message instead of an empty chooser.
		if(listCate.length == 0) {
			new AlertDialog.Builder(this).setTitle("Choose Category")
			.setMessage("No Category")
			.setPositiveButton("OK", new DialogInterface.OnClickListener()  {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
		} else {
			ListAdapter mListCate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCate);
			new AlertDialog.Builder(this).setTitle("Choose Category")
			.setAdapter(mListCate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the position in listCate, so the chosen name is copied into the
					// field; nothing is stored until SaveEdit.
					acCategory.setText(listCate[which]);
				}
			}).show();
		}
    }
	
	/** 
	 * ShowCurrent()
	 * Show currency list for choose.
	 */
	public void ShowCurrent() {
		final String[] listCurrent = getResources().getStringArray(R.array.array_current);
		ListAdapter mListCurrent = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCurrent);
		new AlertDialog.Builder(this).setTitle("Choose Currency")
		.setAdapter(mListCurrent, new DialogInterface.OnClickListener()  {
			public void onClick(DialogInterface dialog,  int which) {
				// Only the first three characters of the chosen entry are kept as the currency
				// code, so every entry must be at least that long.
				current = listCurrent[which].substring(0,3);
				bAmount.setText(current);
			}
		}).show();
	}
	
	/** 
	 * ClearEdit()
	 * Clear all text view in this java.
	 */
    public void ClearEdit() {
    	acCategory.setText("");
    	etAmount.setText("");
    	etNote.setText("");
    	// The inputs and the type are reset. Date, time and currency keep their values.
    	rbType1.setChecked(true);
		rbType2.setChecked(false);
		type = "Cash";
	}
    
    /** 
	 * CheckCompleteValue()
	 * Check value because value is a compulsory field.
	 */
    public boolean CheckCompleteValue() {
    	// Amount is only checked for emptiness, not trimmed or parsed.
    	boolean cv;
    	// The category is checked as it will be saved, so one made only of whitespace fails too.
    	if((!CheckSpaceCate(acCategory.getText().toString()).equals(""))
    	&& (!etAmount.getText().toString().equals(""))) {
    		cv = true;
    	} else {
    		cv = false;
    	}
    	return cv;
    }
    
    /** 
	 * CheckSpaceCate()
	 * Remove space characters at begin and end of data.
	 */
    public String CheckSpaceCate(String cate) {
    	boolean 	check 	= true;
    	String 		space_1 = " ";
    	String 		space_2	= "\t";
    	String 		space_3 = "\n";
    	// Strips one character per pass, leading first, then trailing, until neither end is a
    	// space, tab or newline; "\t Food \n" becomes "Food", and an all-whitespace string becomes
    	// "". Other whitespace such as carriage return is kept.
    	while(check) {
			if(cate.startsWith(space_1)
			|| cate.startsWith(space_2)
			|| cate.startsWith(space_3)) {
				cate = cate.substring(1);
			} else if(cate.endsWith(space_1) 
			|| cate.endsWith(space_2)
			|| cate.endsWith(space_3)) {
				cate = cate.substring(0,
						cate.length()-1);
			} else {
				check = false;
				break;
			}
		}
		return cate;
    }
    
    /** 
	 * CheckAddCategory()
	 * Check and add category in database.
	 */
    public void CheckAddCategory(String category) {
    	String category2 = "";
    	boolean insert = true;
    	// Scans every category and skips the insert on a case-insensitive match, so "food" is not
    	// added when "Food" exists.
    	Cursor c = dbCate.fetchAllTable();
    	c.moveToFirst();
		while(c.isAfterLast()==false) {
			category2 = c.getString(1);
			if(category.toLowerCase().equals(category2.toLowerCase())) {
				insert = false;
				break;
			}
			c.moveToNext();
		}
		c.close();
		if(insert) {
			dbCate.insertData(category);
		}
    }
    
    /** 
	 * SaveEdit()
	 * Save data in list edit in databse.
	 */
    public void SaveEdit() {
    	if(!CheckCompleteValue()) {
    		new AlertDialog.Builder(this).setTitle("Cannot Save")
			.setMessage("Please fill value in Category and Amount")
			.setPositiveButton("OK", new DialogInterface.OnClickListener()  {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
    	} else {
    		new AlertDialog.Builder(this).setTitle("Save Confirm")
			.setPositiveButton("OK", new DialogInterface.OnClickListener()  {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The field values are read when OK is pressed, and the category is trimmed
					// before both the update and the category check.
					cate 		= acCategory.getText().toString();
	    	    	amount 		= etAmount.getText().toString();
	    	    	note 		= etNote.getText().toString();
	    	    	cate 		= CheckSpaceCate(cate);
					if(namecome.equals("income")) {
						// id_table picks the row; the update goes through DbIncome when the record
						// was loaded as income and through DbOutcome otherwise, so the record's
						// kind never changes here.
						dbIncome.updateData(Long.parseLong(id_table), cate, amount, current, type, note, 
								DeclareDB.checkDate(mDate), mTime);
	    	    	} else {
	    	    		dbOutcome.updateData(Long.parseLong(id_table), cate, amount, current, type, note, 
	    	    				DeclareDB.checkDate(mDate), mTime);
	    	    	}
					CheckAddCategory(cate);
	    	    	// The result is set before finish so the caller receives RESULT_OK.
	    	    	EditData.this.setResult(RESULT_OK, null);
	    	    	// For a future date CheckDateAlertMe leaves a dialog open and finishing moves
	    	    	// to its OK button; choosing Cancel there keeps this screen open with the save
	    	    	// already done.
	    	    	if(!CheckDateAlertMe()) {
	    	    		finish();
	    	    	}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
    	}
    }
    
    /**
     * CheckDateAlertMe()
     * Check Date for AlertMe! state.
     */
    public boolean CheckDateAlertMe() {
    	boolean 	AlertMeSuggest = true;
    	// The date counts as past when it is on or before cd's day: if cd is day 10 of month 5, a
    	// record on day 10 of month 5 cancels the alarm and day 11 offers one. Later years and
    	// later months always offer.
    	if(mYear<cd.get(Calendar.YEAR)) {
    		AlertMeSuggest = false;
    		// A past or same-day date removes any pending reminder for this id.
    		AlertMeStop();
    	} else if(mYear==cd.get(Calendar.YEAR)) {
    		if(mMonth<cd.get(Calendar.MONTH)+1) {
    			AlertMeSuggest = false;
    			AlertMeStop();
    		} else if(mMonth==cd.get(Calendar.MONTH)+1
    		&& mDay<=cd.get(Calendar.DAY_OF_MONTH)) {
    			AlertMeSuggest = false;
    			AlertMeStop();
    		}
    	}
    	if(AlertMeSuggest) {
    		// The dialog does not block, so this method returns true at once while the choice is
    		// still pending.
    		new AlertDialog.Builder(this).setTitle("Alert Me!")
			.setMessage("Notitify when to arrive at time.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AlertMeStart();
					finish();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
    	}
    	return AlertMeSuggest;
    }
    
    /**
     * AlertMeStart() and AlertMeStop()
     * These methods start and stop the AlertMe alarm.
     */
    public void AlertMeStart() {
    	Intent 				intent = new Intent(this, ActionAlertMe.class);
    	intent.putExtra("id", id);
		// The request code is the record id, giving one pending alarm per record; setting an alarm
		// with an equal PendingIntent replaces the earlier one.
		PendingIntent 		sender = PendingIntent.getBroadcast(this, id, intent, 0);
		Calendar 			calendar = Calendar.getInstance();
		// The month is converted back to zero-based; the alarm fires at 08:00 local time on the
		// record's date, ignoring the record's own time, and the milliseconds of the current
		// moment stay in the calendar.
		calendar.set(mYear, mMonth-1, mDay, 8, 0, 0);
		AlarmManager 		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device to deliver the broadcast.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		Toast.makeText(this, "AlertMe! Running", 1000).show();
    }
    protected void AlertMeStop() {
    	Intent 				intent = new Intent(this, ActionAlertMe.class);
		// This matches the alarm from AlertMeStart because PendingIntent equality ignores extras,
		// so the same target class and request code id suffice.
		PendingIntent 		sender = PendingIntent.getBroadcast(this, id, intent, 0);
		AlarmManager 		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}
    
    /**
	 * onCreate()
	 * This method is showing all application operations.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editdata);
		
		// Must run before the views below, which are filled from the fields it sets.
		GetListData();
		
		// Namecome 
		tvNamecome 	= ((TextView) findViewById(R.id.TextView_NameComeEdit));
		// Category
		tvCategory 	= ((TextView) findViewById(R.id.TextView_CategoryEdit));
		// Amount
		tvAmount 	= ((TextView) findViewById(R.id.TextView_AmountEdit));
		// Note
		tvNote 		= ((TextView) findViewById(R.id.TextView_NoteEdit));
		// RadioButton
		rbType1 	= ((RadioButton) findViewById(R.id.RadioButton_Type1Edit));
		rbType2 	= ((RadioButton) findViewById(R.id.RadioButton_Type2Edit));
		// Button 
		bSave 		= ((Button) findViewById(R.id.Button_SaveEdit));
		bClear 		= ((Button) findViewById(R.id.Button_ClearEdit));
		bCancel 	= ((Button) findViewById(R.id.Button_CencelEdit));
		
		// Namecome
		if(namecome.equals("income")) {
			tvNamecome.setText("INCOME");
		} else {
			tvNamecome.setText("EXPENSE");
		}
		// Type2
		rbType2.setText(type2);						// Edit text from namecome.
		
		// Edit date when click TextView_Date.
		tvDate  = (TextView) findViewById(R.id.TextView_DateEdit);
		tvDate.setText(mDate);
		tvDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Edit time when click TextView_Time.
		tvTime  = (TextView) findViewById(R.id.TextView_TimeEdit);
		// Shows the stored time text rather than mTime, though both hold the same value at this
		// point.
		tvTime.setText(time);
		tvTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		
		// AutoCompleteTextView_Category
		acCategory = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_CategoryEdit);
		acCategory.setText(cate);
		acCategory.addTextChangedListener(this);
		// Suggestions are a snapshot of the categories at creation; a category added by a save is
		// not offered until the screen is opened again.
		acCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, GetCategory()));
		// Amount
		etAmount = (EditText) findViewById(R.id.EditText_AmountEdit);
		etAmount.setText(amount);
		etAmount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		// Insert Category
		bcategory = (ImageButton) findViewById(R.id.Button_CategoryEdit);
		bcategory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowCategory();
			}
		});
		// Current
		bAmount = (Button) findViewById(R.id.Button_AmountEdit);
		bAmount.setText(current);
		bAmount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowCurrent();
			}
		});
		// Type
		rbType1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rbType1.setChecked(true);
				rbType2.setChecked(false);
				type = "Cash";
			}
		});
		// The second option's type depends on namecome, matching the label set from type2.
		rbType2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rbType1.setChecked(false);
				rbType2.setChecked(true);
				if(namecome.equals("income")) {
					type = "Cheque";
				} else {
					type = "Credit";
				}
			}
		});
		// CheckAllData
		if(type.equals("Cash")) {						// Check Type from Edit Data
			rbType1.setChecked(true);
		} else {
			rbType2.setChecked(true);
		}
		// Note
		etNote = (EditText) findViewById(R.id.EditText_NoteEdit);
		etNote.setText(note);
		// Save
		bSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SaveEdit();
			}
		});
		// Clear
		bClear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClearEdit();
			}
		});
		// Finishing without setResult leaves the result as RESULT_CANCELED.
		bCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}

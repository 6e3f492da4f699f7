/*
 * Expense entry screen: the user picks a category, amount, currency, cash or credit, a note, a
 * date and a time, and SaveOutcome writes one row through DbOutcome. Date and time live in the
 * m-fields, seeded from the Calendar captured at construction and changed by the picker dialogs;
 * mMonth is kept 1-based and converted back to 0-based wherever a picker or Calendar needs it.
 * After a save, a category not yet stored is added, a future date offers an alarm scheduled
 * through AlarmManager for ActionAlertMe, and the form is cleared. Currency carries over between
 * saves, while the payment type returns to Cash.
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
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbAllcome;
import ralnotec.data.DbCategory;
import ralnotec.data.DbOutcome;
import ralnotec.data.DeclareDB;

import java.util.Calendar;

public class Outcome extends Activity implements TextWatcher {
	TextView tvNamecome, tvCategory, tvAmount, tvNote;
	TextView tvDateOutcome, tvTimeOutcome;
	EditText etAmountOutcome, etNoteOutcome;
	AutoCompleteTextView acCategoryOutcome;
	Button bAmountOutcome, bClearOutcome, bSaveOutcome;
	ImageButton bCategoryOutcome;
	RadioButton rbCashOutcome, rbCreditOutcome;
	/**
	 * current holds the currency code shown on the amount button and saved with each row; type is
	 * "Cash" or "Credit", kept in step with the radio buttons.
	 */
	private String current, type="Cash";
	
	/**
	 * Captured once when the activity object is created, so "today" for the default date, the
	 * default time and the future-date check means this moment, not the time of each call.
	 */
	final Calendar cd = Calendar.getInstance();
	
	DbOutcome dbOutcome = new DbOutcome();
	DbCategory dbCate = new DbCategory(); 
	DbAllcome dbAllcome = new DbAllcome();
	
	/**
	 * The month is 1-based here (January is 1), unlike Calendar and DatePickerDialog.
	 */
	private int mYear, mMonth, mDay;
	private int mHour, mMinute;
	private String mDate, mTime;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	

	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                // The picker reports months from 0, so choosing March gives monthOfYear 2, which
                // is stored as 3; mDate then reads year/3/day with no zero padding.
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                mDate = mYear+"/"+mMonth+"/"+mDay;
                tvDateOutcome.setText(mDate);
            }
    };
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // Only the minutes are padded: hour 9, minute 5 gives "9:05", and hour 14, minute
                // 30 gives "14:30".
                if(mMinute<10) mTime = mHour+":0"+mMinute;
                else mTime = mHour+":"+mMinute;
                tvTimeOutcome.setText(mTime);
            }
    };
    
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            // Opens on the date currently held, so the 1-based mMonth is turned back into the
            // 0-based month the dialog expects.
            dialog = new DatePickerDialog(this, 
                        mDateSetListener, 
                        mYear, mMonth - 1, mDay);
            break;
        case TIME_DIALOG_ID:
        	// false asks for a 12-hour clock display; the listener still receives an hour from 0
        	// to 23.
        	dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
        	break;
        }
        // Any other id yields null.
        return dialog;
    }
    
   
    
    /**
     * Besides returning the text, this sets mYear, mMonth and mDay, which the date picker and the
     * alarm check read later.
     */
    public String GetCurrentDate() {
    	mDay = cd.get(Calendar.DAY_OF_MONTH);
    	mMonth = cd.get(Calendar.MONTH) + 1;
    	mYear = cd.get(Calendar.YEAR);
    	mDate = mYear + "/" + mMonth + "/" + mDay;
    	return mDate;
    }
    
    /**
     * Also sets mHour and mMinute for the time picker; the padding follows the same rule as the
     * time listener.
     */
    public String GetCurrentTime() {
    	mMinute = cd.get(Calendar.MINUTE);
    	mHour = cd.get(Calendar.HOUR_OF_DAY); 
    	if(mMinute<10) {
    		mTime = mHour+":0"+mMinute;
    	} else {
    		mTime = mHour+":"+mMinute;
    	}
    	
    	 return mTime;
    }
    
    /**
     * Empty text fails this check, and so does a category made only of whitespace, which would be
     * trimmed to "" on saving.
     */
    public boolean CheckCompleteValue() {
    	boolean result = false;
    	if(!CheckSpaceCate(acCategoryOutcome.getText().toString()).equals("") && !etAmountOutcome.getText().toString().equals("")) {			
			result = true;			
		}
    	return result;
    }

    /**
     * Resets the category, amount, note and payment type, but leaves the date, time and currency
     * as chosen, so they carry over to the next entry.
     */
    public void ClearOutcome() {
    	acCategoryOutcome.setText("");
    	etAmountOutcome.setText("");
    	etNoteOutcome.setText("");
    	
    	rbCashOutcome.setChecked(true);
        rbCreditOutcome.setChecked(false);
        type = "Cash";
    }
    
	/**
	 * Strips leading and trailing spaces, tabs and newlines one character at a time, and inner
	 * whitespace stays. For example, "\t Food bill \n" becomes "Food bill", and an all-whitespace
	 * string becomes "".
	 */
	public String CheckSpaceCate(String cate) {
    	while (cate.startsWith(" ") || cate.startsWith("\t") || cate.startsWith("\n")) {
			cate = cate.substring(1);
		}
		while (cate.endsWith(" ") || cate.endsWith("\t") || cate.endsWith("\n")) {
			cate = cate.substring(0, cate.length()-1);
		}
		return cate;
    }
	
	/**
	 * The row is inserted before CheckDateAlertMe runs, so if the user accepts the alarm,
	 * AlertMeStart reads dbAllcome's last row after this insert.
	 */
	public void SaveOutcome() {
		if(!CheckCompleteValue()) {
			new AlertDialog.Builder(this)
        	.setTitle("Cannot Save")
        	.setMessage("Please fill value in Category and Amount")
        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        							}})
        	.show();
		} else {
			String category = acCategoryOutcome.getText().toString();
			String amount = etAmountOutcome.getText().toString();
			String note = etNoteOutcome.getText().toString();
			
			category = CheckSpaceCate(category);
			
			// The currency, type and time come from fields, and mDate passes through
			// DeclareDB.checkDate before it is stored.
			dbOutcome.insertData(category, amount, current, type, note, DeclareDB.checkDate(mDate), mTime);
			Toast.makeText(this, "Save Expense Complete", 2000).show();
			CheckAddCategory(category);
			CheckDateAlertMe();
			ClearOutcome();
		}
	}
	
	public void CheckAddCategory(String category) {
		Cursor c = dbCate.fetchAllTable();
		c.moveToFirst();
		
		while(!c.isAfterLast()) {
			// The match is case-insensitive on column 1, so "food" is not added when "Food"
			// exists. The cursor is closed both on the early return and on the normal exit.
			if(category.toLowerCase().equals(c.getString(1).toLowerCase())) {
				c.close();
				return;
			}
			c.moveToNext();
		}
		c.close();
		
		dbCate.insertData(category);
	}
    
    public String[] GetCategory() {
    	final String[] listCate;
    	// The array is sized from the count, and the loop fills one slot per row, so the count
    	// must equal the number of rows fetchAllTable returns. With a count of 0, no cursor is
    	// opened and an empty array is returned.
    	listCate = new String[dbCate.getCount().intValue()];
    	
    	if(listCate.length!=0) {
    		Cursor c = dbCate.fetchAllTable();
        	c.moveToFirst();
        	int i = 0;
        	while (!c.isAfterLast()) {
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
    	// With no stored categories, a plain message is shown instead of an empty list.
    	if(listCate.length==0) {
    		new AlertDialog.Builder(this)
        	.setTitle("Choose Category")
        	.setMessage("No Category")
        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
                }})
            .show();
    	} else {
    		ListAdapter mListCate = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    listCate);
        	new AlertDialog.Builder(this)
        	.setTitle("Choose Category")
        	.setAdapter(mListCate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// which is the tapped row's index, the same index into listCate that the
                	// adapter displays.
                	acCategoryOutcome.setText(listCate[which]);
                }
        	})
            .show();
    	}   	
    }
    
    public void ShowCurrent() {
    	final String[] listCurrent = this.getResources().getStringArray(R.array.array_current);
    	ListAdapter mListCurrent = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                listCurrent);
    	new AlertDialog.Builder(this)
    	.setTitle("Choose Currency")
    	.setAdapter(mListCurrent, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Only the first three characters of the chosen entry become the currency code, so
            	// each entry of that array must be at least three characters long.
            	current = listCurrent[which].substring(0, 3);
            	bAmountOutcome.setText(current);
            }
    	})
        .show();
    }
    
    public String GetDefaultCurrent() {
    	// Column 1 of the first row returned for selection 0 becomes the starting currency, so at
    	// least one row is expected.
    	Cursor c = dbCate.fetchSelection(0L);
    	c.moveToFirst();
    	String cur = c.getString(1);
    	c.close();
    	return cur;
    }
    
    public void CheckDateAlertMe() {
    	
    	// Compares the year first, then the month (1-based on both sides), then the day. It
    	// returns for any date on or before cd's date and shows the prompt only for later dates:
    	// with cd on day 10 of a month, day 10 of that month returns and day 11 gets the prompt.
    	if(mYear<cd.get(Calendar.YEAR)) {
    		return;
    	}
    	else if(mYear==cd.get(Calendar.YEAR)) {
    		if(mMonth<cd.get(Calendar.MONTH)+1) {
    			return;
    		}
    		else if(mMonth==cd.get(Calendar.MONTH)+1) {
    			if(mDay<=cd.get(Calendar.DAY_OF_MONTH)) {
    				return;
    			}
    		}
    	}
    	
    	 new AlertDialog.Builder(this)
     	.setTitle("Alert Me!")
     	.setMessage("Notitify when to arrive at time.")
     	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
     		public void onClick(DialogInterface dialog, int whichButton) {
     			AlertMeStart();
     		}})
     	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
     		public void onClick(DialogInterface dialog, int whichButton) {
                     // User clicked cancel button
     		}})
     	.show();
    }
    
    public void AlertMeStart() {
    	Cursor c = dbAllcome.fetchAllTable();
        c.moveToLast();
        // The id in column 0 of the last row of dbAllcome's table serves both as the extra that
        // ActionAlertMe reads and as the PendingIntent request code. Alarms for different ids
        // therefore get separate PendingIntents rather than replacing one another.
        int id = Integer.parseInt(c.getString(0));
        c.close();
        Intent intent = new Intent(Outcome.this, ActionAlertMe.class);
        intent.putExtra("id", id);
        PendingIntent sender = PendingIntent.getBroadcast(Outcome.this, id, intent, 0);
        // A fresh Calendar, not cd, receives the chosen date, and mMonth - 1 on the next line
        // returns to Calendar's 0-based month.
        Calendar calendar = Calendar.getInstance();
        // alarm fires at 8:00 on the chosen day
        calendar.set(mYear, mMonth-1, mDay,8,0,0);
        AlarmManager am = (AlarmManager) Outcome.this.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and may wake the device; set schedules a single
        // alarm.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        
    	Toast.makeText(Outcome.this, "AlertMe! Running", 1000).show();
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outcome);
        
        tvNamecome = (TextView)findViewById(R.id.TextView_Outcome);
        tvCategory = (TextView)findViewById(R.id.TextView_CategoryOutcome);
        tvAmount = (TextView)findViewById(R.id.TextView_AmountOutcome);
        tvNote = (TextView)findViewById(R.id.TextView_NoteOutcome);
        
        rbCashOutcome = (RadioButton)findViewById(R.id.RadioButton_CashOutcome);
        rbCreditOutcome = (RadioButton)findViewById(R.id.RadioButton_CreditOutcome);
        bSaveOutcome = (Button)findViewById(R.id.Button_SaveOutcome);
        bClearOutcome = (Button)findViewById(R.id.Button_ClearOutcome);
        
        tvDateOutcome = (TextView)findViewById(R.id.TextView_DateOutcome);
        // Must run before any picker opens, because the pickers and CheckDateAlertMe start from
        // the fields these calls set.
        tvDateOutcome.setText(GetCurrentDate());
        tvDateOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
        
        tvTimeOutcome = (TextView)findViewById(R.id.TextView_TimeOutcome);
        tvTimeOutcome.setText(GetCurrentTime());
        tvTimeOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
        
        acCategoryOutcome = (AutoCompleteTextView)findViewById(R.id.AutoCompleteTextView_CategoryOutcome);
        acCategoryOutcome.addTextChangedListener(this);
        // The suggestion list is built once here, so categories added by later saves do not appear
        // in it until the screen is created again.
        String[] listCate = GetCategory();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, listCate);
        acCategoryOutcome.setAdapter(adapter);
        
        bCategoryOutcome = (ImageButton)findViewById(R.id.Button_CategoryOutcome);
        bCategoryOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowCategory();
			}
		});
        
        etAmountOutcome = (EditText)findViewById(R.id.EditText_AmountOutcome);
        bAmountOutcome = (Button)findViewById(R.id.Button_AmountOutcome);
        // current must be set here before any save, because SaveOutcome stores it with the row.
        current = GetDefaultCurrent();
        bAmountOutcome.setText(current);
        bAmountOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowCurrent();
			}
		});
        
        // The two radio buttons are kept exclusive by hand: each click unchecks the other button
        // and records the matching type.
        rbCashOutcome.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            		rbCreditOutcome.setChecked(false);
            		type = "Cash";
			}
        });
        rbCreditOutcome.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            		rbCashOutcome.setChecked(false);
            		type = "Credit";
			}
        });
        
        etNoteOutcome = (EditText)findViewById(R.id.EditText_NoteOutcome);
        
        bSaveOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveOutcome();
			}
		});
        bClearOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClearOutcome();
			}
		});
        
        
    }

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}

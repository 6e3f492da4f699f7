/*
 * Shows income and outcome totals per currency, and their difference, for five periods, each on
 * its own tab of a TabActivity. onCreate builds the tabs, opens the database, wires one date
 * picker and four spinners, and fills the tabs. For each period a summary method (summaryNow for
 * the first tab, summaryAll… for the others) runs two queries through in and out and copies the
 * rows into parallel amount and currency arrays. The matching updateDisplay method calls that
 * summary, merges the two lists into a balance list by currency and writes newline-joined text
 * into paired amount and currency views. Every summary call replaces the shared income and outcome
 * cursor fields, while each period keeps its own arrays and selected-date fields.
 */
package ralnotec.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbIncome;
import ralnotec.data.DbOutcome;
import ralnotec.data.DeclareDB;

import java.util.Calendar;

/** 
 * Shows income, outcome and balance per currency,
 * in tabs for now, day, week, month and year.
 */
@SuppressWarnings("deprecation")  
public class Summary extends TabActivity implements 
								AdapterView.OnItemSelectedListener{
	
	/**
	 * Request code passed to showDialog by the date button and matched in onCreateDialog; any
	 * other id yields no dialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	private int mode = 0; // only mode 0 is displayed
	/**
	 * Cursor fields shared by all five tabs. Each summary method overwrites both with fresh query
	 * results and hands them to startManagingCursor, so they only ever hold the most recent
	 * period's rows.
	 */
	private Cursor income,outcome;
	// now
	private float[]  sumIncome_Now,sumOutcome_Now,summary_Now;
	/**
	 * Currency labels parallel to the float arrays above: sumIncome_Now[i] is the total for
	 * currency sumIncome_Now_cur[i]. The summary_ pair can end with null slots, which the display
	 * loop skips.
	 */
	private String[] sumIncome_Now_cur,sumOutcome_Now_cur,summary_Now_cur;
	/**
	 * Today's date parts, reread from Calendar every time updateDisplayNow runs; the month stays
	 * zero-based as Calendar returns it.
	 */
	private int mDay_Now,mYear_Now,mMonth_Now;
	/**
	 * Amount view and currency view for the balance column; both are written from the same loop,
	 * so the nth amount line sits beside the nth currency line.
	 */
	private TextView mAmountSummaryNow,mAmountSummaryNow_current;
	// day
	private float[] sumIncome_Day,sumOutcome_Day,summary_Day;
	private String[] sumIncome_Day_cur,sumOutcome_Day_cur,summary_Day_cur;
	/**
	 * Date shown on the day tab, seeded with today and replaced by the date picker; the month is
	 * zero-based, matching both Calendar and DatePickerDialog.
	 */
	private int mDay_Day,mYear_Day,mMonth_Day;
	private Button mDateDisplay;
	private TextView mAmountIncomeDay,mAmountOutcomeDay,
						mAmountSummaryDay,mAmountIncomeDay_current,mAmountOutcomeDay_current,
						mAmountSummaryDay_current;
	// week
	private float[] sumIncome_Week,sumOutcome_Week,summary_Week;
	private String[] sumIncome_Week_cur,sumOutcome_Week_cur,summary_Week_cur;
	/**
	 * Week-of-year number used by the week query; set from Calendar in onCreate and from
	 * mWeekDisplay_int when the week spinner changes.
	 */
	private int mWeek_Year;
	/**
	 * Week numbers behind the week spinner positions, from two weeks before the current week to
	 * one after. The spinner position indexes this array, not the label array the spinner shows.
	 */
	private String[] mWeekDisplay_int;
	private Spinner mWeekDisplay;
	private TextView mAmountIncomeWeek,mAmountOutcomeWeek,
						mAmountSummaryWeek,mAmountIncomeWeek_current,mAmountOutcomeWeek_current,
						mAmountSummaryWeek_current;
	// month
	private float[] sumIncome_Month,sumOutcome_Month,summary_Month;
	private String[] sumIncome_Month_cur,sumOutcome_Month_cur,summary_Month_cur;
	/**
	 * Year and month for the month tab. After onCreate mMonth_Month holds Calendar's zero-based
	 * month. After a month spinner selection it holds the one-based number parsed from
	 * mMonthDisplay_int, which updateDisplayMonth expects when it subtracts one.
	 */
	private int mYear_Month,mMonth_Month;
	private String[] mMonthDisplay_int
			,spMonthYear; // years shared by the month and year spinners
	/**
	 * Zero-padded month numbers; index month-1 gives the two-digit text put into month query
	 * strings.
	 */
	private Spinner mMonthDisplay,mMonthYearDisplay;
	private TextView mAmountIncomeMonth,mAmountOutcomeMonth,
						mAmountSummaryMonth,mAmountIncomeMonth_current,mAmountOutcomeMonth_current,
						mAmountSummaryMonth_current;
	// year
	private float[] sumIncome_Year,sumOutcome_Year,summary_Year;
	private String[] sumIncome_Year_cur,sumOutcome_Year_cur,summary_Year_cur;
	/**
	 * Year for the year tab, taken from spMonthYear by spinner position.
	 */
	private int mYear_Year;
	private Spinner mYearDisplay;
	private TextView mAmountIncomeYear,mAmountOutcomeYear,
						mAmountSummaryYear,mAmountIncomeYear_current,
						mAmountOutcomeYear_current,mAmountSummaryYear_current;
	/**
	 * Query helpers created in onCreate; in backs every income query and out every outcome query.
	 */
	private DbIncome in;
	private DbOutcome out;
	
	@SuppressWarnings("deprecation") 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getTabHost and findViewById, which look up the tab
        // contents and widgets inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary);
        String strNow = this.getString(R.string.now_eng),
        		strDay = this.getString(R.string.day_eng),
        		strWeek = this.getString(R.string.week_eng),
        		strMonth = this.getString(R.string.month_eng),
        		strYear = this.getString(R.string.year_eng);
        // Label arrays for the week and month spinners. Selections are mapped by position into
        // mWeekDisplay_int and mMonthDisplay_int, so these labels must follow the same order.
        String[] sp1 = this.getResources().getStringArray(R.array.spweek_eng),
        		sp2 = this.getResources().getStringArray(R.array.spmonth_eng);
        // tabs
        final TabHost mTabHost = getTabHost();
        // Each tab pairs a tag with one content view of the summary layout; the order of the add
        // calls gives tab indexes 0 to 4.
        mTabHost.addTab(mTabHost.newTabSpec("now").setIndicator(strNow).setContent(R.id.viewNow));
        mTabHost.addTab(mTabHost.newTabSpec("day").setIndicator(strDay).setContent(R.id.viewDay));
        mTabHost.addTab(mTabHost.newTabSpec("week").setIndicator(strWeek).setContent(R.id.viewWeek));
        mTabHost.addTab(mTabHost.newTabSpec("month").setIndicator(strMonth).setContent(R.id.viewMonth));
        mTabHost.addTab(mTabHost.newTabSpec("year").setIndicator(strYear).setContent(R.id.viewYear));
        mTabHost.setCurrentTab(0); // default tab is "now"
        // open the database
        final DeclareDB db = new DeclareDB(this);
        db.open();
        in = new DbIncome();
        out = new DbOutcome();

        // now
        mAmountSummaryNow = (TextView) findViewById(R.id.summaryNow);
        mAmountSummaryNow_current = (TextView) findViewById(R.id.sumaryNow_current);
        updateDisplayNow();
        // day
        mDateDisplay = (Button) findViewById(R.id.dateDisplay);
        mAmountIncomeDay = (TextView) findViewById(R.id.amountIncomeDay);
        mAmountOutcomeDay = (TextView) findViewById(R.id.amountOutcomeDay);
        mAmountSummaryDay = (TextView) findViewById(R.id.summaryDay);
        mAmountIncomeDay_current = (TextView) findViewById(R.id.amountIncomeDay_current);
        mAmountOutcomeDay_current = (TextView) findViewById(R.id.amountOutcomeDay_current);
        mAmountSummaryDay_current = (TextView) findViewById(R.id.sumaryDay_current);
        // Seeds the day tab with today; the picker later replaces these fields.
        final Calendar cd = Calendar.getInstance();
        mYear_Day = cd.get(Calendar.YEAR);
        mMonth_Day = cd.get(Calendar.MONTH);
        mDay_Day = cd.get(Calendar.DAY_OF_MONTH);
        // Opens the picker through the activity's managed dialogs, which call onCreateDialog with
        // this id.
        mDateDisplay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
        // Date text without zero padding: year/month/day with the month made one-based, so month
        // index 2 and day 5 end in "/3/5". updateDisplayDay builds the same form.
        String s=(mYear_Day)+"/"+(mMonth_Day+1)+"/"+(mDay_Day);
        summaryAllDay(s);
        // Sets the button text and writes the day views; it queries again through summaryAllDay
        // before writing.
        updateDisplayDay();
        // week
        mWeekDisplay = (Spinner) findViewById(R.id.weekDisplay);
        mAmountIncomeWeek = (TextView) findViewById(R.id.amountIncomeWeek);
        mAmountOutcomeWeek = (TextView) findViewById(R.id.amountOutcomeWeek);
        mAmountSummaryWeek = (TextView) findViewById(R.id.summaryWeek);
        mAmountIncomeWeek_current = (TextView) findViewById(R.id.amountIncomeWeek_current);
        mAmountOutcomeWeek_current = (TextView) findViewById(R.id.amountOutcomeWeek_current);
        mAmountSummaryWeek_current = (TextView) findViewById(R.id.summaryWeek_current);
        final Calendar cw = Calendar.getInstance();
        // The week number follows the default Calendar's locale rules for the first day of the
        // week and the first week of the year.
        mWeek_Year = cw.get(Calendar.WEEK_OF_YEAR); 
        // Week 20 gives {"18","19","20","21"}. No wrap is applied, so near the start of the year
        // the earlier entries can be 0 or negative.
        mWeekDisplay_int = new String[]{String.valueOf(mWeek_Year-2),String.valueOf(mWeek_Year-1)
        								,String.valueOf(mWeek_Year),String.valueOf(mWeek_Year+1)};
        // All four spinners report to this activity; onItemSelected tells them apart by the view
        // ids set below.
        mWeekDisplay.setOnItemSelectedListener(this);
        final ArrayAdapter<String> aw = new ArrayAdapter<String>(this,
        					android.R.layout.simple_spinner_item, sp1);
        aw.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mWeekDisplay.setAdapter(aw);
        // Replaces the layout id with 4, the value onItemSelected tests for the week spinner; the
        // four spinner ids must stay distinct.
        mWeekDisplay.setId(4);
        mWeekDisplay.setSelection(2); // default is the current week
        // Loads the current week's totals into the week arrays.
        summaryAllWeek(String.valueOf(mWeek_Year));
        mAmountIncomeWeek.setText(String.valueOf(sumIncome_Week));
        mAmountOutcomeWeek.setText(String.valueOf(sumOutcome_Week));
        mAmountSummaryWeek.setText(String.valueOf(summary_Week));
        // month
        mMonthDisplay = (Spinner) findViewById(R.id.monthDisplay);
        mMonthYearDisplay = (Spinner) findViewById(R.id.monthYearDisplay);
        mAmountIncomeMonth = (TextView) findViewById(R.id.amountIncomeMonth);
        mAmountOutcomeMonth = (TextView) findViewById(R.id.amountOutcomeMonth);
        mAmountSummaryMonth = (TextView) findViewById(R.id.summaryMonth);
        mAmountIncomeMonth_current = (TextView) findViewById(R.id.amountIncomeMonth_current);
        mAmountOutcomeMonth_current = (TextView) findViewById(R.id.amountOutcomeMonth_current);
        mAmountSummaryMonth_current = (TextView) findViewById(R.id.summaryMonth_current);
        final Calendar cm = Calendar.getInstance();
        mYear_Month = cm.get(Calendar.YEAR); 
        mMonth_Month = cm.get(Calendar.MONTH);
        mMonthDisplay_int = new String[]{"01","02","03","04","05","06","07","08","09","10","11","12"};
        // Five years centred on the current one, with index 2 as the current year. The month-year
        // and year spinners both index this same array.
        spMonthYear = new String[]{String.valueOf(mYear_Month-2),String.valueOf(mYear_Month-1),
        							String.valueOf(mYear_Month),String.valueOf(mYear_Month+1)
        							,String.valueOf(mYear_Month+2)};
        
        // Both month spinners feed updateDisplayMonth, which combines the kept year with the kept
        // month.
        mMonthDisplay.setOnItemSelectedListener(this);
        mMonthYearDisplay.setOnItemSelectedListener(this);
        final ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sp2);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMonthDisplay.setAdapter(aa);
        final ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this,
        					android.R.layout.simple_spinner_item, spMonthYear);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMonthYearDisplay.setAdapter(aa1);
        // Ids 1 and 2 route the month and month-year spinners in onItemSelected; both branches
        // redraw the month tab.
        mMonthDisplay.setId(1);
        // Calendar months are zero-based, so the current month number is also its position in the
        // month list.
        mMonthDisplay.setSelection(mMonth_Month);  // default is the current month
        mMonthYearDisplay.setId(2);
        mMonthYearDisplay.setSelection(2); // default is the current year, the middle of five
        // Builds year/MM for the current month; Calendar month 2, for example, picks "03". This
        // fills the month arrays without writing the views.
        summaryAllMonth(mYear_Month+"/"+mMonthDisplay_int[cm.get(Calendar.MONTH)]);
        
        // year
        mYearDisplay = (Spinner) findViewById(R.id.yearDisplay);
        mAmountIncomeYear = (TextView) findViewById(R.id.amountIncomeYear);
        mAmountOutcomeYear = (TextView) findViewById(R.id.amountOutcomeYear);
        mAmountSummaryYear = (TextView) findViewById(R.id.summaryYear);
        mAmountIncomeYear_current = (TextView) findViewById(R.id.amountIncomeYear_current);
        mAmountOutcomeYear_current = (TextView) findViewById(R.id.amountOutcomeYear_current);
        mAmountSummaryYear_current = (TextView) findViewById(R.id.summaryYear_current);
        mYear_Year = cm.get(Calendar.YEAR); 
        mYearDisplay.setOnItemSelectedListener(this);
        final ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,
        			android.R.layout.simple_spinner_item, spMonthYear);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mYearDisplay.setAdapter(aa2);
        // Id 3 routes this spinner to the year branch of onItemSelected.
        mYearDisplay.setId(3);
        mYearDisplay.setSelection(2); // default is the current year, the middle of five
        // Fills the year arrays for the current year.
        summaryAllYear(String.valueOf(mYear_Year));
        mAmountIncomeYear.setText(String.valueOf(sumIncome_Year));
        mAmountOutcomeYear.setText(String.valueOf(sumOutcome_Year));
        mAmountSummaryYear.setText(String.valueOf(summary_Year));      
    }
    /** update Display for Now
     */
    private void updateDisplayNow() { 
    	// Reads the clock on every call, so the tab always ends at the day it is drawn rather than
    	// a remembered date.
    	final Calendar cd = Calendar.getInstance(); 
		mYear_Now = cd.get(Calendar.YEAR);
		mMonth_Now = cd.get(Calendar.MONTH);
		mDay_Now = cd.get(Calendar.DAY_OF_MONTH);
		if (mode==0)
		{
			// The s strings collect amount lines and the c strings currency lines. Currency text
			// starts with a space and each entry ends with a newline and a space, which keeps the
			// two columns in step line by line.
			String s1="",s2="" , s3="",c1=" ",c2=" " ,c3=" ";
			String today= new StringBuilder()
				.append(mYear_Now).append("/")
				.append(mMonth_Now + 1).append("/")
				.append(mDay_Now).toString();
			summary_Now=new float [0];
	    	summary_Now_cur=new String [0];
			// Fills the Now arrays with per-currency totals of all rows dated up to today.
			summaryNow(today);
			for (int i=0;i<sumIncome_Now.length;i++) {
				s1+=String.valueOf(sumIncome_Now[i])+"\n";
		        c1+=sumIncome_Now_cur[i]+"\n ";
			}
	        for (int i=0;i<sumOutcome_Now.length;i++) {
				s2+=String.valueOf(sumOutcome_Now[i])+"\n";
		        c2+=sumOutcome_Now_cur[i]+"\n ";
			}
	        // A side with no rows shows a single 0 line.
	        if(s1.equals("")){s1="0\n";}
	        if(s2.equals("")){s2="0\n";}
			// When both sides have rows, currencies are paired: each income currency is matched
			// against the outcome currencies, and then outcome-only currencies are appended.
			if (sumOutcome_Now_cur.length!=0&&sumIncome_Now_cur.length!=0)
			{
				// Sized for the case where no currency is shared. Each shared currency leaves one
				// slot null, and the display loop skips nulls.
				summary_Now=new float [sumIncome_Now_cur.length+sumOutcome_Now_cur.length];
				summary_Now_cur=new String [sumIncome_Now_cur.length+sumOutcome_Now_cur.length];
		        // For each income currency the loop scans the outcome list. On the first equal
		        // currency it stores income minus outcome and stops. If the scan reaches the last
		        // outcome entry with no match, it stores the income alone. Example: income A 100,
		        // B 50 and outcome A 30, C 20 give A 70 and B 50 here.
		        int count=0;    for (int i=0;i<sumIncome_Now_cur.length;i++) {
		        	for (int j=0;j<sumOutcome_Now_cur.length;j++) {
		        	String in_cur =sumIncome_Now_cur[i];
		        	String out_cur =sumOutcome_Now_cur[j];
		        	if (in_cur.equals(out_cur)){
		        		summary_Now[count]=sumIncome_Now[i]-sumOutcome_Now[j];
		        		summary_Now_cur[count]=in_cur;count++;break;}
		        	else {
		        		if (j==sumOutcome_Now_cur.length-1){
		        			summary_Now[count]=sumIncome_Now[i];
		        			summary_Now_cur[count]=in_cur;count++;}
		        	}
		        }
				}
		        // currencies that only have outcome
		        for (int i=0;i<sumOutcome_Now_cur.length;i++) {
		        	for (int j=0;j<sumIncome_Now_cur.length;j++) {
		        	String in_cur =sumIncome_Now_cur[j];
		        	String out_cur =sumOutcome_Now_cur[i];
		        	if (in_cur.equals(out_cur)){break;} // already counted above
		        		else {
		        		if (j==sumIncome_Now_cur.length-1){
		        			summary_Now[count]=0-sumOutcome_Now[i];
		        			summary_Now_cur[count]=out_cur ;count++;}
		        	}
		        }
		        }
			}
			else
			{
				// Here at most one side has rows, so the array length equals that side's row
				// count; if both sides are empty the length is 0.
				summary_Now=new float [sumIncome_Now_cur.length+sumOutcome_Now_cur.length];
				summary_Now_cur=new String [sumIncome_Now_cur.length+sumOutcome_Now_cur.length];
		        int count=0; 
	        	// Copies income totals as they are, or outcome totals negated, since a currency
	        	// that only has outcome has a negative balance.
	        	if (sumOutcome_Now_cur.length>0||sumIncome_Now_cur.length>0){
	        		if (sumIncome_Now_cur.length>0){
	        			for (int i=0;i<sumIncome_Now_cur.length;i++) 
			        	{summary_Now[count]=sumIncome_Now[i];
			        	summary_Now_cur[count]=sumIncome_Now_cur[i] ;count++;}}
		        	else{
		        		if (sumOutcome_Now_cur.length>0){
		        			for (int i=0;i<sumOutcome_Now_cur.length;i++) 
				        	{summary_Now[count]=0-sumOutcome_Now[i];
				        	summary_Now_cur[count]=sumOutcome_Now_cur[i] ;count++;}
		        		}
		        		else {summary_Now[count]=0;
	        			summary_Now_cur[count]="";count++;}
		        	}}
			}
			// Joins the filled slots into matching amount and currency lines, skipping the nulls
			// left by paired currencies.
			for (int i=0;i<summary_Now.length;i++) 
	        	{
	        		if(summary_Now_cur[i]!=null)
	        			{
	        			s3+=String.valueOf(summary_Now[i])+"\n";
	        			c3+=String.valueOf(summary_Now_cur[i])+"\n ";}
	        	}
			// If nothing was filled, the view shows 0 and no currency.
			if (s3.equals("")){s3="0\n"; c3="";}
			mAmountSummaryNow.setText(s3);
			mAmountSummaryNow_current.setText(c3);
		}
    }
   /** Sums income and outcome per currency up to the given date.
    */
    private void summaryNow(CharSequence s) {
	    income = queryIncomeNow(s);
	    outcome = queryOutcomeNow(s);
		// Registered with the activity so that it manages the cursors across its lifecycle; each
		// call registers two more.
		startManagingCursor(income);
	    startManagingCursor(outcome);
	    int i=income.getCount(); 
	    int o=outcome.getCount();

	    // The arrays are sized to the row counts, so each row gets one slot and empty results give
	    // zero-length arrays.
	    sumIncome_Now=new float [i]; sumOutcome_Now=new float [o];
	    sumIncome_Now_cur=new String [i]; sumOutcome_Now_cur=new String [o];
	    // On an empty cursor moveToFirst leaves it after the last row, so that side adds nothing
	    // to the loop.
	    income.moveToFirst(); outcome.moveToFirst(); 
	    int incomeIndex=0; int outcomeIndex=0;
	    // Each pass copies one row: income rows first until they run out, then outcome rows.
	    // Column 0 is the currency and column 1 the summed balance, following the projection order
	    // in the query methods.
	    while(!income.isAfterLast()||!outcome.isAfterLast())
	        {
	            if (!income.isAfterLast())
	        	{
	        		sumIncome_Now[incomeIndex]=income.getFloat(1);
	        		sumIncome_Now_cur[incomeIndex]=income.getString(0);
	        		income.moveToNext();incomeIndex++;
	        	}
	            else {
					if (!outcome.isAfterLast())
					{
						sumOutcome_Now[outcomeIndex]=outcome.getFloat(1);
		        		sumOutcome_Now_cur[outcomeIndex]=outcome.getString(0);
						outcome.moveToNext();outcomeIndex++;
					}
				}
	        }        
  }   
  /**
   * Requests the currency and the summed income balance, with the currency column as third
   * argument. Rows are limited to those whose date text lies between the fixed lower bound and the
   * date returned by DeclareDB.checkDate.
   */
  private Cursor queryIncomeNow(CharSequence s)
  {
	  final String ss=DeclareDB.checkDate(s.toString());
	  return in.fetchAllTable(new String[]{"income_current","sum(income_balance)"}
	            ,"income_date between \"1900/%\" and \""+ss+"\""
	            ,"income_current");
  }
  /**
   * Outcome counterpart of queryIncomeNow, with the same date bounds.
   */
  private Cursor queryOutcomeNow(CharSequence s)
  {
	  final String ss=DeclareDB.checkDate(s.toString());
	  return out.fetchAllTable(new String[]{"outcome_current","sum(outcome_balance)"}
	            ,"outcome_date between \"1900/%\" and \""+ss+"\""
	            ,"outcome_current");
  }
   /** Creates the date picker dialog of the day tab.
    */
	@Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than DATE_DIALOG_ID.
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            // Opens on the day tab's stored date, so a reopened picker starts at the last date
            // chosen.
            dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear_Day, mMonth_Day, mDay_Day);
            break;
        }
        return dialog;
    }
	/** Updates the day tab with the picked date.
    */ 
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
        		// The picker's month is zero-based like Calendar's, which updateDisplayDay relies
        		// on when it adds one.
        		mYear_Day = year;
        		mMonth_Day = monthOfYear;
        		mDay_Day = dayOfMonth;
            updateDisplayDay();
        }
    };
	private void updateDisplayDay() {
		// Redraws the day tab for the stored date: it sets the button text, reloads the day
		// arrays, applies the same currency merge as updateDisplayNow, and writes the income,
		// outcome and balance columns.
		String s1="",s2="",s3="",c1=" ",c2=" ",c3=" ";
		StringBuilder sum_current = new StringBuilder()
			.append(mYear_Day).append("/")
			.append(mMonth_Day + 1).append("/")
			.append(mDay_Day);
	    // The button shows the same year/month/day text that is passed to the query.
	    mDateDisplay.setText(sum_current);
	    if (mode==0)
	    {
			summary_Day=new float [0];
	    	summary_Day_cur=new String [0];
	        summaryAllDay(sum_current);
	        for (int i=0;i<sumIncome_Day.length;i++) {
				s1+=String.valueOf(sumIncome_Day[i])+"\n";
		        c1+=sumIncome_Day_cur[i]+"\n ";
			}
	        for (int i=0;i<sumOutcome_Day.length;i++) {
				s2+=String.valueOf(sumOutcome_Day[i])+"\n";
		        c2+=sumOutcome_Day_cur[i]+"\n ";
			}
	        // Unlike on the now tab, an empty side also clears its currency text, so the view gets
	        // an empty string instead of the leading space.
	        if(s1.equals("")){s1="0\n";c1="";}
	        if(s2.equals("")){s2="0\n";c2="";}
			// Same pairing of income and outcome currencies as in updateDisplayNow; see the worked
			// example there.
			if (sumOutcome_Day_cur.length!=0&&sumIncome_Day_cur.length!=0)
			{
				summary_Day=new float [sumIncome_Day_cur.length+sumOutcome_Day_cur.length];
				summary_Day_cur=new String [sumIncome_Day_cur.length+sumOutcome_Day_cur.length];
		        int count=0;    for (int i=0;i<sumIncome_Day_cur.length;i++) {
		        	for (int j=0;j<sumOutcome_Day_cur.length;j++) {
		        	String in_cur =sumIncome_Day_cur[i];
		        	String out_cur =sumOutcome_Day_cur[j];
		        	if (in_cur.equals(out_cur)){
		        		summary_Day[count]=sumIncome_Day[i]-sumOutcome_Day[j];
		        		summary_Day_cur[count]=in_cur;count++;break;}
		        	else {
		        		if (j==sumOutcome_Day_cur.length-1){
		        			summary_Day[count]=sumIncome_Day[i];
		        			summary_Day_cur[count]=in_cur;count++;}
		        	}
		        }
				}
		        // currencies that only have outcome
		        for (int i=0;i<sumOutcome_Day_cur.length;i++) {
		        	for (int j=0;j<sumIncome_Day_cur.length;j++) {
		        	String in_cur =sumIncome_Day_cur[j];
		        	String out_cur =sumOutcome_Day_cur[i];
		        	if (in_cur.equals(out_cur)){break;} // already counted above
		        		else {
		        		if (j==sumIncome_Day_cur.length-1){
		        			summary_Day[count]=0-sumOutcome_Day[i];
		        			summary_Day_cur[count]=out_cur ;count++;}
		        	}
		        }
		        }
			}
			else
			{
				// At most one side has rows; its totals are copied, with outcome totals negated.
				summary_Day=new float [sumIncome_Day_cur.length+sumOutcome_Day_cur.length];
				summary_Day_cur=new String [sumIncome_Day_cur.length+sumOutcome_Day_cur.length];
		        int count=0; 
	        	if (sumOutcome_Day_cur.length>0||sumIncome_Day_cur.length>0){
	        		if (sumIncome_Day_cur.length>0){
	        			for (int i=0;i<sumIncome_Day_cur.length;i++) 
			        	{summary_Day[count]=sumIncome_Day[i];
			        	summary_Day_cur[count]=sumIncome_Day_cur[i] ;count++;}}
		        	else{
		        		if (sumOutcome_Day_cur.length>0){
		        			for (int i=0;i<sumOutcome_Day_cur.length;i++) 
				        	{summary_Day[count]=0-sumOutcome_Day[i];
				        	summary_Day_cur[count]=sumOutcome_Day_cur[i] ;count++;}
		        		}
		        		else {summary_Day[count]=0;summary_Day_cur[count]="";count++;}
		        	}}
			}
			// Joins the non-null balance slots into aligned amount and currency lines.
			for (int i=0;i<summary_Day.length;i++) 
	        	{
	        		if(summary_Day_cur[i]!=null)
	        			{
	        			s3+=String.valueOf(summary_Day[i])+"\n";
	        			c3+=String.valueOf(summary_Day_cur[i])+"\n ";}
	        	}
			if (s3.equals("")){s3="0\n"; c3="";}
	    
			// All six views are written together, so every amount and currency comes from the same
			// pair of queries.
			mAmountIncomeDay.setText(s1);
			mAmountOutcomeDay.setText(s2);
			mAmountIncomeDay_current.setText(c1);
			mAmountOutcomeDay_current.setText(c2);
			mAmountSummaryDay.setText(s3);
			mAmountSummaryDay_current.setText(c3);
	    }
    }
    private void summaryAllDay(CharSequence s) {
	    // Copies rows into the day arrays the same way summaryNow does, for rows dated exactly on
	    // the given day.
	    income = queryIncomeDay(s);
	    outcome = queryOutcomeDay(s);
		startManagingCursor(income);
	    startManagingCursor(outcome);
	    int i=income.getCount(); 
	    int o=outcome.getCount();
	    sumIncome_Day=new float [i]; sumOutcome_Day=new float [o];
	    sumIncome_Day_cur=new String [i]; sumOutcome_Day_cur=new String [o];
	    income.moveToFirst(); outcome.moveToFirst(); 
	    int incomeIndex=0; int outcomeIndex=0;
	    while(!income.isAfterLast()||!outcome.isAfterLast())
	        {
	            if (!income.isAfterLast())
	        	{
	        		sumIncome_Day[incomeIndex]=income.getFloat(1);
	        		sumIncome_Day_cur[incomeIndex]=income.getString(0);
	        		income.moveToNext();incomeIndex++;
	        	}
	            else {
					if (!outcome.isAfterLast())
					{
						sumOutcome_Day[outcomeIndex]=outcome.getFloat(1);
		        		sumOutcome_Day_cur[outcomeIndex]=outcome.getString(0);
						outcome.moveToNext();outcomeIndex++;
					}
				}
	        }        
    }
	  /**
	    * return cursor
	    */
    private Cursor queryIncomeDay(CharSequence s)
    {
	  // Matches only rows whose date text equals the checked date exactly.
	  final String ss=DeclareDB.checkDate(s.toString());
	  return in.fetchAllTable(new String[]{"income_current","sum(income_balance)"}
	            ,"income_date = \""+ss+"\""
	            ,"income_current");
    }
    private Cursor queryOutcomeDay(CharSequence s)
    {
	  // Outcome counterpart of queryIncomeDay, with the same exact-date match.
	  final String ss=DeclareDB.checkDate(s.toString());
	  return out.fetchAllTable(new String[]{"outcome_current","sum(outcome_balance)"}
	            ,"outcome_date = \""+ss+"\""
	            ,"outcome_current");
    }
   /** update Display for Week
    */
    private void updateDisplayWeek() {
    	// Redraws the week tab for mWeek_Year with the same steps as the day tab; unlike the other
    	// tabs it has no mode check.
    	String s1="",s2="",s3="",c1=" ",c2=" ",c3=" ";
    	StringBuilder sum_current = new StringBuilder()
			.append(String.valueOf(mWeek_Year));
		summary_Week=new float [0];
    	summary_Week_cur=new String [0];
        // The week number's text is the whole query key.
        summaryAllWeek(sum_current);
        for (int i=0;i<sumIncome_Week.length;i++) {
			s1+=String.valueOf(sumIncome_Week[i])+"\n";
	        c1+=sumIncome_Week_cur[i]+"\n ";
		}
        for (int i=0;i<sumOutcome_Week.length;i++) {
			s2+=String.valueOf(sumOutcome_Week[i])+"\n";
	        c2+=sumOutcome_Week_cur[i]+"\n ";
		}
        if(s1.equals("")){s1="0\n";c1="";}
        if(s2.equals("")){s2="0\n";c2="";}
		// Same currency pairing as updateDisplayNow: matched currencies give differences, and
		// unmatched ones their own signed totals.
		if (sumOutcome_Week_cur.length!=0&&sumIncome_Week_cur.length!=0)
		{
			summary_Week=new float [sumIncome_Week_cur.length+sumOutcome_Week_cur.length];
			summary_Week_cur=new String [sumIncome_Week_cur.length+sumOutcome_Week_cur.length];
	        int count=0;    for (int i=0;i<sumIncome_Week_cur.length;i++) {
	        	for (int j=0;j<sumOutcome_Week_cur.length;j++) {
	        	String in_cur =sumIncome_Week_cur[i];
	        	String out_cur =sumOutcome_Week_cur[j];
	        	if (in_cur.equals(out_cur)){
	        		summary_Week[count]=sumIncome_Week[i]-sumOutcome_Week[j];
	        		summary_Week_cur[count]=in_cur;count++;break;}
	        	else {
	        		if (j==sumOutcome_Week_cur.length-1){
	        			summary_Week[count]=sumIncome_Week[i];
	        			summary_Week_cur[count]=in_cur;count++;}
	        	}
	        }
			}
	        // currencies that only have outcome
	        for (int i=0;i<sumOutcome_Week_cur.length;i++) {
	        	for (int j=0;j<sumIncome_Week_cur.length;j++) {
	        	String in_cur =sumIncome_Week_cur[j];
	        	String out_cur =sumOutcome_Week_cur[i];
	        	if (in_cur.equals(out_cur)){break;} // already counted above
	        		else {
	        		if (j==sumIncome_Week_cur.length-1){
	        			summary_Week[count]=0-sumOutcome_Week[i];
	        			summary_Week_cur[count]=out_cur ;count++;}
	        	}
	        }
	        }
		}
		else
		{
			// At most one side has rows; its totals are copied, with outcome totals negated.
			summary_Week=new float [sumIncome_Week_cur.length+sumOutcome_Week_cur.length];
			summary_Week_cur=new String [sumIncome_Week_cur.length+sumOutcome_Week_cur.length];
	        int count=0; 
        	if (sumOutcome_Week_cur.length>0||sumIncome_Week_cur.length>0){
        		if (sumIncome_Week_cur.length>0){
        			for (int i=0;i<sumIncome_Week_cur.length;i++) 
		        	{summary_Week[count]=sumIncome_Week[i];
		        	summary_Week_cur[count]=sumIncome_Week_cur[i] ;count++;}}
	        	else{
	        		if (sumOutcome_Week_cur.length>0){
	        			for (int i=0;i<sumOutcome_Week_cur.length;i++) 
			        	{summary_Week[count]=0-sumOutcome_Week[i];
			        	summary_Week_cur[count]=sumOutcome_Week_cur[i] ;count++;}
	        		}
	        		else {summary_Week[count]=0;
        			summary_Week_cur[count]="";count++;}
	        	}}
		}
		// Skips null slots left when a currency appears on both sides.
		for (int i=0;i<summary_Week.length;i++) 
        	{
        		if(summary_Week_cur[i]!=null)
        			{
        			s3+=String.valueOf(summary_Week[i])+"\n";
        			c3+=String.valueOf(summary_Week_cur[i])+"\n ";}
        	}
		if (s3.equals("")){s3="0\n"; c3="";}
		// Writes the income, outcome and balance columns with their currency columns.
		mAmountIncomeWeek.setText(s1);
		mAmountOutcomeWeek.setText(s2);
		mAmountIncomeWeek_current.setText(c1);
		mAmountOutcomeWeek_current.setText(c2);
		mAmountSummaryWeek.setText(s3);
		mAmountSummaryWeek_current.setText(c3);
    }   
    /**
     * Copies the week query rows into the week arrays the same way summaryNow does.
     */
    private void summaryAllWeek(CharSequence s) {
	    income = queryIncomeWeek(s);
	    outcome = queryOutcomeWeek(s);
		startManagingCursor(income);
	    startManagingCursor(outcome);
	    int i=income.getCount(); 
	    int o=outcome.getCount();
	    sumIncome_Week=new float [i]; sumOutcome_Week=new float [o];
	    sumIncome_Week_cur=new String [i]; sumOutcome_Week_cur=new String [o];
	    income.moveToFirst(); outcome.moveToFirst(); 
	    int incomeIndex=0; int outcomeIndex=0;
	    while(!income.isAfterLast()||!outcome.isAfterLast())
	        {
	            if (!income.isAfterLast())
	        	{
	        		sumIncome_Week[incomeIndex]=income.getFloat(1);
	        		sumIncome_Week_cur[incomeIndex]=income.getString(0);
	        		income.moveToNext();incomeIndex++;
	        	}
	            else {
					if (!outcome.isAfterLast())
					{
						sumOutcome_Week[outcomeIndex]=outcome.getFloat(1);
		        		sumOutcome_Week_cur[outcomeIndex]=outcome.getString(0);
						outcome.moveToNext();outcomeIndex++;
					}
				}
	        }        
    }
    private Cursor queryIncomeWeek(CharSequence s)
    {
    	// The week number is inserted unquoted, and rows are also limited to dates starting with
    	// the current calendar year, so a selected week always refers to this year. Week 20, for
    	// example, yields income_week = 20 plus income_date like '<current year>/%'.
    	Calendar c_week = Calendar.getInstance();
	  // week number within the current year
	  return in.fetchAllTable(new String[]{"income_current","sum(income_balance)"}
	            ,"income_week = "+s+" and "
	            	+"income_date like '"+c_week.get(Calendar.YEAR)+"/%'"
	            ,"income_current");
    }
    private Cursor queryOutcomeWeek(CharSequence s)
    {
    	// Outcome counterpart of queryIncomeWeek, with the same week and current-year filter.
    	Calendar c_week = Calendar.getInstance();
	  return out.fetchAllTable(new String[]{"outcome_current","sum(outcome_balance)"}
	            ,"outcome_week = "+s+" and "
	            	+"outcome_date like '"+c_week.get(Calendar.YEAR)+"/%'"
	            ,"outcome_current");
    }
   /** Spinner ids: 1 = month, 2 = year of month, 3 = year, 4 = week.
    */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    	// Month spinner: the position indexes mMonthDisplay_int, so position 2 gives month 3, and
    	// the year already chosen is kept.
    	if(parent.getId() == 1){ 
    		mMonth_Month = Integer.parseInt(mMonthDisplay_int[position]);
			updateDisplayMonth();
    	}
        // Month-year spinner: the year comes from spMonthYear at the same position its adapter
        // shows, and the chosen month is kept.
        if(parent.getId() == 2){ 
        	mYear_Month = Integer.parseInt(spMonthYear[position]);
            updateDisplayMonth();
        }
        // The year spinner also reads spMonthYear, since its adapter shows the same five years.
        if(parent.getId() == 3){
        	mYear_Year = Integer.parseInt(spMonthYear[position]);
        	updateDisplayYear();
        }
        // Week spinner: the position picks from mWeekDisplay_int, whose four entries must cover
        // every label in the week label array.
        if(parent.getId() == 4){ 
        	mWeek_Year = Integer.parseInt(mWeekDisplay_int[position]);
			updateDisplayWeek();
        } 
    }
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
    /** update Display for Month
    */  
    private void updateDisplayMonth() {
		// Redraws the month tab for mYear_Month and mMonth_Month with the same steps as the day
		// tab.
		String s1="",s2="",s3="",c1=" ",c2=" ",c3=" ";
		// Expects a one-based month: month 3 reads index 2 and yields year/03.
		StringBuilder sum_current = new StringBuilder()
			.append(mYear_Month).append("/")
			.append(mMonthDisplay_int[(mMonth_Month-1)]);
		summaryAllMonth(sum_current);
		summary_Month=new float [0];
    	summary_Month_cur=new String [0];
        summaryAllMonth(sum_current);
        for (int i=0;i<sumIncome_Month.length;i++) {
			s1+=String.valueOf(sumIncome_Month[i])+"\n";
	        c1+=sumIncome_Month_cur[i]+"\n ";
		}
        for (int i=0;i<sumOutcome_Month.length;i++) {
			s2+=String.valueOf(sumOutcome_Month[i])+"\n";
	        c2+=sumOutcome_Month_cur[i]+"\n ";
		}
        if(s1.equals("")){s1="0\n";c1="";}
        if(s2.equals("")){s2="0\n";c2="";}
		// Same currency pairing as updateDisplayNow.
		if (sumOutcome_Month_cur.length!=0&&sumIncome_Month_cur.length!=0)
		{
			summary_Month=new float [sumIncome_Month_cur.length+sumOutcome_Month_cur.length];
			summary_Month_cur=new String [sumIncome_Month_cur.length+sumOutcome_Month_cur.length];
	        int count=0;    for (int i=0;i<sumIncome_Month_cur.length;i++) {
	        	for (int j=0;j<sumOutcome_Month_cur.length;j++) {
	        	String in_cur =sumIncome_Month_cur[i];
	        	String out_cur =sumOutcome_Month_cur[j];
	        	if (in_cur.equals(out_cur)){
	        		summary_Month[count]=sumIncome_Month[i]-sumOutcome_Month[j];
	        		summary_Month_cur[count]=in_cur;count++;break;}
	        	else {
	        		if (j==sumOutcome_Month_cur.length-1){
	        			summary_Month[count]=sumIncome_Month[i];
	        			summary_Month_cur[count]=in_cur;count++;}
	        	}
	        }
			}
	        // currencies that only have outcome
	        for (int i=0;i<sumOutcome_Month_cur.length;i++) {
	        	for (int j=0;j<sumIncome_Month_cur.length;j++) {
	        	String in_cur =sumIncome_Month_cur[j];
	        	String out_cur =sumOutcome_Month_cur[i];
	        	if (in_cur.equals(out_cur)){break;} // already counted above
	        		else {
	        		if (j==sumIncome_Month_cur.length-1){
	        			summary_Month[count]=0-sumOutcome_Month[i];
	        			summary_Month_cur[count]=out_cur ;count++;}
	        	}
	        }
	        }
		}
		else
		{
			// At most one side has rows; its totals are copied, with outcome totals negated.
			summary_Month=new float [sumIncome_Month_cur.length+sumOutcome_Month_cur.length];
			summary_Month_cur=new String [sumIncome_Month_cur.length+sumOutcome_Month_cur.length];
	        int count=0; 
        	if (sumOutcome_Month_cur.length>0||sumIncome_Month_cur.length>0){
        		if (sumIncome_Month_cur.length>0){
        			for (int i=0;i<sumIncome_Month_cur.length;i++) 
		        	{summary_Month[count]=sumIncome_Month[i];
		        	summary_Month_cur[count]=sumIncome_Month_cur[i] ;count++;}}
	        	else{
	        		if (sumOutcome_Month_cur.length>0){
	        			for (int i=0;i<sumOutcome_Month_cur.length;i++) 
			        	{summary_Month[count]=0-sumOutcome_Month[i];
			        	summary_Month_cur[count]=sumOutcome_Month_cur[i] ;count++;}
	        		}
	        		else {summary_Month[count]=0;
        			summary_Month_cur[count]="";count++;}
	        	}}
		}
		// Skips null slots left when a currency appears on both sides.
		for (int i=0;i<summary_Month.length;i++) 
        	{
        		if(summary_Month_cur[i]!=null)
        			{
        			s3+=String.valueOf(summary_Month[i])+"\n";
        			c3+=String.valueOf(summary_Month_cur[i])+"\n ";}
        	}
		if (s3.equals("")){s3="0\n"; c3="";}
        
		// Writes the income, outcome and balance columns with their currency columns.
		mAmountIncomeMonth.setText(s1);
		mAmountOutcomeMonth.setText(s2);
		mAmountIncomeMonth_current.setText(c1);
		mAmountOutcomeMonth_current.setText(c2);
		mAmountSummaryMonth.setText(s3);
		mAmountSummaryMonth_current.setText(c3);
    }  
    private void summaryAllMonth(CharSequence s) {
	    // Copies the month query rows into the month arrays the same way summaryNow does.
	    income = queryIncomeMonth(s);
	    outcome = queryOutcomeMonth(s);
		startManagingCursor(income);
	    startManagingCursor(outcome);
	    int i=income.getCount(); 
	    int o=outcome.getCount();
	    sumIncome_Month=new float [i]; sumOutcome_Month=new float [o];
	    sumIncome_Month_cur=new String [i]; sumOutcome_Month_cur=new String [o];
	    income.moveToFirst(); outcome.moveToFirst(); 
	    int incomeIndex=0; int outcomeIndex=0;
	    while(!income.isAfterLast()||!outcome.isAfterLast())
	        {
	            if (!income.isAfterLast())
	        	{
	        		sumIncome_Month[incomeIndex]=income.getFloat(1);
	        		sumIncome_Month_cur[incomeIndex]=income.getString(0);
	        		income.moveToNext();incomeIndex++;
	        	}
	            else {
					if (!outcome.isAfterLast())
					{
						sumOutcome_Month[outcomeIndex]=outcome.getFloat(1);
		        		sumOutcome_Month_cur[outcomeIndex]=outcome.getString(0);
						outcome.moveToNext();outcomeIndex++;
					}
				}
	        }        
    }
    private Cursor queryIncomeMonth(CharSequence s)
    {
	  // The bounds are the given year/MM text with /01 and /31 appended, such as year/03/01 to
	  // year/03/31. Unlike the day and now queries, the text is not passed through checkDate.
	  return in.fetchAllTable(new String[]{"income_current","sum(income_balance)"}
	            ,"income_date between \""+s+"/01\" and \""+s+"/31\""
	            ,"income_current");
    }
    private Cursor queryOutcomeMonth(CharSequence s)
    {
	  // Outcome counterpart of queryIncomeMonth, with the same text bounds.
	  return out.fetchAllTable(new String[]{"outcome_current","sum(outcome_balance)"}
	            ,"outcome_date between \""+s+"/01\" and \""+s+"/31\""
	            ,"outcome_current");
    }
    /** update Display for Year
    */  
    private void updateDisplayYear() {
		// Redraws the year tab for mYear_Year with the same steps as the day tab.
		String s1="",s2="",s3="",c1=" ",c2=" ",c3=" ";
		StringBuilder sum_current = new StringBuilder()
			.append(mYear_Year);
		summaryAllYear(sum_current);
		
		summary_Year=new float [0];
    	summary_Year_cur=new String [0];
        summaryAllYear(sum_current);
        for (int i=0;i<sumIncome_Year.length;i++) {
			s1+=String.valueOf(sumIncome_Year[i])+"\n";
	        c1+=sumIncome_Year_cur[i]+"\n ";
		}
        for (int i=0;i<sumOutcome_Year.length;i++) {
			s2+=String.valueOf(sumOutcome_Year[i])+"\n";
	        c2+=sumOutcome_Year_cur[i]+"\n ";
		}
        if(s1.equals("")){s1="0\n";c1="";}
        if(s2.equals("")){s2="0\n";c2="";}
		// Same currency pairing as updateDisplayNow.
		if (sumOutcome_Year_cur.length!=0&&sumIncome_Year_cur.length!=0)
		{
			summary_Year=new float [sumIncome_Year_cur.length+sumOutcome_Year_cur.length];
			summary_Year_cur=new String [sumIncome_Year_cur.length+sumOutcome_Year_cur.length];
	        int count=0;    for (int i=0;i<sumIncome_Year_cur.length;i++) {
	        	for (int j=0;j<sumOutcome_Year_cur.length;j++) {
	        	String in_cur =sumIncome_Year_cur[i];
	        	String out_cur =sumOutcome_Year_cur[j];
	        	if (in_cur.equals(out_cur)){
	        		summary_Year[count]=sumIncome_Year[i]-sumOutcome_Year[j];
	        		summary_Year_cur[count]=in_cur;count++;break;}
	        	else {
	        		if (j==sumOutcome_Year_cur.length-1){
	        			summary_Year[count]=sumIncome_Year[i];
	        			summary_Year_cur[count]=in_cur;count++;}
	        	}
	        }
			}
	        // currencies that only have outcome
	        for (int i=0;i<sumOutcome_Year_cur.length;i++) {
	        	for (int j=0;j<sumIncome_Year_cur.length;j++) {
	        	String in_cur =sumIncome_Year_cur[j];
	        	String out_cur =sumOutcome_Year_cur[i];
	        	if (in_cur.equals(out_cur)){break;} // already counted above
	        		else {
	        		if (j==sumIncome_Year_cur.length-1){
	        			summary_Year[count]=0-sumOutcome_Year[i];
	        			summary_Year_cur[count]=out_cur ;count++;}
	        	}
	        }
	        }
		}
		else
		{
			// At most one side has rows; its totals are copied, with outcome totals negated.
			summary_Year=new float [sumIncome_Year_cur.length+sumOutcome_Year_cur.length];
			summary_Year_cur=new String [sumIncome_Year_cur.length+sumOutcome_Year_cur.length];
	        int count=0; 
        	if (sumOutcome_Year_cur.length>0||sumIncome_Year_cur.length>0){
        		if (sumIncome_Year_cur.length>0){
        			for (int i=0;i<sumIncome_Year_cur.length;i++) 
		        	{summary_Year[count]=sumIncome_Year[i];
		        	summary_Year_cur[count]=sumIncome_Year_cur[i] ;count++;}}
	        	else{
	        		if (sumOutcome_Year_cur.length>0){
	        			for (int i=0;i<sumOutcome_Year_cur.length;i++) 
			        	{summary_Year[count]=0-sumOutcome_Year[i];
			        	summary_Year_cur[count]=sumOutcome_Year_cur[i] ;count++;}
	        		}
	        		else {summary_Year[count]=0;
        			summary_Year_cur[count]="";count++;}
	        	}}
		}
		// Skips null slots left when a currency appears on both sides.
		for (int i=0;i<summary_Year.length;i++) 
        	{
        		if(summary_Year_cur[i]!=null)
        			{
        			s3+=String.valueOf(summary_Year[i])+"\n";
        			c3+=String.valueOf(summary_Year_cur[i])+"\n ";}
        	}
		if (s3.equals("")){s3="0\n"; c3="";}
	   
		// Writes the income, outcome and balance columns with their currency columns.
		mAmountIncomeYear.setText(s1);
		mAmountOutcomeYear.setText(s2);
		mAmountIncomeYear_current.setText(c1);
		mAmountOutcomeYear_current.setText(c2);
		mAmountSummaryYear.setText(s3);
		mAmountSummaryYear_current.setText(c3);
    }  
    private void summaryAllYear(CharSequence s) {
	    // Copies the year query rows into the year arrays the same way summaryNow does.
	    income = queryIncomeYear(s);
	    outcome = queryOutcomeYear(s);
		startManagingCursor(income);
	    startManagingCursor(outcome);
	    int i=income.getCount(); 
	    int o=outcome.getCount();
	    sumIncome_Year=new float [i]; sumOutcome_Year=new float [o];
	    sumIncome_Year_cur=new String [i]; sumOutcome_Year_cur=new String [o];
	    income.moveToFirst(); outcome.moveToFirst(); 
	    int incomeIndex=0; int outcomeIndex=0;
	    while(!income.isAfterLast()||!outcome.isAfterLast())
	        {
	            if (!income.isAfterLast())
	        	{
	        		sumIncome_Year[incomeIndex]=income.getFloat(1);
	        		sumIncome_Year_cur[incomeIndex]=income.getString(0);
	        		income.moveToNext();incomeIndex++;
	        	}
	            else {
					if (!outcome.isAfterLast())
					{
						sumOutcome_Year[outcomeIndex]=outcome.getFloat(1);
		        		sumOutcome_Year_cur[outcomeIndex]=outcome.getString(0);
						outcome.moveToNext();outcomeIndex++;
					}
				}
	        }        
   }
   private Cursor queryIncomeYear(CharSequence s)
   {
	  // Both bounds are built by appending fixed day text to the year string; the text is not
	  // passed through checkDate.
	  return in.fetchAllTable(new String[]{"income_current","sum(income_balance)"}
	            ,"income_date between \""+s+"/01/01\" and \""+s+"12/31\""
	            ,"income_current");
   }
   private Cursor queryOutcomeYear(CharSequence s)
   {
	  // Outcome counterpart of queryIncomeYear, with the same bounds.
	  return out.fetchAllTable(new String[]{"outcome_current","sum(outcome_balance)"}
	            ,"outcome_date between \""+s+"/01/01\" and \""+s+"12/31\""
	            ,"outcome_current");
   }
}

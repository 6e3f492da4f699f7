/*
 * Declares the column names and schema for the income, outcome, category and allcome tables and
 * opens the app's SQLite database. open() creates a SQLiteOpenHelper. The helper builds the tables
 * and the currency row 0 on first use, and drops and rebuilds everything when the stored version
 * is older than DATABASE_VERSION. The writable connection is kept in the static mDb, which
 * DbIncome, DbOutcome, DbCategory and DbAllcome copy in their constructors, so open() must come
 * before they are created. checkDate is the shared date normalizer.
 */
package ralnotec.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DeclareDB {
	static final String KEY_IN_ID = "income_id", KEY_IN_CATE = "income_cate", KEY_IN_BALANCE = "income_balance",
			KEY_IN_CURRENT = "income_current", KEY_IN_TYPE = "income_type", KEY_IN_NOTE = "income_note",
			KEY_IN_DATE = "income_date", KEY_IN_TIME = "income_time",KEY_IN_WEEK = "income_week";
	/**
	 * The array order sets the cursor column indexes for fetches that use it: index 0 is the id, 1
	 * the category, and so on.
	 */
	static final String[] incomeAllField = {KEY_IN_ID,KEY_IN_CATE, KEY_IN_BALANCE,KEY_IN_CURRENT
		,KEY_IN_TYPE,KEY_IN_NOTE,KEY_IN_DATE,KEY_IN_TIME,KEY_IN_WEEK};
	// ************************************************************************** //	
	static final String KEY_OUT_ID = "outcome_id",KEY_OUT_CATE = "outcome_cate",
			KEY_OUT_BALANCE = "outcome_balance", KEY_OUT_CURRENT = "outcome_current", 
			KEY_OUT_TYPE = "outcome_type", KEY_OUT_NOTE = "outcome_note",
			KEY_OUT_DATE = "outcome_date", KEY_OUT_TIME = "outcome_time", KEY_OUT_WEEK = "outcome_week";
	static final String[] outcomeAllField = {KEY_OUT_ID,KEY_OUT_CATE, KEY_OUT_BALANCE,KEY_OUT_CURRENT
		,KEY_OUT_TYPE,KEY_OUT_NOTE,KEY_OUT_DATE,KEY_OUT_TIME, KEY_OUT_WEEK};
	// ************************************************************************** //	
	static final String KEY_CATE_ID = "category_id",KEY_CATE_NAME = "category_name";
	/**
	 * Category cursors have the id at index 0 and the name at index 1.
	 */
	static final String[] cateAllField = {KEY_CATE_ID, KEY_CATE_NAME};
	// ************************************************************************** //	
	static final String KEY_ALL_ID = "allcome_id", KEY_ALL_TABLE_ID = "allcome_table_id",
			KEY_ALL_TABLE_NAME = "allcome_table_name", KEY_ALL_CATE = "allcome_cate",
			KEY_ALL_BALANCE = "allcome_balance", KEY_ALL_CURRENT = "allcome_current",
			KEY_ALL_TYPE = "allcome_type", KEY_ALL_NOTE = "allcome_note",
			KEY_ALL_DATE = "allcome_date", KEY_ALL_TIME = "allcome_time", KEY_ALL_WEEK = "allcome_week";
	/**
	 * allcome cursors also carry the source row id and source table name at indexes 1 and 2.
	 */
	static final String[] allcomeAllField = {KEY_ALL_ID, KEY_ALL_TABLE_ID, KEY_ALL_TABLE_NAME,KEY_ALL_CATE, KEY_ALL_BALANCE,
		KEY_ALL_CURRENT,KEY_ALL_TYPE, KEY_ALL_NOTE,KEY_ALL_DATE,KEY_ALL_TIME, KEY_ALL_WEEK};
	// ************************************************************************** //	
	
	private static final String TAG = "DbMoneyToday";
    /**
     * Raising this number makes onUpgrade run on existing databases, which erases their data.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * Balance columns are FLOAT while callers pass strings, and SQLite's REAL affinity stores
     * numeric text as a number.
     */
    private static final String DATABASE_NAME = "MoneyToday",
            DATABASE_CREATE_INCOME =
                "CREATE TABLE income (income_id integer primary key autoincrement," +
                	"income_cate VARCHAR not null, income_balance FLOAT not null, income_current VARCHAR not null," +
                		" income_type VARCHAR not null, income_note VARCHAR not null, " +
                			"income_date DATE, income_time VARCHAR not null, income_week VARCHAR not null);",
            DATABASE_CREATE_OUTCOME =
                "CREATE TABLE outcome (outcome_id integer primary key autoincrement," +
                	" outcome_cate VARCHAR not null, outcome_balance FLOAT not null, outcome_current VARCHAR not null," +
                		" outcome_type VARCHAR not null, outcome_note VARCHAR not null, " +
                			"outcome_date DATE not null, outcome_time VARCHAR not null, outcome_week VARCHAR not null);",
            DATABASE_CREATE_CATEGORY =
                "CREATE TABLE category (category_id integer primary key autoincrement,category_name VARCHAR not null);",
            DATABASE_CREATE_ALLCOME =
                "CREATE TABLE allcome (allcome_id integer primary key autoincrement, allcome_table_id integer not null," +
                	" allcome_table_name varchar not null, allcome_cate VARCHAR not null, allcome_balance FLOAT not null," +
                		" allcome_current VARCHAR not null, allcome_type VARCHAR not null, allcome_note VARCHAR not null, " +
                			"allcome_date DATE not null, allcome_time VARCHAR not null, allcome_week VARCHAR not null);",
            DATABASE_INSERT_CATEGORY ="insert into category values"+"(0,\"USD\");"
            ;

    static final String DATABASE_TABLE_IN = "income",
    		DATABASE_TABLE_OUT = "outcome",
    		DATABASE_TABLE_CATE = "category",
    		DATABASE_TABLE_ALL = "allcome";
    
    /**
     * Null until open() runs and shared by every data class. close() affects all of them.
     */
    public static SQLiteDatabase mDb;

    /**
     * Pads month and day to two digits, for example "2015/3/7" to "2015/03/07", so text order
     * matches date order. Fewer than three slash-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String checkDate(String date) {
    	String[] temp = date.split("/");
        // Only one-digit values are padded, and a longer value is left as it is.
        if(temp[1].length() < 2) temp[1] = "0" + temp[1];
        if(temp[2].length() < 2) temp[2] = "0" + temp[2];
		return temp[0] + "/" + temp[1] + "/" + temp[2];
	}
    
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The version passed here is compared with the stored one to decide whether onCreate
            // or onUpgrade runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            
        	db.execSQL(DATABASE_CREATE_INCOME);
            db.execSQL(DATABASE_CREATE_OUTCOME);
            db.execSQL(DATABASE_CREATE_CATEGORY);
            db.execSQL(DATABASE_CREATE_ALLCOME);
            // Creates category row 0 with a default currency code. The entry classes later
            // overwrite it with the last currency used.
            db.execSQL(DATABASE_INSERT_CATEGORY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // All four tables are dropped, so every entry and category is lost before onCreate
            // rebuilds them.
            db.execSQL("DROP TABLE IF EXISTS income");
            db.execSQL("DROP TABLE IF EXISTS outcome");
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS allcome");
            onCreate(db);
        }
    }

    private final Context mCtx;

    public DeclareDB(Context ctx) {
        this.mCtx = ctx;
    }

    public DeclareDB open() throws SQLException {
    	// getWritableDatabase triggers onCreate or onUpgrade when needed and throws if the
    	// database cannot be opened.
    	mDb = new DatabaseHelper(mCtx).getWritableDatabase();
        return this;
    }

    public void close() {
    	// Data objects created earlier keep the closed connection, so new ones are needed after
    	// reopening.
    	mDb.close();
    }
}

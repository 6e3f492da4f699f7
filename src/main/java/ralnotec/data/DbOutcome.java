/*
 * Records outcome entries in the outcome table and mirrors each one into the combined allcome
 * table, tagged with the outcome row id and the table name "outcome". Every insert and update also
 * stores the entry's currency as the name of category row 0. Dates go through DeclareDB.checkDate
 * and a per-instance Calendar to get a week-of-year number, which is stored with both the row and
 * its copy. DeclareDB.open() must have set the static connection before an instance is created.
 */
package ralnotec.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class DbOutcome {
	private static final String DATABASE_TABLE = "outcome", DATABASE_TABLE_ALL = "allcome",
			DATABASE_TABLE_CATE = "category", KEY_CATE = DeclareDB.KEY_OUT_CATE,
			KEY_ID = DeclareDB.KEY_OUT_ID, KEY_BALANCE = DeclareDB.KEY_OUT_BALANCE,
			KEY_CURRENT = DeclareDB.KEY_OUT_CURRENT, KEY_DATE = DeclareDB.KEY_OUT_DATE,
			KEY_TIME = DeclareDB.KEY_OUT_TIME, KEY_NOTE = DeclareDB.KEY_OUT_NOTE,
			KEY_TYPE = DeclareDB.KEY_OUT_TYPE, KEY_WEEK = DeclareDB.KEY_OUT_WEEK;
	private static final String[] allField = DeclareDB.outcomeAllField;
	/**
	 * Used only inside insertData to read the newest outcome id; it is closed immediately.
	 */
	private static Cursor allcome;
	private SQLiteDatabase mDb;
	private static Integer count;
	/**
	 * Shared by insertData and updateData on this instance. Only the date fields are set, and the
	 * week number follows the default locale.
	 */
	private Calendar calendar = Calendar.getInstance();
	// ************************************************************************** //
	public DbOutcome() {
		this.mDb = DeclareDB.mDb;
	}
	// ************************************************************************** //
	public long insertData(String category, String balance, String currency,
			String type, String note, String date, String time) {
		
        ContentValues mValues = new ContentValues();
        
        // Expects year/month/day with slashes. For example, "2016/12/5" is padded to "2016/12/05"
        // before parsing and storing.
        date = DeclareDB.checkDate(date);
        String[] temp = date.split("/");
        // Calendar months are zero-based, so 12 becomes 11 here.
        calendar.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1,
        		Integer.parseInt(temp[2]));
        
        mValues.put(KEY_CATE, category);
        mValues.put(KEY_BALANCE, balance);
        mValues.put(KEY_CURRENT, currency);
        mValues.put(KEY_TYPE, type);
        mValues.put(KEY_NOTE, note);
        mValues.put(KEY_DATE, date);
        mValues.put(KEY_TIME, time);
        mValues.put(KEY_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        // The outcome row goes in first so its new id exists for the copy below. The insert result
        // is not checked.
        mDb.insert(DATABASE_TABLE, null, mValues);

        // category row 0 keeps the last used currency
        mValues.clear();
        mValues.put(DeclareDB.KEY_CATE_NAME,currency);
        // Category row 0 takes this currency as the most recently used one.
        mDb.update(DATABASE_TABLE_CATE, mValues,DeclareDB.KEY_CATE_ID + "= " + 0,null);
        mValues.clear();
        
        // With AUTOINCREMENT the highest id is the row just added, and it is read back as text for
        // allcome_table_id.
        allcome = mDb.query(DATABASE_TABLE,
				new String[]{"max(" + KEY_ID + ")"}, null, null, null, null, null);
        allcome.moveToFirst();
        
        mValues.put(DeclareDB.KEY_ALL_TABLE_ID, allcome.getString(0));
        allcome.close();
        // Tags the copy with its source table so it can be matched by (id, "outcome").
        mValues.put(DeclareDB.KEY_ALL_TABLE_NAME, DATABASE_TABLE);
        
        mValues.put(DeclareDB.KEY_ALL_CATE, category);
        mValues.put(DeclareDB.KEY_ALL_BALANCE, balance);
        mValues.put(DeclareDB.KEY_ALL_CURRENT, currency);
        mValues.put(DeclareDB.KEY_ALL_TYPE, type);
        mValues.put(DeclareDB.KEY_ALL_NOTE, note);
        mValues.put(DeclareDB.KEY_ALL_DATE, date);
        mValues.put(DeclareDB.KEY_ALL_TIME, time);
        mValues.put(DeclareDB.KEY_ALL_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        // The returned id belongs to the allcome copy, or is -1 if that insert fails.
        return mDb.insert(DATABASE_TABLE_ALL, null, mValues);
    }
	// ************************************************************************** //
	public boolean deleteData(long rowId) {
		// The copy is removed first without checking the result. Only the outcome delete decides
		// the return value.
		mDb.delete(DATABASE_TABLE_ALL, DeclareDB.KEY_ALL_TABLE_ID + "=" + rowId +
				" and " + DeclareDB.KEY_ALL_TABLE_NAME + "=\"" + DATABASE_TABLE + "\"" , null);
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}
	// ************************************************************************** //
	public Cursor fetchAllTable() {
		// Returns all outcome rows in no specified order.
		return mDb.query(DATABASE_TABLE, allField, null, null, null, null, null);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String where, String orderBy) {
		return mDb.query(DATABASE_TABLE, allField, where, null, null, null, orderBy);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String[] columns, String where, String groupBy) {
		// Useful for totals. For example, columns {"outcome_week", "sum(outcome_balance)"} grouped
		// by "outcome_week" gives one sum per week.
		return mDb.query(DATABASE_TABLE, columns, where, null, groupBy, null, null);
	}
	// ************************************************************************** //
	public Cursor fetchSelection(long rowId) throws SQLException {
		Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, allField, KEY_ID + "=" + rowId, null,
                    null, null, KEY_CATE, null);
        if (mCursor != null) {
            // Moves to the only row, or past the end when rowId does not exist.
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	// ************************************************************************** //
	public boolean updateData(long rowId, String category, String balance, String currency,
			String type, String note, String date, String time) {
        ContentValues args = new ContentValues();

        date = DeclareDB.checkDate(date);
        String[] temp = date.split("/");
        // Builds the week number from the normalized date, as insertData does.
        calendar.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1,
        		Integer.parseInt(temp[2]));
        
        args.put(DeclareDB.KEY_ALL_CATE, category);
        args.put(DeclareDB.KEY_ALL_BALANCE, balance);
        args.put(DeclareDB.KEY_ALL_CURRENT, currency);
        args.put(DeclareDB.KEY_ALL_TYPE, type);
        args.put(DeclareDB.KEY_ALL_NOTE, note);
        args.put(DeclareDB.KEY_ALL_DATE, date);
        args.put(DeclareDB.KEY_ALL_TIME, time);
        args.put(DeclareDB.KEY_ALL_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        // The allcome copy is matched by source id and table name, and its update result is
        // ignored.
        mDb.update(DATABASE_TABLE_ALL, args, DeclareDB.KEY_ALL_TABLE_ID + "=" + rowId +
				" and " + DeclareDB.KEY_ALL_TABLE_NAME + "=\"" + DATABASE_TABLE + "\"", null);
        args.clear();
        args.put(DeclareDB.KEY_CATE_NAME,currency);
        // Keeps category row 0 in step with the currency just saved.
        mDb.update(DATABASE_TABLE_CATE, args,DeclareDB.KEY_CATE_ID + "= " + 0,null);
        args.clear();
        
        args.put(KEY_CATE, category);
		args.put(KEY_BALANCE, balance);
		args.put(KEY_CURRENT, currency);
		args.put(KEY_TYPE, type);
		args.put(KEY_NOTE, note);
		args.put(KEY_DATE, date);
		args.put(KEY_TIME, time);
		args.put(KEY_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
		// Returns true only if the outcome row with rowId was changed.
		return mDb.update(DATABASE_TABLE, args,
				KEY_ID + "=" + rowId, null) > 0;
    }
	// ************************************************************************** //
    private void Cnt() {
    	try {
			Cursor c = fetchAllTable();
			count = c.getCount();
			c.close();
		} catch (Exception e) {
			// Any failure while querying leaves the count at 0.
			count = 0;
		}
	}
    // ************************************************************************** //
    public Integer getCount() {
    	Cnt();
		return count;
	}
}

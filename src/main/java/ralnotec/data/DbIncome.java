/*
 * Records income entries in the income table and keeps a matching copy in the combined allcome
 * table, located by source row id and the table name "income". Each insert and update also writes
 * the entry's currency into category row 0, which holds the last currency used. Insert, update and
 * delete each touch these tables one after another. Dates are normalized by DeclareDB.checkDate
 * and turned into a week-of-year number with a per-instance Calendar. It relies on
 * DeclareDB.open() having set the static connection before construction.
 */
package ralnotec.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class DbIncome {
	private static final String DATABASE_TABLE = "income", 
			DATABASE_TABLE_CATE = "category",
			DATABASE_TABLE_ALL = "allcome", KEY_CATE = DeclareDB.KEY_IN_CATE,
			KEY_ID = DeclareDB.KEY_IN_ID, KEY_BALANCE = DeclareDB.KEY_IN_BALANCE,
			KEY_CURRENT = DeclareDB.KEY_IN_CURRENT, KEY_DATE = DeclareDB.KEY_IN_DATE,
			KEY_TIME = DeclareDB.KEY_IN_TIME, KEY_NOTE = DeclareDB.KEY_IN_NOTE,
			KEY_TYPE = DeclareDB.KEY_IN_TYPE, KEY_WEEK = DeclareDB.KEY_IN_WEEK;
	private static final String[] allField = DeclareDB.incomeAllField;
	private SQLiteDatabase mDb;
	/**
	 * Reused by every insert and update. set changes only year, month and day, and WEEK_OF_YEAR
	 * follows the default locale's week rules.
	 */
	private Calendar calendar = Calendar.getInstance();
	private static Integer count;
	/**
	 * Holds the max-id cursor only briefly inside insertData; it is closed right after its value
	 * is read.
	 */
	private static Cursor allcome;

	// ************************************************************************** //
	public DbIncome() {
		this.mDb = DeclareDB.mDb;
    }

	// ************************************************************************** //
	public long insertData(String category, String balance, String currency, String type,
			String note, String date, String time) {
        ContentValues mValues = new ContentValues();

        // date must be year/month/day separated by slashes. For example, "2015/3/7" becomes
        // "2015/03/07", and a non-numeric part makes parseInt throw.
        date = DeclareDB.checkDate(date);
        String[] temp = date.split("/");
        // Month minus one because Calendar months start at 0. For example, 2015/03/07 becomes
        // set(2015, 2, 7).
        calendar.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1,
        		Integer.parseInt(temp[2]));

        mValues.put(KEY_CATE, category);
        mValues.put(KEY_BALANCE, balance);
        mValues.put(KEY_CURRENT, currency);
        mValues.put(KEY_TYPE, type);
        mValues.put(KEY_NOTE, note);
        mValues.put(KEY_DATE, date);
        mValues.put(KEY_TIME, time);
        // Storing the week number lets callers group or filter by week in SQL without working out
        // dates.
        mValues.put(KEY_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        // The insert result is not checked, so the following steps run even if this insert fails.
        mDb.insert(DATABASE_TABLE, null, mValues);

        // category row 0 keeps the last used currency
        mValues.clear();
        mValues.put(DeclareDB.KEY_CATE_NAME, currency);
        // Row 0 of category always receives the latest currency, so it reflects the most recent
        // entry.
        mDb.update(DATABASE_TABLE_CATE, mValues, DeclareDB.KEY_CATE_ID + "= " + 0, null);
        mValues.clear();
        
        // AUTOINCREMENT gives each new row a higher id than any before, so the maximum id is the
        // row just inserted. That id links the allcome copy to it.
        allcome = mDb.query(DATABASE_TABLE,
				new String[]{"max(" + KEY_ID + ")"}, null, null, null, null, null);
        allcome.moveToFirst();
        
        mValues.put(DeclareDB.KEY_ALL_TABLE_ID, allcome.getString(0));
        allcome.close();
        // The table name and source id together let deleteData and updateData find this copy
        // later.
        mValues.put(DeclareDB.KEY_ALL_TABLE_NAME, DATABASE_TABLE);

        mValues.put(DeclareDB.KEY_ALL_CATE, category);
        mValues.put(DeclareDB.KEY_ALL_BALANCE, balance);
        mValues.put(DeclareDB.KEY_ALL_CURRENT, currency);
        mValues.put(DeclareDB.KEY_ALL_TYPE, type);
        mValues.put(DeclareDB.KEY_ALL_NOTE, note);
        mValues.put(DeclareDB.KEY_ALL_DATE, date);
        mValues.put(DeclareDB.KEY_ALL_TIME, time);
        mValues.put(DeclareDB.KEY_ALL_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        // Returns the allcome row id, not the income row id, or -1 if this insert fails.
        return mDb.insert(DATABASE_TABLE_ALL, null, mValues);
    }

	// ************************************************************************** //
	public boolean deleteData(long rowId) {
		// Deletes the allcome copy first and ignores that result. The return value reflects only
		// the income delete.
		mDb.delete(DATABASE_TABLE_ALL, DeclareDB.KEY_ALL_TABLE_ID + "=" + rowId +
				" and " + DeclareDB.KEY_ALL_TABLE_NAME + "=\"" + DATABASE_TABLE + "\"", null);
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}
	// ************************************************************************** //
	public Cursor fetchAllTable() {
		// Returns every income row sorted by category.
		return mDb.query(DATABASE_TABLE, allField, null, null, null, null, KEY_CATE);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String where, String orderBy) {
		return mDb.query(DATABASE_TABLE, allField, where, null, null, null, orderBy);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String[] columns, String where, String groupBy) {
		// groupBy lets callers aggregate. For example, columns {"income_cate",
		// "sum(income_balance)"} with groupBy "income_cate" yields one total per category.
		return mDb.query(DATABASE_TABLE, columns, where, null, groupBy, null, null);
	}
	// ************************************************************************** //
	public Cursor fetchSelection(long rowId) throws SQLException {
		Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, allField, KEY_ID + "=" + rowId, null,
                    null, null, null, null);
        if (mCursor != null) {
            // Puts the cursor on the matching row if there is one.
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	// ************************************************************************** //
	public boolean updateData(long rowId, String category, String balance, String currency,
			String type, String note, String date, String time) {
        ContentValues args = new ContentValues();

        // Same date rules as insertData, so the copy and the income row get identical date and
        // week values.
        date = DeclareDB.checkDate(date);
        String[] temp = date.split("/");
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
        // Updates the allcome copy by source id and table name. Its result is ignored.
        mDb.update(DATABASE_TABLE_ALL, args, DeclareDB.KEY_ALL_TABLE_ID + "=" + rowId +
				" and " + DeclareDB.KEY_ALL_TABLE_NAME + "=\"" + DATABASE_TABLE + "\"", null);
        args.clear();
        args.put(DeclareDB.KEY_CATE_NAME,currency);
        // Writes this entry's currency into category row 0, as insertData does.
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
        
        // The result depends only on the income table. It is false if no row has rowId.
        return mDb.update(DATABASE_TABLE, args,	KEY_ID + "=" + rowId, null) > 0;
    }
	// ************************************************************************** //
    public Integer getCount() {
    	Cnt();
		return count;
	}
    // ************************************************************************** //
    private void Cnt() {
    	try {
			Cursor c = fetchAllTable();
			count = c.getCount();
			c.close();
		} catch (Exception e) {
			// A failed query reports 0 instead of throwing.
			count = 0;
		}
	}
}

/*
 * Reads and deletes rows of the combined allcome table, where DbIncome and DbOutcome place a copy
 * of each entry tagged with its source table name and source row id. It uses the static connection
 * that DeclareDB.open() sets, so open() must run before construction. Each query returns a Cursor
 * that the caller must close.
 */
package ralnotec.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAllcome {
	private static final String DATABASE_TABLE = "allcome", KEY_CATE = "allcome_cate",
			KEY_ID = DeclareDB.KEY_ALL_ID, KEY_TABLE_ID = DeclareDB.KEY_ALL_TABLE_ID,
			KEY_TABLE_NAME = DeclareDB.KEY_ALL_TABLE_NAME;
	private static final String[] allField = DeclareDB.allcomeAllField;
	private SQLiteDatabase mDb;
	/**
	 * Static, so all instances share one value; it is only current right after getCount refreshes
	 * it.
	 */
	private static Integer count;
	// ************************************************************************** //
	public DbAllcome() {
		this.mDb = DeclareDB.mDb;
	}
	// ************************************************************************** //
	public boolean deleteData(long data_id, String table) {
		// Finds the copy by its source row id and source table name, for example 5 and "income".
		// Returns true if at least one row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_TABLE_ID + "=" + data_id + " and " + KEY_TABLE_NAME +
				"=?", new String[]{table}) > 0;
	}
	// ************************************************************************** //
	public Cursor fetchAllTable() {
		return mDb.query(DATABASE_TABLE, allField, null, null, null, null, null);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String where, String orderBy) {
		return mDb.query(DATABASE_TABLE, allField, where, null, null, null, orderBy);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String[] columns, String where, String groupBy, String orderBy) {
		return mDb.query(DATABASE_TABLE, columns, where, null, groupBy, null, orderBy);
	}
	// ************************************************************************** //
	public Cursor fetchSelection(long rowId) throws SQLException {
		// A distinct query on the allcome id, sorted by category. With no match, moveToFirst
		// leaves the cursor past the end, so getCount() is 0.
		Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, allField, KEY_ID + "=" + rowId, null,
                    null, null, KEY_CATE, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	// ************************************************************************** //
    private void Cnt() {
    	try {
			Cursor c = fetchAllTable();
			count = c.getCount();
			c.close();
		} catch (Exception e) {
			// If the query throws, the count is reported as 0 rather than passing the exception
			// on.
			count = 0;
		}
	}
    // ************************************************************************** //
    public Integer getCount() {
    	Cnt();
		return count;
	}
}

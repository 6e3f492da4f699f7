/*
 * Manages the names in the category table, where row id 0 is reserved: DeclareDB creates it with a
 * currency code, and the entry classes overwrite it with the last currency used. Listing, counting
 * and the no-argument delete filter on id > 0, so that row is never listed or bulk-deleted. The
 * id-based and name-based delete and update methods apply no such filter. It uses DeclareDB's
 * static connection, so DeclareDB.open() must run first.
 */
package ralnotec.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbCategory {
	private static final String DATABASE_TABLE = "category", KEY_ID = DeclareDB.KEY_CATE_ID,
			KEY_NAME = DeclareDB.KEY_CATE_NAME;
	private static final String[] allField = DeclareDB.cateAllField;
	private SQLiteDatabase mDb;
	/**
	 * Static and shared across instances; getCount refreshes it before returning.
	 */
	private static Integer count;
	// ************************************************************************** //
	public DbCategory() {
		this.mDb = DeclareDB.mDb;
    }
	// ************************************************************************** //
	public long insertData(String category) {
        ContentValues mValues = new ContentValues();
        mValues.put(KEY_NAME, category);
        // Returns the new row id, or -1 on failure as SQLiteDatabase.insert does. The schema has
        // no unique rule, so the same name can be added twice.
        return mDb.insert(DATABASE_TABLE, null, mValues);
    }
	// ************************************************************************** //
	public boolean deleteData() {
		// Deletes every category but keeps row 0, which holds the currency.
		return mDb.delete(DATABASE_TABLE, KEY_ID + "> 0", null) > 0;
	}
	// ************************************************************************** //
	public boolean deleteData(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}
	// ************************************************************************** //
	public int deleteData(String name) {
		// name is a LIKE pattern, so % and _ act as wildcards and several rows can go at once.
		// Returns the number of rows deleted.
		return mDb.delete(DATABASE_TABLE, KEY_NAME + " like ?", new String[]{name});
	}
	// ************************************************************************** //
	public Cursor fetchAllTable() {
		// Sorted by name, with the currency row 0 left out.
		return mDb.query(DATABASE_TABLE, allField, KEY_ID + " > 0", null, null, null, KEY_NAME);
	}
	// ************************************************************************** //
	public Cursor fetchAllTable(String where, String orderBy) {
		// The caller's condition is joined with id > 0, so where must be a non-empty SQL
		// condition. For example, "category_name like 'F%'" becomes "category_name like 'F%' and
		// category_id > 0".
		return mDb.query(DATABASE_TABLE, allField, where + " and " + KEY_ID + " > 0", null, null,
				null, orderBy);
	}
	// ************************************************************************** //
	public Cursor fetchSelection(long rowId) throws SQLException {
		Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, allField, KEY_ID + "=" + rowId, null,
                    null, null, null, null);
        if (mCursor != null) {
            // Positions the cursor on the matching row. With no match it stays past the end.
            mCursor.moveToFirst();
        }
        return mCursor;
	}
	// ************************************************************************** //
	public boolean updateData(long rowId, String category) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, category);
        // True only if a row with rowId exists. A rowId of 0 renames the currency row.
        return mDb.update(DATABASE_TABLE, args,	KEY_ID + "=" + rowId, null) > 0;
    }
	// ************************************************************************** //
	public int updateData(String oldName, String newName) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, newName);
        // Renames every category whose name matches the LIKE pattern in oldName, not only one row.
        // Returns how many rows changed.
        return mDb.update(DATABASE_TABLE, args,	KEY_NAME + " like ?", new String[]{oldName});
    }
	// ************************************************************************** //
    private void Cnt() {
    	try {
			Cursor c = fetchAllTable();
			// Uses the filtered listing, so row 0 is not counted. For example, three categories
			// plus row 0 gives 3.
			count = c.getCount();
			c.close();
		} catch (Exception e) {
			count = 0;
		}
	}
    // ************************************************************************** //
    public Integer getCount() {
    	Cnt();
		return count;
	}
}

/*
 * Exports the four listed tables to an XML file on external storage in one pass, run entirely by
 * the constructor. Each table becomes a table element, each cursor row a row element, and each
 * column a col element carrying the column's name and its text. An IOException from opening or
 * writing the file is caught and logged under TAG, so the caller gets no other sign that the
 * export failed.
 */
package ralnotec.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes every table of the database, each row with every column by name, to
 * MoneyToday_backup.xml in the SD card's root. The export runs in the constructor.
 */
public class DatabaseAssistant {
	private static final String TAG = "DatabaseAssistant";
	private static final String[] TABLES = {"income", "outcome", "category", "allcome"};

	public DatabaseAssistant(Context ctx, SQLiteDatabase db) {
		File file = new File(Environment.getExternalStorageDirectory(), "MoneyToday_backup.xml");
		try {
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "database").attribute(null, "name", "MoneyToday");
			for (String table : TABLES) {
				xml.startTag(null, "table").attribute(null, "name", table);
				// With every optional argument null, the query returns all columns and all rows of
				// the table.
				Cursor c = db.query(table, null, null, null, null, null, null);
				while (c.moveToNext()) {
					xml.startTag(null, "row");
					for (int i = 0; i < c.getColumnCount(); i++) {
						xml.startTag(null, "col").attribute(null, "name", c.getColumnName(i));
						// SQL NULL is written as empty text, so in the file it reads the same as a
						// stored empty string.
						xml.text(c.isNull(i) ? "" : c.getString(i));
						xml.endTag(null, "col");
					}
					xml.endTag(null, "row");
				}
				// The cursor is closed before the next table's query opens a new one.
				c.close();
				xml.endTag(null, "table");
			}
			xml.endTag(null, "database");
			xml.endDocument();
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot write " + file, e);
		}
	}
}

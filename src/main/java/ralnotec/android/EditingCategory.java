/*
 * Shows the category names stored through DbCategory as a list and edits them through dialogs.
 * onCreate opens DeclareDB, then fills cate_list and binds it. The two menu items open dialog 0
 * (add one) or dialog 1 (delete all) through showDialog and onCreateDialog. Tapping a row opens an
 * Edit/Delete/Cancel dialog for that name. Add and rename both pass through CheckAddCategory,
 * which rejects blank names and names already present when compared ignoring case.
 */
package ralnotec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbCategory;
import ralnotec.data.DeclareDB;

/**
 * Lists category names from DbCategory and lets the user add, rename, delete one or delete all.
 * Every change is followed by updateList and then showList so the list shows the table again.
 */
public class EditingCategory extends ListActivity{

	/**
	 * Add and Edit are kept in fields so their button listeners can look up the EditText inside
	 * the dialog with findViewById on the dialog itself.
	 */
	private AlertDialog Add = null;
	private AlertDialog Edit = null;
	private AlertDialog Delete = null;
	private DeclareDB dec;
	private Cursor category;
	private DbCategory cate;
	/**
	 * List positions map directly to indices of this array, so onListItemClick uses the row
	 * position as the index into it.
	 */
	private String[] cate_list;
	private Context ctx;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);

		dec = new DeclareDB(this);
		dec.open();
		cate = new DbCategory();
		ctx = this;
		updateList();
		showList();
		
	}
	public void showList(){
		setListAdapter(new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, cate_list));

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.add_eng)
		.setIcon(R.drawable.add)
		.setShortcut('0', 'a')
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			//*******Add*******//
			public boolean onMenuItemClick(MenuItem item) {
				// onCreateDialog builds dialog 0 only on the first showDialog(0), and later calls
				// reuse it, so the text field keeps its contents unless a button clears it.
				showDialog(0);
				return false;
			}
		});

		menu.add(Menu.NONE, 1, Menu.NONE, R.string.deleteall_eng).setIcon(R.drawable.close)
		.setShortcut('1', 'e')
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				//*******DELETE*******//
				showDialog(1);
				return false;
			}
		});
		return true;
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// This id for add button

			// This is the View for Add Name Category box
			LayoutInflater factory = LayoutInflater.from(this);
			// The view is inflated once with the reused dialog, which is why both the Add and
			// Cancel buttons reset the add_name field.
			final View textEntryView = factory.inflate(R.layout.add_category, null);   
			Add = new AlertDialog.Builder(EditingCategory.this)
			.setTitle("Add Category")
			.setView(textEntryView)
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// This is from the Add Name Category Box
					EditText usr = (EditText)Add.findViewById(R.id.add_name);
					// On a blank or duplicate name CheckAddCategory has already shown its toast
					// and nothing is inserted, but the field is still cleared and the list
					// rebuilt.
					if(CheckAddCategory(usr.getText().toString().trim())){
						cate.insertData(usr.getText().toString().trim());
					}
					usr.setText("");
					updateList();
					showList();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText usr = (EditText)Add.findViewById(R.id.add_name);
					usr.setText("");
				}
			})
			.create();

			return Add;
		case 1:
			// This id for delete button
			Delete = new AlertDialog.Builder(EditingCategory.this)
			.setTitle("Are you sure?")
			.setMessage("Delete all category.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The count check makes an empty table show "No data!" instead of calling
					// deleteData, and the list is refreshed on both branches.
					if(cate.getCount().intValue() > 0){
						cate.deleteData();
						updateList();
						showList();
						Toast.makeText(ctx, "Deleted all category", 2000).show();
					}else{
						updateList();
						showList();
						Toast.makeText(ctx, "No data!", 2000).show();
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			return Delete;

		}
		// Any id other than 0 or 1 yields no dialog.
		return null;
	}

	public void onListItemClick(ListView parent, View v, int position, long id){
		// The position is copied to a final local so the nested listeners can read cate_list[pos],
		// the name shown when the row was tapped.
		final int pos = position;
		new AlertDialog.Builder(EditingCategory.this)
		.setTitle("Category-"+cate_list[pos])
		.setMessage("What do you to do?")
		.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				LayoutInflater factory2 = LayoutInflater.from(ctx);
				final View textEntryView = factory2.inflate(R.layout.edit_category, null);
				// This dialog is built anew on each Edit click, unlike Add, so its field starts
				// empty, and the old name is shown as the message.
				Edit = new AlertDialog.Builder(EditingCategory.this)
				.setTitle("Edit category name")
				.setView(textEntryView)
				.setMessage(cate_list[pos])
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText usr = (EditText)Edit.findViewById(R.id.edit_name);
						// The check compares against every row, including the row being renamed,
						// so changing only the case of a name, such as "food" to "Food", is
						// rejected as Duplicate.
						if(CheckAddCategory(usr.getText().toString().trim())){
							cate.updateData(cate_list[pos],usr.getText().toString().trim());
							Toast.makeText(ctx, "Updated", 2000).show();
						}
						updateList();
						showList();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
				Edit.show();
			}
		})
		.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The row is deleted by its name, taken from cate_list at the tapped position.
				cate.deleteData(cate_list[pos]);
				updateList();
				showList();
				Toast.makeText(ctx, "Deleted", 2000).show();
			}
		})
		.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create().show();

	}
	/**
	 * Rebuilds cate_list from column 1 of each row, in cursor order. The array is sized to the
	 * cursor count, so an empty table gives an empty array and the loop never runs. Call this
	 * before showList, which wraps whatever array cate_list holds at that moment.
	 */
	public void updateList() {
		category = cate.fetchAllTable();
		cate_list = new String[category.getCount()];
		category.moveToFirst();
		int i = 0;
		while (!category.isAfterLast()) {
			cate_list[i] = category.getString(1);
			category.moveToNext();
			i++;
		}
		// The names have already been copied into cate_list, so the cursor can be closed here.
		category.close();
	}
	/**
	 * Returns true only for a non-blank name that matches no column-1 value ignoring case. For
	 * example, "Rent" is rejected when "rent" exists. The toast explains each false result.
	 */
	public boolean CheckAddCategory(String category){
		if(category.equals("") || category.equals(null) || category.trim().equals("")){
			Toast.makeText(ctx, "It's Blank!", 2000).show();
			return false;
		}else{
			// With an empty table the cursor scan is skipped and any non-blank name passes.
			if(cate.getCount().intValue() > 0){
				Cursor c = cate.fetchAllTable();
				c.moveToFirst();
				while (!c.isAfterLast()){
					if(category.toLowerCase().equals(c.getString(1).toLowerCase())){
						Toast.makeText(ctx, "Duplicate", 2000).show();
						// The cursor is closed before the early return so the duplicate path does
						// not leave it open.
						c.close();
						return false;
					}
					c.moveToNext();
				}
				c.close();
			}
			return true;
		}
	}
}

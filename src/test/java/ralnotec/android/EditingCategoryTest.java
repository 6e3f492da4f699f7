/*
 * Checks the category editing screen, opened through the main menu item at index 1, with "Food"
 * and "Rent" added through its options menu before each test. Helpers read the adapter's names in
 * list order, fill the latest alert dialog's field and press OK, and tap a row by name to answer
 * the dialog it opens. The tests cover blank and case-insensitive duplicate names being refused,
 * renaming in place, deleting one name, and deleting all while the currency row stays.
 */
package ralnotec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ralnotec.android.Screens.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ralnotec.android.moneytoday.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditingCategoryTest {
	private EditingCategory screen;

	@Before
	public void openWithTwoCategories() {
		screen = openFromMenu(EditingCategory.class, 1);
		idle();
		add("Food");
		add("Rent");
	}

	private List<String> listed() {
		ListAdapter names = screen.getListAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < names.getCount(); i++) shown.add((String) names.getItem(i));
		return shown;
	}

	/** Types into the dialog's text field and presses its OK button. */
	private static void enter(int field, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void add(String name) {
		// Menu item id 0 opens the add dialog whose add_name field enter fills.
		shadowOf(screen).getOptionsMenu().performIdentifierAction(0, 0);
		idle();
		enter(R.id.add_name, name);
	}

	private void tap(String name, int button) {
		// The row position is looked up in the current list, so tapping by name still works after
		// earlier edits move or remove names.
		shadowOf(screen.getListView()).performItemClick(listed().indexOf(name));
		idle();
		// The dialog for a row is titled "Category-" plus its name; the positive button leads to
		// renaming and the negative button deletes.
		answer("Category-" + name, button);
	}

	@Test
	public void addListsTheNameButNotABlankOrADuplicate() {
		assertEquals(asList("Food", "Rent"), listed());
		add("  ");
		assertEquals("It's Blank!", ShadowToast.getTextOfLatestToast());
		// "food" differs from the existing "Food" only in case and is still refused as a
		// duplicate.
		add("food");
		assertEquals("Duplicate", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Food", "Rent"), listed());
	}

	@Test
	public void renameShowsTheNewNameInItsPlace() {
		tap("Food", DialogInterface.BUTTON_POSITIVE);
		enter(R.id.edit_name, "Groceries");
		assertEquals(asList("Groceries", "Rent"), listed());
	}

	@Test
	public void deleteRemovesOneName() {
		tap("Food", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(asList("Rent"), listed());
	}

	@Test
	public void deleteAllEmptiesTheListAndKeepsTheCurrency() {
		shadowOf(screen).getOptionsMenu().performIdentifierAction(1, 0);
		idle();
		answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(asList(), listed());
		// The row with id 0 holds the currency, here the default USD, and survives delete all.
		assertEquals(asList("0|USD"), rows("select * from category"));
		// A second delete all on the emptied list only shows "No data!".
		shadowOf(screen).getOptionsMenu().performIdentifierAction(1, 0);
		idle();
		answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("No data!", ShadowToast.getTextOfLatestToast());
	}
}

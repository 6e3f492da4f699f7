/*
 * Saves an income and an expense through their forms, picks the main menu item at index 2, accepts
 * the backup dialog and expects the completion toast. It then parses the written file with DOM
 * and, for each table and column, joins the text of every matching col element with "|" and
 * compares it to the expected values. A second test makes the write fail by putting a directory
 * where the file should go and expects exactly one log entry under the exporter's tag.
 */
package ralnotec.android;

import static org.junit.Assert.assertEquals;
import static ralnotec.android.Screens.*;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ralnotec.android.moneytoday.R;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Test
	public void exportWritesEveryTableToTheSdCard() throws Exception {
		Income income = open(Income.class, R.id.Button_MainIncome);
		type(income, R.id.AutoCompleteTextView_CategoryIncome, "Salary");
		type(income, R.id.EditText_AmountIncome, "100.5");
		// A note containing <, & and quotes must come back unchanged from the parser, which needs
		// the serializer to escape it.
		type(income, R.id.EditText_NoteIncome, "a<b & \"c\"");
		click(income, R.id.Button_SaveIncome);
		Outcome outcome = open(Outcome.class, R.id.Button_MainOutcome);
		type(outcome, R.id.AutoCompleteTextView_CategoryOutcome, "Food");
		type(outcome, R.id.EditText_AmountOutcome, "12.5");
		click(outcome, R.id.Button_SaveOutcome);

		MoneyToday main = Robolectric.setupActivity(MoneyToday.class);
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(2));
		answer("Backup to XML File", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Export to Xml Complete", ShadowToast.getTextOfLatestToast());

		File file = new File(Environment.getExternalStorageDirectory(), "MoneyToday_backup.xml");
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		String[][] expected = {
				{"income", "income_cate", "Salary"}, {"income", "income_balance", "100.5"},
				{"income", "income_note", "a<b & \"c\""}, {"outcome", "outcome_cate", "Food"},
				{"outcome", "outcome_balance", "12.5"}, {"allcome", "allcome_table_name", "income|outcome"},
				{"allcome", "allcome_note", "a<b & \"c\"|"}, {"category", "category_name", "USD|Salary|Food"}};
		XPath xpath = XPathFactory.newInstance().newXPath();
		for (String[] e : expected) {
			// The XPath selects every col element with the given name in every row of the named
			// table.
			NodeList cols = (NodeList) xpath.evaluate("/database/table[@name='" + e[0] + "']/row/col[@name='"
					+ e[1] + "']", xml, XPathConstants.NODESET);
			StringBuilder values = new StringBuilder();
			for (int i = 0; i < cols.getLength(); i++) {
				values.append(i > 0 ? "|" : "").append(cols.item(i).getTextContent());
			}
			assertEquals(e[0] + "." + e[1], e[2], values.toString());
		}
	}

	@Test
	public void aWriteThatFailsIsLogged() {
		MoneyToday main = Robolectric.setupActivity(MoneyToday.class);
		// A directory at the file's path makes opening the output stream throw
		// FileNotFoundException, an IOException, which the exporter logs once.
		new File(Environment.getExternalStorageDirectory(), "MoneyToday_backup.xml").mkdirs();
		// ExportXml is called directly, without the confirmation dialog.
		main.ExportXml();
		assertEquals(1, ShadowLog.getLogsForTag("DatabaseAssistant").size());
	}
}

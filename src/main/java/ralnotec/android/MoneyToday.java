/*
 * Main menu screen: three buttons each start one entry screen (income, expense, summary), and the
 * options menu opens search, category editing and credit screens or runs an XML backup. The shared
 * DeclareDB instance is opened once in onCreate. Menu labels are resource ids that SetMenuLang
 * picks just before the items are added. Each item's id is one of the PAGE_ constants, which
 * onOptionsItemSelected switches on to choose the action.
 */
package ralnotec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DeclareDB;

public class MoneyToday extends Activity {
	Button bIncome, bOutcome, bSummary;
	public DeclareDB db = new DeclareDB(this);
	
	/**
	 * Menu item ids. They must stay distinct because onOptionsItemSelected maps each id to one
	 * action, and their values are independent of the order in which the items are added.
	 */
	private final int PAGE_SEARCH_DATA = 1;
	private final int PAGE_EDIT_CATE = 2;
	private final int PAGE_CREDIT = 4;
	private final int PAGE_BACKUP = 3;
	
	/**
	 * String resource ids for the menu labels, filled by SetMenuLang; they stay 0 until it has run
	 * with a known language.
	 */
	private int menuSearch, menuEditCategory, menuCredit, menuExportToXml;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        bIncome = (Button)findViewById(R.id.Button_MainIncome);
    	bOutcome = (Button)findViewById(R.id.Button_MainOutcome);
    	bSummary = (Button)findViewById(R.id.Button_MainSummary);
    	
    	db.open();
    	
    	// The three intents are built once and reused by every later click, each naming the
    	// activity class to start.
    	final Intent intentIncome = new Intent(this, Income.class);
    	final Intent intentOutcome = new Intent(this, Outcome.class);
    	final Intent intentSummary = new Intent(this, Summary.class);
    	
    	bIncome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoneyToday.this.startActivity(intentIncome);
			}
		});
    	
    	bOutcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoneyToday.this.startActivity(intentOutcome);
			}
		});
    	
    	bSummary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoneyToday.this.startActivity(intentSummary);
			}
		});
    }
    
    /**
     * Maps 1 to the Thai label ids and 2 to the English ones; any other value leaves all four
     * fields as they were, which is 0 before the first call.
     */
    public void SetMenuLang(int lang) {
    	if(lang==1) { //Thai Language
    		menuSearch = R.string.menu_search_thai;
    		menuEditCategory = R.string.menu_editcategory_thai;
    		menuExportToXml = R.string.menu_exporttoxml_thai;
    		menuCredit = R.string.menu_credit_thai;
    	} else if (lang==2) { // Eng Language
    		menuSearch = R.string.menu_search_eng;
    		menuEditCategory = R.string.menu_editcategory_eng;
    		menuExportToXml = R.string.menu_exporttoxml_eng;
    		menuCredit = R.string.menu_credit_eng;
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Fixed to English here, and it must run before the adds below because they read the label
    	// fields.
    	SetMenuLang(2);
    	menu.add(Menu.NONE, PAGE_SEARCH_DATA, Menu.NONE, menuSearch);
    	menu.add(Menu.NONE, PAGE_EDIT_CATE, Menu.NONE, menuEditCategory);
    	menu.add(Menu.NONE, PAGE_BACKUP, Menu.NONE, menuExportToXml);
    	menu.add(Menu.NONE, PAGE_CREDIT, Menu.NONE, menuCredit);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Stays false for an unknown id, so the item is left to the default handling; every
    	// matched case returns true.
    	boolean result = false;
    	Intent intentSearchData = new Intent(this, SearchData.class);
    	Intent intentEditingCate = new Intent(this, EditingCategory.class);
    	Intent intentCredit = new Intent(this, Credit.class);

    	
    	switch (item.getItemId()) {
    	case PAGE_SEARCH_DATA :
    		MoneyToday.this.startActivity(intentSearchData);
    		result = true;
    		break;
    	case PAGE_EDIT_CATE :
    		MoneyToday.this.startActivity(intentEditingCate);
    		result = true;
    		break;
    	case PAGE_CREDIT :
    		MoneyToday.this.startActivity(intentCredit);
    		result = true;
    		break;
    	case PAGE_BACKUP :
    		// The backup runs only if the user taps OK, and Cancel just dismisses the dialog; true
    		// is returned as soon as the dialog is shown, not when the export finishes.
    		new AlertDialog.Builder(this)
    		.setTitle("Backup to XML File")
    		.setMessage("File name is MoneyToday_backup.xml in SDCard")
    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	ExportXml();
                }})
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User clicked cancel button
                    }
                })
            .show();
    		result = true;
    		break;
    	}
    	return result;
    }
    
    public void ExportXml() {
    	// Export reads DeclareDB.mDb through the class, not through this instance's db.
    	// The backup is written just by constructing this object, and no reference to it is kept.
    	new DatabaseAssistant(this, DeclareDB.mDb);
    	Toast.makeText(this, "Export to Xml Complete", 2000).show();
    }
}

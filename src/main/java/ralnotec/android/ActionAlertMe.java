/*
 * Receives an alarm broadcast carrying a record id, reads that record through DbAllcome and posts
 * a status-bar notification summarising it. Tapping the notification opens SearchData with the
 * record's fields as extras. The record id serves as both the PendingIntent request code and the
 * notification id, so each record gets its own entry and a repeat alarm for the same record
 * replaces it.
 */
package ralnotec.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import ralnotec.android.moneytoday.R;
import ralnotec.data.DbAllcome;
import ralnotec.data.DeclareDB;

/**
 * ActionAlertMe.java
 * This class notification showing when it arrive at the time.
 */
public class ActionAlertMe extends BroadcastReceiver  {
		
	DbAllcome 		dbAllcome = new DbAllcome();
	
	public void onReceive(Context context, Intent intent) {
		
		// A missing extra yields 0, which is then looked up like any other id.
		final int id 			= intent.getIntExtra("id", 0);
		// The screens that open the database may be long gone when the alarm fires.
		new DeclareDB(context).open();
		dbAllcome 				= new DbAllcome();
		
		// Fetch Data
		Cursor c= dbAllcome.fetchAllTable(null, "allcome_id = "+id, null,null);
		// Columns are read by position: 2 kind, 3 category, 4 amount, 5 currency, 6 type, 7 note;
		// a row for the id is assumed to exist.
		c.moveToFirst();
		String namecome 		= c.getString(2);
		String cate 			= c.getString(3);
		String amount 			= c.getString(4);
		String current 			= c.getString(5);
		String type 			= c.getString(6);
		String note 			= c.getString(7);
		c.close();
		
		// Notification
	    String ns 				= Context.NOTIFICATION_SERVICE;
	    NotificationManager nm 	= (NotificationManager) context.getSystemService(ns);
	    CharSequence from 		= "AlertMe! MoneyToday";
	    CharSequence message;
	    // Any kind other than "income" is shown as outgoing; e.g. income, Food, 50, ABC gives
	    // "Incoming Payment : Food +50 ABC".
	    if(namecome.equals("income")) {
	    	message 			= ("Incoming Payment : "+cate+" +"+amount+" "+current);
	    } else {
	    	message 			= ("Outgoing Payment : "+cate+" -"+amount+" "+current);
	    }
	    
	    Intent intNotify		= new Intent(context, SearchData.class);
	    intNotify.putExtra("id", id);
		intNotify.putExtra("namecome", namecome);
		intNotify.putExtra("category", cate);
		intNotify.putExtra("amount", amount);
		intNotify.putExtra("current", current);
		intNotify.putExtra("type", type);
		intNotify.putExtra("note", note);
	    PendingIntent contentIntent 	= PendingIntent.getActivity(context, id, intNotify, 0);
	    
	    // Notification
	    Notification notif 		= new Notification(R.drawable.star_big_on, "AlertMe-MoneyToday", System.currentTimeMillis());
	    notif.setLatestEventInfo(context, from, message, contentIntent);
	    // The pattern alternates off and on in milliseconds: wait 100, vibrate 250, wait 100,
	    // vibrate 500.
	    notif.vibrate 			= new long[] { 100, 250, 100, 500};
	    notif.defaults			= Notification.DEFAULT_SOUND;			// Set sound...
	    nm.notify(id, notif);	
	    
	}
	
}

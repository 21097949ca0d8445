/*
 * Shows ride results as a list of swipe-dismissable cards, one per row of a serialized array of
 * String arrays that the launching Intent carries under "ResultsArray". onCreate copies those rows
 * into resultArray. initCards then builds one CardDismiss per row, and each card fills its text
 * from the row at its own list position when the card library asks it to set up its inner view. A
 * header button on each card opens an email chooser for that row's person, and the options menu
 * offers rate, share and feedback actions.
 */
package com.welvalin.o2a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.dismissanimation.SwipeDismissAnimation;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class ResultsPage extends Activity {
 
    /**
     * Result rows as received; the columns read here are 1 name, 2 email address, 3 from, 4 to, 6
     * time in minutes since midnight, 7 taxi and 8 member.
     */
    private String[][] resultArray;
 
    private Menu mainMenu = null;
 
    protected SwipeDismissAnimation dismissAnimation;
 
    protected CardArrayAdapter mCardArrayAdapter;
 
    protected CardListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_fragment_list_dismiss_animator);
       
        Intent callingActivity = getIntent();
        Bundle extras = callingActivity.getExtras();
       
        if( extras != null){
            Object[] objectArray = (Object[]) extras.getSerializable("ResultsArray");
       
            if(objectArray != null){
       
                int rows = objectArray.length ;
                int columns = 9;
                resultArray = new String[rows][columns];
       
                for(int i = 0;i< objectArray.length ;i++){
                    // Each row is replaced by the sender's own String array, so a row's length is
                    // whatever was sent, not the 9 columns allocated above.
                    resultArray[i] = (String[]) objectArray[i] ;
                }
            }
        }
 
        // Runs after the copy, because initCards sizes the card list from resultArray.length.
        initCards();
    }
 
    /**
     * Fills one card view from the given row.
     */
    private void setTexts(View view, int row){
        //Retrieve  TextView and update with data.
 
        TextView uName = (TextView)view.findViewById(R.id.card_main_inner_simple_title);
        if (uName != null) {
            // Null check only guards the title; the other views are assumed present in the card
            // layout.
            uName.setText(resultArray[row][1].toString());
        }
 
        TextView uTime = (TextView)view.findViewById(R.id.card_time);
        // Column 6 goes through getTimeString, so a non-numeric value becomes null text.
        String gTime = getTimeString(resultArray[row][6]);
        uTime.setText(gTime);
 
        TextView uTaxi = (TextView)view.findViewById(R.id.card_taxi);
        uTaxi.setText(resultArray[row][7]);
 
        TextView uMem= (TextView)view.findViewById(R.id.card_member);
        uMem.setText(resultArray[row][8]);
 
        TextView uFrom = (TextView)view.findViewById(R.id.card_from);
        uFrom.setText(resultArray[row][3]);
 
        TextView uTo = (TextView)view.findViewById(R.id.card_to);
        uTo.setText(resultArray[row][4]);
    }
 
    // Converts minutes since midnight into a 12-hour clock string
    private String getTimeString(String sTime) {
        String s = null;
        String isPM = "AM";
        // Example: 810 gives hours 13, which becomes 1 PM, and minutes 30, so "1:30 PM"; 65 gives
        // "1:05 AM" because minutes under 10 get a leading zero; hours 12 stays 12 with PM, and
        // hours 0 becomes 12 with AM.
        try {
               int iTime = Integer.parseInt(sTime);
               int hours = iTime / 60; 
               if(hours>=12)
               {
            	   if(hours>12)
            		   hours=hours-12;
            	   isPM="PM";
               }
               else if(hours==0)
            	   hours=12;
               int minutes = iTime % 60;
               s = (minutes < 10) ? Integer.toString(hours) + ":" + "0" + Integer.toString(minutes) + " " + isPM : Integer.toString(hours) + ":" + Integer.toString(minutes) + " " + isPM ;

       } catch (NumberFormatException nfe) {
           System.out.println("Could not parse " + nfe);
       }
        // Null when sTime is not an integer; the failure is only printed.
        return s;
	}
 
    private void initCards() {
        ArrayList<Card> cards = new ArrayList<Card>();
 
        // Builds one card per row in row order, so card positions match row indexes.
        for(int i = 0; i < resultArray.length; i++){
            Card card = initDismissCard(i);
            cards.add(card);
        }
 
        mCardArrayAdapter = new CardArrayAdapter(this, cards);
 
        // Binds the swipe-dismiss animation to the same adapter that backs the list.
        dismissAnimation = (SwipeDismissAnimation) new SwipeDismissAnimation(this).setup(mCardArrayAdapter);
 
        listView = (CardListView) findViewById(R.id.carddemo_list_dismissanim);
 
        // The adapter is only attached if the layout contains the list view.
        if (listView != null){
 
            listView.setAdapter(mCardArrayAdapter);
        }
    }
 
 
    private Card initDismissCard(int i) {
 
        //one card per result row
        CardDismiss card = new CardDismiss(this);
 
        // Create a CardHeader and add an overflow button on
        CardHeader header = new CardHeader(this, R.layout.carddemo_dismissanim_inner_header);
 
        //Add a custom button on header
        header.setOtherButtonVisible(true);
        header.setOtherButtonDrawable(R.drawable.email1);
        header.setOtherButtonClickListener(new CardHeader.OnClickCardHeaderOtherButtonListener() {
            @Override
            public void onButtonItemClick(Card card, View view) {
                // Picks the row from the clicked view's list position, as setTexts does, so the
                // address (column 2) and name (column 1) match the card that was tapped.
                int cPos = listView.getPositionForView(view);
                // Without a Wi-Fi or mobile connection, no email is started and a toast asks the
                // user to enable data.
                if(haveNetworkConnection()){
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", resultArray[cPos][2], null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Share your ride");
 
                    String chooser = "Send Email to "+ resultArray[cPos][1];
                    startActivity(Intent.createChooser(emailIntent, chooser));
                }
                else{
                    showToasty() ;
                }   
            }
        });
 
 
        //Add Header to card
        card.addCardHeader(header);
 
        return card;
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Keeps the inflated menu in mainMenu.
        mainMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the three handled items; any other id is passed to the superclass.
        boolean r = false;
 
        switch (item.getItemId()) {
            case R.id.action_rate: {
                launchRate();
                r = true;
                break;
            }
            case R.id.action_share: {
                launchShare();
                r = true;
                break;
            }
            case R.id.action_feedback: {
                launchFeedback();
                r = true;
                break;
            }
            default: {
                r = super.onOptionsItemSelected(item);
            }
        }
        return r;
    }
 
    private void launchShare() {
 
        // Plain-text share of a fixed message through a chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
 
        String shareBody = "Let's share our taxi with this app \n\nhttps://play.google.com/store/apps/details?id=com.welvalin.o2a";
 
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Let's share Cab!");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
 
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
 
    private void launchRate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the app's store page through a market: URI.
        intent.setData(Uri.parse("market://details?id=com.welvalin.o2a"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can open the store page.
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }
 
    private void launchFeedback() {
        Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to email apps.
        feedbackIntent.setType("message/rfc822");
        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Split Taxi");
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
 
        try {
            startActivity(Intent.createChooser(feedbackIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // Shown when no activity can take the chooser.
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
 
    /**
     * Card whose inner layout is filled by the outer activity's setTexts.
     */
    class CardDismiss extends Card {

        public CardDismiss(Context context) {
            super(context, R.layout.carddemo_dismissanim_inner_main);
        }

        /**
         * Fills the card's inner view with the result row at the card's list position.
         *
         * @param parent parent view
         * @param view   inner card view
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            setTexts(view, mCardArrayAdapter.getPosition(this));
        }
    }
 
    private boolean haveNetworkConnection() {
            boolean haveConnectedWifi = false;
            boolean haveConnectedMobile = false;
 
            // Reports true if any Wi-Fi or mobile network reports itself as connected; other
            // network types are ignored.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
            	if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            		if (ni.isConnected())
            			haveConnectedWifi = true;
	            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            	if (ni.isConnected())
	            		haveConnectedMobile = true;
            	}
            return haveConnectedWifi || haveConnectedMobile;
        }

	/**
	 * Long toast centred vertically, shown when the email button is pressed without a connection.
	 */
	private void showToasty() {
		Toast tosty = Toast.makeText(this, "Please enable data connection!" , Toast.LENGTH_LONG);  
        tosty.setGravity(Gravity.CENTER_VERTICAL, 0, 0); tosty.show();  
	}
}

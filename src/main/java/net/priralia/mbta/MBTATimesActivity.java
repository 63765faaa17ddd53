/*
 * Hosts the transit-times screen: a fixed header above a scroll view that holds the shared times
 * view. Line, direction and refresh commands come from the options menu and, on Honeycomb and
 * later, from custom action bar buttons. Every command goes through setLine, switchDirection or
 * refreshData into MBTATimesView, which forwards it to the shared panel. Constructing
 * MBTATimesView sets MBTATimesView.gAppPanel, which the header reads, so onCreate must build the
 * view before the layout. The panel can later resize the scroll content through setMapHeight.
 */
package net.priralia.mbta;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;

import net.priralia.android.ui.ApplicationPanel;

public class MBTATimesActivity extends Activity {
    private LinearLayout mRootLinearLayout;
	private LinearLayout mScrollLayout;
	private ScrollView myScroll;
	private MBTATimesView mMBTAView;
	private AdView mAdView;
	private static final String MBTA_AD_MOB_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 9, the thread policy is replaced with one that permits every operation on the
		// calling thread.
		if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			// This must come before setContentView, which createLinearLayout calls; older versions
			// drop the title bar this way instead of through the action bar.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getActionBar().setDisplayShowTitleEnabled(false);
			hideActionBarIcon();
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// This must precede createLinearLayout, which adds this view and builds the header, whose
		// field initializer reads the MBTATimesView.gAppPanel that this constructor sets.
		mMBTAView = new MBTATimesView(this, getPreferences(MODE_PRIVATE));

		createLinearLayout();
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			ActionBar bar = getActionBar();
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View v = View.inflate(getApplicationContext(), R.layout.actionbar, null);
			bar.setCustomView(v);
			
			// Each button in the inflated action bar layout calls the same handler as the matching
			// options menu item.
			getActionBar().getCustomView().findViewById(R.id.direction).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							switchDirection();
						}
					});
			getActionBar().getCustomView().findViewById(R.id.refresh).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							refreshData();
						}
					});
			getActionBar().getCustomView().findViewById(R.id.blue_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_BLUE);
						}
					});
			getActionBar().getCustomView().findViewById(R.id.red_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_RED);
						}
					});
			
			getActionBar().getCustomView().findViewById(R.id.orange_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_ORANGE);
						}
					});
			
			getActionBar().getCustomView().findViewById(R.id.b_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_GREEN_B);
						}
					});
			
			getActionBar().getCustomView().findViewById(R.id.c_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_GREEN_C);
						}
					});
			
			getActionBar().getCustomView().findViewById(R.id.d_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_GREEN_D);
						}
					});
			
			getActionBar().getCustomView().findViewById(R.id.e_line).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							setLine(MBTATimesPanel.LINE_GREEN_E);
						}
					});
		}
	}
	
	@TargetApi(14)
	private void hideActionBarIcon() {
		// setIcon needs API 14 while the caller only checks for 11, hence the second check; a
		// transparent drawable leaves the icon slot blank.
		if (Build.VERSION.SDK_INT >= 14){
			// hide action bar icon
			getActionBar().setIcon( new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}
	}

	private void createLinearLayout() {
		mRootLinearLayout = new LinearLayout(this);
		mRootLinearLayout.setBackgroundColor(Color.BLACK);
		mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams root = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		mRootLinearLayout.setLayoutParams(root);

		myScroll = new ScrollView(this);
		myScroll.setBackgroundColor(Color.BLACK);
		myScroll.setLayoutParams(mapParams);
		mScrollLayout = new LinearLayout(this);
		mScrollLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollLayout.addView(mMBTAView);
		myScroll.addView(mScrollLayout);

		MBTAHeader header = new MBTAHeader(this);
		// Gives the shared panel a reference to this header.
		MBTATimesView.gAppPanel.setHeader(header);

		// The height is two header thicknesses, one for each band MBTAHeader draws.
		header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ApplicationPanel.getValue(MBTAHeader.HEADER_THICKNESS) * 2));
		mRootLinearLayout.addView(header);
		
		mRootLinearLayout.addView(myScroll);

		setContentView(mRootLinearLayout);
		// Sizes the times view to the panel's current map height once the view is in place.
		setMapHeight(mMBTAView.getCurrentMapHeight());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The times view sees keys first, and the activity's default handling runs only if it
		// declines them.
		boolean handled = mMBTAView.onKeyDown(keyCode, event);

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			inflater.inflate(R.menu.main_menu, menu);
		} else {
			inflater.inflate(R.menu.main_menu_22, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu ids for the three colored lines differ from the action bar's (redline versus
		// red_line); unknown ids go to the superclass.
		switch (item.getItemId()) {
		// Handle item selection
		case R.id.refresh:
			refreshData();
			return true;
		case R.id.direction:
			switchDirection();
			return true;
		case R.id.b_line:
			setLine(MBTATimesPanel.LINE_GREEN_B);
			return true;
		case R.id.c_line:
			setLine(MBTATimesPanel.LINE_GREEN_C);
			return true;
		case R.id.d_line:
			setLine(MBTATimesPanel.LINE_GREEN_D);
			return true;
			
		case R.id.e_line:
			setLine(MBTATimesPanel.LINE_GREEN_E);
			return true;
			
		case R.id.redline:
			setLine(MBTATimesPanel.LINE_RED);
			return true;
		case R.id.orangeline:
			setLine(MBTATimesPanel.LINE_ORANGE);
			return true;
		case R.id.blueline:
			setLine(MBTATimesPanel.LINE_BLUE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void setLine(int line) {
		mMBTAView.setLine(line);
		// Jumps back to the top so the newly selected line's content starts in view.
		myScroll.scrollTo(0, 0);
	}

	public void switchDirection() {
		mMBTAView.switchDirection();
	}

	public void refreshData() {
		mMBTAView.refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMBTAView.onResume();
	}

	@Override
	public void onPause() {
		// The view pauses before the activity does, the reverse of onResume, where the activity
		// resumes first.
		mMBTAView.onPause();
		super.onPause();
	}

	public void setMapHeight(int height) {
		// Ten pixels are added below the reported height, e.g. 800 becomes 810; the view is then
		// removed and re-added to the scroll layout under these parameters.
		mMBTAView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height + 10));
		mScrollLayout.removeAllViews();
		mScrollLayout.addView(mMBTAView);
	}
}

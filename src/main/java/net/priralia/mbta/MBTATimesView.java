/*
 * Creates the shared MBTATimesPanel once, in a static field, and binds it to whichever view was
 * built most recently; commands forward to that panel.
 */
package net.priralia.mbta;

import android.content.Context;
import android.content.SharedPreferences;

import net.priralia.android.ui.ApplicationPanel;
import net.priralia.android.ui.PanelView;

public class MBTATimesView extends PanelView {
    
    public static MBTATimesPanel gAppPanel;

    public MBTATimesView(Context context, SharedPreferences sp) {
        super(context);
        setHapticFeedbackEnabled(true);
        if (gAppPanel == null) {
            // Only the first view's preferences reach the panel; later views reuse it and only
            // reattach it.
            gAppPanel = new MBTATimesPanel(this, sp);
        }
        gAppPanel.setParentView(this);
        setApplicationPanel(gAppPanel);
    }

    public void setLine(int line) {
        gAppPanel.setCurrentLine(line);
    }
    
    public void switchDirection() {
        gAppPanel.switchDirections();
    }
    
    public void refreshData() {
        gAppPanel.readData();
    }
    
    public boolean isHDPI() {
        return ApplicationPanel.getResolution() == ApplicationPanel.RESOLUTION_HDPI;
    }
    
	/**
	 * Requires this view's context to be an MBTATimesActivity; the cast fails otherwise.
	 */
	public void setMapHeight(int height) {
		((MBTATimesActivity) getContext()).setMapHeight(height);
	}
	
	
	public int getCurrentMapHeight() {
		return gAppPanel.getCurrentMapHeight();
	}
}

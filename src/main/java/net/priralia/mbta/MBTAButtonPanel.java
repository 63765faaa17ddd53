/*
 * Builds a single row of image buttons at the top of a panel: refresh, direction switch, and red,
 * blue and orange line selectors. Each button only forwards its action to the shared
 * MBTATimesPanel held in MBTATimesView.gAppPanel. That panel must already exist when this one is
 * built, because both the field initializer and the image lookups go through it.
 */
package net.priralia.mbta;

import android.graphics.Bitmap;
import android.view.View;

import net.priralia.android.ui.ActionEvent;
import net.priralia.android.ui.ActionListener;
import net.priralia.android.ui.ApplicationPanel;
import net.priralia.android.ui.Button;

public class MBTAButtonPanel extends ApplicationPanel {
    /**
     * These are static, so every construction reloads the images and replaces them for all
     * instances.
     */
    private static Bitmap gRefreshImage;
    private static Bitmap gDirectionImage;
    private static Bitmap gBlueLineImage;
    private static Bitmap gRedLineImage;

    private static Bitmap gOrangeLineImage;
    MBTATimesPanel mMBTAPanel = MBTATimesView.gAppPanel;

	@Override
	public String getGameName() {
		return "";
	}
	
    @Override
    public Bitmap getBitmap(int pID){
     // Delegates image loading to the shared times panel instead of loading resources here.
     return mMBTAPanel.getBitmap(pID);
    }

    public MBTAButtonPanel(View parent) {
        super(parent, null);
        gRefreshImage = getBitmap(R.drawable.refresh);  
        gDirectionImage = getBitmap(R.drawable.direction);
        gRedLineImage = getBitmap(R.drawable.red_line);
        gOrangeLineImage = getBitmap(R.drawable.orange_line);
        gBlueLineImage = getBitmap(R.drawable.blue_line);
        
        mMBTAPanel = MBTATimesView.gAppPanel;
        // Every button sits at y 0, and the x offsets 0, 76, 150, 230 and 310 order them refresh,
        // direction, red, blue, orange.
        int topPosition = 0;

        Button directionSwitchButton = new Button(gDirectionImage);
        directionSwitchButton.setLocation(76, topPosition);
        directionSwitchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mMBTAPanel.switchDirections();
            }
        });
        this.add(directionSwitchButton);

        Button refreshButton = new Button(gRefreshImage);
        refreshButton.setLocation(0, topPosition);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Re-reads data through the shared panel, the same path MBTATimesView.refreshData
                // takes.
                mMBTAPanel.readData();
            }
        });
        this.add(refreshButton);
        
        Button redLineButton = new Button(gRedLineImage);
        redLineButton.setLocation(150, topPosition);
        redLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Selecting a line goes through setCurrentLine on the shared panel, the same call
                // MBTATimesView.setLine makes.
                mMBTAPanel.setCurrentLine(MBTATimesPanel.LINE_RED);
            }
        });
        this.add(redLineButton);
        
        Button blueLineButton = new Button(gBlueLineImage);
        blueLineButton.setLocation(230, topPosition);
        blueLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mMBTAPanel.setCurrentLine(MBTATimesPanel.LINE_BLUE);
            }
        });
        this.add(blueLineButton);
        
        Button orangeLineButton = new Button(gOrangeLineImage);
        orangeLineButton.setLocation(310, topPosition);
        orangeLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mMBTAPanel.setCurrentLine(MBTATimesPanel.LINE_ORANGE);
            }
        });
        this.add(orangeLineButton);
    }
}

/*
 * Draws a two-band header. The top band is colored for the shared panel's current line and carries
 * the line title in white; the white band below carries the direction title in black. Sizes and
 * baselines come from seven-entry tables read through ApplicationPanel.getValue. Any touch-down
 * switches the panel's direction.
 */
package net.priralia.mbta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import net.priralia.android.ui.ApplicationPanel;

public class MBTAHeader extends View {
	public final static int RED_LINE_COLOR = Color.parseColor("#c20009");
	/**
	 * Entries at the same position in this table, in HEADER_FONT and in the two baseline tables in
	 * onDraw belong together. For example, the fifth entries give 56-pixel bands spanning 0–56 and
	 * 56–112, a 48-pixel font, and baselines at 44 and 100.
	 */
	public final static int[] HEADER_THICKNESS = new int[] {35, 35, 35, 35, 56,74, 56, };
	private static final int[] HEADER_FONT = new int[] {24, 24, 24, 24, 48,64, 48, };
	
	private MBTATimesPanel mMBTAPanel = MBTATimesView.gAppPanel;
	
	/**
	 * This initializer runs after the View constructor, so getContext is already set; each header
	 * loads its own copy of the asset font.
	 */
	private Typeface mbtaTypeface = Typeface.createFromAsset(getContext().getAssets(),"MBTA.TTF");

	public MBTAHeader(Context context) {
		super(context);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			mMBTAPanel.switchDirections();
		}
		
		return true;
	}

	public void onDraw(Canvas canvas) {
		int canvasWidth = getWidth();
		int thickness = ApplicationPanel.getValue(HEADER_THICKNESS);
		
		
		Rect headerRect = new Rect(0,0,canvasWidth,thickness);
		Paint headerPaint = new Paint();
		// A line value that matches no case leaves the Paint at its default black.
		switch(mMBTAPanel.mCurrentLine){
        	case MBTATimesPanel.LINE_ORANGE:
        		headerPaint.setColor(MBTATimesPanel.ORANGE_COLOR);
        		break;
        	case MBTATimesPanel.LINE_RED:
        		headerPaint.setColor(RED_LINE_COLOR);
        		break;
        	case MBTATimesPanel.LINE_BLUE:
        		headerPaint.setColor(Color.BLUE);
        		break;
        	case MBTATimesPanel.LINE_GREEN_B:
        	case MBTATimesPanel.LINE_GREEN_C:
        	case MBTATimesPanel.LINE_GREEN_D:
        	case MBTATimesPanel.LINE_GREEN_E:
        		headerPaint.setColor(MBTATimesPanel.GREEN_COLOR);
        		break;
        }
        
		headerPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(headerRect, headerPaint);

		// The second band starts where the first ends and is just as tall, matching the height of
		// two thicknesses that the activity gives the header.
		Rect secondHeaderRect = new Rect(0,ApplicationPanel.getValue(HEADER_THICKNESS),canvasWidth,ApplicationPanel.getValue(HEADER_THICKNESS)*2);
		headerPaint.setColor(Color.WHITE);
		canvas.drawRect(secondHeaderRect, headerPaint);
		
		
		Paint textPaint = new Paint();
		textPaint.setTypeface(mbtaTypeface);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ApplicationPanel.getValue(HEADER_FONT));
        textPaint.setAntiAlias(true);
        
        int center = getWidth() / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        final int[] LINE_TEXT_Y = new int[] { 28, 28, 28, 28, 44,58, 44 };
        canvas.drawText(mMBTAPanel.getLineTitle(), center, ApplicationPanel.getValue(LINE_TEXT_Y), textPaint);
        
        textPaint.setColor(Color.BLACK);
        final int[] DIRECTION_TEXT_Y = new int[] { 63, 63, 63,63, 100,133, 100 };
        canvas.drawText(mMBTAPanel.getDirectionTitle(), center, ApplicationPanel.getValue(DIRECTION_TEXT_Y), textPaint);
	}
}

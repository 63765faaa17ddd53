/*
 * Displays arrival predictions for one rapid-transit line at a time: a line map bitmap, one row
 * per station with its upcoming arrival times, and train icons drawn between stations. The
 * constructor builds a fixed station list per line, links each station to its neighbours (the Red
 * line gets two hand-linked branches), and indexes every station by data key in allStations.
 * readData starts a background thread that fetches JSON predictions per route, walks its
 * direction, trip and stop objects, and records each prediction on the matching StationData while
 * noting trip ids per line and direction. Redraws are posted through a Handler so the parsing
 * thread never draws; onDraw then reads the current line, the direction flag and the per-train
 * colour assignments.
 */
package net.priralia.mbta;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.priralia.android.ui.ApplicationPanel;
import net.priralia.android.ui.ClientServerIO;
import net.priralia.android.ui.SoundManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBTATimesPanel extends ApplicationPanel
{
	/**
	 * Pattern "h:mm:ss aa" formats a time such as 3:07:09 PM.
	 */
	public DateFormat CONSOLE_DATE_FORMAT = new SimpleDateFormat("h:mm:ss aa");
	
	/**
	 * One of the LINE_* codes below; it picks the map, station list, titles and train table used
	 * for drawing, and which route is fetched first.
	 */
	protected int mCurrentLine = LINE_RED;
	/**
	 * Set through setHeader; paintStation reads its width, so the header must be set before the
	 * first draw.
	 */
	private MBTAHeader mHeader;
	
	/**
	 * Cleared when a route fetch throws IOException and set again on the next successful fetch;
	 * getDirectionTitle appends a warning while it is false.
	 */
	private boolean mNetworkGood = true;
    
    /**
     * Line maps and the base train and station icons are static and are reassigned each time a
     * panel is constructed.
     */
    private static Bitmap gRedlineMap;
    private static Bitmap gBluelineMap;
    private static Bitmap gOrangelineMap;
    private static Bitmap gGreenLineBMap;
    private static Bitmap gGreenLineCMap;
    private static Bitmap gGreenLineDMap;
    private static Bitmap gGreenLineEMap;
    private static Bitmap gTrainImage;
    private static Bitmap gStationImage;
    
    /**
     * Appended unchanged to every predictions request and masked out of the logged URL.
     */
    private static String API_KEY = "YOUR_API_KEY";
    
	/**
	 * Line codes double as column-free identifiers for the switches below; getLineCode maps any
	 * unrecognised route name to LINE_ORANGE, the value 0.
	 */
	public static final int LINE_ORANGE = 0;
    public static final int LINE_RED = 1;
    public static final int LINE_BLUE = 2;
    public static final int LINE_GREEN_B = 3;
    public static final int LINE_GREEN_C = 4;
    public static final int LINE_GREEN_D = 5;
    public static final int LINE_GREEN_E = 6;
    public static final int ORANGE_COLOR = Color.parseColor("#f3951c");
    public static final int GREEN_COLOR = Color.parseColor("#00aa00");
    
    /**
     * Six tints handed out round-robin to trains by getTrainColorIndex; nbTrainImages and
     * sbTrainImages hold one tinted icon per entry, so their indexes line up with this array.
     */
    public static final int TRAIN_COLORS[] = new int[] { Color.CYAN,
                                                         Color.YELLOW,
                                                         Color.rgb(178,223,138), 
                                                         ORANGE_COLOR,
                                                         Color.GREEN,
                                                         Color.LTGRAY};
    
    private static int OFF_WHITE = Color.parseColor("#dedede");
    
    /**
     * Layout tables read through getValue; each holds seven values and values in the same column
     * belong together, for example 52, 50 and 60 in the first column for branch offset, label x
     * and row spacing.
     */
    public static final int BRANCH_DELTA[]           = new int[] { 52 , 52,   52,   52,  76,  101, 76};
    public static final int STATION_LABEL_X[]        = new int[] { 50,  50,   50,   50,  75,  100, 75};
    public static final int NORTHBOUND_TRAIN_Y_DELTA[]   = new int[] { 18,   18,   18,   18,  28,   37, 28};  
    public static final int SOUTHBOUND_TRAIN_Y_DELTA[]   = new int[] { 12,   12,   12,   12,  12,   16, 12};  
    public static final int VERTICAL_STATION_SPACING[]   = new int[] { 60,  60,   60,   60,  89,  118, 89};
    public static final int Y_ADJUSTMENT[]               = new int[] { 24,  24,   24,   24,  48,   64, 48};
    private static final int STATION_TEXT_SIZE[]         = new int[] { 24,  24,   24,   28,  40,   53, 40};
    private static final int TIME_FONT_SIZE[]            = new int[] { 18,  18,   18,   26,  34,   45, 34};
    private static final int TIME_SPACING[]              = new int[] { 10,  10,   10,   25,  25,   33, 25};
    private static final int TIME_Y_DELTA[]              = new int[] { 17,  17,   17,   20,  30,   40, 30};
    private static final int START_Y[]                   = new int[] { 30,  30,   30,   30,  50,   50, 50};
    
    /**
     * Fixed per-line feed addresses returned by getURLForLine; the live predictions in parseRoute
     * use a different request built from the route name.
     */
    private static final String ORANGE_URL = "http://developer.mbta.com/Data/orange.txt";
    private static final String RED_URL = "http://developer.mbta.com/Data/red.txt";
    private static final String BLUE_URL = "http://developer.mbta.com/Data/blue.txt";
	
    
    /**
     * Northbound icons are the tinted train image; southbound ones are the same icons turned 180
     * degrees.
     */
    public Bitmap[] nbTrainImages;
    public Bitmap[] sbTrainImages;
    
    /**
     * SharedPreferences key under which the selected line code is stored and read back at
     * start-up.
     */
    public static final String PREFERRED_LINE_KEY = "Preferred Line";
    
    /**
     * Twenty seconds: a read requested sooner than this after the last successful read is skipped.
     */
    private static final long MINIMUM_REFRESH_INTERVAL = 20 * 1000;
    /**
     * 120 * 1000 milliseconds, that is two minutes.
     */
    private static final long REFRESH_INTERVAL = 120 * 1000;
    /**
     * Fifteen minutes: once a read starts this long after the last success, every line's
     * predictions are cleared before fetching.
     */
    private static final long STALE_DATA_THRESHOLD = 900 * 1000;
    
	int mLevel;
    int rowHeight = 2;
    int columnWidth = 2;
    int col0 = 0;
    int row0 = 0;
    
    /**
     * Instance initializer allocates nine flags before the constructor body runs, so the
     * constructor can set soundsLoaded[0].
     */
    private boolean[] soundsLoaded;
    {
    	soundsLoaded = new boolean[9];
    }
    
    private int tickCount = 0;
    /**
     * True shows the direction parsed as "N"; switchDirections flips it and the titles, rows and
     * train icons follow it.
     */
    private boolean isNorthbound = true;
    
    private SoundManager mSoundManager;
    
    /**
     * Time in milliseconds of the last fetch that returned a body; 0 means none yet, which
     * disables both the minimum-interval skip and the stale reset.
     */
    private long lastReadData = 0;
    
    /**
     * Each vector is the ordered top-to-bottom row list for one line; onDraw draws rows in this
     * order and paintTrain uses the same indexes for y positions.
     */
    private Vector<StationData> mOrangeStations;
    private Vector<StationData> mRedStations;
    private Vector<StationData> mBlueStations;
    private Vector<StationData> mGreenBStations;
    private Vector<StationData> mGreenCStations;
    private Vector<StationData> mGreenDStations;
    private Vector<StationData> mGreenEStations;
    
    /**
     * Every station of every line keyed by its data key; when two lines add the same key, the
     * entry added last by addStationsToHash wins.
     */
    private Hashtable<String,StationData> allStations;
    
    /**
     * Per line and direction, trip ids seen in the latest parse, stored as key and value;
     * paintTrains iterates the keys to draw one icon per trip.
     */
    private Hashtable<String,String> northBlueTrains;
    private Hashtable<String,String> northGreenBTrains;
    private Hashtable<String,String> northGreenCTrains;
    private Hashtable<String,String> northGreenDTrains;
    private Hashtable<String,String> northGreenETrains;
    private Hashtable<String,String> northOrangeTrains;
    private Hashtable<String,String> northRedTrains;
    private Hashtable<String,String> southBlueTrains;
    private Hashtable<String,String> southGreenBTrains;
    private Hashtable<String,String> southGreenCTrains;
    private Hashtable<String,String> southGreenDTrains;
    private Hashtable<String,String> southGreenETrains;
    private Hashtable<String,String> southOrangeTrains;
    private Hashtable<String,String> southRedTrains;
    
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the panel, so
     * background parsing posts empty messages here and invalidate runs on that thread.
     */
    private Handler invalidateMessageHandler = new Handler() {
    	public void handleMessage(Message m)
    	{
    		MBTATimesPanel.this.invalidate();
    	}
    };
    
    /**
     * Next colour to hand out and the trip-to-colour map; both are reset by every resetPredictions
     * call, so colours restart whenever any line is reset.
     */
    private int trainColorIndex;
    private Hashtable<String,Integer> trainColorHash;

    
    ///////////////////////////////////////////////////////////////
    public MBTATimesPanel(View vp,SharedPreferences preferences)
    {
    	// Resolution is determined first, before any bitmap is loaded.
    	super(vp,preferences);

		// determine resolution
		mResolution = determineResolutionNew();

    	// Bitmaps must be loaded before createTrainImages, which sizes and tints the new icons
    	// from gTrainImage.
    	gRedlineMap = getBitmap("red_line_map.png");
    	gBluelineMap = getBitmap("blue_line_map.png");
    	gOrangelineMap = getBitmap("orange_line_map.png");
    	gGreenLineBMap = getBitmap("green_b_line_map.png");
    	gGreenLineCMap = getBitmap("green_c_line_map.png");
    	gGreenLineDMap = getBitmap("green_d_line_map.png");
    	gGreenLineEMap = getBitmap("green_e_line_map.png");
    	gTrainImage = getBitmap("train.png");
    	gStationImage = getBitmap("station.png");
    	
    	System.err.println("resolution is" + mResolution);

    	// Reading the saved line before readData lets the first fetch put the saved line's route
    	// first.
    	createTrainImages();
    	readPreferredLine();
			
    	lastReadData = 0;

    	// The sound manager is created and given 12 as its count; only the first loaded flag is
    	// set here.
    	mSoundManager = new SoundManager();
    	soundsLoaded[0] = true;
		mSoundManager.initSounds(12,getContext());
    	
    	this.setBackground(Color.parseColor("#3d5482"));
    	
    	// Station lists are filled in row order, each StationData.get taking a data key that
    	// matches the names parsed from the feed and a label that paintStation draws.
    	mOrangeStations = new Vector<StationData>();
    	mRedStations = new Vector<StationData>();
    	mBlueStations = new Vector<StationData>();
    	mGreenBStations = new Vector<StationData>();
    	mGreenCStations = new Vector<StationData>();
    	mGreenDStations = new Vector<StationData>();
    	mGreenEStations = new Vector<StationData>();
     
    	// Green B Line
    	mGreenBStations.add(StationData.get("Lechmere","Lechmere"));
    	mGreenBStations.add(StationData.get("Science Park","Science Park"));
    	mGreenBStations.add(StationData.get("North Station - Green Line","North Station"));
    	mGreenBStations.add(StationData.get("Haymarket - Green Line","Haymarket"));
    	mGreenBStations.add(StationData.get("Park Street - Green Line","Park Street"));
    	mGreenBStations.add(StationData.get("Boylston","Boylston"));
    	mGreenBStations.add(StationData.get("Arlington","Arlington"));
    	mGreenBStations.add(StationData.get("Copley","Copley"));
    	mGreenBStations.add(StationData.get("Hynes","Hynes Convention Center"));
    	mGreenBStations.add(StationData.get("Kenmore","Kenmore"));
    	mGreenBStations.add(StationData.get("Blandford Street","Blandford Street"));
    	mGreenBStations.add(StationData.get("Boston Univ East","BU East"));
    	mGreenBStations.add(StationData.get("Boston Univ Central","BU Central"));
    	mGreenBStations.add(StationData.get("Boston Univ West","BU West"));
    	mGreenBStations.add(StationData.get("Saint Paul St - B","Saint Paul Street"));
    	mGreenBStations.add(StationData.get("Pleasant Street","Pleasant Street"));
    	mGreenBStations.add(StationData.get("Babcock Street","Babcock Street"));
    	mGreenBStations.add(StationData.get("Packards Corner","Packards Corner"));
    	mGreenBStations.add(StationData.get("Harvard Avenue","Harvard Ave."));
    	mGreenBStations.add(StationData.get("Griggs Street","Griggs Street"));
    	mGreenBStations.add(StationData.get("Allston Street","Allston Street"));
    	mGreenBStations.add(StationData.get("Warren Street","Warren Street"));
    	mGreenBStations.add(StationData.get("Washington Street","Washington Street"));
    	mGreenBStations.add(StationData.get("Sutherland Road","Sutherland Road"));
    	mGreenBStations.add(StationData.get("Chiswick Road","Chiswick Road"));
    	mGreenBStations.add(StationData.get("Chestnut Hill Avenue","Chestnut Hill Ave."));
    	mGreenBStations.add(StationData.get("South Street","South Street"));
    	mGreenBStations.add(StationData.get("Boston College","Boston College"));

    	// Links are set only after the whole list is added, since setLinks pairs neighbours by
    	// index.
    	setLinks(mGreenBStations);

    	// Green C Line
    	mGreenCStations.add(StationData.get("Lechmere","Lechmere"));
    	mGreenCStations.add(StationData.get("Science Park","Science Park"));
    	mGreenCStations.add(StationData.get("North Station - Green Line","North Station"));
    	mGreenCStations.add(StationData.get("Haymarket - Green Line","Haymarket"));
    	mGreenCStations.add(StationData.get("Park Street - Green Line","Park Street"));
    	mGreenCStations.add(StationData.get("Boylston","Boylston"));
    	mGreenCStations.add(StationData.get("Arlington","Arlington"));
    	mGreenCStations.add(StationData.get("Copley","Copley"));
    	mGreenCStations.add(StationData.get("Hynes","Hynes Convention Center"));
    	mGreenCStations.add(StationData.get("Kenmore","Kenmore"));
    	mGreenCStations.add(StationData.get("Saint Mary Street","Saint Mary Street"));
    	mGreenCStations.add(StationData.get("Hawes Street","Hawes Street"));
    	mGreenCStations.add(StationData.get("Kent Street","Kent Street"));
    	mGreenCStations.add(StationData.get("Saint Paul St - C","Saint Paul Street"));
    	mGreenCStations.add(StationData.get("Coolidge Corner","Coolidge Corner"));
    	mGreenCStations.add(StationData.get("Summit Avenue","Summit Avenue"));
    	mGreenCStations.add(StationData.get("Brandon Hall","Brandon Hall"));
    	mGreenCStations.add(StationData.get("Fairbanks Street","Fairbanks Street"));
    	mGreenCStations.add(StationData.get("Washington Square","Washington Square"));
    	mGreenCStations.add(StationData.get("Tappan Street","Tappan Street"));
    	mGreenCStations.add(StationData.get("Dean Road","Dean Road"));
    	mGreenCStations.add(StationData.get("Englewood Avenue","Englewood Avenue"));
    	mGreenCStations.add(StationData.get("Cleveland Circle","Cleveland Circle"));

    	setLinks(mGreenCStations);
    
   	    	// Green D Line
    	mGreenDStations.add(StationData.get("Lechmere","Lechmere"));
    	mGreenDStations.add(StationData.get("Science Park","Science Park"));
    	mGreenDStations.add(StationData.get("North Station - Green Line","North Station"));
    	mGreenDStations.add(StationData.get("Haymarket - Green Line","Haymarket"));
    	mGreenDStations.add(StationData.get("Park Street - Green Line","Park Street"));
    	mGreenDStations.add(StationData.get("Boylston","Boylston"));
    	mGreenDStations.add(StationData.get("Arlington","Arlington"));
    	mGreenDStations.add(StationData.get("Copley","Copley"));
    	mGreenDStations.add(StationData.get("Hynes","Hynes Convention Center"));
    	mGreenDStations.add(StationData.get("Kenmore","Kenmore"));
    	mGreenDStations.add(StationData.get("Fenway","Fenway"));
    	mGreenDStations.add(StationData.get("Longwood","Longwood"));
    	mGreenDStations.add(StationData.get("Brookline Village","Brookline Village"));
    	mGreenDStations.add(StationData.get("Brookline Hills","Brookline Hills"));
    	mGreenDStations.add(StationData.get("Beaconsfield","Beaconsfield"));
    	mGreenDStations.add(StationData.get("Reservoir","Reservoir"));
    	mGreenDStations.add(StationData.get("Chestnut Hill","Chestnut Hill"));
    	mGreenDStations.add(StationData.get("Newton Centre","Newton Centre"));
    	mGreenDStations.add(StationData.get("Newton Highlands","Newton Highlands"));
    	mGreenDStations.add(StationData.get("Eliot","Eliot"));
    	mGreenDStations.add(StationData.get("Waban","Waban"));
    	mGreenDStations.add(StationData.get("Woodland","Woodland"));
    	mGreenDStations.add(StationData.get("Riverside","Riverside"));

    	setLinks(mGreenDStations);
		
	    	// Green E Line
    	mGreenEStations.add(StationData.get("Lechmere","Lechmere"));
    	mGreenEStations.add(StationData.get("Science Park","Science Park"));
    	mGreenEStations.add(StationData.get("North Station - Green Line","North Station"));
    	mGreenEStations.add(StationData.get("Haymarket - Green Line","Haymarket"));
    	mGreenEStations.add(StationData.get("Park Street - Green Line","Park Street"));
    	mGreenEStations.add(StationData.get("Boylston","Boylston"));
    	mGreenEStations.add(StationData.get("Arlington","Arlington"));
    	mGreenEStations.add(StationData.get("Copley","Copley"));
    	mGreenEStations.add(StationData.get("Prudential","Prudential"));
    	mGreenEStations.add(StationData.get("Symphony","Symphony"));
    	mGreenEStations.add(StationData.get("Northeastern","Northeastern"));
    	mGreenEStations.add(StationData.get("Museum of Fine Arts","Museum of Fine Arts"));
    	mGreenEStations.add(StationData.get("Longwood Medical Area","Longwood Medical Area"));
    	mGreenEStations.add(StationData.get("Brigham Circle","Brigham Circle"));
    	mGreenEStations.add(StationData.get("Fenwood Road","Fenwood Road"));
    	mGreenEStations.add(StationData.get("Mission Park","Mission Park"));
    	mGreenEStations.add(StationData.get("Riverway","Riverway"));
    	mGreenEStations.add(StationData.get("Back of the Hill","Back of the Hill"));
    	mGreenEStations.add(StationData.get("Heath Street","Heath Street"));

    	setLinks(mGreenEStations);
    
    	// Blue Line
    	mBlueStations.add(StationData.get("Wonderland","Wonderland"));
    	mBlueStations.add(StationData.get("Revere Beach","Revere Beach"));
    	mBlueStations.add(StationData.get("Beachmont","Beachmont"));
    	mBlueStations.add(StationData.get("Suffolk Downs","Suffolk Downs"));
    	mBlueStations.add(StationData.get("Orient Heights","Orient Heights"));
    	mBlueStations.add(StationData.get("Wood Island","Wood Island"));
    	mBlueStations.add(StationData.get("Airport","Airport"));
    	mBlueStations.add(StationData.get("Maverick","Maverick"));
    	mBlueStations.add(StationData.get("Aquarium","Aquarium"));
    	mBlueStations.add(StationData.get("STAB","State"));
    	mBlueStations.add(StationData.get("Government Center","Goverment Ctr"));
    	mBlueStations.add(StationData.get("Bowdoin","Bowdoin"));

    	// Blue's State station uses key STAB and Orange's uses STAO so parseStop can tell the two
    	// apart; Downtown Crossing is split the same way with DTXO and DTXR.
    	setLinks(mBlueStations);

    	// Orange Line
    	mOrangeStations.add(StationData.get("Oak Grove","Oak Grove"));
    	mOrangeStations.add(StationData.get("Malden","Malden"));
    	mOrangeStations.add(StationData.get("Wellington","Wellington"));
    	mOrangeStations.add(StationData.get("Assembly","Assembly"));
    	mOrangeStations.add(StationData.get("Sullivan Square","Sullivan"));
    	mOrangeStations.add(StationData.get("Community College","Community Coll"));
    	mOrangeStations.add(StationData.get("North Station","North Station"));
    	mOrangeStations.add(StationData.get("Haymarket","Haymarket"));
    	mOrangeStations.add(StationData.get("STAO","State"));
    	mOrangeStations.add(StationData.get("DTXO","Downtown Xing"));
    	mOrangeStations.add(StationData.get("Chinatown","Chinatown"));
    	mOrangeStations.add(StationData.get("Tufts Medical Center","Tufts Medical"));
    	mOrangeStations.add(StationData.get("Back Bay","Back Bay"));
    	mOrangeStations.add(StationData.get("Massachusetts Avenue","Mass Ave"));
    	mOrangeStations.add(StationData.get("Ruggles","Ruggles"));
    	mOrangeStations.add(StationData.get("Roxbury Crossing","Roxbury Xing"));
    	mOrangeStations.add(StationData.get("Jackson Square","Jackson Sq"));
    	mOrangeStations.add(StationData.get("Stony Brook","Stony Brook"));
    	mOrangeStations.add(StationData.get("Green Street","Green St"));
    	mOrangeStations.add(StationData.get("Forest Hills","Forest Hills"));

    	setLinks(mOrangeStations);

    	// Red Line
    	mRedStations.add(StationData.get("Alewife","Alewife"));
    	mRedStations.add(StationData.get("Davis","Davis"));
    	mRedStations.add(StationData.get("Porter","Porter"));
    	mRedStations.add(StationData.get("Harvard","Harvard"));
    	mRedStations.add(StationData.get("Central","Central"));
    	mRedStations.add(StationData.get("Kendall/MIT","Kendall"));
    	mRedStations.add(StationData.get("Charles/MGH","Charles/MGH"));
    	mRedStations.add(StationData.get("Park Street","Park St"));
    	mRedStations.add(StationData.get("DTXR","Downtown Xing"));
    	mRedStations.add(StationData.get("South Station","South Station"));
    	mRedStations.add(StationData.get("Broadway","Broadway"));
    	mRedStations.add(StationData.get("Andrew","Andrew"));
    	// JFK is the last trunk station; setLinks runs while it is still last, so no index link
    	// joins it to a branch station appended afterwards.
    	StationData JFK = StationData.get("JFK/UMASS","JFK/UMass");
    	JFK.isWestBranch = true;
    	mRedStations.add(JFK);
    	setLinks(mRedStations);
    	
    	// The two branches below JFK are linked by hand: JFK gets two stations below it (North
    	// Quincy and Savin Hill), then each branch is chained downward, one flagged east and one
    	// flagged west.
    	StationData NQU = StationData.get("North Quincy","North Quincy");
    	NQU.isEastBranch = true;
    	NQU.addStationAbove(JFK);
    	JFK.addStationBelow(NQU);
    	
    	StationData SAV = StationData.get("Savin Hill","Savin Hill");
    	SAV.isWestBranch = true;
    	SAV.addStationAbove(JFK);
    	JFK.addStationBelow(SAV);
    	
    	StationData WOL = StationData.get("Wollaston","Wollaston");
    	WOL.isEastBranch = true;
    	WOL.addStationAbove(NQU);
    	NQU.addStationBelow(WOL);
    	
    	StationData FIE = StationData.get("Fields Corner","Fields Corner");
    	FIE.addStationAbove(SAV);
    	SAV.addStationBelow(FIE);
    	FIE.isWestBranch = true;
    	
     	StationData QUC = StationData.get("Quincy Center","Quincy Center");
     	QUC.isEastBranch = true;
     	QUC.addStationAbove(WOL);
     	WOL.addStationBelow(QUC);
     	
     	StationData SHA = StationData.get("Shawmut","Shawmut");
     	SHA.isWestBranch = true;
     	SHA.addStationAbove(FIE);
     	FIE.addStationBelow(SHA);
    	
     	StationData QUA = StationData.get("Quincy Adams","Quincy Adams");
     	QUA.addStationAbove(QUC);
     	QUC.addStationBelow(QUA);
     	QUA.isEastBranch = true;
     	
     	StationData ASH = StationData.get("Ashmont","Ashmont");
     	ASH.isWestBranch = true;
     	ASH.addStationAbove(SHA);
     	SHA.addStationBelow(ASH);
     	
     	StationData BRA = StationData.get("Braintree","Braintree");
     	BRA.isEastBranch = true;
     	BRA.addStationAbove(QUA);
     	QUA.addStationBelow(BRA);
     	
     	// Now add the branch nodes
     	mRedStations.add(SAV);
     	// Branch stations are appended after the trunk, so onDraw lists Savin Hill to Ashmont and
     	// then North Quincy to Braintree as further rows, and paintTrain reads positions by these
     	// indexes.
     	mRedStations.add(FIE);
     	mRedStations.add(SHA);
     	mRedStations.add(ASH);
     	mRedStations.add(NQU);
     	mRedStations.add(WOL);
     	mRedStations.add(QUC);
     	mRedStations.add(QUA);
     	mRedStations.add(BRA);
     	
    	// The hash is filled after every line, including the Red branches, so parseStop can find
    	// any station key.
    	allStations = new Hashtable<String,StationData>();

    	// Green B goes first and Blue last; a key shared by several lines ends up mapped to the
    	// later line's entry.
    	addStationsToHash(mGreenBStations);
    	addStationsToHash(mGreenCStations);
    	addStationsToHash(mGreenDStations);
    	addStationsToHash(mGreenEStations);
    	addStationsToHash(mOrangeStations);
    	addStationsToHash(mRedStations);
    	addStationsToHash(mBlueStations);
    	
    	
    	// Fetching starts last, since parsing looks stations up in allStations.
    	readData();
    }

    /**
     * Returns the same fixed identifier whatever line is shown.
     */
    public String getGameName()
    {
    	return "orange-line";
    }
    
    public void setHeader(MBTAHeader header)
    {
    	mHeader = header;
    }
    
    public void readPreferredLine()
    {
    	// Falls back to LINE_RED when no line has been saved.
    	mCurrentLine = getPreferences().getInt(PREFERRED_LINE_KEY,LINE_RED);
    }
    
    public int getCurrentMapHeight()
    {
    	// Height of the bitmap chosen by getLineMap for mCurrentLine.
    	return getLineMap().getHeight();
    }

    public Bitmap getBitmap(int id)
    {
    	return getBitmapNew(id);
    }
    
    public String getPathForResource(int id)
    {
    	// Always returns an empty path.
    	return "";
    }
    

    /**
     * Doubly links neighbours by position: station i gets i-1 above and i+1 below, so the first
     * has nothing above and the last nothing below; an empty or one-item list adds no links.
     */
    private void setLinks(Vector<StationData> lineStations)
    {
    	for(int i=0; i<lineStations.size(); i++)
    	{
    		StationData sd = lineStations.get(i);
    		if (i != 0)
    		{
    			sd.addStationAbove(lineStations.get(i-1));
    		}
    		if (i < lineStations.size() - 1)
    		{
    			sd.addStationBelow(lineStations.get(i+1));
    		}
    	}
    }
    
    /**
     * Order matters: the parent view is resized to the new map before the choice is saved and a
     * fetch is started; the fetch may be skipped if the last read was under twenty seconds ago,
     * leaving the already parsed data on screen.
     */
    public void setCurrentLine(int theLine)
    {
    	mCurrentLine = theLine;
    	((MBTATimesView) mParentView).setMapHeight(getCurrentMapHeight());
    	savePreferredLine(theLine);
    	readData();
    	invalidate();
    }

    public void savePreferredLine(int theLine)
    {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(PREFERRED_LINE_KEY,theLine); 
		// commit writes the preference synchronously before returning.
		editor.commit();
    }
    

    /**
     * Builds one northbound icon per TRAIN_COLORS entry and its 180-degree copy for southbound,
     * both arrays sized to the colour count.
     */
    public void createTrainImages()
    {
    	nbTrainImages = new Bitmap[TRAIN_COLORS.length];
    	sbTrainImages = new Bitmap[TRAIN_COLORS.length];
    	for (int i=0; i<nbTrainImages.length; i++)
    	{
    		nbTrainImages[i] = createTrainImageForColor(TRAIN_COLORS[i]);
    		sbTrainImages[i] = getRotatedImage(nbTrainImages[i],180);
    	}
    }
    
    /**
     * Rotates by 180 degrees into a new filtered bitmap of the same size; the rotation is fixed at
     * 180.
     */
    public static Bitmap getRotatedImage( Bitmap src, int degrees)
    {
         // create new matrix object
         Matrix matrix = new Matrix();
         // setup rotation degree
         matrix.postRotate(180);
         // return new bitmap rotated using matrix
         Bitmap bm =  Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
         return bm;
    }

    /**
     * Also invalidates the header, when one is set, so the line and direction titles redraw with
     * the panel.
     */
    public void invalidate()
    {   	
      if (mHeader!= null) mHeader.invalidate();
      super.invalidate();
    }
    
    /**
     * Keys each station by getDataKey; a duplicate key replaces the earlier entry.
     */
    private void addStationsToHash(Vector<StationData> lineStations)
    {
    	for(int i=0; i<lineStations.size(); i++)
    	{
        	StationData sd = lineStations.get(i);
        	allStations.put(sd.getDataKey(),sd);
    	}
    }
   
    /**
     * A fetch is started before the flag flips; the fetch runs on its own thread, so either order
     * leaves the flag flipped by the time it parses.
     */
    public void switchDirections()
    {
    	readData();
    	isNorthbound = !isNorthbound;
    	invalidate();
    }

    
    
    /**
     * Refetches on resume, subject to the twenty-second minimum interval.
     */
    public void onResume()
    {
       readData();
    }

    /**
     * Clears one line: new empty trip tables for both directions, a fresh colour assignment shared
     * by all lines, cleared station predictions, then a redraw posted through the Handler; an
     * unknown code matches no station list but still resets the Orange tables through
     * resetLineData's default.
     */
    public void resetPredictions(int line_code)
    {
        resetLineData(line_code);

        trainColorIndex = 0;
        trainColorHash = new Hashtable<String,Integer>();

        Vector<StationData> stationDataVector = null;

        // Reset all stations on line
        if (line_code == LINE_RED)
        {
        	stationDataVector = mRedStations;
        }
        else if (line_code == LINE_ORANGE)
        {
        	stationDataVector = mOrangeStations;
        }
        else if (line_code == LINE_GREEN_B)
        {
        	stationDataVector = mGreenBStations;
        }
        else if (line_code == LINE_GREEN_C)
        {
          	stationDataVector = mGreenCStations;
        }
        else if (line_code == LINE_GREEN_D)
        {
          	stationDataVector = mGreenDStations;
        }
        else if (line_code == LINE_GREEN_E)
        {
          	stationDataVector = mGreenEStations;
        }
        else if (line_code == LINE_BLUE)
        {
        	stationDataVector = mBlueStations;
        }

        if (stationDataVector != null)
        {
        	// Only runs when the code matched one of the seven lines.
        	clearPredictionsForLine(stationDataVector,line_code);
        }
        invalidateMessageHandler.sendEmptyMessage(0);
    }
    
    /**
     * Passes the line code to each station's clearPredictions, so stations shared by several Green
     * branches are cleared once per branch reset.
     */
    private void clearPredictionsForLine(Vector<StationData> stationVector,int line_code)
    {
        for (int i=0; i<stationVector.size(); i++)
        {
            StationData sd = stationVector.get(i);
        	sd.clearPredictions(line_code);
        }
    }

    /**
     * Returns at once; the work runs on a new thread, and overlapping calls queue on the
     * synchronized internalReadData.
     */
    public void readData()
    {
    	Thread t = new Thread()
    	{
    		public void run()
    		{
    			internalReadData();
    		}
    	};
    	
    	t.start();
    }
    
    /**
     * Synchronized so only one fetch pass runs at a time; a queued second pass usually finds
     * lastReadData just set and returns through the minimum-interval check.
     */
    private synchronized void internalReadData()
    {
    	System.err.println("readData()");
    	
    	long now = System.currentTimeMillis();
    		
    	// don't read anything more often than the minimum refresh interval
    	if (lastReadData != 0 && now - lastReadData < MINIMUM_REFRESH_INTERVAL)
    	{
    		System.err.println("Read data recently, skipping");
    		return;
    	}
    		
    	// if it's been 15 minutes since the last read, start by resetting the data
    	if (lastReadData != 0 && now - lastReadData > STALE_DATA_THRESHOLD)
    	{
    		resetAllPredictions();
    	}
    	
    	// Route names as the feed expects; getLineCode turns each back into a LINE_* code.
    	String[] heavyRailRoutes = new String[] 
              {  "Blue",
        		 "Red",
        		 "Orange",
        		 "Green-B",
        		 "Green-C",
        		 "Green-D",
        		 "Green-E"
              }; 

        // Route ids kept beside the heavy-rail list; only heavyRailRoutes is handed to
        // handleRouteArray.
        String[] lightRailRoutes = new String[] 
                {  "810_",
             	  "813_",
             	  "823_",
             	  "830_",
             	  "831_",
             	  "840_",
             	  "842_",
             	  "851_",
             	  "852_",
             	  "880_",
             	  "882_",
             	  "899_"
              };

        handleRouteArray(heavyRailRoutes);  
        // Final redraw after every route is parsed; it covers the Red line, whose first route gets
        // no early redraw in handleRouteArray.
        invalidateMessageHandler.sendEmptyMessage(0);
    }
    
    /**
     * Resets each of the seven lines in turn; each call also restarts the shared colour assignment
     * and posts a redraw.
     */
    private void resetAllPredictions()
    {
    	resetPredictions(LINE_GREEN_B);
        resetPredictions(LINE_GREEN_C);
        resetPredictions(LINE_GREEN_D);
        resetPredictions(LINE_GREEN_E);
        
        resetPredictions(LINE_BLUE);
        resetPredictions(LINE_RED);
        resetPredictions(LINE_ORANGE);
    }
    
    /**
     * Maps Orange, Blue and Red to their feed constants; every other code, Green branches
     * included, gets the Orange one.
     */
    private String getURLForLine(int theLine)
    {
    	String retVal;
    	switch (theLine)
    	{
	    	case LINE_ORANGE:
	    	{
	    		retVal = ORANGE_URL;
	    		break;
	    	}
	    	case LINE_BLUE:
	    	{
	    		retVal = BLUE_URL;
	    		break;
	    	}	    	
	    	case LINE_RED:
	    	{
	    		retVal = RED_URL;
	    		break;
	    	}	
	    	default:
	    	{
	    		retVal = ORANGE_URL;
	    		break;
	    	}
    	}
    	
    	return retVal;
    }
    
    /**
     * Fetches the routes one by one with the shown line first; an exception from one route is
     * printed and the loop goes on with the next.
     */
    private void handleRouteArray(String[] routeArray)
    {
    	// Captured once so ordering and logging use the same line even if the user switches while
    	// this runs.
    	int displayedLine = mCurrentLine;
    	
    	Vector<String> routeVector = createPrioritizedVector(routeArray,displayedLine);
    	
    	System.err.println("handleRouteArray The current visible line is " + displayedLine);
    	
    	for (int vectorIndex=0; vectorIndex<routeVector.size(); vectorIndex++)
    	{
    		String routeName = routeVector.elementAt(vectorIndex);
    		int routeLine = getLineCode(routeName);
    		
        	System.err.println("Parsing route: " + routeName + " " + routeLine);
        		
    		// True only for the first, prioritised route; parseRoute itself clears a line whenever
    		// its fetch returns a body.
    		boolean resetPredictions = (vectorIndex == 0);
    		
    		try
    		{
    			parseRoute(routeName,resetPredictions);
    			
    			// Redraws early once the shown line is parsed; because the shown route sits at
    			// index 0, this fires for every line but Red, which waits for the redraw at the
    			// end of internalReadData.
    			if (routeLine == mCurrentLine && (routeLine != LINE_RED || vectorIndex != 0))
    			{
    				invalidateMessageHandler.sendEmptyMessage(0);
    			}
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
       	}
    }
    
    // Puts the displayed line first so it is loaded before the others
    private Vector<String> createPrioritizedVector(String[] routeArray,int displayedLine)
    {
    	Vector<String> retVal = new Vector<String>();
    	
    	for (int arrayIndex = 0; arrayIndex < routeArray.length; arrayIndex++)
    	{
    		String routeString = routeArray[arrayIndex];
    		int arrayElementLineCode = getLineCode(routeString);
    		if (arrayElementLineCode == displayedLine)
    		{
    			retVal.insertElementAt(routeString,0);
    		}
    		else
    		{
    			retVal.addElement(routeString);
    		}
    	}

    	return retVal;
    }
    
    
    /**
     * Sends a POST to the given address and returns the whole response body as text; any encoding,
     * protocol or IO error is printed and null is returned.
     */
    public static String getResponseFromUrl(String URL) {
        String xml = null;

        try {

            // 1. setup your connection
            DefaultHttpClient httpClient = new DefaultHttpClient();

            // 2. setup POST
            HttpPost httpPost = new HttpPost(URL);

            // 3. execute POST
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // 4. grab the response in the form of a String
            HttpEntity httpEntity = httpResponse.getEntity();
            xml = EntityUtils.toString(httpEntity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;

    }
    
    /**
     * Builds the predictions request for one route (JSON format, service alerts excluded), logs it
     * with the key masked, and on a returned body clears that line and parses it; JSON errors
     * propagate to handleRouteArray.
     */
    private void parseRoute(String routeName, boolean resetPredictions)
    throws Exception
    {
        System.err.println("parseRoute: " + routeName);
    	
    	String url = "http://realtime.mbta.com/developer/api/v2/predictionsbyroute?api_key=" + API_KEY + "&route=" + routeName + "&format=json&include_service_alerts=false";
    	System.err.println("url is :");
    	System.err.println(url.replace(API_KEY, "<api_key>"));
		
        String jsonString = null;
		int lineCode = getLineCode(routeName);

		try
		{
			jsonString = ClientServerIO.getURLString(url);
		} 
		catch (IOException ioe)
		{
			mNetworkGood = false;
			invalidateMessageHandler.sendEmptyMessage(0);
			System.err.println("There was an IO exception : " + ioe.getMessage());
			showToast("Network Error. Any times listed are from the last successful data connection");
		}

		if (jsonString != null)
		{
			mNetworkGood = true;
			System.err.println("The json String is not null:");
			// Only a fetch that returns a body updates the timestamp, so failed fetches do not
			// delay the next attempt.
			lastReadData = System.currentTimeMillis();
            // The line is cleared just before parsing so trips absent from the new response
            // vanish; if parsing then fails partway, the line keeps only the stops parsed so far.
            resetPredictions(lineCode);
 
            JSONObject jsonObject = new JSONObject(jsonString);
            parseRouteInfo(jsonObject,routeName);
            
        }
    }
    
    private void parseRouteInfo(JSONObject routeObject,String routeCode)
    	throws JSONException
    {
    	System.err.println("ParseRoute Info!!");
    	// Each element of the direction array is parsed on its own, so a response with one
    	// direction leaves the other direction's tables empty after the reset.
    	JSONArray directionArray = routeObject.getJSONArray("direction");
    	for (int dirIndex=0; dirIndex < directionArray.length(); dirIndex++)
    	{
    		JSONObject dirObject = directionArray.getJSONObject(dirIndex);
    		parseDirection(dirObject,routeCode);
    	}
    }
    
    /**
     * Reduces each direction to "N" or "S": Orange, Blue and Green map direction_id 0 to "S" and
     * anything else to "N", while Red takes the first letter of direction_name and turns anything
     * but "S" into "N".
     */
    private void parseDirection(JSONObject dirObject,String routeCode)
    	throws JSONException
    {	
    	String dataDirection = dirObject.getString("direction_name");
    	System.err.println("parseDirection: " + dataDirection);
    	int directionId = dirObject.getInt("direction_id");
    	JSONArray tripArray = dirObject.getJSONArray("trip");
        String appDirection;
        int lineCode = getLineCode(routeCode);
    
    	if (lineCode == LINE_ORANGE)
    	{
			appDirection = (directionId == 0) ? "S" : "N";
    	}
    	else if (lineCode == LINE_BLUE)
    	{
			appDirection = (directionId == 0) ? "S" : "N";
    	}
    	else if (lineCode == LINE_GREEN_B || lineCode == LINE_GREEN_C || lineCode == LINE_GREEN_D || lineCode == LINE_GREEN_E)
    	{
			appDirection = (directionId == 0) ? "S" : "N";
    	}
    	else
    	{
    		// Example: a direction_name starting with S yields "S"; one starting with any other
    		// letter ends up "N" after the check below.
    		appDirection =  dataDirection.substring(0,1);
    	}
  	
        if (!appDirection.equals("S"))
        {
        	appDirection = "N";
        }
 

    	
    	for (int tripIndex = 0; tripIndex < tripArray.length(); tripIndex++)
    	{
        	if (lineCode == mCurrentLine)
        	{	
        		if (appDirection.equals("N") && isNorthbound)
        		{
        			
        		}
        		else if (appDirection.equals("S") && !isNorthbound)
        		{
        			
        		}
        		
        	}
        	
    		// Each trip is parsed with the same direction letter, whichever direction is currently
    		// shown.
    		JSONObject tripObject = tripArray.getJSONObject(tripIndex);
    		parseTrip(tripObject,routeCode,appDirection);
    	}
    }
    
    /**
     * Reports that Quad HD assets are available.
     */
    @Override
    public boolean supportsQuadHd()
    {
    	return true;
    }
    
    @Override
    protected boolean hasHTCOneAssets()
    {
    	return true;
    }

    @Override
    protected boolean hasNexus10Assets()
    {
    	return true;
    }
    
    /**
     * Reads trip_id once and passes it with every stop so each prediction is tagged with its trip.
     */
    private void parseTrip(JSONObject tripObject,String routeCode,String direction)
    throws JSONException
    {
    	String tripId = tripObject.getString("trip_id");
    	JSONArray stopArray = tripObject.getJSONArray("stop");
    	for (int stopIndex=0; stopIndex<stopArray.length(); stopIndex++)
    	{
    	   	JSONObject stopObject = stopArray.getJSONObject(stopIndex);
        	parseStop(stopObject,routeCode,tripId,direction);
    	}
    }

    /**
     * Turns one stop into a prediction: pre_dt seconds are scaled to milliseconds, the stop name
     * is reduced to a station key, the trip is noted in the line's direction table and the
     * prediction is added to that station; any failure is logged with the stop name and the stop
     * is skipped.
     */
    private void parseStop(JSONObject stopObject, String routeCode,String tripId, String direction)
    throws JSONException
    {	    
    	String fullStopName = "Not populated"; 
    	try
    	{
    		fullStopName = stopObject.getString( "stop_name" );
        	int lineCode = getLineCode(routeCode);
        	 
    		long epochDate = stopObject.getLong("pre_dt") * 1000;
    		Date stopTime = new Date(epochDate);
    		
    		// Keeps the text before the first " - " and re-appends " - Green Line" when the full
    		// name mentions it; example: "Haymarket - Green Line" becomes "Haymarket" and then
    		// "Haymarket - Green Line", the Green key, while a plain "Haymarket" stays the Orange
    		// key.
    		String stationKey = fullStopName.split(" - ")[0];
    		if (fullStopName.contains("Green Line"))
    		{
    			stationKey = stationKey + " - Green Line";
    		}
    		if (stationKey.contains("JFK/UMASS"))
    		{
    			stationKey = "JFK/UMASS";
    		}
    		if (stationKey.contains("Forest Hills"))
    		{
    			stationKey = "Forest Hills";
    		}
    		// Matches the double-spaced form of the name and rewrites it to the key used in the
    		// Orange list.
    		if (stationKey.contains("Tufts  Medical Center"))
    		{
    			stationKey = "Tufts Medical Center";
    		}
    		
    		// Downtown Crossing and State Street appear on two lines, so the line code picks the
    		// distinct keys the lists were built with; any line other than Orange gets DTXR or
    		// STAB.
    		if (stationKey.equals("Downtown Crossing"))
    		{
    			if (lineCode == LINE_ORANGE)
    			{
    				stationKey = "DTXO";
    			}
    			else
    			{
    				stationKey = "DTXR";
    			}
    		}
            // Saint Paul Street exists on both the B and C branches; other lines leave the name
            // unchanged.
            if (stationKey.equals("Saint Paul Street"))
            {
            	if (lineCode == LINE_GREEN_B)
            	{
            		stationKey = "Saint Paul St - B";
            	}	
            	if (lineCode == LINE_GREEN_C)
            	{
            		stationKey = "Saint Paul St - C";
            	}
            }
            if (stationKey.equals("State Street"))
            {
            	if (lineCode == LINE_ORANGE)
            	{
            		stationKey = "STAO";
            	}
            	else
            	{
            		stationKey = "STAB";
            	}
            }
            // The trip is noted even if the station lookup below then fails, so paintTrains may
            // still try to draw it.
            Hashtable<String,String> trainHash = getTrainHash(direction,routeCode);
            trainHash.put(tripId,tripId);
            
        	// A key with no matching station gives null here; the exception it causes on the next
        	// line is caught below and the stop is skipped.
        	StationData sd = allStations.get(stationKey);
    		sd.addPrediction(stopTime,direction,tripId,lineCode);
    	}
    	catch (Exception e)
    	{
    		System.err.println("There was something wrong with stop: " + fullStopName);
    	}
     }
    
    /**
     * Replaces both direction tables for one line with new empty ones; any code other than the six
     * listed resets Orange.
     */
    public void resetLineData(int line_code)
    {
        switch(line_code)
        {
        case LINE_RED:
            {
                northRedTrains = new Hashtable<String,String>();
                southRedTrains = new Hashtable<String,String>();
                break;
            }
        case LINE_BLUE:
            {
                northBlueTrains = new Hashtable<String,String>();
                southBlueTrains = new Hashtable<String,String>();
                break;
            }
        case LINE_GREEN_B:
            {
                northGreenBTrains = new Hashtable<String,String>();
                southGreenBTrains = new Hashtable<String,String>();                
                break;
            }   
        case LINE_GREEN_C:
            {
                northGreenCTrains = new Hashtable<String,String>();
                southGreenCTrains = new Hashtable<String,String>();                
                break;
            }   
        case LINE_GREEN_D:
            {
                northGreenDTrains = new Hashtable<String,String>();
                southGreenDTrains = new Hashtable<String,String>();                
                break;
            }
        case LINE_GREEN_E:
            {
                northGreenETrains = new Hashtable<String,String>();
                southGreenETrains = new Hashtable<String,String>();                
                break;
            }
        default:
            {
                northOrangeTrains = new Hashtable<String,String>();
                southOrangeTrains = new Hashtable<String,String>();
            }
        }
    }

    private Hashtable<String,String> getTrainHash(String direction, String routeCode)
    {
    	int lineCode = getLineCode(routeCode);
    	return getTrainHash(direction,lineCode);
    }
    
    /**
     * Checks every name in turn and keeps the last match; Red and Orange compare ignoring case,
     * the others exactly, and an unmatched name stays LINE_ORANGE.
     */
    private int getLineCode(String routeCode)
    {
    	int lineCode = LINE_ORANGE;
    	if (routeCode.equalsIgnoreCase("Red"))
    	{
    	   lineCode = LINE_RED;	
    	}
    	if (routeCode.equalsIgnoreCase("Orange"))
    	{
    	   lineCode = LINE_ORANGE;	
    	}
    	if (routeCode.equals("Blue"))
    	{
    		lineCode = LINE_BLUE;
    	}
    	if (routeCode.equals("Green-B"))
    	{
    		lineCode = LINE_GREEN_B;
    	}
    	if (routeCode.equals("Green-C"))
    	{
    		lineCode = LINE_GREEN_C;
    	}
    	if (routeCode.equals("Green-D"))
    	{
    		lineCode = LINE_GREEN_D;
    	}
    	if (routeCode.equals("Green-E"))
    	{
    		lineCode = LINE_GREEN_E;
    	}

        return lineCode;
    }
    
    /**
     * Besides "N", Blue also treats "E" as the northbound table and the Green branches treat "W"
     * as such; any other direction string selects the southbound table.
     */
    private Hashtable<String,String> getTrainHash(String direction, int lineCode)
    {
    	Hashtable<String,String> retVal = null;
    	switch (lineCode)
    	{
    	case LINE_RED:
    		retVal = (direction.equals("N")) ? northRedTrains : southRedTrains;
    		break;
    	case LINE_BLUE:
    		retVal = (direction.equals("E") || direction.equals("N")) ? northBlueTrains	 : southBlueTrains;
    		break;
    	case LINE_GREEN_B:
    		retVal = (direction.equals("W") || direction.equals("N")) ? northGreenBTrains : southGreenBTrains;
    		break;
    	case LINE_GREEN_C:
    		retVal = (direction.equals("W") || direction.equals("N")) ? northGreenCTrains : southGreenCTrains;
    		break;
    	case LINE_GREEN_D:
    		retVal = (direction.equals("W") || direction.equals("N")) ? northGreenDTrains : southGreenDTrains;
    		break;
    	case LINE_GREEN_E:
    		retVal = (direction.equals("W") || direction.equals("N")) ? northGreenETrains : southGreenETrains;
    		break;
    	case LINE_ORANGE:
    	default:
    		retVal = (direction.equals("N")) ? northOrangeTrains : southOrangeTrains;
    	}
    		
    	return retVal;
    }
    
    
    /**
     * Hands colours out round-robin and remembers them per trip; example: the first seven distinct
     * trips get 0, 1, 2, 3, 4, 5 and then 0 again, and a repeat trip keeps its index; before the
     * first reset the map is null and every trip gets 0.
     */
    private int getTrainColorIndex(String trainId)
    {
    	int retVal = 0;
    	if (trainColorHash != null) 
    	{
        	Integer trainColorInteger = trainColorHash.get(trainId);
        	if (trainColorInteger == null)
        	{
        		trainColorInteger = trainColorIndex;
        		trainColorIndex++;
        		if (trainColorIndex >= TRAIN_COLORS.length)
        		{
        			trainColorIndex = 0;
        		}
        		trainColorHash.put(trainId,trainColorInteger);
        	}
        	retVal = trainColorInteger.intValue();
    	}
    
		return retVal;
    }
    
    /**
     * Draws one row: the station label, the station icon, then up to eight coloured times across
     * the row (seven on a branch), one more when the header is at least 700 wide; example: a
     * branch station with a 720-wide header shows up to 8 times.
     */
    public void paintStation(Canvas canvas, StationData station,int y)
    {
    	int branchDelta = getValue(BRANCH_DELTA);
    	
		int paintX = getValue(STATION_LABEL_X);
		if (station.isBranch())
		{
			paintX += branchDelta;
		}
		Paint stationPaint = new Paint();
		stationPaint.setColor(OFF_WHITE);
		stationPaint.setTextSize(getValue(STATION_TEXT_SIZE));
		stationPaint.setAntiAlias(true);

		Paint timePaint = new Paint();
		timePaint.setTextSize(getValue(TIME_FONT_SIZE));
		timePaint.setAntiAlias(true);

		canvas.drawText(station.getName(),paintX,y-3,stationPaint);

		// paint the station itself
		int imageX = 8;
		// Only east-branch icons shift right; west-branch labels shift with isBranch but their
		// icon stays at x 8.
		if (station.isEastBranch)
		{
			imageX += branchDelta;
		}
		
		canvas.drawBitmap(gStationImage,imageX,y-8,null);
		
		Vector<TrainPrediction> times = station.getArrivalTimes(isNorthbound);
		
		
		// Paint at most one less for the branches
		int maxPredictions = 8;
		if (station.isBranch())
		{
			maxPredictions = 7;
		}
		
		// mHeader is dereferenced here, so drawing before setHeader throws.
		if (mHeader.getWidth() >= 700)
    	{
			maxPredictions++;
    	}

	    int loopTimes = Math.min(maxPredictions,times.size());
		
		for (int i=0; i<loopTimes; i++)
		{
			TrainPrediction prediction = times.get(i);
			String trainId = prediction.getTrainID();
			int colorIndex = getTrainColorIndex(trainId);
	
			timePaint.setColor(TRAIN_COLORS[colorIndex]);
			
			// A trunk Green station appends the branch letter to each time, for example a B-branch
			// prediction reads as its time followed by "B".
			String arrivalTime = prediction.getTimeString();
			String lineCodeIndicator = getLineCodeIndicator(station,prediction);
			String predictionString = arrivalTime + lineCodeIndicator;
			
			// Times sit TIME_Y_DELTA below the label baseline; each one moves paintX right by its
			// measured width plus TIME_SPACING.
			canvas.drawText(predictionString,paintX,getValue(TIME_Y_DELTA) + y,timePaint);
	    	int predictionWidth = getStringWidth(predictionString,timePaint);
	    	paintX += predictionWidth;
	        paintX += getValue(TIME_SPACING);
		}
    }
    
    /**
     * Width of the tight text bounds in pixels, used to place the next time after this one.
     */
    private int getStringWidth(String string, Paint paint)
    {
    	Rect bounds = new Rect();
    	paint.getTextBounds(string,0,string.length(),bounds);
    	return bounds.width();
    }
    
    /**
     * Returns an empty string for any station outside the shared Green trunk or for a non-Green
     * prediction.
     */
    private String getLineCodeIndicator(StationData station,TrainPrediction prediction)
    {
    	String retVal;
    	if (!stationIsMainlineGreen(station))
    	{
    		retVal = "";
    	}
    	else
    	{
    		retVal = "";
    		if (prediction.getLineCode() == LINE_GREEN_B)
    		{
    			retVal = "B";
    		}   		
    		if (prediction.getLineCode() == LINE_GREEN_C)
    		{
    			retVal = "C";
    		}
    		if (prediction.getLineCode() == LINE_GREEN_D)
    		{
    			retVal = "D";
    		}
    		if (prediction.getLineCode() == LINE_GREEN_E)
    		{
    			retVal = "E";
    		}
    	}
    	
    	return retVal;
    }
    
    /**
     * The ten keys from Lechmere to Kenmore, which open the B, C and D lists; Green E leaves this
     * trunk after Copley.
     */
    private boolean stationIsMainlineGreen(StationData station)
    {
    	boolean retVal = (station.getDataKey().equals("Lechmere") || 
	    	    		  station.getDataKey().equals("Science Park") ||  
	    			      station.getDataKey().equals("North Station - Green Line") ||  
	    			      station.getDataKey().equals("Haymarket - Green Line") ||  
	    			      station.getDataKey().equals("Park Street - Green Line") ||  
	    			      station.getDataKey().equals("Boylston") ||  
	    			      station.getDataKey().equals("Arlington") ||  
	    			      station.getDataKey().equals("Copley") ||  
	    			      station.getDataKey().equals("Hynes") ||  
	    			      station.getDataKey().equals("Kenmore"));
    	return retVal;
    }
    
    /**
     * Upper-case name of the current line; an unknown code yields an empty string.
     */
    public String getLineTitle()
    {
    	StringBuffer sbuf = new StringBuffer();
		switch (mCurrentLine)
		{
			case LINE_ORANGE:
			{
				sbuf.append("ORANGE LINE");
				break;
			}
			case LINE_RED:
			{
				sbuf.append("RED LINE ");
				break;
			}
			case LINE_BLUE:
			{
				sbuf.append("BLUE LINE");
				break;
			}	
			case LINE_GREEN_B:
			{
				sbuf.append("GREEN LINE B");
				break;
			}
			case LINE_GREEN_C:
			{
				sbuf.append("GREEN LINE C");
				break;
			}
			case LINE_GREEN_D:
			{
				sbuf.append("GREEN LINE D");
				break;
			}
			case LINE_GREEN_E:
			{
				sbuf.append("GREEN LINE E");
				break;
			}
			default:
			{
				break;
			}
		}
		
		return sbuf.toString();
    }
    
    /**
     * isNorthbound is named for the "N" tables: for Blue that side is labelled OUTBOUND and for
     * the Green branches INBOUND; the network warning is appended after the direction.
     */
    public String getDirectionTitle()
    {
    	StringBuffer sbuf = new StringBuffer();
    	if (isNorthbound)
    	{
    		switch (mCurrentLine)
    		{
    			case LINE_ORANGE:
    			case LINE_RED:
    			{
    				sbuf.append("NORTHBOUND");		
    				break;
    			}
    			case LINE_BLUE:
    			{
    				sbuf.append("OUTBOUND");		
    				break;
    			}
    			
    			case LINE_GREEN_B:
    			case LINE_GREEN_C:
    			case LINE_GREEN_D:
    			case LINE_GREEN_E:
    			{
    				sbuf.append("INBOUND");		
    				break;
    			}
    			default:
    			{
    				break;
    			}
    		}
        }
    	else
    	{
    		switch (mCurrentLine)
    		{
    			case LINE_ORANGE:
    			case LINE_RED:
    			{
    				sbuf.append("SOUTHBOUND");		
    				break;
    			}
    			case LINE_BLUE:
    			{
    				sbuf.append("INBOUND");		
    				break;
    			}
    			case LINE_GREEN_B:
    			case LINE_GREEN_C:
    			case LINE_GREEN_D:
    			case LINE_GREEN_E:
    			{
    				sbuf.append("OUTBOUND");		
    				break;
    			}
    			default:
    			{
    				break;
    			}
    		}
        }
    	
    	if (!mNetworkGood)
    	{
    		sbuf.append(" - NETWORK UNAVAILABLE!");
    	}
    		
    	return sbuf.toString();
    }
        
    /**
     * Unknown codes fall back to the Blue map, the same default as getCurrentStations, so map and
     * rows stay matched.
     */
    private Bitmap getLineMap()
    {
    	Bitmap retVal;
		switch (mCurrentLine)
		{
			case LINE_ORANGE:
			{
				retVal = gOrangelineMap;
				break;
			}
			case LINE_RED:
			{
				retVal = gRedlineMap;
				break;
			}
			case LINE_BLUE:
			{
				retVal = gBluelineMap;
				break;
			}
			case LINE_GREEN_B:
			{
				retVal = gGreenLineBMap;
				break;
			}
			case LINE_GREEN_C:
			{
				retVal = gGreenLineCMap;
				break;
			}
			case LINE_GREEN_D:
			{
				retVal = gGreenLineDMap;
				break;
			}
			case LINE_GREEN_E:
			{
				retVal = gGreenLineEMap;
				break;
			}
			default:
			{
				retVal = gBluelineMap;
			}
		}	
		
		return retVal;
    }
    
    
    /**
     * Clears to black, draws the map at (9,5), draws station rows from START_Y down by
     * VERTICAL_STATION_SPACING, then train icons on top, then the inherited components.
     */
    public void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        int startY = getValue(START_Y);
        
		Vector<StationData> stations = getCurrentStations();
		
		Bitmap mapImage = getLineMap();
		
		canvas.drawBitmap(mapImage,9,5,null);
		int y = startY;

		for(int i=0; i<stations.size(); i++)
		{
			StationData station = stations.get(i);
			paintStation(canvas,station,y);
			y+= getValue(VERTICAL_STATION_SPACING);
		}

    	
    	paintTrains(canvas);
    	super.paintComponents(canvas);
    }
    
    /**
     * Chooses the train table that matches the shown direction; Blue asks with "E" or "W", which
     * getTrainHash maps to its north or south table, and each trip id in the table gets one
     * paintTrain call.
     */
    public void paintTrains(Canvas canvas)
    {
    	String direction = "N";
    	if (isNorthbound)
    	{
    		direction = (mCurrentLine == LINE_BLUE) ? "E" : "N";
    	}
    	else
    	{
    		direction = (mCurrentLine == LINE_BLUE) ? "W" : "S";
    	}
    	
    	Hashtable<String,String> trainHash = getTrainHash(direction,mCurrentLine);
    	if (trainHash != null)
    	{
        	Enumeration<String> trainEnum = trainHash.keys();
        	while (trainEnum.hasMoreElements())
        	{
        		String trainId = trainEnum.nextElement();
        		paintTrain(canvas,trainId);
        	}
    	}

    }
    
    /**
     * Row list for mCurrentLine; unknown codes fall back to the Blue list.
     */
    public Vector<StationData> getCurrentStations()
    {
    	Vector<StationData> retVal;

		switch (mCurrentLine)
		{
	   		case LINE_ORANGE:
	   		{
	   			retVal = mOrangeStations;
	   			break;
	   		}
	   		case LINE_RED:
			{
	            retVal = mRedStations;
				break;
			}
			case LINE_GREEN_B:
			{
	            retVal = mGreenBStations;
				break;
			}
			case LINE_GREEN_C:
			{
	            retVal = mGreenCStations;
				break;
			}
			case LINE_GREEN_D:
			{
	            retVal = mGreenDStations;
				break;
			}
			case LINE_GREEN_E:
			{
	            retVal = mGreenEStations;
				break;
			}
			case LINE_BLUE:
			{
	            retVal = mBlueStations;
				break;
			}
			default:
			{
	            retVal = mBlueStations;
	            break;
			}
		}
		
		return retVal;
    }
    
    
    /**
     * Puts a train at the first station from index 1 that has its prediction and whose neighbour
     * on the far side does not; example: northbound at i=3 with spacing 60 and delta 18 gives y =
     * 4*60 - 18 = 222, southbound at i=3 with delta 12 gives y = 3*60 - 12 = 168.
     */
    public void paintTrain(Canvas canvas, String trainId)
    {
    	Vector<StationData> stationVector = getCurrentStations();
  	
    	
    	if (isNorthbound) 
    	{	
    		// Northbound stops one short of the last row, so the last row and row 0 never hold a
    		// northbound icon; southbound below scans through the last row.
    		for (int i=1; i<stationVector.size()-1; i++)
    		{
    			StationData station = stationVector.get(i);
    			
    			if (station.hasPredictionForTrain(trainId))
    			{
    				if (!station.stationBelowHasTrain(trainId))
    				{
    					int y = (i+1) * getValue(VERTICAL_STATION_SPACING) - getValue(NORTHBOUND_TRAIN_Y_DELTA);
    					int x = 12;
    					// Only east-branch trains shift right by BRANCH_DELTA, matching the
    					// station icons.
    					if (station.isEastBranch)
    					{
    						x += getValue(BRANCH_DELTA);
    					}
    					int trainColorIndex = getTrainColorIndex(trainId);
    					canvas.drawBitmap(nbTrainImages[trainColorIndex],x,y, null);
    				
    					// One icon per trip: the first qualifying station ends the scan, and a
    					// trip with no qualifying station is not drawn.
    					break;
    				}
    			}
    		}
    	}
    	else
    	{
    		for (int i=1; i<stationVector.size(); i++) 
    		{
    			StationData station = stationVector.get(i);
    			
    			if (station.hasPredictionForTrain(trainId))
    			{
    				if (!station.stationAboveHasTrain(trainId))
    				{
    					int y = (i+0) * getValue(VERTICAL_STATION_SPACING) - getValue(SOUTHBOUND_TRAIN_Y_DELTA);
    					int x = 12;
    					if (station.isEastBranch)
    					{
    						x += getValue(BRANCH_DELTA);
    					}
    					int trainColorIndex = getTrainColorIndex(trainId);
    					canvas.drawBitmap(sbTrainImages[trainColorIndex],x,y, null);
    					break;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Builds a 4x5 colour matrix that scales red, green and blue by the given colour over 255 and
     * keeps alpha; example: yellow (255,255,0) keeps red and green and removes blue.
     */
    public static float[] getMatrixFromRGB(int R, int G, int B)
    {
    	float fR = R / 255.0f;
    	float fG = G / 255.0f;
    	float fB = B / 255.0f;
    	float[] matrix = new float[] 
    	      {
    			fR,0,0,0,0,
    		    0,fG,0,0,0,
    		    0,0,fB,0,0,
    		    0,0,0,1,0
    	      };
    	
    	return matrix;
    }
    
    private ColorFilter getColorFilter(int colorToApply)
    {
    	return new ColorMatrixColorFilter(new ColorMatrix(getMatrixFromRGB(Color.red(colorToApply),Color.green(colorToApply),Color.blue(colorToApply))));
    }
    
    /**
     * Draws the base train icon through the channel-scaling filter onto a transparent bitmap of
     * the same size, so the result is the icon tinted toward the colour with its alpha kept.
     */
    private Bitmap createTrainImageForColor(int colorToApply)
    {
    	Bitmap retVal = Bitmap.createBitmap(gTrainImage.getWidth(),gTrainImage.getHeight(),Bitmap.Config.ARGB_8888);
    	Canvas newCanvas = new Canvas(retVal);
    	newCanvas.drawColor(0x00000000);
    	
    	ColorFilter colorFilter = getColorFilter(colorToApply);
    	Paint paint = new Paint();
    	paint.setColorFilter(colorFilter);
    	
    	newCanvas.drawBitmap(gTrainImage,0,0,paint);
    	
    	return retVal;
    }
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false for every key, so the panel consumes none of them.
		return false;
	}
}

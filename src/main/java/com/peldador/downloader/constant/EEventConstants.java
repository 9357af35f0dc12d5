package com.peldador.downloader.constant;

/**
 * event const
 * 
 */
public class EEventConstants {
	// global event
	public final static int EVT_GLOBAL_START = 6000;	// global start
	/**
	 * Each group takes its own thousand block: main 1000, edit shortcut 2000, input 3000, page
	 * 4000, function 5000, global 6000, bookmark 7000, toolbox 8000 and download 9000. The START
	 * value of each block is its base, and members count up from base + 1. A new event should take
	 * the next free number in its own block, so it cannot collide with another group.
	 */
	public final static int EVT_GLOBAL_BACK = 6001;		// back
	public final static int EVT_GLOBAL_BACK_CONFIRM = 6002;	// back confirm
	/**
	 * The values in this block are not in declaration order. Check every existing value before
	 * reusing or adding a number, because listeners compare ints only.
	 */
	public final static int EVT_GLOBAL_SHOW_ME = 6004;	// show me
	public final static int EVT_GLOBAL_HIDE_OTHERS = 6003;		// hide
	/**
	 * Handlers compare these ints directly, so two names holding one value are indistinguishable
	 * to them.
	 */
	public final static int EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY = 6015;	// hide others by no history
	public final static int EVT_GLOBAL_INTERCEPT_TOUCH = 6005; // intercept touch
	public final static int EVT_GLOBAL_KEYBOARD_STATE_CHANGE = 6006;	// keyboard
	public final static int EVT_GLOBAL_MENU_CLICK = 6007;				// click
	public final static int EVT_GLOBAL_USER_CHANGE = 6008;			// user change
	/**
	 * Global events run 6001 to 6015. The next free global value is 6016.
	 */
	public final static int EVT_GLOBAL_DOWNLOAD_LIST_DELETE = 6009; // delete
	public final static int EVT_GLOBAL_VIDEO_ADMEDIA_AD_SHOW = 6010;
	public final static int EVT_GLOBAL_NEWS_CATEGORY_CHANGED = 6011;
	public final static int EVT_GLOBAL_DOWNLOAD_START = 6012;
	public final static int EVT_GLOBAL_DOWNLOAD_NOTICE = 6013;
	public final static int EVT_GLOBAL_STAR_NOTICE = 6014;

	// input event 
	public final static int EVT_INPUT_START = 3000;				// start
	/**
	 * Input events run 3001 to 3009.
	 */
	public final static int EVT_INPUT_REMOVE_HISTORY = 3001;	// remove history
	public final static int EVT_INPUT_DELETE_BTN_ANIM = 3002;	// delete btn anim
	public final static int EVT_INPUT_DELETE_BTN_LONG_CLICK = 3003;	// long click
	public final static int EVT_INPUT_BACK_TO_HOME = 3004;	// backto home
	public final static int EVT_INPUT_DELETE_ALL = 3005;			// history remove all
	public final static int EVT_INPUT_DELETE_BTN_HIDE = 3006;	// delete btn hide
	public final static int EVT_INPUT_GOTO_WEB = 3007;
	public final static int EVT_INPUT_COPY_FROM_SEARCH = 3008;
	public final static int EVT_INPUT_WINDOW_DISPLAY = 3009;
	
	// edit shortcut event
	public final static int EVT_EDIT_SHORTCUT_START = 2000;				// start
	/**
	 * Edit shortcut events run 2001 to 2012.
	 */
	public final static int EVT_EDIT_SHORTCUT_ADD_TO_NOTIFY_EDIT = 2001;		// add shortcut to edit
	public final static int EVT_EDIT_SHORTCUT_ITEM_CHECK_ADD_TO_NOTIFY_EDIT = 2002; // item checked
	public final static int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_EDIT = 2003;			// delete to edit
	/**
	 * One event notifies the bookmark, history and extension views together.
	 */
	public final static int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_BOOKMARK_HISTORY_EXTENSIONS = 2004; // delete to bookmark, history and extensions
	public final static int EVT_EDIT_SHORTCUT_FROM_HOME_LONG_CLICK = 2005;		// from home long click
	public final static int EVT_EDIT_SHORTCUT_FROM_HOME_ADD_ICON_CLICK = 2006;	// from home add icon click
	public final static int EVT_EDIT_SHORTCUT_START_EDIT_WHEN_LONG_CLICK = 2007; // start edit click long
	public final static int EVT_EDIT_SHORTCUT_ALL_DELETED = 2008;				// all data be removed
	public final static int EVT_EDIT_SHORTCUT_FINISH = 2009;					// finish
	public final static int EVT_EDIT_SHORTCUT_DATA_CHANGED = 2010;				// data changed
	public final static int EVT_EDIT_SHORTCUT_REFRESH_EXTENSION_DATA = 2011;
	public final static int EVT_EDIT_SHORTCUT_REFRESH = 2012;

	// main event
	public final static int EVT_MAIN_START = 1000;				// main start
	/**
	 * Main events run 1001 to 1022. Note that EVT_ROTATION_HOME_VIEW sits in this block without
	 * the MAIN prefix.
	 */
	public final static int EVT_MAIN_HOME_DO_EDIT_SHORTCUT = 1001;				// do edit shortcut
	public final static int EVT_MAIN_HOME_DO_ADD_SHORTCUT = 1002;				// do add shortcut
	public final static int EVT_MAIN_HOT_UPDATE_LAYOUT_BY_CONTENT_MANAGE = 1003; // refresh by content manage
	public final static int EVT_MAIN_HOME_RETURN_FROM_INPUT = 1004;				// return from input

	public final static int EVT_MAIN_UPDATE_INDICATOR = 1005;					// update indicator

	public final static int EVT_MAIN_HOT_SHOW_DIALOG = 1006;					// show dialog

	public final static int EVT_MAIN_HOT_SET_REFERSH_STATE = 1007;				// refresh state

	public final static int EVT_MAIN_SET_GO_TOP_STATE = 1008;					// go top

	public final static int EVT_MAIN_SHOW_HOT_VIEW = 1009;						// show hot view
	public final static int EVT_MAIN_HIDE_HOT_VIEW = 1010;						// hide hot view
	public final static int EVT_ROTATION_HOME_VIEW = 1011;						// rotation home view
	
	/**
	 * The drag variants are separate numbers from the plain show and hide hot view events. A
	 * listener that handles one does not receive the other.
	 */
	public final static int EVT_MAIN_DRAG_SHOW_HOT_VIEW = 1012;					// drag show hot view
	public final static int EVT_MAIN_DRAG_HIDE_HOT_VIEW = 1013;					// drag hide hot view
	public final static int EVT_MAIN_HOT_SHOW = 1014;
	public final static int EVT_MAIN_HOT_HIDE = 1015;
	public final static int EVT_MAIN_WEB_HIDE = 1016;
	
	/**
	 * The NO_ANIM variant carries its own number, so animation choice is encoded by the event id
	 * rather than by a parameter.
	 */
	public final static int EVT_MAIN_START_HOME_EXT = 1017;
	public final static int EVT_MAIN_HIDE_HOME_EXT = 1018;
	public final static int EVT_MAIN_SHOW_HOME_EXT = 1019;
	public final static int EVT_MAIN_START_HOME_EXT_NO_ANIM = 1020;
	public final static int EVT_MAIN_UPDATE_RECOMMEND_APP = 1021;
	public final static int EVT_MAIN_HIDE_GUIDE = 1022;
	
	// tool box 
	public final static int EVT_TOOLBOX_START = 8000;		// start
	/**
	 * Toolbox events run 8001 to 8003.
	 */
	public final static int EVT_TOOLBOX_FIND_IN_PAGE = 8001;		// fina in page
	public final static int EVT_TOOLBOX_HIDE_FIND_PAGE = 8002;		// hide find page
	public final static int EVT_TOOLBOX_SET_BRIGHTNESS = 8003; 		//set brightness
	
	// function menu
	public final static int EVT_FUNCTION_START =5000;             // start
	/**
	 * Function menu events run 5001 to 5031, the largest block.
	 */
	public final static int EVT_FUNCTION_GO_HOME = 5001;          // go home
	public final static int EVT_FUNCTION_GO_TAB = 5002;	          // go tab
	public final static int EVT_FUNCTION_GO_INPUT = 5003;         // go input
	public final static int EVT_FUNCTION_TAB_SELECT = 5004;       // tab select
	public final static int EVT_FUNCTION_TAB_ADD = 5005;   			 // tab add
	public final static int EVT_FUNCTION_TAB_LONG_ADD = 5006;			// tab long add
	public final static int EVT_FUNCTION_TAB_CLOSE_LIST = 5007;   // tab close all
	public final static int EVT_FUNCTION_TAB_CHANGED_STYLE = 5008;	  // tab changed
	public final static int EVT_FUNCTION_SET_FONT_SIZE = 5009;			// set font size
	public final static int EVT_FUNCTION_SET_SCROLL_PAGE = 5010;		// set scroll page
	public final static int EVT_FUNCTION_SET_COOKIES = 5011;			// cookis
	public final static int EVT_FUNCTION_SET_CLEAR_HISTORY = 5012;				// clear history
	public final static int EVT_FUNCTION_SET_UA = 5013;				// set ua
	public final static int EVT_FUNCTION_SET_SEARCHER_ENGINE = 5014;		// set searcher engine
	public final static int EVT_FUNCTION_SET_RESTORE_DEFAULT = 5015;		// set restore default
	public final static int EVT_FUNCTION_GO_INPUT_VIEW = 5016;			// go input view
	public final static int EVT_FUNCTION_NIGHT_MODE = 5017;				// night mode
	public final static int EVT_FUNCTION_NIGHT_ANIM = 5018;
	public final static int EVT_FUNCTION_NO_IMAGE = 5019;				// no image model
	public final static int EVT_FUNCTION_INCOGNITO = 5020;				// incognito
	public final static int EVT_FUNCTION_FULL_SCREEN = 5021;			// full screen
	public final static int EVT_FUNCTION_ADD_BACKGROUND_TAB = 5022;		// add background tab
	public final static int EVT_FUNCTION_PULL_TO_HOME = 5023;				// pull to home
	public final static int EVT_FUNCTION_SLIDE_ENABLE = 5024;
	public final static int EVT_FUNCTION_TAB_CAPTURE = 5025;
	public final static int EVT_FUNCTION_CLEAR_DATA = 5026;
	public final static int EVT_FUNCTION_CHANGE_TOOLBAR_STYLE = 5027;
		/**
		 * Same block as the surrounding function events, despite the indentation.
		 */
		public final static int EVT_FUNCTION_YOUTUBE_PLUGIN = 5028;
	public final static int EVT_FUNCTION_QUICK_SEARCH = 5029;
	public final static int EVT_FUNCTION_SET_FULL_VERSION = 5030;
	public final static int EVT_FUNCTION_HOME_SWITCH_PAGE = 5031;
	
	// page event
	public final static int EVT_PAGE_START = 4000;			// start
	/**
	 * Page events run 4001 to 4031.
	 */
	public final static int EVT_PAGE_DESK_SWITCH = 4001;	// desk swtich
	public final static int EVT_PAGE_INIT_FINISH = 4002;	// init finish
	public final static int EVT_PAGE_LOAD_URL = 4003;		// load Url
	public final static int EVT_PAGE_RELOAD_URL = 4004;		// reload url
	public final static int EVT_PAGE_LOAD_START = 4005;		// load start
	public final static int EVT_PAGE_RECEIVED_TITLE = 4006;	// received title
	public final static int EVT_PAGE_RECEIVED_FAVICON = 4007;	// receivc favicon
	public final static int EVT_PAGE_OVERRIDE_URL = 4008;   // override url
	public final static int EVT_PAGE_PROGRESS_CHANGED = 4009;	// progress changed
	public final static int EVT_PAGE_LOAD_CANCELED = 4010;			// load canceled
	public final static int EVT_PAGE_LOAD_FINISHED = 4011;		// load finished
	public final static int EVT_PAGE_LOAD_FAILED = 4012;	// loaded failed
	public final static int EVT_PAGE_SHOW_FILE_CHOOSER = 4013;	// show file chooser
	public final static int EVT_PAGE_OPEN_FILE_CHOOSER = 4014; // open file chooser
	public final static int EVT_PAGE_SCROLL_DOWN = 4015;		// scroll down
	public final static int EVT_PAGE_SCROLL_UP = 4016;			// scroll up
	public final static int EVT_PAGE_RESET_PADDING = 4017;		// reset padding
	public final static int EVT_PAGE_GO_BACK = 4018;			// go back
	public final static int EVT_PAGE_GO_FORWARD = 4019;			// go forward
	/**
	 * Desk change start and desk change position start are distinct ids, 4020 and 4021.
	 */
	public final static int EVT_PAGE_DESK_CHANGED_START = 4020; // desk changed
	public final static int EVT_PAGE_DESK_CHANGED_POSITION_START = 4021; // desk change position
	public final static int EVT_PAGE_UPDATE_HISTORY = 4022; // update history layout
	public final static int EVT_PAGE_VISIBLE = 4023;	 // page visible
	public final static int EVT_PAGE_NEWS_DETAIL_HIDE = 4024;
	public final static int EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR = 4025;
	public final static int EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR = 4026;
	public final static int EVT_PAGE_DOWNLOAD_VIDEO_CLICK = 4027;
	public final static int EVT_PAGE_DOWNLOAD_VIDEO_UPDATE = 4028;
	public final static int EVT_PAGE_CLOSE_DOWNLOAD_VIDEO = 4029;
	public final static int EVT_PAGE_DOWNLOAD_RENAME = 4030;
	public final static int EVT_PAGE_VIDEO_FULL_SCREEN = 4031;
	
	// bookmark event
	public final static int EVT_BOOKMARK_HISTORY_START = 7000;				 // start
	/**
	 * Bookmark and history events share the 7000 block, including history, extension and folder
	 * events whose names lack the BOOKMARK prefix.
	 */
	public final static int EVT_BOOKMARK_QUERY_ALL = 7001;					// query all
	public final static int EVT_BOOKMARK_EDIT = 7002;						// edit
	public final static int EVT_BOOKMARK_SELECT_ALL = 7003;					// select all
	public final static int EVT_BOOKMARK_EDIT_FINISH = 7004;				// finish
	public final static int EVT_BOOKMARK_EDIT_SELECT_ALL = 7005;			// edit select all
	public final static int EVT_HISTORY_DELETE_ALL = 7006;					// history delete all
	public final static int EVT_BOOKMARK_CHANGED = 7007;					// bookmark changed
	public final static int EVT_HISTORY_CHANGED = 7008;						// history changed
	public final static int EVT_EXTENSTIONS_CHANGED = 7009;					// extensions changed
	public final static int EVT_ADD_BOOKMARK_FROM_HISTORY = 7010;
	public final static int EVT_BOOKMARK_FOLDER = 7011;
	public final static int EVT_BOOKMARK_MOVE_FOLDER = 7012;
	public final static int EVT_BOOKMARK_ADD_OR_UPDATE_FOLDER = 7013;
	public final static int EVT_BOOKMARK_MODIFY_BOOKMARK = 7014;

	// download manager event
	public final static int EVT_GALLERY_START = 9000;
	/**
	 * Values 9001 to 9006 form the download manager block. Login, rating and list events live here
	 * too, not under the global block.
	 */
	public final static int EVT_GALLERY_DELETE = 9001;
	public final static int EVT_LOGIN_SUCCESS = 9002;
	public final static int EVT_REQUIRE_LOGIN = 9003; //not login event
	public final static int EVT_DOWNLOAD_SUCCESS = 9004; //download success
	public final static int EVT_RATE_STAR = 9005;		 //rate star
	public final static int EVT_GET_DOWNLOAD_LIST = 9006;//get download list
	

}

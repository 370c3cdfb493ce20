/*
 * Holds the program's user-visible text in English, French and German behind integer keys. Each
 * public int index constant names a fixed slot in the shared static strings array, and three
 * setter methods fill that array with one language's text; setLanguage picks a setter from a
 * language name, and getString reads a slot. Every slot starts null, so one of the setters,
 * directly or through setLanguage, must run before getString returns text. Switching language
 * overwrites the slots in place, so text already fetched keeps the old language until it is
 * fetched again. Many entries are fragments with leading or trailing spaces, open quotation marks
 * or colons that only read correctly when joined with other text, and several come in prefix and
 * suffix pairs so each language can place words on both sides of an inserted value.
 */
package selmeria;

import java.util.Locale;

/****************************************************************************************
 * To add a new string:
 * 
 * 1. add an integer constant as the string reference, using the next free index (Strings.java)
 *   
 * 2. correct the number in Strings.NUM_STRINGS (Strings.java)
 * 
 * 3. add the English string into the English section (Strings.java)
 * 
 * 4. add the translated string into each of the other language sections (Strings.java)
 *   
 ****************************************************************************************/

public final class Strings
{
	/**
	 * Language identifiers, numbered apart from the string indices below: ENGLISH, FRENCH and
	 * GERMAN reuse the values 0 to 2 that FINISHED, FILE and NEW also hold, so the two sets are
	 * not interchangeable. setLanguage takes a display name, not one of these numbers.
	 */
	public static final int ENGLISH = 0;
	public static final int FRENCH = 1;
	public static final int GERMAN = 2;
	
	// Main Window Labels & Menu Items
	public static final int FINISHED = 0;
	/**
	 * Each index constant is a fixed slot in the strings array, numbered from 0 upward without
	 * gaps, and each setter line reaches its slot through the constant's value, not its name. A
	 * new constant takes the next free value, and NUM_STRINGS must rise to match. If two constants
	 * shared a value, the later assignment in each setter would silently overwrite the earlier
	 * one, and both keys would show the same text.
	 */
	public static final int FILE = 1;
	public static final int NEW = 2;
	public static final int OPEN = 3;
	public static final int START = 4;
	public static final int PAUSE = 5;
	public static final int RESUME = 6;
	public static final int ABORT = 7;
	public static final int RESTART = 8;
	public static final int CONTINUE = 9;
	/**
	 * EXIT and QUIT have different English text but identical French and German text, so nothing
	 * may depend on the two rendering differently.
	 */
	public static final int EXIT = 10;
	public static final int QUIT = 11;
	public static final int EDIT = 12;
	public static final int WINDOWS = 13;
	public static final int SOUND = 14;
	public static final int NO_SOUND = 15;
	public static final int NOISE = 16;
	public static final int SOUND_IN = 17;
	public static final int SOUND_OUT = 18;
	public static final int ABOUT = 19;
	public static final int PREFS = 20;
	public static final int INFO = 21;
	public static final int WEBSITE = 22;
	public static final int MIXER_SETTINGS = 23;
	public static final int PLAY_TONE = 24;
	public static final int MASTER_GAIN = 25;
	public static final int MONO = 26;
	public static final int MERGE = 27;
	public static final int STEREO = 28;
	public static final int MONO_IO = 29;
	public static final int SHORTCUTS = 30;
	public static final int SHORTCUTS1 = 31;
	public static final int SHORTCUTS2 = 32;
	public static final int SHORTCUTS3 = 33;
	public static final int SHORTCUTS4 = 34;
	public static final int SHORTCUTS5 = 35;
	public static final int SHORTCUTS6 = 36;
	public static final int SHORTCUTS7 = 37;
	public static final int SHORTCUTS8 = 38;
	/**
	 * The name suffixes jump from 8 to 12 while the values go on at 39 and 40. A suffix carries no
	 * index meaning; only the assigned value does.
	 */
	public static final int SHORTCUTS12 = 39;
	public static final int SHORTCUTS13 = 40;
	public static final int MAIN_GROUP = 41;
	public static final int PLAY = 42;
	public static final int STOP = 43;
	public static final int SOUND_GROUP = 44;
	/**
	 * Short forms of the same four sound choices whose longer labels are NO_SOUND to SOUND_OUT (15
	 * to 18). The German set shortens them further, e.g. "Störg.", so adding or renaming a choice
	 * means editing both groups in all three setters.
	 */
	public static final int NO_SOUND_BUTTON = 45;
	public static final int NOISE_BUTTON = 46;
	public static final int SOUND_IN_BUTTON = 47;
	public static final int SOUND_OUT_BUTTON = 48;
	public static final int LOOP = 49;
	public static final int DETECTION_GROUP = 50;

	// Selectors
	public static final int CUSTOM = 51;
	/**
	 * SCALE and VIEW_AT both end in a space for text joined after them. In German both render as
	 * "Darstellung ", so code must not tell them apart by their text.
	 */
	public static final int SCALE = 52;
	public static final int VIEW_AT = 53;
	public static final int SETTINGS = 54;

	// Evaluation Dialogs
	public static final int REGISTRATION = 55;
	/**
	 * REG_LABEL1 to REG_LABEL7 are separate lines of evaluation-dialog text. REG_LABEL4 ends in "-
	 * " and REG_LABEL5 starts with a space, so they read as one sentence around a day count:
	 * "Otherwise continue 21 day trial - " + 9 + " days to go." The 21-day trial length is literal
	 * text in several entries in each language, so changing it means editing every one of them.
	 */
	public static final int REG_LABEL1 = 56;
	public static final int REG_LABEL2 = 57;
	public static final int REG_LABEL3 = 58;
	public static final int REG_LABEL4 = 59;
	public static final int REG_LABEL5 = 60;
	public static final int REG_LABEL6 = 61;
	public static final int REG_LABEL7 = 62;
	public static final int REG_NAME = 63;
	public static final int REG_STRING = 64;
	public static final int REG_COMMENCE = 65;
	public static final int REG_CONTINUE = 66;
	public static final int REG_REGISTER = 67;
	public static final int REG_PURCHASE = 68;
	public static final int REG_PURCHASE_ERROR = 69;
	public static final int REG_ENTER_NAME = 70;
	/**
	 * Prefix half of a pair that wraps an inserted value. English and French leave REG_ENTER_CODE2
	 * empty, while German puts its verb particle there, giving "Geben Sie einen Lizenzcode für " +
	 * value + " ein". Joining only the prefix would drop the German ending.
	 */
	public static final int REG_ENTER_CODE1 = 71;
	public static final int REG_ENTER_CODE2 = 72;
	/**
	 * Same prefix and suffix pattern, but here French fills the suffix with " non valide", while
	 * English and German leave it empty.
	 */
	public static final int REG_INVALID1 = 73;
	public static final int REG_INVALID2 = 74;
	public static final int REG_WRONG_NAME = 75;
	public static final int REG_CANT_CONST = 76;
	public static final int REG_CANT_FIND = 77;

	// About Box
	public static final int ABOUT1 = 78;
	/**
	 * ABOUT2 and ABOUT3 frame a remaining-day count, e.g. "Trial mode: " + 12 + " days remaining";
	 * ABOUT3 supplies its own leading space.
	 */
	public static final int ABOUT2 = 79;
	public static final int ABOUT3 = 80;
	/**
	 * Empty in English, but in French and German it holds a translator credit line, so any text
	 * built from it must cope with an empty value.
	 */
	public static final int ABOUT4 = 81;
	public static final int ABOUT5 = 82;
	public static final int ABOUT6 = 83;
	public static final int ABOUT7 = 84;

	// Batch Dialog
	public static final int BATCH_SETUP = 85;
	/**
	 * A heading for the batch list. BATCH_NAMES and BATCH_SETTINGS read as column labels, and
	 * BATCH_SETTINGS is padded with a space on both sides in every language.
	 */
	public static final int BATCH_HEADING = 86;
	public static final int BATCH_NAMES = 87;
	public static final int BATCH_SETTINGS = 88;
	public static final int BATCH_ADD = 89;
	public static final int BATCH_REMOVE = 90;
	/**
	 * Another prefix and suffix pair: English and French use only the prefix ("Send to "), while
	 * German splits the phrase as "An " + value + " senden".
	 */
	public static final int BATCH_FINISHED1 = 91;
	public static final int BATCH_FINISHED2 = 92;
	public static final int BATCH_DISCARD = 93;
	public static final int BATCH_OPTIONS = 94;
	/**
	 * Ends in an open quotation mark and a hyphen. The quotation is left open in every language,
	 * so the text joined after it finishes the phrase.
	 */
	public static final int BATCH_SAME_FOLDER = 95;
	public static final int BATCH_SELECTED_FOLDER = 96;
	public static final int BATCH_SELECT_FOLDER = 97;
	public static final int BATCH_SELECT = 98;
	public static final int BATCH_SELECT_FILES = 99;
	public static final int BATCH_DRAG_DROP = 100;
	/**
	 * BATCH_MAX1 and BATCH_MAX2 frame a count: "Batch Setup - maximum " + 20 + " files".
	 */
	public static final int BATCH_MAX1 = 101;
	public static final int BATCH_MAX2 = 102;

	// Progress Meters
	public static final int DISPLAY_TIME = 103;
	/**
	 * Starts with " - " and ends in an open quotation mark, so it reads as a continuation of a
	 * preceding display line with a quoted value after it.
	 */
	public static final int DISPLAY_MARK = 104;
	public static final int DISPLAY_PAUSE = 105;
	/**
	 * DISPLAY_LEFT and DISPLAY_RIGHT carry a space on both sides so they can sit between two other
	 * pieces of text without extra padding.
	 */
	public static final int DISPLAY_LEFT = 106;
	public static final int DISPLAY_RIGHT = 107;
	public static final int DISPLAY_TOTAL = 108;
	public static final int DISPLAY_ABORTED = 109;

	// Dialogs
	public static final int DLG_YES = 110;
	public static final int DLG_NO = 111;
	public static final int DLG_OK = 112;
	public static final int DLG_CANCEL = 113;
	public static final int DLG_CLOSE = 114;
	public static final int DLG_DELETE = 115;
	public static final int DLG_SAVE = 116;
	public static final int DLG_DONT_SHOW = 117;
	public static final int DLG_FINISHED = 118;
	public static final int DLG_ABORT_WARNING = 119;
	public static final int DLG_QUIT_WARNING = 120;
	public static final int DLG_NO_AUDIO = 121;
	public static final int DLG_SELECT_SAMPLES = 122;
	public static final int DLG_AUTO_SCALE = 123;
	/**
	 * Starts with a space because it follows a number, e.g. 7 + " days trial remaining".
	 */
	public static final int DLG_REMAINING_DAYS = 124;

	// Settings Dialog
	public static final int DLG_SETTINGS_TITLE = 125;
	/**
	 * A plain title. DLG_DELETE_CUSTOM1 and DLG_DELETE_CUSTOM2 instead wrap a settings name in
	 * quotes, as "Delete custom settings \"" + name + "\"?"; German moves its verb into the second
	 * half ("\" löschen?").
	 */
	public static final int DLG_DELETE_CUSTOM = 126;
	public static final int DLG_DELETE_CUSTOM1 = 127;
	public static final int DLG_DELETE_CUSTOM2 = 128;
	public static final int DLG_SAVE_CURRENT = 129;
	public static final int DLG_DELETE_SETTINGS = 130;
	/**
	 * The 32-character limit exists only as prompt text in each language; nothing in this class
	 * checks a length.
	 */
	public static final int DLG_ENTER_NAME = 131;
	public static final int DLG_OVERWRITE = 132;

	// Preferences Dialog
	public static final int DLG_PREFERENCES_TITLE = 133;
	public static final int DLG_BEEP = 134;
	public static final int DLG_ON_COMPLETION = 135;
	public static final int DLG_ON_COMPLETION_VO = 136;
	/**
	 * DLG_APPEND1 and DLG_APPEND2 surround an inserted suffix with quotes and a hyphen: "Append
	 * \"-" + value + "\" to file names". German puts its verb in DLG_APPEND2.
	 */
	public static final int DLG_APPEND1 = 137;
	public static final int DLG_APPEND2 = 138;
	public static final int DLG_STOP_AT_MARKERS = 139;
	public static final int DLG_LOG_NAME = 140;
	public static final int DLG_LOGGING = 141;
	public static final int DLG_LOG_ERROR = 142;
	public static final int DLG_LANGUAGE = 143;
	/**
	 * DLG_LANGUAGE_L1 to L3 are filled at run time from Locale display names, not literals, and
	 * are rendered in the active language. Their order, English then French then German, follows
	 * Locale.UK, Locale.FRANCE and Locale.GERMANY.
	 */
	public static final int DLG_LANGUAGE_L1 = 144;
	public static final int DLG_LANGUAGE_L2 = 145;
	public static final int DLG_LANGUAGE_L3 = 146;
	public static final int DLG_SETTINGS_WINDOW = 147;
	public static final int DLG_SETTINGS_DEFAULTS = 148;
	public static final int DLG_OTHER_DEFAULTS = 149;
	public static final int DLG_OPTIONS_BOX = 150;
	public static final int DLG_DEFAULTS_BOX = 151;

	// File Chooser - Open
	public static final int DLG_CHOOSE_INPUT = 152;

	// File Chooser - Save
	public static final int DLG_NEW_NAME = 153;

	// Mono-Mono Selector
	public static final int DLG_MONO_MONO = 154;

	// I/O Errors
	public static final int DLG_READ_EXCEPTION = 155;
	public static final int DLG_WRITE_EXCEPTION = 156;
	public static final int DLG_INPUT_OPEN_EXCEPTION = 157;
	public static final int DLG_OUTPUT_OPEN_EXCEPTION = 158;
	public static final int DLG_CANT_OVERWRITE = 159;
	public static final int DLG_INPUT_CLOSE_EXCEPTION = 160;
	public static final int DLG_OUTPUT_CLOSE_EXCEPTION = 161;
	public static final int DLG_INCONSISTENT_LENGTH = 162;

	// File Open Errors
	public static final int DLG_BAD_AIFF = 163;
	public static final int DLG_BAD_WAVE = 164;
	/**
	 * DLG_TOO_LONG and DLG_MSG1 start with a space and a lower-case word, so they read as a
	 * sentence only after some preceding name.
	 */
	public static final int DLG_TOO_LONG = 165;
	public static final int DLG_MSG1 = 166;
	public static final int DLG_MSG2 = 167;
	public static final int DLG_HEADER = 168;
	public static final int DLG_FORMAT = 169;
	public static final int DLG_FILE_LENGTH = 170;
	/**
	 * Leading space: the entry follows a count, e.g. 512 + " bytes missing".
	 */
	public static final int DLG_BYTES_MISSING = 171;
	public static final int DLG_ENCODING = 172;
	public static final int DLG_CHANNELS = 173;
	public static final int DLG_SIZE = 174;
	public static final int DLG_RATE = 175;
	/**
	 * Ends in padding spaces, which differ in number between languages (three in English and
	 * German, two in French).
	 */
	public static final int DLG_ALLOWED = 176;
	public static final int DLG_OR = 177;
	public static final int DLG_MAXIMUM = 178;

	/**
	 * Ends with ": " so detail text can be joined after it; the same holds for the read, write,
	 * open and close exception entries.
	 */
	public static final int DLG_MEMORY_ERROR = 179;

	// Batch Utilities
	public static final int DLG_IMPORT = 180;
	public static final int DLG_EXPORT = 181;
	public static final int DLG_IMPORT_PROMPT = 182;
	public static final int DLG_EXPORT_PROMPT = 183;
	public static final int DLG_IMPORT_ERROR = 184;
	public static final int DLG_EXPORT_ERROR = 185;

	// Update this for extra strings!!!
	public final static int NUM_STRINGS = 186;

	/**
	 * Sized by NUM_STRINGS, which must equal the highest index plus one: DLG_EXPORT_ERROR is 185,
	 * so 186 slots. A constant of 186 or more without raising NUM_STRINGS makes each setter throw
	 * ArrayIndexOutOfBoundsException at that line, and the rest of that setter never runs. Slots
	 * stay null until a setter fills them. The field is public and non-final, so other code can
	 * reach the array directly as well as through getString.
	 */
	public static String strings[] = new String[NUM_STRINGS];

	/**
	 * Maps a language name to one setter. The name is compared with Locale display names rendered
	 * in English, so "French" selects the French set and "German" the German set. Matching uses
	 * String.equals, so it is exact and case-sensitive: "french", an empty string or any other
	 * name selects English. A null name throws NullPointerException before any slot changes. Only
	 * the English renderings match; the French and German sets store the language names in their
	 * own language in DLG_LANGUAGE_L1 to L3, and those values select English here.
	 */
	public static void setLanguage(String language)
	{
		// Evaluated on every call. It gives the same value that setEnglishStrings stores in
		// DLG_LANGUAGE_L2, so with English active that label selects French.
		if (language.equals(Locale.FRANCE.getDisplayLanguage(Locale.UK)))
		{
			setFrenchStrings();
		}
		else if (language.equals(Locale.GERMANY.getDisplayLanguage(Locale.UK)))
		{
			setGermanStrings();
		}
		else
		{
			// Covers every unmatched name, which makes English the default language as well as the
			// fallback.
			setEnglishStrings();
		}
	}

	/**
	 * A plain array lookup with no range check of its own: an index outside 0 to NUM_STRINGS - 1
	 * throws ArrayIndexOutOfBoundsException, and the result is null if no setter has run yet. Pass
	 * a string index constant, not ENGLISH, FRENCH or GERMAN, whose values collide with FINISHED,
	 * FILE and NEW.
	 */
	public static String getString(int index)
	{
		// Reads the live array on each call, so a lookup after setLanguage returns the new
		// language, while a String fetched earlier keeps its old text.
		return strings[index];
	}

	// *********************************************************************
	// English Localised Strings
	// *********************************************************************

	public static void setEnglishStrings()
	{
		// Assigns every index from FINISHED (0) to DLG_EXPORT_ERROR (185); the French and German
		// setters assign the same set. A slot a setter skipped would keep whatever the previous
		// language left there, or null if none had run, so each new constant needs a line in all
		// three setters.
		strings[FINISHED] = " (finished)";
		strings[FILE] = "File";
		strings[NEW] = "New Window";
		strings[OPEN] = "Open";
		strings[START] = "Start";
		strings[PAUSE] = "Pause";
		strings[RESUME] = "Resume";
		strings[ABORT] = "Abort";
		strings[RESTART] = "Start again";
		strings[CONTINUE] = "Continue";
		// QUIT is assigned before EXIT although its index is higher. Order inside a setter has no
		// effect, since each line names its own slot.
		strings[QUIT] = "Quit";
		strings[EXIT] = "Exit";
		strings[EDIT] = "Edit";
		strings[WINDOWS] = "Windows";
		strings[SOUND] = "Sound";
		strings[NO_SOUND] = "Off (faster)";
		strings[NOISE] = "Removed Noise";
		strings[SOUND_IN] = "In (original)";
		strings[SOUND_OUT] = "Out (repaired)";
		// The trailing space is kept so a name can be appended directly: "About " + name.
		strings[ABOUT] = "About ";
		strings[PREFS] = "Preferences";
		strings[INFO] = "Info";
		strings[WEBSITE] = "Website";
		strings[MIXER_SETTINGS] = "Mixer Settings...";
		strings[PLAY_TONE] = "Play Test Tone";
		strings[MASTER_GAIN] = "Master Gain: ";
		strings[MONO] = "Mono";
		strings[MERGE] = "Stereo>Mono";
		strings[STEREO] = "Stereo";
		strings[MONO_IO] = "Mono file";
		strings[SHORTCUTS] = "Keyboard Shortcuts";
		strings[SHORTCUTS1] = "Key";
		strings[SHORTCUTS2] = "Action";
		strings[SHORTCUTS3] = "Enter/Return";
		strings[SHORTCUTS4] = "Open new file and prepare to start processing";
		strings[SHORTCUTS5] = "Start or Resume processing of currently open file";
		strings[SHORTCUTS6] = "Spacebar";
		strings[SHORTCUTS7] = "Pause processing while running automatically";
		strings[SHORTCUTS8] = "Play or Stop playing selected samples while paused";
		strings[SHORTCUTS12] = "Abort processing and delete output file";
		strings[SHORTCUTS13] = "Alt/Option";
		strings[MAIN_GROUP] = "Main controls";
		strings[PLAY] = "Play";
		strings[STOP] = "Stop";
		strings[SOUND_GROUP] = "Sound Output";
		strings[NO_SOUND_BUTTON] = "Off";
		strings[NOISE_BUTTON] = "Noise";
		strings[SOUND_IN_BUTTON] = "In";
		strings[SOUND_OUT_BUTTON] = "Out";
		strings[LOOP] = "Loop";
		strings[DETECTION_GROUP] = "Detection & Review";
		strings[CUSTOM] = "Custom...";
		strings[SCALE] = "View ";
		strings[VIEW_AT] = "View at ";
		strings[SETTINGS] = "Settings";

		strings[REGISTRATION] = "Registration...";
		strings[REG_LABEL1] = "Please enter registered name and license code, which may be";
		strings[REG_LABEL2] = "obtained from http://www.kagi.com/seldevia, for $US40.";
		// The day count is fixed text here, unlike REG_LABEL4 and REG_LABEL5, which surround a
		// number supplied from elsewhere.
		strings[REG_LABEL3] = "Otherwise commence 21 day fully functional trial period.";
		strings[REG_LABEL4] = "Otherwise continue 21 day trial - ";
		strings[REG_LABEL5] = " days to go.";
		strings[REG_LABEL6] = "Sorry, the 21 day trial period has elapsed.";
		strings[REG_LABEL7] = "Visit http://www.kagi.com/seldevia to obtain a license code";
		strings[REG_NAME] = "Registered Name:";
		strings[REG_STRING] = "Registration Code:";
		strings[REG_COMMENCE] = "Commence Trial";
		strings[REG_CONTINUE] = "Continue Trial";
		strings[REG_REGISTER] = "Register";
		strings[REG_PURCHASE] = "Purchase";
		strings[REG_PURCHASE_ERROR] = "Error - Please visit http://www.kagi.com/seldevia";
		strings[REG_ENTER_NAME] = "Enter the registered name";
		strings[REG_ENTER_CODE1] = "Enter a registration code for ";
		// Set to an empty string rather than left null, so joining it adds nothing instead of the
		// text "null"; German uses this slot for its verb particle.
		strings[REG_ENTER_CODE2] = "";
		strings[REG_INVALID1] = "Not a valid registration code for ";
		strings[REG_INVALID2] = "";
		strings[REG_WRONG_NAME] = "Not the registered user for this registration code";
		strings[REG_CANT_CONST] = "Unable to reconstruct license configuration";
		strings[REG_CANT_FIND] = "Unable to find license configuration file";

		strings[ABOUT1] = "Registered to ";
		strings[ABOUT2] = "Trial mode: ";
		strings[ABOUT3] = " days remaining";
		// Empty string in English, where no credit line exists; it is assigned so the slot is
		// never left null.
		strings[ABOUT4] = "";
		strings[ABOUT5] = "Java version ";
		strings[ABOUT6] = "by ";
		strings[ABOUT7] = "Print";

		strings[BATCH_SETUP] = "Batch Setup...";
		strings[BATCH_HEADING] = "Files & Settings";
		strings[BATCH_NAMES] = "File";
		strings[BATCH_SETTINGS] = " Settings ";
		strings[BATCH_ADD] = "Add Files";
		strings[BATCH_REMOVE] = "Remove File";
		strings[BATCH_FINISHED1] = "Send to ";
		// Empty English suffix; the whole phrase sits in BATCH_FINISHED1.
		strings[BATCH_FINISHED2] = "";
		strings[BATCH_DISCARD] = "Discard this batch?";

		strings[BATCH_OPTIONS] = "Output options:";
		strings[BATCH_SAME_FOLDER] = "Save in same folder + \"-";
		strings[BATCH_SELECTED_FOLDER] = "Save in selected folder";
		strings[BATCH_SELECT_FOLDER] = "Select folder";
		strings[BATCH_SELECT] = "Select";
		strings[BATCH_SELECT_FILES] = "Select files to process";
		strings[BATCH_DRAG_DROP] = "Drag and drop files here";

		strings[BATCH_MAX1] = "Batch Setup - maximum ";
		strings[BATCH_MAX2] = " files";

		strings[DISPLAY_TIME] = "Time: ";
		// The quotation mark opened here is left open; the text joined after it closes it.
		strings[DISPLAY_MARK] = " - at marker \"";
		strings[DISPLAY_PAUSE] = " - paused";
		strings[DISPLAY_LEFT] = " (left) ";
		strings[DISPLAY_RIGHT] = " (right) ";
		strings[DISPLAY_TOTAL] = "Total samples: ";
		strings[DISPLAY_ABORTED] = "Aborted";

		strings[DLG_YES] = "Yes";
		strings[DLG_NO] = "No";
		strings[DLG_OK] = "OK";
		strings[DLG_CANCEL] = "Cancel";
		strings[DLG_CLOSE] = "Close";
		strings[DLG_DELETE] = "Delete";
		strings[DLG_SAVE] = "Save";
		strings[DLG_DONT_SHOW] = "Don't show again";
		// The English text names a key hint as well as the Open button; the French and German
		// versions mention only the button.
		strings[DLG_FINISHED] = "Finished - click \"Open\" or press \"O\" for next job";
		strings[DLG_ABORT_WARNING] = "Abandon job and delete the output file?";
		strings[DLG_QUIT_WARNING] = "Quit and delete the output file?";
		strings[DLG_NO_AUDIO] = "Audio disabled - can't open output line";
		strings[DLG_SELECT_SAMPLES] = "First select samples to play in the upper display";
		strings[DLG_AUTO_SCALE] = "Use the check-box to restore automatic scaling";
		strings[DLG_REMAINING_DAYS] = " days trial remaining";

		strings[DLG_SETTINGS_TITLE] = "Custom settings";
		strings[DLG_DELETE_CUSTOM] = "Delete custom settings";
		// Opens a quotation that DLG_DELETE_CUSTOM2 closes, with the settings name in between.
		strings[DLG_DELETE_CUSTOM1] = "Delete custom settings \"";
		strings[DLG_DELETE_CUSTOM2] = "\"?";
		strings[DLG_SAVE_CURRENT] = "Save current settings as";
		strings[DLG_DELETE_SETTINGS] = "Delete the settings \"";
		strings[DLG_ENTER_NAME] = "Enter a name (no longer than 32 characters)";
		strings[DLG_OVERWRITE] = "Overwrite existing settings of same name?";

		strings[DLG_PREFERENCES_TITLE] = "Preferences & Default behaviours";
		strings[DLG_BEEP] = "Beep";
		strings[DLG_ON_COMPLETION] = "on completion of processing";
		strings[DLG_ON_COMPLETION_VO] = "On completion of processing:";
		// The hyphen inside the quotes sits before the inserted text, e.g. "Append \"-" + "fixed"
		// + "\" to file names".
		strings[DLG_APPEND1] = "Append \"-";
		strings[DLG_APPEND2] = "\" to file names";
		strings[DLG_STOP_AT_MARKERS] = "Stop at markers";
		strings[DLG_LOG_NAME] = "Choose log file name & location";
		strings[DLG_LOGGING] = "Produce log file";
		strings[DLG_LOG_ERROR] = "Unable to create log file - logging turned off";
		strings[DLG_LANGUAGE] = "Choose language";
		// These three values are exactly the names setLanguage compares against, so with English
		// active, a language label passed back unchanged selects that language.
		strings[DLG_LANGUAGE_L1] = Locale.UK.getDisplayLanguage(Locale.UK);
		strings[DLG_LANGUAGE_L2] = Locale.FRANCE.getDisplayLanguage(Locale.UK);
		strings[DLG_LANGUAGE_L3] = Locale.GERMANY.getDisplayLanguage(Locale.UK);
		strings[DLG_SETTINGS_WINDOW] = "Reset default window location and size";
		strings[DLG_SETTINGS_DEFAULTS] = "Reset default behaviour for all dialogs";
		strings[DLG_OTHER_DEFAULTS] = "Reset other defaults";
		strings[DLG_OPTIONS_BOX] = "Preferences";
		strings[DLG_DEFAULTS_BOX] = "Reset default behaviours";

		strings[DLG_CHOOSE_INPUT] = "Choose sound file to process";
		strings[DLG_NEW_NAME] = "Name new sound file";

		strings[DLG_MONO_MONO] = "Mono input, mono output";

		strings[DLG_READ_EXCEPTION] = "Read exception: ";
		strings[DLG_WRITE_EXCEPTION] = "Write exception: ";
		strings[DLG_INPUT_OPEN_EXCEPTION] = "Exception opening input file: ";
		strings[DLG_OUTPUT_OPEN_EXCEPTION] = "Exception opening output file: ";
		strings[DLG_CANT_OVERWRITE] = "Cannot over-write input file";
		strings[DLG_INPUT_CLOSE_EXCEPTION] = "Exception closing Input File: ";
		strings[DLG_OUTPUT_CLOSE_EXCEPTION] = "Exception closing Output File: ";
		strings[DLG_INCONSISTENT_LENGTH] = "Warning - inconsistent file length header (see manual)";

		strings[DLG_BAD_AIFF] = "Could not open AIFF file";
		strings[DLG_BAD_WAVE] = "Could not open WAVE file";
		// Leading space and lower-case start: the entry follows a preceding name, like DLG_MSG1
		// below.
		strings[DLG_TOO_LONG] = " can't process this file - too long"; 
		strings[DLG_MSG1] = " can't process this file - problems displayed in red";
		strings[DLG_MSG2] = "See the manual for further information about file handling";
		strings[DLG_HEADER] = "File header";
		strings[DLG_FORMAT] = "File format";
		strings[DLG_FILE_LENGTH] = "File length";
		strings[DLG_BYTES_MISSING] = " bytes missing";
		strings[DLG_ENCODING] = "Encoding";
		strings[DLG_CHANNELS] = "Channels";
		strings[DLG_SIZE] = "Sample size";
		strings[DLG_RATE] = "Sample rate";
		// Trailing padding is part of the value and is carried into any joined text.
		strings[DLG_ALLOWED] = "Allowed:   ";
		strings[DLG_OR] = " or ";
		strings[DLG_MAXIMUM] = "maximum ";

		strings[DLG_MEMORY_ERROR] = "Out of memory for new work space - please quit: ";

		strings[DLG_IMPORT] = "Import...";
		strings[DLG_EXPORT] = "Export...";
		strings[DLG_IMPORT_PROMPT] = "Choose settings file";
		strings[DLG_EXPORT_PROMPT] = "Name for settings file";
		strings[DLG_IMPORT_ERROR] = "Unable to read settings file";
		strings[DLG_EXPORT_ERROR] = "Unable to create file";

	}

	// *********************************************************************
	// French Localised Strings
	// *********************************************************************

	public static void setFrenchStrings()
	{
		// Fills the same indices as setEnglishStrings. Several French fragments put the inserted
		// value in a different place, so the pairs must be joined in both halves, not just the
		// prefix.
		strings[FINISHED] = " (Terminé)";
		strings[FILE] = "Fichier";
		strings[NEW] = "Nouvelle Fenêtre";
		strings[OPEN] = "Ouvrir";
		strings[START] = "Démarrer";
		strings[PAUSE] = "Pause";
		strings[RESUME] = "Reprendre";
		strings[ABORT] = "Abandonner";
		strings[RESTART] = "Redémarrer";
		strings[CONTINUE] = "Continuer";
		strings[QUIT] = "Quitter";
		// QUIT and EXIT share one French text.
		strings[EXIT] = "Quitter";
		strings[EDIT] = "Édition";
		strings[WINDOWS] = "Fenêtre";
		strings[SOUND] = "Audio";
		strings[NO_SOUND] = "Aucun (désactivé - plus rapide)";
		strings[NOISE] = "Bruit supprimé";
		strings[SOUND_IN] = "Entrée (original)";
		strings[SOUND_OUT] = "Sortie (réparé)";
		// Trailing space kept for an appended name, as in the English "About ".
		strings[ABOUT] = "À propos de ";
		strings[PREFS] = "Préférences";
		strings[INFO] = "Info";
		strings[WEBSITE] = "Site Web";
		strings[MIXER_SETTINGS] = "Réglages de mixage...";
		strings[PLAY_TONE] = "Test sonore";
		strings[MASTER_GAIN] = "Gain général : ";
		strings[MONO] = "Mono";
		strings[MERGE] = "Stéréo>Mono";
		strings[STEREO] = "Stéréo";
		strings[MONO_IO] = "Mono fichier";
		strings[SHORTCUTS] = "Raccourcis clavier";
		strings[SHORTCUTS1] = "Touche";
		strings[SHORTCUTS2] = "Action";
		strings[SHORTCUTS3] = "Touche d'entrée";
		strings[SHORTCUTS4] = "Ouvrir un nouveau fichier et préparer le traitement";
		strings[SHORTCUTS5] = "Démarrer ou reprendre le traitement du fichier ouvert";
		strings[SHORTCUTS6] = "Barre d'espace";
		strings[SHORTCUTS7] = "Pause le traitement en mode automatique";
		strings[SHORTCUTS8] = "En pause, lancer/arrêter la lecture des échantillons sélectionnés";
		strings[SHORTCUTS12] = "Abandonner le traitement et effacer le fichier de sortie";
		strings[SHORTCUTS13] = "Alt/Option";
		strings[MAIN_GROUP] = "Contrôles principaux";
		strings[PLAY] = "Lecture";
		strings[STOP] = "Arrêt";
		strings[SOUND_GROUP] = "Sortie audio";
		strings[NO_SOUND_BUTTON] = "Aucun";
		strings[NOISE_BUTTON] = "Bruit";
		strings[SOUND_IN_BUTTON] = "Entrée";
		strings[SOUND_OUT_BUTTON] = "Sortie";
		strings[LOOP] = "Boucle";
		strings[DETECTION_GROUP] = "Traitement & affichage";
		strings[CUSTOM] = "Personnaliser...";
		strings[SCALE] = "Affichage ";
		strings[VIEW_AT] = "Affichage à ";
		strings[SETTINGS] = "Réglages";

		strings[REGISTRATION] = "Enregistrement...";
		strings[REG_LABEL1] = "Veuillez entrer un nom et code d'enregistrement, qui sont";
		strings[REG_LABEL2] = "disponibles sur http://www.kagi.com/seldevia, pour 40$ US.";
		strings[REG_LABEL3] = "Autrement démarrer la période d'essai de 21 jours.";
		strings[REG_LABEL4] = "Autrement continuer la Démo de 21 jours - ";
		strings[REG_LABEL5] = " jours restants.";
		strings[REG_LABEL6] = "Désolé, la période de Démo de 21 jours est terminée.";
		strings[REG_LABEL7] = "Visitez http://www.kagi.com/seldevia pour obtenir un code d'enregistrement";
		strings[REG_NAME] = "Nom d'enregistrement :";
		strings[REG_STRING] = "Code d'enregistrement :";
		strings[REG_COMMENCE] = "Démarrer la Démo";
		strings[REG_CONTINUE] = "Poursuivre la Démo";
		strings[REG_REGISTER] = "Enregistrer";
		strings[REG_PURCHASE] = "Acheter";
		strings[REG_PURCHASE_ERROR] = "Erreur - Visitez http://www.kagi.com/seldevia";
		strings[REG_ENTER_NAME] = "Entrez le nom d'enregistrement";
		strings[REG_ENTER_CODE1] = "Entrez le code d'enregistrement de ";
		strings[REG_ENTER_CODE2] = "";
		strings[REG_INVALID1] = "Code d'enregistrement de ";
		// French puts the adjective after the inserted value, so REG_INVALID2 carries it with a
		// leading space: "Code d'enregistrement de " + value + " non valide".
		strings[REG_INVALID2] = " non valide";
		strings[REG_WRONG_NAME] = "Pas d'utilisateur enregistré avec ce code d'enregistrement";
		strings[REG_CANT_CONST] = "Impossible de reconstruire le fichier de configuration de licence";
		strings[REG_CANT_FIND] = "Impossible de trouver un fichier de configuration de licence";

		strings[ABOUT1] = "Enregistré pour ";
		strings[ABOUT2] = "Période de démo : ";
		strings[ABOUT3] = " jours restants";
		// French fills ABOUT4 with a credit line where English leaves it empty.
		strings[ABOUT4] = "Traduction française : Claude Exemple";
		strings[ABOUT5] = "Java version ";
		strings[ABOUT6] = "par ";
		strings[ABOUT7] = "Imprimez";

		strings[BATCH_SETUP] = "Traitement par lot...";
		strings[BATCH_HEADING] = "Fichiers & réglages";
		strings[BATCH_NAMES] = "Fichier";
		strings[BATCH_SETTINGS] = " Réglages ";
		strings[BATCH_ADD] = "Ajouter les fichiers";
		strings[BATCH_REMOVE] = "Retirer le fichier";
		strings[BATCH_FINISHED1] = "Transmettre à ";
		strings[BATCH_FINISHED2] = "";
		strings[BATCH_DISCARD] = "Effacer cette file d'attente ?";

		strings[BATCH_OPTIONS] = "Options de sortie : ";
		// A shorter French phrase that keeps the open quotation mark and hyphen the English
		// version ends with.
		strings[BATCH_SAME_FOLDER] = "Même dossier + \"-";
		strings[BATCH_SELECTED_FOLDER] = "Sauvegarder dans un dossier sélectionné";
		strings[BATCH_SELECT_FOLDER] = "Sélectionner";
		strings[BATCH_SELECT] = "Choisir";
		strings[BATCH_SELECT_FILES] = "Sélectionner les fichiers à traiter";
		strings[BATCH_DRAG_DROP] = "Glisser et déposer fichiers ici";

		strings[BATCH_MAX1] = "Traitement par lot - maximum ";
		strings[BATCH_MAX2] = " fichiers";

		strings[DISPLAY_TIME] = "Temps : ";
		strings[DISPLAY_MARK] = " - au marqueur \"";
		strings[DISPLAY_PAUSE] = " - en pause";
		strings[DISPLAY_LEFT] = " (gauche) ";
		strings[DISPLAY_RIGHT] = " (droite) ";
		strings[DISPLAY_TOTAL] = "Total des échantillons : ";
		strings[DISPLAY_ABORTED] = "Abandonné";

		strings[DLG_YES] = "Oui";
		strings[DLG_NO] = "Non";
		strings[DLG_OK] = "OK";
		strings[DLG_CANCEL] = "Annuler";
		strings[DLG_CLOSE] = "Fermer";
		strings[DLG_DELETE] = "Effacer";
		strings[DLG_SAVE] = "Sauvegarder";
		strings[DLG_DONT_SHOW] = "Ne plus afficher";
		// Mentions only the Open button, with no key hint.
		strings[DLG_FINISHED] = "Terminé - cliquez sur \"Ouvrir\" pour la tâche suivante";
		strings[DLG_ABORT_WARNING] = "Abandonner la tâche et effacer le fichier obtenu?";
		strings[DLG_QUIT_WARNING] = "Quitter et effacer le fichier obtenu?";
		strings[DLG_NO_AUDIO] = "Audio désactivé - impossible d'ouvrir la ligne de sortie";
		strings[DLG_SELECT_SAMPLES] = "Choisissez d'abord les échantillons à lire dans la affichage supérieure";
		strings[DLG_AUTO_SCALE] = "Utilisez la case à cocher pour restaurer l'échelle automatique";
		strings[DLG_REMAINING_DAYS] = " jours de Démo restant";

		strings[DLG_SETTINGS_TITLE] = "Réglages personnels";
		strings[DLG_DELETE_CUSTOM] = "Effacer les réglages personnels";
		strings[DLG_DELETE_CUSTOM1] = "Effacer les réglages personnels \"";
		strings[DLG_DELETE_CUSTOM2] = "\"?";
		strings[DLG_SAVE_CURRENT] = "Sauvegarder les réglages sous";
		strings[DLG_DELETE_SETTINGS] = "Effacer les réglages \"";
		strings[DLG_ENTER_NAME] = "Entrez un nom (de moins de 32 caractères)";
		strings[DLG_OVERWRITE] = "Écraser les réglages existants du même nom ?";

		strings[DLG_PREFERENCES_TITLE] = "Préférences & réglages par défaut";
		strings[DLG_BEEP] = "Alerte sonore";
		strings[DLG_ON_COMPLETION] = "à la fin de la tâche";
		strings[DLG_ON_COMPLETION_VO] = "À la fin de la tâche :";
		strings[DLG_APPEND1] = "Rajouter \"-";
		strings[DLG_APPEND2] = "\" aux noms de fichiers";
		strings[DLG_STOP_AT_MARKERS] = "Arrêter aux marqueurs";
		strings[DLG_LOG_NAME] = "Choisir le fichier d'historique et son emplacement";
		strings[DLG_LOGGING] = "Créer un historique";
		strings[DLG_LOG_ERROR] = "Impossible de créer l'historique - historique désactivé";
		strings[DLG_LANGUAGE] = "Choisissez une langue";
		// Language names rendered in French. These differ from the English names setLanguage
		// matches, so passing one of them to setLanguage selects English.
		strings[DLG_LANGUAGE_L1] = Locale.UK.getDisplayLanguage(Locale.FRANCE);
		strings[DLG_LANGUAGE_L2] = Locale.FRANCE.getDisplayLanguage(Locale.FRANCE);
		strings[DLG_LANGUAGE_L3] = Locale.GERMANY.getDisplayLanguage(Locale.FRANCE);
		strings[DLG_SETTINGS_WINDOW] = "Réinitialiser la position et la taille de fenêtre par défaut";
		strings[DLG_SETTINGS_DEFAULTS] = "Réinitialiser les réglages par défaut de toutes les fenêtres";
		strings[DLG_OTHER_DEFAULTS] = "Réinitialiser les autres réglages par défaut";
		strings[DLG_OPTIONS_BOX] = "Préférences";
		strings[DLG_DEFAULTS_BOX] = "Réinitialiser les valeurs par défaut";

		strings[DLG_CHOOSE_INPUT] = "Sélectionnez le fichier son à traiter";
		strings[DLG_NEW_NAME] = "Nom du nouveau fichier son";

		strings[DLG_MONO_MONO] = "Entrée Mono, Sortie Mono";

		strings[DLG_READ_EXCEPTION] = "Erreur en lecture : ";
		strings[DLG_WRITE_EXCEPTION] = "Erreur en écriture : ";
		strings[DLG_INPUT_OPEN_EXCEPTION] = "Erreur en ouvrant le fichier source : ";
		strings[DLG_OUTPUT_OPEN_EXCEPTION] = "Erreur en ouvrant le fichier de sortie : ";
		strings[DLG_CANT_OVERWRITE] = "Impossible d'écraser le fichier source";
		strings[DLG_INPUT_CLOSE_EXCEPTION] = "Erreur en fermant le fichier source : ";
		strings[DLG_OUTPUT_CLOSE_EXCEPTION] = "Erreur en fermant le fichier de sortie : ";
		strings[DLG_INCONSISTENT_LENGTH] = "Attention - entête du fichier inconsistant (voir le manuel)";

		strings[DLG_BAD_AIFF] = "Impossible d'ouvrir le fichier AIFF";
		strings[DLG_BAD_WAVE] = "Impossible d'ouvrir le fichier WAVE";
		strings[DLG_TOO_LONG] = " ne peut traiter ce fichier - trop long"; 
		strings[DLG_MSG1] = " ne peut traiter ce fichier - les problèmes sont indiqués en rouge";
		strings[DLG_MSG2] = "Consultez le manuel pour plus d'explications sur les formats gérés par SeldeVia";
		strings[DLG_HEADER] = "Entête du fichier";
		strings[DLG_FORMAT] = "Format du fichier";
		strings[DLG_FILE_LENGTH] = "Taille du fichier";
		strings[DLG_BYTES_MISSING] = " octets perdus";
		strings[DLG_ENCODING] = "Encodage";
		strings[DLG_CHANNELS] = "Canaux";
		strings[DLG_SIZE] = "Taille d'échantillonnage";
		strings[DLG_RATE] = "Fréquence d'échantillonnage";
		strings[DLG_ALLOWED] = "Autorisé :  ";
		strings[DLG_OR] = " ou ";
		strings[DLG_MAXIMUM] = "maximum ";

		strings[DLG_MEMORY_ERROR] = "Mémoire insuffisante pour un nouvel espace de travail - Veuillez arrêter le programme : ";

		strings[DLG_IMPORT] = "Importez...";
		strings[DLG_EXPORT] = "Exportez...";
		strings[DLG_IMPORT_PROMPT] = "Sélectionnez le fichier de réglages";
		strings[DLG_EXPORT_PROMPT] = "Nom du nouveau fichier de réglages";
		strings[DLG_IMPORT_ERROR] = "Impossible de lire le fichier";
		strings[DLG_EXPORT_ERROR] = "Impossible de créer le fichier";

	}

	// *********************************************************************
	// German Localised Strings
	// *********************************************************************

	public static void setGermanStrings()
	{
		// Fills the same indices as setEnglishStrings. German often moves a verb behind an
		// inserted value, so several suffix entries that are empty in English carry text here.
		strings[FINISHED] = " (Fertig)";
		strings[FILE] = "Ablage";
		strings[NEW] = "Neue Fenster";
		strings[OPEN] = "Öffnen";
		strings[START] = "Start";
		strings[PAUSE] = "Pause";
		strings[RESUME] = "Weiter";
		strings[ABORT] = "Abbrechen";
		strings[RESTART] = "Neubeginn";
		strings[CONTINUE] = "Fortsetzen";
		strings[QUIT] = "Beenden";
		strings[EXIT] = "Beenden";
		strings[EDIT] = "Bearbeiten";
		strings[WINDOWS] = "Fenster";
		strings[SOUND] = "Ton";
		strings[NO_SOUND] = "Ohne (schneller)";
		strings[NOISE] = "Nur Störgeräusche";
		strings[SOUND_IN] = "Eingang (Original)";
		strings[SOUND_OUT] = "Ausgang (Repariert)";
		strings[ABOUT] = "Über ";
		strings[PREFS] = "Einstellungen";
		strings[INFO] = "Info";
		strings[WEBSITE] = "Website";
		strings[MIXER_SETTINGS] = "Mixer-Einstellungen...";
		strings[PLAY_TONE] = "Prüfton";
		strings[MASTER_GAIN] = "Verstärkung: ";
		strings[MONO] = "Mono";
		strings[MERGE] = "Stereo>Mono";
		strings[STEREO] = "Stereo";
		strings[MONO_IO] = "Mono Datei";
		strings[SHORTCUTS] = "Tastenabkürzungen";
		strings[SHORTCUTS1] = "Taste";
		strings[SHORTCUTS2] = "Handlung";
		strings[SHORTCUTS3] = "Eingabetaste";
		strings[SHORTCUTS4] = "Neue Datei öffnen und Verarbeitung vorbereiten";
		strings[SHORTCUTS5] = "Verarbeitung der gegenwärtig offenen Datei starten oder wiederaufnehmen";
		strings[SHORTCUTS6] = "Leertaste";
		strings[SHORTCUTS7] = "Verarbeitung bei automatischem Betrieb anhalten";
		strings[SHORTCUTS8] = "Abspielen der ausgewähltes Samples beim Anhalten ausführen oder stoppen";
		strings[SHORTCUTS12] = "Verarbeitung abbrechen und Ausgangsdatei löschen";
		strings[SHORTCUTS13] = "Alt/Option";
		strings[MAIN_GROUP] = "Steuerung";
		strings[PLAY] = "Abspielen";
		strings[STOP] = "Stoppen";
		strings[SOUND_GROUP] = "Tonausgabe";
		strings[NO_SOUND_BUTTON] = "Ohne";
		strings[NOISE_BUTTON] = "Störg.";
		strings[SOUND_IN_BUTTON] = "Eing.";
		strings[SOUND_OUT_BUTTON] = "Ausg.";
		strings[LOOP] = "Endlos";
		strings[DETECTION_GROUP] = "Erkennung & Überprüfung";
		strings[CUSTOM] = "Eigene...";
		strings[SCALE] = "Darstellung ";
		// Same text as SCALE in this language.
		strings[VIEW_AT] = "Darstellung ";
		strings[SETTINGS] = "Einstellungen";

		strings[REGISTRATION] = "Registrierung...";
		strings[REG_LABEL1] = "Bitte geben Sie den registrierten Namen und den Lizenzcode ein.";
		strings[REG_LABEL2] = "Einen Lizenzcode erhalten Sie für $US40 unter http://www.kagi.com/seldevia.";
		strings[REG_LABEL3] = "Oder testen Sie das Programm die nächsten 21 Tage.";
		strings[REG_LABEL4] = "Oder setzen Sie den Testbetrieb fort - ";
		strings[REG_LABEL5] = " Tage stehen noch zur Verfügung.";
		strings[REG_LABEL6] = "Der 21-Tage-Testbetrieb ist leider beendet.";
		strings[REG_LABEL7] = "Besuchen Sie http://www.kagi.com/seldevia um eine Lizenz zu erwerben";
		strings[REG_NAME] = "Registrierter Name:";
		strings[REG_STRING] = "Lizenzcode:";
		strings[REG_COMMENCE] = "Testbetrieb beginnen";
		strings[REG_CONTINUE] = "Testbetrieb fortsetzen";
		strings[REG_REGISTER] = "Registrieren";
		strings[REG_PURCHASE] = "Kaufen";
		strings[REG_PURCHASE_ERROR] = "Fehler - Besuchen Sie http://www.kagi.com/seldevia";
		strings[REG_ENTER_NAME] = "Geben Sie den registrierten Namen ein";
		strings[REG_ENTER_CODE1] = "Geben Sie einen Lizenzcode für ";
		// The suffix carries its own leading space, so the pair joins directly around the value:
		// "... für " + value + " ein".
		strings[REG_ENTER_CODE2] = " ein";
		strings[REG_INVALID1] = "Kein gültiger Lizenzcode für ";
		strings[REG_INVALID2] = "";
		strings[REG_WRONG_NAME] = "Der registrierte Name passt nicht zu diesem Lizenzcode";
		strings[REG_CANT_CONST] = "Die Lizenzkonfiguration kann nicht wiederhergestellt werden";
		strings[REG_CANT_FIND] = "Die Lizenzkonfigurations-Datei konnte nicht gefunden werden";

		strings[ABOUT1] = "Registriert auf ";
		strings[ABOUT2] = "Testbetrieb: ";
		strings[ABOUT3] = " Tage stehen noch";
		// German credit line in ABOUT4, empty in English.
		strings[ABOUT4] = "Deutsche Übersetzung: Hans Beispiel";
		strings[ABOUT5] = "Java Version ";
		strings[ABOUT6] = "von ";
		strings[ABOUT7] = "Drucken";

		strings[BATCH_SETUP] = "Batch-Einstellungen...";
		strings[BATCH_HEADING] = "Dateien & Einstellungen";
		strings[BATCH_NAMES] = "Datei";
		strings[BATCH_SETTINGS] = " Einstellungen ";
		strings[BATCH_ADD] = "Dateien hinzufügen";
		strings[BATCH_REMOVE] = "Datei entfernen";
		strings[BATCH_FINISHED1] = "An ";
		// German suffix with a leading space; the English suffix in this pair is empty.
		strings[BATCH_FINISHED2] = " senden";
		strings[BATCH_DISCARD] = "Batch-Vorbereitung abbrechen?";

		strings[BATCH_OPTIONS] = "Ausgabe-Optionen:";
		strings[BATCH_SAME_FOLDER] = "Im gleichen Ordner sichern + \"-";
		strings[BATCH_SELECTED_FOLDER] = "Im ausgewählten Ordner sichern";
		strings[BATCH_SELECT_FOLDER] = "Ordner wählen";
		strings[BATCH_SELECT] = "Auswählen";
		strings[BATCH_SELECT_FILES] = "Zu verarbeitende Dateien wählen";
		strings[BATCH_DRAG_DROP] = "Ziehen und loslassen Dateien hier";

		strings[BATCH_MAX1] = "Batch-Einstellungen - Maximum ";
		strings[BATCH_MAX2] = " Dateien";

		strings[DISPLAY_TIME] = "Zeit: ";
		strings[DISPLAY_MARK] = " - bei der Markierung \"";
		strings[DISPLAY_PAUSE] = " - angehalten";
		strings[DISPLAY_LEFT] = " (links) ";
		strings[DISPLAY_RIGHT] = " (rechts) ";
		strings[DISPLAY_TOTAL] = "Anzahl Samples total: ";
		strings[DISPLAY_ABORTED] = "Abgebrochen";

		strings[DLG_YES] = "Ja";
		strings[DLG_NO] = "Nein";
		strings[DLG_OK] = "OK";
		strings[DLG_CANCEL] = "Abbrechen";
		strings[DLG_CLOSE] = "Schließen";
		strings[DLG_DELETE] = "Löschen";
		strings[DLG_SAVE] = "Sichern";
		strings[DLG_DONT_SHOW] = "Nicht mehr zeigen";
		strings[DLG_FINISHED] = "Fertig - Klicken Sie \"Öffnen\" für eine weitere Verarbeitung";
		strings[DLG_ABORT_WARNING] = "Verarbeitung abbrechen und Ausgabe-Datei löschen?";
		strings[DLG_QUIT_WARNING] = "Sofort beenden und Ausgabe-Datei löschen?";
		strings[DLG_NO_AUDIO] = "Tonausgabe aus - Audioausgabelinie kann nicht geöffnet werden";
		strings[DLG_SELECT_SAMPLES] = "Selektieren Sie zuerst in der obersten Darstellung die abzuspielenden Samples.";
		strings[DLG_AUTO_SCALE] = "Verwenden Sie die Checkbox, um die automatische Skalierung wieder einzuschalten";
		strings[DLG_REMAINING_DAYS] = " Tage Testbetrieb stehen noch zur Verfügung";

		strings[DLG_SETTINGS_TITLE] = "Eigene Einstellungen";
		strings[DLG_DELETE_CUSTOM] = "Eigene Einstellungen löschen";
		strings[DLG_DELETE_CUSTOM1] = "Eigene Einstellungen \"";
		// The German verb follows the quoted name, so the closing quote and the verb sit together
		// in the suffix.
		strings[DLG_DELETE_CUSTOM2] = "\" löschen?";
		strings[DLG_SAVE_CURRENT] = "Aktuelle Einstellungen sichern unter";
		strings[DLG_DELETE_SETTINGS] = "Einstellung löschen \"";
		strings[DLG_ENTER_NAME] = "Name der Einstellung (max. 32 Zeichen)";
		strings[DLG_OVERWRITE] = "Bestehende Einstellung mit diesem gleichen Namen überschreiben?";

		strings[DLG_PREFERENCES_TITLE] = "Einstellungen";
		strings[DLG_BEEP] = "Tonsignal";
		strings[DLG_ON_COMPLETION] = "bei Beenden der Verarbeitung";
		strings[DLG_ON_COMPLETION_VO] = "Bei Beenden der Verarbeitung:";
		strings[DLG_APPEND1] = "Dateinamen mit \"-";
		// The verb follows the quoted text in German, so it sits after the closing quote.
		strings[DLG_APPEND2] = "\" ergänzen";
		strings[DLG_STOP_AT_MARKERS] = "Bei Markierungen anhalten";
		strings[DLG_LOG_NAME] = "Wählen Sie Name und Ort des Logfiles";
		strings[DLG_LOGGING] = "Erzeuge Logfile";
		strings[DLG_LOG_ERROR] = "Logfile kann nicht erzeugt werden - Logging ist ausgeschaltet";
		strings[DLG_LANGUAGE] = "Sprache wählen";
		// Language names rendered in German. Like the French set, these do not match the English
		// names setLanguage compares against.
		strings[DLG_LANGUAGE_L1] = Locale.UK.getDisplayLanguage(Locale.GERMANY);
		strings[DLG_LANGUAGE_L2] = Locale.FRANCE.getDisplayLanguage(Locale.GERMANY);
		strings[DLG_LANGUAGE_L3] = Locale.GERMANY.getDisplayLanguage(Locale.GERMANY);
		strings[DLG_SETTINGS_WINDOW] = "Grundeinstellungen des Fensters wiederherstellen";
		strings[DLG_SETTINGS_DEFAULTS] = "Grundeinstellungen der Dialoge wiederherstellen";
		strings[DLG_OTHER_DEFAULTS] = "Andere Grundeinstellungen wiederherstellen";
		strings[DLG_OPTIONS_BOX] = "Einstellungen";
		strings[DLG_DEFAULTS_BOX] = "Grundeinstellungen";

		strings[DLG_CHOOSE_INPUT] = "Wählen Sie die zu verarbeitende Tondatei";
		strings[DLG_NEW_NAME] = "Name der neuen Tondatei";

		strings[DLG_MONO_MONO] = "Mono-Eingabe, Mono-Ausgabe";

		strings[DLG_READ_EXCEPTION] = "Lesefehler: ";
		strings[DLG_WRITE_EXCEPTION] = "Schreibfehler: ";
		strings[DLG_INPUT_OPEN_EXCEPTION] = "Fehler beim Öffnen der Eingabe-Datei: ";
		strings[DLG_OUTPUT_OPEN_EXCEPTION] = "Fehler beim Öffnen der Ausgabe-Datei: ";
		strings[DLG_CANT_OVERWRITE] = "Die Eingabe-Datei kann nicht überschrieben werden";
		strings[DLG_INPUT_CLOSE_EXCEPTION] = "Fehler beim Schließen der Eingabe-Datei: ";
		strings[DLG_OUTPUT_CLOSE_EXCEPTION] = "Fehler beim Schließen der Ausgabe-Datei: ";
		strings[DLG_INCONSISTENT_LENGTH] = "Achtung - Inkonsistente Längenangabe im Header (Siehe Bedienungsanleitung)";

		strings[DLG_BAD_AIFF] = "Konnte AIFF-Datei nicht öffnen";
		strings[DLG_BAD_WAVE] = "Konnte WAVE-Datei nicht öffnen";
		strings[DLG_TOO_LONG] = " kann diese Datei nicht verarbeiten - zu lang"; 
		strings[DLG_MSG1] = " kann diese Datei nicht verarbeiten - Probleme sind rot dargestellt";
		strings[DLG_MSG2] = "Beachten Sie auch die Bedienungsanleitung für Informationen zur Verarbeitung von Dateien";
		strings[DLG_HEADER] = "Datei-Header";
		strings[DLG_FORMAT] = "Dateiformat";
		strings[DLG_FILE_LENGTH] = "Dateilänge";
		strings[DLG_BYTES_MISSING] = " Bytes fehlen";
		strings[DLG_ENCODING] = "Kodierung";
		strings[DLG_CHANNELS] = "Kanäle";
		strings[DLG_SIZE] = "Bits pro Sample";
		strings[DLG_RATE] = "Samples pro Sekunde";
		strings[DLG_ALLOWED] = "Erlaubt:   ";
		strings[DLG_OR] = " oder ";
		strings[DLG_MAXIMUM] = "Maximum ";

		strings[DLG_MEMORY_ERROR] = "Zu wenig Speicher für neuen Arbeitsbereich - bitte beenden: ";

		strings[DLG_IMPORT] = "Importieren...";
		strings[DLG_EXPORT] = "Exportieren...";
		strings[DLG_IMPORT_PROMPT] = "Wählen Sie die Einstellungendatei";
		strings[DLG_EXPORT_PROMPT] = "Name der neuen Einstellungendatei";
		strings[DLG_IMPORT_ERROR] = "Unmöglich, Datei zu lesen";
		// Last index in the table (DLG_EXPORT_ERROR, 185); a new entry goes after it in all three
		// setters and raises NUM_STRINGS by one.
		strings[DLG_EXPORT_ERROR] = "File kann nicht erzeugt werden";

	}

}

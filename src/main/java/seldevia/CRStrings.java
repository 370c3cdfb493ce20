/*
 * Holds the program's user-interface text as one shared static array, indexed by the int constants
 * declared here, with one fill method each for English, French and German. A caller passes a
 * language name to setLanguage, which picks one of the three fill methods. After that, getString
 * returns entries from the array. Every fill method writes all 47 slots, so switching language
 * replaces the whole table. Until one of them has run, every slot holds null, so setLanguage or a
 * fill method must be called before any getString lookup.
 */
package seldevia;

import java.util.Locale;

/**
 * Language Strings for CRS
 * 
 */

public final class CRStrings {

	// LANGUAGES

	public static final int ENGLISH = 0;
	/**
	 * Language indices; setLanguage selects by language name rather than by these values.
	 */
	public static final int FRENCH = 1;
	public static final int GERMAN = 2;

	// DISPLAYED TEXT

	public static final int FIX = 0;
	public static final int UNDO = 1;
	public static final int ACCEPT = 2;
	public static final int DECLICK = 3;
	public static final int DECLICK_OFF = 4;
	public static final int DECLICK_MAX = 5;
	public static final int AUTO_REPAIR = 6;
	public static final int AUTO_REPAIR_OFF = 7;
	public static final int AUTO_REPAIR_MAX = 8;
	public static final int DECRACKLE = 9;
	public static final int DECRACKLE_OFF = 10;
	public static final int DECRACKLE_MAX = 11;
	public static final int DETHUMP = 12;
	public static final int DETHUMP_OFF = 13;
	public static final int DETHUMP_MAX = 14;
	public static final int SIMPLE = 15;
	public static final int WAVELET = 16;
	public static final int DETECT_PITCH = 17;
	public static final int REVERSE = 18;
	public static final int MANUAL = 19;
	public static final int MANUAL_MAC = 20;
	public static final int MANUAL_WIN = 21;
	public static final int QUICK_START_0 = 22;
	public static final int QUICK_START_1 = 23;
	public static final int QUICK_START_2 = 24;
	public static final int QUICK_START_3 = 25;
	public static final int QUICK_START_4 = 26;
	public static final int QUICK_START_5 = 27;
	public static final int QUICK_START_6 = 28;
	public static final int QUICK_START_7 = 29;
	public static final int SHORTCUTS9 = 30;
	public static final int SHORTCUTS10 = 31;
	public static final int SHORTCUTS11 = 32;
	public static final int SHORTCUTS14 = 33;
	public static final int DISPLAY_TO_FIX = 34;
	public static final int DISPLAY_REPAIRED = 35;
	public static final int BATCH_DECLICK = 36;
	public static final int BATCH_DECRACKLE = 37;
	public static final int BATCH_DETHUMP = 38;
	public static final int DLG_DECRACKLE = 39;
	public static final int DLG_DEFAULT_LP = 40;
	public static final int DLG_DEFAULT_BRASS = 41;
	public static final int DLG_DEFAULT_PERCUSSION = 42;
	public static final int DLG_DEFAULT_MONO = 43;
	public static final int DLG_DEFAULT_78 = 44;
	public static final int DLG_SCROLL_OK = 45;
	public static final int DLG_UNRELIABLE = 46;

	/**
	 * Equals the last text index (DLG_UNRELIABLE = 46) plus one and sizes the array. A new string
	 * needs a constant equal to the old count, a larger count, and an assignment in all three fill
	 * methods; otherwise getString returns null for that index in any language that lacks the
	 * assignment.
	 */
	public static final int NUM_STRINGS = 47;

	/**
	 * Shared by every caller and overwritten in place by each fill method. It starts as 47 nulls,
	 * and any code can replace entries directly because the field is public and not final.
	 */
	public static String[] strings = new String[NUM_STRINGS];

	/**
	 * Set the strings array for the selected language.
	 * 
	 */

	public static void setLanguage(String language) {
		
		// Compares against the language's display name in English, so "French" selects French and
		// "German" selects German. The match is exact and case-sensitive: "french" or "Français"
		// falls through to English. A null argument throws NullPointerException, because equals is
		// called on it.
		if (language.equals(Locale.FRANCE.getDisplayLanguage(Locale.UK))) {
			setFrenchStrings();
		} else if (language.equals(Locale.GERMANY.getDisplayLanguage(Locale.UK))) {
			// Reached only when the name is not "French"; the German display name is obtained from
			// the standard Locale the same way.
			setGermanStrings();
		} else {
			// Every other name, including an empty string, falls back to English, so the array is
			// always fully filled after setLanguage returns normally.
			setEnglishStrings();
		}
	}

	/**
	 * Return an individual string from the strings array for the selected
	 * language. 
	 */

	public static String getString(int index) {
		// Valid indices are 0 to NUM_STRINGS - 1 (0 to 46); anything else throws
		// ArrayIndexOutOfBoundsException. The result is null if no language has been set yet.
		return strings[index];
	}

	/**
	 * Set the English array
	 */

	public static void setEnglishStrings() {
		// Writes all 47 slots, one per constant, so calling this after another language leaves no
		// entries from that language behind.
		strings[FIX] = "Fix";
		strings[UNDO] = "Undo";
		strings[ACCEPT] = "Accept";
		// Unlike the matching _OFF and _MAX entries, the plain DECLICK, AUTO_REPAIR, DECRACKLE and
		// DETHUMP entries end in a colon and a space, leaving room for text to follow.
		strings[DECLICK] = "DeClick: ";
		strings[DECLICK_OFF] = "DeClick: Off";
		strings[DECLICK_MAX] = "DeClick: Max";
		strings[AUTO_REPAIR] = "Automatic to: ";
		strings[AUTO_REPAIR_OFF] = "Automatic: Off";
		strings[AUTO_REPAIR_MAX] = "Automatic: All";
		strings[DECRACKLE] = "DeCrackle: ";
		strings[DECRACKLE_OFF] = "DeCrackle: Off";
		strings[DECRACKLE_MAX] = "DeCrackle: Max";
		strings[DETHUMP] = "DeThump: ";
		strings[DETHUMP_OFF] = "DeThump: Off";
		strings[DETHUMP_MAX] = "DeThump: Max";
		strings[SIMPLE] = "Method: Simple";
		strings[WAVELET] = "Wavelet";
		strings[DETECT_PITCH] = "Pitch Protection";
		strings[REVERSE] = "Reverse";
		// MANUAL holds only the closing period, while the MAC and WIN variants carry their own
		// platform text and end with a period too.
		strings[MANUAL] = ".";
		strings[MANUAL_MAC] = " (in SeldeVia folder on Mac OS X).";
		strings[MANUAL_WIN] = " (Start>Programs>SeldeVia on Windows).";
		strings[QUICK_START_0] = "Quick start - for more information, see the manual";
		// Embedded quotes are escaped as \" so that button and key names appear in quotation marks
		// in the displayed text.
		strings[QUICK_START_1] = "1: To start processing, click the \"Open\" button, or press \"O\" on the keyboard.";
		strings[QUICK_START_2] = "2: When the \"Choose sound file to process\" dialog appears, choose and open the file to be processed.";
		strings[QUICK_START_3] = "3: Using the \"Name new sound file\" dialog, set the name and location for the new file, then save.";
		strings[QUICK_START_4] = "4: To commence, click \"Start\" or press \"Enter\", after adjusting the settings and preferences, if desired.";
		strings[QUICK_START_5] = "To use one of the installed default settings, use the drop-down list in the Detection & Review group.";
		strings[QUICK_START_6] = "For semi-automatic or manual operation, move the \"Auto Declick\" slider to the left.";
		strings[QUICK_START_7] = "To process in real time with audio monitoring, use the radio buttons in the \"Sound Output\" group.";
		strings[SHORTCUTS9] = "Apply repair(s) currently displayed and highlighted";
		strings[SHORTCUTS10] = "Undo repair(s) just made manually";
		strings[SHORTCUTS11] = "Apply repair(s) and Resume processing";
		strings[SHORTCUTS14] = "Display details of Stereo>Mono merge while paused";
		// These two pieces begin with " - " and end with ": " or a space, so they can be joined
		// after other text with no extra separators.
		strings[DISPLAY_TO_FIX] = " - samples to fix: ";
		strings[DISPLAY_REPAIRED] = " - repaired: ";
		// The BATCH entries are padded with a space on both sides.
		strings[BATCH_DECLICK] = " Declick ";
		strings[BATCH_DECRACKLE] = " Decrackle ";
		strings[BATCH_DETHUMP] = " DeThump ";
		strings[DLG_DECRACKLE] = "Pitch Protection may impair DeCrackle";
		strings[DLG_DEFAULT_LP] = "Default LP";
		strings[DLG_DEFAULT_BRASS] = "Default Brass";
		strings[DLG_DEFAULT_PERCUSSION] = "Default Percussion";
		strings[DLG_DEFAULT_MONO] = "Default Mono";
		strings[DLG_DEFAULT_78] = "Default 78";
		strings[DLG_SCROLL_OK] = "Abandon repair and scroll?";
		strings[DLG_UNRELIABLE] = "Undo is not reliable at higher scale settings";
	}

	/**
	 * Set the French array
	 */

	public static void setFrenchStrings() {
		// Fills the same 47 slots as the English method, in the same order. DETHUMP_OFF,
		// DETHUMP_MAX and the three BATCH entries keep exactly the English wording.
		strings[FIX] = "Réparer";
		strings[UNDO] = "Annuler";
		strings[ACCEPT] = "Accepter";
		strings[DECLICK] = "DeClick: ";
		strings[DECLICK_OFF] = "DeClick: désactivé";
		strings[DECLICK_MAX] = "DeClick: max";
		strings[AUTO_REPAIR] = "Automatique à: ";
		strings[AUTO_REPAIR_OFF] = "Automatique: désactivé";
		strings[AUTO_REPAIR_MAX] = "Automatique: tout";
		strings[DECRACKLE] = "DeCrackle: ";
		strings[DECRACKLE_OFF] = "DeCrackle: désactivé";
		strings[DECRACKLE_MAX] = "DeCrackle: max";
		strings[DETHUMP] = "DeThump: ";
		strings[DETHUMP_OFF] = "DeThump: Off";
		strings[DETHUMP_MAX] = "DeThump: Max";
		strings[SIMPLE] = "Méthode: simple";
		strings[WAVELET] = "ondelette";
		strings[DETECT_PITCH] = "Protection de la tonalité";
		strings[REVERSE] = "Inverse";
		strings[MANUAL] = ".";
		strings[MANUAL_MAC] = " (dans le dossier SeldeVia sur Mac OS X).";
		strings[MANUAL_WIN] = " (Démarrer>Programmes>SeldeVia sur Windows).";
		strings[QUICK_START_0] = "Démarrage rapide - pour plus d'informations, voir le manuel";
		strings[QUICK_START_1] = "1: Pour démarrer le travail, cliquez sur le bouton \"Ouvrir\" ou appuyez sur la touche \"O\" du clavier.";
		// Accented characters are written directly in the Java source, so the file must be
		// compiled with an encoding that preserves them.
		strings[QUICK_START_2] = "2: Quand la fenêtre \"Sélectionnez le fichier son à traiter\" apparaît, choisissez et ouvrez le fichier à traiter.";
		strings[QUICK_START_3] = "3: Avec la fenêtre \"Nom du nouveau fichier son\", choisissez le nom et situez le nouveau fichier, puis sauvegardez.";
		strings[QUICK_START_4] = "4: Cliquez sur \"Démarrer\" ou appuyez sur \"Entrée\" (après avoir ajusté les réglages et les préférences).";
		strings[QUICK_START_5] = "Pour utiliser un des réglages par défaut, utilisez la liste déroulante dans le cadre \"Traitement & affichage\".";
		strings[QUICK_START_6] = "Pour un travail semi-automatique ou manuel, déplacez  le curseur \"Auto Declick\" vers la gauche.";
		strings[QUICK_START_7] = "Pour travailler en temps réel avec écoute du son, utilisez les boutons du cadre \"Sortie son\".";
		strings[SHORTCUTS9] = "Faire la (les) réparation(s) affichée(s) et surlignée(s)";
		strings[SHORTCUTS10] = "Annule la (les) dernière(s) réparation(s) manuelles";
		strings[SHORTCUTS11] = "Faire la (les) réparation(s) et reprendre le traitement";
		strings[SHORTCUTS14] = "En pause, affiche les détails de la fusion Stéréo>mono";
		strings[DISPLAY_TO_FIX] = " - échantillons à réparer : ";
		// Unlike DISPLAY_TO_FIX just above, which has a space before its colon, this entry has
		// none.
		strings[DISPLAY_REPAIRED] = " - réparé: ";
		strings[BATCH_DECLICK] = " Declick ";
		strings[BATCH_DECRACKLE] = " Decrackle ";
		strings[BATCH_DETHUMP] = " DeThump ";
		strings[DLG_DECRACKLE] = "La protection de tonalité peut altérer DeCrackle";
		strings[DLG_DEFAULT_LP] = "Défaut LP";
		strings[DLG_DEFAULT_BRASS] = "Défaut cuivres";
		strings[DLG_DEFAULT_PERCUSSION] = "Défaut percussion";
		strings[DLG_DEFAULT_MONO] = "Défaut mono";
		strings[DLG_DEFAULT_78] = "Défaut 78";
		strings[DLG_SCROLL_OK] = "Abandonner la réparation avec défilement?";
		strings[DLG_UNRELIABLE] = "Annuler n'est pas fiable avec des réglages plus élevés";
	}

	/**
	 * Set the German array
	 */

	public static void setGermanStrings() {
		// Fills all 47 slots, like the other two methods. The three DETHUMP entries and
		// BATCH_DETHUMP keep the English text, while the DeClick and DeCrackle labels use German
		// words.
		strings[FIX] = "Reparieren";
		strings[UNDO] = "Widerrufen";
		strings[ACCEPT] = "Übernehmen";
		strings[DECLICK] = "Entknacken: ";
		strings[DECLICK_OFF] = "Entknacken: Aus";
		strings[DECLICK_MAX] = "Entknacken: Max";
		strings[AUTO_REPAIR] = "Automatisch bis: ";
		strings[AUTO_REPAIR_OFF] = "Automatisch: Aus";
		strings[AUTO_REPAIR_MAX] = "Automatisch: Alles";
		strings[DECRACKLE] = "Entknistern: ";
		strings[DECRACKLE_OFF] = "Entknistern: Aus";
		strings[DECRACKLE_MAX] = "Entknistern: Max";
		strings[DETHUMP] = "DeThump: ";
		strings[DETHUMP_OFF] = "DeThump: Off";
		strings[DETHUMP_MAX] = "DeThump: Max";
		strings[SIMPLE] = "Methode: Einfach";
		strings[WAVELET] = "Wavelet";
		strings[DETECT_PITCH] = "Tonhöhe-Schutz";
		strings[REVERSE] = "Rückwärts";
		strings[MANUAL] = ".";
		strings[MANUAL_MAC] = " (Mac OS X: im Ordner SeldeVia).";
		strings[MANUAL_WIN] = " (Windows: Start>Programme>SeldeVia).";
		strings[QUICK_START_0] = "Kurzanleitung - für mehr Informationen siehe Bedienungsanleitung";
		strings[QUICK_START_1] = "1: Um die Verarbeitung zu starten, klicken Sie \"Öffnen\" oder drücken Sie die Taste \"O\".";
		strings[QUICK_START_2] = "2: Wenn der \"Datei öffnen\"-Dialog erscheint, wählen Sie die zu verarbeitende Tondatei aus.";
		strings[QUICK_START_3] = "3: Bestimmen Sie im Dialog \"Neue Tondatei benennen\" den Namen und den Ablageort der neuen Datei.";
		strings[QUICK_START_4] = "4: Klicken Sie \"Start\" oder drücken Sie die Taste \"Enter\". Sie können vorher die Einstellungen verändern.";
		strings[QUICK_START_5] = "Standardeinstellungen für übliche Tonquellen finden Sie im Aufklappmenü unter \"Erkennung & Überprüfung\".";
		strings[QUICK_START_6] = "Für halbautomatischen oder manuellen Betrieb schieben Sie den \"Automatisch\"-Regler nach links.";
		// Unlike the English and French seventh tips, this one tells the user to set sound output
		// to "Ohne" for maximum processing speed.
		strings[QUICK_START_7] = "Die maximale Verarbeitungsgeschwindigkeit erhalten Sie, wenn Sie die Tonausgabe auf \"Ohne\" stellen.";
		strings[SHORTCUTS9] = "Gegenwärtig angezeigte und hervorgehobene Reparaturen anwenden";
		strings[SHORTCUTS10] = "Soeben ausgeführte manuelle Reparaturen widerrufen";
		strings[SHORTCUTS11] = "Reparaturen anwenden und Verarbeitung fortsetzen";
		strings[SHORTCUTS14] = "Details der Stereo>Mono-Zusammenführung während Anhalten anzeigen";
		strings[DISPLAY_TO_FIX] = " - zu reparierende Samples: ";
		strings[DISPLAY_REPAIRED] = " - repariert: ";
		strings[BATCH_DECLICK] = " Entknacken ";
		strings[BATCH_DECRACKLE] = " Entknistern ";
		strings[BATCH_DETHUMP] = " DeThump ";
		strings[DLG_DECRACKLE] = "Tonhöhe-Schutz kann Entknistern beeinträchtigen";
		strings[DLG_DEFAULT_LP] = "Standard-LP";
		strings[DLG_DEFAULT_BRASS] = "Standard-Bläser";
		strings[DLG_DEFAULT_PERCUSSION] = "Standard-Perkussion";
		strings[DLG_DEFAULT_MONO] = "Standard-Mono";
		// The 78 preset is labelled with a word instead of the number that the English and French
		// entries use.
		strings[DLG_DEFAULT_78] = "Standard-Schellack";
		strings[DLG_SCROLL_OK] = "Reparatur abbrechen und weiter scrollen?";
		strings[DLG_UNRELIABLE] = "Widerrufen ist nicht zuverlässig an der höheren Skala";
	}
}

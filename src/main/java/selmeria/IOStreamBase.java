package selmeria;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
	This class serves as the base class for sound file I/O.
*/

public abstract class IOStreamBase {

	//	sound file data and constants
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	//	constants for size of data buffers
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static int BLOCK_SIZE = 32768;					// size of data buffer
	/**
	 * Must equal BLOCK_SIZE - 1, so BLOCK_SIZE has to stay a power of two for the masking to wrap
	 * indices.
	 */
	private final static int BLOCK_MASK = 32767;					// data buffer index mask
	/**
	 * Buffers are refilled and flushed one half at a time.
	 */
	private final static int HALF_SIZE = 16384;						// data buffer pointer trigger

	//	constants for sound file formats
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static int FORM = 1;
	private final static int AIFF = 2;
	private final static int COMM = 3;
	private final static int SSND = 4;
	private final static int MARK = 5;
	private final static int RIFF = 6;
	private final static int WAVE = 7;
	private final static int	fmt_ = 8;
	private final static int	data = 9;
	private final static int AIFC = 10;
	private final static int sowt = 11;
	private final static int twos = 12;
	private final static int fl32 = 13;

	//	constants for data in sound file
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static int AIFF16 = 0;							// AIFF sound file
	private final static int AIFF24 = 1;
	private final static int AIFF32 = 2;
	private final static int AIFC_FLOAT = 3;
	private final static int WAVE16 = 4;							// WAVE sound file
	private final static int WAVE24 = 5;
	private final static int WAVE32 = 6;
	private final static int WAVE_FLOAT = 7;

	//	static variables for current folder
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static String sLastInDirectory = null;					// default input folder for FileDialog
	private static String sLastInFile = null;						// default input file name for FileDialog
	private static String sLastOutDirectory = null;					// last output folder for FileDialog
	private static String sLastOutDirectoryBatch = null;			// last output folder for batch processing

	//	data
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected int mNumberOfFrames;									// number of sample frames in input sound file
	protected int mSampleRate;										// sample rate of input sound file in Hz
	protected boolean mStereoFile;									// true if input sound file is stereo

	//	references
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private IOClient mIOClient;										// reference for parent I/O client
	private Frame mDialogFrame;										// reference for dialog window
	private String mApplicationName;								// name of the application
	private PrintWriter mLog;										// log file

	//	data
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private DataInputStream mReader = null;							// java.io input stream
	private DataOutputStream mWriter = null;						// java.io output stream
	private String mFileName = null;								// name of current file
	private String mDirectory = null;								// name of current folder
	private String mExtension = null;								// file extension
	private File mInFile = null;									// current input file
	private File mOutFile = null;									// current output file
	private String mErrorMessage;									// error messages returned by file I/O routines
	private boolean mFileFormatProblem;								// true if invalid file format parameter is found
	private long mFileLength;										// file length in bytes
	private long mMaxFileLength;									// maximum file length in bytes
	private boolean mCheckFileLength;								// flag to enable file length check
	private long mIOBytes;											// number of bytes of audio data to process											
	private long mTailBytes;										// number of bytes after the audio data to copy
	private int mNumMarkers;										// number of markers
	private int[] mMarkers;											// array of marker locations in frames
	private String[] mMarkerNames;									// array of marker names
	private boolean mExceptionNotified;								// flag set to true after an I/O exception

	private int mFileFormat;										// AIFF, AIFC, WAVE
	/**
	 * One of AIFF16 to WAVE_FLOAT; it selects the byte layout in readSample and writeSample.
	 */
	private int mDataFormat;										// format of data in sound file
	private int mSampleSize;										// sample size of input sound file in bits
	private int mBlockAlignment;									// block alignment
	private int mChannels;											// number of channels
	private int mHeader1;											// 1st 4 bytes of header
	private int mHeader3;											// 3rd 4 bytes of header
	private int mFormatTag;											// WAVE format tag or AIFC compression type

	private byte[] mInBytes = new byte[BLOCK_SIZE];					// n byte array for reading sound file data
	private long mInPosition;										// number of bytes of sound data that have been processed
	private long mBytesRead;										// number of bytes read into memory buffer from disk
	private int mReadTrigger;										// counter to trigger reading more data

	private byte[] mOutBytes = new byte[BLOCK_SIZE];				// n byte array for writing sound file data
	private long mOutPosition;										// number of bytes of sound data that have been processed
	private long mBytesWriten;										// number of bytes written
	private int mWriteTrigger;										// counter to trigger writing more data

	//	abstract methods implemented by subclasses
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public abstract int getMaxRate();
	public abstract int getNumberOfFrames();
	public abstract int getSampleRate();
	
	public abstract void initResampling();								// initialize resampling routines
	public abstract void disposeResampling();							// dispose of resampling routines
	public abstract int readLeftSample();								// read left sample from disk
	public abstract int readRightSample();								// read right sample from disk
	public abstract void writeSamplePair(
		int leftSample, int rightSample, 
		boolean leftLow, boolean rightLow);								// write stereo sample pair to disk

	//	accessor methods for static variables
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final void setLastInDirectory(String lastInDirectory) {	// set last input folder
		sLastInDirectory = lastInDirectory;
	}

	public static final String getLastInDirectory() {				// return last input folder
		if (sLastInDirectory == null) return(""); else return sLastInDirectory;
	}

	public static final void setLastInFile(String lastInFile) {		// set last input file
		sLastInFile = lastInFile;
	}

	public static final String getLastInFile() {					// return last input file
		if (sLastInFile == null) return(""); else return sLastInFile;
	}

	public static final void setLastOutDirectory(String lastOutDirectory) {		// set last output folder
		sLastOutDirectory = lastOutDirectory;
	}

	public static final String getLastOutDirectory() {				// return last output folder
		if (sLastOutDirectory == null) return(""); else return sLastOutDirectory;
	}

	public static final void setLastOutDirectoryBatch(String lastOutDirectoryBatch) {	// set last output folder for batch jobs
		sLastOutDirectoryBatch = lastOutDirectoryBatch;
	}

	public static final String getLastOutDirectoryBatch() {			// return last output folder
		// Falls back to the interactive output folder when no batch folder was set.
		if (sLastOutDirectoryBatch == null) return getLastOutDirectory(); else return sLastOutDirectoryBatch;
	}

	//	accessor methods for instance data
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final boolean getFilesOpen() {							// return open files flag
		// Only the input stream is checked; the output is not.
		return (mReader != null);									// = true if input file is open
	}

	public final String getFileName() {								// return file name
		return mFileName;
	}

	public final String getInputPath() {							// return input file path
		// Valid only once an input file has been chosen; before that mInFile is null.
		return mInFile.getPath();
	}

	public final String getOutputPath() {							// return output file path
		return mOutFile.getPath();
	}

	public final int getNumberOfMarkers() {							// number of markers
		return mNumMarkers;
	}

	public final int[] getMarkers() {								// return array of marker locations
		return mMarkers;
	}

	public final String getMarkerName(int index) {					// marker name
		return mMarkerNames[index];
	}

	public final int getRawSampleRate() {							// return samples rate of file in Hz
		return mSampleRate;
	}

	public final int getSampleSize() {								// sample size of sound file
		return mSampleSize;
	}

	public final boolean getStereoFile() {							// = true if sound file is stereo
		return mStereoFile;
	}

	//	constructor
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public IOStreamBase(Controller iOClient) {
		// The Controller serves both as the I/O client and as the owner frame of every dialog and
		// alert.
		mIOClient = iOClient;
		mDialogFrame = iOClient;
		mApplicationName = iOClient.getApplicationName();
		mLog = mIOClient.getLog();
	}

	//	dispose--Dispose of the I/O stream.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void dispose() {
		mIOClient = null;
		mDialogFrame = null;
		mLog = null;

		mReader = null;
		mWriter = null;
		mFileName = null;
		mDirectory = null;
		mExtension = null;
		mInFile = null;
		mOutFile = null;
		mErrorMessage = null;
		mMarkers = null;
		if (mNumMarkers > 0) {
			for (int i = 0; i < mNumMarkers; i++) {
				mMarkerNames[i] = null;
			}
		}
		mMarkerNames = null;
		mInBytes = null;
		mOutBytes = null;

		disposeResampling();

	}

	//	openSoundFiles--Open input and output sound files.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final boolean openSoundFiles() {
		boolean result = false;

		// Silences the per-read alerts of the low-level helpers while headers are parsed. Failures
		// are reported once below, through mErrorMessage or FileAlert.
		mExceptionNotified = true;													// don't show alerts
		mNumMarkers = 0;															// marker arrays
		mMarkers = null;															//
		mErrorMessage = null;														// reset error message
		mFileFormatProblem = false;													// reset flag
		mCheckFileLength = true;													// enable file length check
		// -1 marks parameters not yet parsed, so FileAlert shows which ones were never reached.
		mChannels = -1;																// invalidate file parameters
		mSampleSize = -1;															//
		mSampleRate = -1;															//
		mFormatTag = -1;															//

		if (openInputStream(mDialogFrame, Strings.getString(Strings.DLG_CHOOSE_INPUT), null)) {									// open input stream
			mIOClient.setStage(3);

			// checkSoundFile parses the headers without writing and reopens the input, so the open
			// call below reads them again while writing them to the output.
			if (checkSoundFile(mIOClient.getShowHeadersAlert())) {							// see file headers and parameters
				if (openOutputStream(mDialogFrame, Strings.getString(Strings.DLG_NEW_NAME), mIOClient.getSameFolder())) {		// open output stream
					if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
						result = openAiffFile(true);				// open AIFF, AIFC file
					} else {
						result = openWaveFile(true);				// open WAVE file
					}
				}

				if (result && (mChannels == 1) && mIOClient.getShowMonoAlert()) {
					Alert alert = new Alert(mDialogFrame, Strings.getString(Strings.DLG_MONO_MONO), true);
					if ((alert.getDialogResponse() & Alert.DONT_SHOW) != 0) {
						mIOClient.setShowMonoAlert(false);
					}
				}

				if (result) {
					// From here on, the first I/O error during sample transfer shows one alert and
					// later ones stay silent.
					mExceptionNotified = false;									// restore alerts
				} else {
					closeInputStream();											// close input stream and give up
					closeOutputStream(true);									// close output stream and delete file
				}
			} else {
				closeInputStream();												// close input stream and give up
			}
		}

		if (!result) {															// if error
			// A format problem takes precedence, because it can leave a general message set as
			// well.
			if (mFileFormatProblem) {
				new FileAlert(mDialogFrame, mApplicationName, mFileName, 
					mHeader1, mHeader3, mTailBytes, mFormatTag, 
					mChannels, mSampleSize, mSampleRate, getMaxRate());
			} else if (mErrorMessage != null) {
				new Alert(mDialogFrame, mErrorMessage, false);
			}

			mIOClient.setStage(1);
		}

		return result;
	}

	//	openSoundFiles--Open the given input sound file and create the output
	//					sound file in the input folder or the batch output folder.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final boolean openSoundFiles(File inFile, boolean sameFolder) {
		boolean result = false;

		mExceptionNotified = true;													// don't show alerts
		mNumMarkers = 0;															// marker arrays
		mMarkers = null;															//
		mErrorMessage = null;														// reset error message
		mFileFormatProblem = false;													// reset flag
		// Batch mode skips the tail-length check, so chunk sizes that run past the end of the file
		// do not stop parsing.
		mCheckFileLength = false;													// disable file length check
		mChannels = -1;																// invalidate file parameters
		mSampleSize = -1;															//
		mSampleRate = -1;															//
		mFormatTag = -1;															//

		if (openInputStream(null, null, inFile)) {												// open input stream
			if (checkSoundFile(false)) {							// see file headers and parameters
				if (openOutputStream(null, null, sameFolder)) {		// open output stream
					if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
						result = openAiffFile(true);				// open AIFF, AIFC file
					} else {
						result = openWaveFile(true);				// open WAVE file
					}
				}

				if (result && (mChannels == 1) && mIOClient.getShowMonoAlert()) {
					Alert alert = new Alert(mDialogFrame, Strings.getString(Strings.DLG_MONO_MONO), true);
					if ((alert.getDialogResponse() & Alert.DONT_SHOW) != 0) {
						mIOClient.setShowMonoAlert(false);
					}
				}

				if (result) {
					mExceptionNotified = false;									// restore alerts
				} else {
					closeInputStream();											// close input stream and give up
					closeOutputStream(true);									// close output stream and delete file
				}
			} else {
				closeInputStream();												// close input stream and give up
			}
		}

		if (!result) {															// if error
			if (mFileFormatProblem) {
				new FileAlert(mDialogFrame, mApplicationName, mFileName, 
					mHeader1, mHeader3, mTailBytes, mFormatTag, 
					mChannels, mSampleSize, mSampleRate, getMaxRate());
			} else if (mErrorMessage != null) {
				new Alert(mDialogFrame, mErrorMessage, false);
			}
		}

		return result;
	}

	//	openSoundFiles--Open input and output sound files using string arguments.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final boolean openSoundFiles(String inputFileName, String outputFileName) {
		boolean result = false;

		mExceptionNotified = true;													// don't show alerts
		mNumMarkers = 0;															// marker arrays
		mMarkers = null;															//
		mErrorMessage = null;														// reset error message
		mFileFormatProblem = false;													// reset flag
		mCheckFileLength = false;													// disable file length check
		mChannels = -1;																// invalidate file parameters
		mSampleSize = -1;															//
		mSampleRate = -1;															//
		mFormatTag = -1;															//

		// This variant has no dialog, and the output path is used as given, without the same-name
		// check of openOutputStream. checkSoundFile finds the container type.
		if (openInputStream(null, null, new File(inputFileName)) && checkSoundFile(false)) {	// open input stream
			try {
				mOutFile = new File(outputFileName);
				if (mLog != null) {
					mLog.println("output file: " + mOutFile.getPath());
				}
				mWriter = new DataOutputStream(new FileOutputStream(mOutFile));
				mIOClient.setFinderData(outputFileName);
				if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
					result = openAiffFile(true);				// open AIFF, AIFC file
				} else {
					result = openWaveFile(true);				// open WAVE file
				}
			} catch (Exception e) {
				mErrorMessage = Strings.getString(Strings.DLG_OUTPUT_OPEN_EXCEPTION) + e;
			}

			if (result) {
				mExceptionNotified = false;									// restore alerts
			} else {
				closeInputStream();											// close input stream and give up
				closeOutputStream(true);									// close output stream and delete file
			}
		}

		return result;
	}

	//	closeSoundFiles--Close sound files.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void closeSoundFiles(boolean deleteOutput, boolean disposeAfter) {
		// The output must be closed first, because closing it copies the bytes that follow the
		// audio from the still-open input stream.
		closeOutputStream(deleteOutput);										// close file
		closeInputStream();														// close file
		if (disposeAfter) {
			dispose();
		}
	}

	//	readSample--Read sample from the current position in the current sound file.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected final int readSample() {
		int sample = 0;
		int index;
		if (mReadTrigger <= 0) {												// read buffer from disk?

			// Adding instead of assigning keeps the overshoot left by 3-byte samples, so exactly
			// one refill happens per 16384 bytes consumed.
			mReadTrigger += HALF_SIZE;											// yes, increment pointer for next read

			try {
				if (mBytesRead == 0) {												// yes, is this the first read
					// Reads never go past mIOBytes in total. Once all audio is consumed, the input
					// stream sits at the first byte after the audio, which is where
					// closeOutputStream copies the tail from.
					int bytesToRead = (int)Math.min(mIOBytes, BLOCK_SIZE);		// yes, n bytes to read
					mReader.read(mInBytes, 0, bytesToRead);						// read n bytes from disk
					mBytesRead += bytesToRead;									// add n bytes to total

				} else {															// not the first read
					int bytesToRead = (int)Math.min(mIOBytes - mBytesRead, HALF_SIZE);		// n bytes remaining
					// The first read fills both halves. After that, each refill replaces the half
					// just consumed: while the position is in the second half the first half is
					// free, and the other way round.
					if ((bytesToRead > 0) && ((mInPosition & BLOCK_MASK) >= HALF_SIZE)) {	// if processing 2nd half, refill 1st half
						mReader.read(mInBytes, 0, bytesToRead);					// read half buffer of data
						mBytesRead += bytesToRead;								// add n bytes to total

					} else if (bytesToRead > 0) {									// else refill 2nd half
						mReader.read(mInBytes, HALF_SIZE, bytesToRead);				// read half buffer of data
						mBytesRead += bytesToRead;									// add n bytes to total
					}
				}

			} catch(Exception e) {
				if (!mExceptionNotified) {
					new Alert(mDialogFrame, Strings.getString(Strings.DLG_READ_EXCEPTION) + e, false);
				}
				mExceptionNotified = true;
			}
		}

		// Each byte index below is masked again, so a 3- or 4-byte sample may wrap from the end of
		// the buffer to its start.
		index = (int)(mInPosition & BLOCK_MASK);

		switch (mDataFormat) {
			case AIFF16:
				int sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				int sample1 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample0 & 0x80) == 0) {
					// Samples come back on a signed 25-bit scale, with the sign at bit 24.
					// Example: bytes 0x12 0x34 give 0x1234 << 9 = 0x246800, and bytes 0xFF 0xFF
					// give -512.
					sample = (sample0 << 17) | (sample1 << 9);
				} else {
					// 0xFE000000 sign-extends bits 25 to 31 for negative samples.
					sample = 0xFE000000 | (sample0 << 17) | (sample1 << 9);
				}
				mInPosition += 2;
				mReadTrigger -= 2;
				break;

			case AIFF24:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				int sample2 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample0 & 0x80) == 0) {
					sample = (sample0 << 17) | (sample1 << 9) | (sample2 << 1);
				} else {
					sample = 0xFE000000 | (sample0 << 17) | (sample1 << 9) | (sample2 << 1);
				}
				mInPosition += 3;
				mReadTrigger -= 3;
				break;

			case AIFF32:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample2 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				int sample3 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample0 & 0x80) == 0) {
					// Only the top bit of the lowest byte survives; the other 7 bits are dropped
					// to fit the 25-bit scale.
					sample = (sample0 << 17) | (sample1 << 9) | (sample2 << 1) | (sample3 >> 7);
				} else {
					sample = 0xFE000000 | (sample0 << 17) | (sample1 << 9) | (sample2 << 1) | (sample3 >> 7);
				}
				mInPosition += 4;
				mReadTrigger -= 4;
				break;

			case AIFC_FLOAT:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample2 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample3 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				// float2int takes its bytes most significant first; WAVE_FLOAT below passes them
				// in reverse order.
				sample = float2int(sample0, sample1, sample2, sample3);
				mInPosition += 4;
				mReadTrigger -= 4;
				break;

			case WAVE16:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample1 & 0x80) == 0) {
					// Same scale as AIFF16, with the bytes taken in little-endian order.
					sample = (sample1 << 17) | (sample0 << 9);
				} else {
					sample = 0xFE000000 | (sample1 << 17) | (sample0 << 9);
				}
				mInPosition += 2;
				mReadTrigger -= 2;
				break;

			case WAVE24:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample2 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample2 & 0x80) == 0) {
					sample = (sample2 << 17) | (sample1 << 9) | (sample0 << 1);
				} else {
					sample = 0xFE000000 | (sample2 << 17) | (sample1 << 9) | (sample0 << 1);
				}
				mInPosition += 3;
				mReadTrigger -= 3;
				break;

			case WAVE32:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample2 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample3 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				if ((sample3 & 0x80) == 0) {
					sample = (sample3 << 17) | (sample2 << 9) | (sample1 << 1) | (sample0 >> 7);
				} else {
					sample = 0xFE000000 | (sample3 << 17) | (sample2 << 9) | (sample1 << 1) | (sample0 >> 7);
				}
				mInPosition += 4;
				mReadTrigger -= 4;
				break;

			case WAVE_FLOAT:
				sample0 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample1 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample2 = mInBytes[index++ & BLOCK_MASK] & 0xFF;
				sample3 = mInBytes[index      & BLOCK_MASK] & 0xFF;
				sample = float2int(sample3, sample2, sample1, sample0);
				mInPosition += 4;
				mReadTrigger -= 4;
				break;
		}
		
		return sample;
	}

	//	writeSample--Write one sample to the output sound file.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected final void writeSample(int in32) {
		// Halving maps the 25-bit read scale back to 24 bits, so an unchanged sample round-trips:
		// 0x246800 >> 1 = 0x123400, which AIFF16 writes as 0x12 0x34. The clamp is symmetric, so
		// -0x800000 becomes -0x7FFFFF.
		int out32 = Math.max(Math.min(in32 >> 1, 0x007FFFFF), -0x007FFFFF);		// limit sample to range [-8388607..8388607]
		int index = (int)(mOutPosition & BLOCK_MASK);

		switch (mDataFormat) {
			case AIFF16:
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutPosition += 2;
				mWriteTrigger -= 2;
				break;

			case AIFF24:
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)(out32 & 0xFF);
				mOutPosition += 3;
				mWriteTrigger -= 3;
				break;

			case AIFF32:
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)(out32 & 0xFF);
				// The 24-bit value fills the top three bytes, and the lowest byte is always
				// written as 0.
				mOutBytes[index & BLOCK_MASK] = 0;
				mOutPosition += 4;
				mWriteTrigger -= 4;
				break;

			case AIFC_FLOAT:
				out32 = int2float(out32);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 24) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)(out32 & 0xFF);
				mOutPosition += 4;
				mWriteTrigger -= 4;
				break;

			case WAVE16:
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutPosition += 2;
				mWriteTrigger -= 2;
				break;

			case WAVE24:
				mOutBytes[index++ & BLOCK_MASK] = (byte)(out32 & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutPosition += 3;
				mWriteTrigger -= 3;
				break;

			case WAVE32:
				// In little-endian order the zero pad byte is the least significant, so it goes
				// first.
				mOutBytes[index++ & BLOCK_MASK] = 0;
				mOutBytes[index++ & BLOCK_MASK] = (byte)(out32 & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutPosition += 4;
				mWriteTrigger -= 4;
				break;

			case WAVE_FLOAT:
				out32 = int2float(out32);
				mOutBytes[index++ & BLOCK_MASK] = (byte)(out32 & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 8) & 0xFF);
				mOutBytes[index++ & BLOCK_MASK] = (byte)((out32 >> 16) & 0xFF);
				mOutBytes[index & BLOCK_MASK] = (byte)((out32 >> 24) & 0xFF);
				mOutPosition += 4;
				mWriteTrigger -= 4;
				break;
		}

		// The write trigger starts at HALF_SIZE, so a half goes to disk each time 16384 bytes have
		// been filled. Bytes of a sample that spill past that point land in the next half and are
		// written with it.
		if (mWriteTrigger <= 0) {												// write out buffer to disk?
			mWriteTrigger += HALF_SIZE;										// yes, increment pointer for next write
			try{
				// The division binds before the mask: an even number of halves already written
				// means the first half is next.
				if ((mBytesWriten / HALF_SIZE & 1) == 0) {
					mWriter.write(mOutBytes, 0, HALF_SIZE);					// write one half of array to disk
				} else {
					mWriter.write(mOutBytes, HALF_SIZE, HALF_SIZE);			// write other half of array to disk
				}
			} catch(Exception e) {
				if (!mExceptionNotified) {
					new Alert(mDialogFrame, Strings.getString(Strings.DLG_WRITE_EXCEPTION) + e, false);
				}
				mExceptionNotified = true;
			}
			// This is counted even when the write threw, so the choice of half keeps alternating.
			mBytesWriten += HALF_SIZE;
		}
	}

	//	float2int--Convert a 32-bit float to a 24-bit int.
	//	i0 -- sign bit (bit 7) and 7 most significant exponent bits
	//	i1 -- exponent LSB (bit 7) and 7 most significant mantissa bits (bits 0-6)
	//	i2 -- middle 8 mantissa bits
	//	i3 -- 8 least significant mantissa bits
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int float2int(int i0, int i1, int i2, int i3) {
		int s;
		s = (127 - ((i0 << 1) | (i1 >> 7))) & 0xFF;
		// s is 127 minus the exponent. With the implicit leading bit at bit 24, 1.0 maps to
		// 0x1000000 and 0.5 to 0x800000, the same 25-bit scale readSample uses. A shift over 25
		// gives 0, which covers zero and tiny values. Exponents above 127 (magnitude 2.0 or more)
		// wrap through the 0xFF mask to 128 or more and also give 0.
		if (s > 25) return 0; else if ((i0 & 0x80) == 0) return ((0x1000000 | (i1 << 17) | (i2 << 9) | (i3 << 1)) >> s);
		else return -((0x1000000 | (i1 << 17) | (i2 << 9) | (i3 << 1)) >> s);
	}

	//	int2float--Convert a 24-bit integer (sample) to a 32-bit float.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int int2float(int sample) {
		// Produces value / 2^23 as an IEEE single. Example: 0x400000 shifts once to bit 23 with
		// exponent 126, giving 0.5, while 0x7FFFFF gives just under 1.0. Zero returns 0 without
		// entering the loop, which would never end for it.
		int i = 127;														//   exponent
		int s = 0;															//   sign bit
		int f = 0;															//   output float

		if (sample > 0) f = sample;											//   if positive
		else if (sample < 0) {												//   else if negative
			f = -sample;
			s = 0x80000000;
		}

		if (f != 0) {														//   if sample is not zero
			// After the clamp in writeSample the input is at most 0x7FFFFF, so the mantissa is
			// only ever shifted left.
			while ((f & 0x800000) == 0) {									//     if highest mantissa bit is zero
				f <<= 1;													//       left shift
				i -= 1;														//       dec exponent
			}
			f = s | (i << 23) | (f & 0x7FFFFF);								//   combine all parts
		}

		return f;
	}

	//	openInputStream--	Open the input sound file. Open folder, if specified,
	//						and set reader, fileName, directory, and mInFile to
	//						non-NULL value. Return true, if successful. Return
	//						false, if user cancels or if an exception is caught.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean openInputStream(Frame dialogFrame, String dialogTitle, File inFile) {
		boolean result = false;
		boolean fileSelected = false;
		FileDialog fileDialog;

		if (mReader == null) {												//   if file not already open
			if (dialogFrame != null) {
				fileDialog = new FileDialog(dialogFrame, dialogTitle, FileDialog.LOAD);
				if (sLastInDirectory != null) {								//     if input folder
					fileDialog.setDirectory(sLastInDirectory);				//       set current folder
				}
				if (sLastInFile != null) {									//     if input file
					fileDialog.setFile(sLastInFile);						//       set current file
				}
				fileDialog.setVisible(true);								//     show dialog (modal)
				if (fileDialog.getFile() != null) {							//     if user presses OK
					fileSelected = true;									//       file selected, set flag
					mDirectory = fileDialog.getDirectory();					//       store folder
					mFileName = fileDialog.getFile();						//       store file name
					mInFile = new File(mDirectory, mFileName);				//	      reference input file
				}
				fileDialog.dispose();										//     clean up dialog
	
				if (!fileSelected) return(false);							//     if user cancels, return false
			} else {
				mInFile = inFile;
				mFileName = inFile.getName();
				String path = inFile.getPath();
				// mDirectory keeps its trailing separator, so mDirectory + mFileName forms the
				// full path again.
				mDirectory = path.substring(0, path.length() - mFileName.length());
			}

			if (mLog != null) {
				mLog.println("input file: " + mInFile.getPath());
			}
			mFileLength = mInFile.length();

			try {															//   open a file reader
				mReader = new DataInputStream(new FileInputStream(mInFile));
																			//   store current file
				sLastInFile = mFileName;									//     name in static obj
				sLastInDirectory = mDirectory;								//     folder in static obj
				mIOClient.getFinderData(mDirectory + mFileName);
				// From here on mFileName holds the base name; stripExtension also records the
				// extension in mExtension for the output name.
				mFileName = stripExtension(mFileName);						//     strip file extension
				result = true;												//   set result
	
			} catch(Exception e) {											//   if exception, set error message
				mErrorMessage = Strings.getString(Strings.DLG_INPUT_OPEN_EXCEPTION) + e;
			}
		}

		return(result);														// return result
	}

	//	openOutputStream--	Open the output sound file. Open folder, if specified,
	//						and create the file, appending the append string and
	//						an incremented number to the current file name as
	//						configured. Return true, if successful. Return false,
	//						if user cancels or if an exception is caught while
	//						opening file.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean openOutputStream(Frame dialogFrame, String dialogTitle, boolean useInputFolder) {
		boolean result = false;
		FileDialog fileDialog;
		Point dialogLocation;
		String outputFileName = null;
		String outputFolder = null;
		String extension;

		mOutFile = null;
		
		// The input's own extension is reused when one was found; otherwise the default follows
		// the container type.
		if (mExtension != null) {
			extension = mExtension;
		} else if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
			extension = ".aiff";
		} else {
			extension = ".wav";
		}

		if (mWriter == null) {												//   if file not already open
			if (dialogFrame != null) {
				fileDialog = new FileDialog(dialogFrame, dialogTitle, FileDialog.SAVE);
				dialogLocation = dialogFrame.getLocation();
				dialogLocation.x += 100;
				dialogLocation.y += 60;
				fileDialog.setLocation(dialogLocation);						//   position over main window
				if (mFileName != null) {									//   if a name exists
					if (mIOClient.appendString()) {																	//     if output append is enabled
						fileDialog.setFile(getNewName(mFileName) + extension);	//       add to name
					} else {
						fileDialog.setFile(mFileName + extension);			//       else output is same as input
					}
				}
				if (! useInputFolder && (sLastOutDirectory != null)) {		//   if last folder exists
					fileDialog.setDirectory(sLastOutDirectory);				//     set current folder
				} else if (useInputFolder && (sLastInDirectory != null)) {	//   else if input folder exists
					fileDialog.setDirectory(sLastInDirectory);				//     set current folder to input folder
				} else if (mDirectory != null) {							//   else if file folder exists
					fileDialog.setDirectory(mDirectory);					//     set current folder
				}
				fileDialog.setVisible(true);								//   show dialog (modal)
				if (fileDialog.getFile() != null) {							//   if user OK then
					outputFileName = stripExtension(fileDialog.getFile());	//     strip file extension
					outputFolder = fileDialog.getDirectory();				//     set output folder
					if (! useInputFolder) {									//     if new folder
						sLastOutDirectory = outputFolder;					//       save for next load
					}
				}
				fileDialog.dispose();										//   close FileDialog
			} else if (useInputFolder) {									// if headless and same as input
				outputFolder = sLastInDirectory;
				outputFileName = getNewName(mFileName);
			} else {
				outputFolder = sLastOutDirectoryBatch;
				if (mIOClient.appendString()) {						// if headless then
					outputFileName = getNewName(mFileName);
				} else {
					outputFileName = mFileName;
				}
			}

			if ((outputFolder != null) && (outputFileName != null)) {		//   if both are non-null then
				// Only the folder and the base name are compared, not the extension.
				if (outputFolder.equals(sLastInDirectory) && outputFileName.equals(mFileName)) {
					mErrorMessage = Strings.getString(Strings.DLG_CANT_OVERWRITE);												// if input = output, flag error
				} else{
					try {
						mOutFile = new File(outputFolder, outputFileName + extension);
						if (mLog != null) {
							mLog.println("output file: " + mOutFile.getPath());
						}
						mWriter = new DataOutputStream(new FileOutputStream(mOutFile));
						mIOClient.setFinderData(outputFolder + outputFileName + extension);
						result = true;										//     set result
					} catch(Exception e) {									//     if exception
						mErrorMessage = Strings.getString(Strings.DLG_OUTPUT_OPEN_EXCEPTION) + e;				//       set error message
					}
				}
			}
		}

		outputFolder = null;												// clean up
		outputFileName = null;												//
		extension = null;													//

		return(result);														// return result
	}

	//	closeInputStream--Close the input file. Return true if successful.
	//					Return false if problem was encountered.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean closeInputStream() {									// close file
		boolean result = false;
		
		if (mReader != null) {
			try {
				mReader.close();
				mReader = null;
				result = true;
			} catch(Exception e) {
				new Alert(mDialogFrame, Strings.getString(Strings.DLG_INPUT_CLOSE_EXCEPTION) + e, false);
			}
		}

		return result;
	}

	//	closeOutputStream--Close the output file. Return true if successful.
	//					Return false if problem was encountered.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean closeOutputStream(boolean deleteFlag) {					// close file and delete if flag set
		boolean result = false;

		if (mWriter != null) {
			try {
				if (! deleteFlag) {
					// Writes out the partly filled half. It is the half after the last one
					// written, picked by the same parity test as in writeSample, and its length is
					// the number of bytes filled since the last full half.
					if (mOutPosition > mBytesWriten) {
						if ((mBytesWriten / HALF_SIZE & 1) == 0) {
							mWriter.write(mOutBytes, 0, (int) (mOutPosition - mBytesWriten));
						} else {
							mWriter.write(mOutBytes, HALF_SIZE, (int) (mOutPosition - mBytesWriten));
						}
					}
					// Copies the bytes after the audio unchanged from the input, which must still
					// be open and positioned just past the audio data.
					if (mTailBytes > 0) {
						while (mTailBytes > BLOCK_SIZE) {
							mReader.read(mOutBytes, 0, BLOCK_SIZE);
							mWriter.write(mOutBytes, 0, BLOCK_SIZE);
							mTailBytes -= BLOCK_SIZE;
						}
						mReader.read(mOutBytes, 0, (int) mTailBytes);
						mWriter.write(mOutBytes, 0, (int) mTailBytes);
					}
				}
				mWriter.flush();
				mWriter.close();
				mWriter = null;
				result = true;
			} catch(Exception e) {
				new Alert(mDialogFrame, Strings.getString(Strings.DLG_OUTPUT_CLOSE_EXCEPTION) + e, false);
			}
		}

		// Deletion runs even if closing failed, as long as an output file was named.
		if (deleteFlag && (mOutFile != null)) {
			mOutFile.delete();
		}

		return result;
	}

	//	checkSoundFile-- Check sound file headers and parameters. Return
	//					true if supported file format is found. Return
	//					false if problem is encountered.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean checkSoundFile(boolean checkHeaders) {
		boolean result = true;

		try {
			mHeader1 = readInt();
			int formatID = getID(mHeader1);

			int header2 = readInt();
			if (formatID == RIFF) {
				// RIFF stores sizes little-endian, while DataInputStream reads big-endian.
				header2 = reverseInt(header2);
			}
			int fileLength = (int)mFileLength;
			// The container size field counts everything after the first 8 bytes, so a consistent
			// file is exactly 8 bytes longer. A mismatch only warns and never fails the check.
			if (((fileLength - header2) != 8) && checkHeaders) {
				Alert alert = new Alert(mDialogFrame, Strings.getString(Strings.DLG_INCONSISTENT_LENGTH), true);
				if ((alert.getDialogResponse() & Alert.DONT_SHOW) != 0) {
					mIOClient.setShowHeadersAlert(false);
				}
			}

			if (result) {
				mHeader3 = readInt();
				mFileFormat = getID(mHeader3);
				// Container and form type must agree: FORM only with AIFF or AIFC, RIFF only with
				// WAVE.
				if ((formatID == FORM) && ((mFileFormat == AIFF) || (mFileFormat == AIFC))) {
					result = openAiffFile(false);
				} else if ((formatID == RIFF) && (mFileFormat == WAVE)) {
					result = openWaveFile(false);
				} else {
					mFileFormatProblem = true;
					result = false;
				}
			}

		} catch(Exception e) {
			mErrorMessage = Strings.getString(Strings.DLG_INPUT_OPEN_EXCEPTION) + e;
		}

		// The parsing pass has consumed the headers. Closing and reopening restarts at byte 0 so
		// the copy pass can read them again.
		closeInputStream();

		if (result) {
			try {
				mReader = new DataInputStream(new FileInputStream(mInFile));
			} catch(Exception e) {
				mErrorMessage = Strings.getString(Strings.DLG_INPUT_OPEN_EXCEPTION) + e;
			}
		}
		
		return result;
	}

	//	openAiffFile--Open input and output sound files.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean openAiffFile(boolean copyFlag) {
		boolean result = false;
		boolean foundHeader = false;
		int dataLoops = 0;

		// Tail accounting starts after the 12-byte container header. Every chunk is subtracted,
		// and whatever remains after the sound data is the tail copied on close. Example: a
		// 1000-byte file with an 18-byte COMM chunk and 900 audio bytes leaves 1000 - 12 - 26 -
		// 916 = 46.
		mTailBytes = mFileLength - 12;

		try {
			boolean done = false;
			if (copyFlag) {
				writeInt(readInt());
				writeInt(readInt());
				writeInt(readInt());
			}

			// At most 100 chunks are examined, so a damaged file cannot keep the loop running.
			while (! done && (dataLoops++ < 100)) {						// loop, until all chunks are read from disk

				int header = readInt(); 										// get chunk ID
				int chunkID = getID(header); 									// get chunk ID
				int chunkLength = readInt();					 				// get chunk length
				if (copyFlag) {
					writeInt(header);
					writeInt(chunkLength);
				}

				// SSND is subtracted separately, once its audio size is known.
				if (chunkID != SSND) {											// if chunk is not SSND then subtract from tail length
					mTailBytes -= (chunkLength + 8);
				}
				// A negative tail means the chunk sizes run past the end of the file. With the
				// check on, parsing stops here and the file is flagged as a format problem below.
				if ((mTailBytes < 0) && mCheckFileLength) {				// quit if tail length is < 0
					done = true;
				} else if (chunkID == COMM) { 									// common chunk

					foundHeader = true;											// flag header chunk
					mChannels = readShort(); 										// number of channels
					if (mChannels == 2) {
						mStereoFile = true;
					} else {
						mStereoFile = false;
					}
					mNumberOfFrames = readInt(); 											// number of sample frames
					mSampleSize = readShort();										// sample size
					int exponent = readShort(); 									// get 16-bit exponent
					header = readInt();							 						// get first half of mantissa
					int header2 = readInt();							 					// get second half of mantissa
					if (copyFlag) {
						writeShort(mChannels);
						writeInt(mNumberOfFrames);
						writeShort(mSampleSize);
						writeShort(exponent);
						writeInt(header); 											// first half of mantissa
						writeInt(header2); 											// second half of mantissa
					}
					// The rate is an 80-bit extended float, and 16414 is the bias 16383 plus 31,
					// so the shift keeps the integer part of the upper mantissa word. Example:
					// 44100 Hz has exponent 0x400E and mantissa 0xAC440000, and 0xAC440000 >>> 16
					// = 0xAC44 = 44100. Any fractional part of the rate is dropped.
					exponent = 0x7FFF & (16414 - exponent); 						// mask off sign bit
					mSampleRate = header >>> exponent; 								// integer part of sample rate

					// Rates above getMaxRate, more than two channels, and sample sizes other than
					// 16, 24 or 32 bits are reported through FileAlert instead of stopping the
					// parse.
					if ((mSampleRate <= getMaxRate()) && ((mChannels == 1) || (mChannels == 2)) &&
						((mSampleSize == 16) || (mSampleSize == 24) || (mSampleSize == 32))) {
						initResampling();

						if (mSampleSize == 16) mDataFormat = AIFF16;
						if (mSampleSize == 24) mDataFormat = AIFF24;
						if (mSampleSize == 32) mDataFormat = AIFF32;
					} else {
						mFileFormatProblem = true;
					}

					if (mFileFormat == AIFF) {
						// An AIFF COMM chunk holds the 18 bytes of fields read above; anything
						// beyond that is passed through unchanged.
						if (chunkLength > 18) {
							copyBytes(chunkLength - 18, copyFlag);			// read loop remainder
						}

					} else if (mFileFormat == AIFC) {						// if AIFC add second LONG
						mFormatTag = readInt();
						writeInt(mFormatTag);
						int formatID = getID(mFormatTag);

						// sowt samples use the WAVE16 byte order in readSample and writeSample.
						// The chunk headers stay big-endian because readShort and writeShort
						// choose by mFileFormat, not mDataFormat. sowt and twos are accepted only
						// as stereo 16-bit.
						if ((formatID == sowt) && (mChannels == 2) && (mSampleSize == 16)) {
							mDataFormat = WAVE16; 									// sowt == WAVE16
						} else if ((formatID == twos) && (mChannels == 2) && (mSampleSize == 16)) {
							mDataFormat = AIFF16; 									// twos == AIFF16
						} else if ((formatID == fl32) && (mSampleSize == 32)) {
							mDataFormat = AIFC_FLOAT;
						} else {
							mFileFormatProblem = true;
						}

						// 22 is the 18 COMM bytes plus the 4-byte compression type. The rest, such
						// as the compression name, is copied as is.
						if (chunkLength > 22) {
							copyBytes(chunkLength - 22, copyFlag);			// read loop remainder
						}
					}

				} else if (copyFlag && (chunkID == MARK)) {						// copy markers

					// The count is read as an unsigned 16-bit value, so up to 65535 markers are
					// possible.
					mNumMarkers = readShort() & 0xFFFF; 							// number of markers
					writeShort(mNumMarkers);
					mMarkers = new int[mNumMarkers];
					mMarkerNames = new String[mNumMarkers];
					for (int i = 0; i < mNumMarkers; i++) {
						writeShort(readShort()); 								// marker number
						mMarkers[i] = readInt();										// marker sample number
						writeInt(mMarkers[i]);

						byte[] markerArray = readMarker();							// copy pascal string
						int markerLength = markerArray[0] & 0xFF;
						mMarkerNames[i] = "";										// initialize as empty String
						for (int j = 0; j < markerLength; j++) {
							mMarkerNames[i] = mMarkerNames[i] + (char)markerArray[j + 1];
						}
						writeMarker(markerArray);
					}
					// Sorting happens after the markers were written, so the output keeps the
					// file's order; the positions are reordered with their names.
					if (mNumMarkers > 1) {
						sortMarkers();
					}

				} else if ((chunkID == SSND) && foundHeader) {					// if sound data chunk, initialize

					// An SSND chunk seen before COMM is skipped like an unknown chunk, because
					// foundHeader is still false.
					if (copyFlag) {
						int offset = readInt();
						int blockSize = readInt();
						writeInt(offset);
						writeInt(blockSize);
					}

					mInPosition = 0; 												// bytes of sound data processed
					mBytesRead = 0; 												// number of bytes read from disk
					// A read trigger of 0 forces a full-buffer read on the first readSample call,
					// while the write trigger starts at one half.
					mReadTrigger = 0;

					mOutPosition = 0; 												// bytes of sound data processed
					mBytesWriten = 0; 												// number of bytes written
					mWriteTrigger = HALF_SIZE;

					int bytesPerFrame = (mSampleSize * mChannels) / 8; 				// number of bytes per sample frame
					mIOBytes = mNumberOfFrames;
					mIOBytes *= bytesPerFrame; 										// audio bytes to process = number of frames x sample frame size
					// 16 is the 8-byte chunk header plus the offset and blockSize fields.
					mTailBytes -= (mIOBytes + 16); 									// total bytes remaining in file after audio data
					// The frame count is an int, so the AIFF limit is 2^31-1 frames; for stereo
					// 16-bit that is 4 x 2147483647 bytes.
					mMaxFileLength = 2147483647L * bytesPerFrame;

					if (mFileLength < mMaxFileLength) {
						result = true; 												// flag as success
					}
					done = true; 													// signal break from loop

				} else {
					// Unknown chunks are skipped or copied in pieces of at most 512 bytes.
					while (chunkLength > 0) {										// skip or copy chunk
						int loopLength = Math.min(chunkLength, 512);
						byte[] buffer = readBytes(loopLength);						// read loop remainder
						if (copyFlag) {
							writeBytes(buffer, loopLength);
						}
						chunkLength -= loopLength;
					}
				}

			}

		} catch (Exception e) {
																				// signal fail
		}

		if (! result) {															// if failed,
			// When the file reaches the format's size limit, the message names the size instead of
			// a general parse failure.
			if (mFileLength >= mMaxFileLength) {
				mErrorMessage = mIOClient.getApplicationName() + Strings.getString(Strings.DLG_TOO_LONG);
			} else {
				mErrorMessage = Strings.getString(Strings.DLG_BAD_AIFF);	// provide error message
			}
		}

		if ((mTailBytes < 0) && mCheckFileLength) {
			mFileFormatProblem = true;
		}

		if (mFileFormatProblem) {
			result = false;
		}

		return(result);														// return result
	}

	//	openWaveFile--Open input and output sound files.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean openWaveFile(boolean copyFlag) {
		boolean result = false;
		boolean foundHeader = false;
		int dataLoops = 0;

		mTailBytes = ((int)mFileLength) - 12;

		try {
			boolean done = false;
			if (copyFlag) {
				writeInt(readInt());
				writeInt(readInt());
				writeInt(readInt());
			}

			while (! done && (dataLoops++ < 100)) {						// loop, until all chunks are read from disk

				int header = readInt(); 										// get chunk ID
				int chunkID = getID(header); 									// get chunk ID

				int lengthHeader = readInt();							 		// get chunk length
				int chunkLength = reverseInt(lengthHeader);
				if (copyFlag) {
					writeInt(header);
					writeInt(lengthHeader);
				}

				// Every chunk, including data, is subtracted here; the data branch adds back the
				// bytes that are not audio.
				mTailBytes -= (chunkLength + 8);	 							// chunk length is in little endian order
				if ((mTailBytes < 0) && mCheckFileLength) {				// quit if tail length is < 0
					done = true;

				} else if (chunkID == fmt_) { 									// format chunk

					foundHeader = true;											// flag header chunk
					mFormatTag = readShort(); 										// format type
					mChannels = readShort(); 										// number of channels
					if (mChannels == 2) {
						mStereoFile = true;
					} else {
						mStereoFile = false;
					}

					int sampleRateHeader = readInt(); 								// get sample rate
					mSampleRate = reverseInt(sampleRateHeader);
					int byteRateHeader = readInt(); 								// skip byte rate
					mBlockAlignment = readShort();									// block alignment in bytes;
					mSampleSize = readShort();										// sample size in bits

					// The base fmt fields take 16 bytes, and the extensible block adds 24 more.
					int bytesInHeader = 16;
					if (copyFlag) {
						writeShort(mFormatTag);
						writeShort(mChannels);
						writeInt(sampleRateHeader);
						writeInt(byteRateHeader);
						writeShort(mBlockAlignment);
						writeShort(mSampleSize);
					}

					if ((mFormatTag == -2) && (chunkLength >= 40)) {				// WAVE_FORMAT_EXTENSIBLE (0xFFFE as signed short)
						int cbSize = readShort();								// extra format info
						int validBits = readShort();
						int channelMaskLow = readShort();
						int channelMaskHigh = readShort();
						long guid0 = mReader.readLong();
						long guid1 = mReader.readLong();
						bytesInHeader += 24;

						// Only a block whose valid bits equal the sample size and whose GUID
						// matches is remapped and copied. The GUID halves are compared as the
						// big-endian longs readLong returns. PCM needs channel mask 0 and float
						// needs mask 3. Any other combination keeps tag -2 and fails the format
						// check below. The tag already copied to the output keeps its value as
						// read.
						if (cbSize >= 22 && validBits == mSampleSize && channelMaskHigh == 0 && guid1 == -9223371306706625679L) {
							if (channelMaskLow == 0 && guid0 == 72057594037932032L) {
								mFormatTag = 0x0001;							// wave-extensible PCM
							} else if (channelMaskLow == 3 && guid0 == 216172782113787904L) {
								mFormatTag = 0x0003;							// wave-extensible IEEE_FLOAT
							}
							if (copyFlag) {
								writeShort(cbSize);
								writeShort(validBits);
								writeShort(channelMaskLow);
								writeShort(channelMaskHigh);
								mWriter.writeLong(guid0);
								mWriter.writeLong(guid1);
							}
						}
					}

					if ((mSampleRate <= getMaxRate()) && ((mChannels == 1) || (mChannels == 2))) {
						initResampling();

						if ((mFormatTag == 1) && ((mSampleSize == 16) || (mSampleSize == 24) || (mSampleSize == 32))) {
							result = true;
							if (mSampleSize == 16) mDataFormat = WAVE16;
							if (mSampleSize == 24) {
								// 24-bit data must be tightly packed at 3 bytes per channel.
								if (mBlockAlignment == (3 * mChannels)) {
									mDataFormat = WAVE24;
								} else {
									mFileFormatProblem = true;
									mFormatTag = 0;
								}
							}
							if (mSampleSize == 32) mDataFormat = WAVE32;

						} else if ((mFormatTag == 3) && (mSampleSize == 32)) {
							mDataFormat = WAVE_FLOAT;

						} else {
							mFileFormatProblem = true;
						}
					} else {
						mFileFormatProblem = true;
					}

					if (chunkLength > bytesInHeader) {
						copyBytes(chunkLength - bytesInHeader, copyFlag);		// read loop remainder
					}

				} else if (copyFlag && (chunkID == MARK)) {						// copy markers

					mNumMarkers = readShort() & 0xFFFF; 							// number of markers
					writeShort(mNumMarkers);
					mMarkers = new int[mNumMarkers];
					mMarkerNames = new String[mNumMarkers];
					for (int i = 0; i < mNumMarkers; i++) {
						writeShort(readShort());								// marker number

						header = readInt();										// marker sample number
						writeInt(header);
						// WAVE marker positions are stored little-endian.
						mMarkers[i] = reverseInt(header);

						byte[] markerArray = readMarker();							// copy pascal string
						int markerLength = markerArray[0] & 0xFF;
						mMarkerNames[i] = "";										// initialize as empty String
						for (int j = 0; j < markerLength; j++) {
							mMarkerNames[i] = mMarkerNames[i] + (char)markerArray[j + 1];
						}
						writeMarker(markerArray);
					}
					if (mNumMarkers > 1) {
						sortMarkers();
					}

				} else if ((chunkID == data) && foundHeader) {					// if sound data chunk, initialize
					result = false;												// the size check below decides

					mInPosition = 0; 												// bytes of sound data processed
					mBytesRead = 0; 												// number of bytes read from disk
					mReadTrigger = 0;

					mOutPosition = 0; 												// bytes of sound data processed
					mBytesWriten = 0; 												// number of bytes written
					mWriteTrigger = HALF_SIZE;

					int bytesPerFrame = (mSampleSize * mChannels) / 8; 				// number of bytes per sample frame
					// Example: a 1001-byte data chunk of stereo 16-bit audio holds 250 frames, so
					// mIOBytes is 1000 and the extra byte is counted into the tail.
					mNumberOfFrames = chunkLength / bytesPerFrame; 							// number of sample frames
					mIOBytes = mNumberOfFrames;
					mIOBytes *= bytesPerFrame; 										// audio bytes to process = number of frames x sample frame size
					// Together with the subtraction above, the tail loses mIOBytes + 8 in total.
					mTailBytes += chunkLength - mIOBytes; 									// total bytes remaining in file after audio data
					// The WAVE limit is in bytes, 2^31-1, whatever the frame size.
					mMaxFileLength = 2147483647L;

					if (mFileLength < mMaxFileLength) {
						result = true; 												// flag as success
					}
					done = true; 													// signal break from loop

				} else {
					while (chunkLength > 0) {										// skip or copy chunk
						int loopLength = Math.min(chunkLength, 512);
						byte[] buffer = readBytes(loopLength);						// read loop remainder
						if (copyFlag) {
							writeBytes(buffer, loopLength);
						}
						chunkLength -= loopLength;
					}
				}

			}

		} catch (Exception e) {
																				// quit if error
		}

		if (! result) {															// if failed,
			if (mFileLength >= mMaxFileLength) {
				mErrorMessage = mIOClient.getApplicationName() + Strings.getString(Strings.DLG_TOO_LONG);
			} else {
				mErrorMessage = Strings.getString(Strings.DLG_BAD_WAVE);	// provide error message
			}
		}

		if ((mTailBytes < 0) && mCheckFileLength) {
			mFileFormatProblem = true;
		}

		if (mFileFormatProblem) {
			result = false;
		}

		return(result);														// return result
	}

	//	readShort--Read two bytes from a file stream, and return as a signed short int.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int readShort() {
		int value = 0;
		int msb = 0;

		if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
			try {
				value = mReader.readShort();
			} catch(Exception e) {
				if (!mExceptionNotified) {
					new Alert(mDialogFrame, "read " + e.toString(), false);
				}
				mExceptionNotified = true;
			}
		} else {
			try {
				msb = mReader.readUnsignedShort();
			} catch(Exception e) {
				if (!mExceptionNotified) {
					new Alert(mDialogFrame, e.toString(), false);
				}
				mExceptionNotified = true;
			}
			// WAVE fields are little-endian: bytes 0x01 0x00 read as 0x0100 and swap to 1. The
			// cast restores the sign, so 0xFFFE becomes -2.
			value = (short)((msb >>> 8) | (msb << 8));
		}

		return value;
	}

	//	writeShort--Write 16-bit integer to output sound file, little-endian for WAVE files.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void writeShort(int value) {
		try{
			if ((mFileFormat == AIFF) || (mFileFormat == AIFC)) {
				mWriter.writeShort(value);
			} else {
				// Swaps to little-endian order: the value 1 is written as bytes 0x01 0x00.
				mWriter.writeShort((value >>> 8) & 0x00FF | (value << 8) & 0xFF00);	// swap bytes for little-endian order
			}
		} catch(Exception e) {
			if (!mExceptionNotified) {
				new Alert(mDialogFrame, e.toString(), false);
			}
			mExceptionNotified = true;
		}
	}

	//	readInt--Read four bytes from a file stream, and return as a signed int.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int readInt() {
		int value = 0;

		try {
			value = mReader.readInt();
		} catch(Exception e) {
			if (!mExceptionNotified) {
				new Alert(mDialogFrame, e.toString(), false);
			}
			mExceptionNotified = true;
		}
		return value;
	}

	//	writeInt--Write a signed int to a file stream.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void writeInt(int value) {
		try{
			mWriter.writeInt(value);
		} catch(Exception e) {
			if (!mExceptionNotified) {
				new Alert(mDialogFrame, e.toString(), false);
			}
			mExceptionNotified = true;
		}
	}

	//	reverseInt--Reverse byte order, convert little-endian integer to big-endian int.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int reverseInt(int value) {
		// Example: 0x44AC0000 becomes 0x0000AC44 = 44100. The first term uses >>> so no sign bits
		// spill into the low byte.
		return (value >>> 24) | ((value >> 8) & 0x0000FF00) | ((value << 8) & 0x00FF0000) | (value << 24);
	}

	//	readBytes--Read n bytes from a file stream and write them to a byte array.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private byte[] readBytes(int count) {
		byte[] buffer = new byte[count];

		try{
			mReader.read(buffer, 0, count);
		} catch(Exception e) {
			if (!mExceptionNotified) {
				new Alert(mDialogFrame, e.toString(), false);
			}
			mExceptionNotified = true;
		}
		return buffer;
	}

	//	copyBytes--Read n bytes from a file stream in blocks, and write them if copyFlag is set.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void copyBytes(int count, boolean copyFlag) {
		while (count > 0) {
			int loopLength = Math.min(count, 512);
			byte[] buffer = readBytes(loopLength);
			if (copyFlag) {
				writeBytes(buffer, loopLength);
			}
			count -= loopLength;
		}
	}

	//	writeBytes--Write n bytes from a byte array to a file stream.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void writeBytes(byte[] buffer, int count) {

		try{
			mWriter.write(buffer, 0, count);
		} catch(Exception e) {
			if (!mExceptionNotified) {
				new Alert(mDialogFrame, e.toString(), false);
			}
			mExceptionNotified = true;
		}
	}

	//	readMarker--Read marker from a file stream and return a byte array in PASCAL format.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private byte[] readMarker() {
		byte[] lengthHolder = new byte[1];
		byte[] stringHolder = null;
		int strLen = 0;

		try{
			mReader.read(lengthHolder, 0, 1);
			int count = lengthHolder[0] & 0xFF;
			// Pascal strings are padded so that the length byte plus the text is even: a count of
			// 4 reads 5 bytes, a count of 3 reads 3.
			if ((count % 2) == 0) {
				strLen = count + 1;
			} else {
				strLen = count;
			}
			stringHolder = new byte[strLen];
			mReader.read(stringHolder, 0, strLen);
		} catch(Exception e) {
		}

		// The returned array holds the length byte, the text and any pad, so writeMarker
		// reproduces exactly the bytes read.
		byte[] buffer = new byte[strLen + 1];
		buffer[0] = lengthHolder[0];
		for (int i = 0; i < strLen; i++) {
			buffer[i + 1] = stringHolder[i];
		}
		return buffer;
	}

	//	writeMarker--Write marker from a byte array to a file stream
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void writeMarker(byte[] buffer) {
	
		try{
			mWriter.write(buffer, 0, buffer.length);
		} catch(Exception e) {
		}
	}

	//	sortMarkers--Sort markers in ascending order.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void sortMarkers() {

		int temp;
		String name;
		for (int i = 0; i < (mNumMarkers - 1); i++) {
			for (int j = i + 1; j < mNumMarkers; j++) {
				if (mMarkers[j] < mMarkers[i]) {
					temp = mMarkers[j];	// swap smallest to top
					mMarkers[j] = mMarkers[i];
					mMarkers[i] = temp;
					name = mMarkerNames[j];	// the names follow their positions
					mMarkerNames[j] = mMarkerNames[i];
					mMarkerNames[i] = name;
				}
			}
		}
	}

	//	stripExtension--Strip extension from the filename and return the base name.
	//					If string does not contain an extension of length <= 4 then return
	//					the original string. The '.' delimits the base name and extension
	//					but is not included in the base name. The extension, including
	//					the '.', is stored in mExtension. Return null if string
	//					parameter is null.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private String stripExtension(String str) {
		if (str == null) return str;

		int index = str.length();

		// Names under 4 characters are returned unchanged and leave mExtension as it was.
		if (index < 4) return str;
		while (index > 0) {
			index -= 1;
			if (str.charAt(index) == '.') break;
		}
		// An extension has at most 4 characters after the dot: "song.aiff" gives the base "song"
		// and ".aiff". Longer endings, or no dot, leave the name as it is and clear mExtension.
		if ((str.length() - index) < 6 && str.charAt(index) == '.') {
			mExtension = str.substring(index, str.length());
			return str.substring(0, index);
		} else {
			mExtension = null;
			return str;
		}
	}

	//	getNewName--Return a new name for the output file. If the name ends in
	//				-<append string><number>, increment the number (a missing
	//				number counts as 0). Otherwise append -<append string>.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private String getNewName(String fileName) {
		String str = mIOClient.getAppendString();
		String newString = fileName + "-" + str;
		int number = 0;
		int index = fileName.length();
		int j = fileName.length();
		int k = str.length();
		if (fileName == null) return newString;

		// A name shorter than the append string plus 2 cannot already carry the suffix, so it is
		// simply appended.
		if (j < k + 2) return newString;
		while (index > 0) {
			index -= 1;
			if (fileName.charAt(index) == '-') break;
		}
		str = fileName.substring(index + 1, j);
		j = str.length();
		if (j >= k) {
			if (str.substring(0, k).equals(mIOClient.getAppendString())) {
				number = 1;
				if (j > k) {
					try{
						number = Integer.parseInt(str.substring(k, str.length())) + 1;
					} catch(Exception e) {
						number = 0;
					}
				}
				if (number > 0) {
					// Examples with the append string "fix": "song" gives "song-fix", "song-fix"
					// gives "song-fix1", "song-fix1" gives "song-fix2", and "song-fixx" fails to
					// parse and gives "song-fixx-fix".
					newString = fileName.substring(0, fileName.length() + k - j) + number;
				}
			}
		}

		return newString;
	}

	//	getID--Get file format constant.
	//	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int getID(int value) {
		// Returns 0 for any value not listed; fl32 matches two tag values.
		if (value == 0x464F524D) return FORM;
		if (value == 0x41494646) return AIFF;
		if (value == 0x434F4D4D) return COMM;
		if (value == 0x53534E44) return SSND;
		if (value == 0x4D41524B) return MARK;
		if (value == 0x52494646) return RIFF;
		if (value == 0x57415645) return WAVE;
		if (value == 0x666D7420) return fmt_;
		if (value == 0x64617461) return data;
		if (value == 0x41494643) return AIFC;
		if (value == 0x736F7774) return sowt;
		if (value == 0x74776F73) return twos;
		if (value == 0x666C3332 || value == 0x464C3332) return fl32;

		return 0;
	}
}

/*
 * Holds one named set of repair options and moves it between memory, a Preferences node and a
 * binary stream. Preferences use named keys with defaults, while the stream layout is positional
 * and, when read, depends on a version number. Every int read from either source passes through
 * Controller.limitValue with fixed bounds; the setters and both updateSetting methods store values
 * as given. sameAs compares a candidate set with this one, with two wildcard rules.
 */
package seldevia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.prefs.Preferences;

import selmeria.Controller;
import selmeria.IUserSetting;

// UserSetting contains the user settings to be used with the repair method, and can be written to/read from 
// preferences or a data stream
public final class UserSetting implements IUserSetting {

    /**
     * Set only by the constructor. updateSetting never copies it, and the stream writer emits it
     * while neither reader reads it back.
     */
    private String mName;
    private int mSensitivity;
    private int mAutoRepair;
    private int mDeCrackle;
    private boolean mDetectPitch;
    private boolean mReverse;
    private int mMethod;
    private int mMode;

    public UserSetting(String name) {

        mName = name;
    }

    public final void dispose() {

        mName = null;
    }

    public final void updateSetting(int sensitivity, int deCrackle, int autoRepair, boolean detectPitch, boolean reverse, int method, int mode) {

        mSensitivity = sensitivity;
        mDeCrackle = deCrackle;
        mAutoRepair = autoRepair;
        mDetectPitch = detectPitch;
        mReverse = reverse;
        mMethod = method;
        mMode = mode;
    }

    public final void updateSetting(IUserSetting setting) {

        // Throws ClassCastException for any other IUserSetting implementation; the name of this
        // object is kept.
        UserSetting userSetting = (UserSetting) setting;

        mSensitivity = userSetting.getSensitivity();
        mDeCrackle = userSetting.getDeCrackle();
        mAutoRepair = userSetting.getAutoRepair();
        mDetectPitch = userSetting.getDetectPitch();
        mReverse = userSetting.getReverse();
        mMethod = userSetting.getMethod();
        mMode = userSetting.getMode();
    }

    public final boolean sameAs(int sensitivity, int deCrackle, int autoRepair, boolean detectPitch, boolean reverse, int method, int mode) {

        // A negative autoRepair acts as a wildcard. For example, -1 skips this check, while 80
        // against a stored 100 returns false at once.
        if ((autoRepair > -1) && (autoRepair != mAutoRepair)) {
            return false;
        }

        // A candidate mode of SeldeVia.MONO_IO matches any stored mode; for example, a stored
        // MERGE still compares equal.
        return ((mSensitivity == sensitivity) &&
                (mDeCrackle == deCrackle) &&
                (mMethod == method) &&
                (mDetectPitch == detectPitch) &&
                (mReverse == reverse) &&
                ((mMode == mode) || (mode == SeldeVia.MONO_IO)));
    }

    public final void readSetting(Preferences node, int version) throws Exception {

        // Preferences returns the given default when a key is missing or its value does not parse,
        // so an empty node yields sensitivity 50, autorepair 100, decrackle 0 and method 1.
        mSensitivity = Controller.limitValue(node.getInt("sensitivity", 50), 0, 100);
        mAutoRepair = Controller.limitValue(node.getInt("autorepair", 100), 0, 100);
        mDeCrackle = Controller.limitValue(node.getInt("decrackle", 0), 0, 100);
        mDetectPitch = node.getBoolean("detectpitch", false);
        mReverse = node.getBoolean("reverse", false);
        mMethod = Controller.limitValue(node.getInt("method", 1), SeldeVia.SIMPLE, SeldeVia.WAVELET_X3);
        mMode = Controller.limitValue(node.getInt("mode", 0), SeldeVia.STEREO, SeldeVia.MERGE);
    }

    public final void readSetting(DataInputStream dataIn, int version) throws IOException {

        mSensitivity = Controller.limitValue(dataIn.readInt(), 0, 100);
        mAutoRepair = Controller.limitValue(dataIn.readInt(), 0, 100);
        mDeCrackle = Controller.limitValue(dataIn.readInt(), 0, 100);
        mDetectPitch = dataIn.readBoolean();
        // the reverse flag only exists in newer data, older data carries an extra flag that is skipped
        if (version > 38) {
            mReverse = dataIn.readBoolean();
        }

        // Versions 34 to 38 read neither flag, so mReverse keeps its previous value. For example,
        // version 30 reads three ints and detectPitch, skips one boolean, then reads method and
        // mode.
        if (version < 34) {
            dataIn.readBoolean();
        }
        mMethod = Controller.limitValue(dataIn.readInt(), SeldeVia.SIMPLE, SeldeVia.WAVELET_X3);
        mMode = Controller.limitValue(dataIn.readInt(), SeldeVia.STEREO, SeldeVia.MERGE);
    }

    public final void writeSetting(Preferences node) throws Exception {

        // The keys match those in readSetting(Preferences), so a node written here reads back the
        // same values.
        node.putInt("sensitivity", mSensitivity);
        node.putInt("autorepair", mAutoRepair);
        node.putInt("decrackle", mDeCrackle);
        node.putBoolean("detectpitch", mDetectPitch);
        node.putBoolean("reverse", mReverse);
        node.putInt("method", mMethod);
        node.putInt("mode", mMode);
    }

    /**
     * Always writes the reverse flag, so the output matches the layout read when version is
     * above 38.
     */
    public final void writeSetting(DataOutputStream dataOut) throws IOException {

        // The name goes first as modified UTF, so a reader of this output has to consume it before
        // calling readSetting(DataInputStream), which starts at the sensitivity int.
        dataOut.writeUTF(mName);
        dataOut.writeInt(mSensitivity);
        dataOut.writeInt(mAutoRepair);
        dataOut.writeInt(mDeCrackle);
        dataOut.writeBoolean(mDetectPitch);
        dataOut.writeBoolean(mReverse);
        dataOut.writeInt(mMethod);
        dataOut.writeInt(mMode);
    }

    public final String toString() {

        // Fields are joined with single spaces in stream order, for example "name 50 100 0 false
        // false 1 0"; after dispose the name appears as "null".
        StringBuffer buffer = new StringBuffer();

        buffer.append(mName);
        buffer.append(" ");
        buffer.append(mSensitivity);
        buffer.append(" ");
        buffer.append(mAutoRepair);
        buffer.append(" ");
        buffer.append(mDeCrackle);
        buffer.append(" ");
        buffer.append(mDetectPitch);
        buffer.append(" ");
        buffer.append(mReverse);
        buffer.append(" ");
        buffer.append(mMethod);
        buffer.append(" ");
        buffer.append(mMode);

        return buffer.toString();
    }

    public final String getName() {

        return mName;
    }

    public final int getSensitivity() {

        return mSensitivity;
    }

    public final void setSensitivity(int sensitivity) {

        // Setters store values without the bounds that the readers apply.
        mSensitivity = sensitivity;
    }

    public final int getDeCrackle() {

        return mDeCrackle;
    }

    public final void setDeCrackle(int decrackle) {

        mDeCrackle = decrackle;
    }

    public final int getAutoRepair() {

        return mAutoRepair;
    }

    public final void setAutoRepair(int autoRepair) {

        mAutoRepair = autoRepair;
    }

    public final boolean getDetectPitch() {

        return mDetectPitch;
    }

    public final void setDetectPitch(boolean detectPitch) {

        mDetectPitch = detectPitch;
    }

    public final boolean getReverse() {

        return mReverse;
    }

    public final void setReverse(boolean reverse) {

        mReverse = reverse;
    }

    public final int getMethod() {

        return mMethod;
    }

    public final void setMethod(int method) {

        mMethod = method;
    }

    public final int getMode() {

        return mMode;
    }

    public final void setMode(int mode) {

        mMode = mode;
    }
}

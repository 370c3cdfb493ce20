/*
 * Adapts the base sound bar to the SeldeVia controller. It maps display-state changes to pause or
 * manual repair and scrolls by a quarter of the display on scroll buttons. A press with both
 * buttons selects the whole possible range, while a release with no drag becomes a scroll computed
 * from the clicked pixel.
 */
package seldevia;

import java.awt.event.MouseEvent;

import selmeria.Controller;
import selmeria.DisplayBase;
import selmeria.SoundBarBase;

// SoundBar handles the Selection Bar 
public final class SoundBar extends SoundBarBase {

    private SeldeVia mSeldeVia;

    /**
     * The controller must be a SeldeVia, or the cast throws.
     */
    public SoundBar(Controller controller, DisplayBase displayBase, int[] lsamples, int[] rsamples, byte[] flags) {

        super(controller, displayBase, lsamples, rsamples, flags);

        mSeldeVia = (SeldeVia) controller;
    }

    public final void setDisplayState(boolean undo, int frame) {

        // Undo pauses the display and discards the pending repair; otherwise the display switches
        // to the manual repair state.
        if (undo) {

            mDisplayBase.setDisplayState(Controller.PAUSE, frame);

            mSeldeVia.discardRepair();

        } else {

            mDisplayBase.setDisplayState(SeldeVia.MANUAL_REPAIR, frame);
        }
    }

    public void processScrollButton(int direction) {

        // Scroll buttons act only while the status is WAITING_RESPONSE. For example, a display
        // length of 4000 scrolls by 1000 or by -1000, since the minus is applied before the
        // integer division.
        if (mSeldeVia.getStatus() == Controller.WAITING_RESPONSE) {
            if (direction > 0) {
                processScroll(mDisplayBase.getDisplayLength() / 4, false);
            } else {
                processScroll(-mDisplayBase.getDisplayLength() / 4, false);
            }
        }
    }

    public void processMouseActions(boolean down, boolean bothButtons) {

        mSoundBarTimer = null;
        mMouseDown = down;

        if (bothButtons) {

            mFirstPosition = mFirstPossible;
            mSecondPosition = mLastPossible;
            mShowSelection = true;

            repaint();

        } else if ((!down) && (mSecondPosition == mFirstPosition) && (mSeldeVia.okToScroll())) {

            // Pixel x maps to frame frameCount - samplesPerPixel*(width-1-x), and half a display
            // length is subtracted; the current offset is then subtracted so a relative amount is
            // passed. For example, 100000 frames, 100 samples per pixel, width 500, x 249, length
            // 10000 and offset 60000 give 70000 - 60000 = 10000.
            processScroll((mProcessBase.getFrameCount() - (mDisplayBase.getDisplayLength() / 2) - (int) (mSamplesPerPixel * ((mWidth - mFirstPosition) - 1))) - (mDisplayBase.getDisplayOffset()), true);

            mFirstPosition = 0;
            mSecondPosition = 0;
            mShowSelection = true;
            repaint();
        }
    }

    public void mouseReleased(MouseEvent event) {

        if (mSeldeVia.getAudioOpen()) {
            if (mSeldeVia.getStatus() == Controller.WAITING_RESPONSE) {
                if (mSoundBarTimer != null) {
                    mSoundBarTimer.unLock(true);
                }
            }
        }

        // Only a press that was recorded as down is handled. Unlike processMouseActions, the
        // selection positions are left unchanged after the scroll.
        if (mMouseDown) {

            mMouseDown = false;

            if ((mSecondPosition == mFirstPosition) && (mSeldeVia.okToScroll())) {

                processScroll((mProcessBase.getFrameCount() - (mDisplayBase.getDisplayLength() / 2) - (int) (mSamplesPerPixel * ((mWidth - mFirstPosition) - 1))) - (mDisplayBase.getDisplayOffset()), true);

                mShowSelection = true;

                repaint();
            }
        }
    }
}

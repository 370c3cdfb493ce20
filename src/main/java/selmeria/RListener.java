package selmeria;

/**
 * Receives the clicks of an RButton.
 */
public interface RListener {

	public void radioButtonClicked(RButton rb);
}

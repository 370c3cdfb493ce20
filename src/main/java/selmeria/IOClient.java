package selmeria;

import java.io.PrintWriter;

/**
 * The services a sound-file stream asks of its application: names, the log, the stage shown in the
 * window, alert switches and the output-name preferences. Controller implements it.
 */
public interface IOClient {

	public String getApplicationName();

	public PrintWriter getLog();

	public void setStage(int stage);

	public boolean getShowHeadersAlert();

	public void setShowHeadersAlert(boolean b);

	public boolean getShowMonoAlert();

	public void setShowMonoAlert(boolean b);

	public boolean getSameFolder();

	public boolean appendString();

	public String getAppendString();

	public void getFinderData(String path);

	public void setFinderData(String path);
}

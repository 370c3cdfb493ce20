package selmeria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named set of processing settings, as the framework keeps, copies and files them.
 */
public interface IUserSetting {

	public String getName();

	public void dispose();

	public void updateSetting(IUserSetting setting);

	public void readSetting(DataInputStream in, int version) throws IOException;

	public void writeSetting(DataOutputStream out) throws IOException;
}

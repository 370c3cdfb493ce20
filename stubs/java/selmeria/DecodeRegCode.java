// STAND-IN: the maker's registration-code scheme is not part of this source. This stand-in has
// only the members Controller calls, and it refuses every code, so the registration check stays
// in force.
package selmeria;

public final class DecodeRegCode
{
	public DecodeRegCode(boolean check, String configuration)
	{
	}

	/**
	 * Takes a code; no code is ever accepted
	 */
	public final void decode(String code)
	{
	}

	public final boolean isRegCodeValid()
	{
		return false;
	}

	public final String getUserSeed()
	{
		return "";
	}
}

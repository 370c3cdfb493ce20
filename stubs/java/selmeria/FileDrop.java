package selmeria;

import java.awt.Component;
import java.io.File;

public final class FileDrop
{
	public static interface Listener
	{
		public void filesDropped(File[] files);
	}

	public FileDrop(Component target, Listener listener)
	{
	}
}

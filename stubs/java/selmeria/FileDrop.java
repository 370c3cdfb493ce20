package selmeria;

// Stand-in for an outside drag-and-drop utility (a small public-domain FileDrop class that no
// registry here serves), written from its callers: files dropped on the component or on any
// component inside it, including ones added later, are handed to the listener.

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.File;
import java.util.List;

public final class FileDrop implements DropTargetListener, ContainerListener
{
	public static interface Listener
	{
		public void filesDropped(File[] files);
	}

	private Listener	mListener;

	public FileDrop(Component target, Listener listener)
	{
		mListener = listener;
		makeDropTarget(target);
	}

	private void makeDropTarget(Component component)
	{
		new DropTarget(component, this);
		if (component instanceof Container)
		{
			((Container)component).addContainerListener(this);
			for (Component child : ((Container)component).getComponents())
			{
				makeDropTarget(child);
			}
		}
	}

	public final void componentAdded(ContainerEvent e)
	{
		makeDropTarget(e.getChild());
	}

	public final void componentRemoved(ContainerEvent e) {}

	public final void dragEnter(DropTargetDragEvent e)
	{
		acceptFiles(e);
	}

	public final void dragOver(DropTargetDragEvent e)
	{
		acceptFiles(e);
	}

	public final void dropActionChanged(DropTargetDragEvent e)
	{
		acceptFiles(e);
	}

	public final void dragExit(DropTargetEvent e) {}

	private void acceptFiles(DropTargetDragEvent e)
	{
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			e.acceptDrag(DnDConstants.ACTION_COPY);
		}
		else
		{
			e.rejectDrag();
		}
	}

	/**
	 * The drop is completed before the listener runs, since the listener may open modal alerts
	 */
	public final void drop(DropTargetDropEvent e)
	{
		Transferable transferable = e.getTransferable();
		if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			e.rejectDrop();
			return;
		}
		e.acceptDrop(DnDConstants.ACTION_COPY);
		File[] files;
		try
		{
			files = ((List<?>)transferable.getTransferData(DataFlavor.javaFileListFlavor)).toArray(new File[0]);
		}
		catch (Exception ex)
		{
			e.dropComplete(false);
			return;
		}
		e.dropComplete(true);
		mListener.filesDropped(files);
	}
}

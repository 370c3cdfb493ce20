import seldevia.SeldeVia;

public final class JSeldeVia extends SeldeVia {

	/** Creates the main application object */

	public static void main (String[] arguments) {
		// The object is not kept, and the command-line arguments are ignored.
		new JSeldeVia();
	}
}

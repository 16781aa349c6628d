/*
 * Unchecked exception that carries a flag telling its handler whether the application should close
 * after the error.
 */
package cloud.dorverio.desktop_client.core.error;

public class FatalErrorException extends RuntimeException {

	private boolean closeApplication;


	public FatalErrorException (String message, Throwable cause, boolean closeApplication) {
		super(message, cause);
		this.closeApplication	= closeApplication;
	}

	public boolean shouldCloseApplication() {
		return closeApplication;
	}
}

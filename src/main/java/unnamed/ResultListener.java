package unnamed;

/**
 * A one-method callback, so it can be passed as an anonymous class.
 */
public interface ResultListener {

	/* Reports whether the message was sent. */
	public void onResult(boolean success);

}

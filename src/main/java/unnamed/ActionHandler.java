/*
 * Callback that menu items call when activated, passing an integer event code.
 */
package unnamed;

public interface ActionHandler {

	/* Call-back function. */
	public void onSelect(int event);

}

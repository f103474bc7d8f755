/*
 * Republishes the default value from Settings under the Defaults class.
 */
package unnamed;

public final class Defaults {

	public static final int DEFAULT_VALUE = unnamed.Settings.DEFAULT_VALUE;
	
}

/*
 * Stand-in for the ad service (outside code that no registry here serves): it shows no ad, so the
 * ad text goes nowhere.
 */
package ads.sdk.core;

public class AdManager {
	public void setText(String text) {
	}
}

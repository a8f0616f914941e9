/*
 * Stand-in for the ad service (outside code that no registry here serves): it keeps the ad text
 * and shows no ad.
 */
package ads.sdk.core;

public class AdManager {
	String text;

	public AdManager() {
	}

	public void setText(String text) {
		this.text = text;
	}
}

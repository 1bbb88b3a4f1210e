// Stand-in for Google AdMob's AdRequest (com.google.ads): an empty request object with no options.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}

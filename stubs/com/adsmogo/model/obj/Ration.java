/*
 * Stand-in for the mediation host's ration: the network's key for this app.
 */
package com.adsmogo.model.obj;

public class Ration {
	public String key;
}

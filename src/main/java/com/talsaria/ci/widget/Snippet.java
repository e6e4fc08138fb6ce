/*
 * Holds only an empty main method, so running it does nothing.
 */
package com.talsaria.ci.widget;

public class Snippet {

	public static void main(String[] args) {
	}

}

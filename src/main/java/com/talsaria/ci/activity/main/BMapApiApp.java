/*
 * An Application subclass that adds no members or behaviour of its own.
 */
package com.talsaria.ci.activity.main;

import android.app.Application;

public class BMapApiApp extends Application {
}

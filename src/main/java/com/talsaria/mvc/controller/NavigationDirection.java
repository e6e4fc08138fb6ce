/*
 * Two values naming a navigation direction: Forward or Backward.
 */
package com.talsaria.mvc.controller;

public enum NavigationDirection
{
    Forward,
    Backward
}

/*
 * Declares a public class with no fields or methods.
 */
package com.dravonex.evv.iconstant;

public class Util {
}

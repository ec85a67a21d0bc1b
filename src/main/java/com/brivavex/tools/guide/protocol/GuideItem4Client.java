/*
 * Declares an empty class with no fields or methods.
 */
package com.brivavex.tools.guide.protocol;

public class GuideItem4Client {

}

/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.lormeno.screen.data;

public class PlaceholderA
{
}

/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telvitro.sgaa.view;

public class PlaceholderView {
}

/*
 * Declares an empty model class with no fields or methods.
 */
package com.alvivik.highwaypatrol.model;

public class repairDetailResult {
}

/*
 * Declares one static method, SetSharedPreference, whose body is empty.
 */
package com.solvitor.dongs;

public class AppCommon {
	public static void SetSharedPreference()
	{
	}
}

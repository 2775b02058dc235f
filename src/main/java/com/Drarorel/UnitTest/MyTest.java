/*
 * Android test case holding two JUnit test methods that assert fixed literal values rather than
 * exercising application code.
 */
package com.Drarorel.UnitTest;

import android.test.AndroidTestCase;

import junit.framework.Assert;

public class MyTest extends AndroidTestCase {

	private static final String Tag = "MyTest";

	public void testSave() throws Throwable {

		int value = 12;

		Assert.assertEquals(5, value);

	}

	public void testSomethingElse() throws Throwable {

		Assert.assertTrue(false);
	}

}

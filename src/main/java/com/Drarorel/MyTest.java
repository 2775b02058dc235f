/*
 * JUnit 3 test case on AndroidTestCase; the runner executes each public method named test..., and
 * the empty ones pass on return.
 */
package com.Drarorel;

import android.test.AndroidTestCase;

import junit.framework.Assert;

/**
 * <p>Title: MyTest.java</p>
 * <p>Description:测试用例 </p>
 */
public class MyTest extends AndroidTestCase{
    public void testSomethingElse() throws Throwable {
      
    };
    
    public void testDdsf() throws Throwable {
    	
    };
    
    public void testSave() throws Throwable {
    	int b = 12;
    	Assert.assertEquals(5, b);
    }
}

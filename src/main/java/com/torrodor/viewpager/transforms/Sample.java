/*
 * FragmentActivity subclass that declares only a private static empty list.
 */
package com.torrodor.viewpager.transforms;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class Sample extends FragmentActivity {
	private static final ArrayList<Object> items = new ArrayList<Object>();
}

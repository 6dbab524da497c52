package com.briveno.qknplatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briveno.qknplatform.base.ISDKListener;

/** Keeps what an SDK listener was handed; await() runs the main looper until it was called. */
class Capture<T> implements ISDKListener<T> {
	T result;
	String error;
	boolean done;

	public void onSuccess(T result) {
		this.result = result;
		done = true;
	}

	public void onError(String error) {
		this.error = error;
		done = true;
	}

	Capture<T> await() throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, draining the main looper each round so
		// callbacks posted there run.
		for (int i = 0; i < 500 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails the test if neither onSuccess nor onError came in time.
		assertTrue("no callback", done);
		return this;
	}
}

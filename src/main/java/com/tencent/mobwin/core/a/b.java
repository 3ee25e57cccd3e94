/*
 * Declares an ad callback with two overloads, one taking an HTTP response and one an int status,
 * plus chained integer constants.
 */
package com.tencent.mobwin.core.a;

import org.apache.http.HttpResponse;

public interface b {
	static final int a = 520193;
	static final int b_8 = a + 1;
	static final int c = b_8 + 1;
	static final int d = c + 1;
	static final int e = d + 4 * 3;
	static final int f = e + 4 * 4;
	static final int g = f + 4 * 4;

	public void a(HttpResponse httpResponse, a adContainer);
	public void a(int status, a adContainer);
}

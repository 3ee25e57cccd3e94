package com.tencent.mobwin.core.a;

/**
 * Stand-in for an outside type that this library cannot have: interface b names it as the ad
 * container it hands on, and nothing calls its members, so it is empty.
 */
public class a {
}

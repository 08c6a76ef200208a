/*
 * One shared counter, seeded from the clock when the class loads. Example: if loaded at
 * millisecond 1000, the first id is 1000001.
 */
package com.quanenix.info.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique ids: the start time in microseconds, counted up by one for each id.
 */
public class IdGen {
	private static final IdGen INSTANCE = new IdGen();
	private final AtomicLong last = new AtomicLong(System.currentTimeMillis() * 1000);

	public static IdGen get() {
		return INSTANCE;
	}

	public long nextId() {
		return last.incrementAndGet();
	}
}

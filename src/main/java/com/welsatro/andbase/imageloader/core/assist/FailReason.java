/*
 * An unchangeable reason that holds only a type, letting listeners tell image load failures apart.
 */
package com.welsatro.andbase.imageloader.core.assist;

/**
 * Why an image could not be shown.
 */
public class FailReason {
	public enum FailType {
		NETWORK_DENIED, IO_ERROR, OUT_OF_MEMORY, UNKNOWN, DECODING_ERROR
	}

	private final FailType type;

	public FailReason(FailType type) {
		this.type = type;
	}

	public FailType getType() {
		return type;
	}
}

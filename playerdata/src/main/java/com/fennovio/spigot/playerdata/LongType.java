/*
 * Wraps one mutable long so a large counter can be updated in place inside an ObjectType; SUPPLIER
 * creates a default of 0L for entries that are absent.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class LongType extends NumberType {

	private static final long serialVersionUID = 7119920240450256641L;

	public static final Supplier<LongType> SUPPLIER = LongType::new;

	private long value;

	public LongType() {}

	public LongType(final long value) {

		this.value = value;

	}

	public long get() {

		return value;

	}

	public long set(final long v) {

		return value = v;

	}

	public long getAndIncrement() {

		return value++;

	}

	public long incrementAndGet() {

		return ++value;

	}

	public long getAndDecrement() {

		// Returns the old value, so 5 gives back 5 and leaves 4 stored.
		return value--;

	}

	public long decrementAndGet() {

		return --value;

	}

	public long add(final long v) {

		return value += v;

	}

	public long sub(final long v) {

		return value -= v;

	}

	public long mul(final long v) {

		// Overflow wraps without an error, so products beyond Long.MAX_VALUE come back with the
		// wrong sign.
		return value *= v;

	}

	public long div(final long v) {

		// Truncates toward zero; a zero divisor throws ArithmeticException before anything is
		// stored.
		return value /= v;

	}

}

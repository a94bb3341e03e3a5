/*
 * Wraps one mutable float so a numeric entry can be updated in place inside an ObjectType;
 * SUPPLIER creates a default of 0.0f for entries that are absent.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class FloatType extends NumberType {

	private static final long serialVersionUID = 8943646708131730806L;

	public static final Supplier<FloatType> SUPPLIER = FloatType::new;

	private float value;

	public FloatType() {}

	public FloatType(final float value) {

		this.value = value;

	}

	public float get() {

		return value;

	}

	public float set(final float v) {

		return value = v;

	}

	public float getAndIncrement() {

		// Float holds only 24 bits of precision, so past 16777216f adding 1 rounds back to the
		// same value and counters stop advancing.
		return value++;

	}

	public float incrementAndGet() {

		return ++value;

	}

	public float getAndDecrement() {

		return value--;

	}

	public float decrementAndGet() {

		return --value;

	}

	public float add(final float v) {

		return value += v;

	}

	public float sub(final float v) {

		return value -= v;

	}

	public float mul(final float v) {

		return value *= v;

	}

	public float div(final float v) {

		// Dividing by zero stores Infinity or NaN rather than throwing.
		return value /= v;

	}

}

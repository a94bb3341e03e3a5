/*
 * Wraps one mutable double so a numeric entry can be changed in place inside an ObjectType. Every
 * update method writes the field and returns a result, and SUPPLIER creates a default of 0.0 when
 * an entry is absent.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class DoubleType extends NumberType {

	private static final long serialVersionUID = -7807010211208449816L;

	public static final Supplier<DoubleType> SUPPLIER = DoubleType::new;

	private double value;

	public DoubleType() {}

	public DoubleType(final double value) {

		this.value = value;

	}

	public double get() {

		return value;

	}

	public double set(final double v) {

		return value = v;

	}

	/**
	 * Returns the old value, so 2.0 gives back 2.0 and leaves 3.0 stored.
	 */
	public double getAndIncrement() {

		return value++;

	}

	public double incrementAndGet() {

		return ++value;

	}

	public double getAndDecrement() {

		return value--;

	}

	public double decrementAndGet() {

		return --value;

	}

	public double add(final double v) {

		return value += v;

	}

	public double sub(final double v) {

		return value -= v;

	}

	public double mul(final double v) {

		return value *= v;

	}

	public double div(final double v) {

		// Dividing by zero does not throw: 5.0 / 0 stores Infinity and 0.0 / 0 stores NaN.
		return value /= v;

	}

}

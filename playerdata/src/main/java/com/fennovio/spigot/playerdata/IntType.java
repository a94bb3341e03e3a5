/*
 * Wraps one mutable int so a counter can be updated in place inside an ObjectType; SUPPLIER
 * creates a default of 0 for entries that are absent.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class IntType extends NumberType {

	private static final long serialVersionUID = 6043877547514593155L;

	public static final Supplier<IntType> SUPPLIER = IntType::new;

	private int value;

	public IntType() {}

	public IntType(final int value) {

		this.value = value;

	}

	public int get() {

		return value;

	}

	public int set(final int v) {

		return value = v;

	}

	public int getAndIncrement() {

		return value++;

	}

	public int incrementAndGet() {

		// Overflow wraps silently: Integer.MAX_VALUE becomes Integer.MIN_VALUE.
		return ++value;

	}

	public int getAndDecrement() {

		return value--;

	}

	public int decrementAndGet() {

		return --value;

	}

	public int add(final int v) {

		return value += v;

	}

	public int sub(final int v) {

		return value -= v;

	}

	public int mul(final int v) {

		return value *= v;

	}

	public int div(final int v) {

		// Division truncates toward zero, so 7 gives 3 and -7 gives -3 when divided by 2; dividing
		// by zero throws ArithmeticException and leaves the value unchanged.
		return value /= v;

	}

}

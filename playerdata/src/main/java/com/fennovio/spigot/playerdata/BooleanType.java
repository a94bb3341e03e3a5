/*
 * Holds one mutable boolean entry for the player data tree; SUPPLIER builds a default of false,
 * which ObjectType.getBoolean uses.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class BooleanType extends DataType {

	private static final long serialVersionUID = -7490783209167375925L;

	public static final Supplier<BooleanType> SUPPLIER = BooleanType::new;

	private boolean value;

	public BooleanType() {}

	public BooleanType(final boolean v) {

		value = v;

	}

	public boolean get() {

		return value;

	}

	public boolean set(final boolean v) {

		return value = v;

	}

	/**
	 * Flips the stored flag and returns the new state, so true becomes false.
	 */
	public boolean invert() {

		return value = !value;

	}

}

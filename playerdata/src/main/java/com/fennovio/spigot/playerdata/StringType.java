/*
 * Holds one mutable String entry; the no-argument constructor used by SUPPLIER leaves it null, so
 * callers of get must handle null.
 */
package com.fennovio.spigot.playerdata;

import java.util.function.Supplier;

public final class StringType extends DataType {

	private static final long serialVersionUID = 7049936665530939812L;

	public static final Supplier<StringType> SUPPLIER = StringType::new;

	private String value;

	public StringType() {}

	public StringType(final String s) {

		value = s;

	}

	public String get() {

		return value;

	}

	public String set(final String s) {

		return value = s;

	}

}

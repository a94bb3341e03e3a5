/*
 * Keeps an ordered list of DataType values of one type as a DataType itself, so a list can be
 * stored among other values; each method passes straight to the backing ArrayList.
 */
package com.fennovio.spigot.playerdata;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ListType<V extends DataType> extends DataType {

	private static final long serialVersionUID = -7106242092075593883L;

	public static final Supplier<ListType> SUPPLIER = ListType::new;

	private final ArrayList<V> values = new ArrayList<>();

	public int size() {

		return values.size();

	}

	public V get(final int index) {

		return values.get(index);

	}

	public void add(final V value) {

		values.add(value);

	}

	public void set(final int index, final V value) {

		values.set(index, value);

	}

	public void remove(final int index) {

		values.remove(index);

	}

}

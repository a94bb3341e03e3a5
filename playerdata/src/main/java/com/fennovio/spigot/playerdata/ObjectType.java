/*
 * Forms a tree of named DataType entries, where nested ObjectType values hold their own maps. The
 * typed getters create and store a default entry on first access. Callers then mutate the returned
 * wrapper in place rather than writing it back with set.
 */
package com.fennovio.spigot.playerdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class ObjectType extends DataType {

	private static final long serialVersionUID = 7244771591028897322L;

	public static final Supplier<ObjectType> SUPPLIER = ObjectType::new;

	/**
	 * Null values are never stored: set and both get overloads put only non-null values.
	 */
	private final Map<String, DataType> values;

	public ObjectType() {

		this(null);

	}

	public ObjectType(final Map<String, DataType> values) {

		// Copies the caller's map, so later changes to that map do not show here, though the
		// DataType values themselves are shared.
		this.values = values == null ? new HashMap<>() : new HashMap<>(values);

	}

	/**
	 * Returns the live key view, so removing a name through it also removes that entry.
	 */
	public Set<String> names() {

		return values.keySet();

	}

	public <V extends DataType> V get(final String identifier) {

		// Passes no default, so a missing name returns null and nothing is stored.
		return get(identifier, (V) null);

	}

	public <V extends DataType> V get(final String identifier, final V initialValue) {

		// The cast is unchecked, so an entry of another type fails with ClassCastException at the
		// caller's assignment, not here.
		V value = (V) values.get(identifier);

		if(value == null && initialValue != null) {

			value = initialValue;
			values.put(identifier, initialValue);

		}

		return value;

	}

	public <V extends DataType> V get(final String identifier, final Supplier<V> valueSupplier) {

		V value = (V) values.get(identifier);

		// The supplier runs only when the entry is missing; if it returns null, nothing is stored
		// and null is returned.
		if(value == null && (value = valueSupplier.get()) != null) {

			values.put(identifier, value);

		}

		return value;

	}

	public BooleanType getBoolean(final String identifier) {

		return get(identifier, BooleanType.SUPPLIER);

	}

	public IntType getInt(final String identifier) {

		return get(identifier, IntType.SUPPLIER);

	}

	public LongType getLong(final String identifier) {

		return get(identifier, LongType.SUPPLIER);

	}

	public FloatType getFloat(final String identifier) {

		return get(identifier, FloatType.SUPPLIER);

	}

	public DoubleType getDouble(final String identifier) {

		return get(identifier, DoubleType.SUPPLIER);

	}

	public StringType getString(final String identifier) {

		return get(identifier, StringType.SUPPLIER);

	}

	public ObjectType getObject(final String identifier) {

		return get(identifier, SUPPLIER);

	}

	public <V extends DataType> ListType<V> getList(final String identifier) {

		return get(identifier, ListType.SUPPLIER);

	}

	/**
	 * A null type removes the entry, so set(name, null) behaves like remove(name).
	 */
	public void set(final String identifier, final DataType type) {

		if(type == null) {

			values.remove(identifier);

		} else {

			values.put(identifier, type);

		}

	}

	public void remove(final String identifier) {

		values.remove(identifier);

	}

}

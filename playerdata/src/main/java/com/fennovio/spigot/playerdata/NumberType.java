/*
 * Groups the numeric wrappers; its package-private constructor keeps subclasses inside this
 * package.
 */
package com.fennovio.spigot.playerdata;

public abstract class NumberType extends DataType {

	NumberType() {}

}

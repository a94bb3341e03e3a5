package com.fennovio.spigot.playerdata;

import java.io.Serializable;

/**
 * Serializable, so changing a subclass's fields breaks reading previously stored values.
 */
public abstract class DataType implements Serializable {

	DataType() {} // Prevents this class from being implemented not inside this package.

}

/*
 * Declares a serializable class with no fields or methods of its own.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;

public class Initialize implements Serializable {
	private static final long serialVersionUID = 1L;
}

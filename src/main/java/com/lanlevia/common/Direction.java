/*
 * Direction of a move between wizard steps, passed to step observers.
 */
package com.lanlevia.common;

public enum Direction {
	Forward,
	Backward,
}

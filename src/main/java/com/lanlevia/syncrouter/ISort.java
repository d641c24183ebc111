package com.lanlevia.syncrouter;

import java.util.Vector;

/**
 * Returns a sorted form of a raw Vector.
 */
public interface ISort
{
	Vector sort(Vector list);
}

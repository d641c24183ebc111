package com.lanlevia.common.ui;

/**
 * Comparison operators. Operand order matters for GreaterThan and LessThan.
 */
public enum OperationType {
	/**
	 * Evaluated as:
	 *
	 * is LHS equal to RHS?
	 */
	Equal,
	/**
	 * Evaluated as:
	 *
	 * is LHS greater than RHS?
	 */
	GreaterThan,
	/**
	 * Evaluated as:
	 *
	 * is LHS less than RHS?
	 */
	LessThan,
	/**
	 * Evaluated as:
	 *
	 * is LHS not equal to RHS?
	 */
	NotEqual;

}

/*
 * Base class for typed two-way converters. from turns a source value into the target type and to
 * turns a target value back. Both handle null first: typeCanBeNull decides whether null passes
 * through, otherwise an overridable hook runs, and by default that hook throws. Subclasses supply
 * only internalFrom and internalTo.
 */
package com.lanlevia.core.data.sqlite;

public abstract class ValueConverter<TSource, TTarget> implements IValueConverter {
	
	private final String valueForNullMessage = "Converter %s is unable to convert null to %s";
	protected final Class<TSource> sourceType;
	protected final Class<TTarget> targetType;

	protected ValueConverter(Class<TSource> sourceType, Class<TTarget> targetType) {
		this.sourceType = sourceType;
		this.targetType = targetType;
	}
	
	@Override
	public Object from(Object input, Class<?> typeWeAreConvertingTo) {
		if (input == null) {
			// The null check here tests the target type, while to() tests the source type.
			if (typeCanBeNull(getTargetType())) {
				return null;
			}
			return fromValueForNull(getTargetType());
		}
		return internalFrom((TSource)input, typeWeAreConvertingTo);
	}

	protected Object fromValueForNull(Class<?> targetType) {
		throw new UnsupportedOperationException(String.format(valueForNullMessage, this, sourceType));
	}

	@Override
	public Class<?> getSourceType() {
		return sourceType;
	}

	@Override
	public Class<?> getTargetType() {
		return targetType;
	}

	@Override
	public boolean shouldConvert(Class<?> type) {
		// True when the requested type is the source type or one of its supertypes, so
		// shouldConvert(Object.class) is true for every converter.
		return type.isAssignableFrom(getSourceType());
	}

	@Override
	public Object to(Object input, Class<?> typeWeAreConvertingTo) {
		if (input == null) {
			if (typeCanBeNull(getSourceType())) {
				return null;
			}
			return toValueForNull(getSourceType());			
		}
		return internalTo((TTarget)input, typeWeAreConvertingTo);
	}
	
	protected Object toValueForNull(Class<?> targetType) {
		throw new UnsupportedOperationException(String.format(valueForNullMessage, this, sourceType));
	}

	protected boolean typeCanBeNull(Class<?> type) {
		// By default only primitive types refuse null, because a primitive cannot hold it.
		return !type.isPrimitive();
	}

	protected abstract TTarget internalFrom(TSource input, Class<?> typeWeAreConvertingTo);
	
	protected abstract TSource internalTo(TTarget value, Class<?> typeWeAreConvertingTo);
}

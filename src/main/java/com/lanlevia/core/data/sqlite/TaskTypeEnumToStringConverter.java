/*
 * Converts TaskType values to short string codes for storage and back. Known constants use fixed
 * two-letter codes. Others are written as their first letter and read back by prefix match against
 * the enum constant names. Null is rejected in both directions.
 */
package com.lanlevia.core.data.sqlite;

import com.lanlevia.visits.entities.task.TaskType;

public class TaskTypeEnumToStringConverter extends ValueConverter<TaskType, String> {

	private final String FOLIO_TASK_TYPE = "FO";
	private final String STATUS_TASK_TYPE = "ST";
	private final String CODED_LIST_TASK_TYPE = "CL";
	private final String APPOINTMENT_TASK_TYPE = "AP";
	
	public TaskTypeEnumToStringConverter() {
		super(TaskType.class, String.class);
	}

	@Override
	public boolean shouldConvert(Class<?> type) {
		// Matches only the exact TaskType class, narrower than the base class's assignability
		// test.
		return type == TaskType.class;
	}

	@Override
	protected String internalFrom(TaskType input, Class<?> typeWeAreConvertingTo) {

		switch (input) {
		case Folio: return FOLIO_TASK_TYPE;
		case CodedList: return CODED_LIST_TASK_TYPE;
		case Status: return STATUS_TASK_TYPE;
		case Appointment: return APPOINTMENT_TASK_TYPE;
		// Any constant without a fixed code is stored as the first character of its toString.
		default: return "" + input.toString().substring(0, 1);
		}
	}

	@Override
	protected TaskType internalTo(String value, Class<?> typeWeAreConvertingTo) {
		
		// The fixed codes are compared ignoring case, so "fo" also maps to Folio.
		if (value.equalsIgnoreCase(FOLIO_TASK_TYPE)) {
			return TaskType.Folio;
		}
		if (value.equalsIgnoreCase(CODED_LIST_TASK_TYPE)) {
			return TaskType.CodedList;
		}
		if (value.equalsIgnoreCase(STATUS_TASK_TYPE)) {
			return TaskType.Status;
		}
		if (value.equalsIgnoreCase(APPOINTMENT_TASK_TYPE)) {
			return TaskType.Appointment;
		}

		// assume someone sent an enum.ToString() value
		for(Object v : typeWeAreConvertingTo.getEnumConstants()) {
			if (((Enum<?>)v).name().startsWith(value)) {
				return (TaskType) v;
			}
		}

		throw new IllegalArgumentException(String.format("Unsupported TaskType: %s", value));
	}

	@Override
	protected boolean typeCanBeNull(Class<?> type) {
		// Returning false sends null inputs to fromValueForNull and toValueForNull, which throw
		// UnsupportedOperationException.
		return false;
	}
}

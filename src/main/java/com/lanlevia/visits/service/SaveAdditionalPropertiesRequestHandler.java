package com.lanlevia.visits.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.VisitAdditionalProperty;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Saves a tree of additional properties for one context record and tracks each change for sync.
 * handleRequest chooses the table mapping from the collection's property type, deletes each
 * tombstoned property with its children, then saves each property recursively. A property whose
 * definition cannot be resolved is dropped from its list; a new property gets a random GUID and is
 * inserted, and a dirty one is updated. Each insert, update and delete also produces a
 * SyncOperation whose column names come from the mapping by getter name, so the builders rely on
 * mapping being set first.
 */
public class SaveAdditionalPropertiesRequestHandler extends
		DatabaseRequestHandler<SaveAdditionalPropertiesRequest, SaveAdditionalPropertiesResponse> {

	private final SyncTracker changeTracker;
	/**
	 * Set at the start of handleRequest and read by both builders and by deleteProperty.
	 */
	private TableMapping mapping;

	public SaveAdditionalPropertiesRequestHandler(IDatabase db,
			SyncTracker changeTracker) {
		super(db);

		if (changeTracker == null)
			throw new IllegalArgumentException("changeTracker");

		this.changeTracker = changeTracker;
	}

	/**
	 * The insert carries six columns, including definition id and context GUID.
	 */
	private SyncOperation buildInsert(AdditionalPropertyBase property) {
		SyncOperation operation = new SyncOperation(this.mapping.getTableName(),
				SyncOperation.ChangeType.Insert);

		operation.putData(this.mapping.findColumnByGetter("getGuid").getName(),
				property.getGuid());

		operation.putData(this.mapping.findColumnByGetter("getDefinitionId")
				.getName(), property.getDefinitionId());

		operation.putData(this.mapping.findColumnByGetter("getContextGuid")
				.getName(), property.getContextGuid());

		operation.putData(
				this.mapping.findColumnByGetter("getInstance").getName(),
				property.getInstance());

		operation.putData(
				this.mapping.findColumnByGetter("getValue").getName(),
				property.getValue());

		operation.putData(this.mapping.findColumnByGetter("getParentGuid")
				.getName(), property.getParentGuid());

		return operation;
	}

	/**
	 * The update sends only GUID, instance, value and parent GUID; definition id and context GUID
	 * are not part of it.
	 */
	private SyncOperation buildUpdate(AdditionalPropertyBase property) {
		SyncOperation operation = new SyncOperation(this.mapping.getTableName(),
				SyncOperation.ChangeType.Update);

		operation.putData(this.mapping.findColumnByGetter("getGuid").getName(),
				property.getGuid());

		operation.putData(
				this.mapping.findColumnByGetter("getInstance").getName(),
				property.getInstance());

		operation.putData(
				this.mapping.findColumnByGetter("getValue").getName(),
				property.getValue());

		operation.putData(this.mapping.findColumnByGetter("getParentGuid")
				.getName(), property.getParentGuid());

		return operation;
	}

	/**
	 * Children are deleted first, depth first, so a parent row goes after its children. A property
	 * with no GUID is neither deleted nor tracked, but its children are still visited.
	 */
	private void deleteProperty(AdditionalPropertyBase property) {
		if (property.getProperties() != null)
			for (AdditionalPropertyBase childProperty : property.getProperties())
				deleteProperty(childProperty);

		if (property.getGuid() != null) {
			db.delete(property);

			SyncOperation operation = new SyncOperation(this.mapping.getTableName(),
					SyncOperation.ChangeType.Delete);

			operation.putData(this.mapping.findColumnByGetter("getGuid").getName(),
					property.getGuid());

			changeTracker.track(operation);
		}
	}

	/**
	 * Returns false only when no definition remains, and the caller then removes the property from
	 * its list. Example: a child whose name-only definition matches no child definition of its
	 * parent gets a null definition, returns false and is removed.
	 */
	private boolean saveProperty(AdditionalPropertyBase property,
			UUID contextGuid, List<AdditionalPropertyDefinition> definitions) {

		if (property.getDefinition() != null
				&& property.getDefinition().getGuid() == null)
			setDefinition(property, definitions);

		if (property.getDefinition() == null) // we skip saving, the calling
												// function will then remove this
												// record from the collection
			return false;

		property.setContextGuid(contextGuid);
		property.setDefinitionId(property.getDefinition().getId());

		// The GUID is set before the insert so the sync record and the children's parent GUID can
		// use it.
		if (property.getGuid() == null) {
			property.setGuid(UUID.randomUUID());
			db.insert(property);
			changeTracker.track(buildInsert(property));
		} else if (property.isDirty()) {
			db.update(property);
			changeTracker.track(buildUpdate(property));
		}

		// Children are resolved against the parent definition's child definitions, and each gets
		// its parent GUID before saving. Skipped children are removed after the loop, because
		// removing them while iterating the list would throw ConcurrentModificationException.
		List<AdditionalPropertyBase> removedRecords;
		if (property.getProperties() != null) {
			removedRecords = new ArrayList<AdditionalPropertyBase>();

			for (AdditionalPropertyBase childrenProperty : property.getProperties()) {
				childrenProperty.setParentGuid(property.getGuid());
				if (!saveProperty(childrenProperty, contextGuid,
						property.getDefinition().getProperties()))
					removedRecords.add(childrenProperty);
			}

			property.getProperties().removeAll(removedRecords);
		}

		return true;
	}

	/**
	 * Matches by name ignoring case, and the first match wins; a null list or no match leaves the
	 * definition null.
	 */
	private void setDefinition(AdditionalPropertyBase property,
			List<AdditionalPropertyDefinition> definitions) {
		if (definitions != null)
			for (AdditionalPropertyDefinition definition : definitions)
				if (definition.getName().equalsIgnoreCase(property.getDefinition().getName())) {
					property.setDefinition(definition);
					return;
				}

		property.setDefinition(null);
	}

	@Override
	protected SaveAdditionalPropertiesResponse handleRequest(
			SaveAdditionalPropertiesRequest request) {
		// A null mapping throws before any property is touched.
		if(request.getAdditionalProperties().getAdditionalPropertyType() == VisitAdditionalProperty.class)
		this.mapping = db.getMapping(VisitAdditionalProperty.class);
		if (request.getAdditionalProperties().getAdditionalPropertyType() == TaskAdditionalProperty.class)
		this.mapping = db.getMapping(TaskAdditionalProperty.class);

		if (this.mapping == null)
			throw new IllegalArgumentException("additionalPropertyMapping");

		// Tombstones are handled first, and the list is cleared at the end, so saving the same
		// collection again does not repeat the deletes.
		for (AdditionalPropertyBase tombstone : request
				.getAdditionalProperties().getTombstone()) {
			deleteProperty(tombstone);
		}

		List<AdditionalPropertyBase> removedRecords = new ArrayList<AdditionalPropertyBase>();

		for (AdditionalPropertyBase property : request
				.getAdditionalProperties()) {
			if (!saveProperty(property, request.getContextGuid(),
					request.getAdditionalProperties().getPropertyDefinitions())) {
				removedRecords.add(property);
			}
		}

		// Properties that saveProperty skipped are removed here, after the loop.
		request.getAdditionalProperties().removeAll(removedRecords);
		request.getAdditionalProperties().getTombstone().clear();

		return new SaveAdditionalPropertiesResponse();
	}

}

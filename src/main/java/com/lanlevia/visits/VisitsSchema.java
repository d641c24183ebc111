/*
 * Supplies the entity classes for the visits data. internalGetClasses, an override of DbSchema,
 * appends fourteen classes to the list it is given. They cover visits and their lookup types,
 * tasks, additional properties, items and catalogues, diary events and queue operations, and a
 * message log from the common messaging package.
 */
package com.lanlevia.visits;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.Catalogue;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.Item;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitAdditionalProperty;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.entities.task.TaskData;

import java.util.List;

public class VisitsSchema extends DbSchema
{
    @Override
    protected void internalGetClasses(List<Class<?>> classes)
    {
        classes.add(Visit.class);
        classes.add(WorkType.class);
        classes.add(Status.class);
        classes.add(StatusFlow.class);
        classes.add(ReasonCode.class);

        classes.add(TaskData.class);
        
        classes.add(AdditionalPropertyDefinition.class);
        classes.add(VisitAdditionalProperty.class);
        classes.add(TaskAdditionalProperty.class);

        classes.add(Item.class);
        classes.add(Catalogue.class);

        classes.add(DiaryEvent.class);
        classes.add(DiaryQueueOperation.class);
        // EntityMessageLog comes from the common messaging package, so it is named in full instead
        // of imported.
        classes.add(com.lanlevia.common.messaging.entities.EntityMessageLog.class);
    }
}

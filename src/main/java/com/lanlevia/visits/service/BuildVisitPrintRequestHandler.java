/*
 * Assembles the full print data for one visit. It caches the print design, adds the current user
 * and their attributes under "User", then loads the visit and, if one is found, adds it under
 * "Visit". Each task converted by VisitPrintDataBuilder is appended to the visit's "Tasks" array.
 * Completed form-based tasks also get their stored form response rendered by FormPrintDataBuilder
 * under "Form". The response pairs the JSON with the path returned for the cached design.
 */
package com.lanlevia.visits.service;

import android.content.Context;

import com.google.gson.JsonArray;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.printing.FormPrintDataBuilder;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.PrintJsonBuilder;
import com.lanlevia.printing.service.CachePrintDesignRequest;
import com.lanlevia.printing.service.CachePrintDesignResponse;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.printing.VisitPrintDataBuilder;

public class BuildVisitPrintRequestHandler extends BaseRequestHandler<BuildVisitPrintRequest, BuildVisitPrintResponse> {
    private final VisitPrintDataBuilder builder;
    private final FormPrintDataBuilder formBuilder;
    private final PrintFileStore printingCache;
    private final IUserService userService;

    public BuildVisitPrintRequestHandler(IUserService userService, Context context, PrintFileStore printingCache) {
        this.userService = userService;
        builder = new VisitPrintDataBuilder();
        formBuilder = new FormPrintDataBuilder(context);
        this.printingCache = printingCache;
    }

    /**
     * Expects the "Tasks" array that VisitPrintDataBuilder adds only when the visit has tasks;
     * handle checks the same condition before calling this.
     */
    private void buildTasks(GetVisitResponse response, PrintJsonBuilder parent) {
        JsonArray jsonTasks = parent.getElement("Tasks").getAsJsonArray();

        for (Task task : response.getVisit().getTasks()) {
            PrintJsonBuilder taskJson = builder.build(task);
            if (taskJson == null)
                continue;

            jsonTasks.add(taskJson.getJsonObject());

            if (!(task instanceof FormBasedTask))
                continue;

            FormBasedTask fbTask = (FormBasedTask)task;
            // Forms with no saved result, or still in progress, print without a "Form" section.
            if (fbTask.getFormResultGuid() == null || fbTask.getStatus() == TaskStatus.InProgress)
                continue;

            LoadFormResponseResponse formResponse = execute(new LoadFormResponseRequest(fbTask.getFormId(), fbTask.getFormResultGuid()));
            // A missing stored form response skips only that task's form; the task entry itself
            // has already been added.
            if (formResponse.getFormResponse() == null)
                continue;

            taskJson.addObject("Form", formBuilder.build(formResponse.getFormResponse(), printingCache));
        }
    }

    @Override
    public BuildVisitPrintResponse handle(BuildVisitPrintRequest request) {
        // Cache the print design
        CachePrintDesignResponse designResponse = execute(new CachePrintDesignRequest(request.getDesign().getGuid()));

        // Build the base of the Visit printing data
        PrintJsonBuilder json = new PrintJsonBuilder();

        // Add the user data
        json.addObject("User", builder.build(userService.getUser(), userService.getUserAttributes()));

        // Get the Visit
        GetVisitResponse visitResponse = execute(new GetVisitRequest(request.getVisitGuid()));
        // When no visit is found, the output holds only "User", but the design path is still
        // returned.
        if (visitResponse.getVisit() != null) {
            PrintJsonBuilder visitJson = builder.build(visitResponse.getVisit());
            json.addObject("Visit", visitJson);

            if (visitResponse.getVisit().getTasks() != null && visitResponse.getVisit().getTasks().size() > 0) {
                buildTasks(visitResponse, visitJson);
            }
        }

        System.out.println(json.getJsonObject().toString());

        return new BuildVisitPrintResponse(json, designResponse.getPath());
    }
}

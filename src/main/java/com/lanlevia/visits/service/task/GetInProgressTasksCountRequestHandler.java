/*
 * Counts one visit's lines that have status 'I' and a line type other than 'L', by building a
 * parameterised COUNT query and wrapping the scalar result in a response. The request controls two
 * optional filters: lines of type 'C' are dropped unless coded tasks are included, and one line
 * GUID can be left out.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

import java.util.ArrayList;
import java.util.List;

public class GetInProgressTasksCountRequestHandler extends DatabaseRequestHandler<GetInProgressTasksCountRequest, GetInProgressTasksCountResponse>
{
    /**
     * The query ends with a space so the optional filters can be appended directly. Its one
     * placeholder takes the visit GUID, which is always the first parameter.
     */
    private static final String GET_COUNT_SQL = "SELECT COUNT(*) FROM JM_JOB_LINE "
            + "WHERE JBD_STATUS = 'I' AND JBD_LINE_TYPE != 'L' AND JBD_JBH_GUID = ? ";
    private static final String CODED_TASK_FILTER_SQL = "AND JBD_LINE_TYPE != 'C' ";
    private static final String IGNORE_TASK_FILTER_SQL = "AND JBD_GUID != ?";

    public GetInProgressTasksCountRequestHandler(IDatabase database)
    {
        super(database, true);
    }

    @Override
    protected GetInProgressTasksCountResponse handleRequest(GetInProgressTasksCountRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("request");
        }

        // guard: visitGuid is required
        if (request.getVisitGuid() == null)
        {
            throw new IllegalArgumentException("visitGuid");
        }
        List<Object> sqlParameters = new ArrayList<>();
        sqlParameters.add(request.getVisitGuid());
        String sql;
        // Example: with coded tasks excluded and a current task GUID set, the SQL is base, coded
        // filter, then ignore filter, and the parameters are [visitGuid, currentTaskGuid].
        if (request.getIncludeCodedTasks())
        {
            //sql for counting in progress tasks including coded type
            sql = GET_COUNT_SQL;
        }
        else
        {
            //sql for counting in progress tasks excluding coded type
            sql = GET_COUNT_SQL + CODED_TASK_FILTER_SQL;
        }

        //add filter to ignore currentTaskGuid if it is set
        if (request.getCurrentTaskGuid() != null) 
        {
            sql = sql + IGNORE_TASK_FILTER_SQL;
            // This parameter is added second to match the placeholder the ignore filter puts at
            // the end of the SQL.
            sqlParameters.add(request.getCurrentTaskGuid());
        }

        return new GetInProgressTasksCountResponse(db.executeScalar(sql, sqlParameters.toArray()));
    }
}

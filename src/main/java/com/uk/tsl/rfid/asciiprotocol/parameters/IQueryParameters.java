package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;

/**
 * The parameters of a query: which transponders take part (QuerySelect, by their SL flag, and
 * QueryTarget, by their inventoried flag) and the QuerySession it runs in.
 */
public interface IQueryParameters
{
    /**
     * A NOT_SPECIFIED value of any of these three leaves its option off the command line.
     */
    QuerySelect getQuerySelect();
    void setQuerySelect(QuerySelect value);

    QuerySession getQuerySession();
    void setQuerySession(QuerySession value);

    QueryTarget getQueryTarget();
    void setQueryTarget(QueryTarget value);
}

/*
 * Association describing a visit: work type, reference, company, process, and the from and to
 * statuses, plus a fixed type-name string in $type. The status pair has no setters and is filled
 * only by the six-argument constructor, while the other four fields can be changed later.
 * Transaction text, time and type come from the base class.
 */
package com.lanlevia.common.messages;

public class VisitAssociationType extends AssociationType
{
    /**
     * Holds a fixed type-name string, set by its initializer whichever constructor runs.
     */
    private String $type = "Consilium.TASKMobile.Location.Messages.VisitAssociationType, Consilium.TASKMobile.Location.Messages";

    private String company;

    private String fromStatus;

    private String process;

    private String reference;

    private String toStatus;

    private String workType;

    public VisitAssociationType()
    {
    }

    public String getCompany()
    {
        return this.company;
    }

    public String getFromStatus()
    {
        return this.fromStatus;
    }

    public String getProcess()
    {
        return this.process;
    }

    public String getReference()
    {
        return this.reference;
    }

    public String getToStatus()
    {
        return this.toStatus;
    }

    public String getWorkType()
    {
        return this.workType;
    }

    public void setCompany(String value)
    {
        this.company = value;
    }

    public void setProcess(String value)
    {
        this.process = value;
    }

    public void setReference(String value)
    {
        this.reference = value;
    }

    public void setWorkType(String value)
    {
        this.workType = value;
    }

    public VisitAssociationType(String workType, String reference, String company, String process, String toStatus,
        String fromStatus)
    {
        // Delegates to the no-argument constructor first. Parameter order differs from field
        // order, with toStatus before fromStatus, so positional calls must follow this signature.
        this();
        this.workType = workType;
        this.reference = reference;
        this.company = company;
        this.process = process;
        this.toStatus = toStatus;
        this.fromStatus = fromStatus;
    }
}

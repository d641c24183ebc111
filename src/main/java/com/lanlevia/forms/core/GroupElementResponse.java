package com.lanlevia.forms.core;

import java.util.ArrayList;

/**
 * The group element response for a {@link RepeatableGroup} Element.  It holds the
 * instances of the group.
 */
public class GroupElementResponse extends ElementResponse implements IVisitable {
    private GroupElementInstanceList instances;
    /**
     * The instance count recorded at the last resetDirty. Adding or removing instances makes the
     * response dirty until the next reset.
     */
    private int instanceCount = 0;

    GroupElementResponse(RepeatableGroup element) {
        super(element);
        instances = new GroupElementInstanceList(this);
    }

    //region IVisitable Methods

    @Override
    public void accept(IVisitor visitor) {
        // The group is visited before its instances, so visitors can reset per-group state first.
        visitor.visit(this);

        for (IVisitable visitable : getInstances())
            visitable.accept(visitor);
    }

    /**
     * Creates an instance of the RepeatableGroup element and adds it to the instances.
     *
     * @return The newly added group instance.
     */
    public GroupInstanceResponse addInstance() {

        GroupInstanceResponse instance = createInstance();
        getInstances().add(instance);
        return instance;
    }

    /**
     * Creates a new group response instance object. You must manually add it yourself.
     * It might be easier to use {@link #addInstance()} instead.
     */
    public GroupInstanceResponse createInstance() {
        GroupInstanceResponse response = new GroupInstanceResponse(
                getElement() instanceof RepeatableGroup ? (RepeatableGroup) getElement() : null);
        // The instance's parent context is the group's own context; resolveUpward and getOrder
        // walk to it.
        response.setContext(getContext());
        return response;
    }

    public java.util.List<GroupInstanceResponse> getInstances() {
        return instances;
    }

    @Override
    public boolean isDirty() {
        if (instanceCount != instances.size())
            return true;

        if (instanceCount != 0) {
            ElementResponse dirty = null;
            for (ElementResponse item : instances)
                if (item.isDirty()) {
                    dirty = item;
                    break;
                }

            if (dirty != null)
                return true;
        }

        return super.isDirty();
    }

    @Override
    public void resetDirty() {
        // Records the current count first so isDirty compares against it. Then clears dirty
        // instances and this response's own state.
        instanceCount = instances.size();
        if (instanceCount != 0) {
            java.util.List<GroupInstanceResponse> dirty = new ArrayList<GroupInstanceResponse>();
            for (GroupInstanceResponse item : instances)
                if (item.isDirty())
                    dirty.add(item);

            for (GroupInstanceResponse item : dirty)
                item.resetDirty();
        }

        super.resetDirty();
    }

    //endregion

}

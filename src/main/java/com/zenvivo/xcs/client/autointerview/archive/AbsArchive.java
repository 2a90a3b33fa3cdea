/*
 * Holds the order and problemId shared by every archive, with setters that return this cast to T.
 * Subclasses pass themselves as T, so a chain such as setOrder(1).setProblemId(5) keeps the
 * subclass type.
 */
package com.zenvivo.xcs.client.autointerview.archive;

public abstract class AbsArchive<T> {
    protected int order;
    protected long problemId;

    public int getOrder() {
        return order;
    }

    public T setOrder(int order) {
        this.order = order;
        return (T) this;
    }

    public long getProblemId() {
        return problemId;
    }

    public T setProblemId(long problemId) {
        this.problemId = problemId;
        return (T) this;
    }

    @Override
    public String toString() {
        return "AbsArchive{" +
                "\n" + "order=" + order +
                "," + "\n" +
                " problemId=" + problemId +
                '}';
    }
}

/*
 * Generic holder for either a typed result or a Failure; subclasses fix the result type and some
 * add their own context fields.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.api.model.Failure;

public class ApiResponseEvent<T> {

    private T mResult;
    private Failure mFailure;

    public ApiResponseEvent() {
    }

    public ApiResponseEvent(T mResult) {
        this.mResult = mResult;
    }

    public ApiResponseEvent(Failure mFailure) {
        this.mFailure = mFailure;
    }

    public T getResult() {
        return mResult;
    }

    public void setResult(T mResult) {
        this.mResult = mResult;
    }

    public Failure getFailure() {
        return mFailure;
    }

    public void setFailure(Failure mFailure) {
        this.mFailure = mFailure;
    }

    /**
     * Success depends only on the failure being null, so an event with neither a result nor a
     * failure, including any Void result, still counts as successful.
     */
    public boolean isSucces() {
        return mFailure == null;
    }
}

package eu.talrivo.mobo.api.model;

/**
 * Envelope of the REST answers: status 1 is success and carries data, any other status carries an
 * error code.
 */
public class ApiResult<T> {

    private int status;
    private T data;
    private String error;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}

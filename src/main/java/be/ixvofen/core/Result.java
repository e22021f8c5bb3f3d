package be.ixvofen.core;

/**
 * Envelope of every policy API answer: the payload sits under "data".
 */
public class Result<T> {

    private T data;

    public T getData() {
        return data;
    }
}

package com.ixlenex.ixlenex_catalogue.connection;

/**
 * Interface for handling response from server
 */
public interface ResponseHandler<T> {
    public void success(T result);

    /**
     * errorCode is -1 when there is no HTTP status, for example when offline.
     */
    public void failure(String reason, int errorCode, T result);
}

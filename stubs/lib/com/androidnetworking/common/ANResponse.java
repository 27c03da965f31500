/* Stand-in for Fast Android Networking: the outcome of a synchronous request. */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse<T> {

    private final T result;
    /**
     * Stored but never readable here, though the library's ANResponse also offers getError().
     */
    private final ANError error;

    private ANResponse(T result, ANError error) {
        this.result = result;
        this.error = error;
    }

    static <T> ANResponse<T> success(T result) {
        return new ANResponse<>(result, null);
    }

    static <T> ANResponse<T> failed(ANError error) {
        return new ANResponse<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }
}

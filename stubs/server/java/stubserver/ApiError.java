/*
 * Part of the replacement API server (stubs/server): thrown by a handler to answer with an error
 * envelope {"errorCode":code,"errorMessage":message,"data":null}.
 */
package stubserver;

public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}

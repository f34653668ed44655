// Stand-in for the platform (host program), not its code: the platform's exception.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.toString(), cause);
    }
}

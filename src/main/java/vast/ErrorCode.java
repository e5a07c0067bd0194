/*
 * Enum pairing each VAST error with the number getCode returns.
 */
package vast;

/**
 * VAST error codes.
 */
public enum ErrorCode {
    PROBLEM_DISPLAYING_MEDIAFILE(405);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

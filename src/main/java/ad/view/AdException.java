package ad.view;

/**
 * カテゴリとメッセージを保持する例外クラス。
 */
public class AdException extends Exception {
    public final String category;
    /**
     * Held in its own field because the two-argument constructor does not pass message to
     * Exception, so getMessage() is null there.
     */
    public final String message;

    /**
     * @param category カテゴリ
     * @param message  メッセージ
     */
    public AdException(String category, String message) {
        this.category = category;
        this.message = message;
    }

    /**
     * @param category カテゴリ
     * @param message  メッセージ
     * @param cause    例外の原因
     */
    public AdException(String category, String message, Throwable cause) {
        super(message, cause);
        this.category = category;
        this.message = message;
    }
}

package dalvoto.videotomp3.ringtonemaker;

/**
 * Failure callbacks for general and category loads, with separate callbacks for no internet.
 */
public interface FailureListener {

    void onFailure();

    void noInternetConnection();

    void noInternetCategoryFailure();
    void onCategoryFailure();
}
